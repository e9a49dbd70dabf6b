package com.zenrivio.orion.core.ui.chart;

import java.awt.Color;

/**
 * Stand-in for the host's colouring of chart items (slices, bars).
 */
public interface IColoringScheme {

    /** The colour of item {@code index} of a chart of type {@code chartType}. */
    Color getColorForValue(int index, String chartType, String property, Object value, Number count);
}

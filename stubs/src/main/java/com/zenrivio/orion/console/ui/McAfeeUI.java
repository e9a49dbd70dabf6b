package com.zenrivio.orion.console.ui;

import java.awt.Color;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the host console's UI constants: its primary colours and the palette of chart
 * colours.
 */
public final class McAfeeUI {

    public static final Color PRIMARY_RED = createColor("C0392B");
    public static final Color PRIMARY_ORANGE = createColor("E67E22");
    public static final Color PRIMARY_YELLOW = createColor("F1C40F");
    public static final Color PRIMARY_GREEN = createColor("27AE60");
    public static final Color PRIMARY_BLUE = createColor("2E86C1");

    private static final List<Color> CHART_COLORS = Collections.unmodifiableList(Arrays.asList(
            PRIMARY_BLUE, PRIMARY_GREEN, PRIMARY_ORANGE, PRIMARY_RED, PRIMARY_YELLOW,
            createColor("8E44AD"), createColor("16A085"), createColor("7F8C8D"),
            createColor("D35400"), createColor("2C3E50")));

    private McAfeeUI() {
    }

    /** The colour written as six hex digits "RRGGBB" (a leading '#' is allowed). */
    public static Color createColor(String hex) {
        String h = hex.startsWith("#") ? hex.substring(1) : hex;
        return new Color(Integer.parseInt(h, 16));
    }

    /** The chart palette, in order. */
    public static List<Color> getChartColors() {
        return CHART_COLORS;
    }
}

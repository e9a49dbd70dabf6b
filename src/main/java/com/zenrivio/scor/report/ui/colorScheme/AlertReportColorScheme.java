/*
 * Picks a pie-chart slice color for alert rows: severity codes map to red for critical, yellow for
 * warning and green for anything else, while every other property falls back to the shared chart
 * palette by slice index. The five-argument interface method drops the chart type, narrows the
 * count to an int and delegates.
 */
package com.zenrivio.scor.report.ui.colorScheme;

import com.zenrivio.orion.console.ui.McAfeeUI;
import com.zenrivio.orion.core.ui.chart.IColoringScheme;
import com.zenrivio.scor.report.ReportConstants;

import java.awt.Color;

/**
 * Color Scheme for SCORALERTS square in pie chart
 *
 */
public class AlertReportColorScheme implements IColoringScheme {
    public Color getColorForValue(int index, String chartType, String property, Object value, Number count) {
        return getColorForValue(index, property, value, count.intValue());
    }

    /**
	 * Determines severity code and decides the color
	 */
    public Color getColorForValue(int index, String property, Object value, int count) {
	    
	    if (property.equalsIgnoreCase("SCOR_ALERTS.SEVERITY")) {
	        Integer val = null;
            if (value instanceof Integer) {
                val = (Integer) value;
            } else {
                // Non-Integer values are trimmed and parsed, so " 2" becomes 2; non-numeric text
                // throws NumberFormatException.
                val = Integer.parseInt(value.toString().trim());
            }
	        if (ReportConstants.SEVERITY.CRITICAL.getCode() == val.intValue()) {
	            return McAfeeUI.PRIMARY_RED;
	        } else if (ReportConstants.SEVERITY.WARNING.getCode() == val.intValue()) {
                return McAfeeUI.PRIMARY_YELLOW;
            } else { //INFO
                return McAfeeUI.PRIMARY_GREEN;
            }
	    }
	    // Modulo keeps the index inside the palette, e.g. index 7 with 5 colors picks entry 2.
	    return (Color) McAfeeUI.getChartColors().get(index % McAfeeUI.getChartColors().size());
    }

}

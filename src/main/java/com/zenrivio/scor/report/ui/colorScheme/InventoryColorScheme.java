/*
 * Colors chart slices for inventory and binary reputation reports. Trust-level columns map bad,
 * unknown and good codes to the three custom colors below. Execution-status columns show the ban
 * value in red and everything else in green. Any other column, and any trust-level value that is
 * null or matches none of the three codes, falls through to the palette color chosen by index.
 */
package com.zenrivio.scor.report.ui.colorScheme;

import com.zenrivio.orion.console.ui.McAfeeUI;
import com.zenrivio.orion.core.ui.chart.IColoringScheme;
import com.zenrivio.scor.inventory.InventoryConstants;
import com.zenrivio.scor.report.ReportConstants;

import java.awt.Color;

public class InventoryColorScheme implements IColoringScheme {

    /**
     * Fixed colors built from hex RGB strings. Here they are used for the trust-level columns in
     * place of the console's primary colors.
     */
    public static final Color SCOR_RED = McAfeeUI.createColor("AA4643");
    public static final Color SCOR_GREEN = McAfeeUI.createColor("89A54E");
    public static final Color SCOR_YELLOW = McAfeeUI.createColor("FFD42A");
    
    public Color getColorForValue(int index, String property, Object value, int count) {
        if (property.equalsIgnoreCase("SCOR_VW_INV_APPS.CUSTOM_TRUST_LEVEL")
                || property.equalsIgnoreCase("SCOR_VW_INV_BINARIES.SCOR_BINARY_REPUTATION.GTI_TRUST_LEVEL")
                || property.equalsIgnoreCase("SCOR_VW_INV_BINARIES.SCOR_BINARY_REPUTATION.EFFECTIVE_LEVEL")
                || property.equalsIgnoreCase("SCOR_VW_INVENTORY.GTI_TRUST_LEVEL") 
                || property.equalsIgnoreCase("SCOR_VW_INVENTORY.EFFECTIVE_LEVEL")
                || property.equalsIgnoreCase("SCOR_VW_INVENTORY.APP_CUSTOM_TRUST_LEVEL")) {
            
            // A null trust level skips the mapping and reaches the palette color at the end.
            if (value != null) {
                
                Integer val = null;
                
                if (value instanceof Integer) {
                    val = (Integer) value;
                } else {
                    val = Integer.parseInt(value.toString().trim());
                }
                
                if (InventoryConstants.TRUST_LEVEL.BAD.getCode() == val.intValue()) {
                    return SCOR_RED;
                } else if (InventoryConstants.TRUST_LEVEL.UNKNOWN.getCode() == val.intValue()) {
                    return SCOR_YELLOW;
                } else if (InventoryConstants.TRUST_LEVEL.GOOD.getCode() == val.intValue()) {
                    return SCOR_GREEN;
                }
            }
        } else if (property.equalsIgnoreCase("SCOR_VW_INVENTORY.EXECUTION_STATUS")
                || property.equalsIgnoreCase("SCOR_VW_HOST_BINARY_ASSOC.EXECUTION_STATUS")){
            Integer val = null;
            if (value instanceof Integer) {
                val = (Integer) value;
            } else {
                // This branch has no null guard, so a null value reaches toString and throws
                // NullPointerException.
                val = Integer.parseInt(value.toString().trim());
            }
            // The value is compared with the constant's ordinal, not a code, so the constant's
            // position in the enum decides the match; e.g. if BAN were the third constant, only 2
            // would turn red.
            if (ReportConstants.EXECUTION_STATUS.BAN.ordinal() == val.intValue()) {
                return McAfeeUI.PRIMARY_RED;
            }
            return McAfeeUI.PRIMARY_GREEN;
        } 
        return (Color) McAfeeUI.getChartColors().get(index % McAfeeUI.getChartColors().size());
    }

    public Color getColorForValue(int index, String chartype, String property, Object value, Number count) {
        return getColorForValue(index, property, value, count.intValue());
    }
}

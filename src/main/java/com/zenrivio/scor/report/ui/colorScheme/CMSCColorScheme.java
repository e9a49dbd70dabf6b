/*
 * Colors chart slices for change-management compliance rows by reconciliation status, ignoring
 * case: unauthorized is red, authorized green and any other status yellow. Properties other than
 * the status column take a palette color chosen by index modulo palette size.
 */
package com.zenrivio.scor.report.ui.colorScheme;

import com.zenrivio.orion.console.ui.McAfeeUI;
import com.zenrivio.orion.core.ui.chart.IColoringScheme;

import java.awt.Color;

public class CMSCColorScheme implements IColoringScheme {
    
    /**
     * Recon status values
     */
    private static enum RECON_STATUS {
        UNAUTHORIZED("Unauthorized"),
        AUTHORIZED("Authorized");
        
        String code;
    
        RECON_STATUS(String code) {
            this.code = code;
        }
        
        public String getCode() {
            return code;
        }
    }

    public Color getColorForValue(int index, String property, Object value, int count) {
        if ("SCOR_VW_CHANGE_MANAGEMENT_COMPLIANCE.RECON_STATUS".equalsIgnoreCase(property)) {
            // The cast assumes a String, and a null value throws NullPointerException at the first
            // comparison.
            String val = (String) value;
            if (val.equalsIgnoreCase(RECON_STATUS.UNAUTHORIZED.getCode())) {
                return McAfeeUI.PRIMARY_RED;
            } else if (val.equalsIgnoreCase(RECON_STATUS.AUTHORIZED.getCode())) {
                return McAfeeUI.PRIMARY_GREEN;
            }else {
                return McAfeeUI.PRIMARY_YELLOW;
            }
        }

        return (Color) McAfeeUI.getChartColors().get(index % McAfeeUI.getChartColors().size());
    }

    public Color getColorForValue(int index, String chartype, String property, Object value, Number count) {
        return getColorForValue(index, property, value, count.intValue());
    }
}

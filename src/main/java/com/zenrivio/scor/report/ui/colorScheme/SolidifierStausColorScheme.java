/*
 * Colors chart slices for client status reports. The status text is matched, ignoring case,
 * against codes from four status enumerations, one per status column. Each branch maps disabled to
 * red, enabled or enabled-full to green, updated to yellow and observe to blue. The two columns
 * that have an enabled-limited state show it in orange. A status that matches none of these,
 * including null, and any other column drop through to the palette color picked by index modulo
 * palette size.
 */
package com.zenrivio.scor.report.ui.colorScheme;

import com.zenrivio.orion.console.ui.McAfeeUI;
import com.zenrivio.orion.core.ui.chart.IColoringScheme;
import com.zenrivio.scor.report.ReportConstants;

import java.awt.Color;

public class SolidifierStausColorScheme implements IColoringScheme {

    /**
     * Each comparison calls equalsIgnoreCase on the constant's code, so a null status simply
     * matches nothing instead of throwing.
     */
    public Color getColorForValue(int index, String property, Object value, int count) {
        if (property.equalsIgnoreCase("SCOR_VW_STATUS.SolidifierClientStatus")) {
            // The cast assumes the status column holds text; any other value type throws
            // ClassCastException.
            String val = (String) value;
            if (ReportConstants.SOLIDIFIER_CLIENT_STATUS.SCOR_DISABLED.getCode().equalsIgnoreCase(val)) {
                return McAfeeUI.PRIMARY_RED;
            } else {
                // The nested else blocks act as an else-if chain: the first code that matches
                // returns, and the later checks are skipped.
                if (ReportConstants.SOLIDIFIER_CLIENT_STATUS.SCOR_ENABLED_FULL.getCode().equalsIgnoreCase(val)) {
                    return McAfeeUI.PRIMARY_GREEN;
                } else {
                    if (ReportConstants.SOLIDIFIER_CLIENT_STATUS.SCOR_ENABLED_LIMITED.getCode().equalsIgnoreCase(val)) {
                        return McAfeeUI.PRIMARY_ORANGE;
                    } else {
                        if (ReportConstants.SOLIDIFIER_CLIENT_STATUS.SCOR_UPDATED.getCode().equalsIgnoreCase(val)) {
                            return McAfeeUI.PRIMARY_YELLOW;
                        } else {
                            if (ReportConstants.SOLIDIFIER_CLIENT_STATUS.SCOR_OBSERVE.getCode().equalsIgnoreCase(val)) {
                                return McAfeeUI.PRIMARY_BLUE;
                            }
                        }
                    }
                }
            }
        } else if (property.equalsIgnoreCase("SCOR_VW_STATUS.SolidifierACClientStatus")) {
            String val = (String) value;
            if (ReportConstants.SOLIDIFIER_AC_CLIENT_STATUS.SCOR_DISABLED.getCode().equalsIgnoreCase(val)) {
                return McAfeeUI.PRIMARY_RED;
            } else {
                if (ReportConstants.SOLIDIFIER_AC_CLIENT_STATUS.SCOR_ENABLED_FULL.getCode().equalsIgnoreCase(val)) {
                    return McAfeeUI.PRIMARY_GREEN;
                } else {
                    if (ReportConstants.SOLIDIFIER_AC_CLIENT_STATUS.SCOR_ENABLED_LIMITED.getCode().equalsIgnoreCase(val)) {
                        return McAfeeUI.PRIMARY_ORANGE;
                    } else {
                        if (ReportConstants.SOLIDIFIER_AC_CLIENT_STATUS.SCOR_UPDATED.getCode().equalsIgnoreCase(val)) {
                            return McAfeeUI.PRIMARY_YELLOW;
                        } else {
                            if (ReportConstants.SOLIDIFIER_AC_CLIENT_STATUS.SCOR_OBSERVE.getCode().equalsIgnoreCase(val)) {
                                return McAfeeUI.PRIMARY_BLUE;
                            }
                        }
                    }
                }
            }
        } else if (property.equalsIgnoreCase("SCOR_VW_STATUS.SolidifierCCClientStatus")) {
            String val = (String) value;
            if (ReportConstants.SOLIDIFIER_CC_CLIENT_STATUS.SCOR_DISABLED.getCode().equalsIgnoreCase(val)) {
                return McAfeeUI.PRIMARY_RED;
            } else {
                if (ReportConstants.SOLIDIFIER_CC_CLIENT_STATUS.SCOR_ENABLED.getCode().equalsIgnoreCase(val)) {
                    return McAfeeUI.PRIMARY_GREEN;
                } else {
                    if (ReportConstants.SOLIDIFIER_CC_CLIENT_STATUS.SCOR_UPDATED.getCode().equalsIgnoreCase(val)) {
                        return McAfeeUI.PRIMARY_YELLOW;
                    } else {
                        if (ReportConstants.SOLIDIFIER_CC_CLIENT_STATUS.SCOR_OBSERVE.getCode().equalsIgnoreCase(val)) {
                            return McAfeeUI.PRIMARY_BLUE;
                        }
                    }
                }
            }
        } else if (property.equalsIgnoreCase("SCOR_VW_STATUS.SolidifierStatus")) {
            String val = (String) value;
            if (ReportConstants.SOLIDIFIER_STATUS.SCOR_DISABLED.getCode().equalsIgnoreCase(val)) {
                return McAfeeUI.PRIMARY_RED;
            } else {
                if (ReportConstants.SOLIDIFIER_STATUS.SCOR_ENABLED.getCode().equalsIgnoreCase(val)) {
                    return McAfeeUI.PRIMARY_GREEN;
                } else {
                    if (ReportConstants.SOLIDIFIER_STATUS.SCOR_UPDATED.getCode().equalsIgnoreCase(val)) {
                        return McAfeeUI.PRIMARY_YELLOW;
                    } else {
                        if (ReportConstants.SOLIDIFIER_STATUS.SCOR_OBSERVE.getCode().equalsIgnoreCase(val)) {
                            return McAfeeUI.PRIMARY_BLUE;
                        }
                    }
                }
            }
        }
        // Reached both by unlisted columns and by status values that no branch matched; e.g. index
        // 9 with a 4-color palette picks entry 1.
        return (Color) McAfeeUI.getChartColors().get(index % McAfeeUI.getChartColors().size());
    }

    public Color getColorForValue(int index, String chartype, String property, Object value, Number count) {
        return getColorForValue(index, property, value, count.intValue());
    }
}

/*
 * Formats alert report cells for display. Alert timestamps go through the locale-aware time
 * formatter. Dismissed flags and severity codes become localized resource strings looked up
 * through two static maps. Null cells render as empty text, and anything not recognised is passed
 * to the default adapter.
 */
package com.zenrivio.scor.report.ui.da;

import com.zenrivio.orion.core.ui.DefaultDisplayAdapter;
import com.zenrivio.orion.core.ui.DisplayContext;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.common.ScorUtilities;
import com.zenrivio.scor.report.ReportConstants;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

public class AlertsSquidDA extends DefaultDisplayAdapter {

    /**
     * Keys are enum ordinals, so a stored dismissed value must equal the constant's position in
     * the enum.
     */
    private static final Map<Integer,String> DISMISSED_COL_MAP = new HashMap<Integer,String>();

    /**
     * Keyed by each severity's code rather than by ordinal, unlike the dismissed map.
     */
    private static final Map<Integer,String> SEVERITY_COL_MAP = new HashMap<Integer,String>();

    static {

        // Filled once at class load and only read afterwards.
        DISMISSED_COL_MAP.put(ReportConstants.DISMISSED.NO.ordinal(), "scor.n");
        DISMISSED_COL_MAP.put(ReportConstants.DISMISSED.YES.ordinal(), "scor.y");
        SEVERITY_COL_MAP.put(ReportConstants.SEVERITY.CRITICAL.getCode(), "scor.eventalerts.severity.critical");
        SEVERITY_COL_MAP.put(ReportConstants.SEVERITY.WARNING.getCode(), "scor.eventalerts.severity.warning");
        SEVERITY_COL_MAP.put(ReportConstants.SEVERITY.INFO.getCode(), "scor.eventalerts.severity.info");
    }

    public AlertsSquidDA(String name, Resource resource) {
        super(name, resource);
    }

    @Override
    public String formatPropertyValue(String propName, Object propValue, DisplayContext displayContext) {
        if (null == propValue) {
            return "";
        }

        // A timestamp in any other column falls through to the checks below and then to the
        // default formatting.
        if (propValue instanceof Timestamp) {
            if (propName.equalsIgnoreCase("ALERT_TIMESTAMP")) {

                Timestamp timestamp = (Timestamp) propValue;
                return ScorUtilities.formatTime(timestamp, displayContext.getLocale());
            }
        }

        if (propValue instanceof Integer  && propName.equalsIgnoreCase("DISMISSED")) {
            int dismissed = ((Integer)propValue).intValue();
            if (DISMISSED_COL_MAP.containsKey(dismissed)) {
                return m_resource.getString(DISMISSED_COL_MAP.get(dismissed), displayContext.getLocale());
            } else {
                // Unmapped values show as the bare number, e.g. 7 renders as "7"; the severity
                // branch does the same.
                return "" + dismissed;
            }
        } else if (propValue instanceof Integer  && propName.equalsIgnoreCase("SEVERITY")) {
            int severity = ((Integer)propValue).intValue();
            if (SEVERITY_COL_MAP.containsKey(severity)) {
                return m_resource.getString(SEVERITY_COL_MAP.get(severity), displayContext.getLocale());
            } else {
                return "" + severity;
            }
        }
        return super.formatPropertyValue(propName, propValue, displayContext);
    }
}

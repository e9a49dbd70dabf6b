/*
 * Formats change-management event report cells. The detection timestamp uses the locale-aware
 * formatter. Display-key and reconciliation-status values are appended to fixed prefixes to build
 * resource keys for localized text. Null cells render empty, and other columns use the default
 * adapter.
 */
package com.zenrivio.scor.report.ui.da;

import com.zenrivio.orion.core.ui.DefaultDisplayAdapter;
import com.zenrivio.orion.core.ui.DisplayContext;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.common.ScorUtilities;

import java.sql.Timestamp;

public class EventCMSCSquidDA extends DefaultDisplayAdapter {
    
    /**
     * Prefix for the resource keys of reconciliation status text; e.g. a status of Authorized
     * looks up "scor.SCOR_VW_CMSC.da.Authorized".
     */
    private static final String EVENT_CMSC_PREFIX = "scor.SCOR_VW_CMSC.da."; //$NON-NLS-1$

    public EventCMSCSquidDA(String name, Resource resource) {
        super(name, resource);
    }

    @Override
    public String formatPropertyValue(String propName, Object propValue, DisplayContext displayContext) {
        
        if (null == propValue) {
            return ""; //$NON-NLS-1$
        }
        
        if (propValue instanceof Timestamp) {
            if (propName.equalsIgnoreCase("DETECTEDUTC")) { //$NON-NLS-1$
                Timestamp timestamp = (Timestamp) propValue;
                return ScorUtilities.formatTime(timestamp, displayContext.getLocale());
            }
        }

        if (propName.equalsIgnoreCase("EVT_DISPLAY_KEY")) { //$NON-NLS-1$
            // The cast requires a String value; any other type throws ClassCastException.
            return m_resource.getString("scor.evtDisplayKey." + (String) propValue, displayContext.getLocale()); //$NON-NLS-1$ 
        }

        if (propName.equalsIgnoreCase("RECON_STATUS")) { //$NON-NLS-1$
            return m_resource.getString(EVENT_CMSC_PREFIX+ (String) propValue, displayContext.getLocale());
        }

        return super.formatPropertyValue(propName, propValue, displayContext);
    }
}

/*
 * Display adapter for diagnostic report rows. Headers are resolved through the diagnostic
 * column-to-property map, falling back to the raw column name, and the creation timestamp is
 * formatted for the viewer's locale. Null cells render empty, and all other values use the default
 * formatting.
 */
package com.zenrivio.scor.report.ui.da;

import com.zenrivio.orion.core.ui.DefaultDisplayAdapter;
import com.zenrivio.orion.core.ui.DisplayContext;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.common.ScorUtilities;
import com.zenrivio.scor.diag.db.model.DiagnosticModelConstants;

import java.sql.Timestamp;

public class DiagSquidDA extends DefaultDisplayAdapter {

     public DiagSquidDA(String name, Resource resource) {
        super(name, resource);
    }

    @Override
    public String getHeader(String propName, DisplayContext context) {
        
        // Translating the column name first lets the base adapter find header text registered
        // under the property name.
        String property = DiagnosticModelConstants.colsToPropMap.get(propName);
        if (null == property){
            property = propName;  //default
        }
        return super.getHeader(property, context);
    }

    @Override
    public String formatPropertyValue(String propName, Object propValue, DisplayContext displayContext) {
        if (null == propValue) {
            return "";
        }

        if (propValue instanceof Timestamp) {
            if (propName.equalsIgnoreCase("CREATED_DT")) {
                Timestamp timestamp = (Timestamp) propValue;
                return ScorUtilities.formatTime(timestamp, displayContext.getLocale());
            }
        }

        return super.formatPropertyValue(propName, propValue, displayContext);
    }
}

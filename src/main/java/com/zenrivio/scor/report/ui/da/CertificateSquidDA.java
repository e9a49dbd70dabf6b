/*
 * Formats certificate report cells. Modification and validity timestamps use the locale-aware time
 * formatter, and the first feature source code becomes a localized string through its enum's
 * resource key. Null becomes empty text, and every other column falls back to the default adapter.
 */
package com.zenrivio.scor.report.ui.da;

import com.zenrivio.orion.core.ui.DefaultDisplayAdapter;
import com.zenrivio.orion.core.ui.DisplayContext;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.common.ScorUtilities;
import com.zenrivio.scor.reputation.ReputationConstants;

import java.sql.Timestamp;

public class CertificateSquidDA extends DefaultDisplayAdapter {

    public CertificateSquidDA(String name, Resource resource) {
        super(name, resource);
    }

    @Override
    public String formatPropertyValue(String propName, Object propValue, DisplayContext displayContext) {
        if (null == propValue) {
            return "";
        }

        if (propValue instanceof Timestamp) {
            if (propName.equalsIgnoreCase("LAST_MODIFIED")
                    || propName.equalsIgnoreCase("VALID_FROM")
                    || propName.equalsIgnoreCase("VALID_TO")) {
                Timestamp timestamp = (Timestamp) propValue;
                return ScorUtilities.formatTime(timestamp, displayContext.getLocale());
            }
        }

        if ("FIRST_FEATURE_SOURCE".equals(propName)) {
            // The value must be an Integer, or the cast throws ClassCastException. The code is
            // resolved through the same enum the binary reputation adapter uses for its feature
            // source column.
            int value = (Integer) propValue;
            ReputationConstants.FIRST_MACC_FEATURE_SOURCE featureSource = ReputationConstants.FIRST_MACC_FEATURE_SOURCE.valueOf(value);
            return getResource().getString(featureSource.getResourceKey(), displayContext.getLocale());
        }

        return super.formatPropertyValue(propName, propValue, displayContext);
    }


}

/*
 * Formats certificate reputation report cells. The three GTI/TIE UTC timestamp columns go through
 * the locale-aware time formatter. Reputation columns and the reason and source codes become
 * localized strings through their enum's resource key. Null shows as empty text, and any other
 * column uses the default adapter.
 */
package com.zenrivio.scor.report.ui.da;

import com.zenrivio.orion.core.ui.DefaultDisplayAdapter;
import com.zenrivio.orion.core.ui.DisplayContext;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.common.ScorUtilities;
import com.zenrivio.scor.reputation.ReputationConstants;
import com.zenrivio.scor.reputation.ReputationUtil;

import java.sql.Timestamp;

public class CertificateReputationSquidDA extends DefaultDisplayAdapter {

    public CertificateReputationSquidDA(String name, Resource resource) {
        super(name, resource);
    }

    @Override
    public String formatPropertyValue(String propName, Object propValue, DisplayContext displayContext) {
        if (null == propValue) {
            return "";
        }
        // Timestamps in other columns continue to the code checks and then to the default
        // formatting.
        if (propValue instanceof Timestamp) {
            if (propName.equalsIgnoreCase("GTI_TTL_EXPIRY_UTC")
                    || propName.equalsIgnoreCase("LAST_UPDATE_TIME_GTI_UTC")
                    || propName.equalsIgnoreCase("LAST_UPDATE_TIME_TIE_UTC")) {
                Timestamp timestamp = (Timestamp) propValue;
                return ScorUtilities.formatTime(timestamp, displayContext.getLocale());
            }
        }
        // Reputation columns come in as strings and are parsed before the enum lookup; e.g. "3" is
        // parsed to 3 and boxed to find the matching constant.
        if (("EFFECTIVE_REPUTATION".equals(propName)) || ("GTI_REPUTATION".equals(propName))) {
            int value = Integer.parseInt((String) propValue);
            ReputationConstants.REPUTATION reputation = ReputationConstants.REPUTATION.valueOf(Integer.valueOf(value));
            return getResource().getString(reputation.getResourceKey(), displayContext.getLocale());
        }else if ("EFFECTIVE_REPUTATION_REASON".equals(propName)) {
            // The reason and source columns are expected as Integer; the cast throws
            // ClassCastException for any other type.
            int value = (Integer) propValue;
            ReputationConstants.EFFECTIVE_TRUST_LEVEL_REASON effectiveLevelReason = ReputationConstants.EFFECTIVE_TRUST_LEVEL_REASON.valueOf(value);
            return getResource().getString(effectiveLevelReason.getResourceKey(), displayContext.getLocale());
        }else if ("LAST_UPDATE_TRUST_SOURCE".equals(propName)) {
            int value = (Integer) propValue;
            ReputationUtil.REPUTATION_SOURCE lastUpdateSource = ReputationUtil.REPUTATION_SOURCE.getByValue(value);
            return getResource().getString(lastUpdateSource.getResourceKey(), displayContext.getLocale());
        }
        return super.formatPropertyValue(propName, propValue, displayContext);
    }
}

/*
 * Display adapter for binary reputation report columns. Headers are looked up under the property
 * name mapped from the column name, or under the column name itself when there is no mapping. The
 * three UTC timestamp columns use the locale-aware time formatter. Trust levels, feature source,
 * update source, MAC level and effective-level reason are turned from numeric codes into localized
 * resource strings. Nulls render empty, and everything else goes to the default adapter.
 */
package com.zenrivio.scor.report.ui.da;

import com.zenrivio.orion.core.ui.DefaultDisplayAdapter;
import com.zenrivio.orion.core.ui.DisplayContext;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.common.ScorUtilities;
import com.zenrivio.scor.inventory.InventoryConstants;
import com.zenrivio.scor.reputation.ReputationConstants;
import com.zenrivio.scor.reputation.ReputationUtil;
import com.zenrivio.scor.reputation.db.model.BinaryReputationModelConstants;

import java.sql.Timestamp;

public class BinaryReputationSquidDA extends DefaultDisplayAdapter {

    public BinaryReputationSquidDA(String name, Resource resource) {
        super(name, resource);
    }

    @Override
    public String getHeader(String propName, DisplayContext context) {
        
        // The map turns a column name into the property name whose header text the base adapter
        // knows.
        String property = BinaryReputationModelConstants.colsToPropMap.get(propName);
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
            if (propName.equalsIgnoreCase("GTI_TTL_EXPIRY_UTC")
                    || propName.equalsIgnoreCase("LAST_UPDATE_TIME_GTI_UTC")
                    || propName.equalsIgnoreCase("LAST_UPDATE_TIME_TIE_UTC")) {

                Timestamp timestamp = (Timestamp) propValue;
                return ScorUtilities.formatTime(timestamp, displayContext.getLocale());
            }
        }
        // These two columns arrive as strings, not integers, so they are parsed; non-numeric text
        // throws NumberFormatException.
        if (("EFFECTIVE_LEVEL".equals(propName)) || ("GTI_TRUST_LEVEL".equals(propName))) {
            int value = Integer.parseInt((String) propValue);
            // A code with no map entry gives a null key, which is passed unchanged to the resource
            // lookup.
            String trustLevelKey = InventoryConstants.REPUTATION_RESOURCE_KEY_MAP.get(value);
			return getResource().getString(trustLevelKey, displayContext.getLocale());
        }else if ("FIRST_MACC_FEATURE_SOURCE".equals(propName)) {
        	// The remaining branches cast to Integer, so a value of any other type throws
        	// ClassCastException. Each branch resolves the code to an enum constant, and that
        	// constant's resource key supplies the text.
        	int value = (Integer) propValue;
        	ReputationConstants.FIRST_MACC_FEATURE_SOURCE featureSource = ReputationConstants.FIRST_MACC_FEATURE_SOURCE.valueOf(value);
        	return getResource().getString(featureSource.getResourceKey(), displayContext.getLocale());
        }else if ("LAST_UPDATE_TRUST_SOURCE".equals(propName)) {
        	int value = (Integer) propValue;
        	ReputationUtil.REPUTATION_SOURCE lastUpdateSource = ReputationUtil.REPUTATION_SOURCE.getByValue(value);
        	return getResource().getString(lastUpdateSource.getResourceKey(), displayContext.getLocale());
        }else if ("MAC_ETL".equals(propName)) {
        	int value = (Integer) propValue;
        	ReputationConstants.REPUTATION macETL = ReputationConstants.REPUTATION.valueOf(Integer.valueOf(value));
        	return getResource().getString(macETL.getResourceKey(), displayContext.getLocale());
        }else if ("EFFECTIVE_LEVEL_REASON".equals(propName)) {
            int value = (Integer) propValue;
            ReputationConstants.EFFECTIVE_TRUST_LEVEL_REASON effectiveLevelReason = ReputationConstants.EFFECTIVE_TRUST_LEVEL_REASON.valueOf(value);
            return getResource().getString(effectiveLevelReason.getResourceKey(), displayContext.getLocale());
        }
        return super.formatPropertyValue(propName, propValue, displayContext);
    }
}

/*
 * Turns InventoryBinary fields into display strings. getProperty replaces an empty certificate
 * subject before the base adapter is asked. formatPropertyValue maps reputation and reason codes
 * to localized labels, swaps missing hashes, names, versions, times and scores for a not-available
 * label, and passes every other value to CommonDA. Each name is tried against the branches top to
 * bottom, and the first match wins.
 */
package com.zenrivio.scor.inventory.ui.da;

import com.zenrivio.orion.core.ui.DisplayContext;
import com.zenrivio.orion.core.ui.PropertyAccessException;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.datasource.CommonDA;
import com.zenrivio.scor.inventory.db.model.InventoryBinary;
import com.zenrivio.scor.reputation.ReputationConstants.EFFECTIVE_TRUST_LEVEL_REASON;
import com.zenrivio.scor.reputation.ReputationConstants.REPUTATION;

public class InventoryBinaryDA extends CommonDA {
    /**
     * getProperties returns a copy, so callers cannot change this shared column list.
     */
    private static final String[] PROPERTY_NAMES = { "binaryBaseName", "binarySHA1", "binarySHA256", "binaryMD5",
            "embedVersion", "firstSeenTime", "firstSeenHost", "allowedSystemCount", "bannedSystemCount",
            "embedName", "binarySize", "binaryType", "isInstaller", "hasCerts", "prevalence", "embedAppName",
            "embedAppVersion", "embedAppVendor", "gtiTtlExpiryUtc", "gtiScoreMapped", "gtiTrustLevel",
            "effectiveLevel", "macEtl", "gtiClassification", "effectiveLevelReason", "gtiIsInstaller",
            "gtiIsSystemFile", "certSubject", "certReputation" };

    public InventoryBinaryDA(String resourcePath, Resource resource) {
        super(resourcePath, resource, PROPERTY_NAMES);
    }

    @Override
    public String getProperty(String propName, Object bean, DisplayContext displayContext)
            throws PropertyAccessException {
        // The cast runs for every property, so the bean must be an InventoryBinary even when the
        // name needs no special handling.
        InventoryBinary inventoryBinary = (InventoryBinary) bean;
        if ("certSubject".equals(propName) && (CommonUtilities.isNullOrEmpty((inventoryBinary.getCertSubject())))) {
            // Returning here means super.getProperty is not called for a null or empty subject.
            return getResource().getString("scor.common.key.notAvailable", displayContext.getLocale());
        }
        return super.getProperty(propName, bean, displayContext);
    }

    /**
     * Most name tests ignore case, but macEtl and gtiScoreMapped must match exactly.
     */
    @Override
    public String formatPropertyValue(String propName, Object propValue, DisplayContext displayContext) {
        if ("gtiTrustLevel".equalsIgnoreCase(propName)) {
            // Unlike effectiveLevel and certReputation, this branch has no null check: valueOf takes
            // the Integer, so a null gtiTrustLevel is shown as not available.
            REPUTATION reputation = REPUTATION.valueOf((Integer) propValue);
            return getResource().getString(reputation.getResourceKey(), displayContext.getLocale());
        } else if (("effectiveLevel".equalsIgnoreCase(propName) || "certReputation".equalsIgnoreCase(propName))
                && propValue != null) {
            // A null effectiveLevel or certReputation skips this branch, and no later branch names
            // them, so CommonDA formats the null.
            REPUTATION reputation = REPUTATION.valueOf((Integer) propValue);
            return getResource().getString(reputation.getResourceKey(), displayContext.getLocale());
        } else if ("effectiveLevelReason".equalsIgnoreCase(propName) && propValue != null) {
            EFFECTIVE_TRUST_LEVEL_REASON reputation = EFFECTIVE_TRUST_LEVEL_REASON.valueOf((Integer) propValue);
            return getResource().getString(reputation.getResourceKey(), displayContext.getLocale());
        } else if ("macEtl".equals(propName)) {
            // Unlike the other reputation fields, a missing macEtl gets its own label.
            if(propValue == null) {
                return getResource().getString("scor.reputation.macEtl.notAvailable", displayContext.getLocale());
            }
            // Casting Object to int unboxes, so a present value must be an Integer.
            int reputationCode = (int) propValue;
            String trustLevelKey = REPUTATION.getResourceKeyForReputation(reputationCode);
            return getResource().getString(trustLevelKey, displayContext.getLocale());
        } else if ("gtiScoreMapped".equals(propName) &&
                ((null == propValue) || ((propValue instanceof String) &&
                        ((String) propValue).isEmpty()))) {
            // Null and the empty string both count as no score; anything else goes to CommonDA.
            final String trustScoreKey = "scor.inventory.trustScore.unavailable";
            return getResource().getString(trustScoreKey, displayContext.getLocale());
        } else if (("firstSeenHost".equalsIgnoreCase(propName)
                || "binarySHA1".equalsIgnoreCase(propName)
                || "binaryMD5".equalsIgnoreCase(propName)
                || "binaryType".equalsIgnoreCase(propName)
                || "embedAppName".equalsIgnoreCase(propName)
                || "binarySHA256".equalsIgnoreCase(propName)
                || "embedAppVersion".equalsIgnoreCase(propName)
                || "embedVersion".equalsIgnoreCase(propName))
                && CommonUtilities.isNullOrEmpty((String) propValue)) {
            // Short-circuit evaluation limits the String cast to these names, which must hold
            // Strings; for example binarySHA1 set to "" shows the scor.common.notavailable text.
            return getResource().getString("scor.common.notavailable", displayContext.getLocale());
        } else if (("firstSeenTime".equalsIgnoreCase(propName) ||
                "gtiTtlExpiryUtc".equalsIgnoreCase(propName)) && null == propValue) {
            // Only null is tested for these two time fields.
            return getResource().getString("scor.common.notavailable", displayContext.getLocale());
        } else {
            return super.formatPropertyValue(propName, propValue, displayContext);
        }
    }

    public static String[] getProperties() {
        return PROPERTY_NAMES.clone();
    }

}

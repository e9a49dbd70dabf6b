/*
 * Shared display adapter for the inventory pages, whose subclasses supply only their column names.
 * formatPropertyValue turns trust and reputation codes into localized labels through the
 * InventoryConstants key maps, and it replaces a missing score with an unavailable label. It
 * localizes any Boolean value through the common boolean resource keys and passes everything else
 * to DefaultDisplayAdapter.
 */
package com.zenrivio.scor.inventory.ui.da;

import com.zenrivio.orion.core.ui.DefaultDisplayAdapter;
import com.zenrivio.orion.core.ui.DisplayContext;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.common.CommonConstants;
import com.zenrivio.scor.inventory.InventoryConstants;

public class InventoryDA extends DefaultDisplayAdapter {

    public InventoryDA(String resourcePath, Resource resource,
            String[] propertyNames) {
        super(resourcePath, resource, propertyNames);
    }

    @Override
    public String formatPropertyValue(String propName, Object propValue,
            DisplayContext displayContext) {
    
        int value;
        String trustLevelKey;
        if ("gtiTrustLevel".equals(propName) ||
                "effectiveLevel".equals(propName)) {
            // gtiTrustLevel and effectiveLevel must hold a non-null Integer, since the value is
            // unboxed to int before the map lookup.
            value = (Integer) propValue;
            trustLevelKey = InventoryConstants.REPUTATION_RESOURCE_KEY_MAP.get(value);
            return getResource().getString(trustLevelKey,
                    displayContext.getLocale());
        } else if ("enterpriseTrustLevel".equals(propName)) {
            value = (Integer) propValue;
            // enterpriseTrustLevel uses the separate trust-level map, not the reputation map
            // above.
            trustLevelKey = InventoryConstants.TRUST_LEVEL_RESOURCE_KEY_MAP.get(value);
            return getResource().getString(trustLevelKey,
                    displayContext.getLocale());
        } else if ("gtiScoreMapped".equals(propName) &&
                     ((null == propValue) || ((propValue instanceof String) &&
                                               ((String)propValue).isEmpty())) ) {
            final String trustScoreKey = "scor.inventory.trustScore.unavailable";
            return getResource().getString(trustScoreKey,
                    displayContext.getLocale());
        } else if (propValue instanceof Boolean) {
            // This branch is checked after the named branches, so any property whose value is a
            // Boolean and whose name is not handled above is localized here. BOOLEAN_VALUES sits
            // between the Boolean and its resource key.
            CommonConstants.BOOLEAN_VALUES booleanValue = CommonConstants.BOOLEAN_VALUES.getValue((Boolean) propValue);
            String booleanResourceKey = CommonConstants.BOOLEAN_ENUM_TO_RESOURCE_KEY_MAP.get(booleanValue);
            return getResource().getString(booleanResourceKey,
                    displayContext.getLocale());
        } else {
            return super.formatPropertyValue(propName, propValue,
                    displayContext);
        }

    }
}

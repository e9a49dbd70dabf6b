/*
 * Formats cloud binary detail properties for display. Both timestamps become locale-formatted time
 * text, the two boolean flags become localized yes or no strings, and the trust level becomes a
 * localized good, bad or unknown string. Every other property name goes to the superclass
 * formatting.
 */
package com.zenrivio.scor.cloud.ui.da;

import com.zenrivio.orion.core.ui.DefaultDisplayAdapter;
import com.zenrivio.orion.core.ui.DisplayContext;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.inventory.InventoryConstants;

public class CloudBinaryDetailDA extends DefaultDisplayAdapter {

    /**
     * The property names and their order that are handed to DefaultDisplayAdapter for this
     * display.
     */
    final static String[] PROPERTY_NAMES = { "sha1", "trustLevel", "trustScore", "isOS", "isInstaller", "addedTimestamp", "updatedTimestamp" };

    public CloudBinaryDetailDA(String name, Resource resource) {
        super(name, resource, PROPERTY_NAMES);
    }

    @Override
    public String formatPropertyValue(String propName, Object propValue, DisplayContext context) {
        // Names are matched without regard to case. The value must be a non-null Long, because it
        // is cast and unboxed directly.
        if ("addedTimestamp".equalsIgnoreCase(propName) || "updatedTimestamp".equalsIgnoreCase(propName)) {
            long timestamp = ((Long)propValue).longValue();
            return CommonUtilities.formatTimeProperty(timestamp, context.getLocale());

        } else if ("isInstaller".equalsIgnoreCase(propName) || "isOS".equalsIgnoreCase(propName)) {
            // Both flags share one pair of resource keys. The value must be a non-null Boolean.
            Boolean bool = ((Boolean)propValue);
            if(bool.booleanValue()){
                return getResource().getString("scor.cloud.cloudBinaryDetail.isInstallerOrIsOS.yes", context.getLocale());
            } else {
                return getResource().getString("scor.cloud.cloudBinaryDetail.isInstallerOrIsOS.no", context.getLocale());
            }
        }else if ("trustLevel".equalsIgnoreCase(propName)) {
            InventoryConstants.TRUST_LEVEL trustLevel = (InventoryConstants.TRUST_LEVEL) propValue;
            switch (trustLevel) {
                case GOOD:
                    return getResource().getString("scor.cloud.cloudBinaryDetail.trustLevel.good", context.getLocale());
                case BAD:
                    return getResource().getString("scor.cloud.cloudBinaryDetail.trustLevel.bad", context.getLocale());
                // Covers UNKNOWN and any other trust level that is not GOOD or BAD.
                default:
                    return getResource().getString("scor.cloud.cloudBinaryDetail.trustLevel.unknown", context.getLocale());
            }

        }

        // Reached for sha1, trustScore and any name not matched above.
        return super.formatPropertyValue(propName, propValue, context);
    }

}

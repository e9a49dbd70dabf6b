/*
 * Display adapter for root observations. It offers twelve selectable columns, eight of them shown
 * by default. It formats values by column. `notificationTime` becomes a locale time.
 * `approvalStatus` and `customTrustLevelInt` are turned into localized resource strings.
 * `observationType` uses the root-observation helper. `groupName` goes through the inherited group
 * name formatter. Other columns use base formatting.
 */
package com.zenrivio.scor.observationmode.ui.da;

import com.zenrivio.orion.core.ui.DisplayContext;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.common.ScorUtilities;
import com.zenrivio.scor.inventory.InventoryConstants;
import com.zenrivio.scor.observationmode.ObservationModeHelper;
import com.zenrivio.scor.ui.da.ScorCommonDA;

import java.sql.Timestamp;

/**
 * Display Adapter for the root Observation
 */
public class RootObservationDA extends ScorCommonDA {
    private static final String[] PROPERTY_NAMES_AVAILABLE = { "notificationTime", "hostName", "userName", "groupName", "binaryName",
        "parentName", "observationType", "approvalStatus", "remarks", "actions", "publisher", "customTrustLevelInt" };

    /**
     * The default columns passed to the base adapter. The trust level column appears here but is
     * rendered by `RootObservationCR`.
     */
    private static final String[] PROPERTY_NAMES = { "notificationTime", "hostName", "userName", "binaryName", "customTrustLevelInt",
        "parentName", "observationType", "actions" };

    public RootObservationDA(String name, Resource resource) {
        super(name, resource, PROPERTY_NAMES);
    }

    @Override
    public String formatPropertyValue(String propName, Object propValue, DisplayContext displayContext) {
        if ("notificationTime".equalsIgnoreCase(propName)) {
            // The value must be a `Timestamp` or null.
            return ScorUtilities.formatTime((Timestamp) propValue, displayContext.getLocale());
        } else if ("approvalStatus".equalsIgnoreCase(propName)) {
            // The raw status is itself a resource key. Its localized text then gets the base
            // formatting for this column.
            String value = this.getResource().getString((String) propValue, displayContext.getLocale());
            return super.formatPropertyValue(propName, value, displayContext);
        } else if ("observationType".equalsIgnoreCase(propName)) {
            return ObservationModeHelper.getRootObservationTypeDisplayString((String) propValue, this.getResource(), displayContext.getLocale());
        } else if ("customTrustLevelInt".equalsIgnoreCase(propName)) {
            // The raw value is used directly as the map key, and the resulting resource key is
            // looked up in the display locale.
            String trustLevelKey = InventoryConstants.REPUTATION_RESOURCE_KEY_MAP.get(propValue);
            return this.getResource().getString(trustLevelKey, displayContext.getLocale());
        } else if ("groupName".equalsIgnoreCase(propName)) {
            String groupPath = (String)propValue;
            // The stored group path is converted to a localized path text by the formatter
            // inherited from `ScorCommonDA`.
            return getGroupNameFormatter().getLocalizedGroupTextPath(displayContext, groupPath);
        } else {
            return super.formatPropertyValue(propName, propValue, displayContext);
        }
    }

    public static String[] getProperties() {
        return PROPERTY_NAMES.clone();
    }

    public static final String[] getAvailableProperties() {
        return PROPERTY_NAMES_AVAILABLE.clone();
    }
}

/*
 * Display adapter for grouped observations. It lists five columns and replaces the
 * `customTrustLevel` value with a localized trust level name. A null level gets a "not in
 * inventory" text. Other levels are resolved through
 * `InventoryConstants.REPUTATION_RESOURCE_KEY_MAP`, then the resource. `GroupedObservationsCR`
 * colors that text.
 */
package com.zenrivio.scor.observationmode.ui.da;

import com.zenrivio.orion.core.ui.DefaultDisplayAdapter;
import com.zenrivio.orion.core.ui.DisplayContext;
import com.zenrivio.orion.core.ui.PropertyAccessException;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.inventory.InventoryConstants;
import com.zenrivio.scor.observationmode.db.model.GroupedObservations;

public class GroupedObservationsDA extends DefaultDisplayAdapter {
    /**
     * The same array serves as the constructor's column list and the result of both static
     * getters, which return copies so callers cannot change it.
     */
    static final String[] PROP_NAMES = { "parentName",
        "binaryName",
        "cksum",
        "customTrustLevel",
        "count" };

    public GroupedObservationsDA(String name, Resource resource) {
        super(name, resource, PROP_NAMES);
    }

    @Override
    public String getProperty(String propName, Object bean, DisplayContext displayContext) throws PropertyAccessException {
        GroupedObservations observation = (GroupedObservations)bean;
        // Matched ignoring case. The returned text is what `GroupedObservationsCR` passes to its
        // color formatter.
        if ("customTrustLevel".equalsIgnoreCase(propName)) {

            String trustLevelKey = "";

            if (observation.getCustomTrustLevel() == null) {
                // A null trust level gets a fixed resource key instead of a map lookup.
                trustLevelKey = "scor.groupedObservations.trustLevel.notInInv";
            } else {
                // The map is keyed by the level object itself.
                trustLevelKey = InventoryConstants.REPUTATION_RESOURCE_KEY_MAP.get(observation.getCustomTrustLevel());
            }

            return this.getResource().getString(trustLevelKey, displayContext.getLocale());
        }

        return super.getProperty(propName, bean, displayContext);
    }

    public static final String[] getAvailableProperties() {
        return PROP_NAMES.clone();
    }

    public static final String[] getProperties() {
        return PROP_NAMES.clone();
    }
}

/*
 * Display adapter for an application detail page: it passes its six column names to InventoryDA,
 * which turns enterpriseTrustLevel codes into localized text and formats the others by its own
 * rules.
 */
package com.zenrivio.scor.inventory.ui.da;

import com.zenrivio.orion.core.util.resource.Resource;

public class InventoryApplicationDetailPageDA extends InventoryDA {

    static final String[] PROPERTY_NAMES = { "displayName",
            "displayVersion", "displayVendor", "prevalence",
            "numberOfBinaries", "enterpriseTrustLevel"};

    public InventoryApplicationDetailPageDA(String resourcePath,
            Resource resource) {
        super(resourcePath, resource, PROPERTY_NAMES);
    }

}

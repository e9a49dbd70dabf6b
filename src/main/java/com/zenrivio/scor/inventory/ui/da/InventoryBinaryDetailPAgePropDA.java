/*
 * Display adapter for the binary detail page's property list: it fixes only which fields appear
 * and in what order, and leaves all formatting to InventoryDA.
 */
package com.zenrivio.scor.inventory.ui.da;

import com.zenrivio.orion.core.util.resource.Resource;

public class InventoryBinaryDetailPAgePropDA extends InventoryDA {

    /**
     * The trust-level fields and gtiScoreMapped go through InventoryDA's named branches; the rest
     * go to its Boolean or default handling.
     */
    static final String[] PROPERTY_NAMES = { "displayName",
            "displayVersion", "displayVendor", "embedAppName",
            "embedAppVersion", "embedAppVendor", "prevalence",
            "embedVersion", "binaryBaseName", "binarySHA1", "binarySHA256",
            "binarySize", "binaryType", "isInstaller", "hasCerts",
            "effectiveLevel", "gtiScoreMapped", "gtiTrustLevel",
            "gtiIsSystemFile", "gtiIsInstaller", "firstSeenTime",
            "firstSeenHost" };

    public InventoryBinaryDetailPAgePropDA(String resourcePath, Resource resource) {
        super(resourcePath, resource, PROPERTY_NAMES);
    }

}

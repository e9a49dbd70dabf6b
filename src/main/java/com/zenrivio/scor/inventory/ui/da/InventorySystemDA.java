/*
 * Formats the inventory system list and localizes the root of each group path; the other columns
 * use the default adapter. The caller must call setEpoResource before any groupPath value is
 * formatted, since that branch reads from it.
 */
package com.zenrivio.scor.inventory.ui.da;

import com.zenrivio.orion.core.ui.DefaultDisplayAdapter;
import com.zenrivio.orion.core.ui.DisplayContext;
import com.zenrivio.orion.core.util.resource.Resource;

public class InventorySystemDA extends DefaultDisplayAdapter {
    /**
     * Default columns given to the base adapter; AVAILABLE_PROPERTY_NAMES lists the same columns
     * plus memoryRequired.
     */
    private static final String[] PROPERTY_NAMES = {"systemName", "groupPath", "inventoryFetchStatus",
            "lastSuccessfulInventoryFetch",  "agentGuid", 
            "actions"};
    
    private static final String[] AVAILABLE_PROPERTY_NAMES = {"systemName", "groupPath", "inventoryFetchStatus",
        "memoryRequired", "lastSuccessfulInventoryFetch", "agentGuid", "actions"};

    private Resource epoResource;

    public InventorySystemDA(String resourcePath, Resource resource) {
        super(resourcePath, resource, PROPERTY_NAMES);
    }

    @Override
    public String formatPropertyValue(String propName, Object propValue, DisplayContext displayContext) {
        if ("groupPath".equals(propName)) {
            // Show the root directory under its localized name
            String myOrganization = getEpoResource().getString("Directory", displayContext.getLocale());
            String value = (String) propValue;
            // The regex matches the literal text GlobalRoot\Directory once, so
            // GlobalRoot\Directory\Sales becomes the localized Directory text followed by \Sales;
            // the value must be a non-null String.
            return value.replaceFirst("GlobalRoot\\\\Directory", myOrganization);
        }

        else {
            return super.formatPropertyValue(propName, propValue, displayContext);
        }
    }

    public static String[] getProperties() {
        return PROPERTY_NAMES.clone();
    }

    public static String[] getAvailableProperties() {
        return AVAILABLE_PROPERTY_NAMES.clone();
    }

    public Resource getEpoResource() {
        return epoResource;
    }

    public void setEpoResource(Resource epoResource) {
        this.epoResource = epoResource;
    }
}

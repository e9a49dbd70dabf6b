/*
 * Converts the numeric age category of the inventory-age view into its localized label. Other
 * columns, nulls included, go straight to the base adapter.
 */
package com.zenrivio.scor.report.ui.da;

import com.zenrivio.orion.core.ui.DefaultDisplayAdapter;
import com.zenrivio.orion.core.ui.DisplayContext;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.report.util.InventoryAgeCategory;

public class InventoryAgeVWSquidDA extends DefaultDisplayAdapter {
	public InventoryAgeVWSquidDA(String squidName, Resource resource) {
		super(squidName, resource);
	}

	@Override
	public String formatPropertyValue(String propertyName,
			Object propertyValue, DisplayContext displayContext) {

		// A null age category is shown as an empty string.
		if ("VW_COL_AGE_CATEGORY".equalsIgnoreCase(propertyName)) {
			if (propertyValue == null) {
				return "";
			}
			// The stored value is an InventoryAgeCategory ordinal, so 2 selects the third
			// constant. Reordering the enum changes the labels of existing rows, and an
			// out-of-range number throws.
			int ageCat = ((Integer)propertyValue).intValue();
			InventoryAgeCategory inventoryAgeCategory = InventoryAgeCategory.values()[ageCat];
			return getResource().getString(inventoryAgeCategory.getResourceKey(), displayContext.getLocale());
		} else {
			return super.formatPropertyValue(propertyName, propertyValue, displayContext);
		}
	}
}

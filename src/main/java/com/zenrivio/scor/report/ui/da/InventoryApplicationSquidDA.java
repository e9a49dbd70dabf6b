/*
 * Renders application-inventory report columns. getHeader replaces a column name with the property
 * name listed in colsToPropMap, falling back to the column name, before the base class builds the
 * header. formatPropertyValue shows a missing or empty mapped trust score as an unavailable label,
 * maps CUSTOM_TRUST_LEVEL numbers to localized names, and otherwise defers to
 * DefaultDisplayAdapter.
 */
package com.zenrivio.scor.report.ui.da;

import com.zenrivio.orion.core.ui.DefaultDisplayAdapter;
import com.zenrivio.orion.core.ui.DisplayContext;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.inventory.InventoryConstants;
import com.zenrivio.scor.inventory.db.model.InventoryApplicationModelConstants;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

public class InventoryApplicationSquidDA extends DefaultDisplayAdapter {

	public InventoryApplicationSquidDA(String squidName, Resource resource) {
		super(squidName, resource);
	}

	@Override
	public String getHeader(String columnName, DisplayContext displayContext) {
		String headerKey = InventoryApplicationModelConstants.colsToPropMap.get(columnName);
		if (null == headerKey) {
			headerKey = columnName;
		}
		return super.getHeader(headerKey, displayContext);
	}

	@Override
	@SuppressFBWarnings(value = "RpC_REPEATED_CONDITIONAL_TEST")
	public String formatPropertyValue(String propertyName, Object propertyValue, DisplayContext context) {

		//Displaying N/A instead of Empty String for the trust score
		if ("SCOR_BINARY_REPUTATION.GTI_SCORE_MAPPED".equals(propertyName)
				&&	(null == propertyValue || (propertyValue instanceof String && ((String) propertyValue).isEmpty()))){

			// Checked before the generic null test so that both null and "" give the unavailable
			// text rather than an empty cell.
			String naTrustScoreKey = "scor.inventory.trustScore.unavailable";
			return getResource().getString(naTrustScoreKey, context.getLocale());
		}

		if (null == propertyValue) {
			return "";
		} else if ("CUSTOM_TRUST_LEVEL".equals(propertyName)
				||
				"CUSTOM_TRUST_LEVEL".equals(propertyName)) {
			Integer trustLevel = (Integer) propertyValue;
			// The Integer is unboxed to look up the key; a level missing from the map produces a
			// null key, whose handling is left to the resource lookup.
			String trustLevelKey = InventoryConstants.TRUST_LEVEL_RESOURCE_KEY_MAP.get(trustLevel.intValue());
			return getResource().getString(trustLevelKey, context.getLocale());
		} else {
			return super.formatPropertyValue(propertyName, propertyValue, context);
		}

	}


}

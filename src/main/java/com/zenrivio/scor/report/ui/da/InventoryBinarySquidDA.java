/*
 * Formats binary-inventory columns. getHeader resolves a column to its property name through
 * colsToPropMap when one is listed, otherwise it keeps the column name. formatPropertyValue shows
 * a missing mapped score as unavailable, formats the reputation expiry timestamp in the viewer's
 * locale, maps numeric reputation levels to localized names, and passes anything else to
 * DefaultDisplayAdapter.
 */
package com.zenrivio.scor.report.ui.da;

import com.zenrivio.orion.core.ui.DefaultDisplayAdapter;
import com.zenrivio.orion.core.ui.DisplayContext;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.common.ScorUtilities;
import com.zenrivio.scor.inventory.InventoryConstants;
import com.zenrivio.scor.inventory.db.model.InventoryBinaryModelConstants;

import java.sql.Timestamp;

public class InventoryBinarySquidDA extends DefaultDisplayAdapter {

	public InventoryBinarySquidDA(String squidName, Resource resource) {
		super(squidName, resource);
	}

	@Override
	public String getHeader(String columnName, DisplayContext displayContext) {
		String headerKey = InventoryBinaryModelConstants.colsToPropMap.get(columnName);
		if (null == headerKey) {
			headerKey = columnName;
		}
		return super.getHeader(headerKey, displayContext);
	}

	@Override
	public String formatPropertyValue(String propertyName, Object propertyValue, DisplayContext context) {

		//Displaying N/A instead of Empty String for gti score
		if ("SCOR_BINARY_REPUTATION.GTI_SCORE_MAPPED".equals(propertyName)
				&&	(null == propertyValue || (propertyValue instanceof String && ((String) propertyValue).isEmpty()))){

			// Runs ahead of the null check so that a null or empty score shows the same
			// unavailable text the application-inventory adapter uses.
			String naTrustScoreKey = "scor.inventory.trustScore.unavailable";
			return getResource().getString(naTrustScoreKey, context.getLocale());
		}


		if (null == propertyValue) {
			return "";
		} else if ((propertyValue instanceof Timestamp)
				&& propertyName.equalsIgnoreCase("SCOR_BINARY_REPUTATION.GTI_TTL_EXPIRY_UTC")) {
			Timestamp ts = (Timestamp) propertyValue;
			return ScorUtilities.formatTime(ts, context.getLocale());
		} 
		else if ("SCOR_BINARY_REPUTATION.EFFECTIVE_LEVEL".equals(propertyName)
				||
				"GTI_TRUST_LEVEL".equals(propertyName)
				||
				"EFFECTIVE_LEVEL".equals(propertyName)
				) {
			// The three column names share REPUTATION_RESOURCE_KEY_MAP. The value must be an
			// Integer, which is unboxed to pick the key that is then read in the display locale.
			Integer trustLevel = (Integer) propertyValue;
			String trustLevelKey = InventoryConstants.REPUTATION_RESOURCE_KEY_MAP.get(trustLevel.intValue());
			return getResource().getString(trustLevelKey, context.getLocale());
		} else {
			return super.formatPropertyValue(propertyName, propertyValue, context);
		}

	}


}

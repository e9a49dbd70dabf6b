/*
 * Formats the main inventory view. getHeader maps column names through
 * ScorVwInventoryModelConstants.colsToPropMap and keeps names that are not mapped.
 * formatPropertyValue reports a missing or empty qualified trust level as unavailable and returns
 * "" for other nulls. It formats three time columns in the viewer's locale, turns integer codes
 * into localized labels through InventoryConstants and ReportConstants maps, treats CATEGORY as a
 * resource key itself, and leaves the rest to DefaultDisplayAdapter. Name tests are exact and
 * case-sensitive, except for the timestamp columns.
 */
package com.zenrivio.scor.report.ui.da;

import com.zenrivio.orion.core.ui.DefaultDisplayAdapter;
import com.zenrivio.orion.core.ui.DisplayContext;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.common.ScorUtilities;
import com.zenrivio.scor.inventory.InventoryConstants;
import com.zenrivio.scor.report.ReportConstants;
import com.zenrivio.scor.report.db.model.ScorVwInventoryModelConstants;

import java.sql.Timestamp;

public class InventorySquidDA extends DefaultDisplayAdapter {

	public InventorySquidDA(String squidName, Resource resource) {
		super(squidName, resource);
	}

	@Override
	public String getHeader(String columnName, DisplayContext displayContext) {
		String headerKey = ScorVwInventoryModelConstants.colsToPropMap.get(columnName);
		if (null == headerKey) {
			headerKey = columnName;
		}
		return super.getHeader(headerKey, displayContext);
	}

	@Override
	public String formatPropertyValue(String propertyName, Object propertyValue, DisplayContext context) {

		//if Trust score is empty, show it as unavailable
		if ("SCOR_BINARY_REPUTATION.GTI_TRUST_LEVEL".equals(propertyName)
				&&	(null == propertyValue || (propertyValue instanceof String && ((String) propertyValue).isEmpty()))){

			// This checks the qualified GTI_TRUST_LEVEL column, whereas the binary adapter checks
			// GTI_SCORE_MAPPED. It sits before the null test so that both null and "" give the
			// unavailable text.
			String naTrustScoreKey = "scor.inventory.trustScore.unavailable";
			return getResource().getString(naTrustScoreKey, context.getLocale());
		}


		if (null == propertyValue) {
			return "";
		} else if ((propertyValue instanceof Timestamp)
				&& (propertyName.equalsIgnoreCase("LAST_UPDATED_TIME")
						|| propertyName.equalsIgnoreCase("INVENTORY_FETCH_TIME")
						|| propertyName.equalsIgnoreCase("FIRST_SEEN_TIME"))) {
			// The three time columns match regardless of case, but only a Timestamp value is
			// formatted here.
			Timestamp ts = (Timestamp) propertyValue;
			return ScorUtilities.formatTime(ts, context.getLocale()) ;
		} 
		else if ("APP_CUSTOM_TRUST_LEVEL".equals(propertyName)) {
			Integer trustLevel = (Integer) propertyValue;
			// APP_CUSTOM_TRUST_LEVEL uses the trust-level map, while the GTI and effective levels
			// below use the separate reputation map, so the same number can resolve to different
			// labels.
			String trustLevelKey = InventoryConstants.TRUST_LEVEL_RESOURCE_KEY_MAP.get(trustLevel.intValue());
			return getResource().getString(trustLevelKey, context.getLocale());
		} 
		else if ("GTI_TRUST_LEVEL".equals(propertyName)
				||	"EFFECTIVE_LEVEL".equals(propertyName)) {
			Integer trustLevel = (Integer) propertyValue;
			String trustLevelKey = InventoryConstants.REPUTATION_RESOURCE_KEY_MAP.get(trustLevel.intValue());
			return getResource().getString(trustLevelKey, context.getLocale());
		} 
		else if ("EXECUTION_STATUS".equals(propertyName)) {
			Integer exitCode = (Integer) propertyValue;
			// The status and allow/solidified codes follow the same Integer-to-key pattern as the
			// host-binary adapter. A value that is not an Integer throws ClassCastException, and a
			// code missing from the map hands a null key to getString.
			String exitCodeKey = ReportConstants.EXECUTION_STATUS_MAP.get(exitCode.intValue());
			return getResource().getString(exitCodeKey, context.getLocale());
		} 
		else if ("IS_ALLOWED_BY_CHECKSUM".equals(propertyName)) {
			Integer allowByChecksumCode = (Integer) propertyValue;
			String allowByChecksumKey = InventoryConstants.ALLOW_BY_CKSUM_MAP.get(allowByChecksumCode.intValue());
			return getResource().getString(allowByChecksumKey, context.getLocale());
		} 
		else if ("IS_ALLOWED_BY_NAME".equals(propertyName)) {
			Integer allowByNameCode = (Integer) propertyValue;
			String allowByNameKey = InventoryConstants.ALLOW_BY_NAME_MAP.get(allowByNameCode.intValue());
			return getResource().getString(allowByNameKey, context.getLocale());
		} 
		else if ("IS_ALLOWED_BY_CERT".equals(propertyName)) {
			Integer allowByCertCode = (Integer) propertyValue;
			String allowByCertKey = InventoryConstants.ALLOW_BY_CERT_MAP.get(allowByCertCode.intValue());
			return getResource().getString(allowByCertKey, context.getLocale());
		} 
		else if ("IS_ALLOWED_BY_TRUSTED_PATH".equals(propertyName)) {
			Integer allowByTrustedPathCode = (Integer) propertyValue;
			String allowByTrustedPathKey = InventoryConstants.ALLOW_BY_TRUSTEDPATH_MAP.get(allowByTrustedPathCode.intValue());
			return getResource().getString(allowByTrustedPathKey, context.getLocale());
		} 
		else if ("IS_SOLIDIFIED".equals(propertyName)) {
			Integer isSolidifiedCode = (Integer) propertyValue;
			String isSolidifiedKey = InventoryConstants.IS_SOLIDIFIED_MAP.get(isSolidifiedCode.intValue());
			return getResource().getString(isSolidifiedKey, context.getLocale());
		} 
		else if ("CATEGORY".equals(propertyName)) {
			String inventoryCategory = (String) propertyValue;
			// The stored category string is used directly as the resource key, so a value "a.b" is
			// looked up as key "a.b"; the value must be a String.
			return getResource().getString(inventoryCategory, context.getLocale());
		} 
		
		else {
			// Any column not named above is formatted by the base adapter.
			return super.formatPropertyValue(propertyName, propertyValue, context);
		}

	}


}

package com.zenrivio.scor.report.util;

import com.zenrivio.scor.report.db.model.ScorVWInvAgeModelConstants;

/**
 * The age buckets of a system's last inventory fetch. The ordinal is the value of the view column
 * SCOR_VW_INVENTORY_AGE.VW_COL_AGE_CATEGORY, so the order is that of the view.
 */
public enum InventoryAgeCategory {
	/**
	 * Add, remove or reorder constants only as the view's category values change, since ordinal()
	 * is what matches them.
	 */
	LESS_THAN_5_DAYS(ScorVWInvAgeModelConstants.RESOURCE_KEY_LESS_THAN_5_DAYS),
	BETWEEN_5_TO_15_DAYS(ScorVWInvAgeModelConstants.RESOURCE_KEY_BETWEEN_5_TO_15_DAYS),
	BETWEEN_15_TO_30_DAYS(ScorVWInvAgeModelConstants.RESOURCE_KEY_BETWEEN_15_TO_30_DAYS),
	OLDER_THAN_30_DAYS(ScorVWInvAgeModelConstants.RESOURCE_KEY_OLDER_THAN_30_DAYS);

	private final String resourceKey;

	InventoryAgeCategory(String resourceKey) {
		this.resourceKey = resourceKey;
	}

	public String getResourceKey() {
		return resourceKey;
	}
}

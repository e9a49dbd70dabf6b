package com.zenrivio.scor.cpe.db.model;

import com.zenrivio.scor.cpe.model.cpeinfo.CpeXmlItem;

import java.util.List;

/**
 * Pairs one import record with the CPE XML items read for it; both fields start null until set,
 * and the list is stored as given, not copied.
 */
public class CpeFileDetails {
	private CpeImportDetails cpeImportDetails;
	private List<CpeXmlItem> cpeNameItems;

	/**
	 * @return the cpeImportDetails
	 */
	public CpeImportDetails getCpeImportDetails() {
		return cpeImportDetails;
	}

	/**
	 * @param cpeImportDetails
	 *            the cpeImportDetails to set
	 */
	public void setCpeImportDetails(CpeImportDetails cpeImportDetails) {
		this.cpeImportDetails = cpeImportDetails;
	}

	/**
	 * @return the cpeNameItems
	 */
	public List<CpeXmlItem> getCpeNameItems() {
		return cpeNameItems;
	}

	/**
	 * @param cpeNameItems
	 *            the cpeNameItems to set
	 */
	public void setCpeNameItems(List<CpeXmlItem> cpeNameItems) {
		this.cpeNameItems = cpeNameItems;
	}

}

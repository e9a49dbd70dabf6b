/*
 * Copies an inventory application's id, name, vendor and version into a CpeApplication, filling
 * both the display fields and the plain fields with the same values. It tags the record with the
 * custom-CPE found method and reports the custom CPE import type.
 */
package com.zenrivio.scor.cpe.manager;

import com.zenrivio.scor.cpe.CPEConstants;
import com.zenrivio.scor.cpe.db.model.CpeApplication;
import com.zenrivio.scor.cpe.db.model.CpeInventoryApplication;
import com.zenrivio.scor.cpe.db.model.ScorImportType;

public class CpeCustomDictionaryProcessorImpl extends CpeInventoryProcessorCommon {
	@Override
	public CpeApplication populateCpeApplicationFromInventoryApplication(CpeInventoryApplication inventoryApplication,
			CpeApplication cpeApplication) {

		cpeApplication.setAppId(inventoryApplication.getAppId());
		cpeApplication.setDisplayName(inventoryApplication.getName());
		cpeApplication.setDisplayVendor(inventoryApplication.getVendor());
		cpeApplication.setDisplayVersion(inventoryApplication.getVersion());
		cpeApplication.setName(inventoryApplication.getName());
		cpeApplication.setVendor(inventoryApplication.getVendor());
		cpeApplication.setVersion(inventoryApplication.getVersion());
		// Only this found-method code differs from the generated-CPE processor's copy of the same
		// fields.
		cpeApplication.setFoundMethod(CPEConstants.CPEMethodUsed.CUSTOM_CPE.getCode());

		return cpeApplication;
	}

	@Override
	public int getCpeImportType() {
		// Matches the import type that getScorImportHistoryStarted uses for a custom import.
		return ScorImportType.CUSTOM_CPE.getId();
	}
}

/*
 * Builds a CPE name for an inventory application by taking the well-formed name from the inherited
 * getWellFormedNameFromInventoryApplication, tagging its "other" attribute with a fixed marker,
 * and binding it to the formatted-string form. The companion populate method copies the inventory
 * application's id, name, vendor and version into the CpeApplication and records the found method
 * as the generated-CPE code. The import type reported is 0.
 */
package com.zenrivio.scor.cpe.manager;

import com.zenrivio.scor.cpe.CPEConstants;
import com.zenrivio.scor.cpe.db.model.CpeApplication;
import com.zenrivio.scor.cpe.db.model.CpeInventoryApplication;
import com.zenrivio.scor.cpe.model.cpeinfo.common.WellFormedName;
import com.zenrivio.scor.cpe.model.cpeinfo.naming.CPENameBinder;

import java.text.ParseException;

public class CpeApplicationGeneratorProcessorImpl extends CpeInventoryProcessorCommon {

	@Override
	public boolean processApplication(CpeInventoryApplication cpeInventoryApplication, CpeApplication cpeApplication) {

		// Stays false unless binding completes; on a ParseException the CpeApplication's CPE name
		// is left untouched and false is returned.
		boolean ret = false;

		try {
			WellFormedName inventoryAppWellFormedName = getWellFormedNameFromInventoryApplication(cpeInventoryApplication);
			CPENameBinder cpeNameBinder = new CPENameBinder();

			// Set before binding so the bound string carries the fixed marker in its other field.
			inventoryAppWellFormedName.set("other", "mcafeeAppControlGeneratedCpe");

			String cpeFs = cpeNameBinder.bindToFS(inventoryAppWellFormedName);
			// The whole bound string is lowercased, the marker text included.
			cpeApplication.setCpeName(cpeFs.toLowerCase());

			ret = true;

		} catch (ParseException ex) {

			logger.debug("error processing wfn " + ex);
		}

		return ret;
	}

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
		// This found-method code is what separates these records from the custom-dictionary ones,
		// which copy the same fields.
		cpeApplication.setFoundMethod(CPEConstants.CPEMethodUsed.MCAFEE_GENERATED_CPE.getCode());

		return cpeApplication;
	}

	@Override
	public int getCpeImportType() {
		// A literal 0, not a ScorImportType id as the custom-dictionary processor returns.
		return 0;
	}
}

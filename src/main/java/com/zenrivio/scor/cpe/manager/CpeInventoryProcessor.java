/*
 * Contract for turning an inventory application into a CpeApplication: derive a well-formed name
 * (which may throw ParseException), build the CPE name with processApplication, copy the
 * descriptive fields and report an import type code.
 */
package com.zenrivio.scor.cpe.manager;

import com.zenrivio.scor.cpe.db.model.CpeApplication;
import com.zenrivio.scor.cpe.db.model.CpeInventoryApplication;
import com.zenrivio.scor.cpe.model.cpeinfo.common.WellFormedName;

import java.text.ParseException;

public interface CpeInventoryProcessor {

	boolean processApplication(CpeInventoryApplication inventoryApplication, CpeApplication cpeApplication);

	WellFormedName getWellFormedNameFromInventoryApplication(CpeInventoryApplication inventoryApplication)
			throws ParseException;

	CpeApplication populateCpeApplicationFromInventoryApplication(CpeInventoryApplication inventoryApplication,
			CpeApplication cpeApplication);

	int getCpeImportType();

}

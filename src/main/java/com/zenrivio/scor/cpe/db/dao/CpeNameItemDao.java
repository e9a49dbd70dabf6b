/*
 * Declares the CPE name data operations on top of the common DAO: batch add-or-update, lookup by
 * vendor and import type, marking one item's import type, and listing managed dictionary items.
 */
package com.zenrivio.scor.cpe.db.dao;

import com.zenrivio.scor.common.db.dao.CommonBaseDAO;
import com.zenrivio.scor.cpe.db.model.CpeNameItem;

import java.util.List;

public interface CpeNameItemDao extends CommonBaseDAO< CpeNameItem>
{
	@Override
	void addOrUpdateBatch( List< CpeNameItem> cpeNameItems) ;


	List<CpeNameItem> getLatestAvailableCpeNameByVendor(String vendor, int importType);

	boolean updateCpeItemAsManagedCpeItem( int cpeId, int importTypeId);

	List<CpeNameItem> getManagedDictionaryItems();


}

/*
 * Maps only BINARY_ID and APP_ID of SCOR_INV_BINARIES into InventoryBinaryCleanupItem, a narrow
 * view of the table InventoryBinaryMapper covers in full; InventoryBinaryDAO.getDeletableBinaries
 * returns this type.
 */
package com.zenrivio.scor.inventory.db.dao;

import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.orion.core.db.base.DatabaseMapper.Column;
import com.zenrivio.orion.core.db.base.DatabaseMapper.IntegerColumn;
import com.zenrivio.scor.inventory.db.model.InventoryBinaryCleanupItem;

public class InventoryBinaryCleanupMapper {
	public static final DatabaseMapper<InventoryBinaryCleanupItem> MAPPER = new DatabaseMapper<InventoryBinaryCleanupItem>(
			InventoryBinaryCleanupItem.class, "SCOR_INV_BINARIES", new Column[] {
					new IntegerColumn("BINARY_ID", "id", 11),
					new IntegerColumn("APP_ID", "appId", 0) });
}

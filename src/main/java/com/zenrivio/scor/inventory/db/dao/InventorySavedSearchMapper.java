/*
 * Maps each SCOR_INV_SAVED_SEARCHES row to an InventorySavedSearch, one column per property;
 * InventorySavedSearchDAOImpl passes it to its base class and queries through it.
 */
package com.zenrivio.scor.inventory.db.dao;

import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.scor.inventory.db.model.InventorySavedSearch;

public class InventorySavedSearchMapper {
    /**
     * USER_ID is null on shared default searches, which the DAO selects with USER_ID IS NULL.
     */
    public static final DatabaseMapper<InventorySavedSearch> MAPPER = new DatabaseMapper<>(InventorySavedSearch.class,
            "SCOR_INV_SAVED_SEARCHES",
            new DatabaseMapper.Column[] {
                    new DatabaseMapper.IntColumn("SEARCH_ID", "searchId", 11),
                    new DatabaseMapper.StringColumn("SEARCH_NAME", "searchName", 0, 256),
                    new DatabaseMapper.StringColumn("INV_VIEW_TYPE", "viewType", 0, 32),
                    new DatabaseMapper.StringColumn("ADVANCE_FILTER", "advanceFilter", 0),
                    new DatabaseMapper.IntegerColumn("USER_ID", "userId", 0)
            });
}

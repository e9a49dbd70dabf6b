/*
 * Holds the shared DatabaseMapper that binds CpeInventoryApplication to the
 * SCOR_VW_CPE_INVENTORY_APPS view, used by CpeInventoryApplicationDAOImpl for both its paged and
 * count queries.
 */
package com.zenrivio.scor.cpe.db.dao;

import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.scor.cpe.db.model.CpeInventoryApplication;

public class CpeInventoryApplicationMapper {

    /**
     * Lists the same five columns, in the same order, that the DAO's base query and paged query
     * select.
     */
    public static final DatabaseMapper<CpeInventoryApplication> MAPPER =
            new DatabaseMapper<>(
                    CpeInventoryApplication.class,
                    "SCOR_VW_CPE_INVENTORY_APPS",
                    new DatabaseMapper.Column[] {
                            new DatabaseMapper.IntegerColumn("APP_ID", "appId", 2),
                            new DatabaseMapper.StringColumn("APP_NAME", "name", 0, 256),
                            new DatabaseMapper.StringColumn("APP_VENDOR", "vendor", 0, 256),
                            new DatabaseMapper.StringColumn("APP_VERSION", "version", 0, 64),
                            new DatabaseMapper.StringColumn("FULL_VERSION", "fullversion", 0, 256)
                    });

    /**
     * Returns the same static instance on every call.
     */
    public static DatabaseMapper<CpeInventoryApplication> getMapper() {
        return MAPPER;
    }
}

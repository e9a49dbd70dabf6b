/*
 * Holds the single DatabaseMapper that ties CpeApplication to the SCOR_CPE_APPS table.
 * CpeApplicationDAOImpl passes it to its base class, so this column list governs every read that
 * DAO makes.
 */
package com.zenrivio.scor.cpe.db.dao;

import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.scor.cpe.db.model.CpeApplication;

public class CpeApplicationMapper {

    /**
     * Columns appear in the same order that GET_CPE_APPS in CpeApplicationDAOImpl selects them.
     * Keep both lists in step when either changes.
     */
    public static final DatabaseMapper<CpeApplication> MAPPER =
            new DatabaseMapper<>(
                    CpeApplication.class,
                    "SCOR_CPE_APPS",
                    new DatabaseMapper.Column[] {
                    new DatabaseMapper.IntegerColumn("AUTO_ID", "id", 11),
                    new DatabaseMapper.IntegerColumn("APP_ID", "appId", 0),
                    new DatabaseMapper.IntegerColumn("CPE_ID", "cpeId", 0),
                    new DatabaseMapper.StringColumn("APP_NAME", "name", 0, 256),
                    new DatabaseMapper.StringColumn("APP_VERSION", "version", 0, 64),
                    new DatabaseMapper.StringColumn("APP_VENDOR", "vendor", 0, 256),
                    new DatabaseMapper.StringColumn("APP_DISP_NAME", "displayName", 0, 256),
                    new DatabaseMapper.StringColumn("APP_DISP_VERSION", "displayVersion", 0, 64),
                    new DatabaseMapper.StringColumn("APP_DISP_VENDOR", "displayVendor", 0, 256),
                    new DatabaseMapper.StringColumn("CPE_NAME", "cpeName", 0, 500),
                    new DatabaseMapper.IntegerColumn("FOUND_METHOD", "foundMethod", 0)});

    /**
     * Returns the one static final instance, so every caller shares the same mapper object.
     */
    public static DatabaseMapper<CpeApplication> getMapper() {
        return MAPPER;
    }
}

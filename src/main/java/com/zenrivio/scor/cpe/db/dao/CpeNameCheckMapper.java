/*
 * Defines the shared DatabaseMapper that binds CpeNameCheck to the SCOR_CPE_NAME_CHECK table for
 * CpeNameCheckDAOImpl.
 */
package com.zenrivio.scor.cpe.db.dao;

import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.scor.cpe.db.model.CpeNameCheck;

public class CpeNameCheckMapper {

    /**
     * Column and property names match one to one. id and cpe_name_id are integers, while system,
     * href and checkName are strings.
     */
    public static final DatabaseMapper<CpeNameCheck> MAPPER =
            new DatabaseMapper<>(
                    CpeNameCheck.class,
                    "SCOR_CPE_NAME_CHECK",
                    new DatabaseMapper.Column[] {
                            new DatabaseMapper.IntegerColumn("id", "id", 11),
                            new DatabaseMapper.IntegerColumn("cpe_name_id", "cpe_name_id", 0),
                            new DatabaseMapper.StringColumn("system", "system", 0, false, 500),
                            new DatabaseMapper.StringColumn("href", "href", 0, false, 500),
                            new DatabaseMapper.StringColumn("checkName", "checkName", 0, false,
                                    256)
                    });

    /**
     * Returns the same static instance on every call.
     */
    public static DatabaseMapper<CpeNameCheck> getMapper() {
        return MAPPER;
    }
}

/*
 * Defines the shared DatabaseMapper binding ScorImportHistory to SCOR_IMPORT_HISTORY, which
 * CpeImportHistoryDAOImpl passes to its base class.
 */
package com.zenrivio.scor.cpe.db.dao;

import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.scor.common.Constants;
import com.zenrivio.scor.cpe.db.model.ScorImportHistory;

public class CpeImportHistoryMapper {

    /**
     * DateStart and DateEnd both use Constants.TIMEZONE_UTC. The other columns are integers, and
     * column and property names match exactly throughout.
     */
    public static final DatabaseMapper<ScorImportHistory> MAPPER =
            new DatabaseMapper<>(
                    ScorImportHistory.class,
                    "SCOR_IMPORT_HISTORY",
                    new DatabaseMapper.Column[] {
                            new DatabaseMapper.IntegerColumn("id", "id", 11),
                            new DatabaseMapper.TimestampColumn("DateStart", "DateStart", 0,
                                    Constants.TIMEZONE_UTC),
                            new DatabaseMapper.TimestampColumn("DateEnd", "DateEnd", 0,
                                    Constants.TIMEZONE_UTC),
                            new DatabaseMapper.IntegerColumn("ImportType", "ImportType", 0),
                            new DatabaseMapper.IntegerColumn("Status", "Status", 0),
                            new DatabaseMapper.IntegerColumn("UserId", "UserId", 0)
                    });

    /**
     * Returns the same static instance on every call.
     */
    public static DatabaseMapper<ScorImportHistory> getMapper() {
        return MAPPER;
    }
}

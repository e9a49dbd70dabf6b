/*
 * Defines the one shared DatabaseMapper linking CpeImportDetails to the scor_import_details table.
 * CpeImportHistoryDetailsDAOImpl hands it to its base class for every read and write it makes.
 */
package com.zenrivio.scor.cpe.db.dao;

import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.scor.common.Constants;
import com.zenrivio.scor.cpe.db.model.CpeImportDetails;

public class CpeImportHistoryDetailsMapper {

    /**
     * Each column name is identical to the property string beside it, so renaming either side
     * means changing both here. The cpeTimeStamp column is built with Constants.TIMEZONE_UTC, so
     * timestamps pass through that zone when mapped.
     */
    public static final DatabaseMapper<CpeImportDetails> MAPPER =
            new DatabaseMapper<>(
                    CpeImportDetails.class,
                    "scor_import_details",
                    new DatabaseMapper.Column[] {
                            new DatabaseMapper.IntegerColumn("id", "id", 11),
                            new DatabaseMapper.IntegerColumn("import_id", "import_id", 0),
                            new DatabaseMapper.StringColumn("cpeFilename", "cpeFilename", 0,
                                    false,
                                    500),
                            new DatabaseMapper.StringColumn("cpeProductName", "cpeProductName", 0,
                                    false,
                                    100),
                            new DatabaseMapper.StringColumn("cpeSchemaVersion", "cpeSchemaVersion",
                                    0,
                                    false, 10),

                            new DatabaseMapper.StringColumn("cpeProductVersion", "cpeProductVersion",
                                    0,
                                    false, 10),
                            new DatabaseMapper.IntegerColumn("cpeCount", "cpeCount", 0),
                            new DatabaseMapper.TimestampColumn("cpeTimeStamp", "cpeTimeStamp", 0,
                                    Constants.TIMEZONE_UTC)
                    });

    /**
     * Returns the static final instance; every caller shares it.
     */
    public static DatabaseMapper<CpeImportDetails> getMapper() {
        return MAPPER;
    }
}

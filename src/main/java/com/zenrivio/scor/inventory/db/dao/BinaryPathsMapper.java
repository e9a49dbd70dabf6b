/*
 * Binds BinaryPath to SCOR_BINARY_PATHS, mapping ID, BINARY_PATH and BINARY_PATH_HASH to id,
 * binaryPath and pathHash; BinaryPathsDAOImpl hands MAPPER to its base class and filters on
 * BINARY_PATH_HASH through it.
 */
package com.zenrivio.scor.inventory.db.dao;

import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.orion.core.db.base.DatabaseMapper.Column;
import com.zenrivio.orion.core.db.base.DatabaseMapper.IntegerColumn;
import com.zenrivio.orion.core.db.base.DatabaseMapper.StringColumn;
import com.zenrivio.scor.inventory.db.model.BinaryPath;

public class BinaryPathsMapper {
    public static final DatabaseMapper<BinaryPath> MAPPER = new DatabaseMapper<BinaryPath>(
            BinaryPath.class, "SCOR_BINARY_PATHS", new Column[] {
                    new IntegerColumn("ID", "id", 9),
                    new StringColumn("BINARY_PATH", "binaryPath", 0),
                    new IntegerColumn("BINARY_PATH_HASH", "pathHash", 0) });
}

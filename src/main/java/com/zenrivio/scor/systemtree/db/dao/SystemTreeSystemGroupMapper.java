/*
 * Maps rows of the EPOBranchNode table to SystemGroup objects: AutoID to autoID, NodeName to
 * systemGroupName and NodeTextPath to systemGroupNodeTextPath. One static mapper is built when the
 * class loads.
 */
package com.zenrivio.scor.systemtree.db.dao;

import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.orion.core.db.base.DatabaseMapper.Column;
import com.zenrivio.orion.core.db.base.DatabaseMapper.IntColumn;
import com.zenrivio.orion.core.db.base.DatabaseMapper.StringColumn;
import com.zenrivio.scor.systemtree.db.model.SystemGroup;

/**
 * This is a mapping table between system group fields and table fields
 *
 */
public class SystemTreeSystemGroupMapper {

    /**
     * Mapper
     */
    private static final DatabaseMapper<SystemGroup> systemGroupMapper =
            new DatabaseMapper<SystemGroup>(
            SystemGroup.class,
            "EPOBranchNode",
            new Column[] {
                new IntColumn("AutoID", "autoID", 9),
                new StringColumn("NodeName", "systemGroupName", 0 , 256),
                new StringColumn("NodeTextPath", "systemGroupNodeTextPath", 0, 2048)
            }
    );

    /**
     * Get mapper
     * @return DatabaseMapper
     */
    public static DatabaseMapper<SystemGroup> getMapper() {
        // Returns that single shared instance; SystemTreeSystemGroupDAOImpl hands it to its base
        // class and reads the table name from it for counting.
        return systemGroupMapper;
    }

}

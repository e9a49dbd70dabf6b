/*
 * Maps rows of the EPOLeafNode table to System objects, reading AutoID, NodeName, AgentGUID, Tags,
 * ParentID and NodeTextPath into the properties named beside them. A single-column join links each
 * leaf row's ParentID to AutoID in EPOBranchNode. The imported model class System shadows
 * java.lang.System everywhere in this file.
 */
package com.zenrivio.scor.systemtree.db.dao;

import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.orion.core.db.base.DatabaseMapper.Column;
import com.zenrivio.orion.core.db.base.DatabaseMapper.IntColumn;
import com.zenrivio.orion.core.db.base.DatabaseMapper.IntegerColumn;
import com.zenrivio.orion.core.db.base.DatabaseMapper.JoinTable;
import com.zenrivio.orion.core.db.base.DatabaseMapper.SingleColumnJoinTable;
import com.zenrivio.orion.core.db.base.DatabaseMapper.StringColumn;
import com.zenrivio.scor.systemtree.db.model.System;

/**
 * This is mapping class between system and table
 *
 */
public class SystemTreeSystemMapper {

    /**
     * Mapper
     */
    private static final DatabaseMapper<System> systemMapper =
            new DatabaseMapper<System>(
            System.class,
            "EPOLeafNode",
            new Column[] {
                new IntColumn("AutoID", "id", 9),
                new StringColumn("NodeName", "systemName", 0 , 256),
                new StringColumn("AgentGUID", "agentGuid", 0 , 256),
                new StringColumn("Tags", "systemTags", 0 , 1024),
                new IntegerColumn("ParentID", "parentID", 0),
                new StringColumn("NodeTextPath", "groupPath", 16)
            },
            new JoinTable[] {
                new SingleColumnJoinTable("EPOLeafNode", "ParentID", "EPOBranchNode", "AutoID")
            }
    );

    /**
     * Get mapper
     * @return DatabaseMapper
     */
    public static DatabaseMapper<System> getMapper() {
        // Returns the one static mapper built at class load, so every caller shares the same
        // column and join definitions.
        return systemMapper;
    }

}

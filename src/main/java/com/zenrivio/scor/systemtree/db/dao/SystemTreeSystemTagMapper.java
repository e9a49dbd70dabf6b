/*
 * Maps the EPOTag table to SystemTag, TagID to tagID and Name to tagName, through one static
 * mapper shared by every caller of getMapper.
 */
package com.zenrivio.scor.systemtree.db.dao;

import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.orion.core.db.base.DatabaseMapper.Column;
import com.zenrivio.orion.core.db.base.DatabaseMapper.IntColumn;
import com.zenrivio.orion.core.db.base.DatabaseMapper.StringColumn;
import com.zenrivio.scor.systemtree.db.model.SystemTag;

/**
 * This is mapping class between EPO system tags and table
 *
 */
public class SystemTreeSystemTagMapper {

    /**
     * Mapper
     */
    private static final DatabaseMapper<SystemTag> systemTagMapper =
            new DatabaseMapper<SystemTag>(
            SystemTag.class,
            "EPOTag",
            new Column[] {
                new IntColumn("TagID", "tagID", 9),
                new StringColumn("Name", "tagName", 0 , 51)
            }
    );

    /**
     * Get mapper
     * @return DatabaseMapper
     */
    public static DatabaseMapper<SystemTag> getMapper() {
        // Returns the same instance on each call; SystemTreeSystemTagDAOImpl passes it to its base
        // class.
        return systemTagMapper;
    }

}

/*
 * Holds the shared DatabaseMapper tying CpeNameTitle to SCOR_CPE_NAME_TITLE. Each row has its own
 * id, an integer cpe_name_id column spelled in lower case here, a title and a language string.
 */
package com.zenrivio.scor.cpe.db.dao;

import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.scor.cpe.db.model.CpeNameTitle;

public class CpeNameTitleMapper
{
    public static final DatabaseMapper<CpeNameTitle> MAPPER = new DatabaseMapper<>(
            CpeNameTitle.class,
            "SCOR_CPE_NAME_TITLE",
            new DatabaseMapper.Column[] {
                    new DatabaseMapper.IntegerColumn("id", "id", 11),
                    new DatabaseMapper.IntegerColumn("cpe_name_id", "cpe_name_id", 0),
                    new DatabaseMapper.StringColumn("title", "title", 0, false, 256),
                    new DatabaseMapper.StringColumn("language", "language", 0, false, 6),

            });

    /**
     * Returns the same static instance on every call.
     */
    public static DatabaseMapper<CpeNameTitle> getMapper()
    {
        return MAPPER;
    }
}

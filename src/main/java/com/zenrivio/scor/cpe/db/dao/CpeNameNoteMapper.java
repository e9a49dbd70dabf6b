/*
 * Holds the shared DatabaseMapper tying CpeNameNote to SCOR_CPE_NAME_NOTE. Each row has its own
 * integer id, an integer cpe_Name_Id column, a note text and a language string.
 */
package com.zenrivio.scor.cpe.db.dao;

import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.scor.cpe.db.model.CpeNameNote;

public class CpeNameNoteMapper
{
    public static final DatabaseMapper<CpeNameNote> MAPPER = new DatabaseMapper<>(
            CpeNameNote.class,
            "SCOR_CPE_NAME_NOTE",
            new DatabaseMapper.Column[] {
                    new DatabaseMapper.IntegerColumn("id", "id", 11),
                    new DatabaseMapper.IntegerColumn("cpe_Name_Id", "cpe_Name_Id", 0),
                    new DatabaseMapper.StringColumn("note", "note", 0, false, 512),
                    new DatabaseMapper.StringColumn("language", "language", 0, false, 6),

            });

    /**
     * Returns the same static instance on every call.
     */
    public static DatabaseMapper<CpeNameNote> getMapper()
    {
        return MAPPER;
    }
}

/*
 * Supplies CpeNameNote data access entirely through the common base implementation, configured
 * with the note mapper.
 */
package com.zenrivio.scor.cpe.db.dao;

import com.zenrivio.scor.common.db.dao.CommonBaseDAOImpl;
import com.zenrivio.scor.cpe.db.model.CpeNameNote;

public class CpeNameNoteDAOImpl extends CommonBaseDAOImpl< CpeNameNote> implements CpeNameNoteDAO {


    public CpeNameNoteDAOImpl() {
        // Each instance receives the same shared note mapper.
        super(CpeNameNoteMapper.getMapper());
    }
}

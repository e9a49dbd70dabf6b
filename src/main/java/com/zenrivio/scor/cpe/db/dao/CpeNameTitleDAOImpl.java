/*
 * Supplies CpeNameTitle data access entirely through the common base implementation, configured
 * with the title mapper.
 */
package com.zenrivio.scor.cpe.db.dao;

import com.zenrivio.scor.common.db.dao.CommonBaseDAOImpl;
import com.zenrivio.scor.cpe.db.model.CpeNameTitle;

public class CpeNameTitleDAOImpl extends CommonBaseDAOImpl< CpeNameTitle> implements CpeNameTitleDAO {

    public CpeNameTitleDAOImpl() {
        // Each instance receives the same shared title mapper.
        super(CpeNameTitleMapper.getMapper());
    }
}

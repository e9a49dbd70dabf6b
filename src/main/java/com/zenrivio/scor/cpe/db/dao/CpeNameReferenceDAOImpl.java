/*
 * Supplies CpeNameReference data access entirely through the common base implementation,
 * configured with the reference mapper.
 */
package com.zenrivio.scor.cpe.db.dao;

import com.zenrivio.scor.common.db.dao.CommonBaseDAOImpl;
import com.zenrivio.scor.cpe.db.model.CpeNameReference;

public class CpeNameReferenceDAOImpl extends CommonBaseDAOImpl< CpeNameReference> implements CpeNameReferenceDAO {

    public CpeNameReferenceDAOImpl() {
        // Each instance receives the same shared reference mapper.
        super(CpeNameReferenceMapper.getMapper());
    }
}

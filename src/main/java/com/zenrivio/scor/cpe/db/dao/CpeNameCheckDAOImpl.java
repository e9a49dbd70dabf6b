/*
 * Implements CpeNameCheck access purely through base-class methods, configured by the constructor
 * with CpeNameCheckMapper's shared mapper.
 */
package com.zenrivio.scor.cpe.db.dao;

import com.zenrivio.scor.common.db.dao.CommonBaseDAOImpl;
import com.zenrivio.scor.cpe.db.model.CpeNameCheck;

public class CpeNameCheckDAOImpl extends CommonBaseDAOImpl<CpeNameCheck>
        implements CpeNameCheckDAO {

    public CpeNameCheckDAOImpl() {
        super(CpeNameCheckMapper.getMapper());
    }

}

/*
 * Implements ScorImportHistory access entirely through inherited base-class methods, which the
 * constructor configures with CpeImportHistoryMapper's shared mapper.
 */
package com.zenrivio.scor.cpe.db.dao;

import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.db.dao.CommonBaseDAOImpl;
import com.zenrivio.scor.cpe.db.model.ScorImportHistory;

import org.apache.log4j.Logger;

public class CpeImportHistoryDAOImpl extends CommonBaseDAOImpl<ScorImportHistory> implements CpeImportHistoryDAO {

    private static final Logger logger = SCLogger.getLogger();

    public CpeImportHistoryDAOImpl() {
        super(CpeImportHistoryMapper.getMapper());
    }

}

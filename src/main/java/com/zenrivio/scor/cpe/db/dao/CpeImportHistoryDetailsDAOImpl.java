/*
 * Implements CpeImportDetails access entirely through inherited base-class methods. The
 * constructor supplies CpeImportHistoryDetailsMapper's shared mapper, binding them to the
 * scor_import_details table.
 */
package com.zenrivio.scor.cpe.db.dao;

import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.db.dao.CommonBaseDAOImpl;
import com.zenrivio.scor.cpe.db.model.CpeImportDetails;

import org.apache.log4j.Logger;

public class CpeImportHistoryDetailsDAOImpl extends CommonBaseDAOImpl<CpeImportDetails>
        implements CpeImportHistoryDetailsDAO {

    private static final Logger logger = SCLogger.getLogger();

    public CpeImportHistoryDetailsDAOImpl() {
        super(CpeImportHistoryDetailsMapper.getMapper());
    }

}

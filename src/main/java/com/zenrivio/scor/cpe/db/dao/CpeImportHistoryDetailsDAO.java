/*
 * Data-access contract for CpeImportDetails, relying only on the inherited base operations.
 */
package com.zenrivio.scor.cpe.db.dao;

import com.zenrivio.scor.common.db.dao.CommonBaseDAO;
import com.zenrivio.scor.cpe.db.model.CpeImportDetails;

public interface CpeImportHistoryDetailsDAO extends CommonBaseDAO<CpeImportDetails> {

}

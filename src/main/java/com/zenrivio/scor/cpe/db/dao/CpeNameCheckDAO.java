/*
 * Data-access contract for CpeNameCheck, using only inherited base operations.
 */
package com.zenrivio.scor.cpe.db.dao;

import com.zenrivio.scor.common.db.dao.CommonBaseDAO;
import com.zenrivio.scor.cpe.db.model.CpeNameCheck;

public interface CpeNameCheckDAO extends CommonBaseDAO<CpeNameCheck> {

}

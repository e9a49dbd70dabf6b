/*
 * Declares the data access type for CpeNameReference, with every operation inherited from the
 * common base DAO.
 */
package com.zenrivio.scor.cpe.db.dao;

import com.zenrivio.scor.common.db.dao.CommonBaseDAO;
import com.zenrivio.scor.cpe.db.model.CpeNameReference;

public interface CpeNameReferenceDAO extends CommonBaseDAO < CpeNameReference> {
}

/*
 * Declares the data access type for CpeNameNote, with every operation inherited from the common
 * base DAO.
 */
package com.zenrivio.scor.cpe.db.dao;

import com.zenrivio.scor.common.db.dao.CommonBaseDAO;
import com.zenrivio.scor.cpe.db.model.CpeNameNote;

public interface CpeNameNoteDAO  extends CommonBaseDAO<CpeNameNote>{
}

/*
 * Adds two Diagnostic lookups to the shared base DAO operations.
 */
package com.zenrivio.scor.diag.db.dao;

import com.zenrivio.scor.common.db.dao.CommonBaseDAO;
import com.zenrivio.scor.diag.db.model.Diagnostic;

import java.util.List;

public interface DiagnosticDAO extends CommonBaseDAO<Diagnostic> {

		List<Diagnostic> getUpdaters();

		List<Diagnostic> getAttr();

}

/*
 * Implements the diag lookups as SQL Server queries on SCOR_DIAG, reading rows through the shared
 * DiagnosticMapper that the constructor hands to the base class. Both queries number matching rows
 * by CREATED_DT, newest first. They keep at most 100 rows of one type whose RESTRICTED value is
 * 'FALSE' and that were created in the last day. A SQLException is logged and rethrown in the form
 * JDBCExceptionHandler converts it to.
 */
package com.zenrivio.scor.diag.db.dao;

import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.db.dao.CommonBaseDAOImpl;
import com.zenrivio.scor.diag.db.model.Diagnostic;
import com.zenrivio.scor.exception.JDBCExceptionHandler;

import java.sql.SQLException;
import java.util.List;

import org.apache.log4j.Logger;

public class DiagnosticDAOImpl extends CommonBaseDAOImpl<Diagnostic> implements DiagnosticDAO {

	private static final Logger logger = SCLogger.getLogger();
	// columns selected by the diag queries
	public static final String DIAG_COLS = String.format("%s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s", "ID","CREATED_DT","SYSTEM_NAME","AGENTGUID","DIAG_TYPE","BINARY_NAME", "PARENT","TAG","RESTRICTED","EXISTING_RULE","MANGLING_BYPASS","CASP_BYPASS","DEP_BYPASS");

	/**
	 * Package-private; supplies the shared mapper. DIAG_COLS lists the same 13 columns in the same
	 * order as that mapper, so the selected rows can be mapped.
	 */
	DiagnosticDAOImpl() {
		super(DiagnosticMapper.getMapper());
	}

	/**
	 * UPPER lets DIAG_TYPE match regardless of case, e.g. 'attr' or 'Attr'; GETDATE() -1 is the
	 * current time minus one day.
	 */
	@Override
	public List<Diagnostic> getAttr() {

		try {
			return getMapper().getByQuery(getConnection(), 
										  "select " + DIAG_COLS + " from (SELECT row_number() OVER (ORDER BY CREATED_DT DESC)" + 
											" AS rownum, * FROM dbo."+"SCOR_DIAG" +
									        " where UPPER(DIAG_TYPE) = 'ATTR' and "+ 
					                        " RESTRICTED = 'FALSE' and CREATED_DT > GETDATE() -1"+") AS diagWithRows WHERE rownum <= 100");		
		} catch (SQLException ex) {
			logger.error("Error while retrieving diag attrs ", ex); 	
			throw JDBCExceptionHandler.convertToScorException(ex);
		}
	}

	/**
	 * Same query as getAttr, but for the UPDATER type.
	 */
	@Override
	public List<Diagnostic> getUpdaters() {

		try {
			return getMapper().getByQuery(getConnection(), 
										  "select " + DIAG_COLS + " from (SELECT row_number() OVER (ORDER BY CREATED_DT DESC)" + 
					                        " AS rownum, * FROM dbo."+"SCOR_DIAG" +
											" where UPPER(DIAG_TYPE) = 'UPDATER' and "+
					                        " RESTRICTED = 'FALSE' and CREATED_DT > GETDATE() -1"+") " +
											" AS diagWithRows WHERE rownum <= 100");
		} catch (SQLException ex) {
			logger.error("Error while retrieving diag updaters", ex); 	
			throw JDBCExceptionHandler.convertToScorException(ex);
		}
	}
}

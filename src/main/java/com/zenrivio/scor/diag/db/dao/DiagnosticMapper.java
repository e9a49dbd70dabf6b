/*
 * Holds one DatabaseMapper that binds SCOR_DIAG columns to Diagnostic properties;
 * DiagnosticDAOImpl gets it through getMapper. Each entry pairs a column name with a property
 * name. CREATED_DT is read as a timestamp with the UTC time-zone constant.
 */
package com.zenrivio.scor.diag.db.dao;

import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.scor.common.Constants;
import com.zenrivio.scor.diag.db.model.Diagnostic;

public class DiagnosticMapper {


	/**
	 * The column order matches DIAG_COLS in DiagnosticDAOImpl, so a column added or removed here
	 * must be changed there too.
	 */
	public static final DatabaseMapper<Diagnostic> diagnosticMapper = new DatabaseMapper<Diagnostic>(Diagnostic.class, 
																									 "SCOR_DIAG",
			new DatabaseMapper.Column[] { 
						new DatabaseMapper.IntColumn("ID", "id",   9),
	                    new DatabaseMapper.TimestampColumn("CREATED_DT", "dateTime", 0, Constants.TIMEZONE_UTC),
						new DatabaseMapper.StringColumn("SYSTEM_NAME", "systemName", 0, 1024),
						new DatabaseMapper.StringColumn("AGENTGUID", "agentGUID", 0, 1024),
						new DatabaseMapper.StringColumn("DIAG_TYPE", "type", 0, 50),
						new DatabaseMapper.StringColumn("BINARY_NAME", "binaryName", 0, 1024),
						new DatabaseMapper.StringColumn("PARENT", "parent", 0, 1024),
						new DatabaseMapper.StringColumn("TAG", "tag", 0, 1024),
						new DatabaseMapper.StringColumn("RESTRICTED", "restricted", 0, 10),
						new DatabaseMapper.StringColumn("EXISTING_RULE", "existingRule", 0, 1024),
						new DatabaseMapper.StringColumn("MANGLING_BYPASS", "manglingBypass", 0, 10),
						new DatabaseMapper.StringColumn("CASP_BYPASS", "caspBypass", 0, 10),
						new DatabaseMapper.StringColumn("DEP_BYPASS", "depBypass", 0, 10)		
						
					});
	
	/**
	 * Returns the same shared instance on every call.
	 */
	public static DatabaseMapper<Diagnostic> getMapper() {
		return diagnosticMapper;
	}
}

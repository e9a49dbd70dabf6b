/*
 * Changes the APPROVAL_TAG column of SCOR_SA_REQUEST to nvarchar(256) NOT NULL using SQL Server
 * statements run in a fixed order on the migration connection. The order is: drop the unique
 * constraint, alter the column, re-add the constraint, then commit. The drop must come first
 * because SQL Server refuses to alter a column that a unique constraint depends on. Any
 * SQLException rolls the connection back and returns false.
 */
package com.zenrivio.scor.migration.work.r701;

import com.zenrivio.orion.core.db.base.DatabaseUtil;
import com.zenrivio.scor.common.ScorDatabaseUtils;
import com.zenrivio.scor.migration.work.MigrationWorkBase;

import java.sql.SQLException;

import org.apache.log4j.Logger;

public class MigrationApprovalTagInSelfApprovalRequest extends MigrationWorkBase {

	private static final Logger logger = Logger.getLogger(MigrationApprovalTagInSelfApprovalRequest.class);


	@Override
	public boolean isExecutionAllowed() {
		return true;
	}

	@Override
	public boolean doWork() {
		boolean ret = true;

		logger.debug("Starting migration of approval_tag data of SCOR_SA_REQUEST_TABLE");

		String dropConstraintsQuery= "ALTER TABLE SCOR_SA_REQUEST DROP CONSTRAINT UC_SCOR_AGENTGUID_APPROVAL_TAG";
		// Fails with SQLException if any existing row holds a null APPROVAL_TAG, which leads to
		// the rollback below.
		String alterColumnQuery = "ALTER TABLE SCOR_SA_REQUEST ALTER COLUMN [APPROVAL_TAG] nvarchar(256) NOT NULL";
		// The re-added constraint is unique on the agent and APPROVAL_TAG together.
		String addConstraintsQuery = "ALTER TABLE SCOR_SA_REQUEST ADD CONSTRAINT UC_SCOR_AGENTGUID_APPROVAL_TAG UNIQUE (AGENTGUID, APPROVAL_TAG)";

		// Re-adding the constraint also fails if existing rows share an AGENTGUID and APPROVAL_TAG
		// pair. In that case the whole sequence is rolled back.
		try {
			//drop unique constraints on approval_tag
			ScorDatabaseUtils.executeQuery(getConnection(), dropConstraintsQuery);
			logger.debug("dropped unique constraints on approval_tag column of SCOR_SA_REQUEST table");

			ScorDatabaseUtils.executeQuery(getConnection(), alterColumnQuery);
			logger.debug("performed alter approval_tag column to nvarchar of SCOR_SA_REQUEST table");

			//add unique constraints
			ScorDatabaseUtils.executeQuery(getConnection(), addConstraintsQuery);
			logger.debug("added unique constraints on approval_tag column of SCOR_SA_REQUEST table");
			
			ScorDatabaseUtils.commitConnection(getConnection());
		} catch (SQLException e) {
			// Only SQLException is caught here; any other exception propagates without this
			// rollback.
			DatabaseUtil.rollback(getConnection());
			ret = false;
			logger.error("Error in migration of approval_tag data of SCOR_SA_REQUEST_TABLE", e);
		}

		return ret;

	}

	@Override
	protected boolean getShouldWaitForRuleGroupSync() {
		return false;
	}

}

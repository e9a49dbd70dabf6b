/*
 * Deletes binary records whose BINARY_SHA1 is malformed, together with the SCOR_SA_REQUEST and
 * SCOR_SA_GROUPED_REQUEST rows that point to them. A checksum counts as malformed when its length
 * is not 40 or it contains any character outside 0-9, a-f and A-F. The three deletes share one
 * subquery and run in a fixed order, then the connection is committed.
 */
package com.zenrivio.scor.migration.work.r700;

import com.zenrivio.scor.common.ScorDatabaseUtils;
import com.zenrivio.scor.migration.work.MigrationWorkBase;

import java.sql.SQLException;

import org.apache.log4j.Logger;

public class SAChecksumMigration extends MigrationWorkBase {
    private static final Logger logger = Logger.getLogger(SAToReputationMigration.class);

    @Override
    public boolean isExecutionAllowed() {
        return true;
    }

    @Override
    public boolean getShouldWaitForRuleGroupSync() {
        return false;
    }

    @Override
    public boolean doWork() {
        logger.debug("Starting deletion of invalid checksum from Policy Discovery Tables");

        // The bracket-class LIKE pattern matches any value with at least one non-hex character.
        // For example, a 39-character value matches, and so does a 40-character value containing
        // 'g'.
        String autoIdQuery = "select AUTO_ID from SCOR_COMMON_BINARY_INFO where len(SCOR_COMMON_BINARY_INFO.BINARY_SHA1)<>40 or SCOR_COMMON_BINARY_INFO.BINARY_SHA1  LIKE '%[^a-fA-F0-9]%'";

        // The subquery is embedded in every delete and evaluated each time. The binary info rows
        // must therefore be deleted last, or the two request deletes would find no ids to match.
        String deleteQueryForSARequest = "delete from SCOR_SA_REQUEST where BINARY_INFO_ID in (" + autoIdQuery + ")";

        String deleteQueryForSAGroupRequest = "delete from SCOR_SA_GROUPED_REQUEST where BINARY_INFO_ID in (" + autoIdQuery + ")";

        String deleteQueryForCommonBinaryInfo = "delete from SCOR_COMMON_BINARY_INFO where SCOR_COMMON_BINARY_INFO.AUTO_ID in (" + autoIdQuery + ")";

        try {

            int saRequestRowsDeleted = ScorDatabaseUtils.executeUpdateQuery(getConnection(),deleteQueryForSARequest);
            logger.debug(saRequestRowsDeleted+" rows deleted from SelfApprovalRequest");
            int saGroupRequestRowsDeleted = ScorDatabaseUtils.executeUpdateQuery(getConnection(),deleteQueryForSAGroupRequest);
            logger.debug(saGroupRequestRowsDeleted+" rows deleted from SelfApprovalGroupRequest");
            int binaryInfoRowsDeleted = ScorDatabaseUtils.executeUpdateQuery(getConnection(),deleteQueryForCommonBinaryInfo);
            logger.debug(binaryInfoRowsDeleted+" rows deleted from CommonBinaryInfo");
            logger.debug("completed deletion of invalid checksum from Policy Discovery Tables");
        } catch (SQLException e) {
            logger.error("Error in deletion of invalid checksum from Policy Discovery Tables", e);
        } finally {
            // The commit sits in finally, so it also runs after an SQLException. Deletes that
            // finished before the failure are kept, and doWork returns true either way.
            ScorDatabaseUtils.commitConnection(getConnection());
        }

        return true;
    }
}

/*
 * Moves publisher data out of SCOR_SA_PUBLISHERS into the certificate tables through an injected
 * helper. It then drops that table and the ISSUED_TO column of SCOR_SA_GROUPED_REQUEST. If the
 * table is already absent, the work counts as done and doWork returns true without doing anything.
 * Dropping happens only after the helper reports success, so a failed or incomplete copy keeps the
 * source data and makes doWork return false.
 */
package com.zenrivio.scor.migration.work.r700;

import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorDatabaseUtils;
import com.zenrivio.scor.migration.work.MigrationWorkBase;

import java.sql.SQLException;

import org.apache.log4j.Logger;

public class SAPublishersToCommonCertMigration extends MigrationWorkBase {
    private static final Logger logger = SCLogger.getLogger();
    /**
     * Column removed from SCOR_SA_GROUPED_REQUEST once the publishers have been moved.
     */
    public static final String COL_PUBLISHER = "ISSUED_TO";
    /**
     * Injected through the setter; it must be set before doWork reaches the copy step.
     */
    private SAPublishersToCommonCertMigrationHelper saPublishersToCommonCertMigrationHelper;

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
        logger.info("Starting migration of publishers from Self Approval table to Certificate");
        if(!isTableExist("SCOR_SA_PUBLISHERS")){
            logger.debug("Migration is already done.");
            return true;
        }
        boolean saPubsMigrationComplete = migrateSaPubsToCertTables();
        //Keep the publishers table when its migration did not complete.
        if(!saPubsMigrationComplete){
            logger.info("Migration of publishers is not completed hence not dropping index and SCOR_SA_PUBLISHERS table");
            return false;
         }

        checkAndDropTable("SCOR_SA_PUBLISHERS");
        // The table drop is committed before the column drop begins, so the two are committed
        // separately.
        ScorDatabaseUtils.commitConnection(getConnection());

        //Drop the column
        checkAndDropColumnFrom("SCOR_SA_GROUPED_REQUEST", COL_PUBLISHER);
        ScorDatabaseUtils.commitConnection(getConnection());
        logger.info("Completed migration of publishers from Self Approval table to Certificate");
        return true;
    }

    /**
     * Returns false both when the helper reports an incomplete copy and when it throws
     * SQLException. In either case doWork keeps the SCOR_SA_PUBLISHERS table.
     */
    private boolean migrateSaPubsToCertTables() {
        boolean saPubsMigrationComplete = false;

        try {
            saPubsMigrationComplete = getSaPublishersToCommonCertMigrationHelper().performMigrationOfCertsToNewTables(getConnection());
        } catch (SQLException e) {
            logger.debug("SA Publishers migration is failed with exception", e);
        }
        return saPubsMigrationComplete;
    }

    public SAPublishersToCommonCertMigrationHelper getSaPublishersToCommonCertMigrationHelper() {
        return saPublishersToCommonCertMigrationHelper;
    }

    public void setSaPublishersToCommonCertMigrationHelper(SAPublishersToCommonCertMigrationHelper saPublishersToCommonCertMigrationHelper) {
        this.saPublishersToCommonCertMigrationHelper = saPublishersToCommonCertMigrationHelper;
    }
}

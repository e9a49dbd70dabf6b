/*
 * Applies a fixed series of query transformations through the query service, all under one
 * migration identifier. First, each ReplaceColumn in the injected map is applied, one per entry.
 * Then four trust-level transformations run in a set order: cloud and custom trust level in the
 * inventory binaries view, custom trust level in the common binaries info table, and custom trust
 * level in audit reports. Every collaborator arrives through a setter. A QueryServiceException
 * from any step is logged, skips the remaining steps and returns false; steps already applied are
 * not undone here.
 */
package com.zenrivio.scor.migration.work.r700;

import com.zenrivio.orion.core.query.OrionQueryService;
import com.zenrivio.orion.core.query.QueryServiceException;
import com.zenrivio.orion.core.query.migrate.QueryTransformation;
import com.zenrivio.orion.core.query.migrate.ReplaceColumn;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.migration.work.MigrationWorkBase;

import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Migrate the squid columns found inside the queries or query templates.
 *
 */
public class MigrateCustomQueriesbasedOnSquid extends MigrationWorkBase
{
    private static final Logger logger = SCLogger.getLogger();
    /**
     * Keys serve only for logging. Each value is cast to QueryTransformation when applied, and a
     * failing cast would not be caught by the QueryServiceException handler.
     */
    private Map<String, ReplaceColumn> replaceColumns;
    /**
     * Passed unchanged to every migrate call.
     */
    private static final String MIGRATION_IDENTIFIER = "migrateScorQueries";
    private OrionQueryService orionQueryService;
    /**
     * Four separately configured instances of one type, each passed as the transformation to its
     * own migrate call.
     */
    private MigrateQueriesContainingTrustLevelColumn migrateQueriesContainingCloudTrustLevel;
    private MigrateQueriesContainingTrustLevelColumn migrateQueriesContainingInvCustomTrustLevel;
    private MigrateQueriesContainingTrustLevelColumn migrateQueriesContainingPDCustomTrustLevel;
    private MigrateQueriesContainingTrustLevelColumn migrateAuditReportCustomTrustLevel;

    @Override
    public boolean isExecutionAllowed()
    {
        return true;
    }

    @Override
    public boolean getShouldWaitForRuleGroupSync()
    {
        return false;
    }

    @Override
    public boolean doWork()
    {
        try
        {
            /*
             * Step1: Generic replacement of columns inside query template list
             */
            for (Map.Entry<String, ReplaceColumn> entry : this.getReplaceColumns().entrySet())
            {
                logger.info("Replacing columns for key : " + entry.getKey());
                this.getOrionQueryService().migrate(getUser(), MIGRATION_IDENTIFIER, (QueryTransformation) entry.getValue());
            }

            /*
             * Handling of cloud_trust_level column
             */
            logger.info("Migrating " + "CLOUD_TRUST_LEVEL" + " column in " + "SCOR_VW_INV_BINARIES");
            // Runs after the generic replacements, so it sees queries those replacements already
            // rewrote.
            this.getOrionQueryService()
                    .migrate(getUser(), MIGRATION_IDENTIFIER, this.getMigrateQueriesContainingCloudTrustLevel());
            /*
             * Handling of custom_trust_level from inventory table
             */
            logger.info("Migrating " + "CUSTOM_TRUST_LEVEL" + " column in " + "SCOR_VW_INV_BINARIES");
            this.getOrionQueryService()
                    .migrate(getUser(), MIGRATION_IDENTIFIER, this.getMigrateQueriesContainingInvCustomTrustLevel());
            /*
             * Handling of custom_trust_level from product table
             */
            logger.info("Migrating " + "CUSTOM_TRUST_LEVEL" + " column in " + "SCOR_COMMON_BINARIES_INFO");
            this.getOrionQueryService()
                    .migrate(getUser(), MIGRATION_IDENTIFIER, this.getMigrateQueriesContainingPDCustomTrustLevel());

            /*
             * Handling of custom_trust_level in audit report
             */
            logger.info("Migrating " + "CUSTOM_TRUST_LEVEL" + " column in " + "Audit Report");
            this.getOrionQueryService().migrate(getUser(), MIGRATION_IDENTIFIER,
                    this.getMigrateAuditReportCustomTrustLevel());
        }
        catch (QueryServiceException e)
        {
            // Only QueryServiceException is caught; any other exception propagates out of doWork.
            logger.error("error", e);
            return false;
        }

        // Reports success only when every transformation completed.
        return true;
    }

    public OrionQueryService getOrionQueryService()
    {
        return orionQueryService;
    }

    public void setOrionQueryService(OrionQueryService orionQueryService)
    {
        this.orionQueryService = orionQueryService;
    }

    public MigrateQueriesContainingTrustLevelColumn getMigrateQueriesContainingCloudTrustLevel()
    {
        return migrateQueriesContainingCloudTrustLevel;
    }

    public void setMigrateQueriesContainingCloudTrustLevel(
            MigrateQueriesContainingTrustLevelColumn migrateQueriesContainingCloudTrustLevel)
    {
        this.migrateQueriesContainingCloudTrustLevel = migrateQueriesContainingCloudTrustLevel;
    }

    public Map<String, ReplaceColumn> getReplaceColumns()
    {
        return replaceColumns;
    }

    /**
     * The map is stored as given, so it is read only when doWork runs.
     */
    public void setReplaceColumns(
            Map<String, ReplaceColumn> replaceColumns)
    {
        this.replaceColumns = replaceColumns;
    }

    public MigrateQueriesContainingTrustLevelColumn getMigrateQueriesContainingInvCustomTrustLevel()
    {
        return migrateQueriesContainingInvCustomTrustLevel;
    }

    public void setMigrateQueriesContainingInvCustomTrustLevel(
            MigrateQueriesContainingTrustLevelColumn migrateQueriesContainingInvCustomTrustLevel)
    {
        this.migrateQueriesContainingInvCustomTrustLevel = migrateQueriesContainingInvCustomTrustLevel;
    }

    public MigrateQueriesContainingTrustLevelColumn getMigrateQueriesContainingPDCustomTrustLevel()
    {
        return migrateQueriesContainingPDCustomTrustLevel;
    }

    public void setMigrateQueriesContainingPDCustomTrustLevel(
            MigrateQueriesContainingTrustLevelColumn migrateQueriesContainingPDCustomTrustLevel)
    {
        this.migrateQueriesContainingPDCustomTrustLevel = migrateQueriesContainingPDCustomTrustLevel;
    }

    public MigrateQueriesContainingTrustLevelColumn getMigrateAuditReportCustomTrustLevel()
    {
        return migrateAuditReportCustomTrustLevel;
    }

    public void setMigrateAuditReportCustomTrustLevel(
            MigrateQueriesContainingTrustLevelColumn migrateAuditReportCustomTrustLevel)
    {
        this.migrateAuditReportCustomTrustLevel = migrateAuditReportCustomTrustLevel;
    }

}

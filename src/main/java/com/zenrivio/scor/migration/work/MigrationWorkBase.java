package com.zenrivio.scor.migration.work;

import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.auth.UserLoader;
import com.zenrivio.orion.core.cmd.SchedulableLogger;
import com.zenrivio.orion.core.db.base.DatabaseUtil;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorDatabaseUtils;
import com.zenrivio.scor.common.db.ScorConnectionFactory;
import com.zenrivio.scor.config.ConfigLoader;
import com.zenrivio.scor.config.ScorConfig;
import com.zenrivio.scor.exception.JDBCExceptionHandler;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Locale;

import org.apache.log4j.Logger;

/**
 * Defines all MigrationWork methods.
 */
public abstract class MigrationWorkBase implements MigrationWork {
    private static final Logger logger = SCLogger.getLogger();
    private String displayKey;
    private Resource resource;
    private SchedulableLogger taskLogger;
    private Locale locale;
    private OrionUser user;
    private UserLoader userLoader;
    private ScorConnectionFactory scorConnectionFactory;
    private Connection connection;
    private ConfigLoader configLoader;
    private static final int MILLISECONDS_IN_TEN_MINUTES = 600000;
    private static final int WAITING_INTERVAL_IN_MILLISECONDS = 2000;

    /**
     * @return UserLoader object
     */
    public UserLoader getUserLoader() {
        return userLoader;
    }
    public void setUserLoader(UserLoader userLoader) {
        this.userLoader = userLoader;
    }

    /**
     * method to determine if rule group sync should have been completed
     * before executing migration task
     * @return <code>true</code> Indicating rule group announcement is required
     *         false, otherwise
     */
    protected abstract boolean getShouldWaitForRuleGroupSync();

    /**
     * Waits until Rule Group sync completes in the background
     * or until configured max time of milliseconds is lapsed
     * @return true by default if rule group announcement is not required or
     *         if rule group sync is completed; false, otherwise
     */
    @Override
    public boolean waitForRuleGroupSync() {
        if (!this.getShouldWaitForRuleGroupSync()) {
            return true;
        }

        // The retry count is the configured total wait divided by the 2000 ms poll interval, so a
        // configured 86400000 ms gives 43200 polls. A configured value below 2000 gives zero polls
        // and goes straight to the final check.
        int maxRetries = ScorConfig.ruleGroupMigrationRetrialIntervalInMilliseconds.get()/WAITING_INTERVAL_IN_MILLISECONDS;
        long numOfRetries = 0;
        long lastLoggingTimeInMilliseconds = 0;

        while (numOfRetries < maxRetries) {

            ++numOfRetries;
            // The flag is re-read from the config loader on every poll, so a background sync that
            // sets it is seen within one interval. A missing or non-"true" value counts as not
            // completed.
            String isRuleGroupSyncCompleted = this.getConfigLoader().getConfigParamFor("isRuleGroupSyncCompleted").getValue();
            if (!Boolean.valueOf(isRuleGroupSyncCompleted)) {
                try {
                    Thread.sleep(WAITING_INTERVAL_IN_MILLISECONDS);
                    // This is the elapsed wait time so far, worked out from the poll count rather
                    // than the clock. After the 300th poll it is 600000 ms, which triggers the
                    // first warning.
                    long waitingInterwalBetweenLogging = numOfRetries * WAITING_INTERVAL_IN_MILLISECONDS;
                    // The warning is logged at most once per ten minutes of waiting, so a long
                    // wait does not flood the log with one line per poll.
                    if (waitingInterwalBetweenLogging >= (lastLoggingTimeInMilliseconds + MILLISECONDS_IN_TEN_MINUTES)) {
                        logger.warn("Rule group sync task is running. Waiting for Rule group sync task to finish");
                        lastLoggingTimeInMilliseconds = waitingInterwalBetweenLogging;
                    }
                } catch (InterruptedException e) {
                    logger.error("Migration Task got interupted in wait.", e);
                }
            } else {
                logger.warn("Rule group sync task is finished, hence, resuming migration work");
                break;
            }
        }
        // Before returning true, need to check whether or not synk task is completed to by-pass migration task.
        // otherwise all other migration tasks might start executing default/flush-cache without actually waiting
        // for rule group migration to be over.
        if (numOfRetries >= maxRetries) {
            String isRuleGroupSyncCompleted = this.getConfigLoader().getConfigParamFor("isRuleGroupSyncCompleted").getValue();
            if (!Boolean.valueOf(isRuleGroupSyncCompleted)) {
                logger.warn("Waited for one day. Rule sync is not completed yet, hence, failing the migration task. Try to execute the migration task after some time.");
                return false;
            }
        }
        return true;
    }

    @Override
    public void setTaskLogger(SchedulableLogger taskLogger) {
        this.taskLogger = taskLogger;
    }

    @Override
    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    @Override
    public String getName() {
        return this.getResource().getString(this.displayKey, this.getLocale());
    }

    @Override
    public void setUser(OrionUser user) {
        this.user = user;
    }

    public Connection getConnection() {
        // An explicitly set connection takes precedence. Otherwise each call asks the factory for
        // its current connection, so repeated calls may differ if the factory's current connection
        // changes.
        if (connection == null) {
            return scorConnectionFactory.getCurrentConnection();
        } else {
            return connection;
        }
    }

    public Locale getLocale() {
        return this.locale;
    }
    public SchedulableLogger getTaskLogger() {
        return this.taskLogger;
    }
    public Resource getResource() {
        return this.resource;
    }
    public void setResource(Resource resource) {
        this.resource = resource;
    }
    public String getDisplayKey() {
        return this.displayKey;
    }
    public void setDisplayKey(String displayKey) {
        this.displayKey = displayKey;
    }
    public OrionUser getUser() {
        return this.user;
    }

    public void setConnection(Connection connection) {
        this.connection = connection;
    }

    public void setScorConnectionFactory(ScorConnectionFactory scorConnectionFactory) {
        this.scorConnectionFactory = scorConnectionFactory;
    }

    public ScorConnectionFactory getScorConnectionFactory() {
        return this.scorConnectionFactory;
    }

    public void setConfigLoader(ConfigLoader configLoader) {
        this.configLoader = configLoader;
    }

    public ConfigLoader getConfigLoader() {
        return this.configLoader;
    }

    /**
     * Checks existence of table in database for the given name
     *
     * @param tableName
     *            name of the table
     * @return boolean True/False
     */
    @SuppressFBWarnings("SQL_PREPARED_STATEMENT_GENERATED_FROM_NONCONSTANT_STRING")
    public boolean isTableExist(String tableName) {
        int doesExist = 0;

        // The table name is concatenated into the SQL text, so callers must pass a fixed, known
        // name without quotes.
        String query = "if(dbo.SCOR_CHECK_TABLE_EXISTS ('" + tableName + "') = 1) select 1 else select 0";
        try {
            // Only a result of exactly 1 counts as existing; any other value is treated as absent.
            doesExist = ScorDatabaseUtils.getIntResult(getConnection(),query);
        }
        catch (SQLException e) {
            logger.error("Error checking existence of "+ tableName+" table", e);
            throw JDBCExceptionHandler.convertToScorException(e);
        }

        if (doesExist == 1) {
            return true;
        } else {
            logger.debug("This table is deleted - " + tableName);
            return false;
        }
    }


    @SuppressFBWarnings("SQL_PREPARED_STATEMENT_GENERATED_FROM_NONCONSTANT_STRING")
    public boolean isIndexExistOnTable(String tableName, String indexName) {
        int doesExist = 0;

        // The index name is concatenated into the SQL text unquoted and the table name is wrapped
        // in brackets, so both must be fixed, known identifiers.
        String query = "SELECT [dbo].[SCOR_CHECK_INDEX_EXISTS_IN_TABLE] ('" + indexName + "', '[" + tableName + "]')";
        try {
            doesExist = ScorDatabaseUtils.getIntResult(getConnection(),query);
        }
        catch (SQLException e) {
            logger.error("Error checking existence of "+ indexName+" index", e);
            throw JDBCExceptionHandler.convertToScorException(e);
        }

        if (doesExist == 1) {
            logger.debug("Old index " + indexName + " exists.");
            return true;
        } else {
            logger.debug("Old index " + indexName + " does not exist.");
            return false;
        }
    }


    /**
     * Method to check & drop a table. The existence of the table is checked
     * first; if the table is present in the database, it is dropped using
     * the SCOR_DROP_TABLE procedure.
     *
     * @param tableName
     *            table name
     */
    public void checkAndDropTable(String tableName) {

        logger.debug("Dropping table " + tableName);
        if (isTableExist(tableName)) {
            logger.debug("Found table " + tableName + " in DB");
            // The drop runs only after the existence check, so dropping an absent table just logs
            // and returns.
            String sqlQueryCheckAndDropCol = "dbo.SCOR_DROP_TABLE [" + tableName + "];";
            try {
                execute(sqlQueryCheckAndDropCol);
            } catch (SQLException e) {
                logger.error("Error checking existence of old index in " + tableName, e);
                throw JDBCExceptionHandler.convertToScorException(e);
            }
            logger.debug("Successfully dropped table " + tableName);
        } else {
            logger.debug("Not found table " + tableName + " in DB");
        }
    }

    /**
     * Each statement is committed straight away, so a later failure in the same work cannot roll
     * back earlier drops.
     */
    public void execute(String query) throws SQLException{
        DatabaseUtil.executeUpdate(getConnection(), query);
        ScorDatabaseUtils.commitConnection(getConnection());
    }
    /**
     * Method to check & drop an index. The existence of the index on the
     * table is checked first; if the index is present, it is dropped using
     * the SCOR_DROP_INDEX_PROC procedure.
     *
     *
     * @param tableName
     *            name of the table
     * @param indexName
     *            index name
     */
    @SuppressFBWarnings("SQL_NONCONSTANT_STRING_PASSED_TO_EXECUTE")
    public void checkAndDropIndexOn(String tableName, String indexName) {

        logger.debug("Dropping indexes on " + tableName);
        if (isIndexExistOnTable(tableName,indexName)) {
            try {
                String dropIndex =      "[dbo].[SCOR_DROP_INDEX_PROC] ["
                                        + tableName
                                        + "], "
                                        + indexName + ";";

                logger.debug("Going to drop index "+ indexName);
                execute(dropIndex);
                logger.debug("Completed dropping index "+ indexName);
            } catch (SQLException e) {
                logger.error("Error in dropping indexes " + indexName + " on " + tableName , e);
                throw JDBCExceptionHandler.convertToScorException(e);
            }
            logger.debug("Successfully dropped table " + tableName);
        } else {
            logger.debug("Not found indexes " + indexName + " on " + tableName);
        }
    }

    /**
     * Method to check & drop column from a given table. The query checks
     * existence of the column in the table and, if it is present, drops it
     * using alter table.
     *
     * @param tableName
     *            name of the table
     * @param columnName
     *            name of the column which is to be dropped
     */
    @SuppressFBWarnings("SQL_NONCONSTANT_STRING_PASSED_TO_EXECUTE")
    public void checkAndDropColumnFrom(String tableName, String columnName) {
        try {
            logger.debug("Dropping column " + columnName + " from "
                    + tableName);
            // The existence check and the ALTER run as one batch on the server, so a missing
            // column is a no-op rather than an error.
            String sqlQueryCheckAndDropCol = "if (dbo.SCOR_CHECK_COLUMN_EXISTS ('" + tableName + "', '" + columnName + "') = 1) "
                                            + " ALTER TABLE [dbo].[" + tableName + "] "
                                            + "DROP COLUMN [" + columnName + "];";

            execute(sqlQueryCheckAndDropCol);

            logger.debug("Successfully dropped column " + columnName
                    + " from " + tableName);

        } catch (SQLException ex) {
            logger.error("Error in dropping column " + columnName + " from "
                    + tableName, ex);
            throw JDBCExceptionHandler.convertToScorException(ex);
        }

    }
}

/*
 * Decides whether the self approval data migration may run. When the configured migration state
 * equals INCOMPLETE, it requires the table SCOR_COMMON_BINARY_INFO with columns BINARY_PATH and
 * BINARY_BASE_NAME. In any other state it allows execution without querying. The checks call
 * database functions through the caller's connection, and each statement is closed afterwards
 * while the connection is left open.
 */
package com.zenrivio.scor.migration.work;

import com.zenrivio.scor.common.ScorDatabaseUtils;
import com.zenrivio.scor.config.ScorConfig;
import com.zenrivio.scor.exception.JDBCExceptionHandler;
import com.zenrivio.scor.migration.SELF_APPROVAL_DATA_MIGRATION_STATES;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

import org.apache.log4j.Logger;

public class MigrateSADBDataHelper {
    
    private static final Logger logger = Logger.getLogger(MigrateSADBDataHelper.class);
    
    /**
     * Example: state INCOMPLETE, table present, BINARY_PATH present, BINARY_BASE_NAME missing. The
     * second column check sets isColumnExists to false, so the method returns false.
     */
    public static boolean isExecutionAllowed(Connection conn) {
        logger.info("Checking whether execution of migration work is allowed.");
        boolean isExecutionAllowed = true;
        
        /*
         * consider self approval data migration state,
         * 1. if incomplete only then check for table and columns
         * 2. otherwise execution is allowed directly.
         */
        if(SELF_APPROVAL_DATA_MIGRATION_STATES.INCOMPLETE.getSADataMigrationState() == ScorConfig.selfApprovalDataMigrationState.get()) {
            String tableName = "SCOR_COMMON_BINARY_INFO";
            boolean isTableExists = checkTableExists(conn, tableName);
            boolean isColumnExists = false;
            // The checks short-circuit. A missing table skips both column queries, and a missing
            // BINARY_PATH skips the BINARY_BASE_NAME query.
            if (isTableExists) {
                isColumnExists = checkColumnExists(conn, tableName, "BINARY_PATH");
                if (isColumnExists) {
                    isColumnExists = checkColumnExists(conn, "SCOR_COMMON_BINARY_INFO", "BINARY_BASE_NAME");
                }
            }
            isExecutionAllowed = (isTableExists && isColumnExists);
        }
        logger.info("isExecutionAllowed = " + isExecutionAllowed);
        return isExecutionAllowed;
    }

    /**
     * Parameter 1 is the integer return value of the database function. Only exactly 1 means
     * present, and any other value is read as absent.
     */
    private static boolean checkColumnExists(Connection conn, String tableName, String columnName) {
        boolean isColumnExists = false;
        CallableStatement proc = null;
        try {
            proc = conn.prepareCall("{? = call dbo.SCOR_CHECK_COLUMN_EXISTS(?, ?) }");
            proc.registerOutParameter(1, Types.INTEGER);
            proc.setString(2, tableName);
            proc.setString(3, columnName);
            proc.execute();
            
            int checkColumnExists = proc.getInt(1);
            if (checkColumnExists == 1) {
                isColumnExists = true;
            }
        } catch (SQLException e) {
            logger.error("Exception occurred while checking for existence of column " + columnName + " in table " + tableName, e);
            // A database failure is not reported as false. It is converted and rethrown, so
            // isExecutionAllowed passes it on to its caller.
            throw JDBCExceptionHandler.convertToScorException(e);
        } finally {
            // Closed in finally on both paths. The connection itself belongs to the caller.
            ScorDatabaseUtils.close(proc);
        }
        
        return isColumnExists;
    }

    /**
     * Works the same way as the column check, with one input parameter: a return value of 1 means
     * the table exists.
     */
    private static boolean checkTableExists(Connection conn, String tableName) {
        boolean isTableExists = false;
        CallableStatement proc = null;
        try {
            proc = conn.prepareCall("{? = call dbo.SCOR_CHECK_TABLE_EXISTS(?) }");
            proc.registerOutParameter(1, Types.INTEGER);
            proc.setString(2, tableName);
            proc.execute();
            
            int checkTableExists = proc.getInt(1);
            if (checkTableExists == 1) {
                isTableExists = true;
            }
        } catch (SQLException e) {
            logger.error("Exception occurred while checking for existence of table " + tableName, e);
            throw JDBCExceptionHandler.convertToScorException(e);
        } finally {
            ScorDatabaseUtils.close(proc);
        }
        return isTableExists;
    }

}

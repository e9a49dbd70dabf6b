/*
 * Keeps one JDBC connection per thread in a static ThreadLocal that all instances share, and
 * serves it through both the utility and factory interfaces. Callers push a connection with
 * setConnection, which first rolls back and drops any still-open one. They then commit or roll
 * back on it, and finish with releaseCurrentConnection (roll back and clear) or removeConnection
 * (clear without rollback, handing the connection back). None of these methods closes a
 * connection. The injected user loader is used only by getSystemUser.
 */
package com.zenrivio.scor.common.db;

import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.auth.UserLoader;
import com.zenrivio.orion.core.db.base.DatabaseUtil;
import com.zenrivio.scor.common.CommonReturnCodes;
import com.zenrivio.scor.exception.JDBCExceptionHandler;
import com.zenrivio.scor.exception.ScorException;

import java.sql.Connection;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class ScorConnectionUtilImpl implements ScorConnectionUtil, ScorConnectionFactory {
    private final static Logger logger = Logger.getLogger(ScorConnectionUtil.class);

    /**
     * Static, so every instance on a thread sees the same slot; a thread's value stays until it is
     * set, removed or released.
     */
    private static final ThreadLocal<Connection> threadLocalConnection = new ThreadLocal<Connection>();

    private UserLoader userLoader = null;

    public UserLoader getUserLoader() {
        return userLoader;
    }

    public void setUserLoader(UserLoader userLoader) {
        this.userLoader = userLoader;
    }

    public OrionUser getSystemUser() {
        // Requires setUserLoader to have been called first.
        return getUserLoader().getSystemUser();
    }

    @Override
    public Connection getCurrentConnection() {
        return threadLocalConnection.get();
    }

    /**
     * A closed leftover is not touched here and is simply overwritten by the caller; an open one
     * has its uncommitted work rolled back and the slot cleared.
     */
    private void checkAndReleaseExistingOpenConnection() throws SQLException {
        Connection existingConnection = threadLocalConnection.get();
        if (existingConnection != null && !existingConnection.isClosed()) {
            // The new exception is logged only to record the caller's stack trace; it is not
            // thrown.
            logger.debug("Closing existing open connection found in thread local.", new ScorException(
                    CommonReturnCodes.UNCLASSIFIED_DB_ERROR));
            releaseCurrentConnection();
        }
    }

    @Override
    public void setConnection(Connection connection) {
        try {
            if (connection == null) {
                logger.debug("Pushing NULL database connection to thread local.", new ScorException(
                        CommonReturnCodes.UNCLASSIFIED_DB_ERROR));
            }
            if (connection != null && connection.isClosed()) {
                logger.debug("Pushing closed database connection to thread local.", new ScorException(
                        CommonReturnCodes.UNCLASSIFIED_DB_ERROR));
            }
            // Runs after the checks so that an open connection left by earlier work on this thread
            // is rolled back before it is replaced; an isClosed failure surfaces as the
            // ScorException below.
            checkAndReleaseExistingOpenConnection();
            threadLocalConnection.set(connection);
        } catch (SQLException e) {
            logger.error("Failed while pushing provided connection to thread local.", e);
            throw new ScorException("Failed while pushing provided connection to thread local.", e,
                    CommonReturnCodes.UNCLASSIFIED_DB_ERROR);
        }
    }

    @Override
    public Connection removeConnection() {
        // Clears the slot without rolling back, so the returned connection (null if none) and its
        // pending work become the caller's responsibility.
        Connection existingConnection = threadLocalConnection.get();
        threadLocalConnection.set(null);
        return existingConnection;
    }

    @Override
    public void releaseCurrentConnection() {
        Connection connection = threadLocalConnection.get();
        // Releasing an empty slot is logged with a stack trace and otherwise ignored.
        if (connection == null) {
            logger.error("No connection object present in thread local store.", new ScorException(
                    CommonReturnCodes.UNCLASSIFIED_DB_ERROR));

            return;
        }

        threadLocalConnection.set(null);
        // discard any uncommitted work on the released connection
        DatabaseUtil.rollback(connection);
    }

    @Override
    public void commitCurrentConnection() {
        try {
            this.getCurrentConnection().commit();
        } catch (SQLException ex) {
            logger.error("Error occoured while commiting SQL transaction.", ex);
            // Rethrows the driver error as the unchecked ScorException, so callers need no
            // SQLException handling.
            throw JDBCExceptionHandler.convertToScorException(ex);
        }
    }

    @Override
    public void rollbackCurrentConnection() {
        DatabaseUtil.rollback(getCurrentConnection());
    }
}

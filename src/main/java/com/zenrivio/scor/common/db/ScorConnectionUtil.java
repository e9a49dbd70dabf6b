package com.zenrivio.scor.common.db;

import java.sql.Connection;

/**
 * Holds a database connection per thread.
 * 
 */
public interface ScorConnectionUtil {
    /**
     * Returns the connection associated with current Thread, or null if none
     * is set.
     * 
     * @return
     */
    Connection getCurrentConnection();

    /**
     * Any open connection already held for this thread is rolled back and dropped before the new
     * one is stored.
     */
    void setConnection(Connection con);

    /**
     * Returns the connection removed otherwise returns null
     */
    Connection removeConnection();

    /**
     * Rolls back and drops the connection held in threadlocal
     */
    void releaseCurrentConnection();

    /**
     * Commits current connection(held in threadlocal)
     */
    void commitCurrentConnection();

    /**
     * Rolls back current connection(held in threadlocal)
     */
    void rollbackCurrentConnection();

}

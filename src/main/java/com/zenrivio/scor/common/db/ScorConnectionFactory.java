/*
 * Exposes a current JDBC connection and lets callers commit or roll it back.
 */
package com.zenrivio.scor.common.db;

import java.sql.Connection;

public interface ScorConnectionFactory {
    
    public Connection getCurrentConnection();

    public void commitCurrentConnection();
    
    public void rollbackCurrentConnection();
    
}

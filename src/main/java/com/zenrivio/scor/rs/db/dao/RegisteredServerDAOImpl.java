/*
 * Implements RegisteredServerDAO on the generic CommonBaseDAOImpl, using the RegisteredServer
 * mapper and the inherited connection. Each method turns a SQLException into a ScorException
 * through JDBCExceptionHandler, so callers see unchecked exceptions carrying a return code such as
 * UNIQUE_CONSTRAINT_ERROR.
 */
package com.zenrivio.scor.rs.db.dao;

import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.orion.rs.servers.RegisteredServer;
import com.zenrivio.scor.common.db.dao.CommonBaseDAOImpl;
import com.zenrivio.scor.exception.JDBCExceptionHandler;

import java.sql.SQLException;
import java.util.List;

public class RegisteredServerDAOImpl extends CommonBaseDAOImpl<RegisteredServer> implements RegisteredServerDAO {

    public RegisteredServerDAOImpl() {
        // The mapper handed to the base class is what getMapper returns in both methods below.
        super((DatabaseMapper) RegisteredServer.DB);
    }

    /**
     * Adds the given registered server through the mapper.
     */
    @Override
    public void addRegisteredServer(RegisteredServer registeredServer) {
        try {
            getMapper().add(getConnection(), registeredServer);
        } catch (SQLException e) {
            throw JDBCExceptionHandler.convertToScorException(e);
        }
    }

    /**
     * Returns all registered servers of the given regServerType.
     */
    @Override
    public List<RegisteredServer> getRegisteredServerOfType(String regServerType) {
        try {
            // The type is bound as a prepared parameter against OrionRegisteredServers.Type rather
            // than joined into the SQL text.
            return getMapper().getWherePrepared(getConnection()
                    , "OrionRegisteredServers.Type = ?", new Object[]{regServerType});
        }   catch (SQLException e){
            throw JDBCExceptionHandler.convertToScorException(e);
        }
    }
}

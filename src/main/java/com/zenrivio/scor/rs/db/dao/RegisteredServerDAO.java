/*
 * Data access contract for RegisteredServer rows, adding insertion and filtering by type to the
 * generic CommonBaseDAO operations.
 */
package com.zenrivio.scor.rs.db.dao;

import com.zenrivio.orion.rs.servers.RegisteredServer;
import com.zenrivio.scor.common.db.dao.CommonBaseDAO;

import java.util.List;

public interface RegisteredServerDAO extends CommonBaseDAO<RegisteredServer> {
    void addRegisteredServer(RegisteredServer registeredServer);
    List<RegisteredServer> getRegisteredServerOfType(String regServerType);
}

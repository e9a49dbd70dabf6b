/*
 * Sends syslog messages to servers kept in a server registry, and lists those servers. Each lookup
 * queries the registry afresh for servers of type "syslogserver" over the base manager's
 * connection, and nothing is cached between calls. sendToSyslogServer finds the server by id in
 * that list. It then reads addr, port, facility and addrType from the server's URI parameters,
 * builds a SyslogServerImpl from them and hands it the message and severity. The registry must be
 * set through setServerRegistry before any lookup.
 */
package com.zenrivio.scor.syslog.service;

import com.zenrivio.orion.rs.servers.RegisteredServer;
import com.zenrivio.orion.rs.shared.ServerRegistry;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.manager.CommonBaseManager;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.syslog.SyslogServer;
import com.zenrivio.scor.syslog.SyslogServerImpl;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Implementation of SyslogServerService interface
 */
public class SyslogServerServiceImpl extends CommonBaseManager implements SyslogServerService {

    /**
     * Registry queried for syslog servers; it stays null until setServerRegistry is called, so
     * every lookup before that fails.
     */
    private ServerRegistry serverRegistry;

    private static final Logger logger = Logger.getLogger(SyslogServerServiceImpl.class);

    /**
     * {@inheritDoc}
     */
    @Override
    public void sendToSyslogServer(int rsId, String message, int severity) {
        // Searches a freshly loaded list one entry at a time; an id that matches nothing yields
        // null rather than an exception.
        RegisteredServer registeredServer = getRegisteredServerById(rsId);

        if (registeredServer == null) {
            // An unknown id surfaces as a ScorException, so the send below is never reached with a
            // null server.
            throw new ScorException("No matching syslog server found.");
        }

        logger.debug("logging event message: " + message + "; to syslog server: " + registeredServer.getURI());
        SyslogServer syslogServer = getSyslogServerById(registeredServer);
        syslogServer.sendMessage(message, severity);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean syslogRegisteredServersExist() {
        // Loads the full list only to test it; an empty or null registry result gives false.
        return CommonUtilities.isNotEmpty(getSyslogRegisteredServers());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<RegisteredServer> getSyslogRegisteredServers() {
        List<RegisteredServer> servers = new ArrayList<RegisteredServer>();
        try {
            Collection<RegisteredServer> registeredServers = getServerRegistry().getServersOfType(getConnection(),
                "syslogserver");
            // A null collection from the registry is treated as no servers, so callers always get
            // a list, possibly empty.
            if (registeredServers != null) {
                servers.addAll(registeredServers);
            }
            return servers;
        }
        catch (SQLException e) {
            // SQL failures are rethrown as the unchecked ScorException, which sendToSyslogServer
            // and syslogRegisteredServersExist pass on to their callers.
            throw new ScorException("Unable to get syslog registered servers. ", e);
        }
    }

    /**
     * Converts registered server to syslog server
     *
     * @param registeredServer the registered server data to convert
     * @return the corresponding syslog server representation
     */
    private SyslogServer getSyslogServerById(RegisteredServer registeredServer) {
        // These are the same four keys that SyslogConfigAction.updateSyslogConfiguration writes
        // into the wizard URI.
        Map<String, String> params = registeredServer.getURI().getParams();
        final String address = params.get("addr");
        int port = -1;
        // A missing or non-numeric port or facility makes Integer.parseInt throw
        // NumberFormatException, so the send fails before any server object is built.
        port = Integer.parseInt(params.get("port"));
        int facility = Integer.parseInt(params.get("facility"));
        final String addrType = params.get("addrType");

        return new SyslogServerImpl(address, port, facility, addrType);
    }

    /**
     * Returns the registered server by its id.
     *
     * @param serverId the registered server id
     * @return the corresponding RegisteredServer value; null if not found
     */
    private RegisteredServer getRegisteredServerById(int serverId) {
        List<RegisteredServer> servers = getSyslogRegisteredServers();
        RegisteredServer rs;
        for (Iterator<RegisteredServer> it = servers.iterator(); it.hasNext();) {
            rs = it.next();
            // Ids are compared as ints, and the first server with a matching id wins.
            if (rs.getId() == serverId) {
                return rs;
            }
        }
        return null;
    }

    /**
     * Sets server registry
     *
     * @param serverRegistry the registry containing the servers
     */
    public void setServerRegistry(ServerRegistry serverRegistry) {
        this.serverRegistry = serverRegistry;
    }

    /**
     * Returns the current server registry object
     *
     * @return the registry object containing the servers
     */
    public ServerRegistry getServerRegistry() {
        return serverRegistry;
    }
}

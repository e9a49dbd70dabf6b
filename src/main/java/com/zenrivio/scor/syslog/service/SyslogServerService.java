package com.zenrivio.scor.syslog.service;

import com.zenrivio.orion.rs.servers.RegisteredServer;

import java.util.List;

/**
 * Interface for SyslogServer service
 */
public interface SyslogServerService {

    /**
     * Returns whether any syslog registeredserver is registered or not.
     *
     * @return True if any syslog registeredserver is registered; otherwise, false.
     */
    boolean syslogRegisteredServersExist();

    /**
     * Returns the registered servers of the syslog server type.
     *
     * @return List<RegisteredServer> - Syslog servers registered.
     */
    List<RegisteredServer> getSyslogRegisteredServers();

    /**
     * Sends message (syslog) to the syslog server specified by the id.
     *
     * @param rsId registered syslog server id
     * @param message syslog message
     * @param severity severity value for the message
     */
    void sendToSyslogServer(int rsId, String message, int severity);
}

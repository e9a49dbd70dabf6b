/*
 * Resolves a registered LDAP server from its ID string and reads its archetype URI parameter to
 * pick an LdapCommunicationHandler from an injected map. It delegates each search to that handler,
 * then stamps the returned users or groups with server type, UNIX OS value and, for some calls,
 * server ID and reference GID. Server lookups go through the injected LdapServerService, while the
 * server list comes from a FilteredServerList query on a connection from the base manager. Both
 * ldapService and serverTypeLdapHandlerMap are dereferenced without null checks, so they must be
 * set through their setters before any search call. When no handler matches the archetype, the
 * methods differ: two return null, one returns true and one throws.
 */
package com.zenrivio.scor.ldap.manager;

import com.zenrivio.orion.ldap.LdapServerService;
import com.zenrivio.orion.rs.servers.FilteredServerList;
import com.zenrivio.orion.rs.servers.RegisteredServer;
import com.zenrivio.scor.activedirectory.manager.ActiveDirectoryManager;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.ScorReturnCodes;
import com.zenrivio.scor.common.manager.CommonBaseManager;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.ldap.LdapConstants;
import com.zenrivio.scor.ldap.ui.vo.LdapServerVO;
import com.zenrivio.scor.policy.PolicyConstants;
import com.zenrivio.scor.trusteduser.ui.vo.TrustedGroupVO;
import com.zenrivio.scor.trusteduser.ui.vo.TrustedUserVO;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class LdapServerManagerImpl extends CommonBaseManager implements LdapServerManager
{
    private ActiveDirectoryManager activeDirectoryManager;
    /**
     * Maps an archetype value, as stored in a registered server's URI parameters, to the handler
     * for that kind of directory; each method below decides on its own what a missing key means.
     */
    private Map<String, LdapCommunicationHandler> serverTypeLdapHandlerMap;
    private LdapServerService ldapService;
    private static final Logger logger = org.apache.log4j.Logger
            .getLogger(LdapServerManagerImpl.class);

    @Override
    public List<LdapServerVO> getLdapServerList()
    {
        // Restricts the registered-server query to the "ldap" type, so only LDAP registrations
        // become LdapServerVOs.
        FilteredServerList filteredServerList = new FilteredServerList();
        filteredServerList.setServerType("ldap");
        List<LdapServerVO> ldapServerVOList = new ArrayList<LdapServerVO>();
        Connection conn;
        try
        {
            conn = getConnection();
            List<RegisteredServer> regServerList = filteredServerList.getList(conn);

            for (RegisteredServer regServer : regServerList)
            {
                LdapServerVO ldapServerVO = new LdapServerVO();
                ldapServerVO.setName(regServer.getName());
                // The numeric server ID becomes a string, the same form the other methods accept
                // and that getLdapRegServer compares against.
                ldapServerVO.setId(Integer.toString(regServer.getId()));
                // Server type is the archetype URI parameter, the same key used to choose a
                // handler in the search methods.
                String serverType = regServer.getURI().getParam(
                        LdapConstants.LDAP_REG_SERVER_PARAM_ARCHETYPE);
                ldapServerVO.setServerType(serverType);
                ldapServerVOList.add(ldapServerVO);
            }
            return ldapServerVOList;
        }
        catch (SQLException e)
        {
            // An SQLException from getting the connection or running the query is wrapped in a
            // ScorException carrying a return code.
            throw new ScorException("Could not retreive ldap directory list", e,
                    ScorReturnCodes.TRUSTED_AD_LIST_FETCH_ERROR);
        }
    }

    public ActiveDirectoryManager getActiveDirectoryManager()
    {
        return activeDirectoryManager;
    }

    public void setActiveDirectoryManager(ActiveDirectoryManager activeDirectoryManager)
    {
        this.activeDirectoryManager = activeDirectoryManager;
    }

    @Override
    public List<TrustedUserVO> searchUnixUsersInLdap(String ldapServerId, String groupString,
            String userString, String searchBy, int searchLimit)
    {
        RegisteredServer ldapRegServer = getLdapRegServer(ldapServerId);

        // A null here covers both cases: no LDAP servers are registered, or none has a matching
        // ID.
        if (ldapRegServer == null)
        {
            throw new ScorException("The ldap server with id " + ldapServerId + " does not exist.");
        }
        String serverType = ldapRegServer.getURI().getParam(
                LdapConstants.LDAP_REG_SERVER_PARAM_ARCHETYPE);
        LdapCommunicationHandler ldapCommunicationHandler = getServerTypeLdapHandlerMap().get(
                serverType);

        // With no handler for the archetype, this search logs and returns null instead of
        // throwing, so callers must expect a null list.
        if (ldapCommunicationHandler == null)
        {
            logger.error("No communication handler available to support ldap server of type "
                    + serverType);
            return null;
        }

        List<TrustedUserVO> trustedUserList = ldapCommunicationHandler.searchUnixUsersInLdap(
                ldapRegServer, groupString, userString, searchBy, searchLimit);

        // Users get the server type and UNIX OS value, while their server ID and reference GID are
        // set to null.
        fillLdapAndOsDetailInUsers(trustedUserList, null, serverType,
                PolicyConstants.POLICY_OS.UNIX.getValue(), null);
        return trustedUserList;
    }

    /**
     * Applies the same four values to every user in place. A null or empty list is returned from
     * untouched, so a null handler result stays null for the caller.
     */
    private void fillLdapAndOsDetailInUsers(List<TrustedUserVO> trustedUserList,
            String ldapServerId, String serverType, String osType, String referenceGID)
    {
        if (CommonUtilities.isNullOrEmpty(trustedUserList))
        {
            return;
        }
        for (TrustedUserVO trustedUserVO : trustedUserList)
        {
            trustedUserVO.setLdapServerId(ldapServerId);
            trustedUserVO.setLdapServerType(serverType);
            trustedUserVO.setOsType(osType);
            trustedUserVO.setReferenceGid(referenceGID);
        }
    }

    /**
     * Same in-place stamping as for users, without a reference GID; null or empty lists are
     * skipped.
     */
    private void fillLdapAndOSDetailInGroups(List<TrustedGroupVO> trustedGroupList,
            String ldapServerId, String serverType, String osType)
    {
        if (CommonUtilities.isNullOrEmpty(trustedGroupList))
        {
            return;
        }
        for (TrustedGroupVO trustedGroupVO : trustedGroupList)
        {
            trustedGroupVO.setLdapServerId(ldapServerId);
            trustedGroupVO.setLdapServerType(serverType);
            trustedGroupVO.setOsType(osType);
        }
    }

    /**
     * Matches by comparing String.valueOf of each registered ID with the trimmed argument. For
     * example, " 12 " matches ID 12, but "012" does not. A null or empty ID throws, while an empty
     * service result or no match returns null.
     */
    private RegisteredServer getLdapRegServer(String ldapServerId)
    {
        logger.warn("Entering function getLdapRegServer");
        if (CommonUtilities.isNullOrEmpty(ldapServerId))
        {
            throw new ScorException("Empty value for ldapServerId specified.");
        }
        Collection<RegisteredServer> ldapRegServers = null;
        try
        {
            logger.warn("About to get LDAP Registered Servers");
            // The full registered list is fetched from the service on every call; nothing is kept
            // between calls.
            ldapRegServers = getLdapService().getLdapRegisteredServers();
        }
        catch (SQLException e)
        {
            // A database failure in the service is turned into a ScorException, so callers see a
            // runtime exception rather than SQLException.
            throw new ScorException("Not able to get LdapRegistered server info from ePO.", e);
        }
        if (CommonUtilities.isNullOrEmpty(ldapRegServers))
        {
            return null;
        }
        for (RegisteredServer registeredServer : ldapRegServers)
        {
            if (String.valueOf(registeredServer.getId()).equals(ldapServerId.trim()))
            {
                logger.warn("End of getLdapRegServer. Returning LDAP Server named: "
                        + registeredServer.getName() + " with ID " + registeredServer.getId());
                return registeredServer;
            }
        }

        logger.warn("End of getLdapRegServer. Returning LDAP Server null");
        return null;
    }

    public LdapServerService getLdapService()
    {
        return ldapService;
    }

    public void setLdapService(LdapServerService ldapService)
    {
        this.ldapService = ldapService;
    }

    public Map<String, LdapCommunicationHandler> getServerTypeLdapHandlerMap()
    {
        return serverTypeLdapHandlerMap;
    }

    public void setServerTypeLdapHandlerMap(
            Map<String, LdapCommunicationHandler> serverTypeLdapHandlerMap)
    {
        this.serverTypeLdapHandlerMap = serverTypeLdapHandlerMap;
    }

    @Override
    public List<TrustedGroupVO> searchUnixGroupsInLdap(String ldapServerId, String searchString,
            int searchLimit)
    {
        RegisteredServer ldapRegServer = getLdapRegServer(ldapServerId);
        if (ldapRegServer == null)
        {
            throw new ScorException("The ldap server with id = " + ldapServerId
                    + " does not exist.");
        }
        String serverType = ldapRegServer.getURI().getParam(
                LdapConstants.LDAP_REG_SERVER_PARAM_ARCHETYPE);
        LdapCommunicationHandler ldapCommunicationHandler = getServerTypeLdapHandlerMap().get(
                serverType);

        if (ldapCommunicationHandler == null)
        {
            logger.error("No communication handler available to support ldap server of type "
                    + serverType);
            return null;
        }

        List<TrustedGroupVO> trustedGroupList = ldapCommunicationHandler.searchUnixGroupsInLdap(
                ldapRegServer, searchString, searchLimit);
        // Unlike the user search, groups are stamped with the requested server ID as passed in,
        // untrimmed.
        fillLdapAndOSDetailInGroups(trustedGroupList, ldapServerId, serverType,
                PolicyConstants.POLICY_OS.UNIX.getValue());

        return trustedGroupList;
    }

    @Override
    public boolean checkGroupExistence(String ldapServerId, String ldapServerType, String gidNumber)
    {
        RegisteredServer ldapRegServer = getLdapRegServer(ldapServerId);
        if (ldapRegServer == null)
        {
            throw new ScorException("The ldap server with id = " + ldapServerId
                    + " does not exist.");
        }
        String serverType = ldapRegServer.getURI().getParam(
                LdapConstants.LDAP_REG_SERVER_PARAM_ARCHETYPE);
        LdapCommunicationHandler ldapCommunicationHandler = getServerTypeLdapHandlerMap().get(
                serverType);
        // With no handler the error is logged and the group is reported as existing (true), so a
        // caller gating on a false result goes ahead.
        if (ldapCommunicationHandler == null)
        {
            logger.error("No communication handler available to support ldap server of type "
                    + serverType);
            return true;
        }

        // The gidNumber string is passed to the handler unchanged.
        return ldapCommunicationHandler.checkGroupExistence(ldapRegServer, gidNumber);
    }

    @Override
    public List<TrustedUserVO> getUnixUsersForGID(String ldapServerId, String gidNumber,
            boolean includeSubgroups)
    {
        logger.debug("Going to fetch users from LDAP server for id = " + ldapServerId
                + " for gidNumber = " + gidNumber);
        RegisteredServer ldapRegServer = getLdapRegServer(ldapServerId);
        if (ldapRegServer == null)
        {
            throw new ScorException("The ldap server with id = " + ldapServerId
                    + " does not exist.");
        }
        String serverType = ldapRegServer.getURI().getParam(
                LdapConstants.LDAP_REG_SERVER_PARAM_ARCHETYPE);
        LdapCommunicationHandler ldapCommunicationHandler = getServerTypeLdapHandlerMap().get(
                serverType);
        // Unlike the search methods, a missing handler here is logged and then thrown as a
        // ScorException.
        if (ldapCommunicationHandler == null)
        {
            logger.error("No communication handler available to support ldap server of type "
                    + serverType);
            throw new ScorException("No ldap communication handler for registered server type "
                    + serverType + " available.");
        }
        List<TrustedUserVO> trustedUserList = ldapCommunicationHandler.searchUnixUsersForGID(
                ldapRegServer, gidNumber, includeSubgroups);
        // Each user records the GID it was fetched for as its reference GID, along with the
        // requested server ID, the server type and the UNIX OS value.
        fillLdapAndOsDetailInUsers(trustedUserList, ldapServerId, serverType,
                PolicyConstants.POLICY_OS.UNIX.getValue(), gidNumber);
        return trustedUserList;
    }

}

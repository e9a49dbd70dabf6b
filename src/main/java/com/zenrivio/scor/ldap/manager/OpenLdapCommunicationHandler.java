package com.zenrivio.scor.ldap.manager;

import com.zenrivio.orion.ldap.LdapConnection;
import com.zenrivio.orion.ldap.LdapException;
import com.zenrivio.orion.ldap.LdapQuery;
import com.zenrivio.orion.ldap.LdapServerService;
import com.zenrivio.orion.rs.servers.RegisteredServer;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.manager.CommonBaseManager;
import com.zenrivio.scor.config.ScorConfig;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.trusteduser.ui.vo.TrustedGroupVO;
import com.zenrivio.scor.trusteduser.ui.vo.TrustedUserVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.naming.directory.SearchResult;

import org.apache.log4j.Logger;

/**
 * Manager class to perform OpenLDAP transactions.
 *
 */
public class OpenLdapCommunicationHandler extends CommonBaseManager implements LdapCommunicationHandler {    
    private static final Logger logger = Logger.getLogger(OpenLdapCommunicationHandler.class);

    private LdapServerService ldapService;
   
    public LdapServerService getLdapService() {
        return ldapService;
    }

    public void setLdapService(LdapServerService ldapService) {
        this.ldapService = ldapService;
    }

    /**
     * Creates the Ldap Connection.
     * 
     * @param regServer
     * @return LdapConnection
     */
    private LdapConnection getLdapConnection(RegisteredServer regServer) {
    	Map<String, String> flags = new HashMap<String, String>();
    	
    	// The timeout is taken from config on every call, so a changed value applies to the next
    	// connection. It is passed as a string flag in milliseconds.
    	String readTimeout = ScorConfig.openLdapReadTimeoutInMillis.get() + "";
    	flags.put("readTimeout", readTimeout);
    	
        LdapConnection ldapConnection = getLdapService().getLdapConnection(regServer, flags);
        
        // A null connection is turned into an exception. Callers that catch Exception log it and
        // return empty results. The fetchUsersInTheContext and getContextForGid paths have no
        // catch, so the exception reaches their caller.
        if (ldapConnection == null) {
            throw new ScorException("Could not get the Ldap Connection for Reg Server Id = " + regServer.getId());
        }

        return ldapConnection;
    }
    
    /**
     * Search Unix Users in the Ldap Registered Server Specified based on the Search filter and search input string. 
     * 
     * @param ldapRegServer
     * @param groupString
     * @param userString
     * @param searchBy
     * @param searchLimit
     * @return List of TrustedUserVO(s).
     */
    @Override
    public List<TrustedUserVO> searchUnixUsersInLdap(RegisteredServer ldapRegServer, String groupString, String userString,
            String searchBy, int searchLimit) {
        
        List<TrustedUserVO> trustedUserVOs = null;
        
        // A null, empty or wildcard group string skips the group step and runs the plain user
        // search. Only a group string without "*" is looked up by exact cn.
        if (!CommonUtilities.isNullOrEmpty(groupString) && !groupString.contains("*")) { //only an exact group name narrows the user search to its groups
            List<LdapGroupInfo> groupInfos = searchGroupInfoInLdap(ldapRegServer, groupString, searchLimit);
            
            if (CommonUtilities.isNullOrEmpty(groupInfos)) {
                // No group matched the exact name, or the group lookup failed and logged its
                // error. Either way this falls back to the user-only search, so the group filter
                // is dropped rather than giving an empty result.
                return searchUnixUsersInLdap(ldapRegServer, userString, searchBy, searchLimit);
            } else {
                trustedUserVOs = new ArrayList<TrustedUserVO>();
                
                for (LdapGroupInfo groupInfo : groupInfos) {
                    
                    // Each call opens and closes its own connection, so N matching groups cost N
                    // user queries. Each call also receives the full searchLimit, not what is left
                    // of it.
                    List<TrustedUserVO> usersForGID = searchUnixUsersInLdapForGid(ldapRegServer, groupInfo.getGidNumber(), userString, searchBy, searchLimit);
                    
                    for (TrustedUserVO userVO : usersForGID) {
                        userVO.setGroupName(groupInfo.getGroupName());
                        trustedUserVOs.add(userVO);

                        // The limit covers the whole combined list, not each group. With
                        // searchLimit 10 and three groups of 6 users, the first group gives 6 and
                        // the second gives 4, and the third is never queried.
                        if (trustedUserVOs.size() >= searchLimit) {
                            break;
                        }                        
                    }

                    // Leaves the outer loop once the inner loop has stopped at the limit, so no
                    // further per-GID query is opened.
                    if (trustedUserVOs.size() >= searchLimit) {
                        break;
                    }
                }
                
                return trustedUserVOs;
                
            }
        } else {
            return searchUnixUsersInLdap(ldapRegServer, userString, searchBy, searchLimit);
        }
    }
    
    /**
     * Gets the root context for namingContexts attribute in the root DSE entry for a OpenLDAP server connection
     * @param ldapConnection
     * @return String
     */
    protected String getRootContext(LdapConnection ldapConnection) {
        // The empty DN addresses the root DSE. If the server lists more than one naming context,
        // which one comes back depends on LdapConnection.getAttribute.
        return ldapConnection.getAttribute("", "namingContexts");
    }
    
    /**
     * Searches Users for a given GID and creates a 
     * collection of TrustedUserVO objects
     * @param ldapRegServer
     * @param gid
     * @param userString
     * @param searchBy
     * @param searchLimit
     */
    private List<TrustedUserVO> searchUnixUsersInLdapForGid(RegisteredServer ldapRegServer, String gid, String userString,
            String searchBy, int searchLimit) {
        List<TrustedUserVO> trustedUserList = new ArrayList<TrustedUserVO>();
        LdapConnection ldapConnection = null;
        try {
            ldapConnection = getLdapConnection(ldapRegServer);
            
            String root = getRootContext(ldapConnection);
            //Get the query to search for users of the group
            String queryString = getQueryStringForUsersInGid(searchBy);
            // {0} and {1} are filled by createQuery from these arguments in order, {0} with the
            // GID and {1} with the user substring.
            Object[] searchArgs = new Object[]{gid, userString};
            LdapQuery ldapQuery = ldapConnection.createQuery(root, queryString, searchArgs, true);
            boolean hasNext = hasNext(ldapQuery);
            while (hasNext) {
                parseTrustedUserFromLdapQuery(trustedUserList, ldapQuery);
                // The user is added before the limit is checked, so the list reaches exactly
                // searchLimit. A searchLimit of 0 or less still returns one user, since the check
                // comes after the first add.
                if (trustedUserList.size() >= searchLimit) {
                    return trustedUserList;
                }
                
                hasNext = hasNext(ldapQuery);
            }
        } catch (Exception e) {
            logger.error("An exception occurred while fetching users of GID from Ldap Server with id = " + ldapRegServer.getId(), e);
        } finally {
            closeLdapConnection(ldapConnection);
        }

        return trustedUserList;        
    }

    /**
     * Gets the query for users of a GID based on the Search By filter used.
     * @param searchBy
     * @return The query
     */
    private String getQueryStringForUsersInGid(String searchBy) {
        String queryString = null;
        // Any searchBy other than searchUserByUid, including null, searches by cn.
        if ("searchUserByUid".equalsIgnoreCase(searchBy)) {
            queryString = "(&(objectClass=posixAccount)(objectClass=inetOrgPerson)(gidNumber={0})(uid=*{1}*))";
        } else {
            queryString = "(&(objectClass=posixAccount)(objectClass=inetOrgPerson)(gidNumber={0})(cn=*{1}*))";
        }
        
        return queryString;
    }
    
    /**
     * Gets the query for user based on the Search By filter used.
     * @param searchBy
     * @return The query
     */
    private String getQueryForUserBasedOnSearchBy(String searchBy) {
        String queryString = null;
        // Both filters wrap the input in wildcards, so the match is a substring match. An empty
        // user string then matches every posixAccount that is also an inetOrgPerson.
        if ("searchUserByUid".equalsIgnoreCase(searchBy)) {
            queryString = "(&(objectClass=posixAccount)(objectClass=inetOrgPerson)(uid=*{0}*))";
        } else {
            queryString = "(&(objectClass=posixAccount)(objectClass=inetOrgPerson)(cn=*{0}*))";
        }
        
        return queryString;

    }  
    
    /**
     * Gets the query for the group name for OpenLDAP.
     * @return the Query String
     */
    private String getQueryForGroupName() {
        // Substring match on cn, unlike the exact cn match that searchGroupInfoInLdap uses to
        // narrow a user search.
        return "(&(objectClass=posixGroup)(cn=*{0}*))";
    }

    /**
     * Gets the GIDs and group names of the groups matching the group string specified
     * @return the matching group infos
     */
    private List<LdapGroupInfo> searchGroupInfoInLdap(RegisteredServer ldapRegServer, String groupString, int searchLimit) {
        
        List<LdapGroupInfo> groupInfos = new ArrayList<OpenLdapCommunicationHandler.LdapGroupInfo>();

        LdapConnection ldapConnection = null;        
        
        try {
            ldapConnection = getLdapConnection(ldapRegServer);
            
            String root = getRootContext(ldapConnection);
            //Get the query to search for groups
            String queryString = "(&(objectClass=posixGroup)(cn={0}))";
            Object[] searchArgs = new Object[]{groupString};
            LdapQuery ldapQuery = ldapConnection.createQuery(root, queryString, searchArgs, true);
            boolean hasNext = hasNext(ldapQuery);
            while (hasNext) {
                ldapQuery.next();                
                String gidNumber = ldapQuery.getAttribute("gidNumber");
                String groupName = ldapQuery.getAttribute("cn");
                groupInfos.add(new LdapGroupInfo(gidNumber, groupName));
                
                // As with users, the entry is added before the check, so at least one group is
                // returned even when searchLimit is 0 or less.
                if (groupInfos.size() >= searchLimit) {
                    return groupInfos;
                }
                
                hasNext = hasNext(ldapQuery);
            }            
        } catch (Exception e) {
            logger.error("an error occurred while fetching gidNumbers for group name = " + groupString + 
                            " from ldapserver with id = " + ldapRegServer.getId(), e);
        } finally {
            closeLdapConnection(ldapConnection);
        }

        return groupInfos;
    }
    
    /**
     * Search Unix users in the Ldap Server using the LdapSearch criteria specified.
     * 
     * @param ldapRegServer
     * @param userString
     * @param searchBy
     * @param searchLimit
     * @return Unix User Collection
     */
    private List<TrustedUserVO> searchUnixUsersInLdap(RegisteredServer ldapRegServer, String userString, String searchBy, int searchLimit) {
        List<TrustedUserVO> trustedUserList = new ArrayList<TrustedUserVO>();
        LdapConnection ldapConnection = null;
        try {
            ldapConnection = getLdapConnection(ldapRegServer);
            
            String root = getRootContext(ldapConnection);
            //Get the query to search for users
            String queryString = getQueryForUserBasedOnSearchBy(searchBy);
            Object[] searchArgs = new Object[]{userString};
            LdapQuery ldapQuery = ldapConnection.createQuery(root, queryString, searchArgs, true);
            boolean hasNext = hasNext(ldapQuery);
            while (hasNext) {
                parseTrustedUserFromLdapQuery(trustedUserList, ldapQuery);
                if (trustedUserList.size() >= searchLimit) {
                    break;
                }
                
                hasNext = hasNext(ldapQuery);
            }
        } catch (Exception e) {
            logger.error("An exception occurred while communication with LDAP server id = " + 
                                ldapRegServer.getId(), e);
        } finally {
            closeLdapConnection(ldapConnection);
        }
        
        // An empty list here may mean no matches or a swallowed communication error. The group
        // enrichment step is skipped in both cases.
        if (CommonUtilities.isNullOrEmpty(trustedUserList)) {
            return trustedUserList;
        }
        
        //Fetch group names for GIDs
        Set<String> gids = new HashSet<String>();
        for (TrustedUserVO trustedUserVO : trustedUserList) {
            gids.add(trustedUserVO.getGidNumber());
        }
        
        //First fetch the group info such as GID, Group names.
        //One query per distinct GID rather than one per user
        Map<String, LdapGroupInfo> gidGroupInfoMap = new HashMap<String, LdapGroupInfo>();
        for (String gid : gids) {
            LdapGroupInfo groupInfo = getGroupInfoForGID(ldapRegServer, gid);
            gidGroupInfoMap.put(gid, groupInfo);
        }
        
        //At this stage we have the Users that match search criteria and the corresponding group info.
        //We need just enrich user info with Group Name info
        for (TrustedUserVO trustedUserVO : trustedUserList) {
            LdapGroupInfo groupInfo = gidGroupInfoMap.get(trustedUserVO.getGidNumber());
            // getGroupInfoForGID returns null when no posixGroup has the GID or the lookup failed.
            // Such users keep a null group name and are still returned.
            if (groupInfo == null) {
                continue;
            }
            
            trustedUserVO.setGroupName(groupInfo.getGroupName());
        }
        
        return trustedUserList;
    }
    
    /**
     * Gets the Group Info for a GID
     * 
     * @param ldapRegServer
     * @param gid
     * @return LdapGroupInfo
     */
    private LdapGroupInfo getGroupInfoForGID(RegisteredServer ldapRegServer, String gid) {
        LdapGroupInfo groupInfo = null;
        
        LdapConnection ldapConnection = null;
        try {
            ldapConnection = getLdapConnection(ldapRegServer);
            
            String root = getRootContext(ldapConnection);
            //Get the query to search for groups
            String queryString = "(&(objectClass=posixGroup)(gidNumber={0}))";
            Object[] searchArgs = new String[]{gid};
           
            LdapQuery ldapQuery = ldapConnection.createQuery(root, queryString, searchArgs, true);
            boolean hasNext = hasNext(ldapQuery);
            // Only the first posixGroup with this GID is used. Any other group sharing the GID is
            // ignored.
            if (hasNext) {
               ldapQuery.next();                
               String gidNumber = ldapQuery.getAttribute("gidNumber");
               String groupName = ldapQuery.getAttribute("cn");
               groupInfo = new LdapGroupInfo(gidNumber, groupName);            
            }            
        } catch (Exception e) {
           logger.error("An error occurred while fetching group info for gid.", e);
        } finally {
            closeLdapConnection(ldapConnection);
        }
        
        return groupInfo;
    }
    
    /**
     * Parse the TrustedUserVO from the LDAP query
     * @param trustedUserList
     * @param ldapQuery
     */
    private void parseTrustedUserFromLdapQuery(List<TrustedUserVO> trustedUserList, LdapQuery ldapQuery) {
        // This advances the cursor itself, so every caller must check hasNext first and must not
        // call next again. An attribute missing from the entry is set as given by getAttribute.
        ldapQuery.next();
        String cn = ldapQuery.getAttribute("cn");
        String gidNumber = ldapQuery.getAttribute("gidNumber");
        String uidNumber = ldapQuery.getAttribute("uidNumber");
        String uid = ldapQuery.getAttribute("uid");

        TrustedUserVO trustedUserVO = new TrustedUserVO();
        trustedUserVO.setGidNumber(gidNumber);
        trustedUserVO.setUidNumber(uidNumber);
        trustedUserVO.setUserName(uid);
        // The uid serves as both the user name and the tag.
        trustedUserVO.setTag(uid);
        trustedUserVO.setDisplayName(cn);

        trustedUserList.add(trustedUserVO);
    }
    
    /**
     * Parse TrustedGroupVO from the LDAP query.
     * @param trustedGroupList
     * @param ldapQuery
     */
    private void parseTrustedGroupFromLdapQuery(List<TrustedGroupVO> trustedGroupList, LdapQuery ldapQuery) {
        // Advances the cursor like parseTrustedUserFromLdapQuery, so it is only called after
        // hasNext returned true.
        ldapQuery.next();
        String groupName = ldapQuery.getAttribute("cn");
        String gidNumber = ldapQuery.getAttribute("gidNumber");

        TrustedGroupVO trustedGroupVO = new TrustedGroupVO();
        trustedGroupVO.setGroupName(groupName);
        trustedGroupVO.setGidNumber(gidNumber);
        trustedGroupVO.setTag(groupName);

        trustedGroupList.add(trustedGroupVO);
    }
    
    /**
     * Closes the Ldap Connection.
     * 
     * @param ldapConnection
     */
    private void closeLdapConnection(LdapConnection ldapConnection) {    
        try {
            // Lets every finally block call this even when getLdapConnection threw before
            // assignment.
            if(ldapConnection != null) {
                ldapConnection.close();            
            }
        } catch (LdapException e) {
            logger.error("Exception occurred while closing Ldap connection", e);
        }
    }

    /**
     * Checks whether the next result for an ldap query is present
     * @param ldapQuery
     * @return boolean
     */
    private boolean hasNext(LdapQuery ldapQuery) {
        boolean hasNext = false;
         try {
             // A failure while paging is logged and treated as end of results, so loops return the
             // partial list gathered so far instead of failing.
             hasNext = ldapQuery.hasNext();
         } catch (Exception e) {
            logger.error("Error occurred while checking whether the next result for an ldap query is present ", e);
         }
        
        return hasNext;
    }

    /**
     * Search Unix Groups in the Ldap Registered Server Specified based on the Search filter and search input string. 
     * 
     * @param ldapRegServer
     * @param groupString
     * @param searchLimit
     * @return List of TrustedGroupVO(s).
     */
    @Override
    public List<TrustedGroupVO> searchUnixGroupsInLdap(RegisteredServer ldapRegServer, String groupString, int searchLimit) {
        
        List<TrustedGroupVO> trustedGroupList = new ArrayList<TrustedGroupVO>();
        LdapConnection ldapConnection = null;
        try {
            ldapConnection = getLdapConnection(ldapRegServer);

            String root = getRootContext(ldapConnection);
            //Get the query to search for groups
            String queryString = getQueryForGroupName();
            Object[] searchArgs = new Object[]{groupString};
            LdapQuery ldapQuery = ldapConnection.createQuery(root, queryString, searchArgs, true);
            boolean hasNext = hasNext(ldapQuery);
            while (hasNext) {
                parseTrustedGroupFromLdapQuery(trustedGroupList, ldapQuery);
                // With no limit other than searchLimit, an empty or null group string makes the
                // *{0}* filter match all posixGroups up to the limit.
                if (trustedGroupList.size() >= searchLimit) {
                    break;
                }
                
                hasNext = hasNext(ldapQuery);
            }
        } catch (Exception e) {
           logger.error("An exception occurred while communication with LDAP server id = " + ldapRegServer.getId(), e);
        } finally {
            closeLdapConnection(ldapConnection);
        }

        return trustedGroupList;
    }
    
    /**
     * Class maintaining GID and Group Name
     *
     */
    private static class LdapGroupInfo {
        private String gidNumber;
        private String groupName;
        
        public LdapGroupInfo(String gidNumber, String groupName) {
            this.gidNumber = gidNumber;
            this.groupName = groupName;
        }
        
        public String getGidNumber() {
            return gidNumber;
        }
        
        public String getGroupName() {
            return groupName;
        }
    }

    /**
     * Checks if a group with a given gidNumber exists
     * @param ldapRegServer
     * @param gidNumber
     * @return true if the gidNumber exists, else false
     */
    @Override
    public boolean checkGroupExistence(RegisteredServer ldapRegServer, String gidNumber) {
        //The existence of a group is checked by fetching the group with a given GID
        LdapGroupInfo groupInfo = getGroupInfoForGID(ldapRegServer, gidNumber);
        
        // False also covers a failed lookup, since getGroupInfoForGID logs errors and returns
        // null.
        return groupInfo != null;
    }

    /**
     * Searches Unix users for GID including subgroups also if includeSubgroups is set to true
     * @param ldapRegServer
     * @param gidNumber
     * @param includeSubgroups
     * @return a List of TrustedUserVO objects
     */
    @Override
    public List<TrustedUserVO> searchUnixUsersForGID(RegisteredServer ldapRegServer, String gidNumber, boolean includeSubgroups) {
        if (includeSubgroups) {
            // Subtree users come first and the GID's own users second, but mergeUsers puts both in
            // a HashSet, so the result order is not kept and duplicates are decided by
            // TrustedUserVO's equals and hashCode.
            List<TrustedUserVO> usersInTheGroupContext = fetchSubgroupsAndFetchUsersFromSubgroups(ldapRegServer, gidNumber);
            List<TrustedUserVO> usersForTheGID = fetchUnixUsersForGID(ldapRegServer, gidNumber);
            /*
             * The users in the context of the group and the users of the
             * group itself can overlap, so only distinct users are kept.
             */
            return mergeUsers(usersInTheGroupContext, usersForTheGID);
        } else {
            return fetchUnixUsersForGID(ldapRegServer, gidNumber);
        }
    }
    
    /**
     * Merges Users of the Sub group and users of the group to avoid duplicates 
     * @param usersInTheGroupContext
     * @param usersForTheGID
     * @return a list of TrustedUserVO Objects
     */
    private List<TrustedUserVO> mergeUsers(List<TrustedUserVO> usersInTheGroupContext, List<TrustedUserVO> usersForTheGID) {
        Set<TrustedUserVO> trustedUsersSet = new HashSet<TrustedUserVO>();
        trustedUsersSet.addAll(usersInTheGroupContext);
        trustedUsersSet.addAll(usersForTheGID);

        return new ArrayList<TrustedUserVO>(trustedUsersSet);
    }

    /**
     * Fetches the users in the context of the group, i.e. every user in the subtree
     * below the group's entry, which covers the users of its subgroups.
     * 
     * @param ldapRegServer
     * @param gidNumber
     * @return a list of TrustedUserVO objects
     */
    private List<TrustedUserVO> fetchSubgroupsAndFetchUsersFromSubgroups(RegisteredServer ldapRegServer, String gidNumber) {
        String contextForGID = getContextForGid(ldapRegServer, gidNumber);
        
        // A GID with no posixGroup entry returns an empty list here. searchUnixUsersForGID still
        // adds the users whose gidNumber matches.
        if (CommonUtilities.isNullOrEmpty(contextForGID)) {
            logger.warn("No group found in OpenLDAP with gidNumber = " + gidNumber);
            return new ArrayList<TrustedUserVO>();
        }

        //All the users who belong to the subtree below the group(Users who are in Subgroups) 
        return fetchUsersInTheContext(ldapRegServer, contextForGID);
    }

    /**
     * Fetchs Unix users in the context specified 
     * 
     * @param ldapRegServer
     * @param contextForGID
     * @return a List of TrustedUserVO objects
     */
    private List<TrustedUserVO> fetchUsersInTheContext(RegisteredServer ldapRegServer, String contextForGID) {
        LdapConnection ldapConnection = null;
        List<TrustedUserVO> trustedUserList = new ArrayList<TrustedUserVO>();
        try {
            ldapConnection = getLdapConnection(ldapRegServer);
            String queryString = "(&(objectClass=posixAccount)(objectClass=inetOrgPerson))";
            // The search base is the group's own DN rather than the root context, so only entries
            // under the group entry are found. No limit applies here, and every result is loaded.
            LdapQuery ldapQuery = ldapConnection.createQuery(contextForGID, queryString, new Object[0], true);

            boolean hasNext = hasNext(ldapQuery);
            while (hasNext) {
                parseTrustedUserFromLdapQuery(trustedUserList, ldapQuery);            
                hasNext = hasNext(ldapQuery);
            }
        } finally {
            closeLdapConnection(ldapConnection);
        }
        
        return trustedUserList;
    }
    
    /**
     * Returns the LDAP namespace for a gid
     * @param ldapRegServer
     * @param gidNumber
     * @return the LDAP namespace of the gid
     */
    private String getContextForGid(RegisteredServer ldapRegServer, String gidNumber) {        
        LdapConnection ldapConnection = null;
        try {            
            ldapConnection = getLdapConnection(ldapRegServer);
            
            String root = getRootContext(ldapConnection);
            //Get the query to search for groups
            String queryString = "(&(objectClass=posixGroup)(gidNumber={0}))";
            Object[] searchArgs = new Object[]{gidNumber};
           
            LdapQuery ldapQuery = ldapConnection.createQuery(root, queryString, searchArgs, true);
            boolean hasNext = hasNext(ldapQuery);
            if (hasNext) {
                // getNameInNamespace gives the full DN, which fetchUsersInTheContext uses as its
                // search base.
                SearchResult result = ldapQuery.next();
                String namespace = result.getNameInNamespace();
                logger.info("The namespace for result = " + namespace);
                return namespace;

            } else {
                return null;
            }
        } finally {
            closeLdapConnection(ldapConnection);
        }   
        
    }

    /**
     * Fetch Unix Users for a GID. Subgroups are not considered.
     * 
     * @param ldapRegServer
     * @param gidNumber
     * @return a List of TrustedUserVO objects
     */
    private List<TrustedUserVO> fetchUnixUsersForGID(RegisteredServer ldapRegServer, String gidNumber) {
        List<TrustedUserVO> trustedUserList = new ArrayList<TrustedUserVO>();
        LdapConnection ldapConnection = null;
        try {
            ldapConnection = getLdapConnection(ldapRegServer);
            
            String root = getRootContext(ldapConnection);
            //Get the query to search for users of the group
            String queryString = "(&(objectClass=posixAccount)(objectClass=inetOrgPerson)(gidNumber={0}))";
            Object[] searchArgs = new Object[]{gidNumber};
            LdapQuery ldapQuery = ldapConnection.createQuery(root, queryString, searchArgs, true);
            boolean hasNext = hasNext(ldapQuery);
            // Unlike the search methods, this loop has no limit, so every user with this gidNumber
            // is returned.
            while (hasNext) {
                parseTrustedUserFromLdapQuery(trustedUserList, ldapQuery);
                
                hasNext = hasNext(ldapQuery);
            }
        } catch (Exception e) {
           logger.error("An exception occurred while communication with LDAP server id = " + ldapRegServer.getId(), e);
        } finally {
            closeLdapConnection(ldapConnection);
        }

        return trustedUserList;
    }
}

/*
 * Searches Active Directory servers registered under the "activeDirectory" archetype for groups
 * and users, and rewrites exported server ids in rule groups to local ids. Each public search
 * parses the string directory id and opens a connection through getLdapConnection, which applies a
 * configured read timeout and retry count. It then builds a filter whose {n} placeholders are
 * filled from an argument array and runs it from the domain's defaultNamingContext, or from an
 * empty root when a global catalog search is requested. Each hit becomes an ADAttributeVO, and the
 * connection is closed in a finally block. User results also carry a NetBIOS domain name from a
 * static cache shared by all instances. Group expansion reads the member attribute, then ranged
 * member values, then primary-group members.
 */
package com.zenrivio.scor.activedirectory.manager;

import com.zenrivio.orion.core.ext.ExtensionInstaller;
import com.zenrivio.orion.core.util.OrionURI;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.orion.ldap.LdapConnection;
import com.zenrivio.orion.ldap.LdapException;
import com.zenrivio.orion.ldap.LdapNode;
import com.zenrivio.orion.ldap.LdapQuery;
import com.zenrivio.orion.ldap.LdapRegisteredServerException;
import com.zenrivio.orion.ldap.LdapServerMissingException;
import com.zenrivio.orion.ldap.LdapServerService;
import com.zenrivio.orion.rs.servers.FilteredServerList;
import com.zenrivio.orion.rs.servers.RegisteredServer;
import com.zenrivio.scor.activedirectory.ADConstants;
import com.zenrivio.scor.activedirectory.ui.vo.ADAttributeVO;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.ScorReturnCodes;
import com.zenrivio.scor.common.manager.CommonBaseManager;
import com.zenrivio.scor.common.services.RetryService;
import com.zenrivio.scor.config.ScorConfig;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.ldap.ui.vo.LdapServerVO;
import com.zenrivio.scor.policy.PolicyConstants;
import com.zenrivio.scor.rulegroup.db.model.RuleGroup;
import com.zenrivio.scor.rulegroup.db.model.RuleGroupRule;
import com.zenrivio.scor.trusteduser.TrustedUserUtil;

import java.net.URISyntaxException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.Control;
import javax.naming.ldap.PagedResultsControl;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 *         Implementation of {@link ActiveDirectoryManager}
 */
public class ActiveDirectoryManagerImpl extends CommonBaseManager implements ActiveDirectoryManager {

	private static final Logger logger = Logger.getLogger(ActiveDirectoryManagerImpl.class);
	/**
	 * Resource key passed with the resource bundle when the registered-server lookup fails with a
	 * SQLException.
	 */
	private final static String LDAP_SERVER_FETCH_EXCEPTION_RES_KEY = "scor.active.directory.ldapserver.fetch.exception";
	/**
	 * Supplies the registered LDAP servers and opens connections to them; injected through
	 * setLdapService.
	 */
	private LdapServerService ldapService;
	private ExtensionInstaller extensionInstaller;

	private Resource resource;
	/**
	 * Static, so every instance shares it. It maps a DNS domain taken from a user DN to that
	 * domain's NetBIOS name and is never evicted.
	 */
	private static Map<String, String> dnsDomainToNetbiosDomainCache = new ConcurrentHashMap<String, String>();
	public static final String LDAP_MEMBER_ATTR = "member";
	/**
	 * Attribute read from a group node; when it is non-empty, users whose primaryGroupId equals it
	 * are added as members.
	 */
	public static final String PRIMARY_GROUP_TOKEN = "PrimaryGroupToken";

	public Resource getResource() {

		return resource;
	}

	public void setResource(Resource resource) {
		this.resource = resource;

	}

	/**
	 * Opens a connection to the registered server with the given id. The read timeout from
	 * ScorConfig goes in the flags map, and RetryService repeats the open up to the configured
	 * retry count. When forceGCoff is true the server's URI is switched to its non-GC form first,
	 * and that change is made on the RegisteredServer object itself before connecting.
	 */
	private LdapConnection getLdapConnection(int id, boolean forceGCoff) {
		Map<String, String> flags = new HashMap<String, String>();

		int numberOfRetriesForADReadTimeout = ScorConfig.numberOfRetriesForADReadTimeout.get();
		String readTimeoutInMillis = ScorConfig.adReadTimeoutMillis.get() + "";
		logger.debug("Active Directory read time out value set to " + readTimeoutInMillis);

		// The timeout is passed as a string of milliseconds because the flags map holds only
		// strings.
		flags.put("readTimeout", readTimeoutInMillis);
		final RegisteredServer registeredServer = getLdapRegisteredServerForId(id);
		if (forceGCoff) {
			makeGCFalseInServerURI(registeredServer);
		}
		// The anonymous execute() captures registeredServer and flags, so each retry reuses the
		// same server and timeout.
		RetryService<LdapConnection> retryService = new RetryService<LdapConnection>(numberOfRetriesForADReadTimeout, 0) {

			public LdapConnection execute() {
				LdapConnection ldapConnection = null;
				ldapConnection = getLdapService().getLdapConnection(registeredServer, flags);
				return ldapConnection;
			}
		};

		return retryService.invoke();
	}

	/**
	 * Replaces the GC-true URI component with the GC-false one in place. If the URI has no GC-true
	 * component, the server is left untouched. A URISyntaxException from the new string is logged
	 * and rethrown as ScorException.
	 */
	private void makeGCFalseInServerURI(RegisteredServer registeredServer) {
		String uriString = registeredServer.getURIString();
		if (uriString.contains(ADConstants.ORION_URI_GC_COMPONENT_AS_TRUE)) {
			uriString = uriString.replace(ADConstants.ORION_URI_GC_COMPONENT_AS_TRUE, ADConstants.ORION_URI_GC_COMPONENT_AS_FALSE);
			try {
				registeredServer.setURIString(uriString);
			} catch (URISyntaxException e) {
				logger.error("Error while setting the LDAP server URI string with GC false", e);
				throw new ScorException(e);
			}

		}
	}

	/**
	 * Default connection path that leaves the server URI unchanged, including any GC setting.
	 */
	private LdapConnection getLdapConnection(int id) {
		boolean forceGCoff = false;
		return getLdapConnection(id, forceGCoff);
	}

	/**
	 * Scans every registered "activeDirectory" server and returns the first whose id matches. A
	 * SQLException becomes an LdapException with the resource key. A null collection raises
	 * LdapServerMissingException. An empty collection or no match raises
	 * LdapRegisteredServerException.
	 */
	private RegisteredServer getLdapRegisteredServerForId(int serverId) {
		RegisteredServer registeredServer = null;
		Collection<RegisteredServer> servers = null;
		try {
			servers = getLdapService().getLdapRegisteredServers("activeDirectory");
		} catch (SQLException e) {
			throw new LdapException(LDAP_SERVER_FETCH_EXCEPTION_RES_KEY, e, getResource());
		}

		if (servers == null) {
			throw new LdapServerMissingException("No server was found!");
		}
		for (RegisteredServer rs : servers) {
			if (rs.getId() == serverId) {

				registeredServer = rs;
				break;
			}
		}
		if (registeredServer == null) {
			throw new LdapRegisteredServerException("No LDAP Server for id: " + serverId);
		}
		logger.debug("Returning the registerdServer named: " + registeredServer.getName() + "with id: " + registeredServer.getId());
		return registeredServer;
	}

	/**
	 * Null-tolerant close used in finally blocks. An LdapException while closing is only logged,
	 * so it cannot hide the result or exception of the search that ran before it.
	 */
	private void closeLdapConnection(LdapConnection ldapConnection) {
		try {
			if (ldapConnection != null)
				ldapConnection.close();
		} catch (LdapException e) {
			logger.error("Exception occurred while closing Ldap connection", e);
		}
	}

	// APIs exposed from manager////
	@Override
	public List<ADAttributeVO> getGroups(String activeDirectoryID, String groupString, String globalCatalog, String exactMatch,int searchLimit) {

		List<ADAttributeVO> aDAttributeVOList = new ArrayList<ADAttributeVO>();
		LdapConnection ldapConnection = null;
		String root = null;

		try {
			// A non-numeric id throws NumberFormatException here, which the generic catch below
			// turns into INTERNAL_ERROR.
			int aDID = Integer.parseInt(activeDirectoryID);
			ldapConnection = getLdapConnection(aDID);
			if (ldapConnection != null) {
				// An empty or null search string skips the query, so the method returns an empty
				// list.
				if (!CommonUtilities.isNullOrEmpty(groupString)) {

					// Request paged results with a page size of 11
					ldapConnection.getContext().setRequestControls(new Control[] { new PagedResultsControl(11, true) });
					String[] groupArgs = { groupString };

					// The name test uses placeholder {0}, filled from groupArgs by createQuery.
					// With exactMatch "true" the filter is (&(objectCategory=group)(name={0}));
					// otherwise it is (&(objectCategory=group)(name=*{0}*)).
					String searchByName = "(&(objectCategory=group)" + "(name=" + getSearchString(exactMatch) + "))";

					String[] requiredAttributes = { ADConstants.ADAttr.DN.getValue(), ADConstants.ADAttr.NAME.getValue() };

					// The search base is read from the root DSE. It is replaced by the empty
					// string for a global catalog search, so that search is not limited to this
					// domain's naming context.
					root = ldapConnection.getAttribute("", "defaultNamingContext");
					if ("true".equals(globalCatalog)) {
						root = "";
					}

					LdapQuery ldapQuery = ldapConnection.createQuery(root, searchByName, groupArgs, true, requiredAttributes);

					while (ldapQuery.hasNext()) {
						String groupDN = "";
						String name = "";
						// A failure on one entry is logged and skipped, so the rest of the results
						// are still returned. A failure in hasNext itself is outside this try and
						// fails the whole search.
						try {
							ldapQuery.next();
							groupDN = ldapQuery.getAttribute(ADConstants.ADAttr.DN.getValue());
							name = ldapQuery.getAttribute(ADConstants.ADAttr.NAME.getValue());

							ADAttributeVO aDAttributeVO = new ADAttributeVO(activeDirectoryID, name, groupDN);
							aDAttributeVOList.add(aDAttributeVO);

							logger.debug("Executing query for distinguished name " + groupDN + " and name " + name);
							// The check runs after the add, so with searchLimit 10 the method
							// returns as soon as the 11th group is added, that is searchLimit + 1
							// entries.
							if (aDAttributeVOList.size() > searchLimit) {
								logger.warn("More than 10 groups found for the search Criteria, hence, stopping further processing.");
								return aDAttributeVOList;
							}
						} catch (Exception e) {
							logger.error("A particular group having distinguished name " + groupDN + " and name " + name
									+ " could not be retrieved" + " while searching for search string " + groupString, e);
							continue;
						}
					}

				}
			}
		} catch (LdapException e) {
			// LdapException is caught before the generic catch so connection failures get their
			// own return code; every other exception maps to INTERNAL_ERROR.
			throw new ScorException("Exception occured communicating with an LDAP server " + activeDirectoryID, e,
					ScorReturnCodes.TRUSTED_LDAP_CONN_ERROR);
		} catch (Exception e) {
			throw new ScorException("Exception occured while searching for groups in Active Directory having id " + activeDirectoryID, e,
					ScorReturnCodes.INTERNAL_ERROR);
		}

		finally {
			logger.debug("Search base that was used for searching AD groups for search string " + groupString
					+ " in Active Directory having id " + activeDirectoryID + " is " + root);
			closeLdapConnection(ldapConnection);

		}
		return aDAttributeVOList;

	}

	/**
	 * Always a substring match on sAMAccountName; unlike the other user searches, it takes no
	 * exactMatch argument.
	 */
	@Override
	public List<ADAttributeVO> getUsersBySAMAccountName(String activeDirectoryID, String userString, String globalCatalog, int searchLimit) {

		logger.warn("Entering getUsersBySAMAccountName userString:" + userString);
		String[] userArgs = { userString };
		String ldapSearchString = "(& (objectCategory=person)" + "(sAMAccountType=805306368)" + "(sAMAccountName=*{0}*))";

		return getUsers(activeDirectoryID, ldapSearchString, userArgs, globalCatalog, searchLimit);

	}

	/**
	 * With an empty groupDN this is a plain sAMAccountName search. Otherwise, the user name fills
	 * {0} and the group DN fills {1}.
	 */
	@Override
	public List<ADAttributeVO> getUsersBySAMAccountNameFromGroup(String activeDirectoryID, String userString, String groupDN, String globalCatalog, String exactMatch,
			int searchLimit) {

		if (CommonUtilities.isNullOrEmpty(groupDN)) {
			return getUsers(activeDirectoryID, "(& (objectCategory=person)(sAMAccountType=805306368)(sAMAccountName=" + getSearchString(exactMatch) + "))",
					new String[] { userString }, globalCatalog, searchLimit);
		}

		// Argument order must match the placeholders: index 0 is the user string, index 1 is the
		// group DN.
		String[] userArgs = { userString, groupDN };
		String groupString = "memberOf={1}";


		groupString = "(|(" + groupString + "))";
		
        StringBuffer ldapSearchString = new StringBuffer();
        String searchQuery = "(objectCategory=person)(sAMAccountType=805306368)(sAMAccountName="+getSearchString(exactMatch)+")";
        
        // For exactMatch "true" this yields
        // (&(objectCategory=person)(sAMAccountType=805306368)(sAMAccountName={0})(|(memberOf={1}))).
        ldapSearchString.append("(&").append(searchQuery).append(groupString).append(')');

		return getUsers(activeDirectoryID, ldapSearchString.toString(), userArgs, globalCatalog, searchLimit);

	}

	/**
	 * Matches a person whose cn or userPrincipalName fits the pattern. Both branches use the same
	 * placeholder {0}, so one argument serves both.
	 */
	@Override
	public List<ADAttributeVO> getUsersByUPN(String activeDirectoryID, String userString, String globalCatalog, String exactMatch,int searchLimit) {

		String[] userArgs = { userString };
		String cnSearchFilter = "(& (objectCategory=person)(cn="+getSearchString(exactMatch)+"))";
	    String upnSearchFilter = "(&(objectCategory=person)(userPrincipalName="+getSearchString(exactMatch)+"))";
	    StringBuffer ldapSearchString = new StringBuffer();
	    ldapSearchString.append("(|").append(cnSearchFilter).append(upnSearchFilter).append(')');
	    

		return getUsers(activeDirectoryID, ldapSearchString.toString(), userArgs, globalCatalog, searchLimit);

	}
    /**
     * Only the exact string "true" gives an exact match. Any other value, including null or
     * "TRUE", wraps the placeholder in wildcards.
     */
    private final String  getSearchString(String exactMatch){
    	if("true".equals(exactMatch))
    		return "{0}";
    	else
    		return "*{0}*";
    }
	/**
	 * An empty groupDN falls back to getUsersByUPN. Otherwise each of the two branches repeats the
	 * memberOf={1} clause, so a cn hit and a UPN hit must both be in the group.
	 */
	@Override
	public List<ADAttributeVO> getUsersByUPNFromGroup(String activeDirectoryID, String userString, String groupDN, String globalCatalog, String exactMatch,
			int searchLimit) {

	

		if (CommonUtilities.isNullOrEmpty(groupDN)) {
			return getUsersByUPN(activeDirectoryID, userString, globalCatalog,exactMatch,searchLimit);
		}
		String[] userArgs = { userString, groupDN };
		String groupString = "memberOf={1}";
		groupString = "(|(" + groupString + "))";

		String cnSearchFilter = "(&(objectCategory=person)(cn="+getSearchString(exactMatch)+")"+  groupString+")";
	    String upnSearchFilter = "(&(objectCategory=person)(userPrincipalName="+getSearchString(exactMatch)+")"+  groupString+")";
	    
	    StringBuffer ldapSearchString = new StringBuffer();
	    ldapSearchString.append("(|").append(cnSearchFilter).append(upnSearchFilter).append(')');
		
		return getUsers(activeDirectoryID, ldapSearchString.toString(), userArgs, globalCatalog, searchLimit);

	}

	/**
	 * Clears filterItems and refills it so index 0 holds the connection's object class attribute
	 * name and index 1 its user class. The returned (|({0}={1})) refers to those positions, so
	 * callers must append further arguments only after this call.
	 */
	private String getLeafNodeLdapQuery(LdapConnection ldapCon, ArrayList<Object> filterItems) throws Exception {
		if (ldapCon == null) {
			throw new Exception("Invalid LdapConnection provided");
		}
		if (filterItems == null) {
			throw new Exception("Invalid filterItems");
		}

		// Clearing first keeps the placeholder indexes fixed at 0 and 1, even when the caller
		// passes a list that already holds values.
		filterItems.clear();

		filterItems.add(ldapCon.getObjectClassAttr());

		// construct the LDAP query string to return all accounts/users
		// values will be pushed into filterItems with ldapQuery
		StringBuilder ldapQuery = new StringBuilder();

		ldapQuery.append("(|");

		filterItems.add(ldapCon.getUserClass());

		ldapQuery.append("({0}={1})");

		ldapQuery.append(")");

		return ldapQuery.toString();

	}

	/**
	 * Collects group members that are returned as a ranged attribute instead of plain member
	 * values. It finds the first attribute id starting with "member;range=0", adds its values, and
	 * then requests following ranges until an empty page. Any exception is only logged, so members
	 * added before it stay in the list.
	 */
	private void checkForMemberRangeAttribute(LdapNode node, List<String> members) {
		if (node == null) {
			return;
		}

		if (members == null) {
			return;
		}

		String searchFor = "member;range=";
		String searchForFirst = searchFor + "0";

		// Stays 0 when no ranged attribute is present, and then the paging loop below is skipped.
		int pageSize = 0;
		try {
			Attributes attrs = node.getAttributes();
			NamingEnumeration<String> ids = attrs.getIDs();
			while (ids.hasMore()) {
				String id = ids.next();
				if ((id != null) && (id.startsWith(searchForFirst))) {
					// only first is retrieved with this
					List<String> rangeMembers = node.getAttributeValues(id);

					members.addAll(rangeMembers);

					// The end of the first range is parsed after the last hyphen. If the first
					// range is already open-ended, such as "0-*", parsing "*" throws, and the
					// catch logs it after the first-range values have been added.
					int minusPos = id.lastIndexOf("-");
					if (minusPos == -1) {
						throw new Exception("No minus symbol found for the range.. This should never happen");
					}
					// e.g. ";range=1500-2999"
					String secondPart = id.substring(minusPos + 1);
					// e.g. "2999"
					pageSize = Integer.parseInt(secondPart);
					break;
				}
			}

			if (pageSize != 0) {
				boolean reachedEnd = false;

				// done via paging
				int endRange = pageSize;
				int startRange = 0;
				// Worked example: for "member;range=0-1499", pageSize is 1499. The loop then asks
				// for "member;range=1500-2999", then "3000-4499", and so on. Start is always the
				// previous end plus one, and end is start plus pageSize. The first empty page
				// switches to the open-ended form ";range=<start>-*" and stops the loop.
				while (!reachedEnd) {
					startRange = endRange + 1;
					endRange = startRange + pageSize;
					String attributeName = searchFor + "" + startRange + "-" + endRange;
					List<String> rangeMembers = node.getAttributeValues(attributeName);
					// The open-ended request is made once, its values are added, and the loop ends
					// whether or not it returned anything.
					if (rangeMembers.isEmpty()) {
						// last page candidate
						// ";range=xxxx-*"
						attributeName = searchFor + "" + startRange + "-" + "*";
						rangeMembers = node.getAttributeValues(attributeName);

						reachedEnd = true;
					}
					members.addAll(rangeMembers);
				}
			}

		} catch (Exception ex) {
			logger.warn("Exception in checkForMemberRangeAttribute: " + ex.toString());
		}
	}

	/**
	 * Adds to members the DNs of users whose primaryGroupId equals the group's PrimaryGroupToken.
	 * It does nothing when any argument is null or the token is empty. Query exceptions propagate
	 * to the caller.
	 */
	private void getPrimaryGroupMembers(LdapConnection con, LdapNode groupNode, List<String> members) throws Exception {
		if (con == null) {
			return;
		}

		if (groupNode == null) {
			return;
		}

		if (members == null) {
			return;
		}

		// see if the group node has a primary token specified for it
		String primaryGroupToken = groupNode.getAttribute(PRIMARY_GROUP_TOKEN);

		if (!StringUtils.isEmpty(primaryGroupToken)) {

			// set the filters
			ArrayList<Object> filterItems = new ArrayList<Object>();

			StringBuilder ldapQuery = new StringBuilder();
			ldapQuery.append("(&");
			ldapQuery.append(getLeafNodeLdapQuery(con, filterItems));
			// The placeholder index is taken from filterItems.size() before the token is added.
			// getLeafNodeLdapQuery left two items, so the filter becomes
			// (&(|({0}={1}))(primaryGroupId={2})) and the token lands at index 2.
			ldapQuery.append("(primaryGroupId={").append(filterItems.size()).append("})");
			ldapQuery.append(")");

			filterItems.add(primaryGroupToken);

			// convert groupFilter to Object[]
			Object[] ldapQueryfilter = filterItems.toArray();

			// Searches from the connection's root with all three arguments; each result is read as
			// a SearchResult for its full DN.
			final LdapQuery query = con.createQuery(con.getRoot(), ldapQuery.toString(), ldapQueryfilter, true);

			// process each member node
			while (query.hasNext()) {
				final SearchResult r = (SearchResult) query.next();
				members.add(r.getNameInNamespace());
			}

		}

	}

	/**
	 * Starts from the group's member values. For an activeDirectory connection, an empty list is
	 * refilled from ranged attributes. Primary-group members are then appended to the same list.
	 * Any exception becomes a ScorException with TRUSTED_LDAP_CONN_ERROR.
	 */
	private List<String> getNodeMembers(LdapNode groupNode, LdapConnection ldapConnection) {

		List<String> members = groupNode.getAttributeValues(LDAP_MEMBER_ATTR);

		try {
			if (ldapConnection.getArchetype().equals("activeDirectory")) {
				// A null list skips both the range lookup and the primary-group lookup, because
				// getPrimaryGroupMembers returns early on null.
				if ((members != null) && (members.isEmpty())) {
					checkForMemberRangeAttribute(groupNode, members);

				}
			}

			getPrimaryGroupMembers(ldapConnection, groupNode, members);

			return members;
		} catch (Exception e) {
			throw new ScorException("Exception occured when getting node members ", e, ScorReturnCodes.TRUSTED_LDAP_CONN_ERROR);
		}

	}

	/**
	 * "NO" (any case) reads only direct members of the group; any other value, including null,
	 * uses the subgroup search. Each helper closes the connection it is given, and the list it
	 * fills is returned.
	 */
	@Override
	public List<ADAttributeVO> getAllUsersFromGroup(String activeDirectoryID, String groupDN, String includeSubgroups) {

		logger.debug("Search for users started for AD group having distinguished name " + groupDN + " and active directory id " + activeDirectoryID
				+ " with includeSubgroups option" + includeSubgroups);
		List<ADAttributeVO> aDAttributeVOList = new ArrayList<ADAttributeVO>();
		LdapConnection ldapConnection = null;
		// Passed by value, so the counts made inside the helpers are only logged there and never
		// come back here.
		int totalNumberOfUsersInGroup = 0;
		String root = null;
		// Parsed outside any try, so a non-numeric id throws NumberFormatException straight to the
		// caller.
		int aDID = Integer.parseInt(activeDirectoryID);
		ldapConnection = getLdapConnection(aDID);
		if ("NO".equalsIgnoreCase(includeSubgroups)) {
			getUsersByGroup(activeDirectoryID, groupDN, includeSubgroups, aDAttributeVOList, ldapConnection, totalNumberOfUsersInGroup, aDID);
		} else {
			getUsersIncludeSubgroups(activeDirectoryID, groupDN, includeSubgroups, aDAttributeVOList, ldapConnection, totalNumberOfUsersInGroup, root, aDID);
		}

		return aDAttributeVOList;
	}

	/**
	 * Runs a single search from defaultNamingContext for persons whose memberOf matches groupDN
	 * through the extensible match rule in the filter, and never searches the global catalog.
	 * Entry errors are logged and skipped; LDAP and other errors become ScorException. The
	 * connection is closed on every path.
	 */
	private void getUsersIncludeSubgroups(String activeDirectoryID, String groupDN, String includeSubgroups, List<ADAttributeVO> aDAttributeVOList,
			LdapConnection ldapConnection, int totalNumberOfUsersInGroup, String root, int aDID) {
		String ldapSearchString = "(&(objectCategory=person)(sAMAccountType=805306368)(memberOf:1.2.840.113556.1.4.1941:={0}))";
		String[] groupArgs = { groupDN };
		try {
			if (ldapConnection != null) {
				if (!CommonUtilities.isNullOrEmpty(ldapSearchString)) {
					root = ldapConnection.getAttribute("", "defaultNamingContext");

					// A null attribute list is passed, unlike the other searches, which name the
					// attributes they need.
					LdapQuery ldapQuery = ldapConnection.createQuery(root, ldapSearchString, groupArgs, true, null);

					// Uses the private hasNext wrapper, so an error while paging ends the loop
					// quietly and the users gathered so far are returned.
					for (boolean hasNext = hasNext(ldapQuery); hasNext; hasNext = hasNext(ldapQuery)) {

						String dn = "";
						String userPrincipalName = "";
						String samAccountName = "";
						String displayName = "";
						String netbiosName = "";
						try {
							// Counted before next() is called, so an entry that fails to read
							// still counts and shows up in the "not retrieved" figure below.
							totalNumberOfUsersInGroup++;

							ldapQuery.next();

							dn = ldapQuery.getAttribute(ADConstants.ADAttr.DN.getValue());
							userPrincipalName = ldapQuery.getAttribute(ADConstants.ADAttr.UPN.getValue());
							samAccountName = ldapQuery.getAttribute(ADConstants.ADAttr.SAM_ACCOUNT_NAME.getValue());
							displayName = ldapQuery.getAttribute(ADConstants.ADAttr.COMMON_NAME.getValue());

							// Each user needs the NetBIOS lookup; it is served from the static
							// cache after the first user of each DNS domain.
							netbiosName = getNetbiosName(aDID, ldapConnection, dn);
							ADAttributeVO aDAttributeVO = new ADAttributeVO(activeDirectoryID, displayName, samAccountName, dn, userPrincipalName, netbiosName);
							aDAttributeVOList.add(aDAttributeVO);

						} catch (Exception e) {
							logger.error(
									"A particular user having distinguished name: " + dn + ", userPrincipalName: " + userPrincipalName + " samAccountName: "
											+ samAccountName + " display name: " + displayName + " netbios name: " + netbiosName
											+ " could not be retrieved while searching for users in the group having" + " distinguished name: " + groupDN
											+ " ,active directory id: " + activeDirectoryID + " and include subgroups: " + includeSubgroups, e);
							continue;
						}

					}
					logger.debug("Total number of users actually present in AD group having distinguished name " + groupDN + " is " + totalNumberOfUsersInGroup);

					int totalNumberOfUsersSuccessfullyRetrieved = aDAttributeVOList.size();
					logger.debug("Total number of users successfully retrieved is " + totalNumberOfUsersSuccessfullyRetrieved + "for AD group having distinguished name "
							+ groupDN);

					int numberOfUsersNotRetrieved = totalNumberOfUsersInGroup - totalNumberOfUsersSuccessfullyRetrieved;
					logger.debug("Unsccuessful in retrieving " + numberOfUsersNotRetrieved + " number of users" + " for AD group having distinguished name"
							+ groupDN);

				}
			}
		} catch (LdapException e) {
			throw new ScorException("Exception occured communicating with an LDAP server having AD id " + activeDirectoryID + " when searched for group having distinguished name " + groupDN, e,
					ScorReturnCodes.TRUSTED_LDAP_CONN_ERROR);
		} catch (Exception e) {
			throw new ScorException("Exception occured while searching users for group having distinguished name " + groupDN + " in Active Directory having AD id "
					+ activeDirectoryID, e, ScorReturnCodes.INTERNAL_ERROR);
		}

		finally {
			logger.debug("Search base that was used for finding users for AD group having distinguished name " + groupDN + " is " + root);
			closeLdapConnection(ldapConnection);
		}

		logger.debug("Search for users successful for AD group having distinguished name " + groupDN + " and active directory id " + activeDirectoryID);

	}

	/**
	 * Reads the group node's member DNs, then fetches each member node for its DN, UPN,
	 * sAMAccountName and common name. Every failure is logged, never thrown, so callers receive
	 * whatever was collected. The connection is always closed in finally.
	 */
	private void getUsersByGroup(String activeDirectoryID, String groupDN, String includeSubgroups, List<ADAttributeVO> aDAttributeVOList,
			LdapConnection ldapConnection, int totalNumberOfUsersInGroup, int aDID) {

		try {

			if (ldapConnection != null) {

				String[] groupAttrs = { LDAP_MEMBER_ATTR };

				// Only the member attribute is requested, which getNodeMembers then extends with
				// ranged and primary-group members.
				LdapNode node = ldapConnection.getNode(groupDN, groupAttrs);
				if (node != null) {
					List<String> members = getNodeMembers(node, ldapConnection);

					if (members != null) {
						logger.debug("Number of members obtained: " + members.size());
						String[] requiredAttributes = { ADConstants.ADAttr.DN.getValue(), ADConstants.ADAttr.UPN.getValue(), ADConstants.ADAttr.SAM_ACCOUNT_NAME.getValue(),
								ADConstants.ADAttr.COMMON_NAME.getValue() };

						for (String member : members) {
							try {
								// One lookup per member DN, so the round trips grow with the
								// group's size.
								LdapNode memberNode = ldapConnection.getNode(member, requiredAttributes);

								if (memberNode != null) {

									String dn = "";
									String userPrincipalName = "";
									String samAccountName = "";
									String displayName = "";
									String netbiosName = "";
									try {
										// Counts only members whose node was found; members
										// reported missing are logged and not counted.
										totalNumberOfUsersInGroup++;

										dn = memberNode.getAttribute(ADConstants.ADAttr.DN.getValue());
										userPrincipalName = memberNode.getAttribute(ADConstants.ADAttr.UPN.getValue());
										samAccountName = memberNode.getAttribute(ADConstants.ADAttr.SAM_ACCOUNT_NAME.getValue());
										displayName = memberNode.getAttribute(ADConstants.ADAttr.COMMON_NAME.getValue());

										netbiosName = getNetbiosName(aDID, ldapConnection, dn);
										ADAttributeVO aDAttributeVO = new ADAttributeVO(activeDirectoryID, displayName, samAccountName, dn, userPrincipalName, netbiosName);
										aDAttributeVOList.add(aDAttributeVO);

									} catch (Exception e) {
										logger.error("A particular user having distinguished name: " + dn + ", userPrincipalName: " + userPrincipalName
												+ " samAccountName: " + samAccountName + " display name: " + displayName + " netbios name: " + netbiosName
												+ " could not be retrieved while searching for users in the group having" + " distinguished name: " + groupDN
												+ " ,active directory id: " + activeDirectoryID + " and include subgroups: " + includeSubgroups, e);
										continue;
									}

								} else {
									logger.warn("group member not found:  " + member);
								}
							} catch (Exception ex) {
								logger.error(ex.toString(), ex);
							}
						}
					}
				} else {
					logger.debug("Nothing to do, requested NODE is NULL");
				}
			} else {
				logger.error("LDAP connection is NULL");
			}
		} catch (Exception ex) {
			logger.error(ex.toString(), ex);
		} finally {
			// Closes the connection passed in by getAllUsersFromGroup, which does not close it
			// itself.
			closeLdapConnection(ldapConnection);
		}

		logger.debug("Total users found " + totalNumberOfUsersInGroup);

	}

	/**
	 * Shared engine of the user searches. It fills the filter's placeholders from ldapUserArgs,
	 * searches from defaultNamingContext or an empty root for a global catalog, and builds one
	 * ADAttributeVO per entry with its NetBIOS domain. It stops after searchLimit + 1 results.
	 * LdapException maps to TRUSTED_LDAP_CONN_ERROR and anything else to INTERNAL_ERROR.
	 */
	private List<ADAttributeVO> getUsers(String activeDirectoryID, String ldapSearchString, String[] ldapUserArgs, String globalCatalog,int searchLimit) {

		List<ADAttributeVO> aDAttributeVOList = new ArrayList<ADAttributeVO>();
		LdapConnection ldapConnection = null;
		String root = null;
		try {
			int aDID = Integer.parseInt(activeDirectoryID);

			ldapConnection = getLdapConnection(aDID);
			if (ldapConnection != null) {
				// An empty filter skips the search and yields an empty list.
				if (!CommonUtilities.isNullOrEmpty(ldapSearchString)) {

					// Request paged results with a page size of 11
					ldapConnection.getContext().setRequestControls(new Control[] { new PagedResultsControl(11, true) });

					root = ldapConnection.getAttribute("", "defaultNamingContext");

					// Only the exact string "true" selects the global catalog base.
					if ("true".equals(globalCatalog)) {
						root = "";
					}

					String[] requiredAttributes = { ADConstants.ADAttr.DN.getValue(), ADConstants.ADAttr.UPN.getValue(), ADConstants.ADAttr.SAM_ACCOUNT_NAME.getValue(),
							ADConstants.ADAttr.COMMON_NAME.getValue() };

					LdapQuery ldapQuery = ldapConnection.createQuery(root, ldapSearchString, ldapUserArgs, true, requiredAttributes);

					while (ldapQuery.hasNext()) {

						String dn = "";
						String userPrincipalName = "";
						String samAccountName = "";
						String displayName = "";
						String netbiosName = "";
						try {

							ldapQuery.next();
							dn = ldapQuery.getAttribute(ADConstants.ADAttr.DN.getValue());
							userPrincipalName = ldapQuery.getAttribute(ADConstants.ADAttr.UPN.getValue());
							samAccountName = ldapQuery.getAttribute(ADConstants.ADAttr.SAM_ACCOUNT_NAME.getValue());
							displayName = ldapQuery.getAttribute(ADConstants.ADAttr.COMMON_NAME.getValue());
							netbiosName = getNetbiosName(aDID, ldapConnection, dn);
							ADAttributeVO aDAttributeVO = new ADAttributeVO(activeDirectoryID, displayName, samAccountName, dn, userPrincipalName, netbiosName);
							aDAttributeVOList.add(aDAttributeVO);
							// As in getGroups, the limit is exceeded by one before returning:
							// searchLimit 5 returns 6 users.
							if (aDAttributeVOList.size() > searchLimit) {
								logger.debug("More than 10 users found for the search Criteria, hence, stopping further processing.");
								return aDAttributeVOList;
							}

						} catch (Exception e) {
							logger.error("A particular user having distinguished name: " + dn + ", userPrincipalName: " + userPrincipalName + " samAccountName: "
									+ samAccountName + " common name: " + displayName + " netbios name: " + netbiosName
									+ " could not be retrieved while searching for users for search string " + ldapSearchString + " in AD having active directory id: "
									+ activeDirectoryID, e);
							continue;
						}
					}

				}
			}
		} catch (LdapException e) {
			throw new ScorException("Exception occured communicating with an LDAP server " + activeDirectoryID, e,
					ScorReturnCodes.TRUSTED_LDAP_CONN_ERROR);
		} catch (Exception e) {
			throw new ScorException("Exception occured while searching for users in Active Directory having id " + activeDirectoryID, e,
					ScorReturnCodes.INTERNAL_ERROR);
		}

		finally {
			logger.debug("Search base that was used for finding users for search string " + ldapSearchString + " in Active Directory having id " + activeDirectoryID
					+ " is " + root);
			closeLdapConnection(ldapConnection);

		}
		return aDAttributeVOList;
	}

	/**
	 * Derives the DNS domain from the user's DN and returns its cached NetBIOS name, querying the
	 * directory only on a cache miss. Whatever the query returns is cached, including the empty
	 * string when no partition matched, so that domain is not queried again.
	 */
	private String getNetbiosName(int aDID, LdapConnection ldapConnection, String userDN) {
		String dnsDomainName = TrustedUserUtil.getDomainFromDN(userDN);
		String netbiosName = dnsDomainToNetbiosDomainCache.get(dnsDomainName);
		if (netbiosName != null) {
			return netbiosName;
		}

		netbiosName = getNetbiosNameFromAD(aDID, ldapConnection, dnsDomainName);
		dnsDomainToNetbiosDomainCache.put(dnsDomainName, netbiosName);
		return netbiosName;
	}

	/**
	 * Looks up the NetBIOS name in the partitions container under configurationNamingContext. When
	 * the registered URI has the GC-true component, it opens a separate connection with GC forced
	 * off and closes only that one; otherwise it reuses the caller's connection and leaves it
	 * open. It returns "" when nothing matches, and exceptions propagate.
	 */
	private String getNetbiosNameFromAD(int aDID, LdapConnection existingLdapConnection, String dnsDomainName) {
		String netbiosName = "";
		boolean bNewLdapConnection = false;
		LdapConnection ldapConnection = null;
		try {

			String uriString = getLdapRegisteredServerForId(aDID).getURIString();
			// Fetches the registered server again on every cache miss to decide whether a GC
			// connection is in use.
			if (uriString.contains(ADConstants.ORION_URI_GC_COMPONENT_AS_TRUE)) {
				boolean forceGCoff = true;
				ldapConnection = getLdapConnection(aDID, forceGCoff);
				bNewLdapConnection = true;
			} else {
				ldapConnection = existingLdapConnection;
			}

			String configurationNamingContext = ldapConnection.getAttribute("", "configurationNamingContext");
			String root = "CN=Partitions," + configurationNamingContext;
			// Matches the partition whose dnsRoot equals the domain and that has a NetBIOS name
			// attribute; only the first hit is used.
			String searchString = "(&(dnsRoot={0})(" + ADConstants.ADAttr.NETBIOS_NAME.getValue() + "=*))";
			Object[] searchArgs = { dnsDomainName };
			String[] requiredAttributes = { ADConstants.ADAttr.NETBIOS_NAME.getValue() };
			LdapQuery ldapQuery = ldapConnection.createQuery(root, searchString, searchArgs, false, requiredAttributes);
			if (ldapQuery.hasNext()) {
				ldapQuery.next();
				netbiosName = ldapQuery.getAttribute(ADConstants.ADAttr.NETBIOS_NAME.getValue());
			}
		} finally {
			// Only a connection opened here is closed; the caller's connection must stay open for
			// its ongoing search.
			if (bNewLdapConnection) {
				closeLdapConnection(ldapConnection);

			}

		}
		logger.info("netbios name :" + netbiosName + " for dnsDomainName: " + dnsDomainName);
		return netbiosName;
	}

	/**
	 * Returns false when reading the group DN's attributes throws any NamingException, which is
	 * taken as a missing group. LDAP connection errors become ScorException. Other runtime
	 * exceptions, such as a non-numeric id, propagate unchanged.
	 */
	@Override
	public boolean checkGroupExistence(String activeDirectoryID, String groupDN) {
		boolean isGroupExists = true;
		LdapConnection ldapConnection = null;
		try {
			int id = Integer.parseInt(activeDirectoryID);
			ldapConnection = getLdapConnection(id);
			ldapConnection.getContext().getAttributes(groupDN);
		} catch (NamingException e) {
			// Every NamingException takes this path, whatever the cause, and the finally block
			// still closes the connection.
			logger.error("Group having distinguished name " + groupDN + " does not exists in AD", e);
			isGroupExists = false;
			return isGroupExists;
		} catch (LdapException e) {
			throw new ScorException("Exception occured communicating with an LDAP server " + activeDirectoryID, e,
					ScorReturnCodes.TRUSTED_LDAP_CONN_ERROR);
		} finally {
			closeLdapConnection(ldapConnection);
		}
		return isGroupExists;
	}

	/**
	 * Returns the DNs of all groups whose name equals groupString exactly, with no wildcards
	 * added. A global catalog search can match same-named groups in several domains. A null, empty
	 * or "*"-containing string returns an empty list without querying.
	 */
	@Override
	public List<String> getDistinguishedNameOfGroup(String activeDirectoryID, String groupString, String globalCatalog) {

		List<String> groupDNList = new ArrayList<String>();
		LdapConnection ldapConnection = null;
		String root = null;
		try {
			int aDID = Integer.parseInt(activeDirectoryID);
			ldapConnection = getLdapConnection(aDID);
			if (ldapConnection != null) {
				if (null != groupString && groupString.length() != 0 && !groupString.contains("*")) {

					root = ldapConnection.getAttribute("", "defaultNamingContext");
					if ("true".equals(globalCatalog)) {
						root = "";
					}

					String[] groupArgs = { groupString };
					String searchGroup = "(&(objectCategory=group)(name={0}))";
					String[] requiredAttributes = { ADConstants.ADAttr.DN.getValue() };

					LdapQuery ldapQuery = ldapConnection.createQuery(root, searchGroup, groupArgs, true, requiredAttributes);

					while (ldapQuery.hasNext()) {
						try {
							ldapQuery.next();

							String distinguishedName = (String) ldapQuery.getAttribute(ADConstants.ADAttr.DN.getValue());
							// Entries with no DN attribute are left out instead of adding null to
							// the list.
							if (distinguishedName != null) {
								groupDNList.add(distinguishedName);
							}
						} catch (Exception e) {
							logger.error("A particular AD group could not be retrieved when searched for search string " + groupString, e);
							continue;
						}
					}
				}
			}
		} catch (LdapException e) {
			throw new ScorException("Exception occured communicating with an LDAP server " + activeDirectoryID, e,
					ScorReturnCodes.TRUSTED_LDAP_CONN_ERROR);
		} catch (Exception e) {
			throw new ScorException("Exception occured while searching for groups in Active Directory having id " + activeDirectoryID, e,
					ScorReturnCodes.INTERNAL_ERROR);
		}

		finally {
			logger.debug("Search base that was used for finding DN for group search string " + groupString + " in Active Directory having id " + activeDirectoryID
					+ " is " + root);
			closeLdapConnection(ldapConnection);
		}
		return groupDNList;

	}

	/**
	 * Converts each registered server from the filtered list into a VO holding its name and its
	 * numeric id as a string. A SQLException becomes TRUSTED_AD_LIST_FETCH_ERROR.
	 */
	@Override
	public List<LdapServerVO> getActiveDirectoryList(FilteredServerList filteredServerList) {
		List<LdapServerVO> directoryVOList = new ArrayList<LdapServerVO>();
		List<RegisteredServer> regServerList = null;
		try {
			Connection conn = this.getConnection();
			regServerList = filteredServerList.getList(conn);
			for (RegisteredServer regServer : regServerList) {
				LdapServerVO directoryVO = new LdapServerVO();
				directoryVO.setName(regServer.getName());
				directoryVO.setId(Integer.toString(regServer.getId()));
				directoryVOList.add(directoryVO);
			}
		} catch (SQLException e) {

			throw new ScorException("Could not retreive active directory list", e,
					ScorReturnCodes.TRUSTED_AD_LIST_FETCH_ERROR);
		}
		return directoryVOList;
	}

	/**
	 * Uses the base manager's connection and turns a SQLException into ScorException with
	 * TRUSTED_AD_LIST_FETCH_ERROR.
	 */
	@Override
	public List<RegisteredServer> getRegisteredServersList(FilteredServerList filteredServerList) {
		Connection conn = this.getConnection();
		try {
			return filteredServerList.getList(conn);

		} catch (SQLException e) {

			throw new ScorException("Could not retreive registered Servers list", e,
					ScorReturnCodes.TRUSTED_AD_LIST_FETCH_ERROR);

		}
	}

	/**
	 * Rewrites, in place, the server id stored in each updater-user-group rule from its exported
	 * value to the local one. exportedADMap maps an exported id to a key such as "serverName=dc1".
	 * getExistingRegisteredServersDetails maps that key to the local id. It returns true when
	 * every such rule was remapped or there were none.
	 */
	@Override
	public boolean checkAndUpdateADRules(RuleGroup group, Map<Integer, String> exportedADMap) {
		Map<String, Map<Integer, List<RuleGroupRule>>> grpRulesMap = group.getRuleGroupRulesMapByType();
		Map<Integer, List<RuleGroupRule>> updaterUserGrpRulesMap = grpRulesMap.get(PolicyConstants.Type.UPDATER_USER_GROUP.getValue());
		Map<String, Integer> existingRegisteredServers = null;
		if (updaterUserGrpRulesMap != null && !updaterUserGrpRulesMap.isEmpty()) {

			existingRegisteredServers = getExistingRegisteredServersDetails();

			for (Map.Entry<Integer, List<RuleGroupRule>> entry : updaterUserGrpRulesMap.entrySet()) {

				List<RuleGroupRule> rules = entry.getValue();

				for (RuleGroupRule rule : rules) {
					// Only rules named activeDirectoryId or ldapServerId (any case) carry a server
					// id; all other rules are left as they are.
					if (!"activeDirectoryId".equalsIgnoreCase(rule.getName())
							&& !"ldapServerId".equalsIgnoreCase(rule.getName())) {
						continue;
					}
					// The stored value must be numeric, or parseInt throws NumberFormatException.
					Integer currentLdapIdValue = Integer.parseInt(rule.getValue());
					String registeredServerSetting = exportedADMap.get(currentLdapIdValue);
					// An exported id missing from exportedADMap gives a null key, which the
					// locally built map never contains, so that case also returns false.
					if (existingRegisteredServers.containsKey(registeredServerSetting)) {
						Integer actualLdapIdValue = existingRegisteredServers.get(registeredServerSetting);
						rule.setValue(actualLdapIdValue.toString());
					} else {
						// Returns on the first server that cannot be matched. Rules already
						// rewritten earlier keep their new values.
						return false;
					}

				}
			}
			return true;
		}
		return true;

	}

	/**
	 * Keys each registered ldap server by "serverName=<value>", or by "domainName=<value>" when
	 * serverName is empty or absent, and maps the key to the server's id. For example, a server
	 * with id 7 and only domainName d1 is stored as "domainName=d1" → 7. When two servers produce
	 * the same key, the later one in the list wins.
	 */
	@Override
	public Map<String, Integer> getExistingRegisteredServersDetails() {
		Map<String, Integer> existingRegisteredServers = new HashMap<String, Integer>();
		FilteredServerList filteredServerList = new FilteredServerList();
		filteredServerList.setServerType("ldap");
		List<RegisteredServer> regServerList = getRegisteredServersList(filteredServerList);
		for (RegisteredServer registeredServer : regServerList) {
			OrionURI uri = registeredServer.getURI();
			Map<String, String> params = uri.getParams();
			if (CommonUtilities.isNullOrEmpty(params.get("serverName"))) {
				existingRegisteredServers.put("domainName=" + params.get("domainName"),
						registeredServer.getId());
			} else {
				existingRegisteredServers.put("serverName=" + params.get("serverName"),
						registeredServer.getId());
			}
		}
		return existingRegisteredServers;

	}

	/**
	 * Maps each registered Active Directory server's id, as a string, to the serverName parameter
	 * of its URI, which may be null. Any exception is logged and the map built so far is returned.
	 */
	@Override
	public Map<String, String> getADIdADServerNameMap() {
		Map<String, String> adIdADServerNameMap = new HashMap<String, String>();
		try {
			Collection<RegisteredServer> ldapRegisteredServers = getLdapService().getLdapRegisteredServers(
					"activeDirectory");
			logger.debug("After asked for Active Directories, the result is: " + ldapRegisteredServers.size()
					+ " servers found.");
			for (RegisteredServer ldapRegisteredServer : ldapRegisteredServers) {
				if (ldapRegisteredServer != null) {
					OrionURI uri = ldapRegisteredServer.getURI();
					Map<String, String> params = uri.getParams();
					String adServerName = params.get("serverName");
					String adId = ldapRegisteredServer.getId() + "";
					logger.debug("Active directory server " + adServerName + " has active directory id " + adId);
					adIdADServerNameMap.put(adId, adServerName);
				}
			}

		} catch (Exception e) {
			logger.error("Exception occurred while creating AD id AD server name map ", e);
		}

		return adIdADServerNameMap;
	}

	/**
	 * Collects the ids of all registered Active Directory servers, skipping null entries. Only a
	 * SQLException is caught; it is logged and an empty or partial list is returned.
	 */
	@Override
	public List<Integer> getADIdList() {
		List<Integer> adIdList = new ArrayList<Integer>();
		try {
			Collection<RegisteredServer> ldapRegisteredServers = getLdapService().getLdapRegisteredServers(
					"activeDirectory");
			logger.warn("After asked for Active Directories, the result is: " + ldapRegisteredServers.size()
					+ " servers found.");

			for (RegisteredServer ldapRegisteredServer : ldapRegisteredServers) {
				if (ldapRegisteredServer != null) {
					adIdList.add(ldapRegisteredServer.getId());
				}
			}
		} catch (SQLException e) {
			logger.error("Exception occurred while creating AD id AD server name map ", e);
		}

		return adIdList;
	}

	/**
	 * @return the ldapService
	 */
	public LdapServerService getLdapService() {
		return ldapService;
	}

	/**
	 * @param ldapService
	 *            the ldapService to set
	 */
	public void setLdapService(LdapServerService ldapService) {
		this.ldapService = ldapService;
	}

	public ExtensionInstaller getExtensionInstaller() {
		return extensionInstaller;
	}

	public void setExtensionInstaller(ExtensionInstaller extensionInstaller) {
		this.extensionInstaller = extensionInstaller;
	}

	/**
	 * Exposes the static cache itself, so changes made through it are seen by every instance.
	 */
	public static Map<String, String> getDnsDomainToNetbiosDomainCache() {
		return dnsDomainToNetbiosDomainCache;
	}

	/**
	 * Replaces the map shared by all instances; the default map is a ConcurrentHashMap, which
	 * these lookups may reach from several threads.
	 */
	public static void setDnsDomainToNetbiosDomainCache(Map<String, String> dnsDomainToNetbiosDomainCache) {
		ActiveDirectoryManagerImpl.dnsDomainToNetbiosDomainCache = dnsDomainToNetbiosDomainCache;
	}

	/**
	 * Turns any exception from hasNext into false after logging it, so a loop using this wrapper
	 * ends instead of failing.
	 */
	private boolean hasNext(LdapQuery ldapQuery) {
		boolean hasNext = false;
		try {
			hasNext = ldapQuery.hasNext();
		} catch (Exception e) {
			logger.error("Error occurred while checking whether the next result for an ldap query is present ", e);
		}
		return hasNext;
	}

}

/*
 * Declares the lookups that callers use against directory servers: listing servers from a
 * FilteredServerList, searching groups and users (by sAMAccountName or UPN, optionally inside a
 * group DN) into ADAttributeVO lists, and checking rule groups against available servers. Flags
 * such as globalCatalog, exactMatch and includeSubgroups are passed as strings rather than
 * booleans, so each implementation decides how to read them. The search methods take an int
 * searchLimit to cap results.
 */
package com.zenrivio.scor.activedirectory.manager;

import com.zenrivio.orion.rs.servers.FilteredServerList;
import com.zenrivio.orion.rs.servers.RegisteredServer;
import com.zenrivio.scor.activedirectory.ui.vo.ADAttributeVO;
import com.zenrivio.scor.ldap.ui.vo.LdapServerVO;
import com.zenrivio.scor.rulegroup.db.model.RuleGroup;

import java.util.List;
import java.util.Map;

/**
 * Contract for reading Active Directory servers, their groups and users.
 */
public interface ActiveDirectoryManager {

	List<LdapServerVO> getActiveDirectoryList(FilteredServerList expr);

	List<ADAttributeVO> getGroups(String activeDirectoryID, String groupString, String globalCatalog, String exactMatch, int searchLimit);

	List<ADAttributeVO> getUsersBySAMAccountName(String activeDirectoryID, String userString, String globalCatalog, int searchLimit);

	List<ADAttributeVO> getUsersBySAMAccountNameFromGroup(String activeDirectoryID, String userString, String groupDN, String globalCatalog, String exactMatch, int searchLimit);

	List<ADAttributeVO> getUsersByUPN(String activeDirectoryID, String userString, String globalCatalog, String exactMatch, int searchLimit);

	List<ADAttributeVO> getUsersByUPNFromGroup(String activeDirectoryID, String userString, String groupDN, String globalCatalog, String exactMatch, int searchLimit);

	/**
	 * Unlike the search methods above, this one takes no searchLimit and no globalCatalog flag,
	 * and its subgroup option is a string.
	 */
	List<ADAttributeVO> getAllUsersFromGroup(String adId, String groupDN, String includeSubgroups);

	boolean checkGroupExistence(String adId, String groupDN);

	List<String> getDistinguishedNameOfGroup(String adId, String groupString, String globalCatalog);

	/**
	 * Takes the same FilteredServerList type as getActiveDirectoryList but returns
	 * RegisteredServer entries instead of LdapServerVO values.
	 */
	List<RegisteredServer> getRegisteredServersList(FilteredServerList expr);

	/**
	 * Checks the AD availability for the rules and if not available, updates
	 * rules with dummy values
	 * 
	 * @param ruleGroup
	 * @param adIdNameMap
	 * @return
	 */
	boolean checkAndUpdateADRules(RuleGroup ruleGroup,
			Map<Integer, String> adIdNameMap);

	/**
	 * The two map methods key differently: this one maps String ids to names, while
	 * checkAndUpdateADRules receives a map keyed by Integer.
	 */
	Map<String, String> getADIdADServerNameMap();

	List<Integer> getADIdList();

	Map<String, Integer> getExistingRegisteredServersDetails();

}

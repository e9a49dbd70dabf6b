package com.zenrivio.scor.activedirectory.manager;

import com.zenrivio.orion.rs.servers.FilteredServerList;
import com.zenrivio.orion.rs.servers.RegisteredServer;
import com.zenrivio.scor.activedirectory.ui.vo.ADAttributeVO;
import com.zenrivio.scor.ldap.ui.vo.LdapServerVO;
import com.zenrivio.scor.rulegroup.db.model.RuleGroup;

import java.util.List;
import java.util.Map;

/**
 * Contract for reading Active Directory servers, their groups and users; implementations are not
 * shown, so only the signatures fix the rules here.
 */
public interface ActiveDirectoryManager {

	List<LdapServerVO> getActiveDirectoryList(FilteredServerList expr);

	/**
	 * Credentials and port are passed per call, so each lookup carries its own bind details rather
	 * than relying on stored ones.
	 */
	List<ADAttributeVO> getGroups(String host, String baseNode, String username, String password, int port) ;

	List<ADAttributeVO> getUsersBySAMAccountName(String host, String userName, String userPassword, int port);

	List<ADAttributeVO> getUsersBySAMAccountNameFromGroup(String adId, String host, String userName, String userPassword, String groupName, int port);

	List<ADAttributeVO> getUsersByUPN(String adId, String host, String userName, String userPassword, int port);

	List<ADAttributeVO> getUsersByUPNFromGroup(String adId, String host, String userName, String userPassword, String groupName, int port);

	List<ADAttributeVO> getAllUsersFromGroup(String adId, String host, String groupName);

	boolean checkGroupExistence(String adId, String ruleGroupName);

	List<String> getDistinguishedNameOfGroup(String adId, String hostIP, String groupName);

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
	 * Keys are String here while checkAndUpdateADRules takes Integer keys, so callers must convert
	 * between the two.
	 */
	Map<String, String> getADIdADServerNameMap();

	List<Integer> getADIdList();

	Map<String, Integer> getExistingRegisteredServersDetails();

}

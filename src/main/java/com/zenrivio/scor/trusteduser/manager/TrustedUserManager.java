package com.zenrivio.scor.trusteduser.manager;

import com.zenrivio.scor.trusteduser.ui.vo.TrustedGroupVO;
import com.zenrivio.scor.trusteduser.ui.vo.TrustedUserVO;

import java.util.List;

/**
 * Java Interface for trusted users manager.
 * 
 */
public interface TrustedUserManager {

	/**
	 * Executes search groups in AD.
	 * 
	 * @param aDID
	 *            the aD id
	 * @param groupString
	 *            the group string
	 * @param globalCatalog
	 *            the global catalog
	 * @param exactMatch
	 *            the exact match
	 * @param searchLimit
	 *            the search limit
	 * 
	 * @return the list of trusted groups
	 */
	public List<TrustedGroupVO> executeSearchGroupsInAD(String aDID,
			String groupString, String globalCatalog, String exactMatch,
			int searchLimit);

	/**
	 * Executes search users in AD.
	 * 
	 * @param aDID
	 *            the aD id
	 * @param groupString
	 *            the group string
	 * @param userString
	 *            the user string
	 * @param searchBy
	 *            the search by
	 * @param globalCatalog
	 *            the global catalog
	 * @param exactMatch
	 *            the exact match
	 * @param searchLimit
	 *            the search limit
	 * @return the list
	 */
	public List<TrustedUserVO> executeSearchUsersInAD(String aDID,
			String groupString, String userString, String searchBy,
			String globalCatalog, String exactMatch, int searchLimit);

	
	/**
	 * Returns list of trusted users for the specified trusted group.
	 * 
	 * @param trustedGroup
	 *            the trusted group
	 * @return the trusted user list
	 */
	public List<TrustedUserVO> getTrustedUserList(TrustedGroupVO trustedGroup);

	/**
	 * Returns trusted users which are present in list from AD and not in the
	 * list from database.
	 * 
	 * @param trustedUsersInAD
	 *            the users from AD
	 * @param trustedUsersInDB
	 *            the users from database
	 * @return the trusted users to be added by the agent
	 */
	public List<TrustedUserVO> getTrustedUsersToBeAddedIntoDB(
			List<TrustedUserVO> trustedUsersInAD,
			List<TrustedUserVO> trustedUsersInDB);

	/**
	 * Returns trusted users which are not in list from AD but present in list
	 * from database.
	 * 
	 * @param trustedUsersInAD
	 *            the users from AD
	 * @param trustedUsersInDB
	 *            the users from database
	 * @return the trusted users to be removed by the agent
	 */
	public List<TrustedUserVO> getTrustedUsersToBeRemovedFromDB(
			List<TrustedUserVO> trustedUsersInAD,
			List<TrustedUserVO> trustedUsersInDB);
	
	/**
	 * Executes search users for unix machine in LDAP.
	 * 
	 * @param ldapServerId
	 *            The server Id
	 * @param groupString
	 *            the group string
	 * @param userString
	 *            the user string
	 * @param searchBy
	 *            the username or Common Name
	 * @param searchLimit
	 *            the search limit
	 * @return the list
	 */
	public List<TrustedUserVO> executeSearchUnixUsersInLDAP(String ldapServerId,
			String groupString, String userString, String searchBy, int searchLimit);

	/**
	 * Executes search groups for unix machine in LDAP.
	 * 
	 * @param ldapServerId
	 *            The server Id
	 * @param groupString
	 *            the group string
	 * @param searchLimit
	 *            the search limit
	 * @return the list
	 */
	public List<TrustedGroupVO> executeSearchUnixGroupsInLDAP(String ldapServerId,
			String groupString, int searchLimit);

}

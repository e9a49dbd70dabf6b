package com.zenrivio.scor.trusteduser.manager;

import com.zenrivio.scor.activedirectory.ADConstants;
import com.zenrivio.scor.activedirectory.manager.ActiveDirectoryManager;
import com.zenrivio.scor.activedirectory.ui.vo.ADAttributeVO;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.manager.CommonBaseManager;
import com.zenrivio.scor.config.ScorConfig;
import com.zenrivio.scor.ldap.manager.LdapServerManager;
import com.zenrivio.scor.policy.PolicyConstants;
import com.zenrivio.scor.trusteduser.TrustedGroupUtil;
import com.zenrivio.scor.trusteduser.TrustedUserUtil;
import com.zenrivio.scor.trusteduser.ui.vo.TrustedGroupVO;
import com.zenrivio.scor.trusteduser.ui.vo.TrustedUserVO;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Java Class for Trusted user list manager.
 *
 */
public class TrustedUserManagerImpl extends CommonBaseManager implements
		TrustedUserManager {

    /** The Logger. */
    private static final Logger logger = Logger.getLogger(TrustedUserManagerImpl.class);

    /** The AD manager. */
    private ActiveDirectoryManager adManager;

    /** The LDAP server manager. */
    private LdapServerManager ldapServerManager;

    @Override
    public List<TrustedGroupVO> executeSearchGroupsInAD(String aDID, String groupString,
            String globalCatalog, String exactMatch, int searchLimit) {
        List<TrustedGroupVO> trustedGroupList = new ArrayList<TrustedGroupVO>();
        // Builds one trusted group per AD match. The group name is copied into both the name and
        // the tag.
        List<ADAttributeVO> aDAttrVOs = getAdManager().getGroups(aDID, groupString, globalCatalog,
                exactMatch, searchLimit);
        for (ADAttributeVO aDAttrVO : aDAttrVOs) {
            TrustedGroupVO trustedGroupVO = new TrustedGroupVO();
            trustedGroupVO.setActiveDirectoryId(aDID);
            trustedGroupVO.setGroupName(aDAttrVO.getName());
            trustedGroupVO.setIncludeSubgroups(aDAttrVO.getIncludeSubgroups());
            trustedGroupVO.setGroupDN(aDAttrVO.getDistinguishedName());
            trustedGroupVO.setTag(aDAttrVO.getName());
            trustedGroupList.add(trustedGroupVO);
        }
        return trustedGroupList;
    }

	@Override
	public List<TrustedUserVO> executeSearchUsersInAD(String aDID, String groupString,
			String userString, String searchBy, String globalCatalog, String exactMatch,
			int searchLimit) {
		
		// Finds users either across the whole directory or within each matching group. Results
		// from several groups are appended in turn, so a user in two groups appears twice, and the
		// search limit applies per group rather than to the total.
		List<ADAttributeVO> aDAttrVOs = new ArrayList<ADAttributeVO>();

		List<String> groupDNList = getAdManager().getDistinguishedNameOfGroup(aDID, groupString, globalCatalog);

        // An empty group string, a "*" wildcard, or a name that matches no group falls back to a
        // search with a null group DN. The group DN lookup runs first, even when its result is
        // then ignored.
        if (CommonUtilities.isNullOrEmpty(groupString) || groupString.contains("*")
                || groupDNList.isEmpty()) {
//            if the group string is empty, has a wildcard or matches no group then check the user/common name across all the groups.
			aDAttrVOs.addAll(getADUserBySearchType(aDID, userString, globalCatalog, exactMatch,
                    searchBy, null, searchLimit));
		} else {
//			if the group string has no wildcard, search within each distinguished name of the matching groups
			for (String groupDN : groupDNList) {
				aDAttrVOs.addAll(getADUserBySearchType(aDID, userString, globalCatalog, exactMatch,
                        searchBy, groupDN, searchLimit));
			}
		}
//      Create TrustedUserVO list from the above list
		return createTrustedUserListFromADVO(aDAttrVOs, searchBy);
	}

	/**
	 * Gets the AD user by search type.
	 * 
	 * @param aDID
	 *            the active directory id
	 * @param userString
	 *            the user string
	 * @param globalCatalog
	 *            the global catalog
	 * @param exactMatch
	 *            the exact match
	 * @param searchBy
	 *            the search by
	 * @param groupDN
	 *            The distinguished name of the group
	 * @param searchLimit
	 *            the search limit
	 * 
	 * @return the AD user by search type
	 */
	private List<ADAttributeVO> getADUserBySearchType(String aDID,
			String userString, String globalCatalog, String exactMatch,
			String searchBy, String groupDN, int searchLimit) {
		List<ADAttributeVO> aDAttrVOs;
		
		// Only an exact match on the sAMAccountName attribute name searches by account name; any
		// other searchBy value, including null, searches by UPN.
		if (ADConstants.ADAttr.SAM_ACCOUNT_NAME.getValue().equals(searchBy)) {
			aDAttrVOs = getAdManager().getUsersBySAMAccountNameFromGroup(aDID,
					userString, groupDN, globalCatalog, exactMatch, searchLimit);
		} else {
			aDAttrVOs = getAdManager().getUsersByUPNFromGroup(aDID,
					userString, groupDN, globalCatalog, exactMatch, searchLimit);
		}
		return aDAttrVOs;
	}

	/**
	 * Creates the trusted user list from AD VO.
	 *
	 * @param aDAttrVOs the AD attribute V os
	 * @param searchBy the search by
	 * @return the list
	 */
	private List<TrustedUserVO> createTrustedUserListFromADVO(List<ADAttributeVO> aDAttrVOs,
				String searchBy) {
		
		// The config flag decides whether the domain comes from the DN or from the UPN suffix.
		boolean isDomainFromDN = ScorConfig.isDomainFromDN.get();
		
		List<TrustedUserVO> trustedUsersList = new ArrayList<TrustedUserVO>();
		boolean isTraceEnabled = logger.isTraceEnabled();
		for (ADAttributeVO aDAttrVO : aDAttrVOs) {
			
			String displayName = aDAttrVO.getCommonName();
			String samAccountName = aDAttrVO.getSamAccountName();
			String userPrincipalName = aDAttrVO.getUserPrincipalName();
			String dn = aDAttrVO.getDistinguishedName();
			String netbiosName = aDAttrVO.getNetbiosName();
			// The user name defaults to sAMAccountName and the domain to the one derived from the
			// DN. A UPN, when present, can replace either.
			String userName = samAccountName;
			String domainName = TrustedUserUtil.getDomainFromDN(dn);			
			
		    if (userPrincipalName != null) {
		        String[] userNameComponents = userPrincipalName.split("@");
		        if (ADConstants.ADAttr.COMMON_NAME.getValue().equals(searchBy)){
		        	userName = userNameComponents[0];
		        }
		        if(!isDomainFromDN){
		        	domainName = userNameComponents[1];
		        }
		   }
		  String domainUser = domainName + "\\" + userName;
		  TrustedUserVO trustedUser = new TrustedUserVO(
		    		domainUser, userName, displayName,
		    		netbiosName);
		  
	      trustedUsersList.add(trustedUser);
	      if (isTraceEnabled) {
	    	  logger.trace("Login credentials for user : userName = "
                  + userName + " ," + "domainName = "+
                  domainName + " .Atrributes for user : " + "distinguishedName = "
                  + dn + " ,userPrincipalName = "
                  + userPrincipalName + " ,samAccountName = " + samAccountName
                  + " ,cn= " + displayName + ", netbiosName=" + netbiosName);
	      }
			
		}
		return trustedUsersList;
	}
	
	@Override
	public List<TrustedUserVO> getTrustedUserList(TrustedGroupVO trustedGroupVO) {
//		If request has the platform as unix then the call goes to LDAP agent for fetching the list of unix users
		if(TrustedGroupUtil.isUnixTrustedGroup(trustedGroupVO)){
			// Unix groups are resolved through the LDAP server by GID. Subgroups are included only
			// when the flag is "Yes", ignoring case.
			boolean includeSubgroups = "Yes".equalsIgnoreCase(trustedGroupVO.getIncludeSubgroups()) ? true:false;
			List<TrustedUserVO> trustedUserList=getLdapServerManager().getUnixUsersForGID(trustedGroupVO.getLdapServerId(),
					trustedGroupVO.getGidNumber(), includeSubgroups);
			// A null or empty result is returned as is, so callers may get null here.
			if(CommonUtilities.isNullOrEmpty(trustedUserList)){
				return trustedUserList;
			}
			for (TrustedUserVO trustedUserVO : trustedUserList) {
				trustedUserVO.setTag(trustedGroupVO.getGroupName());
			}
			return trustedUserList;
		}
		
		//Now - if platform is windows than this is AD and following will be executed		
		logger.debug(" Getting trusted users for group "
				+ trustedGroupVO.getGroupDN());
		String aDID = trustedGroupVO.getActiveDirectoryId();
		String groupDN = trustedGroupVO.getGroupDN();
		String tag = trustedGroupVO.getGroupName();
		String includeSubgroups = trustedGroupVO.getIncludeSubgroups();
		List<ADAttributeVO> aDAttrVOs = getAdManager()
				.getAllUsersFromGroup(aDID, groupDN, includeSubgroups);

//		Create TrustedUserVO list from the above list
		return createTrustedUserListFromADGroup(aDAttrVOs, tag, groupDN, aDID);
	}

	/**
	 * Creates the trusted user list from AD VO.
	 * 
	 * @param aDAttrVOs
	 *            are the AD attribute value objects from which to create
	 *            trusted users
	 * @param tag
	 *            the tag
	 * @param groupDN
	 *            the group dn
	 * @param aDId
	 *            the ad id
	 * @return list of trusted user value objects
	 */
	private List<TrustedUserVO> createTrustedUserListFromADGroup(
			List<ADAttributeVO> aDAttrVOs, String tag, String groupDN, String aDId) {
		
		boolean isDomainFromDN = ScorConfig.isDomainFromDN.get();
		List<TrustedUserVO> trustedUsersList = new ArrayList<TrustedUserVO>();
		for (ADAttributeVO aDAttrVO : aDAttrVOs) {

			String displayName = aDAttrVO.getCommonName();
			String samAccountName = aDAttrVO.getSamAccountName();
			String userPrincipalName = aDAttrVO.getUserPrincipalName();
			String dn = aDAttrVO.getDistinguishedName();
			String netbiosName = aDAttrVO.getNetbiosName();
			String userName = samAccountName;
			String domainName = TrustedUserUtil.getDomainFromDN(dn);

			if (userPrincipalName != null) {
				String[] userNameComponents = userPrincipalName.split("@");
				// Here the UPN name part always replaces the user name, unlike the search path,
				// where this happens only when searching by common name.
				userName = userNameComponents[0];
				if (!isDomainFromDN) {
					domainName = userNameComponents[1];
				}

				/*
				 * Add the user as trusted user only if its unique name does not
				 * match with the sAMAccountName. If they match then it means
				 * that UPN was not found and so we can rely on sAMAccountName
				 * to uniquely identify the user. Logged in credentials for the
				 * user will be {domainName}\{sAMAccountName}.
				 */

				if (!userName.equals(samAccountName)) {
					TrustedUserVO trustedUser = new TrustedUserVO(domainName
							+ "\\" + samAccountName, tag, displayName, groupDN,
							aDId, netbiosName);
					trustedUsersList.add(trustedUser);
					logger.trace("Login credentials for user : userName = "
							+ userName + " ," + "domainName = "+
			                  domainName + " .Atrributes for user : " + "distinguishedName = "
							+ dn + " ,userPrincipalName = "
							+ userPrincipalName + " ,samAccountName = "
							+ samAccountName + " ,cn= " + displayName
							+ ", netbiosName=" + netbiosName);
				}
			}
			// Every user gets this entry. It is keyed by the UPN name when a UPN exists, otherwise
			// by sAMAccountName.
			TrustedUserVO trustedUser = new TrustedUserVO(domainName + "\\"
					+ userName, tag, displayName, groupDN, aDId, netbiosName);
			trustedUsersList.add(trustedUser);
			logger.trace("Login credentials for user : userName = " + userName
					+ " ," + "domainName = "+
	                  domainName + " .Atrributes for user : " + "distinguishedName = " + dn
					+ " ,userPrincipalName = " + userPrincipalName
					+ " ,samAccountName = " + samAccountName + " ,cn= "
					+ displayName + ", netbiosName=" + netbiosName);
		}
		logger.debug("Total number of users added as trusted users is "
				+ trustedUsersList.size()
				+ " for AD group having distinguished name " + groupDN
				+ " and active directory id " + aDId);
		return trustedUsersList;
	}

	public ActiveDirectoryManager getAdManager() {
		return adManager;
	}

	public void setAdManager(ActiveDirectoryManager adManager) {
		this.adManager = adManager;
	}

	@Override
	public List<TrustedUserVO> getTrustedUsersToBeAddedIntoDB(
			List<TrustedUserVO> trustedUsersInAD,
			List<TrustedUserVO> trustedUsersInDB) {
		return null;
	}

	@Override
	public List<TrustedUserVO> getTrustedUsersToBeRemovedFromDB(
			List<TrustedUserVO> trustedUsersInAD,
			List<TrustedUserVO> trustedUsersInDB) {
		return null;
	}

    /**
	 * @return the ldapServerManager
	 */
	public LdapServerManager getLdapServerManager() {
		return this.ldapServerManager;
	}

	/**
	 * @param ldapServerManager the ldapServerManager to set
	 */
	public void setLdapServerManager(LdapServerManager ldapServerManager) {
		this.ldapServerManager = ldapServerManager;
	}


	@Override
	public List<TrustedUserVO> executeSearchUnixUsersInLDAP(String ldapServerId,
			String groupString, String userString, String searchBy,
			int searchLimit) {
		
		List<TrustedUserVO> trustedUserVOs = getLdapServerManager().searchUnixUsersInLdap(ldapServerId,
				groupString, userString, searchBy, searchLimit);
		
		if(CommonUtilities.isNullOrEmpty(trustedUserVOs)){
			return trustedUserVOs;
		}
		for (TrustedUserVO trustedUserVO : trustedUserVOs) {
			// Each user found through LDAP is marked as UNIX. The list is changed in place, and a
			// null or empty list is returned untouched.
			trustedUserVO.setOsType(PolicyConstants.POLICY_OS.UNIX.getValue());
		}
		return trustedUserVOs;
	}

	@Override
	public List<TrustedGroupVO> executeSearchUnixGroupsInLDAP(String ldapServerId,
			String groupString, int searchLimit) {
		return getLdapServerManager().searchUnixGroupsInLdap(ldapServerId,
				groupString, searchLimit);
	}

}

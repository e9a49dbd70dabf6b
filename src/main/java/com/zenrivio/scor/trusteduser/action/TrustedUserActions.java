package com.zenrivio.scor.trusteduser.action;

import com.google.gson.reflect.TypeToken;
import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.servlet.Response;
import com.zenrivio.orion.core.servlet.util.UserUtil;
import com.zenrivio.scor.activedirectory.manager.ActiveDirectoryManager;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.Result;
import com.zenrivio.scor.common.ScorAction;
import com.zenrivio.scor.common.ScorBeanResponse;
import com.zenrivio.scor.common.action.interceptor.ScorActionResponse;
import com.zenrivio.scor.common.db.interceptor.ConnectionScope;
import com.zenrivio.scor.ldap.manager.LdapServerManager;
import com.zenrivio.scor.ldap.ui.vo.LdapServerListVO;
import com.zenrivio.scor.ldap.ui.vo.LdapServerVO;
import com.zenrivio.scor.policy.PolicyConstants;
import com.zenrivio.scor.trusteduser.TrustedUserConstants;
import com.zenrivio.scor.trusteduser.manager.TrustedUserManager;
import com.zenrivio.scor.trusteduser.ui.vo.TrustedGroupVO;
import com.zenrivio.scor.trusteduser.ui.vo.TrustedGroupsVO;
import com.zenrivio.scor.trusteduser.ui.vo.TrustedUserVO;
import com.zenrivio.scor.trusteduser.ui.vo.TrustedUsersVO;

import java.lang.reflect.Type;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * The S&C typed action class that handles requests related to trustedUsers.
 *
 */
public class TrustedUserActions extends ScorAction {

    /** The Logger. */
    private static final Logger logger = Logger
            .getLogger(TrustedUserActions.class);

    /** The active directory manager. */
    private ActiveDirectoryManager activeDirectoryManager;
    
    /** The trusted user manager. */
    private TrustedUserManager trustedUserManager;
    
    /** The LDAP Server Manager. */
    private LdapServerManager ldapServerManager;


    /**
     * Executes the search ldap list for os type.
     *
     * @param req
     *            the req
     * @param res
     *            the res
     * @return the response
     */
    @ConnectionScope
    @ScorActionResponse(responseType = ScorBeanResponse.class)
    public Response executeSearchADList(HttpServletRequest req, HttpServletResponse res) {
        
        // Handles the LDAP server list for an OS. With no osType or "WIN" only Active Directory
        // servers come back, with "UNIX" only OpenLDAP servers, and with any other value the list
        // is returned unfiltered.
        Result<LdapServerListVO> result = new Result<LdapServerListVO>();
        List<LdapServerVO> ldapServerList = getLdapServerManager().getLdapServerList();
        String osType = req.getParameter("osType");
        
        // Filtering runs after the full list is fetched, so the servers the manager returns are
        // narrowed here rather than in the query.
        ldapServerList=filterRegServerForOS(ldapServerList,osType);
        LdapServerListVO adListVO = new LdapServerListVO(ldapServerList);
        result.setResult(adListVO);
        
        Type resType = new TypeToken<Result<LdapServerListVO>>() {}.getType();
        
        return prepareResponse(result, resType);
    }
    
    /**
     * Filter reg server for OS.
     *
     * @param ldapServerList the ldap server list
     * @param osType the os type
     * @return the list
     */
    private List<LdapServerVO> filterRegServerForOS(List<LdapServerVO> ldapServerList, String osType){
        
        // Only servers whose type is in the supported list are kept, in their original order. An
        // unrecognised OS gives an empty supported list, and then the input list is returned as is
        // rather than this empty copy.
        List<LdapServerVO> supportedLdapServerList = new ArrayList<LdapServerVO>();
        
        List<String> supportedArchType=getSupportedArchTypesForOS(osType);
        
        // An empty supported list means "no filter", not "no servers". Without this return an
        // unknown osType would hide every server.
        if(CommonUtilities.isNullOrEmpty(supportedArchType) ){
            return ldapServerList;
        }
        
        for (LdapServerVO ldapServerVO : ldapServerList) {
            if(supportedArchType.contains(ldapServerVO.getServerType())){
                supportedLdapServerList.add(ldapServerVO);
            }
        }
        
        return supportedLdapServerList;
    }
    
    /**
     * Gets the supported arch types for OS.
     *
     * @param osType the os type
     * @return the supported arch types for OS
     */
    private List<String> getSupportedArchTypesForOS(String osType){
        // A missing or empty osType is treated like Windows. The OS name is matched
        // case-insensitively, so "unix" and "UNIX" both select OpenLDAP.
        List<String> supportedArchType=new ArrayList<String>();
        if(CommonUtilities.isNullOrEmpty(osType) || PolicyConstants.POLICY_OS.WIN.getValue().equalsIgnoreCase(osType)){
            supportedArchType.add(TrustedUserConstants.LDAP_SERVER_TYPE.ACTIVE_DIRECTORY.getValue());
        }else if(PolicyConstants.POLICY_OS.UNIX.getValue().equalsIgnoreCase(osType)){
            supportedArchType.add(TrustedUserConstants.LDAP_SERVER_TYPE.OPEN_LDAP.getValue());
        }
        
        return supportedArchType;
    }
    
    /**
     * Executes to search the groups within an active directory whose name
     * exactly matches or contains the string passed in the request.
     * 
     * @param req
     *            the request containing string to search for
     * @param resp
     *            the response
     * @return the response object containing list of AD groups with exactly or
     *         partially matching name
     */
    @ScorActionResponse(responseType = ScorBeanResponse.class)
    public Response executeSearchGroupsInAD(HttpServletRequest req,
            HttpServletResponse resp) {

        // Searches AD groups on the directory given by "id". The "trustedGroupsSearchLimit"
        // parameter must be present and numeric, or Integer.parseInt throws before any search
        // runs.
        Result<TrustedGroupsVO> result = new Result<TrustedGroupsVO>();

        String groupString = req.getParameter("searchGroup");
        String globalCatalog = req.getParameter("globalCatalog");
        String exactMatch = req.getParameter("exactMatch");
        String activeDirectoryID = req.getParameter("id");
        // A missing limit parameter passes null to parseInt, which throws NumberFormatException,
        // so callers must always send it.
        int searchLimit = Integer.parseInt(req.getParameter("trustedGroupsSearchLimit"));

        List<TrustedGroupVO> trustedGroupList = getTrustedUserManager()
                .executeSearchGroupsInAD(
                        activeDirectoryID, groupString,
                        globalCatalog, exactMatch, searchLimit);
        

        TrustedGroupsVO trustedGroupsVO =new TrustedGroupsVO();
        trustedGroupsVO.setEntityList(trustedGroupList);
        result.setResult(trustedGroupsVO);
        // The anonymous TypeToken subclass keeps the generic type Result<TrustedGroupsVO> at
        // runtime, so the response can be serialized with its element types.
        Type resType = new TypeToken<Result<TrustedGroupsVO>>() {
        }.getType();
        return prepareResponse(result, resType);
    }

    /**
     * Executes to search the users within a group in an active directory whose
     * name exactly matches or contains the string passed in the request.
     * 
     * @param req
     *            the request containing string to search for
     * @param res
     *            the res
     * @return the response object containing list of AD users with exactly or
     *         partially matching name
     */
    @ScorActionResponse(responseType = ScorBeanResponse.class)
    public Response executeSearchUsersInAD(HttpServletRequest req,
            HttpServletResponse res) {
        
        // Searches AD users, optionally inside groups named by "searchGroup". The "searchBy" value
        // decides in the manager whether matching uses sAMAccountName or UPN.
        Result<TrustedUsersVO> result = new Result<TrustedUsersVO>();
        
        String userString = req.getParameter("searchUser");
        String groupString = req.getParameter("searchGroup");
        String globalCatalog = req.getParameter("globalCatalog");
        String exactMatch = req.getParameter("exactMatch");
        String searchBy = req.getParameter("searchBy");
        // The users search reads "trustedUsersSearchLimit", not the groups limit. A missing or
        // non-numeric value throws NumberFormatException.
        int searchLimit= Integer.parseInt(req.getParameter("trustedUsersSearchLimit"));
        String activeDirectoryID = req.getParameter("id");
        
        List<TrustedUserVO> trustedUsersList = getTrustedUserManager().executeSearchUsersInAD(activeDirectoryID, groupString,
        													userString, searchBy, globalCatalog,exactMatch, searchLimit);
        TrustedUsersVO trustedUsersVO =new TrustedUsersVO();
        trustedUsersVO.setEntityList(trustedUsersList);
        
        result.setResult(trustedUsersVO);
        Type resType = new TypeToken<Result<TrustedUsersVO>>() {}.getType();
        return prepareResponse(result, resType);

    }
    
    /**
     * Executes to search the users within a Unix machine 
     * name exactly matches or contains the string passed in the request.
     * 
     * @param req
     *            the request containing string to search for
     * @param resp
     *            the response
     * @return the response object containing list of LDAP Unix users with exactly or
     *         partially matching name
     */
    @ScorActionResponse(responseType = ScorBeanResponse.class)
    public Response executeSearchLDAPUsersForUnix(HttpServletRequest req,
            HttpServletResponse resp) {
        
        // The Unix user search takes no globalCatalog or exactMatch. The manager marks each
        // returned user with the UNIX OS type.
        Result<TrustedUsersVO> result = new Result<TrustedUsersVO>();
        
        String userString = req.getParameter("searchUser");
        String groupString = req.getParameter("searchGroup");
        String searchBy = req.getParameter("searchBy");
        int searchLimit= Integer.parseInt(req.getParameter("trustedUsersSearchLimit"));
        String ldapServerId = req.getParameter("id");
        
        List<TrustedUserVO> trustedUsersList = getTrustedUserManager().executeSearchUnixUsersInLDAP(ldapServerId, groupString,
        													userString, searchBy, searchLimit);
        TrustedUsersVO trustedUsersVO =new TrustedUsersVO();
        trustedUsersVO.setEntityList(trustedUsersList);
        
        result.setResult(trustedUsersVO);
        Type resType = new TypeToken<Result<TrustedUsersVO>>() {}.getType();
        return prepareResponse(result, resType);
        
    }
    
    
    /**
     * Executes to search the Unix groups in LDAP whose
     * name exactly matches or contains the string passed in the request.
     * 
     * @param req
     *            the request containing string to search for
     * @param resp
     *            the response
     * @return the response object containing list of LDAP Unix groups with exactly or
     *         partially matching name
     */
    @ScorActionResponse(responseType = ScorBeanResponse.class)
    public Response executeSearchLDAPGroupsForUnix(HttpServletRequest req,
            HttpServletResponse resp) {
        
        // The Unix group search only uses the group string, the limit and the LDAP server id.
        Result<TrustedGroupsVO> result = new Result<TrustedGroupsVO>();
        
        String groupString = req.getParameter("searchGroup");
        int searchLimit= Integer.parseInt(req.getParameter("trustedGroupsSearchLimit"));
        String ldapServerId = req.getParameter("id");
        
        List<TrustedGroupVO> trustedGroupList = getTrustedUserManager().executeSearchUnixGroupsInLDAP(ldapServerId,
        																						groupString, searchLimit);
        TrustedGroupsVO trustedGroupsVO =new TrustedGroupsVO();
        trustedGroupsVO.setEntityList(trustedGroupList);
        
        result.setResult(trustedGroupsVO);
        Type resType = new TypeToken<Result<TrustedGroupsVO>>() {}.getType();
        return prepareResponse(result, resType);
        
    }
    
    /**
     * Convenience method to check if user is allowed to trusted users feature based on scor featureId.
     *
     * @param request the http servlet request
     * @return true, if authorized trusted user actions
     */
    public boolean authorizeTrustedUsersActions(HttpServletRequest request){
    	
    	// Grants access if the user may edit policy under either the SCOR_CC or the SCOR_FIM
    	// feature; one permission is enough.
    	OrionUser user = UserUtil.getOrionUser(request);
    	boolean bAllowed = false;
        try{
	        if (user.isAllowed("perm:SOLIDCORE_META.policy.edit?featureID=SCOR_CC") ||  user.isAllowed("perm:SOLIDCORE_META.policy.edit?featureID=SCOR_FIM")) { 
	        	bAllowed = true;        	
	        }
        }catch(URISyntaxException ex){
        	logger.error("Error authorizing authorizeTrustedUsersActions",ex);
        }
        return bAllowed;
    }


	/**
	 * Gets the active directory manager.
	 *
	 * @return the active directory manager
	 */
	public ActiveDirectoryManager getActiveDirectoryManager() {
		return activeDirectoryManager;
	}

	/**
	 * Sets the active directory manager.
	 *
	 * @param activeDirectoryManager the new active directory manager
	 */
	public void setActiveDirectoryManager(
			ActiveDirectoryManager activeDirectoryManager) {
		this.activeDirectoryManager = activeDirectoryManager;
	}

	/**
	 * Gets the trusted user manager.
	 *
	 * @return the trusted user manager
	 */
	public TrustedUserManager getTrustedUserManager() {
		return trustedUserManager;
	}

	/**
	 * Sets the trusted user manager.
	 *
	 * @param trustedUserManager the new trusted user manager
	 */
	public void setTrustedUserManager(TrustedUserManager trustedUserManager) {
		this.trustedUserManager = trustedUserManager;
	}

	/**
	 * Gets the ldap server manager.
	 *
	 * @return the ldapServerManager
	 */
	public LdapServerManager getLdapServerManager() {
		return this.ldapServerManager;
	}

	/**
	 * Sets the LDAP server manager.
	 *
	 * @param ldapServerManager the ldapServerManager to set
	 */
	public void setLdapServerManager(LdapServerManager ldapServerManager) {
		this.ldapServerManager = ldapServerManager;
	}

}

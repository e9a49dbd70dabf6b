package com.zenrivio.scor.auth;

import com.zenrivio.orion.core.auth.OrionRole;
import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.auth.RoleConfigUtil;
import com.zenrivio.orion.core.auth.UserAware;
import com.zenrivio.orion.core.servlet.Forward;
import com.zenrivio.orion.core.servlet.Response;
import com.zenrivio.scor.common.CommonAuthUtilities;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.action.interceptor.ScorActionResponse;
import com.zenrivio.scor.license.interceptor.License;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Builds the role-configuration page, showing for each role subject of the product features and
 * their sub-features whether the current role list selects it.
 */
public class AuthAction implements UserAware
{
    private ScorRoleFactory scorRoleFactory;
    private OrionUser user;
    
    @License( featureURI = "scor" )
    @ScorActionResponse(responseType=Forward.class)
    public Response executeRoleConfiguration(HttpServletRequest req, HttpServletResponse res)
    {
    	List<String> roleSubjects = getRoleSubjects();

        List<OrionRole> roles;
    	
		roles = RoleConfigUtil.getCurrentRoleList( req );


        Map<String, Boolean> roleSubjectsMap = new HashMap<String, Boolean>();

        // A subject that ends with "noaccess" starts as selected. Every other subject starts as
        // unselected.
        for (String roleSubject : roleSubjects) {
			// .noaccess roles start selected until a matching role of the feature is found
        	if (roleSubject.endsWith("noaccess")) {
        		roleSubjectsMap.put(roleSubject, true);
        	} else {
        		roleSubjectsMap.put(roleSubject, false);
        	}
        }

        // When a role matches, the subject is selected and the listed "<prefix>.noaccess" with the
        // longest prefix of the subject is cleared. For example, "scor.policy.view" clears
        // "scor.policy.noaccess". The subject must
        // contain a '.', or substring throws. The noaccess key may be added even if it was not in
        // the list.
        for (OrionRole role : roles) {
			String subject = role.getRoleURI().getSubject();
			if (roleSubjects.contains(subject)) {
				roleSubjectsMap.put(subject, true);
				String noaccess = findNoAccessSubject(roleSubjects, subject);
				roleSubjectsMap.put(noaccess, false);
			}
		}

        req.setAttribute("permissionUriMap", roleSubjectsMap);
        req.setAttribute("featureList", scorRoleFactory.getFeatures());

        return new Forward("SOLIDCORE_META", "/auth/RoleConfig.jsp");
    }
    
    private String findNoAccessSubject(List<String> roleSubjects, String subject) {
        String noaccess = subject.substring(0, subject.lastIndexOf('.')) + ".noaccess";
        int prefixLength = -1;
        for (String candidate : roleSubjects) {
            if (candidate.endsWith(".noaccess")) {
                String prefix = candidate.substring(0, candidate.length() - "noaccess".length());
                if (subject.startsWith(prefix) && prefix.length() > prefixLength) {
                    noaccess = candidate;
                    prefixLength = prefix.length();
                }
            }
        }
        return noaccess;
    }

    /**
     * The list may hold duplicates across features, which is harmless because it only feeds
     * contains() and map keys.
     */
    private List<String> getRoleSubjects() {
        List<String> roleSubjects = new ArrayList<String>();
        for (ScorProductFeature productFeature : scorRoleFactory.getFeatures()) {
            roleSubjects.addAll(productFeature.getRolesURIs());

            addRoleSubjectsOfSubFeaturesTo( roleSubjects, productFeature );
        }
        return roleSubjects;
    }

    private void addRoleSubjectsOfSubFeaturesTo( List<String> roleSubjects, ScorProductFeature productFeature )
    {
        if (CommonUtilities.isNotEmpty( productFeature.getSubFeatures()) ) {
            for (ScorProductFeature subFeature : productFeature.getSubFeatures()){
                roleSubjects.addAll( subFeature.getRolesURIs() );
            }
        }
    }
    /**
     * 
     * Returns whether the current user is an epo admin. This is a wrapper around
     * CommonAuthUtilities.isEpoAdmin; the request is not used.
     * 
     * @param request
     * @return boolean is user epo admin?
     * @throws URISyntaxException
     */
    public boolean authIsEpoAdmin( final HttpServletRequest request ) throws URISyntaxException {
        return CommonAuthUtilities.isEpoAdmin( getUser() );
    }

    public void setScorRoleFactory(ScorRoleFactory scorRoleFactory)
    {
        this.scorRoleFactory = scorRoleFactory;
    }

    public ScorRoleFactory getScorRoleFactory()
    {
        return scorRoleFactory;
    }

    public OrionUser getUser()
    {
        return user;
    }

    public void setUser( OrionUser user )
    {
        this.user = user;
    }
}

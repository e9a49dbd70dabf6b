/*
 * Decides whether the rule-group policy tab is shown. The tab is refused unless the license
 * manager supports the rule-group feature, and is then granted only if the permission helper lets
 * the request's user view rule groups. The base class check is never consulted, and the license
 * manager must be injected through the setter before isAuthorized is called.
 */
package com.zenrivio.scor.tab;

import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.servlet.util.UserUtil;
import com.zenrivio.orion.core.ui.TabStripTabInfo;
import com.zenrivio.scor.common.ScorPermissionValidationHelper;
import com.zenrivio.scor.license.manager.LicenseManager;

import java.net.URISyntaxException;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

//Custom tab info obj, to differentiate from orion tab info
public class ScorPolicyGroupTabStripTabInfo extends TabStripTabInfo{

    private LicenseManager licenseManager;
    private static final Logger logger = Logger.getLogger(ScorPolicyGroupTabStripTabInfo.class);
    
    @Override
    public boolean isAuthorized(HttpServletRequest request) {
        boolean bAllowed = false;
        //check support for rule group
        boolean ruleGroupPolicySupported = licenseManager.isSupported("scor.general.rulegroup");
        // Returning here skips the user lookup and permission check when the license lacks the
        // feature.
        if(!ruleGroupPolicySupported) {
            return false;
        }
        
        //Also check user's permissions
        OrionUser user = UserUtil.getOrionUser(request);
        
        // A URISyntaxException from the permission check is logged and leaves bAllowed false, so a
        // failed check hides the tab instead of throwing.
        try {
            if(ScorPermissionValidationHelper.isUserAllowedToViewRuleGroups(user)) {
                bAllowed = true;
            }
        } 
        catch (URISyntaxException e) {
            //Catch exception and Log
            logger.error("Error authorizing Solidcore ScorPolicyGroupTabStripTabInfo Tab", e);
        }
        
        return bAllowed;
        
    }
    
    public void setLicenseManager(LicenseManager licenceManager) {
        this.licenseManager = licenceManager;
    }
    
    public LicenseManager getLicenseManager() {
        return this.licenseManager;
    }
}

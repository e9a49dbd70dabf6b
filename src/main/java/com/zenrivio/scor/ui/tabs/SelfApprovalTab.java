/*
 * A self-approval tab that first asks the permission helper whether the user may see self
 * approval, and only then applies the license and parent checks inherited from ScorTab. A
 * URISyntaxException from the helper is logged at debug level and hides the tab.
 */
package com.zenrivio.scor.ui.tabs;

import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.servlet.util.UserUtil;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorPermissionValidationHelper;
import com.zenrivio.scor.common.services.AccessValidationService;

import java.net.URISyntaxException;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

public class SelfApprovalTab extends ScorTab {
    private static final long serialVersionUID = -8712214251650303336L;
    private static final Logger logger = SCLogger.getLogger();
    /**
     * Held only for injection; isAuthorized does not use it.
     */
    private AccessValidationService accessValidationService = null;

    @Override
    public boolean isAuthorized(HttpServletRequest req) {

        // The user comes from the request. The inherited license check runs only after the
        // self-approval permission check passes.
        OrionUser user = UserUtil.getOrionUser(req);

        try {
            if(!ScorPermissionValidationHelper.isUserAllowedToViewSelfApproval(user))
                return false;
            else
                return super.isAuthorized(req);
        } catch (URISyntaxException e) {
            logger.debug("An error occurred while authorizing request for access to self approval page.", e);
        }
        return false;
    }

    public AccessValidationService getAccessValidationService() {
        return accessValidationService;
    }

    public void setAccessValidationService(AccessValidationService accessValidationService) {
        this.accessValidationService = accessValidationService;
    }

    @Override
    public boolean equals(Object object) {
        return super.equals(object);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}

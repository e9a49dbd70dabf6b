package com.zenrivio.scor.cpe.ui.tab;

import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.servlet.util.UserUtil;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorPermissionValidationHelper;
import com.zenrivio.scor.common.ScorReturnCodes;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.tab.ScorTabStripTabInfo;

import java.net.URISyntaxException;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

/**
 * This class is used as a tab info for the CPE tab in SCOR.
 * It checks whether the logged in user is allowed to access this tab or not.
 */
public class ScorTabCpeStripTabInfo extends ScorTabStripTabInfo
{
    
    private static final Logger logger = SCLogger.getLogger();

    /**
     * Check if user is allowed to access this tab or not
     * 
     * @param request
     *            HTTPServletRequest
     */
    @Override
    public boolean isAuthorized(final HttpServletRequest request)
    {
        OrionUser currentUser = UserUtil.getOrionUser(request);
        // Check if user is allowed to edit inventory or not.
        try
        {
            // The inventory edit check runs first, so a user without it is refused even if the
            // base tab check would pass.
            if (!ScorPermissionValidationHelper.isUserAllowedToEditInventory(currentUser))
            {
                return false;
            }
        }
        catch (URISyntaxException e)
        {
            // A malformed permission string is logged and turned into an internal error rather
            // than quietly denying access.
            logger.error("permission string to be validated against is malformed so failing authorisation");
            throw new ScorException(e, ScorReturnCodes.INTERNAL_ERROR);
        }
        
        //  Checks if user is allowed to view this tab or not
        return super.isAuthorized(request);
    }

}

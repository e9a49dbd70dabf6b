/*
 * Provides pull-inventory client task actions for a task with no settings of its own. Save stores
 * nothing and returns no response. Load puts a help page id, a show-help flag and localized help
 * text on the request and forwards to a generic no-settings page. The authorize method grants
 * access only when the current user holds the inventory permission.
 */
package com.zenrivio.scor.clienttask.action;

import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.servlet.ActionResponse;
import com.zenrivio.orion.core.servlet.Forward;
import com.zenrivio.orion.core.servlet.NoResponse;
import com.zenrivio.orion.core.servlet.Response;
import com.zenrivio.scor.common.ScorUtilities;
import com.zenrivio.scor.common.action.interceptor.ScorActionResponse;
import com.zenrivio.scor.license.interceptor.License;

import java.net.URISyntaxException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class PullInventoryClientTaskActions extends BaseClientTaskActions {
    
    private static final Logger logger = Logger.getLogger(PullInventoryClientTaskActions.class);
   
    @License(featureURI = "scor.awl.clienttask.pullinventory")
    @ScorActionResponse(responseType = NoResponse.class)
    public Response executeSavePullInventoryTask(HttpServletRequest req, HttpServletResponse res) {
        // There are no task settings to persist, so the request is ignored and an empty response
        // returned.
        return ActionResponse.none();
    }

    @License(featureURI = "scor.awl.clienttask.pullinventory")
    @ScorActionResponse(responseType = Forward.class)
    public Response executeLoadPullInventoryTask(HttpServletRequest req, HttpServletResponse res) {
        req.setAttribute("helpPageId", "mcc_mac_810/source/pageref/ref_pull_inventory.html");
        req.setAttribute("showhelptext", true);
        // The localized help text is HTML-escaped before the page renders it.
        req.setAttribute("helptext", ScorUtilities.escapeHTML(getResource().getString("scor.task.pullinventory.help.text", getLocale())));
        return new Forward("SOLIDCORE_META",  "/clienttasks/NoTaskSettings.jsp");
    }
    
    public boolean authorizePullInventoryTask(HttpServletRequest request) {
        OrionUser user = getUser();
        
        // Starts as denied; if the permission check throws URISyntaxException the error is logged
        // and false is returned.
        boolean bAllowed = false;
        try {
	        //Check for inventory
	        if(user.isAllowed("perm:scor.inventory.allow")){
        		bAllowed = true;
	        }
        } catch (URISyntaxException e) {
        	logger.error("Error authorizing Pull Inventory Tasks", e);
        }
        
        return bAllowed;
    }
}

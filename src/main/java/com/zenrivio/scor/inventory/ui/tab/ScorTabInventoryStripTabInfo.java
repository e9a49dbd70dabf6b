/*
 * Tab in the tab strip that is shown only to users allowed to view inventory. isAuthorized applies
 * the inventory permission check first and then defers to the parent tab's own authorization, so
 * both must pass. The access validation service is held through a getter and setter.
 */
package com.zenrivio.scor.inventory.ui.tab;

import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.servlet.util.UserUtil;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorPermissionValidationHelper;
import com.zenrivio.scor.common.ScorReturnCodes;
import com.zenrivio.scor.common.services.AccessValidationService;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.tab.ScorTabStripTabInfo;

import java.net.URISyntaxException;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

public class ScorTabInventoryStripTabInfo extends ScorTabStripTabInfo {
	private final static Logger logger = SCLogger.getLogger();

	private AccessValidationService accessValidationService;
	/**
	 * Method isAuthorized
	 * @param request - HttpServletRequest for the current pages
	 * @return boolean
	 */
	@Override
	public boolean isAuthorized(HttpServletRequest request) {
		// The current user is read from the request and handed straight to the permission helper.
		OrionUser currentUser = UserUtil.getOrionUser(request);
		
		try{
		 // A failed inventory permission check returns false at once, and the parent's rules are
		 // not consulted.
		 if(!ScorPermissionValidationHelper.isUserAllowedToViewInventory(currentUser)){
			 return false;
		 }
		} catch(URISyntaxException e) {
			logger.error("permission string to be validated against is malformed so failing authorisation");
			throw new ScorException(e, ScorReturnCodes.INTERNAL_ERROR);
		}
		// Reached only when inventory viewing is permitted; the parent class then makes the final
		// decision.
		return super.isAuthorized(request);
	}

	/**
	 * @return the accessValidationService
	 */
	public AccessValidationService getAccessValidationService() {
		return accessValidationService;
	}

	/**
	 * @param accessValidationService the accessValidationService to set
	 */
	public void setAccessValidationService(
			AccessValidationService accessValidationService) {
		this.accessValidationService = accessValidationService;
	}

}

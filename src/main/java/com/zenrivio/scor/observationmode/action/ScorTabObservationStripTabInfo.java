package com.zenrivio.scor.observationmode.action;

import com.zenrivio.epo.core.EpoValidateException;
import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.servlet.util.UserUtil;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorPermissionValidationHelper;
import com.zenrivio.scor.common.ScorReturnCodes;
import com.zenrivio.scor.common.services.AccessValidationService;
import com.zenrivio.scor.exception.JDBCExceptionHandler;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.tab.ScorTabStripTabInfo;

import java.net.URISyntaxException;
import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

/**
 * This class is to be used for defining ScorTabStripTabInfo beans for Scor
 * Tabs, which specify an authorization for that tab. The isAuthorized() method
 * will check the user's authorization for the tab specified. i.e. when the tab
 * beans are created using ScorTabStripTabInfo, the permission string must be
 * validated.
 */
public class ScorTabObservationStripTabInfo  extends ScorTabStripTabInfo {

	private static final Logger logger = SCLogger.getLogger();
	
	private AccessValidationService accessValidationService;
	/**
	 * @return the accessValidationService
	 */
	public AccessValidationService getAccessValidationService() {
		return accessValidationService;
	}

	/**
	 * @param accessValidationService
	 *            the accessValidationService to set
	 */
	public void setAccessValidationService(AccessValidationService accessValidationService) {
		this.accessValidationService = accessValidationService;
	}
	
    /**
     * Check if the user is authorized to see the Observation tab
     * 
     * @param request ServletRequest
     * @return boolean
     */
    @Override
    public boolean isAuthorized(HttpServletRequest request) {

        OrionUser currentUser = UserUtil.getOrionUser(request);
		try {
			if(!isValidUser(currentUser))
				return false;
			return super.isAuthorized(request);
		} catch (SQLException e) {
			// currentUser is dereferenced for logging, so a request with no user would raise a
			// NullPointerException here instead of a ScorException.
			logger.error("SQl exception error while validating user : "+currentUser.getName());
			throw JDBCExceptionHandler.convertToScorException(e);
		} catch (EpoValidateException e) {
			logger.error("EPO validation exception error while validating user : "+currentUser.getName());
			throw new ScorException(e, ScorReturnCodes.EPO_VALIDATE_ERROR);
		} catch (URISyntaxException e) {
			// A malformed permission string throws an INTERNAL_ERROR instead of returning false,
			// so the failure reaches the caller rather than silently hiding the tab.
			logger.error("permission string to be validated against is malformed so failing authorisation to view predominant observations tab");
			throw new ScorException(e, ScorReturnCodes.INTERNAL_ERROR);
		}
    }

	/**
	 * The second check runs only when the user is allowed to edit observations, because &&
	 * short-circuits.
	 */
	private boolean isValidUser(OrionUser user) throws SQLException,
			EpoValidateException, URISyntaxException {
		return ScorPermissionValidationHelper
				.isUserAllowedToEditObservation(user)
				&& getAccessValidationService().isRootLevelAccess(user);
	}

}

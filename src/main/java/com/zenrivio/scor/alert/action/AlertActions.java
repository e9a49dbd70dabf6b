/*
 * Serves the event alert pages. showEventAlerts sets up per-user state, caching an AlertDS and an
 * AlertCR as user attributes, then forwards to the alerts JSP. executeDismissAlerts passes the
 * request's alert ids to the AlertManager and returns a localized asynchronous message. The data
 * source, manager and AlertCR are all injected through setters and must be set before the actions
 * run.
 */
package com.zenrivio.scor.alert.action;

import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.servlet.Forward;
import com.zenrivio.orion.core.servlet.Response;
import com.zenrivio.orion.core.servlet.util.UserUtil;
import com.zenrivio.orion.core.ui.uiaction.AsyncUIActionMessageResponse;
import com.zenrivio.orion.core.ui.uiaction.MessageType;
import com.zenrivio.orion.core.ui.uiaction.ResultCategory;
import com.zenrivio.scor.alert.AlertConstants;
import com.zenrivio.scor.alert.datasource.AlertDS;
import com.zenrivio.scor.alert.manager.AlertManager;
import com.zenrivio.scor.alert.ui.cr.AlertCR;
import com.zenrivio.scor.common.ScorTabStripAction;
import com.zenrivio.scor.common.action.interceptor.ScorActionResponse;
import com.zenrivio.scor.common.db.interceptor.ConnectionScope;

import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class AlertActions extends ScorTabStripAction {
	private static final Logger logger = Logger.getLogger(AlertActions.class);

	/**
	 * Injected data source. showEventAlerts calls setUser on this same object and stores it for
	 * any user who has none yet.
	 */
	private AlertDS eventAlertDs;

	private AlertManager alertManager;
	
	private AlertCR alertCR;

	/**
	 * Sets and shows Event Alert data source
	 * 
	 * @param req
	 * @param res
	 * @return
	 */
	public Response showEventAlerts(HttpServletRequest req,
			HttpServletResponse res) {

		OrionUser user = UserUtil.getOrionUser(req);
		AlertDS eventAlertDS = (AlertDS) user
				.getAttribute(AlertConstants.SCOR_EVENT_ALERT_DATASOURCE_ATTR);
		// Only the first visit of a user without a cached data source stores one. Later visits
		// reuse the stored object and leave it unchanged.
		if (eventAlertDS == null) {
			logger.debug("EventAlert Datasource not available in user scope");
			eventAlertDS = getEventAlertDs();
			eventAlertDS.setUser(user);
			user.setAttribute(
					AlertConstants.SCOR_EVENT_ALERT_DATASOURCE_ATTR, eventAlertDS);
		} else {
			logger.debug("EventAlert Datasource already available in user scope");
		}
		
		// The AlertCR follows the same rule: it is stored only when absent. The local variable is
		// only checked for null; the stored value comes from the injected field.
		AlertCR alertCR = (AlertCR) user.getAttribute(AlertConstants.SCOR_EVENT_ALERT_CR_ATTR);
		if ( alertCR == null ) {
			user.setAttribute(AlertConstants.SCOR_EVENT_ALERT_CR_ATTR, getAlertCR());
		}

		return new Forward("SOLIDCORE_META", "/events/EventAlerts.jsp");
	}

	/**
	 * Executes dismiss alerts and returns success message
	 * 
	 * @param req
	 * @param res
	 * @return Response
	 */
	@ConnectionScope
	@ScorActionResponse(responseType = AsyncUIActionMessageResponse.class, errorPageType = 1)
	public Response executeDismissAlerts(HttpServletRequest req,
			HttpServletResponse res) throws SQLException {
		// The ids are passed to the manager as one unparsed string. Parsing and the dismissal
		// itself happen in AlertManager.
		String uids = req.getParameter(AlertConstants.UIDS);
		String responseMessage;
		AlertManager mgr = getAlertManager();
		mgr.dismissAlerts(uids);
		responseMessage = getLocalizedMessage(AlertConstants.RESOURCE_KEY_SCOR_EVENTALERTS_ALERTS_DISMISSED);
		// DELETE_OCCURRED tells the asynchronous UI that rows went away, since dismissed alerts
		// drop out of the DISMISSED = 0 listing.
		return new AsyncUIActionMessageResponse(responseMessage,
				MessageType.PLAIN, ResultCategory.DELETE_OCCURRED);
	}
	
	public Response showOnDashboardResponseAction(HttpServletRequest req,
			HttpServletResponse res) {
		
		// Copies the instanceId parameter into a request attribute so the forwarded JSP can read
		// it.
		req.setAttribute("instanceId", req.getParameter("instanceId"));

		return new Forward("SOLIDCORE_META", "/events/showOnDashboardResponseAction.jsp");
	}

	public AlertDS getEventAlertDs() {
		return eventAlertDs;
	}

	public void setEventAlertDs(AlertDS eventAlertDs) {
		this.eventAlertDs = eventAlertDs;
	}

	public void setAlertManager(AlertManager alertManager) {
		this.alertManager = alertManager;
	}

	public AlertManager getAlertManager() {
		return alertManager;
	}

	public AlertCR getAlertCR() {
		return alertCR;
	}

	public void setAlertCR(AlertCR alertCR) {
		this.alertCR = alertCR;
	}

}

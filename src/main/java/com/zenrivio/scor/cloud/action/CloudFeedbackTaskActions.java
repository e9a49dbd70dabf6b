/*
 * Serves the two configuration screens of the cloud feedback server task, each behind a license
 * check on the same feature. The config action copies the request's parentIndex onto the request
 * and forwards to the config page. The summary action reads the task's saved settings from a map
 * found under "commandSummaryMap", copies each send flag onto the request and forwards to the
 * summary page.
 */
package com.zenrivio.scor.cloud.action;

import com.zenrivio.orion.core.servlet.ActionResponse;
import com.zenrivio.orion.core.servlet.Forward;
import com.zenrivio.orion.core.servlet.Response;
import com.zenrivio.orion.core.servlet.util.ServletUtil;
import com.zenrivio.scor.common.ScorAction;
import com.zenrivio.scor.common.URLConstants;
import com.zenrivio.scor.common.action.interceptor.ScorActionResponse;
import com.zenrivio.scor.license.interceptor.License;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Actions for the cloud feedback server task
 */
public class CloudFeedbackTaskActions extends ScorAction {
	
	/**
	 * Forwards to the config page, passing on only the parentIndex request parameter; if that
	 * parameter is missing, the attribute is set to null.
	 */
	@ScorActionResponse(responseType=Forward.class)
	@License(featureURI = "scor.awl.cloud.servertask.cloudfeedback")
	public Response config(HttpServletRequest req, HttpServletResponse resp) {
		// Pass the parent index on to the config page
		req.setAttribute("parentIndex", req.getParameter("parentIndex"));
		// The forward path is built from the web application's name prefix plus the page path, so
		// the page is resolved inside this plugin's web app.
		return ActionResponse.forward(URLConstants.SLASH_WEB_APP_NAME, "/cloud/CloudFeedbackTaskConfig.jsp");
	}
		
	/**
	 * Returns the page that is used to display information about the task
	 */
	@ScorActionResponse(responseType=Forward.class)
	@License(featureURI = "scor.awl.cloud.servertask.cloudfeedback")
	public Response summary(HttpServletRequest req, HttpServletResponse resp) {
		// The map is looked up by ServletUtil.find under the name "commandSummaryMap", and the
		// unchecked cast assumes it holds String keys and String values.
		@SuppressWarnings("unchecked")
		Map<String, String> map = (Map<String, String>)ServletUtil.find("commandSummaryMap", req);
		// Each flag is copied under the same name it has in the map, which lets the summary page
		// read them straight from request attributes; a flag missing from the map becomes a null
		// attribute.
		req.setAttribute("sendInventoryFeedback", map.get("sendInventoryFeedback"));
		req.setAttribute("sendEventFeedback", map.get("sendEventFeedback"));
		req.setAttribute("sendPolicyFeedback", map.get("sendPolicyFeedback"));
		req.setAttribute("sendEventFeedbackSystemInformation", map.get("sendEventFeedbackSystemInformation"));
		req.setAttribute("sendInventoryFeedbackSystemInformation", map.get("sendInventoryFeedbackSystemInformation"));
		req.setAttribute("sendPolicyDiscoveryFeedback", map.get("sendPolicyDiscoveryFeedback"));
		req.setAttribute("sendEPONumberOfNodesInformation", map.get("sendEPONumberOfNodesInformation"));
		
		return ActionResponse.forward(URLConstants.SLASH_WEB_APP_NAME, "/cloud/CloudFeedbackTaskSummary.jsp");
	}
}

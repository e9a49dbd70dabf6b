/*
 * Serves the maclite enable task, which has no settings form. Load forwards to NoTaskSettings.jsp
 * with HTML-escaped, localized help text, and save returns no response without touching any task
 * settings.
 */
package com.zenrivio.scor.clienttask.action;

import com.zenrivio.orion.core.servlet.ActionResponse;
import com.zenrivio.orion.core.servlet.Forward;
import com.zenrivio.orion.core.servlet.Response;
import com.zenrivio.scor.common.ScorUtilities;
import com.zenrivio.scor.common.action.interceptor.ScorActionResponse;
import com.zenrivio.scor.license.interceptor.License;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class EnableMacliteClientTaskActions extends BaseClientTaskActions {

	@License(featureURI = "scor.maclite.clienttask.enable")
	@ScorActionResponse(responseType = Forward.class)
	public Response executeLoadEnableMacliteTask(HttpServletRequest req, HttpServletResponse res) {

		req.setAttribute("showhelptext", true);
		// The help text is HTML-escaped before it is set as a request attribute.
		req.setAttribute("helptext", ScorUtilities
				.escapeHTML(getResource().getString("scor.task.maclite.status.enable.help.text", getLocale())));
		return new Forward("SOLIDCORE_META", "/clienttasks/NoTaskSettings.jsp");
	}

	@License(featureURI = "scor.maclite.clienttask.enable")
	@ScorActionResponse(responseType = Forward.class)
	public Response executeSaveEnableMacliteTask(HttpServletRequest req, HttpServletResponse res) {
		// There are no settings to store, so an empty response is enough.
		return ActionResponse.none();
	}
}

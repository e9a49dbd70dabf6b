/*
 * Serves the initial-scan client task, licensed under an AWL feature, which has no settings. Load
 * forwards to NoTaskSettings.jsp with a help page id and HTML-escaped localized help text, and
 * save stores nothing and returns no response.
 */
package com.zenrivio.scor.clienttask.action;

import com.zenrivio.orion.core.servlet.ActionResponse;
import com.zenrivio.orion.core.servlet.Forward;
import com.zenrivio.orion.core.servlet.NoResponse;
import com.zenrivio.orion.core.servlet.Response;
import com.zenrivio.scor.common.ScorUtilities;
import com.zenrivio.scor.common.action.interceptor.ScorActionResponse;
import com.zenrivio.scor.license.interceptor.License;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class InitialScanClientTaskActions extends BaseClientTaskActions {

	@License(featureURI = "scor.awl.clienttask.initialscan")
	@ScorActionResponse(responseType = NoResponse.class)
	public Response executeSaveInitialScanTask(HttpServletRequest req, HttpServletResponse res) {
		return ActionResponse.none();
	}

	@License(featureURI = "scor.awl.clienttask.initialscan")
	@ScorActionResponse(responseType = Forward.class)
	public Response executeLoadInitialScanTask(HttpServletRequest req, HttpServletResponse res) {
		// Same attributes as the other no-settings tasks, only with this task's help page and text
		// key.
		req.setAttribute("helpPageId", "mcc_mac_810/source/pageref/ref_initial_scan_task.html");
		req.setAttribute("showhelptext", true);

		req.setAttribute("helptext", ScorUtilities
				.escapeHTML(getResource().getString("scor.task.initscan.help.text", getLocale())));
		return new Forward("SOLIDCORE_META", "/clienttasks/NoTaskSettings.jsp");
	}

}

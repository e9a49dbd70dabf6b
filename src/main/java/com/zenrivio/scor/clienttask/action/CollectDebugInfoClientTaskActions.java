/*
 * Serves the two screens of a collect-debug-info client task that has no settings. Loading
 * forwards to the shared settings-free page with a help message and a help page identifier. Saving
 * stores nothing and returns an empty response.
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

public class CollectDebugInfoClientTaskActions extends
		BaseClientTaskActions {
	@License(featureURI = "scor.general.common.clienttask.collectdiaginfo")
	@ScorActionResponse(responseType = Forward.class)
	public Response executeLoadRunDiagnosticsTask(
			HttpServletRequest request, HttpServletResponse res) {
		// Sets a page-specific help reference in addition to the inline help text that the other
		// settings-free tasks set.
		request.setAttribute("helpPageId","mcc_mac_810/source/pageref/ref_collect_debug_info.html");
		request.setAttribute("showhelptext", true);
		// The help string is looked up by key and the current locale, then passed through
		// escapeHTML.
		request.setAttribute("helptext", ScorUtilities
				.escapeHTML(getResource()
						.getString("scor.task.gatherinfo.help.text",
								getLocale())));
		return new Forward("SOLIDCORE_META",
				"/clienttasks/NoTaskSettings.jsp");
	}

	@License(featureURI = "scor.general.common.clienttask.collectdiaginfo")
	@ScorActionResponse(responseType = NoResponse.class)
	public Response executeSaveRunDiagnosticsTask(
			HttpServletRequest request, HttpServletResponse res) {
		return ActionResponse.none();
	}

}

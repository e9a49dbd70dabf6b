/*
 * Serves the get-diagnostics client task, which has no settings. Load forwards to
 * NoTaskSettings.jsp with a help page id and HTML-escaped localized help text, and save stores
 * nothing and returns no response.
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

public class GetDiagnosticsClientTaskActions extends BaseClientTaskActions {

    @License(featureURI = "scor.general.clienttask.rundiag")
    @ScorActionResponse(responseType = NoResponse.class)
    public Response executeSaveDiagTask(HttpServletRequest req, HttpServletResponse res) {
        return ActionResponse.none();
    }

    @License(featureURI = "scor.general.clienttask.rundiag")
    @ScorActionResponse(responseType = Forward.class)
    public Response executeLoadDiagTask(HttpServletRequest req, HttpServletResponse res) {
        // This id, together with showhelptext and helptext, is what the shared no-settings page
        // gets from this task.
        req.setAttribute("helpPageId", "mcc_mac_810/source/pageref/ref_get_diagnostics.html");
        req.setAttribute("showhelptext", true);
        req.setAttribute("helptext", ScorUtilities
                .escapeHTML(getResource().getString("scor.task.diag.help.text", getLocale())));
        return new Forward("SOLIDCORE_META", "/clienttasks/NoTaskSettings.jsp");
    }
}

/*
 * Loads and saves the two General_1 settings of a begin-update client task, workflow_id and
 * comment. These live in a ClientTaskSettings object kept on the current user under the
 * epoTaskSettings attribute. Loading copies both stored values into request attributes of the same
 * names and forwards to the task page. Saving reads request parameters with those names and writes
 * them back into the same settings object.
 */
package com.zenrivio.scor.clienttask.action;

import com.zenrivio.epo.task.model.ClientTaskSettings;
import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.servlet.ActionResponse;
import com.zenrivio.orion.core.servlet.Forward;
import com.zenrivio.orion.core.servlet.NoResponse;
import com.zenrivio.orion.core.servlet.Response;
import com.zenrivio.scor.common.action.interceptor.ScorActionResponse;
import com.zenrivio.scor.license.interceptor.License;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class BeginUpdateClientTaskActions extends BaseClientTaskActions {
    /**
     * @param request
     *            HttpServletRequest instance
     * @param res
     *            HttpServletResponse instance
     * @return Response instance containing the forwarded Url
     */
    @License(featureURI = "scor.general.clienttask.beginupdate")
    @ScorActionResponse(responseType = Forward.class)
    public Response executeLoadBeginUpdateTask(HttpServletRequest request,
            HttpServletResponse res) {
        // Reads the same epoTaskSettings object that the save handler writes to.
        OrionUser user = (OrionUser) request.getUserPrincipal();
        ClientTaskSettings taskSettings = (ClientTaskSettings) user
                .getAttribute("epoTaskSettings");

        String workFlowId = taskSettings.getSetting("General_1",
                "workflow_id");
        String comment = taskSettings.getSetting("General_1", "comment");
        // Under the Servlet API, setAttribute with a null value acts like removeAttribute, so a
        // setting that was never saved leaves no attribute for the page.
        request.setAttribute("workflow_id", workFlowId);
        request.setAttribute("comment", comment);
        return new Forward("SOLIDCORE_META",
                "/clienttasks/BeginUpdatetask.jsp");
    }

    /**
     * @param request
     *            HttpServletRequest instance
     * @param res
     *            HttpServletResponse instance
     * @return empty Response instance
     */
    @License(featureURI = "scor.general.clienttask.beginupdate")
    @ScorActionResponse(responseType = NoResponse.class)
    public Response executeSaveBeginUpdateTask(HttpServletRequest request,
            HttpServletResponse res) {

        OrionUser user = (OrionUser) request.getUserPrincipal();
        // Writes happen only when both flags are exactly the string false; a missing attribute, a
        // non-string value or any other text skips the save, and an empty response is still
        // returned.
        if ("false".equals(user.getAttribute("epoInheritTaskSettings"))
                && "false".equals(user.getAttribute("epoReadOnlyTask"))) {
            ClientTaskSettings taskSettings = (ClientTaskSettings) user
                    .getAttribute("epoTaskSettings");
            String workFlowId = request.getParameter("workflow_id");
            String comment = request.getParameter("comment");
            // Each parameter is written on its own, so a missing parameter leaves its stored value
            // as it was while the other is updated; an empty string is still written.
            if (taskSettings != null && workFlowId != null) {

                taskSettings.addSetting("General_1", "workflow_id",
                        workFlowId);
            }
            if (taskSettings != null && comment != null) {

                taskSettings.addSetting("General_1", "comment", comment);
            }
        }
        return ActionResponse.none();
    }
}

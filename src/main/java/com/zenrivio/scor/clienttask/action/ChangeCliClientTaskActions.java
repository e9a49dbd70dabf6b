/*
 * Loads and saves the req setting of a change-CLI-status client task, kept in General_1 of the
 * ClientTaskSettings on the current user's epoTaskSettings attribute. Loading turns the stored
 * value into two opposite true/false string flags for the page. Saving copies the cliStatus
 * parameter back into req as received.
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

public class ChangeCliClientTaskActions extends BaseClientTaskActions {
    /**
     * @param req
     *            HttpServletRequest instance
     * @param res
     *            HttpServletResponse instance
     * @return Response instance containing the forwarded Url
     */
    @License(featureURI = "scor.general.clienttask.changeclistatus")
    @ScorActionResponse(responseType = Forward.class)
    public Response executeLoadChangeCliTask(HttpServletRequest req,
            HttpServletResponse res) {
        OrionUser user = (OrionUser) req.getUserPrincipal();
        ClientTaskSettings taskSettings = (ClientTaskSettings) user
                .getAttribute("epoTaskSettings");
        String reqStatus = taskSettings.getSetting("General_1", "req");
        // Matching ignores case: lockdown or LOCKDOWN sets restricted true and allowed false, and
        // recover does the reverse. Any other value, including null, sets neither attribute.
        if ("lockdown".equalsIgnoreCase(reqStatus)) {
            req.setAttribute("cliStatusRestricted", "true");
            req.setAttribute("cliStatusAllowed", "false");
        }
        if ("recover".equalsIgnoreCase(reqStatus)) {
            req.setAttribute("cliStatusAllowed", "true");
            req.setAttribute("cliStatusRestricted", "false");
        }
        return new Forward("SOLIDCORE_META",
                "/clienttasks/ChangeCliStatusTask.jsp");
    }

    /**
     * @param request
     *            HttpServletRequest instance
     * @param res
     *            HttpServletResponse instance
     * @return empty Response instance
     */
    @License(featureURI = "scor.general.clienttask.changeclistatus")
    @ScorActionResponse(responseType = NoResponse.class)
    public Response executeSaveChangeCliTask(HttpServletRequest request,
            HttpServletResponse res) {

        OrionUser user = (OrionUser) request.getUserPrincipal();
        // Saving goes ahead only when the user's inherit and read-only attributes are both exactly
        // the string false; otherwise nothing is stored.
        if ("false".equals(user.getAttribute("epoInheritTaskSettings"))
                && "false".equals(user.getAttribute("epoReadOnlyTask"))) {
            ClientTaskSettings taskSettings = (ClientTaskSettings) user
                    .getAttribute("epoTaskSettings");
            String cliStatus = request.getParameter("cliStatus");
            if (taskSettings != null && cliStatus != null) {

                // The value is stored as received; on the next load, only values equal to lockdown
                // or recover, ignoring case, set the page flags.
                taskSettings.addSetting("General_1", "req", cliStatus);
            }
        }

        return ActionResponse.none();
    }
}

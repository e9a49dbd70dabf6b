/*
 * Loads and saves the reboot_if_required setting of a disable client task. The setting is held in
 * General_1 of the ClientTaskSettings on the current user's epoTaskSettings attribute. It is
 * stored as yes or no, while the page receives it as the string true or false.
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

public class DisableClientTaskActions extends BaseClientTaskActions {
    /**
     * @param req
     *            HttpServletRequest instance
     * @param res
     *            HttpServletResponse instance
     * @return Response instance containing the forwarded Url
     */
    @License(featureURI = "scor.general.clienttask.disable")
    @ScorActionResponse(responseType = Forward.class)
    public Response executeLoadDisableTask(HttpServletRequest req,
            HttpServletResponse res) {

        String rebootIfRequired = "yes";
        String rebootIfRequiredParam = "true";

        OrionUser user = (OrionUser) req.getUserPrincipal();
        ClientTaskSettings taskSettings = (ClientTaskSettings) user
                .getAttribute("epoTaskSettings");

        // The looked-up setting replaces the initial value, so the page value depends only on what
        // is stored.
        rebootIfRequired = taskSettings.getSetting("General_1",
                "reboot_if_required");

        // Only an exact, case-sensitive no maps to false; yes, any other text, or a missing
        // setting (null) leaves the page value true.
        if ("no".equals(rebootIfRequired)) {
            rebootIfRequiredParam = "false";
        }

        req.setAttribute("reboot_if_required", rebootIfRequiredParam);

        return new Forward("SOLIDCORE_META",
                "/clienttasks/DisableTask.jsp");
    }

    /**
     * @param req
     *            HttpServletRequest instance
     * @param res
     *            HttpServletResponse instance
     * @return empty Response instance
     */
    @License(featureURI = "scor.general.clienttask.disable")
    @ScorActionResponse(responseType = NoResponse.class)
    public Response executeSaveDisableTask(HttpServletRequest req,
            HttpServletResponse res) {

        OrionUser user = (OrionUser) req.getUserPrincipal();
        // The save goes ahead only when the inherit and read-only attributes are both exactly the
        // string false.
        if ("false".equals(user.getAttribute("epoInheritTaskSettings"))
                && "false".equals(user.getAttribute("epoReadOnlyTask"))) {
            ClientTaskSettings taskSettings = (ClientTaskSettings) user
                    .getAttribute("epoTaskSettings");
            if (taskSettings != null) {

                String rebootIfRequired = req
                        .getParameter("reboot_if_required");

                // Only the presence of the parameter matters: any value, even false or empty,
                // stores yes, and its absence stores no, so an allowed save always writes the
                // setting.
                if (rebootIfRequired == null) {
                    taskSettings.addSetting("General_1",
                            "reboot_if_required", "no");
                } else {
                    taskSettings.addSetting("General_1",
                            "reboot_if_required", "yes");
                }
            }
        }

        return ActionResponse.none();
    }
}

/*
 * Serves the two screens of a close-inventory-mode client task that has no settings. Loading
 * forwards to the shared settings-free page with a help message, and saving returns an empty
 * response without storing anything. Both handlers use the inventorymode License feature URI.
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

public class CloseInventoryModeTaskActions extends BaseClientTaskActions {

    @License(featureURI = "scor.general.clienttask.inventorymode")
    @ScorActionResponse(responseType = Forward.class)
    public Response executeLoadCloseInventoryModeTask(HttpServletRequest req,
            HttpServletResponse res) {
        req.setAttribute("showhelptext", true);
        // Uses a help resource key separate from the close-update task's; the looked-up string is
        // passed through escapeHTML before the page shows it.
        req.setAttribute("helptext", ScorUtilities.escapeHTML(getResource()
                .getString("scor.task.eu.help.textInventoryMode", getLocale())));
        return new Forward("SOLIDCORE_META", "/clienttasks/NoTaskSettings.jsp");
    }

    @License(featureURI = "scor.general.clienttask.inventorymode")
    @ScorActionResponse(responseType = NoResponse.class)
    public Response executeSaveCloseInventoryModeTask(HttpServletRequest req,
            HttpServletResponse res) {
        return ActionResponse.none();
    }
}

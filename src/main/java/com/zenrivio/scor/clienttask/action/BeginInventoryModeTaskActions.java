/*
 * Serves the two screens of an inventory-mode client task that has no settings of its own. Loading
 * forwards to a settings-free page that shows a help message, and saving stores nothing and
 * returns an empty response. Both handlers carry the same License feature URI.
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

public class BeginInventoryModeTaskActions extends BaseClientTaskActions {
    @License(featureURI = "scor.general.clienttask.inventorymode")
    @ScorActionResponse(responseType = Forward.class)
    public Response executeLoadBeginInventoryModeTask(HttpServletRequest req,
            HttpServletResponse res) {
        req.setAttribute("showhelptext", true);
        // The help text is looked up by resource key and the current locale, then passed through
        // escapeHTML before the page shows it.
        req.setAttribute("helptext", ScorUtilities.escapeHTML(getResource()
                .getString("scor.task.bu.helpim.text", getLocale())));
        return new Forward("SOLIDCORE_META", "/clienttasks/NoTaskSettings.jsp");
    }

    @License(featureURI = "scor.general.clienttask.inventorymode")
    @ScorActionResponse(responseType = NoResponse.class)
    public Response executeSaveInventoryModeTask(HttpServletRequest req,
            HttpServletResponse res) {
        return ActionResponse.none();
    }
}

/*
 * Serves the two screens of a close-update client task that has no settings. Loading forwards to
 * the shared settings-free page with an escaped help message looked up for the current locale.
 * Saving stores nothing and returns an empty response.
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

public class CloseUpdateClientTaskActions extends BaseClientTaskActions {
  @License(featureURI = "scor.general.clienttask.closeupdate")
  @ScorActionResponse(responseType = Forward.class)
  public Response executeLoadCloseUpdateTask(HttpServletRequest request,
      HttpServletResponse res) {
    request.setAttribute("showhelptext", true);
    request.setAttribute("helptext", ScorUtilities.escapeHTML(getResource()
            .getString("scor.task.eu.help.text", getLocale())));
    return new Forward("SOLIDCORE_META", "/clienttasks/NoTaskSettings.jsp");
  }

  @License(featureURI = "scor.general.clienttask.closeupdate")
  @ScorActionResponse(responseType = NoResponse.class)
  public Response executeSaveCloseUpdateTask(HttpServletRequest request,
      HttpServletResponse res) {
    // With no settings to persist, returning no response is the whole save step.
    return ActionResponse.none();
  }
}

package com.zenrivio.scor.common.action;

import com.zenrivio.orion.core.servlet.ActionResponse;
import com.zenrivio.orion.core.servlet.Response;
import com.zenrivio.scor.common.CommonAuthUtilities;
import com.zenrivio.scor.common.ScorAction;
import com.zenrivio.scor.common.URLConstants;

import java.net.URISyntaxException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Stack Trace action shows the stack trace page to ePO administrators, and the common error page to other users.
 */
public class StackTraceAction extends ScorAction {

  /**
   * Only ePO administrators see the stack trace page; all other users get the common error page.
   */
  public Response executeStackTrace(HttpServletRequest request, HttpServletResponse response)
                                                                                            throws URISyntaxException {
    if (CommonAuthUtilities.isEpoAdmin(getUser())) {
      return ActionResponse.forward("/SOLIDCORE_META", URLConstants.STACK_TRACE_JSP);
    }
    return ActionResponse.forward("/SOLIDCORE_META", URLConstants.COMMON_ERROR_PAGE);
  }
}

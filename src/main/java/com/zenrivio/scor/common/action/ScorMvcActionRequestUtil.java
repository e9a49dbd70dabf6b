package com.zenrivio.scor.common.action;

import com.zenrivio.scor.common.action.framework.ScorMvcActionFactory;

import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

public class ScorMvcActionRequestUtil {

  /**
   * Extract the Action Name from the HttpServletRequest
   * 
   * @param request
   * @return String - Returns the Action Name from the HttpServletRequest
   */
  public static String extractActionName(HttpServletRequest request) {
    String uri = getRequestUri(request);
    return extractActionName(uri);
  }

  /**
   * Prefers the include URI so an included action is resolved by its own path rather than the
   * outer page's path.
   */
  public static String getRequestUri(HttpServletRequest request) {
    // First check the include request_uri... this will be set in cases of <jsp:include> and RequestDispatcher.include()
    String uri = (String) request.getAttribute("javax.servlet.include.request_uri");
    if (uri == null) { // otherwise just use the original uri
      uri = request.getRequestURI();
    }
    return uri;
  }

  /**
   * Extract the Action Name from the URI
   * 
   * @param uri
   * @return String - Extracted Action Name
   */
  public static String extractActionName(String uri) {
    int i = uri.lastIndexOf('/');
    if (i == -1) {
      return uri;
    } else {
      return uri.substring(i + 1);
    }
  }

  /**
   * Returns action factory for the action.
   * 
   * @param actionName
   * @param context
   * @return ScorMvcActionFactory - ActionFactory corresponding to the Action
   */
  public static ScorMvcActionFactory getActionFactory(String actionName, ServletContext context) {
    // Expects the context attribute "scor.mvc.actions" to be a Map from name to factory; the cast
    // is unchecked.
    Map<String, ScorMvcActionFactory> factoryMap = (Map<String, ScorMvcActionFactory>) context
                                                                                              .getAttribute(ScorMVCActionConfig.ACTIONS_ATTR);
    if (factoryMap != null) {
      return factoryMap.get(actionName);
    }
    return null;
  }

  /**
   * Check if the MVC Actions are already stored in the context
   * 
   * @param context
   * @return true or false
   */
  public static boolean areMvcActionsInitialized(ServletContext context) {
    return context.getAttribute(ScorMVCActionConfig.ACTIONS_ATTR) != null;
  }
}

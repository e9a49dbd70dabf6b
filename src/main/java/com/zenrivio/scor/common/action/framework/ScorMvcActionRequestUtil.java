package com.zenrivio.scor.common.action.framework;

import com.zenrivio.orion.core.servlet.mvc.MvcActionFactory;

import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

/** Utilities to help resolve (and lookup) an ESM MVC action. */
public class ScorMvcActionRequestUtil {

  /**
   * Extract the action name from the HTTP request.
   *
   * @param request
   * @return
   */
  public static String extractActionName(HttpServletRequest request) {
    String uri = ScorMvcActionRequestUtil.getRequestUri(request);
    return extractActionName(uri);
  }

  /**
   * Get the request URI for the including page.
   *
   * @param request
   * @return
   */
  public static String getRequestUri(HttpServletRequest request) {
    // Inside an include, the including page's URI is used rather than the outer request's URI.
    String uri = (String) request.getAttribute("javax.servlet.include.request_uri");
    if (uri == null) {
      uri = request.getRequestURI();
    }
    return uri;
  }

  /**
   * Extract the action name from the url.
   *
   * @param uri
   * @return
   */
  public static String extractActionName(String uri) {
    // Returns the text after the last slash, e.g. "/a/b/run.do" gives "run.do"; a trailing slash
    // gives "" and text with no slash comes back whole.
    int i = uri.lastIndexOf('/');
    if (i == -1) {
      return uri;
    }

    return uri.substring(i + 1);
  }

  /**
   * Get the ESM MVC action from the {@link ServletContext} for the given name.
   *
   * @param actionName Name of the MVC action:
   * @param context The servlet context.
   * @return
   */
  public static MvcActionFactory getActionFactory(String actionName, ServletContext context) {
    // The map is read unchecked from the servlet context; a value of another type fails only when
    // it is used.
    Map<String, MvcActionFactory> factoryMap =
        (Map<String, MvcActionFactory>) context.getAttribute("orion.mvc.actions");
    // Returns null both before initialization and for an unknown name.
    if (factoryMap != null) {
      return factoryMap.get(actionName);
    }
    return null;
  }

  /**
   * Are the MVC actions initialized in the servlet context.
   *
   * @param context The servlet context.
   * @return
   */
  public static boolean areMvcActionsInitialized(ServletContext context) {

    return (context.getAttribute("orion.mvc.actions") != null);
  }
}

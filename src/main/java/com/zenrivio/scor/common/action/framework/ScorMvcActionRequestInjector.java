/*
 * Fills an MVC action from the current request before it runs. ContextInjectible actions get their
 * properties from one merged map built from request parameters, user attributes, servlet-context
 * attributes, session attributes and request attributes, in that order, so a later source
 * overwrites an earlier key with the same name. UserAware and LocaleAware actions then receive the
 * request's user and locale.
 */
package com.zenrivio.scor.common.action.framework;

import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.auth.UserAware;
import com.zenrivio.orion.core.language.LanguageUtil;
import com.zenrivio.orion.core.servlet.MvcActionInjectionException;
import com.zenrivio.orion.core.servlet.util.UserUtil;
import com.zenrivio.orion.core.ui.MultipartFormAction;
import com.zenrivio.orion.core.ui.MultipartFormPolicy;
import com.zenrivio.orion.core.util.HttpUtil;
import com.zenrivio.orion.core.util.bean.MfsBeanUtil;
import com.zenrivio.orion.core.util.ioc.ContextInjectible;
import com.zenrivio.orion.core.util.resource.LocaleAware;
import com.zenrivio.scor.common.CommonUtilities;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/** Inject information to MVC action. */
public class ScorMvcActionRequestInjector {

  public ScorMvcActionRequestInjector() {}

  public void inject(Object action, HttpServletRequest request) throws ServletException {
    populateAction(action, request);
  }

  private void populateAction(Object action, HttpServletRequest request) throws ServletException {
    // The three instanceof checks are independent, so an action implementing all three interfaces
    // gets every step, and one implementing none is left untouched.
    if (action instanceof ContextInjectible) {
      populateBean(action, request);
    }

    // Runs after populateBean, so the user set here takes precedence over any user value that
    // population wrote through the same setter.
    if (action instanceof UserAware) {
      ((UserAware) action).setUser(UserUtil.getOrionUser(request));
    }

    if (action instanceof LocaleAware) {
      ((LocaleAware) action).setLocale(LanguageUtil.findLocale(request));
    }
  }

  public void populateBean(Object action, HttpServletRequest request) throws ServletException {

    Map<String, Object> map = new HashMap<String, Object>();

    // populate the form with the request parameters...
    populateFromRequestParameters(action, map, request);

    // ...overlay with attributes from user object...
    populateFromUserAttributes(map, request);

    // ...overlay with attributes from the servlet context...
    populateFromServletContext(map, request);

    // ...overlay with attributes from the HTTP session...
    populateFromSession(map, request);

    // ...overlay with attributes from request attributes (values set by
    // forward/include).
    populateFromRequestAttributes(map, request);

    try {
      // Any failure from MfsBeanUtil is rethrown as MvcActionInjectionException, with the original
      // exception as its cause.
      MfsBeanUtil.populate(action, map);
    } catch (Exception e) {
      throw new MvcActionInjectionException("error injecting action: " + e.getMessage(), e);
    }
  }

  private static void populateFromServletContext(
    Map<String, Object> map,
    HttpServletRequest request
  ) {

    // getSession() with no argument creates a session when none exists, so this step also leaves a
    // session for populateFromSession to read.
    ServletContext context = request.getSession().getServletContext();
    if (context != null) {
      Enumeration e = context.getAttributeNames();
      while (e.hasMoreElements()) {
        String attributeName = (String) e.nextElement();
        map.put(attributeName, context.getAttribute(attributeName));
      }
    }
  }

  private static void populateFromUserAttributes(
    Map<String, Object> map,
    HttpServletRequest request
  ) {

    OrionUser user = UserUtil.getOrionUser(request);
    if (user != null) {
      // Copies every user attribute. When the request has no user, this source adds nothing.
      map.putAll(user.getAttributes());
    }
  }

  private static void populateFromSession(Map<String, Object> map, HttpServletRequest request) {

    // getSession(false) never creates a session, so a request without one contributes no session
    // attributes.
    HttpSession session = request.getSession(false);
    if (session != null) {
      Enumeration e = session.getAttributeNames();
      while (e.hasMoreElements()) {
        String attributeName = (String) e.nextElement();
        map.put(attributeName, session.getAttribute(attributeName));
      }
    }
  }

  private static void populateFromRequestAttributes(
    Map<String, Object> map,
    HttpServletRequest request
  ) {

    Enumeration e = request.getAttributeNames();
    while (e.hasMoreElements()) {
      String attributeName = (String) e.nextElement();
      map.put(attributeName, request.getAttribute(attributeName));
    }
  }

  private static void populateFromRequestParameters(
    Object bean,
    Map<String, Object> map,
    HttpServletRequest request
  ) throws ServletException {

    if (!HttpUtil.isMultipart(request)) {
      // A non-multipart request contributes its raw parameter map, whose values are String arrays.
      // For example, ?id=7 gives the key id mapped to {"7"}.
      map.putAll(request.getParameterMap());
    } else {
      // Both limits stay null unless the action is a MultipartFormAction with a non-null policy.
      Integer sizeThreshold = null;
      Integer maxUploadSize = null;

      // Do the formfields if action exposes policy settings.
      if (bean instanceof MultipartFormAction) {
        MultipartFormAction formAction = (MultipartFormAction) bean;
        MultipartFormPolicy policy = formAction.getMultipartFormPolicy();
        if (policy != null) {
          sizeThreshold = policy.getSizeThreshold();
          maxUploadSize = policy.getMaxUploadSize();
        }
      }

      // When both limits pass CommonUtilities.isNotNull, both are used. When sizeThreshold is null
      // and maxUploadSize passes, only the upload limit is used. Every other combination calls the
      // two-argument form, which is given no limits.
      if (!CommonUtilities.isNotNull(sizeThreshold) || !CommonUtilities.isNotNull(maxUploadSize)) {
        if (sizeThreshold == null && CommonUtilities.isNotNull(maxUploadSize)) {
          HttpUtil.getMultipartContent(request, map, maxUploadSize);
        } else {
          HttpUtil.getMultipartContent(request, map);
        }
      } else {
        HttpUtil.getMultipartContent(request, map, sizeThreshold, maxUploadSize);
      }
    }
  }
}

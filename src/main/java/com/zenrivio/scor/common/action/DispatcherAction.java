/*
 * Routes a request to a configured MVC action and runs it. execute takes the last path segment of
 * the request URI as the action name; for example, "/ctx/showList.do" gives "showList.do". It
 * looks up that name's factory in the map stored in the servlet context under
 * ScorMVCActionConfig.ACTIONS_ATTR. It then creates the action bean, injects the request,
 * authorizes, validates and finally invokes the execute method through the interceptor chain. The
 * user and locale fields are set through their setters before execute runs. The user feeds the
 * token attributes, the security context and the interceptors.
 */
package com.zenrivio.scor.common.action;

import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.auth.UserAware;
import com.zenrivio.orion.core.servlet.ImmutableForward;
import com.zenrivio.orion.core.servlet.NoResponse;
import com.zenrivio.orion.core.servlet.Response;
import com.zenrivio.orion.core.servlet.util.ServletUtil;
import com.zenrivio.orion.core.util.resource.LocaleAware;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.action.framework.ScorMvcActionRequestInjector;
import com.zenrivio.scor.common.action.framework.ScorSpringMvcActionFactory;
import com.zenrivio.scor.common.interceptor.MethodInterceptor;
import com.zenrivio.scor.common.interceptor.MethodInvocation;
import com.zenrivio.scor.common.interceptor.MethodInvocationImpl;
import com.zenrivio.scor.common.security.SecurityContext;
import com.zenrivio.scor.common.security.SecurityContextHolder;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * This is the dispatcher action which is responsible to execute or validate the respective spring mvc action.
 */
public class DispatcherAction implements UserAware, LocaleAware {

  private static final Logger logger = Logger.getLogger(DispatcherAction.class);

  /**
   * Relative URL of the error page. HTTP_ERROR forwards to it in the /core context when no factory
   * exists for the action.
   */
  static final String HTTP_ERROR_URL = "httpError.do";
  private static final ImmutableForward HTTP_ERROR = new ImmutableForward(
                                                                                 "/core",
                                                                                 "/" + HTTP_ERROR_URL);

  /**
   * Reused for every request. inject runs on each new action bean before authorizeAction, so
   * authorization and validation see the injected bean.
   */
  private final ScorMvcActionRequestInjector injector = new ScorMvcActionRequestInjector();

  private List<MethodInterceptor> interceptors;

  private SecurityContextHolder securityContextHolder;

  private OrionUser user;

  private Locale locale;

  /**
   * Executes the DispatcherAction
   * 
   * @param request
   * @param response
   * @throws Throwable
   */
  public Response execute(HttpServletRequest request, HttpServletResponse response)
                                                                                  throws Throwable {
    String actionName = ScorMvcActionRequestUtil.extractActionName(request);
    return executeAction(actionName, request, response);
  }

  /**
   * Specific implementation to execute the action named by the actionName.
   * 
   * @param actionName
   * @param request
   * @param response
   */
  private Response executeAction(String actionName, HttpServletRequest request,
                                 HttpServletResponse response) throws Throwable {

    try {
      // Exposes the user's two security token parameters as request attributes before the action
      // is looked up.
      request.setAttribute("scor_csrf_param_lq", CommonUtilities.getSecTokenParamLq(user));
      request.setAttribute("scor_csrf_param_la", CommonUtilities.getSecTokenParamLa(user));

      // Binds the user to the security context for this call. The finally block clears it whether
      // the action returns, is refused or throws.
      getSecurityContextHolder().setContext(new SecurityContext(user));

      ScorSpringMvcActionFactory factory = (ScorSpringMvcActionFactory) ScorMvcActionRequestUtil
                                                                                                .getActionFactory(actionName,
                                                                                                                  request.getSession().getServletContext());
      // Null covers both an unknown action name and a servlet context without the action map,
      // because getActionFactory returns null in either case.
      if (factory == null) {
        String err = "ControllerServlet was unable to create the appropriate ActionBean: "
                     + actionName + " in the " + (request.getContextPath()) + " context!\n\n"
                     + "Did you forget to add " + "the action or specify your cross-context correctly?\n\n";

        logger.debug(err);

        // unknown action: forward to the core's HTTP error page
        response.setStatus(HttpServletResponse.SC_NOT_FOUND);
        return HTTP_ERROR;
      }

      Object actionBean = null;
      actionBean = factory.createAction();

      injector.inject(actionBean, request);

      // Authorization runs after injection and before validation. On refusal, the failure is
      // audited, a 403 is sent, and NoResponse is returned so no view is forwarded to.
      if (!factory.authorizeAction(actionBean, request)) {
        ServletUtil.auditAuthorizationFailure(request);
        response.sendError(HttpServletResponse.SC_FORBIDDEN);
        return new NoResponse();
      }

      logger.debug("Validating action: " + actionName);
      // Nothing here checks a result from validateAction, so only an exception from it stops
      // execution. That exception propagates after the finally block.
      factory.validateAction(actionBean, request);
      logger.debug("Executing action: " + actionName);
      return executeAction(request, response, actionBean, factory.getExecuteMethod());

    } finally {
      getSecurityContextHolder().clearContext();
    }
  }

  /**
   * Prepare and execute the method invocation which is done by invoking a interceptor structure over the method.
   * 
   * @param actionBean
   * @param method
   */
  private Response executeAction(HttpServletRequest request, HttpServletResponse response,
                                 Object actionBean, Method method) throws Throwable {
    // Request and response are the action method's arguments, and user and locale go in a separate
    // array alongside the interceptor list. The result of proceed is cast to Response, so an
    // execute method returning another type fails with ClassCastException.
    MethodInvocation invocation = new MethodInvocationImpl(
                                                                actionBean,
                                                                method,
                                                                new Object[] { request, response },
                                                                getInterceptors(),
                                                                new Object[] { user, locale });

    return (Response) invocation.proceed();
  }

  public void setInterceptors(List<MethodInterceptor> interceptors) {
    this.interceptors = interceptors;
  }

  /**
   * @return Returns the interceptors.
   */
  public List<MethodInterceptor> getInterceptors() {
    return interceptors;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.zenrivio.orion.core.auth.UserAware#getUser()
   */
  public OrionUser getUser() {
    return user;
  }

  /**
   * {@inheritDoc}
   */
  public void setUser(OrionUser principal) {
    this.user = principal;
  }

  /**
   * {@inheritDoc}
   */
  public void setLocale(Locale locale) {
    this.locale = locale;
  }

  public void setSecurityContextHolder(SecurityContextHolder securityContextHolder) {
    this.securityContextHolder = securityContextHolder;
  }

  public SecurityContextHolder getSecurityContextHolder() {
    return securityContextHolder;
  }
}

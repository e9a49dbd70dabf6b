package com.zenrivio.scor.common.action.framework;

import com.zenrivio.orion.core.servlet.Response;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** Factory interface for creating ESM MVC actions. */
public interface ScorMvcActionFactory {

  /** Default execute method. */
  public static final String DEFAULT_EXECUTE_METHOD = "execute";

  /**
   * Name of action.
   *
   * @return Name of action.
   */
  public String getName();

  /**
   * Create configured action for execution.
   *
   * @return Configured action.
   * @throws Exception
   */
  public Object createAction() throws Exception;

  /**
   * Validate action.
   *
   * @param action Action.
   * @throws Exception
   */
  public void validateAction(Object action,HttpServletRequest req) throws Exception;

  /**
   * Execute action.
   *
   * @param action Action.
   * @param req Request.
   * @param resp Response.
   * @return Response.
   * @throws Throwable
   */
  public Response executeAction(Object action, HttpServletRequest req, HttpServletResponse resp)
      throws Throwable;

  /**
   * Authorize action.
   *
   * @param action Action.
   * @param req Request.
   * @return Result of action authentication.
   * @throws Exception
   */
  public boolean authorizeAction(Object action, HttpServletRequest req) throws Exception;

  /**
   * Returns false to reject the request when a required security token is missing or invalid.
   */
  boolean checkSecurityToken(Object action, HttpServletRequest req) throws Exception;
}

/*
 * Resolves an action's execute, validate and authorize methods by reflection once, when the
 * factory is built, then invokes them on action instances that subclasses supply through
 * createAction. authorizeAction and checkSecurityToken return false to deny a request, while
 * validateAction and executeAction call into the action. The resolved Method objects, the
 * permission and the token flag are fixed for each factory and shared across every call.
 */
package com.zenrivio.scor.common.action.framework;

import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.servlet.Response;
import com.zenrivio.orion.core.servlet.util.ServletUtil;
import com.zenrivio.orion.core.servlet.util.UserUtil;
import com.zenrivio.orion.core.util.OrionURI;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class ScorMvcActionFactoryBase implements ScorMvcActionFactory {

  protected Method mValidateMethod;
  protected Method mExecuteMethod;
  protected String mName = "";
  protected OrionURI mPermission;
  protected Method mAuthorizeMethod;
  protected boolean mCheckSecurityToken = false;

  /**
   * getMethod finds only public methods, including inherited ones, so a missing name throws
   * NoSuchMethodException when the factory is built. A null or empty execute name falls back to
   * "execute" taking (request, response). Validate and authorize methods are looked up with a
   * single request parameter, and only when their names are non-null.
   */
  public ScorMvcActionFactoryBase(
    String name,
    Class actionClass,
    String validateMethod,
    String executeMethod,
    String authorizeMethod,
    OrionURI requiredPermission,
    boolean checkSecurityToken
  )
      throws NoSuchMethodException {
    mName = name;
    String eMethod = executeMethod;
    if (eMethod == null || eMethod.length() == 0) {
      eMethod = DEFAULT_EXECUTE_METHOD;
    }
    mExecuteMethod = actionClass.getMethod(eMethod,
        new Class[] {HttpServletRequest.class, HttpServletResponse.class});
    if (validateMethod != null) {
      mValidateMethod = actionClass.getMethod(validateMethod,
          new Class[] {HttpServletRequest.class});
    }
    if (authorizeMethod != null) {
      mAuthorizeMethod = actionClass.getMethod(authorizeMethod,
          new Class[] {HttpServletRequest.class});
    }
    mPermission = requiredPermission;
    mCheckSecurityToken = checkSecurityToken;
  }

  @Override
public Response executeAction(Object action, HttpServletRequest req, HttpServletResponse resp)
      throws Throwable {
    try {
      // Unwraps InvocationTargetException so the caller receives the action's own exception rather
      // than the reflection wrapper. The execute method's result must be a Response.
      return (Response) mExecuteMethod.invoke(action, new Object[] {req, resp});
    } catch (InvocationTargetException ex) {
      throw ex.getCause();
    }
  }

  @Override
public String getName() {
    return mName;
  }

  /**
   * Unlike executeAction, this method passes exceptions from the validate method on still wrapped
   * in InvocationTargetException.
   */
  @Override
public void validateAction(Object action, HttpServletRequest req) throws Exception {
    if (mValidateMethod != null) {
      mValidateMethod.invoke(action, new Object[] {req});
    }

  }

  /**
   * A request without a user is denied at once. After that, the permission (when set) and then the
   * authorize method (when set) must both pass. The authorize method must return a non-null
   * Boolean.
   */
  @Override
public boolean authorizeAction(Object action, HttpServletRequest req) throws Exception {
    OrionUser user = UserUtil.getOrionUser(req);

    if (user == null) {
      return false;
    }

    // If a permission is defined, apply it.
    if (mPermission != null) {
      if (!user.isAllowed(mPermission)) {
        return false;
      }
    }

    // If an "authorize" method exists in the action, invoke it.
    if (mAuthorizeMethod != null) {
      Boolean result = (Boolean) mAuthorizeMethod.invoke(action, new Object[] {req});
      if (false == result.booleanValue()) {
        return false;
      }
    }
    return true;
  }

  /**
   * With the flag off, no token is checked and the result is true, even for a request without a
   * user.
   */
  @Override
public boolean checkSecurityToken(Object action, HttpServletRequest req) throws ServletException {
    if (mCheckSecurityToken) {

      OrionUser user = UserUtil.getOrionUser(req);
      if (user == null) {
        return false;
      }
      return ServletUtil.checkSecurityToken(req);
    }
    return true;

  }

  /** Get action "validate" method. */
  public Method getValidateMethod() {
    return mValidateMethod;
  }

  /** Get action "execute" method. */
  public Method getExecuteMethod() {
    return mExecuteMethod;
  }

  /** Permission the user must have to execute this action. */
  public OrionURI getPermission() {
    return mPermission;
  }

  /** Action "authorize" method. */
  public Method getAuthorizeMethod() {
    return mAuthorizeMethod;
  }

}

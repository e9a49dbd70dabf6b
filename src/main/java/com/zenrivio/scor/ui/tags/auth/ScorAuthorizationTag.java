/*
 * JSP tag that shows its body only when the request's user passes a permission check. The check
 * uses a comma-separated list of permission URIs when one is given. Otherwise it calls a public
 * static method, named by class and method, that takes the OrionUser and returns Boolean. The
 * result can also be exported as a page or request attribute under the authToken name. doEndTag
 * clears the check inputs after each use.
 */
package com.zenrivio.scor.ui.tags.auth;

import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.servlet.util.UserUtil;
import com.zenrivio.scor.common.CommonUtilities;

import java.lang.reflect.Method;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Checks for user permissions based on permission uris or exposed methods of other classes.
 */
@SuppressWarnings("serial")
public class ScorAuthorizationTag extends TagSupport {
	/**
	 * Decides where the exported result goes. PAGE stores it in the page context. REQUEST stores
	 * it on the servlet request, where included or forwarded pages in the same request can read
	 * it.
	 */
	public enum Scope {
		PAGE {
			@Override
			public void setAttribute(PageContext pageContext, String name, Object value) {
				pageContext.setAttribute(name, value);
			}
		},
		REQUEST {
			@Override
			public void setAttribute(PageContext pageContext, String name, Object value) {
				pageContext.getRequest().setAttribute(name, value);

			}
		};

		public abstract void setAttribute(PageContext pageContext, String name, Object value);
	}

	private String authToken;
	/**
	 * PAGE is the default when the tag has no scope attribute.
	 */
	private Scope scopeVar = Scope.PAGE;
	private String authClassName;
	private String authMethodName;
	private String permissionURIs;

	@Override
	public int doStartTag() throws JspException {
		try {
			boolean authorized = isAuthorized();
			// The result is exported before the body decision, so the page can read the variable
			// even when the body is skipped.
			if (CommonUtilities.isNotEmpty(getAuthToken())) {
				getScopeVar().setAttribute(pageContext, getAuthToken(), authorized);
			}

			if (!authorized) {
				return SKIP_BODY;
			}
			return EVAL_BODY_INCLUDE;
		} catch (Exception e) {

			// Any failure is wrapped, including class or method lookup, invocation, or a null
			// Boolean from the method.
			throw new JspException("An exception occurred while validating user permissions", e);
		}
	}

	private boolean isAuthorized() throws Exception {
		OrionUser user = UserUtil.getOrionUser((HttpServletRequest) pageContext.getRequest());
		// With no signed-in user the answer is false, whatever inputs were given.
		if (user == null) {
			return false;
		}
		// Permission URIs take precedence. The class and method are consulted only when the URI
		// list is empty.
		if (CommonUtilities.isNotEmpty(getPermissionURIList())) {
			return authorizeUsingPermissionURIs(user);
		}
		// Check in case of empty permission uri parameter;
		else if ((getAuthClassName() != null) && CommonUtilities.isNotEmpty(getAuthMethodName())) {
			Class<?> clazz = Class.forName(getAuthClassName());
			Method method = clazz.getMethod(getAuthMethodName(), OrionUser.class);
			// The null target works because getMethod resolves a static method here. An instance
			// method would fail and surface as a JspException.
			return (Boolean) method.invoke(null, user);
		} else {
			// Neither permission uris nor auth class and auth method were
			// provided
			return false;
		}
	}

	private boolean authorizeUsingPermissionURIs(OrionUser user) throws URISyntaxException {
		boolean isAuthorized = false;
		// Every URI must be allowed, and the first denial stops the loop. For example, "a,b" with
		// b denied gives false. An empty list would also give false.
		for (String permissionURI : getPermissionURIList()) {
			if (!user.isAllowed(permissionURI)) {
				isAuthorized = false;
				break;
			} else {
				isAuthorized = true;
			}
		}
		return isAuthorized;
	}

	public Scope getScopeVar() {
		return scopeVar;
	}

	public void setScope(String scope) {
		// The value is trimmed and upper-cased with an English locale, so " request " maps to
		// REQUEST. Unknown names make valueOf throw IllegalArgumentException.
		scopeVar = Scope.valueOf(scope.trim().toUpperCase(Locale.ENGLISH));
	}

	@Override
	public int doEndTag() {
		if (CommonUtilities.isNotEmpty(permissionURIs)) {
			permissionURIs = "";
		}
		if ((getAuthClassName() != null) && CommonUtilities.isNotEmpty(getAuthMethodName())) {
			setAuthClassName("");
			setAuthMethodName("");
		}
		return EVAL_PAGE;
	}

	public List<String> getPermissionURIList() {
		// A fresh empty list is returned for null or empty input. Otherwise the string is split on
		// commas by CommonUtilities.
		if (CommonUtilities.isNullOrEmpty(permissionURIs)) {
			return new ArrayList<String>();
		} else {
			return CommonUtilities.commaSepStringToStringList(permissionURIs);
		}
	}

	public void setAuthToken(String authToken) {
		this.authToken = authToken;
	}

	public String getAuthToken() {
		return authToken;
	}

	public void setAuthClassName(String authClassName) {
		this.authClassName = authClassName;
	}

	public String getAuthClassName() {
		return authClassName;
	}

	public void setPermissionURIs(String permissionURIs) {
		this.permissionURIs = permissionURIs;
	}

	public void setAuthMethodName(String authMethodName) {
		this.authMethodName = authMethodName;
	}

	public String getAuthMethodName() {
		return authMethodName;
	}
}

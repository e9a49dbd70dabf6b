package com.zenrivio.orion.core.servlet.util;

import javax.servlet.ServletRequest;
import javax.servlet.jsp.PageContext;

/**
 * Stand-in for the host's JSP helpers: value lookups from a page.
 */
public final class JspUtil {

    private JspUtil() {
    }

    /**
     * The value named {@code name}: an attribute of the page, request, session or application
     * scope (in that order), else a request parameter; null when none has it.
     */
    public static Object find(String name, PageContext context) {
        if (name == null || context == null) {
            return null;
        }
        Object value = context.findAttribute(name);
        if (value != null) {
            return value;
        }
        ServletRequest request = context.getRequest();
        return request == null ? null : request.getParameter(name);
    }
}

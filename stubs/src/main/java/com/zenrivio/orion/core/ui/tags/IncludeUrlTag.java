package com.zenrivio.orion.core.ui.tags;

import com.zenrivio.orion.core.servlet.WebAppUrl;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.SimpleTagSupport;

/**
 * Stand-in for the host's base of JSP tags that render by including a page: the tag puts its
 * include attributes in the request, includes {@link #getIncludeUrl()} (a page in a web app),
 * restores the request attributes it replaced and then resets itself.
 */
public abstract class IncludeUrlTag extends SimpleTagSupport {

    private final WebAppUrl includeUrl;

    /** @param includeUrl the page to include, a path in the tag's own web app (or null) */
    public IncludeUrlTag(String includeUrl) {
        this.includeUrl = includeUrl == null ? null : new WebAppUrl(null, includeUrl);
    }

    public IncludeUrlTag(WebAppUrl includeUrl) {
        this.includeUrl = includeUrl;
    }

    /** The page to include. */
    public WebAppUrl getIncludeUrl() {
        return includeUrl;
    }

    /** The request attributes the included page reads. */
    protected Map<String, Object> getJspIncludeAttributes() {
        return new HashMap<>();
    }

    /** Clears the tag's values after use. */
    protected void reset() {
    }

    @Override
    public void doTag() throws JspException, IOException {
        PageContext page = (PageContext) getJspContext();
        WebAppUrl url = getIncludeUrl();
        if (url == null) {
            throw new JspException(getClass().getName() + " has no page to include");
        }
        ServletRequest request = page.getRequest();
        Map<String, Object> attributes = getJspIncludeAttributes();
        Map<String, Object> previous = new HashMap<>();
        for (String name : attributes.keySet()) {
            previous.put(name, request.getAttribute(name));
        }
        try {
            for (Map.Entry<String, Object> e : attributes.entrySet()) {
                request.setAttribute(e.getKey(), e.getValue());
            }
            page.getOut().flush();
            url.getRequestDispatcher((HttpServletRequest) request)
                    .include(request, new IncludeResponse((HttpServletResponse) page.getResponse(), page));
        } catch (ServletException e) {
            throw new JspException(e);
        } finally {
            for (Map.Entry<String, Object> e : previous.entrySet()) {
                request.setAttribute(e.getKey(), e.getValue());
            }
            reset();
        }
    }

    /** Sends the included page's output to the tag's page writer. */
    private static final class IncludeResponse extends javax.servlet.http.HttpServletResponseWrapper {

        private final java.io.PrintWriter writer;

        IncludeResponse(HttpServletResponse response, PageContext page) {
            super(response);
            this.writer = new java.io.PrintWriter(page.getOut());
        }

        @Override
        public java.io.PrintWriter getWriter() {
            return writer;
        }
    }
}

package com.zenrivio.orion.console.ui.dashboard.element;

import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.language.LanguageUtil;
import com.zenrivio.orion.core.ui.dashboard.DashboardElement;
import com.zenrivio.orion.core.util.OrionURI;
import com.zenrivio.orion.core.util.resource.Resource;

import java.io.IOException;
import java.io.Serializable;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Stand-in for the host's dashboard element that shows only a message (e.g. why a monitor is not
 * available).
 */
public abstract class BaseMessageDashboardElement implements DashboardElement, Serializable {

    private static final long serialVersionUID = 1L;

    private OrionURI uri;
    private transient OrionUser user;
    private transient Resource resource;

    public BaseMessageDashboardElement() {
    }

    /** The message shown, in {@code locale}. */
    public abstract String getMessage(Locale locale);

    @Override
    public OrionURI getURI() {
        return uri;
    }

    public void setURI(OrionURI uri) {
        this.uri = uri;
    }

    public OrionUser getUser() {
        return user;
    }

    public void setUser(OrionUser user) {
        this.user = user;
    }

    public Resource getResource() {
        return resource;
    }

    public void setResource(Resource resource) {
        this.resource = resource;
    }

    /** Writes the message, HTML-escaped, in the request's locale. */
    @Override
    public void renderHTML(HttpServletRequest request, HttpServletResponse response) throws IOException {
        String message = getMessage(LanguageUtil.findLocale(request));
        String text = message == null ? "" : message.replace("&", "&amp;").replace("<", "&lt;")
                .replace(">", "&gt;").replace("\"", "&quot;");
        response.getWriter().write("<div class=\"dashboardMessage\">" + text + "</div>");
    }
}

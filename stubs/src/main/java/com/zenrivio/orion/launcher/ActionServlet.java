package com.zenrivio.orion.launcher;

import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.language.LanguageUtil;
import com.zenrivio.orion.core.servlet.Response;
import com.zenrivio.orion.core.servlet.util.UserUtil;
import com.zenrivio.scor.common.action.DispatcherAction;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Stand-in for the host's action servlet: routes every plug-in action ({@code <name>.do}) through
 * the plug-in's dispatcher, as the request's user, and renders the response it returns.
 */
public class ActionServlet extends HttpServlet {

    private static final long serialVersionUID = 1L;

    /** The plug-in's dispatcher bean (a prototype: it holds the request's user and locale). */
    public static final String DISPATCHER_BEAN = "scor.dispatcherAction";

    @Override
    protected void service(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        HostCore core = (HostCore) getServletContext().getAttribute(HostServer.HostListener.CORE_ATTRIBUTE);
        DispatcherAction dispatcher = (DispatcherAction) core.getPluginContext().getBean(DISPATCHER_BEAN);
        OrionUser user = UserUtil.getOrionUser(request);
        dispatcher.setUser(user);
        dispatcher.setLocale(LanguageUtil.findLocale(request));
        Response result;
        try {
            result = dispatcher.execute(request, response);
        } catch (ServletException | IOException | RuntimeException e) {
            throw e;
        } catch (Throwable t) {
            throw new ServletException(t);
        }
        if (result != null) {
            result.respond(request, response);
        }
    }
}

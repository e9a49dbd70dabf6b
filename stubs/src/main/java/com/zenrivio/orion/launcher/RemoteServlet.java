package com.zenrivio.orion.launcher;

import com.zenrivio.orion.core.cmd.CommandException;
import com.zenrivio.orion.core.servlet.util.UserUtil;

import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Stand-in for the host's remote command URL: {@code /remote/<command>?name=value...} runs the
 * command by name through the host's command invoker, as the request's user, and prints its result.
 */
public class RemoteServlet extends HttpServlet {

    private static final long serialVersionUID = 1L;

    @Override
    protected void service(HttpServletRequest request, HttpServletResponse response) throws IOException {
        HostCore core = (HostCore) getServletContext().getAttribute(HostServer.HostListener.CORE_ATTRIBUTE);
        String name = request.getPathInfo() == null ? "" : request.getPathInfo().substring(1);
        Map<String, String> args = new LinkedHashMap<String, String>();
        for (Map.Entry<String, String[]> param : request.getParameterMap().entrySet()) {
            args.put(param.getKey(), param.getValue()[0]);
        }
        response.setContentType("text/plain;charset=UTF-8");
        try {
            Object result = core.getCommandInvoker().invokeRemote(name, args, UserUtil.getOrionUser(request));
            response.getWriter().println("OK:");
            response.getWriter().println(format(result));
        } catch (CommandException e) {
            response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            response.getWriter().println("Error " + e.getMessage());
        }
    }

    private static String format(Object result) {
        if (result == null || result instanceof String || result instanceof Number || result instanceof Boolean) {
            return String.valueOf(result);
        }
        try {
            return new GsonBuilder().setPrettyPrinting().create().toJson(result);
        } catch (RuntimeException e) {
            return String.valueOf(result);
        }
    }
}

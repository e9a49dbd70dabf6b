package com.zenrivio.orion.launcher;

import com.zenrivio.orion.core.ui.Section;
import com.zenrivio.orion.core.ui.Tab;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Stand-in for the host's navigation menu: {@code /console/navigation} lists, for the request's
 * user, each registered section that allows the user and has tabs that allow the user, each tab a
 * link to its page. Sections and tabs are the plug-in's beans; each decides by its isAuthorized.
 */
public class NavigationServlet extends HttpServlet {

    private static final long serialVersionUID = 1L;

    @Override
    protected void service(HttpServletRequest request, HttpServletResponse response) throws IOException {
        HostCore core = (HostCore) getServletContext().getAttribute(HostServer.HostListener.CORE_ATTRIBUTE);
        response.setContentType("text/html;charset=UTF-8");
        PrintWriter out = response.getWriter();
        out.println("<html><body>");
        for (Section section : core.getPluginContext().getBeansOfType(Section.class).values()) {
            if (!section.isAuthorized(request)) {
                continue;
            }
            List<Tab> tabs = new ArrayList<Tab>();
            for (Tab tab : core.getPluginContext().getBeansOfType(Tab.class).values()) {
                if (section.getId().equals(tab.getSectionId()) && tab.isAuthorized(request)) {
                    tabs.add(tab);
                }
            }
            if (tabs.isEmpty()) {
                continue;
            }
            out.println("<h2>" + StringEscapeUtils.escapeHtml(section.getId()) + "</h2><ul>");
            for (Tab tab : tabs) {
                out.println("<li><a href=\"" + StringEscapeUtils.escapeHtml(tab.getUrl()) + "\">"
                        + StringEscapeUtils.escapeHtml(tab.getId()) + "</a></li>");
            }
            out.println("</ul>");
        }
        out.println("</body></html>");
    }
}

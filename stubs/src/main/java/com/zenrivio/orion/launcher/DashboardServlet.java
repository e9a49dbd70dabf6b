package com.zenrivio.orion.launcher;

import com.zenrivio.orion.console.ui.dashboard.element.AbstractDashboardElementFactory;
import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.servlet.util.UserUtil;
import com.zenrivio.orion.core.ui.dashboard.DashboardElement;
import com.zenrivio.orion.core.ui.dashboard.DashboardElementException;
import com.zenrivio.orion.core.util.OrionURI;
import com.zenrivio.scor.customdashboard.element.ScorDashboardElement;
import com.zenrivio.scor.ui.tags.chart.ScorChartDataSource;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URISyntaxException;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Stand-in for the host's dashboard: {@code /console/dashboard?element=<element URI>} asks the
 * registered dashboard element factories for the element as the request's user may see it (404
 * when none knows it). A chart's data source is kept on the user under
 * {@code orion.dashboard.chart.datasource.<element URI>}, where the chart refresh
 * ({@code scorRefreshChart.do}, its {@code dsAttr}) finds it, and the chart is answered: its
 * caption, then each item's label and value. Any other element renders itself.
 */
public class DashboardServlet extends HttpServlet {

    private static final long serialVersionUID = 1L;

    @Override
    protected void service(HttpServletRequest request, HttpServletResponse response)
            throws IOException, ServletException {
        HostCore core = (HostCore) getServletContext().getAttribute(HostServer.HostListener.CORE_ATTRIBUTE);
        OrionUser user = UserUtil.getOrionUser(request);
        DashboardElement element = null;
        try {
            OrionURI uri = new OrionURI(request.getParameter("element"));
            for (AbstractDashboardElementFactory factory
                    : core.getPluginContext().getBeansOfType(AbstractDashboardElementFactory.class).values()) {
                element = element != null ? element : factory.get(user, uri);
            }
            if (element == null) {
                response.sendError(HttpServletResponse.SC_NOT_FOUND);
                return;
            }
            response.setContentType("text/html;charset=UTF-8");
            ScorChartDataSource chart = element instanceof ScorDashboardElement
                    ? ((ScorDashboardElement) element).getScorQueryChartDataSource() : null;
            if (chart == null) {
                element.renderHTML(request, response);
                return;
            }
            String attribute = "orion.dashboard.chart.datasource." + uri.getURIBaseString();
            user.setAttribute(attribute, chart);
            chart.refresh(null, request);
            PrintWriter out = response.getWriter();
            out.println("<html><body><h2>" + StringEscapeUtils.escapeHtml(chart.getFusionChartDataVO().getCaption())
                    + "</h2><p>dsAttr: " + StringEscapeUtils.escapeHtml(attribute) + "</p><table>");
            for (Map<String, Object> item : chart.getFusionChartDataVO().getData()) {
                out.println("<tr><td>" + StringEscapeUtils.escapeHtml(String.valueOf(item.get("label")))
                        + "</td><td>" + item.get("value") + "</td></tr>");
            }
            out.println("</table></body></html>");
        } catch (URISyntaxException e) {
            response.sendError(HttpServletResponse.SC_NOT_FOUND);
        } catch (DashboardElementException e) {
            throw new ServletException(e);
        }
    }
}

package com.zenrivio.orion.launcher;

import com.zenrivio.orion.console.ui.dashboard.element.AbstractDashboardElementFactory;
import com.zenrivio.orion.core.OrionCore;
import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.data.ChartElement;
import com.zenrivio.orion.core.query.OrionQuery;
import com.zenrivio.orion.core.query.QueryChartDataSource;
import com.zenrivio.orion.core.query.table.Table;
import com.zenrivio.orion.core.query.table.TableRegistry;
import com.zenrivio.orion.core.servlet.util.UserUtil;
import com.zenrivio.orion.core.ui.dashboard.DashboardElement;
import com.zenrivio.orion.core.ui.dashboard.DashboardElementException;
import com.zenrivio.orion.core.util.OrionURI;
import com.zenrivio.scor.customdashboard.element.ScorDashboardElement;
import com.zenrivio.scor.ui.tags.chart.ScorChartDataSource;

import java.awt.Color;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URISyntaxException;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringEscapeUtils;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PiePlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.general.DefaultPieDataset;

/**
 * Stand-in for the host's dashboard: {@code /console/dashboard?element=<element URI>} asks the
 * registered dashboard element factories for the element as the request's user may see it (404
 * when none knows it). A chart's data source is kept on the user under
 * {@code orion.dashboard.chart.datasource.<element URI>}, where the chart refresh
 * ({@code scorRefreshChart.do}, its {@code dsAttr}) finds it. The chart is drawn as the host draws
 * a query chart, from the element's query data source: a JFreeChart of the query's type (pie, or a
 * bar per grouped value), handed to the post-formatter of the query's target table, each item
 * coloured by the table's colouring scheme (the grouping property and the item's raw value). The
 * page answers the chart's title, then each item's label as the post-formatter left it, its value
 * and its colour (none when the table has no colouring scheme). Any other element renders itself.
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
            QueryChartDataSource dataSource = ((ScorDashboardElement) element).getChartDataSource();
            OrionQuery query = dataSource.getQuery();
            TableRegistry tables = (TableRegistry) OrionCore.getCoreBeanFactory().getBean("core.tableRegistry");
            Table table = tables.getTable(user, query.getTarget());
            List<ChartElement> items = dataSource.getChartData().getAllChildren();
            DefaultPieDataset pie = new DefaultPieDataset();
            DefaultCategoryDataset bars = new DefaultCategoryDataset();
            for (ChartElement item : items) {
                pie.setValue(item.getItem(), (Number) item.getValues().get(0));
                bars.setValue((Number) item.getValues().get(0), item.getItem(), dataSource.getChartTitle());
            }
            JFreeChart drawn = query.getQueryType().startsWith("pie")
                    ? ChartFactory.createPieChart(dataSource.getChartTitle(), pie, true, true, false)
                    : ChartFactory.createBarChart(dataSource.getChartTitle(), null, null, bars, PlotOrientation.VERTICAL, true, true, false);
            if (table.getChartPostFormatter() != null) {
                table.getChartPostFormatter().format(query.getQueryType(), query.getTarget(), dataSource, drawn);
            }
            PrintWriter out = response.getWriter();
            out.println("<html><body><h2>" + StringEscapeUtils.escapeHtml(drawn.getTitle().getText())
                    + "</h2><p>dsAttr: " + StringEscapeUtils.escapeHtml(attribute) + "</p><table>");
            for (int i = 0; i < items.size(); i++) {
                ChartElement item = items.get(i);
                Color color = table.getColoringScheme() == null ? null : table.getColoringScheme().getColorForValue(i,
                        query.getQueryType(), query.getGroupings().get(0).getGroupByColumn(), item.getRawItem(), (Number) item.getValues().get(0));
                if (drawn.getPlot() instanceof PiePlot) {
                    ((PiePlot) drawn.getPlot()).setSectionPaint(pie.getKey(i), color);
                } else {
                    ((CategoryPlot) drawn.getPlot()).getRenderer().setSeriesPaint(i, color);
                }
                out.println("<tr><td>" + StringEscapeUtils.escapeHtml(item.getItem()) + "</td><td>" + item.getValues().get(0)
                        + "</td><td>" + (color == null ? "" : String.format("#%06X", color.getRGB() & 0xFFFFFF)) + "</td></tr>");
            }
            out.println("</table></body></html>");
        } catch (URISyntaxException e) {
            response.sendError(HttpServletResponse.SC_NOT_FOUND);
        } catch (DashboardElementException e) {
            throw new ServletException(e);
        }
    }
}

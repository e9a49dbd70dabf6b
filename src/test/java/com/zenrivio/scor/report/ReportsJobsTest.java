/*
 * Checks dashboard charts, their drill-downs and the listings of saved queries against seeded
 * rows. chart resolves a dashboard element URI through the plug-in's element factory and computes
 * its chart data. values then flattens that chart into a map from each child's raw item to its
 * first value. Other tests use rendered console pages through TestHost.get, or call actions and
 * data sources fetched from BehindLicence. Tests on charts that keep only top entries remove their
 * rows in a finally block.
 */
package com.zenrivio.scor.report;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenrivio.orion.console.ui.chart.BaseChartAction;
import com.zenrivio.orion.core.data.ChartElement;
import com.zenrivio.orion.core.query.OrionQuery;
import com.zenrivio.orion.core.query.OrionQueryService;
import com.zenrivio.orion.core.servlet.Forward;
import com.zenrivio.orion.core.util.OrionURI;
import com.zenrivio.orion.launcher.TestHost;
import com.zenrivio.orion.core.servlet.util.UserUtil;
import com.zenrivio.scor.common.Result;
import com.zenrivio.scor.common.ScorBeanResponse;
import com.zenrivio.scor.customdashboard.chartdatasource.ScorQueryChartDataSource;
import com.zenrivio.scor.customdashboard.element.ScorDashboardElement;
import com.zenrivio.scor.customdashboard.factory.ScorDashboardElementFactory;
import com.zenrivio.scor.queries.datasource.QueriesDS;
import com.zenrivio.scor.report.action.ReportAction;
import com.zenrivio.scor.reports.FusionChartDataVO;
import com.zenrivio.scor.ui.tags.chart.ScorChartAction;
import com.zenrivio.scor.rulegroup.BehindLicence;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * The reports: dashboard charts computed by the host's query engine from the plug-in's report
 * views, their drill-downs, and the saved queries of a report table.
 */
class ReportsJobsTest {

    /**
     * The factory is asked as the admin, so these charts are not narrowed by a user's view of the
     * system tree. An unknown URI yields null, which would make getChartDataSource() throw a
     * NullPointerException here.
     */
    private static ChartElement chart(String elementUri) throws Exception {
        ScorDashboardElementFactory factory = BehindLicence.bean("scor.dashboardElementFactory");
        ScorDashboardElement element = (ScorDashboardElement) factory.get(BehindLicence.admin(), new OrionURI(elementUri));
        return element.getChartDataSource().getChartData();
    }

    /**
     * Keys are getRawItem() values, such as an Integer age category or an agent GUID string. If a
     * raw item repeats, only the last child's value stays, and each first value must be a Number.
     */
    private static Map<Object, Number> values(ChartElement chart) {
        Map<Object, Number> values = new HashMap<>();
        for (ChartElement child : chart.getAllChildren()) {
            values.put(child.getRawItem(), (Number) child.getValues().get(0));
        }
        return values;
    }

    /**
     * Seeds systems fetched now, 10 days ago and 40 days ago, then compares the chart's count in
     * each of the four age categories with a direct SQL count over the same table. The expected
     * numbers come from the database rather than constants, because other tests add systems too.
     */
    @Test
    void theInventoryAgeChartCountsSystemsPerAgeCategory() throws Exception {
        TestHost.execute("INSERT INTO SCOR_INV_SYSTEM_PROPERTIES (AGENTGUID, INVENTORY_FETCH_TIME) VALUES ('RPTTEST-AGE-1', CURRENT_TIMESTAMP)",
                "INSERT INTO SCOR_INV_SYSTEM_PROPERTIES (AGENTGUID, INVENTORY_FETCH_TIME) VALUES ('RPTTEST-AGE-2', DATEADD('DAY', -10, CURRENT_TIMESTAMP))",
                "INSERT INTO SCOR_INV_SYSTEM_PROPERTIES (AGENTGUID, INVENTORY_FETCH_TIME) VALUES ('RPTTEST-AGE-3', DATEADD('DAY', -40, CURRENT_TIMESTAMP))");

        Map<Object, Number> bySystems = values(chart("scor.dashboard:systemsByInvAge"));

        // Category bounds traced: 0 is fetched within 5 days, 1 is 5 to 15 days old, 2 is 15 to 30
        // days, and 3 is older than 30 days or never fetched. So RPTTEST-AGE-1 falls in 0, AGE-2
        // at 10 days in 1 and AGE-3 at 40 days in 3.
        for (int category = 0; category < 4; category++) {
            int expected = TestHost.count("SELECT COUNT(DISTINCT AGENTGUID) FROM SCOR_INV_SYSTEM_PROPERTIES WHERE "
                    + new String[] { "INVENTORY_FETCH_TIME > DATEADD('DAY', -5, CURRENT_TIMESTAMP)",
                        "INVENTORY_FETCH_TIME <= DATEADD('DAY', -5, CURRENT_TIMESTAMP) AND INVENTORY_FETCH_TIME > DATEADD('DAY', -15, CURRENT_TIMESTAMP)",
                        "INVENTORY_FETCH_TIME <= DATEADD('DAY', -15, CURRENT_TIMESTAMP) AND INVENTORY_FETCH_TIME > DATEADD('DAY', -30, CURRENT_TIMESTAMP)",
                        "(INVENTORY_FETCH_TIME IS NULL OR INVENTORY_FETCH_TIME <= DATEADD('DAY', -30, CURRENT_TIMESTAMP))" }[category]);
            // A category with no systems may be missing from the chart, so a missing key counts as
            // 0.
            Number charted = bySystems.get(category);
            assertEquals(expected, charted == null ? 0 : charted.intValue(), "category " + category);
        }
        // Categories 1 and 3 must at least hold the seeded 10-day and 40-day systems; a missing
        // key here throws a NullPointerException instead of failing the assertion.
        assertTrue(bySystems.get(1).intValue() >= 1 && bySystems.get(3).intValue() >= 1);
    }

    /**
     * Reputations at levels 1, 15 and 99 are tied to three binaries; SYS-1 holds all three and
     * SYS-2 only the level-1 one. The expected counts of 2 and 1 mean levels 1 and 15 count as bad
     * and 99 does not.
     */
    @Test
    void theBadBinariesChartCountsEachSystemsBadBinaries() throws Exception {
        TestHost.execute(
                "INSERT INTO SCOR_BINARY_REPUTATION (SHA1, EFFECTIVE_LEVEL) VALUES ('rpttest-bad-1', 1)",
                "INSERT INTO SCOR_BINARY_REPUTATION (SHA1, EFFECTIVE_LEVEL) VALUES ('rpttest-bad-2', 15)",
                "INSERT INTO SCOR_BINARY_REPUTATION (SHA1, EFFECTIVE_LEVEL) VALUES ('rpttest-good', 99)",
                "INSERT INTO SCOR_INV_BINARIES (BINARY_BASE_NAME, BINARY_SHA1, BINARY_REPUTATION_ID) SELECT 'rpttest.exe', SHA1, AUTO_ID FROM SCOR_BINARY_REPUTATION WHERE SHA1 LIKE 'rpttest-%'",
                "INSERT INTO SCOR_INV_SYSTEM_PROPERTIES (AGENTGUID) VALUES ('RPTTEST-SYS-1'), ('RPTTEST-SYS-2')",
                "INSERT INTO SCOR_HOST_BINARY_ASSOC (AGENTGUID, BINARY_ID) SELECT 'RPTTEST-SYS-1', BINARY_ID FROM SCOR_INV_BINARIES WHERE BINARY_SHA1 LIKE 'rpttest-%'",
                "INSERT INTO SCOR_HOST_BINARY_ASSOC (AGENTGUID, BINARY_ID) SELECT 'RPTTEST-SYS-2', BINARY_ID FROM SCOR_INV_BINARIES WHERE BINARY_SHA1 = 'rpttest-bad-1'");

        Map<Object, Number> badBinaries = values(chart("scor.dashboard:topSystemsWithBadApps"));

        assertEquals(2, badBinaries.get("RPTTEST-SYS-1").intValue());
        assertEquals(1, badBinaries.get("RPTTEST-SYS-2").intValue());
    }

    /**
     * Renders the bad-binaries dashboard as admin and as "user", plus the trust-level chart. Three
     * systems each hold ten bad binaries: one with a node at the root, one with a node in a new
     * group, and one with inventory data but no tree node.
     */
    @Test
    void theDashboardDrawsTheChartWithItsTablesPostFormatterAndColouring() throws Exception {
        // The three GUIDs differ only in their third character, so both the association insert and
        // the cleanup select them with LIKE '31_00000-%'.
        String seen = "31A00000-0000-0000-0000-000000000031", hidden = "31B00000-0000-0000-0000-000000000031",
                unnamed = "31C00000-0000-0000-0000-000000000031";
        TestHost.execute("INSERT INTO EPOBranchNode (ParentID, NodeName, NodeTextPath) VALUES (1, 'h31 group', '\\My Organization\\h31 group')",
                "INSERT INTO EPOLeafNode (ParentID, NodeName, AgentGUID) VALUES (1, 'H31-SEEN', '" + seen + "')",
                "INSERT INTO EPOLeafNode (ParentID, NodeName, AgentGUID) SELECT AutoID, 'H31-HIDDEN', '" + hidden + "' FROM EPOBranchNode WHERE NodeName = 'h31 group'",
                "INSERT INTO SCOR_INV_APPS (APP_NAME, CUSTOM_TRUST_LEVEL) VALUES ('h31 app', 0)",
                "INSERT INTO SCOR_BINARY_REPUTATION (SHA1, EFFECTIVE_LEVEL) SELECT 'h31-' || X, 1 FROM SYSTEM_RANGE(1, 10)",
                "INSERT INTO SCOR_INV_BINARIES (BINARY_BASE_NAME, BINARY_SHA1, BINARY_REPUTATION_ID, APP_ID) SELECT 'h31.exe', SHA1, AUTO_ID,"
                        + " (SELECT APP_ID FROM SCOR_INV_APPS WHERE APP_NAME = 'h31 app') FROM SCOR_BINARY_REPUTATION WHERE SHA1 LIKE 'h31-%'",
                "INSERT INTO SCOR_INV_SYSTEM_PROPERTIES (AGENTGUID) VALUES ('" + seen + "'), ('" + hidden + "'), ('" + unnamed + "')",
                "INSERT INTO SCOR_HOST_BINARY_ASSOC (AGENTGUID, BINARY_ID) SELECT S.AGENTGUID, BINARY_ID FROM SCOR_INV_BINARIES, SCOR_INV_SYSTEM_PROPERTIES S"
                        + " WHERE BINARY_SHA1 LIKE 'h31-%' AND S.AGENTGUID LIKE '31_00000-%'");
        try {
            String asAdmin = TestHost.get("/console/dashboard?element=scor.dashboard:topSystemsWithBadApps", null).body();
            // For the admin, each named system appears as its tree path ending in its node name,
            // and the system without a node appears by its bare GUID; each shows the count 10.
            assertTrue(asAdmin.contains("<h2>Top systems with bad binaries</h2>") && asAdmin.contains("<td>\\My Organization\\H31-SEEN</td><td>10</td>")
                    && asAdmin.contains("<td>\\My Organization\\h31 group\\H31-HIDDEN</td><td>10</td>") && asAdmin.contains("<td>" + unnamed + "</td><td>10</td>"), asAdmin);
            String asUser = TestHost.get("/console/dashboard?element=scor.dashboard:topSystemsWithBadApps", "user").body();
            // The user must see the root system but neither the system in the new group nor the
            // one without a node.
            assertTrue(asUser.contains("<td>\\My Organization\\H31-SEEN</td><td>10</td>") && !asUser.contains("H31-HIDDEN") && !asUser.contains(unnamed), asUser);
            String byTrustLevel = TestHost.get("/console/dashboard?element=scor.dashboard:appBasedEnterpriseScore", null).body();
            // The trust-level chart must hold a row for trust level 0, with some count and the
            // colour #AA4643; (?s) lets . match across the page's line breaks.
            assertTrue(byTrustLevel.matches("(?s).*<tr><td>0</td><td>\\d+</td><td>#AA4643</td></tr>.*"), byTrustLevel);
        } finally {
            // The chart keeps the top five systems: the other tests' systems get their places back.
            TestHost.execute("DELETE FROM SCOR_HOST_BINARY_ASSOC WHERE AGENTGUID LIKE '31_00000-%'");
        }
    }

    /**
     * Two statistics rows share the binary name "rpttest (x86)". The row with the larger count
     * keeps the name, and the other gets a " (1)" suffix after its existing brackets. Both rows
     * are removed afterwards so that other chart tests are unaffected.
     */
    @Test
    void thePendingStatisticsChartNumbersARepeatedNameThatEndsInBrackets() throws Exception {
        TestHost.execute("INSERT INTO SCOR_OBSERVATION_STATISTICS (PARENT_PROCESS_NAME, BINARY_NAME, OBSERVATION_TYPE, [COUNT], ACTION_TAKEN)"
                + " VALUES ('rpttest.exe', 'rpttest (x86)', 'PROCESS_CREATED', 900000002, 0), ('rpttest.exe', 'rpttest (x86)', 'PROCESS_CREATED', 900000001, 0)");
        try {
            String chart = TestHost.get("/console/dashboard?element=scor.dashboard:topPendingObservationStatistics", null).body();
            assertTrue(chart.contains("<td>rpttest (x86)</td><td>900000002</td>") && chart.contains("<td>rpttest (x86) (1)</td><td>900000001</td>"), chart);
        } finally {
            TestHost.execute("DELETE FROM SCOR_OBSERVATION_STATISTICS WHERE BINARY_NAME = 'rpttest (x86)'");
        }
    }

    /**
     * An unknown chart name yields null rather than an exception, and the factory must list
     * exactly 12 elements, so adding or removing a dashboard element changes this number.
     */
    @Test
    void anUnknownDashboardElementIsNotFound() throws Exception {
        ScorDashboardElementFactory factory = BehindLicence.bean("scor.dashboardElementFactory");
        assertNull(factory.get(BehindLicence.admin(), new OrionURI("scor.dashboard:noSuchChart")));
        assertEquals(12, factory.getDashboardElements(null).size());
    }

    /**
     * Calls the named ReportAction method by reflection, with the clicked ChartElement stored on a
     * mock request under BaseChartAction.CHART_ELEMENT, and casts the result to Forward. Anything
     * the action throws arrives wrapped in InvocationTargetException.
     */
    private static Forward drillDown(String method, ChartElement clicked) throws Exception {
        ReportAction action = BehindLicence.bean("scor.action.report");
        action.setUser(BehindLicence.admin());
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.setAttribute(BaseChartAction.CHART_ELEMENT, clicked);
        return (Forward) ReportAction.class.getMethod(method, javax.servlet.http.HttpServletRequest.class,
                javax.servlet.http.HttpServletResponse.class).invoke(action, request, new MockHttpServletResponse());
    }

    /**
     * The unlicensed drill-down page must answer with the licence message; the action methods are
     * then called directly as the admin.
     */
    @Test
    void drillDownsOpenTheFilteredPagesBehindTheLicence() throws Exception {
        assertTrue(TestHost.get("/SOLIDCORE_META/showInvAgeDrillDown.do", null).body()
                .contains("not supported by the installed licence"));

        ChartElement age = new ChartElement("5 to 15 days", 1, null);
        age.setDrillDownKey("( eq SCOR_VW_INVENTORY_AGE.VW_COL_AGE_CATEGORY 1 )");
        String path = URLDecoder.decode(drillDown("showInvAgeDrillDown", age).getPath(), StandardCharsets.UTF_8);
        assertTrue(path.startsWith("/updateInvAdvFilterCriteriaForDashboards.do?currentTab=InventorySystemsTab"), path);
        // Category 1 spans 5 to 15 days, so the forward path must carry both bounds in
        // milliseconds: 5 × 86400000 = 432000000 and 15 × 86400000 = 1296000000.
        assertTrue(path.contains(String.valueOf(15L * 86400000L)) && path.contains(String.valueOf(5L * 86400000L)), path);

        // The observation drill-down forwards with the clicked element's value as drillDownKey.
        String observations = drillDown("topObservationForADayAction", new ChartElement("notepad.exe", "notepad.exe", null)).getPath();
        assertEquals("/setDashboardParamIntoObDS.do?drillDownKey=notepad.exe", observations);

        // Category 9 has no age range, so the action throws and the reflective call wraps the
        // error.
        ChartElement unknownAge = new ChartElement("?", 9, null);
        unknownAge.setDrillDownKey("( eq SCOR_VW_INVENTORY_AGE.VW_COL_AGE_CATEGORY 9 )");
        assertThrows(java.lang.reflect.InvocationTargetException.class, () -> drillDown("showInvAgeDrillDown", unknownAge));
    }

    /**
     * Saves one query for each of two targets, then checks that QueriesDS lists only the query of
     * the chosen registered type whose name matches the criterion. The upper-case criterion
     * RPTTEST still finds the lower-case name, and an unknown type gives an empty list.
     */
    @Test
    void theQueryListShowsTheSavedQueriesOfAReportTable() throws Exception {
        OrionQueryService queries = BehindLicence.bean("queryService");
        OrionQuery inventory = new OrionQuery();
        inventory.setName("rpttest inventory query");
        inventory.setTarget("SCOR_VW_INVENTORY");
        queries.save(inventory);
        OrionQuery ages = new OrionQuery();
        ages.setName("rpttest age query");
        ages.setTarget("SCOR_VW_INVENTORY_AGE");
        queries.save(ages);

        QueriesDS list = BehindLicence.bean("queriesDS");
        list.setUser(BehindLicence.admin());
        list.setRegisteredTypeUid("SCOR_VW_INVENTORY");
        list.setQueryNameCrit("RPTTEST");
        List<OrionQuery> shown = BehindLicence.run(list::get);

        assertEquals(1, shown.size());
        assertEquals("rpttest inventory query", shown.get(0).getName());

        list.setRegisteredTypeUid("NO_SUCH_REGISTERED_TYPE");
        assertTrue(BehindLicence.run(list::get).isEmpty());
    }

    /**
     * Saves two file-diff queries and one inventory query. The search dialog must show only the
     * file-diff query matching T28ADM OTHER, and autocomplete for "t28adm" must offer both
     * file-diff queries but not the inventory one.
     */
    @Test
    void theQueryPickerListsAndCompletesTheSavedQueriesOfItsTypeByName() throws Exception {
        OrionQueryService queries = BehindLicence.bean("queryService");
        for (String[] saved : new String[][] { { "t28adm report query", "SCOR_FD_FILE_REPOS" }, { "t28adm other report query", "SCOR_FD_FILE_REPOS" },
                { "t28adm inventory query", "SCOR_VW_INVENTORY" } }) {
            OrionQuery query = new OrionQuery();
            query.setName(saved[0]);
            query.setTarget(saved[1]);
            queries.save(query);
        }
        // The filter parameter is URL-encoded JSON carrying the registered type and the name
        // criterion.
        String page = TestHost.get("/SOLIDCORE_META/fileDiffShowQueriesSearchDialog.do?filter="
                + java.net.URLEncoder.encode("{\"type\":\"SCOR_FD_FILE_REPOS\",\"queryNameCrit\":\"T28ADM OTHER\"}", StandardCharsets.UTF_8), null).body();
        assertTrue(page.contains("(name: T28ADM OTHER)") && page.contains("<td>t28adm other report query</td>"), page);
        // Splitting on "<td>" gives one piece more than there are cells, so the page must hold
        // exactly one cell, the matching query's name.
        assertEquals(1, page.split("<td>").length - 1, page);

        String completed = TestHost.get("/SOLIDCORE_META/autocomplete.do?datasourceattr=queriesAutoCompleteds&term=t28adm", null).body();
        assertTrue(completed.contains("\"label\":\"t28adm report query\"") && completed.contains("\"label\":\"t28adm other report query\""), completed);
        assertTrue(!completed.contains("t28adm inventory query"), completed);
    }

    /**
     * Stores a chart data source as an attribute on the user and asks the refresh action to
     * recompute the chart that chartTagAttrVO names.
     */
    @Test
    void theChartRefreshAnswersTheRecomputedChart() throws Exception {
        TestHost.execute("INSERT INTO SCOR_BINARY_REPUTATION (SHA1, EFFECTIVE_LEVEL) VALUES ('rptrefresh', 1)",
                "INSERT INTO SCOR_INV_BINARIES (BINARY_BASE_NAME, BINARY_SHA1, BINARY_REPUTATION_ID) SELECT 'rptrefresh.exe', SHA1, AUTO_ID FROM SCOR_BINARY_REPUTATION WHERE SHA1 = 'rptrefresh'",
                "INSERT INTO SCOR_INV_SYSTEM_PROPERTIES (AGENTGUID) VALUES ('RPTTEST-SYS-REFRESH')",
                "INSERT INTO SCOR_HOST_BINARY_ASSOC (AGENTGUID, BINARY_ID) SELECT 'RPTTEST-SYS-REFRESH', BINARY_ID FROM SCOR_INV_BINARIES WHERE BINARY_SHA1 = 'rptrefresh'");
        // What a chart page keeps on its user: the chart's data source.
        ScorQueryChartDataSource chart = BehindLicence.bean("scor.report.cds.topSystemsWithBadApps");
        chart.setUser(BehindLicence.admin());
        ScorChartAction refresh = BehindLicence.action("scor.action.chart");
        MockHttpServletRequest request = new MockHttpServletRequest();
        // The data source is attached to this user object, which is then placed on the request as
        // the current user.
        com.zenrivio.orion.core.auth.OrionUser user = BehindLicence.admin();
        user.setAttribute("rpttest.chart", chart);
        request.setAttribute(UserUtil.USER_ATTRIBUTE, user);
        // dsAttr names the user attribute that holds the data source; chartId is expected back
        // unchanged in the answer.
        request.setParameter("chartTagAttrVO", "{\"chartId\":\"rpttest-chart\",\"dsAttr\":\"rpttest.chart\"}");

        ScorBeanResponse response = (ScorBeanResponse) BehindLicence.run(() -> refresh.executeScorRefreshChart(request, new MockHttpServletResponse()));

        // The response bean is a Result wrapping the chart data; the cast is unchecked because the
        // generic type is erased at runtime.
        @SuppressWarnings("unchecked")
        FusionChartDataVO data = ((Result<FusionChartDataVO>) response.getBean()).getResult();
        assertEquals("rpttest-chart", data.getChartId());
        assertEquals("Top systems with bad binaries", data.getCaption());
        // Each data entry is a map with a label and a value; the seeded system must appear with
        // exactly one bad binary.
        assertTrue(data.getData().stream().anyMatch(e -> "RPTTEST-SYS-REFRESH".equals(e.get("label"))
                && ((Number) e.get("value")).intValue() == 1), String.valueOf(data.getData()));
    }
}

/*
 * Drives the chart refresh endpoint through the test host. A missing chartTagAttrVO, or one naming
 * an unknown data source, gives an empty body. The main test seeds one system linked to one of two
 * binaries and renders the dashboard element showing a count of 1. It then links the second binary
 * and refreshes with that element's data source, expecting the JSON point to read 2, so the
 * refresh recomputes from the tables.
 */
package com.zenrivio.scor.ui.tags.chart;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenrivio.orion.launcher.TestHost;

import org.junit.jupiter.api.Test;

/**
 * Chart refresh: the chart that the dashboard keeps on its user is computed again; without the
 * chart's attributes or its data source there is nothing to send.
 */
class ScorChartActionTest {

    @Test
    void answersEmptyWhenTheChartOrItsDataSourceIsMissing() throws Exception {
        // No parameter at all: the body is the empty string, not an error page.
        assertEquals("", TestHost.get("/SOLIDCORE_META/scorRefreshChart.do", null).body());
        assertEquals("", TestHost.get("/SOLIDCORE_META/scorRefreshChart.do?chartTagAttrVO="
                + java.net.URLEncoder.encode("{\"chartId\":\"c1\",\"dsAttr\":\"noSuchDs\"}", "UTF-8"), null).body());
    }

    @Test
    void recomputesTheDashboardsChart() throws Exception {
        // Each inventory binary takes its SHA1 and reputation AUTO_ID from a seeded reputation
        // row, both at level 1; the system is linked only to charttest-1.
        TestHost.execute("INSERT INTO SCOR_BINARY_REPUTATION (SHA1, EFFECTIVE_LEVEL) VALUES ('charttest-1', 1), ('charttest-2', 1)",
                "INSERT INTO SCOR_INV_BINARIES (BINARY_BASE_NAME, BINARY_SHA1, BINARY_REPUTATION_ID) SELECT 'charttest.exe', SHA1, AUTO_ID FROM SCOR_BINARY_REPUTATION WHERE SHA1 LIKE 'charttest-%'",
                "INSERT INTO SCOR_INV_SYSTEM_PROPERTIES (AGENTGUID) VALUES ('CHARTTEST-SYS')",
                "INSERT INTO SCOR_HOST_BINARY_ASSOC (AGENTGUID, BINARY_ID) SELECT 'CHARTTEST-SYS', BINARY_ID FROM SCOR_INV_BINARIES WHERE BINARY_SHA1 = 'charttest-1'");
        String dashboard = TestHost.get("/console/dashboard?element=scor.dashboard:topSystemsWithBadApps", null).body();
        assertTrue(dashboard.contains("<td>CHARTTEST-SYS</td><td>1</td>"), dashboard);

        // Linking charttest-2 raises the system's count from 1 to 2.
        TestHost.execute("INSERT INTO SCOR_HOST_BINARY_ASSOC (AGENTGUID, BINARY_ID) SELECT 'CHARTTEST-SYS', BINARY_ID FROM SCOR_INV_BINARIES WHERE BINARY_SHA1 = 'charttest-2'");
        // The data source name is the element id behind a fixed prefix; the JSON is URL-encoded
        // because it holds quotes and braces.
        String refreshed = TestHost.get("/SOLIDCORE_META/scorRefreshChart.do?chartTagAttrVO=" + java.net.URLEncoder.encode(
                "{\"chartId\":\"c2\",\"dsAttr\":\"orion.dashboard.chart.datasource.scor.dashboard:topSystemsWithBadApps\"}", "UTF-8"), null).body();
        assertTrue(refreshed.contains("{\"label\":\"CHARTTEST-SYS\",\"value\":2}"), refreshed);
    }
}

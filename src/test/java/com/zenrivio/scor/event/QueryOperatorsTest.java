/*
 * Checks that the applications-by-trust-level chart counts distinct applications per custom trust
 * level. It seeds four applications, one binary each, and two systems that are both tied to every
 * binary. It then loads the chart element as admin from the licensed dashboard element factory.
 * Each slice's raw item and first value go into a map for the assertions.
 */
package com.zenrivio.scor.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.zenrivio.orion.core.data.ChartElement;
import com.zenrivio.orion.core.util.OrionURI;
import com.zenrivio.orion.launcher.TestHost;
import com.zenrivio.scor.customdashboard.element.ScorDashboardElement;
import com.zenrivio.scor.customdashboard.factory.ScorDashboardElementFactory;
import com.zenrivio.scor.rulegroup.BehindLicence;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** The host's query operators the plug-in's conditions use, in the charts' queries. */
class QueryOperatorsTest {

    @Test
    void theChartOfApplicationsByTrustLevelCountsTheApplicationsOfEachLevelAndLeavesOutThoseWithoutOne() throws Exception {
        // Applications a and b get level 77, c gets 78 and d gets none. Each binary is tied to
        // both systems, so counting host-binary pairs would give 4 for level 77 instead of the 2
        // asserted below.
        TestHost.execute("INSERT INTO SCOR_INV_APPS (APP_NAME, CUSTOM_TRUST_LEVEL) VALUES ('evt-chart a', 77), ('evt-chart b', 77),"
                + " ('evt-chart c', 78), ('evt-chart d', NULL)",
                "INSERT INTO SCOR_INV_BINARIES (BINARY_BASE_NAME, APP_ID) SELECT APP_NAME, APP_ID FROM SCOR_INV_APPS WHERE APP_NAME LIKE 'evt-chart %'",
                "INSERT INTO SCOR_INV_SYSTEM_PROPERTIES (AGENTGUID) VALUES ('EVT-CHART-1'), ('EVT-CHART-2')",
                "INSERT INTO SCOR_HOST_BINARY_ASSOC (AGENTGUID, BINARY_ID) SELECT g.AGENTGUID, b.BINARY_ID FROM SCOR_INV_BINARIES b,"
                + " (VALUES ('EVT-CHART-1'), ('EVT-CHART-2')) g(AGENTGUID) WHERE b.BINARY_BASE_NAME LIKE 'evt-chart %'");
        // The factory bean is fetched from behind the licence check, since the chart is licensed.
        ScorDashboardElementFactory factory = BehindLicence.bean("scor.dashboardElementFactory");
        ScorDashboardElement element = (ScorDashboardElement) factory.get(BehindLicence.admin(),
                new OrionURI("scor.dashboard:appBasedEnterpriseScore"));

        // Maps each slice's raw item, the trust level, to its first value, the count.
        Map<Object, Number> slices = new HashMap<>();
        for (ChartElement slice : element.getChartDataSource().getChartData().getAllChildren()) {
            slices.put(slice.getRawItem(), (Number) slice.getValues().get(0));
        }
        // each application once, however many systems have it
        assertEquals(2, slices.get(77).intValue());
        assertEquals(1, slices.get(78).intValue());
        // Application d's NULL level must not form a slice of its own.
        assertFalse(slices.containsKey(null));
    }
}

package com.zenrivio.scor.datachannel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenrivio.orion.core.servlet.Forward;
import com.zenrivio.orion.core.servlet.util.UserUtil;
import com.zenrivio.orion.launcher.TestHost;
import com.zenrivio.scor.datachannel.queries.DataChannelCongestionStatus;
import com.zenrivio.scor.datachannel.queries.DataChannelCongestionStatusDashboardAction;
import com.zenrivio.scor.rulegroup.BehindLicence;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * The congestion dashboard element of a data type: its level is the value of the latest throttling
 * event of the last day (none: no congestion), shown by the element's action on a dashboard.
 */
class DataChannelCongestionDashboardTest {

    /**
     * Only events under the DCDASH-SERVER agent GUID are inserted and deleted here.
     */
    @AfterAll
    static void cleanUp() throws Exception {
        TestHost.execute("DELETE FROM SCOR_EVENTS WHERE AGENTGUID = 'DCDASH-SERVER'");
    }

    /**
     * Calls the action as the dashboard does: an admin user and the status in the
     * "conjestionStatus" attribute. The request is returned so the attributes the action set can
     * be read.
     */
    private static MockHttpServletRequest show(DataChannelCongestionStatus status) throws Exception {
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.setAttribute(UserUtil.USER_ATTRIBUTE, BehindLicence.admin());
        // As the element's renderHTML hands it to its action.
        request.setAttribute("conjestionStatus", status);
        DataChannelCongestionStatusDashboardAction action = BehindLicence.action("scor.action.dataChannelCongestionStatus");
        Forward forward = (Forward) BehindLicence.run(() -> action.displayDashboardElement(request, new MockHttpServletResponse()));
        assertEquals("/datachannel/dataChannelCongestionStatus.jsp", forward.getPath());
        return request;
    }

    @Test
    void showsTheLevelOfTheLatestThrottlingEvent() throws Exception {
        DataChannelCongestionStatus observations = BehindLicence.bean("scor.dc.observations");
        // With no throttling event in the last day the level reads "No congestion".
        assertEquals("No congestion", show(observations).getAttribute("statusLevel"));

        // An SCORObservation event with value 2 gives level "Medium" and status value 2.
        TestHost.execute("INSERT INTO SCOR_EVENTS (THREATEVENTID, EVT_OBJECT, EVT_VALUE1, DETECTEDUTC, AGENTGUID) VALUES"
                + " (20954, 'SCORObservation', '2', GETUTCDATE(), 'DCDASH-SERVER')");
        MockHttpServletRequest congested = show(observations);
        assertEquals("Medium", congested.getAttribute("statusLevel"));
        assertEquals("Observations", congested.getAttribute("dataType"));
        assertEquals(2, congested.getAttribute("statusValue"));
        // The element on a dashboard (its bean in the dashboard element factory) shows the same.
        String element = TestHost.get("/console/dashboard?element=scor.datachannel.congestionStatus:scor.dc.observations", null).body();
        assertTrue(element.contains("Observations: Medium (2)"), element);
    }
}

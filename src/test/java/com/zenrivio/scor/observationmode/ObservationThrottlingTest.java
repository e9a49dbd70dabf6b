/*
 * Checks the observation throttling task against the test host's database. The test lowers the
 * daily threshold, inserts observations, starts the scheduled task at once and polls for the event
 * it raises. An after-each hook removes the policy assignment and puts the three settings back, so
 * every test starts from the same state.
 */
package com.zenrivio.scor.observationmode;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zenrivio.orion.launcher.TestHost;
import com.zenrivio.scor.config.ScorConfig;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The observation throttling task: past its threshold of observations a day it turns observation
 * generation off, assigns the stop rules (the shipped policy "Throttling Rules (Deprecated)") to the
 * root group and raises the threshold event.
 */
class ObservationThrottlingTest {

    /**
     * Counts assignments of the named stop-rules policy to node 1, the root group; the test
     * expects exactly one after the task runs.
     */
    private static final String ASSIGNED = "SELECT COUNT(*) FROM EPOPolicyAssignment a JOIN EPOPolicyObjects o"
            + " ON o.PolicyObjectID = a.PolicyObjectID WHERE o.Name = 'Throttling Rules (Deprecated)' AND a.NodeID = 1";

    /**
     * Runs after each test, even a failed one. It undoes what the task did and resets the
     * last-checked observation id to 0, so observations inserted earlier are counted again on the
     * next run.
     */
    @AfterEach
    void restore() throws Exception {
        TestHost.execute("DELETE FROM EPOPolicyAssignment WHERE PolicyObjectID IN"
                + " (SELECT PolicyObjectID FROM EPOPolicyObjects WHERE Name = 'Throttling Rules (Deprecated)')");
        TestHost.setting(ScorConfig.observationCountInADayThreshold.getName(), "100000");
        TestHost.setting(ScorConfig.isObservationGenerationEnabled.getName(), "true");
        TestHost.setting(ScorConfig.lastCheckedMaxObservationAutoId.getName(), "0");
    }

    @Test
    void pastItsThresholdTheStopRulesAreAssignedToTheRootGroupAndTheEventIsRaised() throws Exception {
        // With a threshold of 1, the two observations inserted next are enough to exceed it.
        TestHost.setting(ScorConfig.observationCountInADayThreshold.getName(), "1");
        TestHost.execute("INSERT INTO SCOR_OBSERVATIONS (AGENTGUID, BINARY_NAME, DETECTED_UTC, RECEIVED_UTC)"
                + " VALUES ('OBT-AGENT-1', 'a.exe', GETUTCDATE(), GETUTCDATE()), ('OBT-AGENT-1', 'b.exe', GETUTCDATE(), GETUTCDATE())");
        String raised = "SELECT COUNT(*) FROM EPOEvents WHERE ThreatName = 'OBSERVATION_THRESHOLD_EXCEEDED' AND AgentGUID = 'OBT-AGENT-1'";

        // Starts the task now instead of waiting for its schedule. It runs apart from this thread,
        // which is why the next loop polls.
        TestHost.command("scheduler.runNow", null, "task", "scor.observationThrottlingThread");
        // Polls at most 100 times at 100 ms, about 10 s, and stops as soon as the event row
        // appears.
        for (int i = 0; i < 100 && TestHost.count(raised) == 0; i++) {
            Thread.sleep(100);
        }
        assertEquals(1, TestHost.count(raised));
        assertEquals(1, TestHost.count(ASSIGNED));
        assertEquals(Boolean.FALSE, ScorConfig.isObservationGenerationEnabled.get());
    }
}

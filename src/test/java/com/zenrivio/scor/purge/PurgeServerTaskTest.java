/*
 * Tests the purge server task by building it with task() and calling invokeTask behind the
 * licence. Rows dated on either side of the age are inserted, and the test checks that only the
 * older ones are gone before it deletes the newer ones. A last test shows an unknown feature
 * failing and the remote command being refused without a licence.
 */
package com.zenrivio.scor.purge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenrivio.orion.core.cmd.SchedulableLogger;
import com.zenrivio.orion.launcher.TestHost;
import com.zenrivio.scor.purge.servertask.PurgeServerTask;
import com.zenrivio.scor.rulegroup.BehindLicence;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The purge server task (licensed, so run from behind the licence check): its purge by age deletes
 * the systems whose inventory was fetched before the age, and the observations and the self-approval
 * requests detected before it; an unknown feature fails the task, and
 * without a licence the remote command URL refuses it.
 */
class PurgeServerTaskTest {

    /**
     * Builds a purge by age of 7 days for the given feature. The logger adds each message to the
     * caller's list so a test can assert on it, and status updates are dropped.
     */
    private static PurgeServerTask task(String featureId, List<String> log) throws Exception {
        PurgeServerTask task = BehindLicence.bean("scor.purge.task");
        task.setUser(BehindLicence.admin());
        task.setFeatureId(featureId);
        task.setPurgeType("age");
        task.setAge("7");
        task.setUnit("scor.purge.unit.days");
        task.setLogger(new SchedulableLogger() {
            public void writeMessage(int messageType, String message) {
                log.add(message);
            }

            public void updateStatus(int status) {
            }
        });
        return task;
    }

    @Test
    void purgesTheSystemsFetchedBeforeTheAge() throws Exception {
        // One row is 4000 days old and one is current.
        TestHost.execute("INSERT INTO SCOR_INV_SYSTEM_PROPERTIES (AGENTGUID, INVENTORY_FETCH_TIME) VALUES"
                + " ('PURGE-OLD-1', DATEADD(DAY, -4000, GETUTCDATE())), ('PURGE-NEW-1', GETUTCDATE())");
        PurgeServerTask task = task("scor.id.purge.feature.inventory", new ArrayList<>());
        // A 10-year age is about 3650 days, so the 4000-day-old system falls before it and the
        // current one does not.
        task.setAge("10");
        task.setUnit("scor.purge.unit.years");
        BehindLicence.run(task::invokeTask);

        assertEquals(0, TestHost.count("SELECT COUNT(*) FROM SCOR_INV_SYSTEM_PROPERTIES WHERE AGENTGUID = 'PURGE-OLD-1'"));
        assertEquals(1, TestHost.count("SELECT COUNT(*) FROM SCOR_INV_SYSTEM_PROPERTIES WHERE AGENTGUID = 'PURGE-NEW-1'"));
        // Deletes the row the purge kept, so repeated runs start clean.
        TestHost.execute("DELETE FROM SCOR_INV_SYSTEM_PROPERTIES WHERE AGENTGUID = 'PURGE-NEW-1'");
    }

    @Test
    void purgesTheObservationsAndTheSelfApprovalRequestsDetectedBeforeTheAge() throws Exception {
        // The old rows are 30 days old, past the 7-day age that task() sets, and the new rows are
        // current.
        TestHost.execute("INSERT INTO SCOR_OBSERVATIONS (AGENTGUID, BINARY_NAME, DETECTED_UTC) VALUES"
                        + " ('PURGE-OBS-OLD', 'old.exe', DATEADD(DAY, -30, GETUTCDATE())), ('PURGE-OBS-NEW', 'new.exe', GETUTCDATE())",
                "INSERT INTO SCOR_SA_REQUEST (AGENTGUID, DETECTED_UTC) VALUES ('PURGE-SA-OLD', DATEADD(DAY, -30, GETUTCDATE())),"
                        + " ('PURGE-SA-NEW', GETUTCDATE())");
        // Runs the observation-mode purge and the policy-discovery purge one after the other; the
        // assertions check both tables after both runs.
        BehindLicence.run(task("scor.id.purge.feature.observationmode", new ArrayList<>())::invokeTask);
        BehindLicence.run(task("scor.id.purge.feature.policyDiscovery", new ArrayList<>())::invokeTask);

        assertEquals(0, TestHost.count("SELECT COUNT(*) FROM SCOR_OBSERVATIONS WHERE AGENTGUID = 'PURGE-OBS-OLD'"));
        assertEquals(1, TestHost.count("SELECT COUNT(*) FROM SCOR_OBSERVATIONS WHERE AGENTGUID = 'PURGE-OBS-NEW'"));
        assertEquals(0, TestHost.count("SELECT COUNT(*) FROM SCOR_SA_REQUEST WHERE AGENTGUID = 'PURGE-SA-OLD'"));
        assertEquals(1, TestHost.count("SELECT COUNT(*) FROM SCOR_SA_REQUEST WHERE AGENTGUID = 'PURGE-SA-NEW'"));
        TestHost.execute("DELETE FROM SCOR_OBSERVATIONS WHERE AGENTGUID = 'PURGE-OBS-NEW'", "DELETE FROM SCOR_SA_REQUEST WHERE AGENTGUID = 'PURGE-SA-NEW'");
    }

    @Test
    void failsForAnUnknownFeatureAndFromTheRemoteURLWithoutALicence() throws Exception {
        List<String> log = new ArrayList<>();
        // An unknown feature id makes invokeTask throw, and the task logs "Purge failed." first.
        assertThrows(Exception.class, () -> BehindLicence.run(task("scor.id.purge.feature.none", log)::invokeTask));
        assertTrue(log.contains("Purge failed."), log.toString());

        // The same task run through the command URL, without the licence, answers with a body
        // starting with Error.
        assertTrue(TestHost.command("scor.purge.task", null, "featureId", "scor.id.purge.feature.inventory",
                "purgeType", "age", "age", "7", "unit", "scor.purge.unit.days").body().startsWith("Error"));
    }
}

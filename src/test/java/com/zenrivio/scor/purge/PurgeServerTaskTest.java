package com.zenrivio.scor.purge;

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
 * The purge server task (licensed, so run from behind the licence check). Its purge by age selects
 * the ids with SELECT DISTINCT TOP n, which H2 does not run (see the README), so only its checks
 * before that are tried here: an unknown feature fails the task, and without a licence the remote
 * command URL refuses it.
 */
class PurgeServerTaskTest {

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
    void failsForAnUnknownFeatureAndFromTheRemoteURLWithoutALicence() throws Exception {
        List<String> log = new ArrayList<>();
        assertThrows(Exception.class, () -> BehindLicence.run(task("scor.id.purge.feature.none", log)::invokeTask));
        assertTrue(log.contains("Purge failed."), log.toString());

        assertTrue(TestHost.command("scor.purge.task", null, "featureId", "scor.id.purge.feature.inventory",
                "purgeType", "age", "age", "7", "unit", "scor.purge.unit.days").body().startsWith("Error"));
    }
}

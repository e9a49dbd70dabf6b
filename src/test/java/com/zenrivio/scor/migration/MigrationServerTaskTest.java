/*
 * Runs the migration command against the test database and checks its answer and the settings it
 * changes. upgrade() sets the from and to versions, marks rule-group sync as done and migration as
 * not complete; the command is run after these settings are in place. After each test the settings
 * are returned to a finished, unfailed migration with empty versions, so later tests do not see a
 * pending one. One test changes the SCOR_SA_REQUEST schema and undoes that change in a finally
 * block.
 */
package com.zenrivio.scor.migration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenrivio.orion.launcher.TestHost;
import com.zenrivio.scor.config.ScorConfig;

import java.util.Arrays;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The upgrade migration: the works of the versions between the one upgraded from and the one
 * upgraded to, then those of every version; a failed work stops it and leaves it to run again.
 */
class MigrationServerTaskTest {

    private static final String TASK = "scor.cmd.MigrationServerTask";

    /**
     * Rule-group sync is marked complete and migration incomplete, giving the task a pending
     * migration between the two versions.
     */
    private static void upgrade(String from, String to) throws Exception {
        TestHost.setting(ScorConfig.upgradeFromVersion.getName(), from);
        TestHost.setting(ScorConfig.upgradeToVersion.getName(), to);
        TestHost.setting(ScorConfig.isRuleGroupSyncCompleted.getName(), "true");
        TestHost.setting(ScorConfig.isMigrationComplete.getName(), "false");
    }

    @AfterEach
    void restore() throws Exception {
        TestHost.setting(ScorConfig.isMigrationComplete.getName(), "true");
        TestHost.setting(ScorConfig.isMigrationFailed.getName(), "false");
        TestHost.setting(ScorConfig.upgradeFromVersion.getName(), "");
        TestHost.setting(ScorConfig.upgradeToVersion.getName(), "");
    }

    @Test
    void runsTheWorksOfEveryVersionOnceAndMarksTheMigrationComplete() throws Exception {
        upgrade("8.2.0.100", "8.2.0.200");
        // The first run must leave only "SA Evil Corp" in the list and mark the migration
        // complete.
        TestHost.setting(ScorConfig.restrictedPublishersList.getName(), "Adobe Systems,SA Evil Corp");

        assertEquals("OK:\ntrue", TestHost.command(TASK, null).body().trim());
        assertEquals(Arrays.asList("SA Evil Corp"), ScorConfig.restrictedPublishersList.get());
        assertTrue(ScorConfig.isMigrationComplete.get());

        // After the list is reset, a second run leaves "Adobe Systems" in place, so the removal
        // does not happen again once the migration is complete.
        TestHost.setting(ScorConfig.restrictedPublishersList.getName(), "Adobe Systems");
        assertEquals("OK:\ntrue", TestHost.command(TASK, null).body().trim());
        assertEquals(Arrays.asList("Adobe Systems"), ScorConfig.restrictedPublishersList.get());
    }

    @Test
    void theApprovalTagStaysUniquePerAgentWhenTwoAgentsShareATag() throws Exception {
        // A 7.0.0 database: its requests are unique per agent and approval tag.
        TestHost.execute("ALTER TABLE SCOR_SA_REQUEST ADD CONSTRAINT UC_SCOR_AGENTGUID_APPROVAL_TAG UNIQUE (AGENTGUID, APPROVAL_TAG)",
                "INSERT INTO SCOR_SA_REQUEST (AGENTGUID, APPROVAL_TAG) VALUES ('MIG-AGENT-1', 'mig-tag'), ('MIG-AGENT-2', 'mig-tag')");
        // The finally block removes the test rows, drops the constraint if it is still there and
        // makes APPROVAL_TAG a nullable NVARCHAR(256) again, whether or not the migration
        // succeeded.
        try {
            upgrade("7.0.0.100", "7.0.1.200");

            assertEquals("OK:\ntrue", TestHost.command(TASK, null).body().trim());
            assertTrue(ScorConfig.isMigrationComplete.get());
        } finally {
            TestHost.execute("DELETE FROM SCOR_SA_REQUEST WHERE APPROVAL_TAG = 'mig-tag'",
                    "ALTER TABLE SCOR_SA_REQUEST DROP CONSTRAINT IF EXISTS UC_SCOR_AGENTGUID_APPROVAL_TAG",
                    "ALTER TABLE SCOR_SA_REQUEST ALTER COLUMN APPROVAL_TAG NVARCHAR(256) NULL");
        }
    }

    @Test
    void aFailedWorkStopsTheMigrationLeftIncomplete() throws Exception {
        // 7.0.0 indexes the inventory through SQL Server's catalog views, which H2 does not have.
        upgrade("6.2.0.100", "7.0.0.200");

        // The command must answer with exactly this error. isMigrationComplete must stay false, so
        // the migration is left to run again.
        assertEquals("Error java.lang.Exception: Migration server task unsuccessful", TestHost.command(TASK, null).body().trim());
        assertEquals(false, ScorConfig.isMigrationComplete.get());
    }
}

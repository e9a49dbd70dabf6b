/*
 * Runs the inventory background jobs in three ways: scheduled tasks started with scheduler.runNow
 * and then polled, since they run on their own; named commands whose body starts with "OK:" or
 * "Error"; and UI actions sent through dispatch. Seed data is loaded once for the class. Each test
 * adds rows with its own names, GUIDs or SHA1s so it can count them, and several also check that
 * the four seeded INVT-GUID associations survive. Because one test sets the client-task maximum
 * age to 0, it is reset after each test.
 */
package com.zenrivio.scor.inventory;

import static com.zenrivio.scor.inventory.InventoryTestSupport.dispatch;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenrivio.orion.core.ui.uiaction.AsyncUIActionMessageResponse;
import com.zenrivio.orion.core.ui.uiaction.MessageType;
import com.zenrivio.orion.launcher.TestHost;
import com.zenrivio.scor.config.ScorConfig;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Inventory's background jobs: fetch now and its client-task clean-up, clean-up, dropping, memory, app reputations. */
class InventoryTasksTest {

    /**
     * Every test in the class shares this seeded data, and none of them reloads it.
     */
    @BeforeAll
    static void seed() throws Exception {
        InventoryTestSupport.seed();
    }

    @AfterEach
    void restore() throws Exception {
        // Puts the client-task maximum age back to 1440 minutes. The first fetch test sets it to 0
        // so that its rows count as old at once.
        TestHost.setting(ScorConfig.autoClientTaskMaxAgeForCleanUpInMinutes.getName(), "1440");
    }

    /** Runs an internal task now and waits until the query counts the expected rows. */
    private static void runUntil(String task, String sql, int expected) throws Exception {
        // The wait is bounded at 20 seconds. If the count never matches, the final assert fails
        // and shows the SQL as its message.
        long end = System.currentTimeMillis() + 20000;
        // runNow only starts the task, so the loop re-runs the query every 300 ms until it sees
        // the expected count.
        TestHost.command("scheduler.runNow", null, "task", task);
        while (TestHost.count(sql) != expected && System.currentTimeMillis() < end) {
            Thread.sleep(300);
        }
        assertEquals(expected, TestHost.count(sql), sql);
    }

    @Test
    void aFetchCreatesAClientTaskThatIsCleanedUpOnceOld() throws Throwable {
        // The count taken before the fetch is the baseline, because earlier tests or the seed may
        // already have registered rows under this owning key.
        String registered = "SELECT COUNT(*) FROM SCOR_TASK_CLEANUP_REGISTRY WHERE OWNING_CLASS_KEY = 'scor.inventory.manager'";
        int before = TestHost.count(registered);

        // Two comma-separated GUIDs must register two client tasks, one per system, so the count
        // rises from n to n + 2.
        dispatch("fetchSystemInventory.do", "agentGuid", InventoryTestSupport.GUID_1 + "," + InventoryTestSupport.GUID_2);
        assertEquals(before + 2, TestHost.count(registered));

        // An age of 0 makes every registered task old enough. runUntil then waits for zero rows of
        // the whole owning key, not just for the two rows added here.
        TestHost.setting(ScorConfig.autoClientTaskMaxAgeForCleanUpInMinutes.getName(), "0");
        runUntil("AutoClientTaskCleanUpThread", registered, 0);
    }

    @Test
    void aFetchAskedFromTheSystemTreeNamesItsSystems() throws Throwable {
        String registered = "SELECT COUNT(*) FROM SCOR_TASK_CLEANUP_REGISTRY WHERE OWNING_CLASS_KEY = 'scor.inventory.manager'";
        int before = TestHost.count(registered);

        // This action takes system-tree ids, not agent GUIDs. Its message must name both hosts,
        // and it must register two client tasks just as fetchSystemInventory.do does.
        AsyncUIActionMessageResponse answer = (AsyncUIActionMessageResponse) dispatch("fetchInventoryAction.do", "UIDs",
                InventoryTestSupport.systemId(InventoryTestSupport.GUID_1) + "," + InventoryTestSupport.systemId(InventoryTestSupport.GUID_2));

        assertTrue(answer.getMessage().startsWith("An inventory fetch was requested from: ") && answer.getMessage().contains("INVT-HOST-1")
                && answer.getMessage().contains("INVT-HOST-2"), answer.getMessage());
        assertEquals(before + 2, TestHost.count(registered));
        // An empty UIDs list must be answered with an ERROR message type.
        assertEquals(MessageType.ERROR, ((AsyncUIActionMessageResponse) dispatch("fetchInventoryAction.do", "UIDs", "")).getMessageType());
    }

    @Test
    void cleanUpDeletesBinariesNoSystemHolds() throws Exception {
        // This binary has no host association, so the clean-up task must delete it. The seeded
        // SHA1_EXE binary, which a system holds, must remain.
        TestHost.execute("INSERT INTO SCOR_INV_BINARIES (BINARY_BASE_NAME, BINARY_SHA1) VALUES ('orphan.exe', 'c1c1c1c1c1c1c1c1c1c1c1c1c1c1c1c1c1c1c1c1')");

        runUntil("InvCleanUpThread", "SELECT COUNT(*) FROM SCOR_INV_BINARIES WHERE BINARY_SHA1 = 'c1c1c1c1c1c1c1c1c1c1c1c1c1c1c1c1c1c1c1c1'", 0);
        assertEquals(1, TestHost.count("SELECT COUNT(*) FROM SCOR_INV_BINARIES WHERE BINARY_SHA1 = '" + InventoryTestSupport.SHA1_EXE + "'"));
    }

    @Test
    void theInventoryOfASystemGoneFromTheTreeIsCleanedUp() throws Exception {
        String sha1 = "c2c2c2c2c2c2c2c2c2c2c2c2c2c2c2c2c2c2c2c2";
        // Builds a full inventory for INVC-GUID-0001, an agent absent from the tree: a properties
        // row, a binary, a path and an association. The association is found by SHA1 and by the
        // path pattern.
        TestHost.execute("INSERT INTO SCOR_INV_SYSTEM_PROPERTIES (AGENTGUID, INVENTORY_FETCH_TIME) VALUES ('INVC-GUID-0001', GETUTCDATE())",
                "INSERT INTO SCOR_INV_BINARIES (BINARY_BASE_NAME, BINARY_SHA1) VALUES ('gone.exe', '" + sha1 + "')",
                "INSERT INTO SCOR_BINARY_PATHS (BINARY_PATH, BINARY_PATH_HASH) VALUES ('C:\\InvGone\\gone.exe', 3)",
                "INSERT INTO SCOR_HOST_BINARY_ASSOC (AGENTGUID, BINARY_ID, BINARY_PATH_ID) SELECT 'INVC-GUID-0001', B.BINARY_ID, P.ID"
                        + " FROM SCOR_INV_BINARIES B, SCOR_BINARY_PATHS P WHERE B.BINARY_SHA1 = '" + sha1 + "' AND P.BINARY_PATH LIKE 'C:%InvGone%'");

        // The clean-up command runs while the test waits and answers "OK:\ntrue". Afterwards the
        // association and the binary of the absent agent must be gone, while the seeded INVT
        // associations stay.
        assertEquals("OK:\ntrue", TestHost.command("scor.inventory.command.InventoryCleanUpCommand", null).body().trim());
        assertEquals(0, TestHost.count("SELECT COUNT(*) FROM SCOR_HOST_BINARY_ASSOC WHERE AGENTGUID = 'INVC-GUID-0001'"));
        assertEquals(0, TestHost.count("SELECT COUNT(*) FROM SCOR_INV_BINARIES WHERE BINARY_SHA1 = '" + sha1 + "'"));
        assertEquals(4, TestHost.count("SELECT COUNT(*) FROM SCOR_HOST_BINARY_ASSOC WHERE AGENTGUID LIKE 'INVT-GUID-%'"));
    }

    @Test
    void theInventoryOfAnApplicationMarkedForDroppingIsRemoved() throws Throwable {
        // Builds one application of vendor InvDrop Ltd, with a binary linked to it through APP_ID
        // and an association of that binary with the seeded system GUID_1.
        String sha1 = "d1d1d1d1d1d1d1d1d1d1d1d1d1d1d1d1d1d1d1d1";
        TestHost.execute(
                "INSERT INTO SCOR_INV_APPS (APP_NAME, APP_VENDOR, APP_DISP_NAME, APP_DISP_VENDOR)"
                        + " VALUES ('InvDrop Viewer', 'InvDrop Ltd', 'InvDrop Viewer', 'InvDrop Ltd')",
                "INSERT INTO SCOR_INV_BINARIES (BINARY_BASE_NAME, BINARY_SHA1, APP_ID)"
                        + " SELECT 'viewer.exe', '" + sha1 + "', APP_ID FROM SCOR_INV_APPS WHERE APP_NAME = 'InvDrop Viewer'",
                "INSERT INTO SCOR_HOST_BINARY_ASSOC (AGENTGUID, BINARY_ID)"
                        + " SELECT '" + InventoryTestSupport.GUID_1 + "', BINARY_ID FROM SCOR_INV_BINARIES WHERE BINARY_SHA1 = '" + sha1 + "'");
        String assocs = "SELECT COUNT(*) FROM SCOR_HOST_BINARY_ASSOC A JOIN SCOR_INV_BINARIES B ON A.BINARY_ID = B.BINARY_ID"
                + " WHERE B.BINARY_SHA1 = '" + sha1 + "'";

        // Marking by vendor node must mark every application of that vendor, which sets HIDDEN to
        // 1 on this one.
        dispatch("markAppsToDropInventoryData.do", "selectedTreeNodeIsVendor", "true", "vendorNameFromSelectedVendorNode", "InvDrop Ltd");
        assertEquals(1, TestHost.count("SELECT COUNT(*) FROM SCOR_INV_APPS WHERE APP_NAME = 'InvDrop Viewer' AND HIDDEN = 1"));

        // Run as "user", the drop command must answer with an error and leave the association in
        // place. Run with a null user, it must answer "OK:" and remove it, while the seeded
        // associations stay untouched.
        String refused = TestHost.command("scor.inventory.command.dropInventoryItemsOfFilteredAppsCommand", "user").body();
        assertTrue(refused.startsWith("Error"), refused);
        assertEquals(1, TestHost.count(assocs));
        assertTrue(TestHost.command("scor.inventory.command.dropInventoryItemsOfFilteredAppsCommand", null).body().startsWith("OK:"));
        assertEquals(0, TestHost.count(assocs));
        assertEquals(4, TestHost.count("SELECT COUNT(*) FROM SCOR_HOST_BINARY_ASSOC WHERE AGENTGUID LIKE 'INVT-GUID-%'"));
    }

    @Test
    void aFetchThatRanOutOfMemoryIsReported() throws Exception {
        TestHost.execute("INSERT INTO SCOR_INV_SYSTEM_PROPERTIES (AGENTGUID, INVENTORY_FETCH_STATUS, JVM_MEMORY_REQUIRED) VALUES ('INVM-GUID-0001', 3, 4096)");
        assertEquals(Boolean.TRUE, runUntilReported(true));

        TestHost.execute("DELETE FROM SCOR_INV_SYSTEM_PROPERTIES WHERE AGENTGUID = 'INVM-GUID-0001'");
        assertEquals(Boolean.FALSE, runUntilReported(false));
    }

    /** Runs the low-memory notification and waits until the setting it keeps reads as expected. */
    private static Boolean runUntilReported(boolean expected) throws Exception {
        // Same 20-second, 300 ms polling as runUntil, but it watches a config setting instead of a
        // query. It returns the last value read, so the caller's assertEquals shows what was seen.
        long end = System.currentTimeMillis() + 20000;
        TestHost.command("scheduler.runNow", null, "task", "com.zenrivio.scor.inventory.internaltask.InventoryLowMemoryNotificationInternalTask");
        while (ScorConfig.inventoryProcessingFailedForMemorySize.get() != expected && System.currentTimeMillis() < end) {
            Thread.sleep(300);
        }
        return ScorConfig.inventoryProcessingFailedForMemorySize.get();
    }

    @Test
    void anApplicationTakesTheTrustLevelOfItsBinaries() throws Exception {
        // An unsynced application with a custom trust level of 1, a reputation row with effective
        // level 1, and a binary that links the two. The binary takes the reputation's AUTO_ID and
        // the application's APP_ID.
        TestHost.execute(
                "INSERT INTO SCOR_INV_APPS (APP_NAME, APP_DISP_NAME, CUSTOM_TRUST_LEVEL, IS_REPUTATION_SYNCED) VALUES ('InvRep Tool', 'InvRep Tool', 1, 0)",
                "INSERT INTO SCOR_BINARY_REPUTATION (SHA1, EFFECTIVE_LEVEL) VALUES ('e1e1e1e1e1e1e1e1e1e1e1e1e1e1e1e1e1e1e1e1', 1)",
                "INSERT INTO SCOR_INV_BINARIES (BINARY_BASE_NAME, BINARY_SHA1, APP_ID, BINARY_REPUTATION_ID) SELECT 'bad.exe', SHA1,"
                        + " (SELECT APP_ID FROM SCOR_INV_APPS WHERE APP_NAME = 'InvRep Tool'), AUTO_ID FROM SCOR_BINARY_REPUTATION WHERE SHA1 = 'e1e1e1e1e1e1e1e1e1e1e1e1e1e1e1e1e1e1e1e1'");

        // After the sync task runs, the application must be marked synced and carry a custom trust
        // level of 0.
        runUntil("com.zenrivio.scor.inventory.internaltask.InvAppReputationSyncInternalTask",
                "SELECT COUNT(*) FROM SCOR_INV_APPS WHERE APP_NAME = 'InvRep Tool' AND IS_REPUTATION_SYNCED = 1 AND CUSTOM_TRUST_LEVEL = 0", 1);
    }
}

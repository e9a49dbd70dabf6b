/*
 * Seeds a gold system and a target system with binaries, paths and host associations once for the
 * class, runs the image-deviation server task from behind the licence check against that data, and
 * then checks the stored history row and the history and details pages. The task helper builds a
 * fresh task with its own log entry on each call, while the seeded rows are shared by both tests.
 * After all tests, rows keyed by the IMGDEV agent GUIDs are deleted from the history, association,
 * system-property and leaf-node tables.
 */
package com.zenrivio.scor.imagedev;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenrivio.orion.launcher.TestHost;
import com.zenrivio.orion.task.log.TaskInfo;
import com.zenrivio.orion.task.log.TaskLogWriter;
import com.zenrivio.scor.imagedev.servertask.ImageDevServerTask;
import com.zenrivio.scor.imagedev.util.ImageDevCommandType;
import com.zenrivio.scor.rulegroup.BehindLicence;

import java.util.Locale;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Image deviation: the server task (licensed, so run from behind the licence check) compares a
 * target system's inventory with the gold system's, and the history and details pages show the
 * result.
 */
class ImageDevServerTaskTest {

    @BeforeAll
    static void inventories() throws Exception {
        // Order matters: the reputation rows are made from the binaries just inserted, and the
        // closing UPDATE finds each binary's reputation by SHA1, so it has to come last.
        // changed.exe is stored twice, once per SHA1, so gold and target can point at different
        // binaries under the same path.
        TestHost.execute(
                "INSERT INTO EPOLeafNode (ParentID, NodeName, AgentGUID) VALUES (1, 'IMGDEV-GOLD', 'IMGDEV-GOLD-GUID'), (1, 'IMGDEV-TARGET', 'IMGDEV-TGT-GUID')",
                "INSERT INTO SCOR_INV_SYSTEM_PROPERTIES (AGENTGUID, INVENTORY_FETCH_TIME) VALUES ('IMGDEV-GOLD-GUID', '2026-12-10 10:00:00'), ('IMGDEV-TGT-GUID', '2026-12-10 11:00:00')",
                "INSERT INTO SCOR_BINARY_PATHS (BINARY_PATH, BINARY_PATH_HASH) VALUES ('C:\\imgdev\\same.exe', 1), ('C:\\imgdev\\changed.exe', 2), ('C:\\imgdev\\missing.exe', 3), ('C:\\imgdev\\added.exe', 4)",
                "INSERT INTO SCOR_INV_BINARIES (BINARY_BASE_NAME, BINARY_SHA1) VALUES ('same.exe', 'imgdev-same'), ('changed.exe', 'imgdev-old'), ('changed.exe', 'imgdev-new'), ('missing.exe', 'imgdev-missing'), ('added.exe', 'imgdev-added')",
                "INSERT INTO SCOR_BINARY_REPUTATION (SHA1, EFFECTIVE_LEVEL) SELECT BINARY_SHA1, 1 FROM SCOR_INV_BINARIES WHERE BINARY_SHA1 LIKE 'imgdev-%'",
                "UPDATE SCOR_INV_BINARIES SET BINARY_REPUTATION_ID = (SELECT AUTO_ID FROM SCOR_BINARY_REPUTATION r"
                        + " WHERE r.SHA1 = SCOR_INV_BINARIES.BINARY_SHA1) WHERE BINARY_SHA1 LIKE 'imgdev-%'");
        // Gold holds same, changed (old SHA1) and missing; target holds same, changed (new SHA1)
        // and added, and gives same an execution status of 0 against gold's 1. Compared with gold
        // that makes one added file (added.exe), one modified (changed.exe), one deleted
        // (missing.exe) and one execution-allowed change (same.exe): the four 1s that the history
        // query expects.
        assoc("IMGDEV-GOLD-GUID", "same", "imgdev-same", 1);
        assoc("IMGDEV-GOLD-GUID", "changed", "imgdev-old", 1);
        assoc("IMGDEV-GOLD-GUID", "missing", "imgdev-missing", 1);
        assoc("IMGDEV-TGT-GUID", "same", "imgdev-same", 0);
        assoc("IMGDEV-TGT-GUID", "changed", "imgdev-new", 1);
        assoc("IMGDEV-TGT-GUID", "added", "imgdev-added", 1);
    }

    private static void assoc(String guid, String file, String sha1, int executionAllowed) throws Exception {
        TestHost.execute("INSERT INTO SCOR_HOST_BINARY_ASSOC (AGENTGUID, EXECUTION_STATUS, BINARY_ID, BINARY_PATH_ID)"
                + " SELECT '" + guid + "', " + executionAllowed + ", b.BINARY_ID, p.ID FROM SCOR_INV_BINARIES b, SCOR_BINARY_PATHS p"
                + " WHERE b.BINARY_SHA1 = '" + sha1 + "' AND p.BINARY_PATH = 'C:\\imgdev\\" + file + ".exe'");
    }

    @AfterAll
    static void cleanUp() throws Exception {
        TestHost.execute("DELETE FROM SCOR_IMAGE_DEVIATION_HISTORY WHERE TARGET_AGENTGUID = 'IMGDEV-TGT-GUID'",
                "DELETE FROM SCOR_HOST_BINARY_ASSOC WHERE AGENTGUID LIKE 'IMGDEV-%'",
                "DELETE FROM SCOR_INV_SYSTEM_PROPERTIES WHERE AGENTGUID LIKE 'IMGDEV-%'",
                "DELETE FROM EPOLeafNode WHERE AgentGUID LIKE 'IMGDEV-%'");
    }

    /**
     * Each call gets a new task bean with the admin user, English locale and the server-task
     * command type, plus a logger from a newly started task log entry; the JSON is passed through
     * as the task's configuration.
     */
    private static ImageDevServerTask task(String json) throws Exception {
        ImageDevServerTask task = BehindLicence.bean("scor.imagedev.servertask.imageDevServerTask");
        task.setUser(BehindLicence.admin());
        task.setLocale(Locale.ENGLISH);
        task.setCommandType(ImageDevCommandType.SERVER_TASK);
        task.setJsonTaskVO(json);
        TaskLogWriter log = BehindLicence.bean("core.taskLogWriter");
        task.setLogger(log.getLogger(log.startNewEntry(new TaskInfo("imgdev", TaskInfo.SERVER_TASK_SOURCE), 10, BehindLicence.admin())));
        return task;
    }

    @Test
    void comparesTheTargetWithTheGoldSystem() throws Exception {
        // The gold system is given by name and agent GUID; targetSystems maps each target's GUID
        // to its display name.
        ImageDevServerTask task = task("{\"goldSystemName\":\"IMGDEV-GOLD\",\"goldSystemAgentGUID\":\"IMGDEV-GOLD-GUID\","
                + "\"targetSystems\":{\"IMGDEV-TGT-GUID\":\"IMGDEV-TARGET\"}}");

        // invokeTask must run inside BehindLicence.run and must answer the status text Success.
        assertEquals("Success", BehindLicence.run(task::invokeTask));

        assertEquals(1, TestHost.count("SELECT COUNT(*) FROM SCOR_IMAGE_DEVIATION_HISTORY WHERE TARGET_AGENTGUID = 'IMGDEV-TGT-GUID'"
                + " AND GOLD_SYSTEM_NAME = 'IMGDEV-GOLD' AND NUM_ADDED_DEVIATIONS = 1 AND NUM_MODIFIED_DEVIATIONS = 1"
                + " AND NUM_DELETED_DEVIATIONS = 1 AND NUM_EXEC_ALLOWED_DEVIATIONS = 1"));
        // A history search for IMGDEV must show the target's name and a link carrying its GUID;
        // the details page for that GUID must list the added and changed paths.
        String history = TestHost.get("/SOLIDCORE_META/showImageDevHistoryPage.do?searchValue=IMGDEV", null).body();
        assertTrue(history.contains("IMGDEV-TARGET") && history.contains("targetSystemAgentGUID=IMGDEV-TGT-GUID"), history);
        String details = TestHost.get("/SOLIDCORE_META/showImageDevDetails.do?targetSystemAgentGUID=IMGDEV-TGT-GUID", null).body();
        assertTrue(details.contains("C:\\imgdev\\added.exe") && details.contains("C:\\imgdev\\changed.exe"), details);
    }

    @Test
    void refusesATaskWithoutAGoldSystem() throws Exception {
        ImageDevServerTask task = task("{\"targetSystems\":{\"IMGDEV-TGT-GUID\":\"IMGDEV-TARGET\"}}");

        // Without goldSystemName and goldSystemAgentGUID the task must throw; any Exception type
        // satisfies the check.
        assertThrows(Exception.class, () -> BehindLicence.run(task::invokeTask));
    }
}

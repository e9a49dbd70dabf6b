/*
 * Feeds agent inventory to the server by writing transactions straight into the data-channel
 * table, then runs the inventory scheduler tasks by hand until the expected rows appear. send cuts
 * a transaction into numbered chunks; runTasks triggers tasks by name with a pause after each;
 * awaitCount repeats the five tasks in order until a count matches or 30 seconds pass. The tests
 * check what a pull stores, what a following diff deletes, and that a transaction holding no
 * inventory leaves no rows behind.
 */
package com.zenrivio.scor.inventory;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zenrivio.orion.launcher.TestHost;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The pull of the agents' inventory: the data channel's rows are staged, the pull queues a job per
 * agent, processing stores binaries, applications and associations in staging, and the sync moves
 * the associations to inventory. A diff removes what it deletes; a transaction that is not an
 * inventory is dropped.
 */
class InventoryPullTest {

    private static final String GUID = "INVP-GUID-0001";
    private static final String CERT = "c0c0c0c0c0c0c0c0c0c0c0c0c0c0c0c0c0c0c0c0";
    /**
     * Counts the first test's agent's associations; the same query is used before and after the
     * diff.
     */
    private static final String ASSOCS = "SELECT COUNT(*) FROM SCOR_HOST_BINARY_ASSOC WHERE AGENTGUID = '" + GUID + "'";

    /**
     * Builds one file-info-detail element with a fixed application, vendor, size and an
     * exec_allowed of 1; the action attribute is added only when action is not null.
     */
    private static String file(String name, String sha1, String action) {
        return "<file-info-detail path=\"C:\\InvPull\\" + name + "\" sha1=\"" + sha1 + "\" size=\"10\" file_type=\"exe\""
                + " app_name=\"InvPull Suite\" app_version=\"2.0\" app_vendor=\"InvPull Inc.\" exec_allowed=\"1\""
                + (action == null ? "" : " action=\"" + action + "\"") + "/>";
    }

    /** One transaction of the agent in the data channel, cut into chunks of the given size. */
    private static void send(String guid, String transaction, String xml, int chunkSize) throws Exception {
        // Ceiling division: 450 characters in chunks of 200 give (450 + 199) / 200 = 3 chunks, cut
        // at 0-200, 200-400 and 400-450. Empty XML gives 0 chunks and inserts nothing; a chunk
        // size of 0 throws ArithmeticException.
        int chunks = (xml.length() + chunkSize - 1) / chunkSize;
        for (int i = 0; i < chunks; i++) {
            // Quotes are doubled after cutting, so chunk boundaries follow the XML itself. Each
            // row carries a 1-based SEQ_NO and the same TOTAL_CHUNKS, with its received and
            // detected times set five minutes before now.
            String chunk = xml.substring(i * chunkSize, Math.min(xml.length(), (i + 1) * chunkSize)).replace("'", "''");
            TestHost.execute("INSERT INTO SCOR_DATA_CHANNEL (AGENTGUID, TRANSACTION_ID, SEQ_NO, DATA, TOTAL_CHUNKS, DATA_TYPE,"
                    + " RECEIVEDUTC, DETECTED_UTC, MACHINE_NAME) VALUES ('" + guid + "', '" + transaction + "', " + (i + 1) + ", '"
                    + chunk + "', " + chunks + ", 'SCORInventory', DATEADD(MINUTE, -5, GETUTCDATE()), DATEADD(MINUTE, -5, GETUTCDATE()), 'INVP-HOST')");
        }
    }

    private static void runTasks(String... tasks) throws Exception {
        for (String task : tasks) {
            // Each task is started through the scheduler, and the 1.5-second sleep is the only
            // wait for it; runs are not awaited to completion.
            TestHost.command("scheduler.runNow", null, "task", task);
            Thread.sleep(1500);
        }
    }

    private static void awaitCount(String sql, int expected) throws Exception {
        // The count is checked before any task runs. Each round runs staging, pull, processing and
        // both sync tasks in that order and sleeps for at least 7.5 seconds. Because the deadline
        // is checked only between rounds, the last round can end past 30 seconds. The final
        // assertion carries the SQL as its message.
        long end = System.currentTimeMillis() + 30000;
        int count = TestHost.count(sql);
        while (count != expected && System.currentTimeMillis() < end) {
            runTasks("DCStagingInternalTask", "InvPullThread", "InventoryProcessingSchedulerThread", "InventorySyncInternalThread",
                    "InventorySyncJobSchedulerThread");
            count = TestHost.count(sql);
        }
        assertEquals(expected, count, sql);
    }

    /** Lets the tasks this test started finish before other tests use the data channel. */
    @AfterEach
    void settle() throws Exception {
        Thread.sleep(5000);
    }

    @Test
    void thePulledInventoryIsStoredAndADiffDeletesWhatItNames() throws Exception {
        // The leaf node registers the agent; its node name matches the MACHINE_NAME that send
        // writes.
        TestHost.execute("INSERT INTO EPOLeafNode (ParentID, NodeName, AgentGUID) VALUES (1, 'INVP-HOST', '" + GUID + "')");
        // A pull transaction of two files: two.exe gets a nested file-cert by replacing its
        // closing />, and the certs-list describes that certificate. Chunks of 200 split the
        // transaction into several rows.
        send(GUID, "invp-txn-1", "<?xml version=\"1.0\"?><list-solidifier type=\"pull\">"
                + file("one.exe", "b1b1b1b1b1b1b1b1b1b1b1b1b1b1b1b1b1b1b1b1", null)
                + file("two.exe", "b2b2b2b2b2b2b2b2b2b2b2b2b2b2b2b2b2b2b2b2", null).replace("/>", "><file-cert cert_hash=\"" + CERT
                        + "\" signing_type=\"1\"/></file-info-detail>")
                + "<certs-list><cert-info-detail cert_hash=\"" + CERT + "\" pub_key_hash=\"" + CERT + "\""
                + " subject=\"CN=InvPull Inc.\" issuer=\"CN=InvPull CA\" version=\"3\"/></certs-list></list-solidifier>", 200);

        awaitCount(ASSOCS, 2);
        // Once the two associations exist, the certificate, the signed binary's HAS_CERTS flag and
        // the application must all be stored, and the agent's fetch status must read 2.
        assertEquals(1, TestHost.count("SELECT COUNT(*) FROM SCOR_CERTIFICATE WHERE CERT_HASH = '" + CERT + "' AND SUBJECT = 'CN=InvPull Inc.'"));
        assertEquals(1, TestHost.count("SELECT COUNT(*) FROM SCOR_INV_BINARIES WHERE BINARY_BASE_NAME = 'two.exe' AND HAS_CERTS = 1"));
        // The vendor is stored normalized ("InvPull Inc." without its "Inc.").
        assertEquals(1, TestHost.count("SELECT COUNT(*) FROM SCOR_INV_APPS WHERE APP_NAME = 'InvPull Suite'"
                + " AND APP_VENDOR LIKE 'InvPull%' AND APP_VENDOR NOT LIKE '%Inc%'"));
        assertEquals(2, TestHost.count("SELECT INVENTORY_FETCH_STATUS FROM SCOR_INV_SYSTEM_PROPERTIES WHERE AGENTGUID = '" + GUID + "'"));

        // A diff naming two.exe with action delete fits in one chunk of 1000 and must leave one
        // association.
        send(GUID, "invp-txn-2", "<?xml version=\"1.0\"?><list-solidifier type=\"diff\">"
                + file("two.exe", "b2b2b2b2b2b2b2b2b2b2b2b2b2b2b2b2b2b2b2b2", "delete") + "</list-solidifier>", 1000);
        awaitCount(ASSOCS, 1);
    }

    @Test
    void aTransactionThatIsNoInventoryIsDropped() throws Exception {
        TestHost.execute("INSERT INTO EPOLeafNode (ParentID, NodeName, AgentGUID) VALUES (1, 'INVP-HOST-2', 'INVP-GUID-0002')");
        // The XML has no list-solidifier root.
        send("INVP-GUID-0002", "invp-txn-3", "<?xml version=\"1.0\"?><not-an-inventory/>", 1000);

        // Rows for this agent must vanish from both the data channel and the staging channel, and
        // none may be staged as associations.
        awaitCount("SELECT (SELECT COUNT(*) FROM SCOR_DATA_CHANNEL WHERE AGENTGUID = 'INVP-GUID-0002')"
                + " + (SELECT COUNT(*) FROM SCOR_STAGING_DATA_CHANNEL WHERE AGENTGUID = 'INVP-GUID-0002')", 0);
        assertEquals(0, TestHost.count("SELECT COUNT(*) FROM SCOR_STAGING_HOST_BINARY_ASSOC WHERE AGENTGUID = 'INVP-GUID-0002'"));
    }
}

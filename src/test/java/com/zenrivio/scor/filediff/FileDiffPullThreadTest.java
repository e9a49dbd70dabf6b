/*
 * Drives the file-diff pull task through the scheduler against chunks inserted into
 * SCOR_FD_DATA_CHANNEL for one host. Setup adds the host and registers a response rule on the
 * file-diff event that mails through the send-file-diff action. Teardown removes that rule and
 * every row of the GUID. Each test writes chunks, runs the task and waits for the named
 * transaction's chunks to leave the channel. It then reads the file info and revision rows,
 * decompressing the stored data.
 */
package com.zenrivio.scor.filediff;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenrivio.orion.core.message.email.ConfigurableEmailService;
import com.zenrivio.orion.core.message.email.PlainTextMessage;
import com.zenrivio.orion.launcher.TestHost;
import com.zenrivio.orion.response.event.RuleEngine;
import com.zenrivio.scor.common.util.ZlibCompressionUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The file-diff pull task: complete transactions of chunks in SCOR_FD_DATA_CHANNEL become file
 * infos and revisions, each stored revision raises a file-diff event (here e-mailed by a response
 * rule), and incomplete transactions wait.
 */
class FileDiffPullThreadTest {

    private static final String GUID = "FDPULL-GUID";
    /**
     * Kept so the teardown removes the same rule instance that setup added.
     */
    private static RuleEngine.Rule mailRule;

    @BeforeAll
    static void system() throws Exception {
        TestHost.execute("INSERT INTO EPOLeafNode (ParentID, NodeName, AgentGUID) VALUES (1, 'FDPULL-HOST', '" + GUID + "')");
        Map<String, String> mail = new LinkedHashMap<>();
        mail.put("recipients", "fdpull@example.test");
        mail.put("subject", "fdpull change");
        mail.put("body", "A tracked file changed.");
        mail.put("importance", "HIGH");
        // The rule fires on the scor_filediffevent type and passes the mail settings above to the
        // send-file-diff action.
        mailRule = new RuleEngine.Rule("fdpull", "scor_filediffevent", null, "scor.cmd.SendFileDiffEmailAction", mail);
        rules().addRule(mailRule);
    }

    @AfterAll
    static void cleanUp() throws Exception {
        rules().removeRule(mailRule);
        TestHost.execute("DELETE FROM SCOR_FD_FILE_INFO WHERE AGENTGUID = '" + GUID + "'",
                "DELETE FROM SCOR_FD_DATA_CHANNEL WHERE AGENTGUID = '" + GUID + "'",
                "DELETE FROM EPOLeafNode WHERE AgentGUID = '" + GUID + "'");
    }

    private static RuleEngine rules() throws Exception {
        // The response event dispatcher bean is the rule engine the mail rule is added to and
        // removed from.
        return (RuleEngine) TestHost.core().getPluginContext().getBean("response.eventDispatcher");
    }

    private static String base64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    private static void chunk(String txn, int seq, int total, String data, String path, String eventType, int status,
            String detected) throws Exception {
        // The first and last event sequence numbers both equal seq, and the metadata records the
        // chunk's data length. A null event type is written as SQL NULL rather than as the text
        // 'null'.
        TestHost.execute("INSERT INTO SCOR_FD_DATA_CHANNEL (AGENTGUID, TRANSACTION_ID, SEQ_NO, TOTAL_CHUNKS, FILE_DATA,"
                + " META_DATA, FIRST_EVT_SEQ_NO, LAST_EVT_SEQ_NO, FILE_NAME_PATH, EVENT_TYPE, FILE_STATUS, DETECTED_UTC,"
                + " MODIFIED_BY, PROGRAM) VALUES ('" + GUID + "', '" + txn + "', " + seq + ", " + total + ", '" + data
                + "', 'Size:::" + data.length() + "', " + seq + ", " + seq + ", '" + path + "', "
                + (eventType == null ? "NULL" : "'" + eventType + "'") + ", " + status + ", '" + detected
                + "', 'alice', 'C:\\Windows\\notepad.exe')");
    }

    /** Runs the pull task through the scheduler and waits until the transaction's chunks are gone. */
    private static void runPull(String transactionId) throws Exception {
        // The task runs asynchronously, so the loop polls up to 100 times at 100 ms for the
        // transaction's chunks to disappear. A further 200 ms pause follows before the assertions
        // read the results.
        TestHost.command("scheduler.runNow", null, "task", "FileDiffPullThread");
        String chunks = "SELECT COUNT(*) FROM SCOR_FD_DATA_CHANNEL WHERE TRANSACTION_ID = '" + transactionId + "'";
        for (int i = 0; i < 100 && TestHost.count(chunks) > 0; i++) {
            Thread.sleep(100);
        }
        Thread.sleep(200);
    }

    @Test
    void assemblesCompleteTransactionsIntoRevisions() throws Exception {
        String base = base64("line one\nline two\n");
        // The base text's Base64 is split after 8 characters across two chunks of one transaction,
        // so the task must join them before decoding.
        chunk("fdpull-1", 1, 2, base.substring(0, 8), "C:\\fdpull\\app.ini", null, 0, "2026-12-01 10:00:00");
        chunk("fdpull-1", 2, 2, base.substring(8), "C:\\fdpull\\app.ini", null, 0, "2026-12-01 10:00:00");
        // A one-chunk transaction holding version 2 of the same file.
        chunk("fdpull-2", 1, 1, base64("line one\nline 2\n"), "C:\\fdpull\\app.ini", "FILE_MODIFIED", 0, "2026-12-01 11:00:00");
        // Chunk 1 of 2 with no second chunk, so this transaction stays incomplete.
        chunk("fdpull-3", 1, 2, base64("half"), "C:\\fdpull\\other.ini", "FILE_MODIFIED", 0, "2026-12-01 11:00:00");
        ConfigurableEmailService mail = (ConfigurableEmailService) TestHost.core().getPluginContext().getBean("emailService");
        int mailsBefore = mail.getSentMessages().size();

        // Waits on fdpull-2 only; fdpull-1's results are checked afterwards.
        runPull("fdpull-2");

        // Both transactions went into one file info whose latest version is 2 and whose system
        // name comes from the leaf node.
        assertEquals(1, TestHost.count("SELECT COUNT(*) FROM SCOR_FD_FILE_INFO WHERE AGENTGUID = '" + GUID
                + "' AND FILE_NAME_PATH = 'C:\\fdpull\\app.ini' AND SYSTEM_NAME = 'FDPULL-HOST' AND LATEST_FILE_VERSION = 2"));
        try (Connection connection = TestHost.db(); ResultSet rs = connection.createStatement().executeQuery(
                "SELECT r.VERSION, r.IS_BASE_REVISION, r.EVENT_TYPE, r.FILEDATA FROM SCOR_FD_FILE_REPOS r"
                        + " JOIN SCOR_FD_FILE_INFO i ON i.ID = r.FD_FI_ID WHERE i.FILE_NAME_PATH = 'C:\\fdpull\\app.ini' ORDER BY r.VERSION")) {
            assertTrue(rs.next());
            assertEquals(1, rs.getInt(1));
            assertTrue(rs.getBoolean(2));
            assertEquals("line one\nline two\n", ZlibCompressionUtil.decompressData(rs.getBytes(4)));
            assertTrue(rs.next());
            assertEquals(2, rs.getInt(1));
            assertEquals("FILE_MODIFIED", rs.getString(3));
            assertEquals("line one\nline 2\n", ZlibCompressionUtil.decompressData(rs.getBytes(4)));
        }
        // The incomplete transaction waits in the channel; the complete ones are gone.
        assertEquals(1, TestHost.count("SELECT COUNT(*) FROM SCOR_FD_DATA_CHANNEL WHERE TRANSACTION_ID LIKE 'fdpull-%'"));
        // Each stored revision raised an event, which the response rule e-mailed with the diff attached.
        PlainTextMessage last = mail.getSentMessages().get(mail.getSentMessages().size() - 1);
        // Two stored revisions gave two mails.
        assertEquals(mailsBefore + 2, mail.getSentMessages().size());
        assertEquals("fdpull change", last.getSubject());
        assertEquals(1, last.getAttachments().size());
        // The diff attachment is a file directly in the JVM's temp directory.
        assertEquals(new File(System.getProperty("java.io.tmpdir")), new File(last.getAttachments().get(0).getURL().toURI()).getParentFile());
    }

    @Test
    void olderRevisionArrivingLateBecomesTheBase() throws Exception {
        // The revision detected at 12:00 arrives first, and the one detected at 09:00 arrives in a
        // later run. The older one must become version 1 and the base, and the first arrival must
        // lose its base flag.
        chunk("fdpull-4", 1, 1, base64("v2\n"), "C:\\fdpull\\late.ini", "FILE_MODIFIED", 0, "2026-12-02 12:00:00");
        runPull("fdpull-4");
        chunk("fdpull-5", 1, 1, base64("v1\n"), "C:\\fdpull\\late.ini", "FILE_MODIFIED", 0, "2026-12-02 09:00:00");
        runPull("fdpull-5");

        try (Connection connection = TestHost.db(); ResultSet rs = connection.createStatement().executeQuery(
                "SELECT r.VERSION, r.IS_BASE_REVISION, r.FILEDATA FROM SCOR_FD_FILE_REPOS r JOIN SCOR_FD_FILE_INFO i"
                        + " ON i.ID = r.FD_FI_ID WHERE i.FILE_NAME_PATH = 'C:\\fdpull\\late.ini' ORDER BY r.VERSION")) {
            assertTrue(rs.next());
            assertEquals("v1\n", ZlibCompressionUtil.decompressData(rs.getBytes(3)));
            assertTrue(rs.getBoolean(2));
            assertTrue(rs.next());
            assertEquals("v2\n", ZlibCompressionUtil.decompressData(rs.getBytes(3)));
            assertEquals(false, rs.getBoolean(2));
        }
    }

    @Test
    void dropsTheRuleRemovalReport() throws Exception {
        // Empty data with the directory-rule-removed status: the chunk must be consumed without
        // creating any file info.
        chunk("fdpull-6", 1, 1, "", "C:\\fdpull\\removed", null,
                FileDiffFileStatus.EP_FD_DIRECTORY_RULE_REMOVED.getFileStatusValue(), "2026-12-03 10:00:00");
        runPull("fdpull-6");

        assertEquals(0, TestHost.count("SELECT COUNT(*) FROM SCOR_FD_FILE_INFO WHERE FILE_NAME_PATH = 'C:\\fdpull\\removed'"));
        assertEquals(0, TestHost.count("SELECT COUNT(*) FROM SCOR_FD_DATA_CHANNEL WHERE TRANSACTION_ID = 'fdpull-6'"));
    }
}

/*
 * Checks how reputation changes reach the stored file and certificate reputations in the running
 * test host. Rows for each hash are seeded once before all tests. The reputation server is then
 * told by command to set a provider's trust level, or a change event is built by hand and sent
 * over the fabric. Each test reads the seeded row back as comma-joined text through row(). File
 * changes must also queue three async jobs, whose server-task-log task is run and polled until its
 * jobs are gone. Changes set without notification reach the rows only through the sync command,
 * which also records a last-sync time.
 */
package com.zenrivio.scor.reputation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenrivio.dxl.client.api.DxlClientService;
import com.zenrivio.dxl.client.message.Event;
import com.zenrivio.orion.launcher.TestHost;
import com.zenrivio.scor.config.ScorConfig;
import com.zenrivio.scor.reputation.tie.TieUtils;

import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Base64;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Reputations from the reputation server over the message fabric (its replacement answers and
 * notifies from its own store): its change events are stored and queue the change jobs, and the
 * changes whose events were missed are fetched by the sync command.
 */
class TieReputationJobsTest {

    /**
     * Every hash shares the 7e51 prefix that cleanUp matches with LIKE. Each test works on hashes
     * of its own, so tests running in any order do not touch each other's rows or jobs.
     */
    private static final String SHA1_EVENT = "7e5100000000000000000000000000000000e001";
    private static final String MD5_EVENT = "7e5100000000000000000000000000e1";
    private static final String SHA1_MISSED = "7e5100000000000000000000000000000000e002";
    private static final String SHA1_BAD = "7e5100000000000000000000000000000000e003";
    private static final String SHA1_NO_ENTERPRISE = "7e5100000000000000000000000000000000e004";
    private static final String SHA1_BATCH = "7e5100000000000000000000000000000000e005";
    private static final String CERT_SHA1 = "7e51c00000000000000000000000000000000001";
    private static final String CERT_PUBKEY = "7e51c0000000000000000000000000000000aaaa";
    private static final String CERT_MISSED = "7e51c00000000000000000000000000000000002";
    private static final String CERT_NO_ENTERPRISE = "7e51c00000000000000000000000000000000003";

    /**
     * The rows must already exist, because the tests only update the seeded rows and read their
     * columns. A hash with no row would make row() read from an empty result.
     */
    @BeforeAll
    static void knownFilesAndCertificates() throws Exception {
        TestHost.execute(
                "INSERT INTO SCOR_BINARY_REPUTATION (SHA1, MD5) VALUES ('" + SHA1_EVENT + "', '" + MD5_EVENT + "')",
                "INSERT INTO SCOR_BINARY_REPUTATION (SHA1) VALUES ('" + SHA1_MISSED + "')",
                "INSERT INTO SCOR_BINARY_REPUTATION (SHA1) VALUES ('" + SHA1_BAD + "')",
                "INSERT INTO SCOR_BINARY_REPUTATION (SHA1) VALUES ('" + SHA1_NO_ENTERPRISE + "')",
                "INSERT INTO SCOR_BINARY_REPUTATION (SHA1) VALUES ('" + SHA1_BATCH + "')",
                "INSERT INTO SCOR_CERT_REPUTATION (CERT_HASH, PUBLIC_KEY_HASH) VALUES ('" + CERT_SHA1 + "', '" + CERT_PUBKEY + "')",
                "INSERT INTO SCOR_CERT_REPUTATION (CERT_HASH) VALUES ('" + CERT_MISSED + "')",
                "INSERT INTO SCOR_CERT_REPUTATION (CERT_HASH) VALUES ('" + CERT_NO_ENTERPRISE + "')");
    }

    /**
     * Async jobs are removed by a hash prefix anywhere in their context data, since the JSON there
     * embeds the hash. Reputation rows are removed by a prefix on their key column.
     */
    @AfterAll
    static void cleanUp() throws Exception {
        TestHost.execute("DELETE FROM SCOR_ASYNC_JOB WHERE CONTEXT_DATA LIKE '%7e51%'",
                "DELETE FROM SCOR_BINARY_REPUTATION WHERE SHA1 LIKE '7e51%'",
                "DELETE FROM SCOR_CERT_REPUTATION WHERE CERT_HASH LIKE '7e51%'");
    }

    /**
     * Runs the command named "reputationServer.set" followed by the kind, with name/value argument
     * pairs, and fails the test unless the answer starts with "OK:".
     */
    private static String serverSets(String what, String... args) throws Exception {
        String body = TestHost.command("reputationServer.set" + what, null, args).body();
        assertTrue(body.startsWith("OK:"), body);
        return body;
    }

    /** The columns of the row whose key column has the value, as text. */
    private static String row(String table, String key, String value, String columns) throws Exception {
        // Only the first row is read, since keys are unique here. getString gives null for SQL
        // NULL, and StringBuilder appends that as the text "null". For example, columns A, B
        // holding 1 and NULL come back as "1,null".
        try (Connection connection = TestHost.db(); ResultSet rs = connection.createStatement().executeQuery(
                "SELECT " + columns + " FROM " + table + " WHERE " + key + " = '" + value + "'")) {
            rs.next();
            StringBuilder row = new StringBuilder();
            for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                row.append(i > 1 ? "," : "").append(rs.getString(i));
            }
            return row.toString();
        }
    }

    private static String binary(String sha1, String columns) throws Exception {
        return row("SCOR_BINARY_REPUTATION", "SHA1", sha1, columns);
    }

    /**
     * The hash passed in is matched against CERT_HASH, not a SHA1 column.
     */
    private static String cert(String sha1, String columns) throws Exception {
        return row("SCOR_CERT_REPUTATION", "CERT_HASH", sha1, columns);
    }

    @Test
    void aFileChangeEventIsStoredAndQueuesTheChangeJobs() throws Exception {
        // Enterprise (provider 3) says known malicious (1).
        serverSets("FileReputation", "sha1", SHA1_EVENT, "md5", MD5_EVENT, "provider", "3", "trustLevel", "1");

        // Reputation server source (2), effective level known malicious (1).
        assertEquals("1,1,2", binary(SHA1_EVENT, "TIE_ETL_SCORE_ACTUAL, EFFECTIVE_LEVEL, LAST_UPDATE_TRUST_SOURCE"));
        // Exactly one job of each type must exist in the BINARY_REPUTATION_CHANGE context for this
        // hash, so a duplicate queued by the event would also fail.
        for (String job : new String[] { "RAISE_BINARY_REPUTATION_CHANGE_EVENT", "UPDATE_APP_CLASSIFICATION_SYNC_STATUS",
                "GENERATE_SERVER_TASK_LOG_ON_REPUTATION_CHANGE" }) {
            assertEquals(1, TestHost.count("SELECT COUNT(*) FROM SCOR_ASYNC_JOB WHERE CONTEXT = 'BINARY_REPUTATION_CHANGE'"
                    + " AND JOB_TYPE = '" + job + "' AND CONTEXT_DATA LIKE '%" + SHA1_EVENT + "%'"), job);
        }
        // the server task log job is due at once, and its task works it off
        TestHost.command("scheduler.runNow", null, "task",
                "com.zenrivio.scor.reputation.internaltask.GenerateServerTaskLogOnReputationChangeInternalTask");
        String logJob = "SELECT COUNT(*) FROM SCOR_ASYNC_JOB WHERE JOB_TYPE = 'GENERATE_SERVER_TASK_LOG_ON_REPUTATION_CHANGE'"
                + " AND CONTEXT_DATA LIKE '%" + SHA1_EVENT + "%'";
        // Polls every 100 ms, for up to about ten seconds, because the task runs on the scheduler
        // and not in this thread. The loop stops as soon as the count reaches zero, and the
        // assertion after it fails only if the jobs outlive the wait.
        for (int i = 0; i < 100 && TestHost.count(logJob) > 0; i++) {
            Thread.sleep(100);
        }
        assertEquals(0, TestHost.count(logJob));
    }

    @Test
    void theChangeJobTaskWorksOffJobsWithIdsNextToEachOtherOneAtATime() throws Exception {
        String logJobs = "FROM SCOR_ASYNC_JOB WHERE JOB_TYPE = 'GENERATE_SERVER_TASK_LOG_ON_REPUTATION_CHANGE'";
        // Setting an enterprise level with notification on queues this file's server task log job,
        // which the deletion and copy below then isolate and duplicate.
        serverSets("FileReputation", "sha1", SHA1_BATCH, "provider", "3", "trustLevel", "1");
        // only this file's server task log job, and a copy of it right after it
        TestHost.execute("DELETE " + logJobs + " AND CONTEXT_DATA NOT LIKE '%" + SHA1_BATCH + "%'",
                "INSERT INTO SCOR_ASYNC_JOB (CONTEXT, CONTEXT_DATA, JOB_TYPE, MORE_INFO, ATTEMPT_INTERVAL_SECONDS, NEXT_ATTEMPT_UTC,"
                        + " JOB_EXPIRY_UTC) SELECT CONTEXT, CONTEXT_DATA, JOB_TYPE, MORE_INFO, ATTEMPT_INTERVAL_SECONDS,"
                        + " NEXT_ATTEMPT_UTC, JOB_EXPIRY_UTC " + logJobs);
        // With only one job taken per pass, the task must come back for the second, identical job
        // instead of handling both together. The empty table after the wait shows that it did.
        TestHost.setting(ScorConfig.processAsyncJobsNumberOfJobsToProcess.getName(), "1");
        try {
            TestHost.command("scheduler.runNow", null, "task",
                    "com.zenrivio.scor.reputation.internaltask.GenerateServerTaskLogOnReputationChangeInternalTask");
            for (int i = 0; i < 100 && TestHost.count("SELECT COUNT(*) " + logJobs) > 0; i++) {
                Thread.sleep(100);
            }
            assertEquals(0, TestHost.count("SELECT COUNT(*) " + logJobs));
        } finally {
            // Sets the batch size to 100 even when an assertion above fails, so the tests after
            // this one are not left at one job per pass.
            TestHost.setting(ScorConfig.processAsyncJobsNumberOfJobsToProcess.getName(), "100");
        }
    }

    @Test
    void aCertificateChangeEventIsStored() throws Exception {
        // Enterprise (provider 4) says known trusted (99).
        serverSets("CertReputation", "sha1", CERT_SHA1, "publicKeySha1", CERT_PUBKEY, "provider", "4", "trustLevel", "99");

        // Certificate rows keep their scores in other columns than file rows. Source 2 is the
        // reputation server, as in the file test.
        assertEquals("99,99,2", cert(CERT_SHA1, "TIE_ETL_SCORE, EFFECTIVE_REPUTATION, LAST_UPDATE_TRUST_SOURCE"));
    }

    @Test
    void anEventOfAnUnknownProviderChangesNothing() throws Exception {
        // Provider id 7 is not used by any other test. The row was seeded with only its hash, so
        // both columns staying null shows that the event changed nothing.
        Event event = new Event("test", TieUtils.getFileReputationChangeBroadcastEventChannel());
        // The hex hash is parsed into a BigInteger and its big-endian bytes are Base64-encoded.
        // The first byte 0x7e is below 0x80, so toByteArray adds no sign byte, and 40 hex digits
        // give 20 bytes.
        event.setPayload(("{\"hashes\":[{\"type\":\"sha1\",\"value\":\"" + Base64.getEncoder().encodeToString(
                new java.math.BigInteger(SHA1_BAD, 16).toByteArray()) + "\"}],\"updateTime\":1,\"newReputations\":"
                + "{\"reputations\":[{\"providerId\":7,\"trustLevel\":1,\"attributes\":{}}]}}").getBytes(StandardCharsets.UTF_8));
        new DxlClientService().sendEvent(event);

        assertEquals("null,null", binary(SHA1_BAD, "TIE_ETL_SCORE_ACTUAL, EFFECTIVE_LEVEL"));
    }

    /** A change event of one provider's trust level of the hash (hex; a certificate's also names it as its public key). */
    private static void sendChangeEvent(String channel, String sha1, int provider, int trustLevel) throws Exception {
        // Same encoding as in the unknown-provider test: hex to BigInteger to bytes to Base64.
        String hash = Base64.getEncoder().encodeToString(new java.math.BigInteger(sha1, 16).toByteArray());
        Event event = new Event("test", channel);
        // The same encoded hash also fills publicKeySha1, so one payload shape serves both the
        // file channel and the certificate channel.
        event.setPayload(("{\"hashes\":[{\"type\":\"sha1\",\"value\":\"" + hash + "\"}],\"publicKeySha1\":\"" + hash
                + "\",\"updateTime\":1,\"newReputations\":{\"reputations\":[{\"providerId\":" + provider + ",\"trustLevel\":"
                + trustLevel + ",\"attributes\":{}}]}}").getBytes(StandardCharsets.UTF_8));
        new DxlClientService().sendEvent(event);
    }

    @Test
    void eventsWithoutTheEnterpriseProviderStoreTheCloudsTrustLevel() throws Exception {
        // Cloud only: file provider 1, certificate provider 2.
        sendChangeEvent(TieUtils.getFileReputationChangeBroadcastEventChannel(), SHA1_NO_ENTERPRISE, 1, 99);
        // The certificate's cloud level is 1, the opposite end from the file's 99, so each
        // assertion below can only pass from its own event.
        sendChangeEvent(TieUtils.getCertificateReputationChangeBroadcastEventChannel(), CERT_NO_ENTERPRISE, 2, 1);

        // With no enterprise provider in the event, only the cloud score column is checked for
        // files.
        assertEquals("99", binary(SHA1_NO_ENTERPRISE, "GTI_SCORE_ACTUAL"));
        assertEquals("1", cert(CERT_NO_ENTERPRISE, "TIE_GTI_SCORE"));
    }

    @Test
    void changesWhoseEventsWereMissedAreSynced() throws Exception {
        // Cloud (provider 1) says known trusted; no event is sent.
        serverSets("FileReputation", "sha1", SHA1_MISSED, "provider", "1", "trustLevel", "99", "notify", "false");
        // Notification is off for both, so no event reaches the listener.
        serverSets("CertReputation", "sha1", CERT_MISSED, "provider", "2", "trustLevel", "1", "notify", "false");
        // Before the sync the file's cloud score is still unset, which shows the change did not
        // arrive by event.
        assertEquals("null", binary(SHA1_MISSED, "GTI_SCORE_ACTUAL"));

        // The command's body is trimmed because its text may end in a line break.
        assertEquals("OK:\nSuccess", TestHost.command("scor.tie.reputation.command.SyncMissedTIENotificationsCommand", null)
                .body().trim());

        assertEquals("99,99", binary(SHA1_MISSED, "GTI_SCORE_ACTUAL, EFFECTIVE_LEVEL"));
        assertEquals("1,1", cert(CERT_MISSED, "TIE_GTI_SCORE, GTI_REPUTATION"));
        // The [VALUE] column is bracket-quoted as SQL Server does. A non-zero value means the sync
        // stored the time it ran up to.
        assertTrue(TestHost.count("SELECT COUNT(*) FROM SCOR_CONFIG WHERE NAME = 'tieNotificationsLastSyncTimeSeconds'"
                + " AND [VALUE] <> '0'") == 1);
    }
}

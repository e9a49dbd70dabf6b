/*
 * Inserts chunks straight into the staging table for one agent guid, all in partition 1, and runs
 * the clean-up commands through TestHost.command. It then counts the rows left per transaction or
 * per mapping. Settings changed for a case are restored in finally blocks, and AfterAll deletes
 * every staging row, mapping and leaf node whose guid starts with DCCLEAN-.
 */
package com.zenrivio.scor.datachannel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenrivio.orion.launcher.TestHost;
import com.zenrivio.scor.config.ScorConfig;

import java.net.http.HttpResponse;
import java.sql.Connection;
import java.sql.PreparedStatement;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/**
 * Clean-up of the staged data channel (the command the clean-up task runs) and of the partition
 * mappings of systems no longer in the system tree.
 */
class DataChannelCleanupTest {

    /**
     * All rows of a case use this guid, so chunks can count one transaction without seeing other
     * data.
     */
    private static final String AGENT = "DCCLEAN-AGENT";

    @AfterAll
    static void cleanUp() throws Exception {
        TestHost.execute("DELETE FROM SCOR_STAGING_DATA_CHANNEL WHERE AGENTGUID LIKE 'DCCLEAN-%'",
                "DELETE FROM SCOR_STAGING_DATA_CHANNEL_MAPPING WHERE AGENTGUID LIKE 'DCCLEAN-%'",
                "DELETE FROM EPOLeafNode WHERE AgentGUID LIKE 'DCCLEAN-%'");
    }

    /** Stages a chunk received the given number of days ago, in partition 1. */
    private static void stage(String type, String transaction, int seq, int total, int daysAgo) throws Exception {
        // RECEIVEDUTC is set to now plus the negated day count; for example, daysAgo 3 gives
        // DATEADD(DAY, -3, ...). DETECTED_UTC is always now.
        try (Connection connection = TestHost.db(); PreparedStatement insert = connection.prepareStatement(
                "INSERT INTO SCOR_STAGING_DATA_CHANNEL (AGENTGUID, TRANSACTION_ID, SEQ_NO, TOTAL_CHUNKS, DATA, DATA_TYPE,"
                        + " RECEIVEDUTC, DETECTED_UTC, MACHINE_NAME, ANCHORED, COMPRESSION_TYPE, PARTITION_ID)"
                        + " VALUES (?, ?, ?, ?, '<x/>', ?, DATEADD(DAY, ?, GETUTCDATE()), GETUTCDATE(), 'DCCLEAN-HOST', 'N', 0, 1)")) {
            insert.setString(1, AGENT);
            insert.setString(2, transaction);
            insert.setInt(3, seq);
            insert.setInt(4, total);
            insert.setString(5, type);
            insert.setInt(6, -daysAgo);
            insert.executeUpdate();
        }
    }

    /**
     * The agent and transaction are concatenated into the SQL text, so transaction names must not
     * contain quotes.
     */
    private static int chunks(String transaction) throws Exception {
        return TestHost.count("SELECT COUNT(*) FROM SCOR_STAGING_DATA_CHANNEL WHERE AGENTGUID = '" + AGENT
                + "' AND TRANSACTION_ID = '" + transaction + "'");
    }

    @Test
    void deletesExpiredIncompleteDuplicateAndOversizedTransactions() throws Exception {
        // The pull threads, which take complete transactions away on their schedule, wait while a
        // migration runs.
        TestHost.setting(ScorConfig.isMigrationComplete.getName(), "false");
        String limit = ScorConfig.chunksLimitPerTranxToProcessSCORInventory.getName();
        try {
            // The expected counts follow from these rows. The three-day-old, incomplete "expired"
            // transaction goes, while today's incomplete "waiting" transaction stays. The repeated
            // chunk 1 of "doubled" leaves its two distinct chunks. "anchored" keeps two rows, and
            // the three chunks of "oversized" exceed the limit of 2 and all go.
            stage("SCORInventory", "expired", 1, 3, 3);
            stage("SCORInventory", "waiting", 1, 2, 0);
            stage("SCORCommandResponse", "doubled", 1, 2, 0);
            stage("SCORCommandResponse", "doubled", 1, 2, 0);
            stage("SCORCommandResponse", "doubled", 2, 2, 0);
            stage("SCORCommandResponse", "anchored", 1, 2, 0);
            // This update runs before the next two inserts, so only the first anchored chunk is
            // marked Y; its two later copies stay N.
            TestHost.execute("UPDATE SCOR_STAGING_DATA_CHANNEL SET ANCHORED = 'Y' WHERE AGENTGUID = '" + AGENT
                    + "' AND TRANSACTION_ID = 'anchored'");
            stage("SCORCommandResponse", "anchored", 1, 2, 0);
            stage("SCORCommandResponse", "anchored", 1, 2, 0);
            for (int seq = 1; seq <= 3; seq++) {
                stage("SCORInventory", "oversized", seq, 3, 0);
            }
            // The limit is lowered only just before the command runs, so it applies to the
            // oversized transaction. The finally block restores 100 and the migration flag even
            // when an assertion fails.
            TestHost.setting(limit, "2");
            assertEquals("OK:\ntrue", TestHost.command("scor.datachannel.command.DataChannelCleanUpCommand", null,
                    "dataType", "all").body().trim());

            assertEquals(0, chunks("expired"));
            assertEquals(1, chunks("waiting"));
            assertEquals(2, chunks("doubled"));
            // the anchored chunk stays beside the newest of the duplicates
            assertEquals(2, chunks("anchored"));
            assertEquals(0, chunks("oversized"));
        } finally {
            TestHost.setting(limit, "100");
            TestHost.setting(ScorConfig.isMigrationComplete.getName(), "true");
        }
    }

    @Test
    void refusesAnUnknownDataTypeAndAPlainUser() throws Exception {
        // This chunk is three days old and incomplete, so a clean-up that ran would remove it; its
        // surviving count of 1 shows that neither refused call deleted anything.
        stage("SCORInventory", "kept", 1, 2, 3);
        HttpResponse<String> unknown = TestHost.command("scor.datachannel.command.DataChannelCleanUpCommand", null,
                "dataType", "SCORNoSuchType");
        assertTrue(unknown.body().startsWith("Error") && unknown.body().contains("SCORNoSuchType"), unknown.body());
        // The same command sent with "user" in place of null must also answer with an error.
        assertTrue(TestHost.command("scor.datachannel.command.DataChannelCleanUpCommand", "user", "dataType", "all")
                .body().startsWith("Error"));
        assertEquals(1, chunks("kept"));
    }

    @Test
    void removesTheMappingsOfSystemsGoneFromTheTree() throws Exception {
        // GONE has a mapping only, KNOWN has a mapping and a leaf node in the tree, and AGENT has
        // a mapping and, just below, a staged row but no leaf node.
        TestHost.execute("INSERT INTO SCOR_STAGING_DATA_CHANNEL_MAPPING (AGENTGUID, PARTITION_ID) VALUES ('DCCLEAN-GONE', 2)",
                "INSERT INTO SCOR_STAGING_DATA_CHANNEL_MAPPING (AGENTGUID, PARTITION_ID) VALUES ('DCCLEAN-KNOWN', 3)",
                "INSERT INTO SCOR_STAGING_DATA_CHANNEL_MAPPING (AGENTGUID, PARTITION_ID) VALUES ('" + AGENT + "', 1)",
                "INSERT INTO EPOLeafNode (ParentID, NodeName, AgentGUID) VALUES (1, 'DCCLEAN-KNOWN-HOST', 'DCCLEAN-KNOWN')");
        stage("SCORInventory", "pending", 1, 2, 0);

        // The stale-mappings command takes no parameters; its body, once trimmed, must be "OK:"
        // followed by true on the next line.
        assertEquals("OK:\ntrue", TestHost.command("scor.stagingDatachannel.staleSdcMappingsCleanUpCommand", null).body().trim());

        assertEquals(0, TestHost.count("SELECT COUNT(*) FROM SCOR_STAGING_DATA_CHANNEL_MAPPING WHERE AGENTGUID = 'DCCLEAN-GONE'"));
        assertEquals(1, TestHost.count("SELECT COUNT(*) FROM SCOR_STAGING_DATA_CHANNEL_MAPPING WHERE AGENTGUID = 'DCCLEAN-KNOWN'"));
        // Not in the tree, but its staged data still needs the mapping.
        assertEquals(1, TestHost.count("SELECT COUNT(*) FROM SCOR_STAGING_DATA_CHANNEL_MAPPING WHERE AGENTGUID = '" + AGENT + "'"));
    }
}

/*
 * Seeds binary-info rows whose SHA-1 starts with "cleanup-", runs the clean-up command through the
 * host, and counts what remains. After each test, restore() deletes the seeded rows and all rule
 * rows and puts back both settings, so later tests see migration complete and a batch size of
 * 1000.
 */
package com.zenrivio.scor.common.command;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zenrivio.orion.launcher.TestHost;
import com.zenrivio.scor.config.ScorConfig;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Clean-up of binary information: rows no self-approval request or rule refers to go, in batches. */
class CleanupBinaryInfoCommandTest {

    /**
     * Counting only the "cleanup-" rows keeps rows the test did not seed out of every assertion.
     */
    private static final String COUNT = "SELECT COUNT(*) FROM SCOR_COMMON_BINARY_INFO WHERE BINARY_SHA1 LIKE 'cleanup-%'";

    private static void insert(String sha1) throws Exception {
        TestHost.execute("INSERT INTO SCOR_COMMON_BINARY_INFO (BINARY_SHA1) VALUES ('" + sha1 + "')");
    }

    @AfterEach
    void restore() throws Exception {
        TestHost.execute("DELETE FROM SCOR_SA_RULES", "DELETE FROM SCOR_COMMON_BINARY_INFO WHERE BINARY_SHA1 LIKE 'cleanup-%'");
        TestHost.setting(ScorConfig.isMigrationComplete.getName(), "true");
        TestHost.setting(ScorConfig.commonBinaryInfoCleanupBatchSize.getName(), "1000");
    }

    @Test
    void deletesUnreferencedRowsBatchAfterBatch() throws Exception {
        insert("cleanup-a");
        insert("cleanup-b");
        insert("cleanup-c");
        // The rule points at cleanup-b by its AUTO_ID, so that row must survive.
        TestHost.execute("INSERT INTO SCOR_SA_RULES (BINARY_INFO_ID) SELECT AUTO_ID FROM SCOR_COMMON_BINARY_INFO WHERE BINARY_SHA1 = 'cleanup-b'");
        // A batch size of 1 with two unreferenced rows means both can only be deleted if the
        // command keeps going past the first batch.
        TestHost.setting(ScorConfig.commonBinaryInfoCleanupBatchSize.getName(), "1");

        assertEquals("OK:\ntrue", TestHost.command(CleanupBinaryInfoCommand.COMMAND_BEAN_ID, "user").body().trim());
        assertEquals(1, TestHost.count(COUNT + " AND BINARY_SHA1 = 'cleanup-b'"));
        assertEquals(1, TestHost.count(COUNT));
    }

    @Test
    void leavesEverythingWhileAMigrationRuns() throws Exception {
        insert("cleanup-d");
        // While the migration is marked incomplete, the command still reports success but deletes
        // nothing.
        TestHost.setting(ScorConfig.isMigrationComplete.getName(), "false");

        assertEquals("OK:\ntrue", TestHost.command(CleanupBinaryInfoCommand.COMMAND_BEAN_ID, null).body().trim());
        assertEquals(1, TestHost.count(COUNT));
    }
}

/*
 * Inserts agent rows into SCOR_DATA_CHANNEL, some zlib-compressed, starts the staging task through
 * scheduler.runNow and polls until none of the rows of its data type remain. It then checks that
 * every staged row of each agent sits in that agent's mapped partition, and that the staged
 * chunks, read back through StagingDataChannelMapper, assemble into the original text. Every row
 * uses one dedicated data type, so the AfterAll clean-up removes only these rows from both tables.
 */
package com.zenrivio.scor.datachannel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenrivio.orion.launcher.TestHost;
import com.zenrivio.scor.datachannel.db.model.DataChannelParam;
import com.zenrivio.scor.datachannel.staging.db.dao.StagingDataChannelMapper;
import com.zenrivio.scor.datachannel.staging.manager.StagingDataChannelMappingManager;
import com.zenrivio.scor.datachannel.util.DataChannelChunksAssembler;
import com.zenrivio.scor.rulegroup.BehindLicence;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.List;
import java.util.zip.Deflater;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/**
 * Staging of the agents' data-channel rows: the staging task moves them, by agent, into the
 * partition mapped to the agent; a chunk compressed at the event parser stays compressed until it
 * is assembled.
 */
class DataChannelStagingTest {

    private static final String AGENT_1 = "DCSTAGE-AGENT-1";
    private static final String AGENT_2 = "DCSTAGE-AGENT-2";
    /**
     * A data type of its own keeps the polling count and the clean-up away from rows of real data
     * types.
     */
    private static final String TYPE = "SCORDcStagingTest";

    @AfterAll
    static void cleanUp() throws Exception {
        TestHost.execute("DELETE FROM SCOR_STAGING_DATA_CHANNEL WHERE DATA_TYPE = '" + TYPE + "'",
                "DELETE FROM SCOR_DATA_CHANNEL WHERE DATA_TYPE = '" + TYPE + "'");
    }

    /**
     * Uses a default Deflater, so the output is a zlib-wrapped stream. Each deflate call returns
     * the number of bytes it wrote into the buffer, and the loop repeats until all input is
     * flushed.
     */
    private static byte[] zlib(String text) {
        Deflater deflater = new Deflater();
        deflater.setInput(text.getBytes(StandardCharsets.UTF_8));
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        while (!deflater.finished()) {
            out.write(buffer, 0, deflater.deflate(buffer));
        }
        return out.toByteArray();
    }

    /**
     * Without compressed bytes, the row carries its text in DATA with compression type 0. With
     * them, DATA is whatever is passed (null here) and the compression type is 1.
     */
    private static void receive(String agent, String transaction, int seq, int total, String data, byte[] compressed)
            throws Exception {
        try (Connection connection = TestHost.db(); PreparedStatement insert = connection.prepareStatement(
                "INSERT INTO SCOR_DATA_CHANNEL (AGENTGUID, TRANSACTION_ID, SEQ_NO, TOTAL_CHUNKS, DATA, COMPRESSED_DATA,"
                        + " COMPRESSION_TYPE, DATA_TYPE, MACHINE_NAME, ANCHORED, DETECTED_UTC)"
                        + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, 'N', CURRENT_TIMESTAMP)")) {
            insert.setString(1, agent);
            insert.setString(2, transaction);
            insert.setInt(3, seq);
            insert.setInt(4, total);
            insert.setString(5, data);
            insert.setBytes(6, compressed);
            insert.setInt(7, compressed == null ? 0 : 1);
            insert.setString(8, TYPE);
            insert.setString(9, agent + "-HOST");
            insert.executeUpdate();
        }
    }

    @Test
    void stagesEachAgentsRowsInItsPartitionAndAssemblesCompressedChunks() throws Exception {
        // Transaction tx-1 has a plain first chunk and a compressed second chunk; tx-2 is a single
        // plain chunk from a second agent.
        receive(AGENT_1, "tx-1", 1, 2, "<inventory>", null);
        receive(AGENT_1, "tx-1", 2, 2, null, zlib("<file name=\"a.exe\"/></inventory>"));
        receive(AGENT_2, "tx-2", 1, 1, "<response/>", null);

        // The task runs in the background, so the loop waits at most 100 rounds of 100 ms, about
        // ten seconds, and stops early once no rows of this data type remain in the source table.
        TestHost.command("scheduler.runNow", null, "task", "DCStagingInternalTask");
        for (int i = 0; i < 100 && TestHost.count("SELECT COUNT(*) FROM SCOR_DATA_CHANNEL WHERE DATA_TYPE = '" + TYPE + "'") > 0; i++) {
            Thread.sleep(100);
        }

        assertEquals(0, TestHost.count("SELECT COUNT(*) FROM SCOR_DATA_CHANNEL WHERE DATA_TYPE = '" + TYPE + "'"));
        for (String agent : new String[] { AGENT_1, AGENT_2 }) {
            // count returns the first column of the query, which here is the agent's partition id
            // rather than a row count.
            int partition = TestHost.count("SELECT PARTITION_ID FROM SCOR_STAGING_DATA_CHANNEL_MAPPING WHERE AGENTGUID = '" + agent + "'");
            // Equal totals mean that all of the agent's staged rows are in the mapped partition
            // and none are anywhere else.
            assertEquals(TestHost.count("SELECT COUNT(*) FROM SCOR_STAGING_DATA_CHANNEL WHERE AGENTGUID = '" + agent + "'"),
                    TestHost.count("SELECT COUNT(*) FROM SCOR_STAGING_DATA_CHANNEL WHERE AGENTGUID = '" + agent
                            + "' AND PARTITION_ID = " + partition));
        }
        // The compressed chunk is still compressed after staging: DATA null, COMPRESSED_DATA set.
        assertEquals(1, TestHost.count("SELECT COUNT(*) FROM SCOR_STAGING_DATA_CHANNEL WHERE AGENTGUID = '" + AGENT_1
                + "' AND COMPRESSION_TYPE = 1 AND DATA IS NULL AND COMPRESSED_DATA IS NOT NULL"));

        List<DataChannelParam> chunks;
        try (Connection connection = TestHost.db()) {
            // The chunks are read in SEQ_NO order so the assembler joins the plain first chunk
            // with the inflated second chunk in sequence.
            chunks = StagingDataChannelMapper.getMapper().getWherePrepared(connection, "AGENTGUID = ? ORDER BY SEQ_NO", AGENT_1);
        }
        assertEquals("<inventory><file name=\"a.exe\"/></inventory>", DataChannelChunksAssembler.assembleDataChannelChunks(chunks));
    }

    @Test
    void theAgentMappingsAreLoadedAtStart() throws Exception {
        StagingDataChannelMappingManager mappings = BehindLicence.bean("stagingDataChannelMappingManager");
        // Without the start-up load there would be no partitions (and no staging) until a reload.
        assertFalse(mappings.getAllPartitionIds().isEmpty());
        // Partition 1 has to be among the loaded ids because other staging rows, as in the
        // clean-up cases, use it.
        assertTrue(mappings.getAllPartitionIds().contains(1));
    }
}

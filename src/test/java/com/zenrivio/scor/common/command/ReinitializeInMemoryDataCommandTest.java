/*
 * Checks the command that reloads in-memory agent mappings: an administrator's call loads a
 * freshly inserted row, while a plain user is refused.
 */
package com.zenrivio.scor.common.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenrivio.orion.launcher.TestHost;
import com.zenrivio.scor.datachannel.staging.manager.StagingDataChannelMappingManager;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

/** Reloading the in-memory agent mappings from the database: administrators only. */
class ReinitializeInMemoryDataCommandTest {

    private static final String COMMAND = "scor.cmd.ReinitializeInMemoryDataCommand";

    @Test
    void reloadsTheMappingsKeptInMemory() throws Exception {
        TestHost.execute("INSERT INTO SCOR_STAGING_DATA_CHANNEL_MAPPING (AGENTGUID, PARTITION_ID) VALUES ('reinit-guid', 3)");
        assertEquals("OK:\ntrue", TestHost.command(COMMAND, null).body().trim());
        // Deleting the row after the reload means the lookup below can only succeed from what the
        // manager holds in memory.
        TestHost.execute("DELETE FROM SCOR_STAGING_DATA_CHANNEL_MAPPING WHERE AGENTGUID = 'reinit-guid'");

        // Still known, from memory alone.
        StagingDataChannelMappingManager manager = (StagingDataChannelMappingManager) TestHost.core()
                .getPluginContext().getBean("stagingDataChannelMappingManager");
        assertEquals(Integer.valueOf(3), manager.getStagingDataChannelMappingFor("reinit-guid").getPartitionId());
    }

    @Test
    void refusesAPlainUser() throws Exception {
        // A refused call comes back as a 500 whose body starts with "Error", not as a 403.
        HttpResponse<String> refused = TestHost.command(COMMAND, "user");
        assertEquals(500, refused.statusCode());
        assertTrue(refused.body().startsWith("Error"), refused.body());
    }
}

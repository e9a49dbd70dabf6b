/*
 * Stages one SCORCommandResponse row that is five days old in partition 2 and takes the
 * command-response detector from the map bean keyed by data type. It checks that the detector
 * reports congestion in that partition and that the throttling command raises a congestion event.
 * It then raises the age setting so the same row no longer counts. AfterAll removes the staged row
 * and the congestion events of that data type.
 */
package com.zenrivio.scor.datachannel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenrivio.orion.launcher.TestHost;
import com.zenrivio.scor.config.ScorConfig;
import com.zenrivio.scor.datachannel.DataChannelConstants.DATA_CHANNEL_DATA_TYPE;
import com.zenrivio.scor.rulegroup.BehindLicence;

import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/**
 * Congestion of the data channel: a data type is congested in a partition when rows staged there
 * are older than the throttling setting (the check the throttling command makes per data type).
 */
class DataChannelThrottlingTest {

    @AfterAll
    static void cleanUp() throws Exception {
        TestHost.execute("DELETE FROM SCOR_STAGING_DATA_CHANNEL WHERE AGENTGUID = 'DCTHROTTLE-AGENT'",
                "DELETE FROM SCOR_EVENTS WHERE EVT_NAME = 'DATA_CONGESTION_DETECTED' AND EVT_OBJECT = 'SCORCommandResponse'");
    }

    @Test
    void detectsCongestionOfRowsStagedLongerThanTheSetting() throws Exception {
        // RECEIVEDUTC and DETECTED_UTC are both five days back, older than the 4320-minute
        // (three-day) setting that the finally block restores.
        TestHost.execute("INSERT INTO SCOR_STAGING_DATA_CHANNEL (AGENTGUID, TRANSACTION_ID, SEQ_NO, TOTAL_CHUNKS, DATA,"
                + " DATA_TYPE, RECEIVEDUTC, DETECTED_UTC, MACHINE_NAME, ANCHORED, COMPRESSION_TYPE, PARTITION_ID) VALUES"
                + " ('DCTHROTTLE-AGENT', 'old', 1, 1, '<r/>', 'SCORCommandResponse', DATEADD(DAY, -5, GETUTCDATE()),"
                + " DATEADD(DAY, -5, GETUTCDATE()), 'DCTHROTTLE-HOST', 'N', 0, 2)");
        Map<DATA_CHANNEL_DATA_TYPE, DataChannelThrottlingConditionDetector> detectors =
                BehindLicence.bean("dataTypesMapForDataChannelThrottlingDetector");
        DataChannelThrottlingConditionDetector detector = detectors.get(DATA_CHANNEL_DATA_TYPE.COMMAND_RESPONSE);

        // The detector call runs inside BehindLicence.run.
        ThrottlingInfo congested = BehindLicence.run(detector::checkForDataChannelThrottling);
        assertTrue(congested.isCongestionDetected());
        // The partitions found congested are read from the throttling info under
        // "partition_ids_list"; partition 2 is the one the row was staged in.
        assertTrue(((Set<?>) congested.getThrottlingInfo().get("partition_ids_list")).contains(2));
        // the command handles it: the last day's throttling state is read and a congestion event raised
        assertEquals("OK:\ntrue", TestHost.command("scor.datachannel.command.DataChannelThrottlingCommand", null,
                "dataType", "SCORCommandResponse").body().trim());
        assertTrue(TestHost.count("SELECT COUNT(*) FROM SCOR_EVENTS WHERE EVT_NAME = 'DATA_CONGESTION_DETECTED'"
                + " AND EVT_OBJECT = 'SCORCommandResponse'") > 0);

        String setting = ScorConfig.dataChannelThrottlingParameterInMinutes.getName();
        // 30 × 24 × 60 = 43200 minutes, thirty days, which is longer than the row's five days, so
        // no congestion is found.
        TestHost.setting(setting, String.valueOf(30 * 24 * 60));
        try {
            assertFalse(BehindLicence.run(detector::checkForDataChannelThrottling).isCongestionDetected());
        } finally {
            // Restores 4320 even when the assertion fails, so later cases see the three-day
            // setting.
            TestHost.setting(setting, "4320");
        }
    }

    @Test
    void refusesAnUnknownDataType() throws Exception {
        // A data type name that is not known to the command yields an error body.
        assertTrue(TestHost.command("scor.datachannel.command.DataChannelThrottlingCommand", null, "dataType", "SCORNone")
                .body().startsWith("Error"));
    }
}

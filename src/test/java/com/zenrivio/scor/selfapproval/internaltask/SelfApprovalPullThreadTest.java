/*
 * Stages self-approval XML rows for one agent in the staging data-channel table, runs the pull
 * task, and checks what lands in the request, grouped-request, binary-info and rules tables. The
 * request and rule helpers build the XML an agent would send. The stage helper inserts each
 * payload as one complete transaction. The pull helper triggers the scheduler and then polls,
 * because an empty staging table for the agent is the only sign the pull has finished. Staging
 * must therefore come before pulling.
 */
package com.zenrivio.scor.selfapproval.internaltask;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zenrivio.orion.launcher.TestHost;
import com.zenrivio.scor.datachannel.staging.manager.StagingDataChannelMappingManager;

import org.junit.jupiter.api.Test;

/**
 * The pull of the agents' self-approval requests: staged data-channel rows of type
 * SCORSelfApproval become requests grouped by checksum, or rules of a request; a row that cannot
 * be read is dropped.
 */
public class SelfApprovalPullThreadTest {

    /**
     * Every staged row and every count query is filtered by this agent id, so rows left by other
     * tests do not change the counts.
     */
    static final String AGENT = "sa-pull-agent";

    /** An agent's request as the data channel carries it. */
    public static String request(String tag, String name, String sha1) {
        // The sha1 argument must have at least 32 characters, or substring throws. With a
        // 40-character sha1, the md5 is its first 32 characters and the sha256 is 40 + 24 = 64
        // characters, which are the usual hex digest lengths. The Java literal C:\\apps\\ yields
        // the path C:\apps\ followed by the file name.
        return "<Request event_type=\"EXECUTION_DENIED\" approval_tag=\"" + tag + "\" user_name=\"alice\""
                + " user_comments=\"needed\" parent_process_name=\"explorer.exe\" file_name=\"" + name + "\""
                + " file_path=\"C:\\apps\\" + name + "\" file_size=\"100\" file_type=\"PE\" sha1=\"" + sha1 + "\""
                + " md5=\"" + sha1.substring(0, 32) + "\" sha256=\"" + sha1 + sha1.substring(0, 24) + "\""
                + " app_name=\"App " + name + "\" app_vendor=\"Vendor\" app_version=\"1.0\"/>";
    }

    /** The rule an agent proposes for its request: allow the file by its checksum. */
    public static String rule(String tag, String name, String sha1) {
        // The checksums are derived exactly as in request, so a rule built from the same sha1
        // carries the same md5 and sha256 as its request. The AUTH_BY_CHECKSUM action is what the
        // test later looks for in SA_ACTION.
        return "<Rule event_type=\"EXECUTION_DENIED\" approval_tag=\"" + tag + "\" action=\"AUTH_BY_CHECKSUM\""
                + " file_name=\"" + name + "\" file_path=\"C:\\apps\\" + name + "\" sha1=\"" + sha1 + "\" md5=\""
                + sha1.substring(0, 32) + "\" sha256=\"" + sha1 + sha1.substring(0, 24) + "\"/>";
    }

    /** Stages the data as one single-chunk transaction of the agent, in the agent's partition. */
    public static void stage(String agent, String transaction, String data) throws Exception {
        StagingDataChannelMappingManager mappings = (StagingDataChannelMappingManager) TestHost.core()
                .getPluginContext().getBean("stagingDataChannelMappingManager");
        // The row goes into whichever partition id the set's iterator yields first. If the manager
        // reports no partitions, next() throws NoSuchElementException.
        int partition = mappings.getAllPartitionIds().iterator().next();
        // SEQ_NO 1 with TOTAL_CHUNKS 1 makes each transaction complete in a single chunk.
        // Try-with-resources closes the statement and then the connection, even if the insert
        // fails.
        try (java.sql.Connection connection = TestHost.db(); java.sql.PreparedStatement insert = connection.prepareStatement(
                "INSERT INTO SCOR_STAGING_DATA_CHANNEL (AGENTGUID, TRANSACTION_ID, SEQ_NO, DATA, TOTAL_CHUNKS, DATA_TYPE,"
                        + " RECEIVEDUTC, DETECTED_UTC, PARTITION_ID) VALUES (?, ?, 1, ?, 1, 'SCORSelfApproval',"
                        + " GETUTCDATE(), GETUTCDATE(), ?)")) {
            insert.setString(1, agent);
            insert.setString(2, transaction);
            insert.setString(3, data);
            insert.setInt(4, partition);
            insert.executeUpdate();
        }
    }

    /** Runs the pull task now and waits until the agent's staged rows are gone. */
    public static void pull(String agent) throws Exception {
        // The scheduler command only starts the task and does not wait for it, which is why the
        // loop below polls.
        TestHost.command("scheduler.runNow", null, "task", SelfApprovalPullThread.class.getName());
        // The loop polls at most 100 times, 100 ms apart, so it waits about 10 seconds at most and
        // stops as soon as the count reaches 0. A timeout does not fail here; the caller's own
        // check of the staging count catches it.
        for (int i = 0; i < 100 && TestHost.count(
                "SELECT COUNT(*) FROM SCOR_STAGING_DATA_CHANNEL WHERE AGENTGUID = '" + agent + "'") > 0; i++) {
            Thread.sleep(100);
        }
    }

    @Test
    void storesTheAgentsRequestsGroupedByChecksumAndDropsUnreadableOnes() throws Exception {
        String sha1a = "aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa0001";
        String sha1b = "bbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbb0002";
        // t1 and t3 carry the same sha1a under different tags, t2 carries sha1b, t4 is truncated
        // XML, and t5 is the rule for t2's tag.
        stage(AGENT, "t1", request("sa-pull-1", "one.exe", sha1a));
        stage(AGENT, "t2", request("sa-pull-2", "two.exe", sha1b));
        stage(AGENT, "t3", request("sa-pull-3", "one.exe", sha1a));
        // The payload stops inside an attribute, so it cannot be parsed as XML.
        stage(AGENT, "t4", "<Request event_type=");
        stage(AGENT, "t5", rule("sa-pull-2", "two.exe", sha1b));

        pull(AGENT);

        // All five rows are consumed, including the unreadable one, so dropping a row still
        // removes it from staging.
        assertEquals(0, TestHost.count("SELECT COUNT(*) FROM SCOR_STAGING_DATA_CHANNEL WHERE AGENTGUID = '" + AGENT + "'"));
        // Only the three readable Request rows become requests. The truncated row and the Rule row
        // add none.
        assertEquals(3, TestHost.count("SELECT COUNT(*) FROM SCOR_SA_REQUEST WHERE AGENTGUID = '" + AGENT + "'"));
        // t1 and t3 share sha1a, so they fold into one grouped request that is still pending
        // approval.
        assertEquals(1, TestHost.count("SELECT COUNT(*) FROM SCOR_SA_GROUPED_REQUEST WHERE CHECKSUM = '" + sha1a
                + "' AND APPROVAL_STATUS_PENDING = 1"));
        // Both sha1a requests point at that one group through GROUPED_REQ_ID.
        assertEquals(2, TestHost.count("SELECT COUNT(*) FROM SCOR_SA_REQUEST r JOIN SCOR_SA_GROUPED_REQUEST g"
                + " ON r.GROUPED_REQ_ID = g.AUTO_ID WHERE g.CHECKSUM = '" + sha1a + "'"));
        // Exactly one binary-info row exists for sha1b, the checksum staged by t2.
        assertEquals(1, TestHost.count("SELECT COUNT(*) FROM SCOR_COMMON_BINARY_INFO WHERE BINARY_SHA1 = '" + sha1b + "'"));
        // The t5 rule is linked through SA_REQUEST_ID to the request tagged sa-pull-2, the one
        // staged by t2.
        assertEquals(1, TestHost.count("SELECT COUNT(*) FROM SCOR_SA_RULES ru JOIN SCOR_SA_REQUEST r ON ru.SA_REQUEST_ID = r.AUTO_ID"
                + " WHERE r.APPROVAL_TAG = 'sa-pull-2' AND ru.SA_ACTION = 'AUTH_BY_CHECKSUM'"));
    }
}

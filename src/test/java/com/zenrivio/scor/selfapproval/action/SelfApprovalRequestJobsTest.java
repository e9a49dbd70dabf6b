/*
 * Tests of the self-approval actions, run behind the licence. The @BeforeAll method sets up a
 * single agent, using helpers from SelfApprovalPullThreadTest. It stages one request per binary
 * plus rules for some of them, pulls them in two rounds, and waits for the async job task to link
 * the certificate to its binary. Each test then works on its own binary, chosen by checksum or
 * approval tag, so the tests share the setup but change different requests. Each test calls action
 * methods with mock requests built by params. It checks the forwards, redirects and request
 * attributes they return, and counts rule, status or settings rows in the database.
 */
package com.zenrivio.scor.selfapproval.action;

import static com.zenrivio.scor.selfapproval.action.SelfApprovalActionsTest.group;
import static com.zenrivio.scor.selfapproval.internaltask.SelfApprovalPullThreadTest.pull;
import static com.zenrivio.scor.selfapproval.internaltask.SelfApprovalPullThreadTest.request;
import static com.zenrivio.scor.selfapproval.internaltask.SelfApprovalPullThreadTest.rule;
import static com.zenrivio.scor.selfapproval.internaltask.SelfApprovalPullThreadTest.stage;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenrivio.epo.policy.model.PolicyObject;
import com.zenrivio.orion.core.servlet.Forward;
import com.zenrivio.orion.core.servlet.Redirect;
import com.zenrivio.orion.core.ui.uiaction.AsyncUIActionMessageResponse;
import com.zenrivio.orion.core.ui.uiaction.ResultCategory;
import com.zenrivio.orion.launcher.TestHost;
import com.zenrivio.scor.common.Result;
import com.zenrivio.scor.common.ScorBeanResponse;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.policy.action.PolicyCommonActionsTest;
import com.zenrivio.scor.rulegroup.BehindLicence;
import com.zenrivio.scor.selfapproval.datasource.SelfApprovalDS;
import com.zenrivio.scor.selfapproval.datasource.SelfApprovalRequestDS;
import com.zenrivio.scor.selfapproval.db.model.SelfApprovalGroupedRequest;
import com.zenrivio.scor.selfapproval.ui.vo.SelfApprovalNetwokPathPrevalenceVO;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * More of the self-approval requests' jobs behind the licence: allow a binary locally, a
 * certificate as updater, a network path, a custom rule group put into a policy, comments, the
 * request's inventory, events and reputation views, the requests of an event and the dashboard's
 * drill-down to the request list.
 */
@SuppressWarnings("unchecked")
class SelfApprovalRequestJobsTest {

    /**
     * Every request in this class belongs to this agent GUID. Each SHA1 below is distinct, so each
     * binary has its own grouped request.
     */
    private static final String AGENT = "t28sa-agent";
    private static final String SHA1_LOCAL = "28a0000000000000000000000000000000000001";
    private static final String SHA1_CERT = "28a0000000000000000000000000000000000002";
    private static final String SHA1_NET = "28a0000000000000000000000000000000000003";
    private static final String SHA1_CUSTOM = "28a0000000000000000000000000000000000004";
    private static final String SHA1_TWICE = "28a0000000000000000000000000000000000005";
    /**
     * In Java this literal is the network folder \\t28sa-srv\tools\bin.
     */
    private static final String FOLDER = "\\\\t28sa-srv\\tools\\bin";
    /** A self-signed certificate of the publisher "T28sa Publisher". */
    private static final String PEM = "-----BEGIN CERTIFICATE-----\n"
            + "MIIBvjCCAWWgAwIBAgIUEPYlW++gXt3O4e34QVep4gAtgFYwCgYIKoZIzj0EAwIw\n"
            + "NDEYMBYGA1UECgwPVDI4c2EgUHVibGlzaGVyMRgwFgYDVQQDDA9UMjhzYSBQdWJs\n"
            + "aXNoZXIwIBcNMjYxMjEyMTczOTM4WhgPMjEyNjExMTgxNzM5MzhaMDQxGDAWBgNV\n"
            + "BAoMD1QyOHNhIFB1Ymxpc2hlcjEYMBYGA1UEAwwPVDI4c2EgUHVibGlzaGVyMFkw\n"
            + "EwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAE+TmPvVkeIgYef3RbIVSami6fzotTYltB\n"
            + "faSseu9k70p7dBwx6FscQJQq+L7+jPutARP3F/uS3cy1azpOpXaIe6NTMFEwHQYD\n"
            + "VR0OBBYEFByzaQyaJI6pfe28N2jLr2/dukH/MB8GA1UdIwQYMBaAFByzaQyaJI6p\n"
            + "fe28N2jLr2/dukH/MA8GA1UdEwEB/wQFMAMBAf8wCgYIKoZIzj0EAwIDRwAwRAIg\n"
            + "avw26Ce+gMs1pK2orIkZa7UjA7Vv65+Rg3H48yd2YbcCIHArNLEwwfHlYU9SY6MQ\n"
            + "ExaksszVfsx7psqje9ZZNqiM\n-----END CERTIFICATE-----";

    @BeforeAll
    static void requests() throws Exception {
        // Creates the global WIN application control group only if it is absent, because other
        // tests may have inserted it already.
        if (TestHost.count("SELECT COUNT(*) FROM SCOR_POLICY_GROUP WHERE GROUP_NAME = 'Global Rules'"
                + " AND GROUP_TYPE = 'application_control' AND GROUP_PLATFORM = 'WIN'") == 0) {
            TestHost.execute("INSERT INTO SCOR_POLICY_GROUP (GROUP_NAME, GROUP_PLATFORM, GROUP_TYPE, IS_READ_ONLY)"
                    + " VALUES ('Global Rules', 'WIN', 'application_control', 'false')");
        }
        // Gives the agent a system named T28SA-HOST under node 1, so its requests, events and
        // tasks can be joined to a node.
        TestHost.execute("INSERT INTO EPOLeafNode (ParentID, NodeName, AgentGUID) VALUES (1, 'T28SA-HOST', '" + AGENT + "')");
        // Requests t28sa-1, 2 and 4 also get a rule under their own tag; requests 3 and 5 get
        // none.
        stage(AGENT, "t28sa-1", request("t28sa-1", "t28sa-local.exe", SHA1_LOCAL));
        stage(AGENT, "t28sa-r1", rule("t28sa-1", "t28sa-local.exe", SHA1_LOCAL));
        // Assumes request() ends in a self-closing "/>", which this turns into an element with a
        // certificate child of signing type 1.
        stage(AGENT, "t28sa-2", request("t28sa-2", "t28sa-cert.exe", SHA1_CERT).replace("/>",
                "><cert signing_type=\"1\">" + PEM + "</cert></Request>"));
        // This rule authorises the binary as an updater by checksum, not only by checksum.
        stage(AGENT, "t28sa-r2", rule("t28sa-2", "t28sa-cert.exe", SHA1_CERT).replace("AUTH_BY_CHECKSUM", "AUTH_AND_UPDATER_BY_CHECKSUM"));
        stage(AGENT, "t28sa-3", request("t28sa-3", "t28sa-net.exe", SHA1_NET));
        stage(AGENT, "t28sa-4", request("t28sa-4", "t28sa-custom.exe", SHA1_CUSTOM));
        stage(AGENT, "t28sa-r4", rule("t28sa-4", "t28sa-custom.exe", SHA1_CUSTOM));
        stage(AGENT, "t28sa-5", request("t28sa-5", "t28sa-twice.exe", SHA1_TWICE));
        // The first pull stores t28sa-5's binary, so t28sa-6, staged after it, arrives for a
        // binary that is already stored.
        pull(AGENT);
        // A second request of the binary stored above, signed in a catalogue.
        stage(AGENT, "t28sa-6", request("t28sa-6", "t28sa-twice.exe", SHA1_TWICE).replace("/>",
                "><cert signing_type=\"2\">" + PEM + "</cert></Request>"));
        // The second request of the same binary carries a certificate with signing type 2.
        pull(AGENT);
        // The certificate's link to the binary's reputation is queued; the async job task works it off.
        TestHost.command("scheduler.runNow", null, "task", "com.zenrivio.scor.reputation.internaltask.ProcessAsyncJobsTask");
        // Waits up to about 10 seconds for the certificate link. It does not fail when the time
        // runs out; the tests that need the link check it themselves.
        for (int i = 0; i < 100 && TestHost.count("SELECT COUNT(*) FROM SCOR_BINARY_REPUTATION WHERE SHA1 = '" + SHA1_CERT
                + "' AND CERT_ID IS NOT NULL") == 0; i++) {
            Thread.sleep(100);
        }
    }

    /**
     * The request's AUTO_ID, returned as a string so it can go straight into a request parameter.
     */
    private static String requestId(String tag) throws Exception {
        return String.valueOf(TestHost.count("SELECT AUTO_ID FROM SCOR_SA_REQUEST WHERE APPROVAL_TAG = '" + tag + "'"));
    }

    /**
     * Takes names and values in pairs; an odd count would read past the end of the array and
     * throw.
     */
    private static MockHttpServletRequest params(String... namesAndValues) {
        MockHttpServletRequest request = new MockHttpServletRequest();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            request.setParameter(namesAndValues[i], namesAndValues[i + 1]);
        }
        return request;
    }

    /** The rules of the rule group that hold both settings. */
    private static int rules(String group, String name, String value, String name2, String value2) throws Exception {
        // The self-join on GROUP_ID and RULE_ID makes both name/value pairs belong to the same
        // rule of the group, not to two different rules.
        return TestHost.count("SELECT COUNT(*) FROM SCOR_POLICY_GROUP g JOIN SCOR_POLICY_GROUP_RULES a ON a.GROUP_ID = g.ID"
                + " JOIN SCOR_POLICY_GROUP_RULES b ON b.GROUP_ID = a.GROUP_ID AND b.RULE_ID = a.RULE_ID WHERE g.GROUP_NAME = '"
                + group + "' AND a.RULE_NAME = '" + name + "' AND a.RULE_VALUE = '" + value + "' AND b.RULE_NAME = '" + name2
                + "' AND b.RULE_VALUE = '" + value2 + "'");
    }

    /**
     * The request's approval status number, which the tests compare against with inline notes on
     * its meaning.
     */
    private static int status(String tag) throws Exception {
        return TestHost.count("SELECT APPROVAL_STATUS FROM SCOR_SA_REQUEST WHERE APPROVAL_TAG = '" + tag + "'");
    }

    @Test
    void behindTheCheckABinaryIsAllowedLocallyByARunCommandsTaskOnItsSystem() throws Exception {
        SelfApprovalActions action = BehindLicence.action("scor.action.selfApproval");
        String id = requestId("t28sa-1");

        // The paths are read before the allow call, which then gets the same path back as JSON.
        ScorBeanResponse paths = BehindLicence.run(() -> (ScorBeanResponse) action.executeGetAllowLocallyPaths(
                params("saRequestId", id), new MockHttpServletResponse()));
        // "\\\\" in Java becomes "\\" in the JSON, which parses to a single backslash.
        BehindLicence.run(() -> action.executeAllowBinariesLocally(params("saRequestId", id, "addToWhitelistPaths",
                "{\"whiteListBinaryPaths\":[\"C:\\\\apps\\\\t28sa-local.exe\"]}"), new MockHttpServletResponse()));

        assertEquals(List.of("C:\\apps\\t28sa-local.exe"), ((Result<List<String>>) paths.getBean()).getResult());
        // The allow call left a run commands task assigned to the agent's node, whose first
        // command names the binary's path in quotes.
        assertEquals(1, TestHost.count("SELECT COUNT(*) FROM EPOTaskObjectSettings s JOIN EPOTaskAssignments a"
                + " ON a.TaskObjectID = s.TaskObjectID JOIN EPOLeafNode n ON n.AutoID = a.NodeID WHERE n.AgentGUID = '" + AGENT
                + "' AND s.SettingName = 'cmd_1' AND s.SettingValue = 'so \"C:\\apps\\t28sa-local.exe\"'"));
    }

    @Test
    void behindTheCheckTheCertificateOfARequestIsAddedAsUpdaterToTheGlobalGroup() throws Exception {
        SelfApprovalActions action = BehindLicence.action("scor.action.selfApproval");
        // The UID that group builds from the checksum addresses the binary's grouped request.
        MockHttpServletRequest warning = params("UIDs", group(SHA1_CERT));
        Forward page = BehindLicence.run(() -> (Forward) action.executeLoadGlobalUpdaterWarning(warning, new MockHttpServletResponse()));
        assertEquals("/selfapproval/globalUpdaterWarning.jsp", page.getPath());
        assertEquals(true, warning.getAttribute("scorSAIsAllowByPublisher"));

        AsyncUIActionMessageResponse added = BehindLicence.run(() -> (AsyncUIActionMessageResponse) action.executeAddCertAsUpdater(
                params("UIDs", group(SHA1_CERT)), new MockHttpServletResponse()));

        assertEquals(ResultCategory.UPDATE_OCCURRED, added.getResultCategory());
        // The tag ends in the publisher's name cut to "T28sa Publ", and the rule marks it as an
        // updater with "Yes".
        assertEquals(1, rules("Global Rules", "tag", "policyDiscovery_AUTO_T28sa Publ", "updater", "Yes"));
        assertEquals(7, status("t28sa-2")); // allowed by certificate, globally
    }

    @Test
    void behindTheCheckANetworkFolderIsSuggestedAndApprovedGlobally() throws Exception {
        // The request as the pull stores one from a network folder (here it cannot: see the README).
        TestHost.execute("UPDATE SCOR_SA_REQUEST SET IS_NETWORK_PATH = 1, ACTIVITY = 13, OBJECT_NAME = '" + FOLDER
                + "', BINARY_PATH = '" + FOLDER + "\\t28sa-net.exe' WHERE APPROVAL_TAG = 't28sa-3'",
                "UPDATE SCOR_SA_GROUPED_REQUEST SET ACTIVITY = 13, FILE_NAME = '" + FOLDER + "' WHERE CHECKSUM = '" + SHA1_NET + "'");
        SelfApprovalActions action = BehindLicence.action("scor.action.selfApproval");
        // The popup reads its UID from reqUId, while the confirmation page reads it from UIDs.
        MockHttpServletRequest popup = params("reqUId", group(SHA1_NET));
        MockHttpServletRequest confirm = params("UIDs", group(SHA1_NET));
        Forward suggestions = BehindLicence.run(() -> (Forward) action.executeShowSuggestionPopup(popup, new MockHttpServletResponse()));
        Forward confirmation = BehindLicence.run(() -> (Forward) action.executeLoadNetworkSubDirectoryConfirmation(confirm,
                new MockHttpServletResponse()));

        assertEquals("/selfapproval/showSuggestionsForTrustedPath.jsp", suggestions.getPath());
        List<SelfApprovalNetwokPathPrevalenceVO> paths = (List<SelfApprovalNetwokPathPrevalenceVO>) popup.getAttribute("selectedNetworkPathList");
        // The suggestions list the folder itself first, with one request, and then its parent
        // folder \\t28sa-srv\tools.
        assertEquals(FOLDER, paths.get(0).getPath());
        assertEquals(1, paths.get(0).getCount());
        assertEquals("\\\\t28sa-srv\\tools", paths.get(1).getPath());
        assertEquals("/selfapproval/globalAllowNetworkPathWarning.jsp", confirmation.getPath());
        assertEquals(FOLDER, confirm.getAttribute("selectedNetworkPath"));

        AsyncUIActionMessageResponse approved = BehindLicence.run(() -> (AsyncUIActionMessageResponse) action
                .executeGlobalApproveNetworkPaths(params("UIDs", group(SHA1_NET), "networkPath", FOLDER), new MockHttpServletResponse()));

        assertEquals(ResultCategory.UPDATE_OCCURRED, approved.getResultCategory());
        // The network path rule stores its updater flag as "true", where the certificate rule
        // above uses "Yes".
        assertEquals(1, rules("Global Rules", "path", FOLDER, "updater", "true"));
        assertEquals(1, status("t28sa-3"));
    }

    @Test
    void behindTheCheckACustomRuleGroupOfARequestIsSavedIntoAPolicy() throws Exception {
        // Policy from the shared helper, which holds its own application control rules and
        // receives the new group.
        PolicyObject policy = PolicyCommonActionsTest.policy("SCOR_AWL", "AWL Rules (Windows)", "t28sa-policy",
                PolicyCommonActionsTest.myRules("application_control"));
        SelfApprovalActions action = BehindLicence.action("scor.action.selfApproval");
        MockHttpServletRequest custom = params("UIDs", group(SHA1_CUSTOM));
        Forward page = BehindLicence.run(() -> (Forward) action.executeCreateCustomPolicyForSelfApprovalEvent(custom,
                new MockHttpServletResponse()));
        assertEquals("/selfapproval/createCustomRuleForSARequest.jsp", page.getPath());
        assertEquals("t28sa-custom.exe", custom.getAttribute("saGroupedRequestFileName"));

        // The page's rule editor posts its group with the proposed rules of the allow action.
        JsonObject groupData = JsonParser.parseString((String) custom.getAttribute("groupJson")).getAsJsonObject();
        // Adds the binaries proposed for the ALLOW_CUSTOM action to the group JSON, as the page's
        // editor would post them.
        groupData.add("binaries", JsonParser.parseString((String) custom.getAttribute("scorActionToRulesMap"))
                .getAsJsonObject().getAsJsonObject("ALLOW_CUSTOM").get("binaries"));
        SelfApprovalActions save = BehindLicence.action("scor.action.selfApproval");
        // groupID -1 asks for a new group. addToExistingPolicy and policyId put it into the policy
        // made above.
        BehindLicence.run(() -> save.executeSaveCustomRuleGroup(params("saGroupedRequestOSType", "WIN", "groupID", "-1",
                "groupName", "t28sa-custom-group", "groupData", groupData.toString(), "saRequestId", group(SHA1_CUSTOM),
                "approveSARequest", "allow_custom", "addToExistingPolicy", "true", "policyId", String.valueOf(policy.getId())),
                new MockHttpServletResponse()));

        assertEquals(1, rules("t28sa-custom-group", "cksum", SHA1_CUSTOM, "action", "Allow"));
        assertEquals(5, status("t28sa-4")); // allowed, custom
        // The policy now has a group_name setting naming the new group.
        assertEquals(1, TestHost.count("SELECT COUNT(*) FROM EPOPolicySettingValues v JOIN EPOPolicyObjectToSettings s"
                + " ON s.PolicySettingsID = v.PolicySettingsID WHERE s.PolicyObjectID = " + policy.getId()
                + " AND v.SettingName = 'group_name' AND v.SettingValue = 't28sa-custom-group'"));
    }

    @Test
    void behindTheCheckACommentSetFromTheLinkIsShownInTheCommentsEditor() throws Exception {
        SelfApprovalActions action = BehindLicence.action("scor.action.selfApproval");
        // The UID joins the grouped request's UID and one request id with "_", so the comment goes
        // to that request alone.
        BehindLicence.run(() -> action.updateUserCommentsInSelfApprovalFromLink(params("UIDs", group(SHA1_LOCAL) + "_"
                + requestId("t28sa-1"), "userComments", "t28sa checked"), new MockHttpServletResponse()));
        MockHttpServletRequest editor = params("UIDs", group(SHA1_LOCAL));
        Forward page = BehindLicence.run(() -> (Forward) action.handleUserCommentsInSelfApproval(editor, new MockHttpServletResponse()));

        // The group keeps each request's comment as "<request id>|<comment>||".
        String stored = requestId("t28sa-1") + "|t28sa checked||";
        assertEquals(1, TestHost.count("SELECT COUNT(*) FROM SCOR_SA_GROUPED_REQUEST WHERE CHECKSUM = '" + SHA1_LOCAL
                + "' AND USER_COMMENT = '" + stored + "'"));
        assertEquals("/selfapproval/userComments.jsp", page.getPath());
        assertEquals(stored, editor.getAttribute("userComments"));
    }

    @Test
    void behindTheCheckACommentWithAPipeOrAnEmptyOneKeepsTheOtherRequestsComments() throws Exception {
        SelfApprovalActions action = BehindLicence.action("scor.action.selfApproval");
        String first = requestId("t28sa-5");
        String second = requestId("t28sa-6");
        // In order: a comment holding a pipe on the first request, an empty comment on the second,
        // then "later" on the second. The empty one must not wipe out the first request's comment.
        for (String[] comment : new String[][] { { first, "build|test" }, { second, "" }, { second, "later" } }) {
            BehindLicence.run(() -> action.updateUserCommentsInSelfApprovalFromLink(params("UIDs", group(SHA1_TWICE) + "_"
                    + comment[0], "userComments", comment[1]), new MockHttpServletResponse()));
        }
        MockHttpServletRequest editor = params("UIDs", group(SHA1_TWICE));
        BehindLicence.run(() -> action.handleUserCommentsInSelfApproval(editor, new MockHttpServletResponse()));

        // The pipe inside the comment is kept as written, so the stored entry is
        // "<id>|build|test||".
        String firstComment = first + "|build|test||";
        String secondComment = second + "|later||";
        String stored = (String) editor.getAttribute("userComments");
        // The two entries may come in either order.
        assertTrue(stored.equals(firstComment + secondComment) || stored.equals(secondComment + firstComment), stored);
    }

    @Test
    void aCatalogueCertificateOfAnAlreadyStoredBinaryIsLinkedAsCatalogue() throws Exception {
        // Counts the certificate links of the twice-requested binary's reputation row.
        String linked = "SELECT COUNT(*) FROM SCOR_BINARY_REPUTATION_CERT_ASSOC a JOIN SCOR_BINARY_REPUTATION r"
                + " ON r.AUTO_ID = a.BINARY_REPUTATION_ID WHERE r.SHA1 = '" + SHA1_TWICE + "'";
        // Waits up to about 10 seconds for the link, which the async job task writes.
        for (int i = 0; i < 100 && TestHost.count(linked) == 0; i++) {
            Thread.sleep(100);
        }
        // The link carries signing type 2, the catalogue type of the second request.
        assertEquals(1, TestHost.count(linked + " AND a.SIGNING_TYPE = 2"));
    }

    @Test
    void behindTheCheckARequestOpensItsBinaryInInventoryItsEventsAndItsApplication() throws Exception {
        SelfApprovalActions action = BehindLicence.action("scor.action.selfApproval");
        String uid = group(SHA1_LOCAL);
        MockHttpServletRequest installed = params("saRequestId", uid);
        Redirect inventory = BehindLicence.run(() -> (Redirect) action.executeShowInventoryBinaryForPD(params("UIDs", uid),
                new MockHttpServletResponse()));
        Redirect events = BehindLicence.run(() -> (Redirect) action.executeShowScorEventsForPD(params("UIDs", uid),
                new MockHttpServletResponse()));
        Forward application = BehindLicence.run(() -> (Forward) action.executeShowInstalledBinaries(installed, new MockHttpServletResponse()));

        // Each redirect starts with a fixed page and the checksum parameter, followed by more
        // parameters after "&".
        assertTrue(inventory.getUrl().startsWith("/SOLIDCORE_META/executeShowBinariesForSha1.do?binarySha1=" + SHA1_LOCAL + "&"));
        assertTrue(events.getUrl().startsWith("/SOLIDCORE_META/showEvents.do?fileSHA1=" + SHA1_LOCAL + "&"));
        assertEquals("/showInventoryApplications.do", application.getPath());
        // The installed-binaries page gets a condition that matches applications named "App " plus
        // the file name.
        assertTrue(((String) installed.getAttribute("conditionXML")).contains("<![CDATA[App t28sa-local.exe]]>"));
        // The reputation server's pages need its extension, which the host here does not have.
        ScorException file = assertThrows(ScorException.class, () -> BehindLicence.run(() -> action.executeShowReputationOnTIE(
                params("sha1", SHA1_LOCAL), new MockHttpServletResponse())));
        ScorException request = assertThrows(ScorException.class, () -> BehindLicence.run(() -> action
                .executeShowTIEFileReputationForPD(params("UIDs", uid), new MockHttpServletResponse())));
        assertEquals("Tie server is not deployed in your enterprise", file.getMessage());
        assertEquals("Tie server is not deployed in your enterprise", request.getMessage());
    }

    @Test
    void behindTheCheckAnEventOpensItsPendingRequestAndTheRequestsOfItsSystem() throws Exception {
        TestHost.execute("INSERT INTO SCOR_EVENTS (EVT_NAME, EVT_DISPLAY_KEY, EVT_OBJECT, HOST_NAME, AGENTGUID, DETECTEDUTC, EVT_FILE_SHA1)"
                + " VALUES ('EXECUTION_DENIED', 'execution_denied', 'C:\\apps\\t28sa-local.exe', 'T28SA-HOST', '" + AGENT
                + "', GETUTCDATE(), '" + SHA1_LOCAL + "')");
        // MAX takes the newest event of this agent, the one just inserted.
        String eventId = String.valueOf(TestHost.count("SELECT MAX(AutoID) FROM SCOR_EVENTS WHERE AGENTGUID = '" + AGENT + "'"));
        SelfApprovalActions action = BehindLicence.action("scor.action.selfApproval");

        Redirect similar = BehindLicence.run(() -> (Redirect) action.showSimilarPolicyDiscoveryRequestsForEvent(
                params("reqParamEventId", eventId), new MockHttpServletResponse()));
        Forward system = BehindLicence.run(() -> (Forward) action.executeShowSelfApprovalRequests(params("uid", eventId),
                new MockHttpServletResponse()));

        // The redirect opens the self-approval list on the binary's grouped request UID.
        assertTrue(similar.getUrl().contains("registeredTypeID=scor.rt.selfApproval.SCOR_SELF_APPROVAL&uid=" + group(SHA1_LOCAL) + "&"),
                similar.getUrl());
        assertEquals("/selfapproval/showSelfApprovalRequestsForSystem.jsp", system.getPath());
        // The system page leaves a request data source on the user, filtered to the event's agent.
        assertEquals(AGENT, ((SelfApprovalRequestDS) action.getUser().getAttribute("scorSelfApprovalRequestDataSource")).getAgentGUID());
    }

    @Test
    void behindTheCheckTheDashboardOpensThePendingRequestsOfItsBinary() throws Exception {
        SelfApprovalActions action = BehindLicence.action("scor.action.selfApproval");
        Redirect list = BehindLicence.run(() -> (Redirect) action.executeShowSelfApprovalEventsForDashboard(
                params("pdRequestBinarydrillDownKey", "t28sa-local.exe"), new MockHttpServletResponse()));
        // The drill-down leaves its data source on the user. Its page size is set before get reads
        // the rows.
        SelfApprovalDS ds = (SelfApprovalDS) action.getUser().getAttribute("scorSelfApprovalDataSource");
        try {
            ds.setNumRowsPerPage(20);
            List<SelfApprovalGroupedRequest> rows = BehindLicence.run(ds::get);

            assertTrue(list.getUrl().startsWith("SOLIDCORE_META/navigateToSelfApprovalPage.do?currentTab=selfApprovalrequestsTab&"));
            // Only the request for t28sa-local.exe matches the drill-down key.
            assertEquals(1, rows.size());
            assertEquals(SHA1_LOCAL, rows.get(0).getChecksum());
        } finally {
            // Clears the time filter and search string the drill-down left on the user's data
            // source, even when an assertion fails.
            ds.setTimeFilterStr(null);
            ds.setSearchString(null);
        }
    }
}

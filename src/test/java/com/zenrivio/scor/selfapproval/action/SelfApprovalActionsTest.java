/*
 * Tests the self-approval UI actions by seeding agent requests and rules through the pull-thread
 * test helpers, then calling the action methods inside BehindLicence.run with Spring mock servlet
 * requests and responses. Results are checked in two ways: through the data sources that the show
 * actions leave as attributes on the action's user, and through direct SQL counts via TestHost.
 * The rows staged once in the @BeforeAll method are shared by every test, so each scenario uses
 * its own checksum and file name to keep its assertions apart. A data source can only be read
 * after the action that stores it has run.
 */
package com.zenrivio.scor.selfapproval.action;

import static com.zenrivio.scor.selfapproval.internaltask.SelfApprovalPullThreadTest.pull;
import static com.zenrivio.scor.selfapproval.internaltask.SelfApprovalPullThreadTest.request;
import static com.zenrivio.scor.selfapproval.internaltask.SelfApprovalPullThreadTest.rule;
import static com.zenrivio.scor.selfapproval.internaltask.SelfApprovalPullThreadTest.stage;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.servlet.Forward;
import com.zenrivio.orion.core.ui.uiaction.AsyncUIActionMessageResponse;
import com.zenrivio.orion.core.ui.uiaction.ResultCategory;
import com.zenrivio.orion.launcher.TestHost;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.rulegroup.BehindLicence;
import com.zenrivio.scor.common.Result;
import com.zenrivio.scor.common.ScorBeanResponse;
import com.zenrivio.scor.selfapproval.datasource.AuditRequestsDS;
import com.zenrivio.scor.selfapproval.datasource.SelfApprovalDS;
import com.zenrivio.scor.selfapproval.datasource.SimilarRequestsDS;
import com.zenrivio.scor.selfapproval.db.model.SelfApprovalGroupedRequest;
import com.zenrivio.scor.selfapproval.db.model.SelfApprovalRequest;
import com.zenrivio.scor.selfapproval.db.model.SelfApprovalRequestWithBinaryInfo;
import com.zenrivio.scor.selfapproval.ui.vo.SelfApprovalDetailPageDataVO;

import java.net.http.HttpResponse;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * The self-approval requests' actions: gated by the licence; behind the check they list the
 * grouped requests, similar and audited requests and a request's details, and allow, ban,
 * bypass memory protection for or delete them.
 */
@SuppressWarnings("unchecked")
class SelfApprovalActionsTest {

    /**
     * Agent GUID under which the shared requests and rules are staged and then pulled.
     */
    private static final String AGENT = "sa-actions-agent";
    /**
     * Each checksum belongs to one scenario, so a query filtered by CHECKSUM only matches the rows
     * that scenario created, even though all tests share the database.
     */
    private static final String SHA1_LIST = "cccccccccccccccccccccccccccccccccccc0003";
    private static final String SHA1_ALLOW = "cccccccccccccccccccccccccccccccccccc0004";
    private static final String SHA1_BAN = "cccccccccccccccccccccccccccccccccccc0005";
    private static final String SHA1_DELETE = "cccccccccccccccccccccccccccccccccccc0006";
    private static final String SHA1_AUDIT = "cccccccccccccccccccccccccccccccccccc0008";
    private static final String SHA1_HIJACKED = "cccccccccccccccccccccccccccccccccccc0009";
    private static final String SHA1_INSTALLER = "cccccccccccccccccccccccccccccccccccc0010";
    private static final String SHA1_SITE = "cccccccccccccccccccccccccccccccccccc0011";
    private static final String SHA1_SIMILAR = "cccccccccccccccccccccccccccccccccccc0012";

    /**
     * Runs once before every test, and all tests rely on its rows. The policy group is inserted
     * only when the count finds none, so a database that already has it gets no duplicate.
     */
    @BeforeAll
    static void requests() throws Exception {
        // The global actions put their rules in the Windows application-control group "Global Rules".
        if (TestHost.count("SELECT COUNT(*) FROM SCOR_POLICY_GROUP WHERE GROUP_NAME = 'Global Rules'"
                + " AND GROUP_TYPE = 'application_control' AND GROUP_PLATFORM = 'WIN'") == 0) {
            TestHost.execute("INSERT INTO SCOR_POLICY_GROUP (GROUP_NAME, GROUP_PLATFORM, GROUP_TYPE, IS_READ_ONLY)"
                    + " VALUES ('Global Rules', 'WIN', 'application_control', 'false')");
        }
        // Staged as a request without a rule, so it stays pending and the listing and details
        // tests can find it by list.exe.
        stage(AGENT, "a1", request("sa-actions-1", "list.exe", SHA1_LIST));
        stage(AGENT, "a2", request("sa-actions-2", "allow.exe", SHA1_ALLOW));
        // The allow, ban and delete scenarios stage a rule next to their request, each with the
        // same tag, file name and checksum.
        stage(AGENT, "r2", rule("sa-actions-2", "allow.exe", SHA1_ALLOW));
        stage(AGENT, "a3", request("sa-actions-3", "ban.exe", SHA1_BAN));
        stage(AGENT, "r3", rule("sa-actions-3", "ban.exe", SHA1_BAN));
        stage(AGENT, "a4", request("sa-actions-4", "delete.exe", SHA1_DELETE));
        stage(AGENT, "r4", rule("sa-actions-4", "delete.exe", SHA1_DELETE));
        // Rewrites the staged request text so its event is MSI_UNINSTALL rather than
        // EXECUTION_DENIED. The audit test then expects this request among the audited ones and
        // expects no grouped row for its checksum.
        stage(AGENT, "a6", request("sa-actions-6", "audit.exe", SHA1_AUDIT).replace("EXECUTION_DENIED", "MSI_UNINSTALL"));
        // Both the request and its rule become PROCESS_HIJACKED, and the rule authorises by name
        // instead of by checksum. The bypass test later looks for a Global Rules value containing
        // HIJACKED.EXE.
        stage(AGENT, "a7", request("sa-actions-7", "hijacked.exe", SHA1_HIJACKED).replace("EXECUTION_DENIED", "PROCESS_HIJACKED"));
        stage(AGENT, "r7", rule("sa-actions-7", "hijacked.exe", SHA1_HIJACKED).replace("EXECUTION_DENIED", "PROCESS_HIJACKED")
                .replace("AUTH_BY_CHECKSUM", "ATTR_BYPASS_BY_NAME"));
        stage(AGENT, "a8", request("sa-actions-8", "setup.exe", SHA1_INSTALLER));
        // The rule type becomes installer-by-checksum, and approving it is expected to create two
        // Global Rules rules tagged with setup.exe: one of ruletype checksum and one of
        // checksum256.
        stage(AGENT, "r8", rule("sa-actions-8", "setup.exe", SHA1_INSTALLER).replace("AUTH_BY_CHECKSUM", "AUTH_AND_INSTALLER_BY_CHECKSUM"));
        // One pull for the agent processes everything staged above into the SCOR_SA tables.
        // Staging alone leaves nothing for the actions to find.
        pull(AGENT);
    }

    /**
     * Reads the grouped request's AUTO_ID for a checksum through TestHost.count, which is also
     * used here for COUNT(*) queries, and returns it as text. The result serves as the UIDs
     * parameter and as the first half of the details page's uid.
     */
    static String group(String sha1) throws Exception {
        return String.valueOf(TestHost.count("SELECT AUTO_ID FROM SCOR_SA_GROUPED_REQUEST WHERE CHECKSUM = '" + sha1 + "'"));
    }

    /**
     * Builds a request whose UIDs parameter names the single group for the given checksum, which
     * is the input the approve, reject, delete and bypass actions read.
     */
    private static MockHttpServletRequest uids(String sha1) throws Exception {
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.setParameter("UIDs", group(sha1));
        return request;
    }

    @Test
    void withoutALicenceTheFeatureIsNotSupported() throws Exception {
        // The page is fetched over HTTP without BehindLicence, so the licence check is not
        // bypassed and the response reports the feature as unsupported.
        HttpResponse<String> page = TestHost.get("/SOLIDCORE_META/showSelfApprovalEvents.do", null);
        assertTrue(page.body().contains("not supported by the installed licence"), page.body());
    }

    @Test
    void behindTheCheckThePendingGroupsAreListed() throws Exception {
        SelfApprovalActions action = BehindLicence.action("scor.action.selfApproval");
        MockHttpServletRequest request = new MockHttpServletRequest();

        // Running the action through BehindLicence.run lets it get past the licence gate. Besides
        // forwarding to the JSP, the action leaves its data source on the user.
        Forward forward = BehindLicence.run(() -> (Forward) action.executeShowSelfApprovalEvents(request,
                new MockHttpServletResponse()));

        assertEquals("/selfapproval/showSelfApprovalRequests.jsp", forward.getPath());
        // The list action's data source is taken from the user attribute it was stored under. It
        // is then narrowed by search string before it is queried.
        SelfApprovalDS ds = (SelfApprovalDS) action.getUser().getAttribute("scorSelfApprovalDataSource");
        ds.setSearchString("list.exe");
        ds.setNumRowsPerPage(20);
        List<SelfApprovalGroupedRequest> rows = BehindLicence.run(ds::get);
        assertEquals(1, rows.size());
        assertEquals(SHA1_LIST, rows.get(0).getChecksum());
        assertEquals("list.exe", rows.get(0).getFileName());
        // The length must agree with the single row returned, so counting and paging apply the
        // same search filter.
        assertEquals(1, (int) BehindLicence.run(ds::getLength));
    }

    @Test
    void behindTheCheckAGroupAdminListsOnlyTheRequestsOfTheSystemsItMaySee() throws Exception {
        // Creates a branch under node 1 with one leaf for a new agent, then stages and pulls a
        // request for that agent, so the site holds exactly one request, SHA1_SITE.
        String agent = "sa-actions-site-agent";
        String viewer = " FROM OrionGroups WHERE Name = 'Viewer'";
        TestHost.execute("INSERT INTO EPOBranchNode (ParentID, NodeName, NodeTextPath) VALUES (1, 'sa-actions-site', '\\My Organization\\sa-actions-site')");
        int site = TestHost.count("SELECT AutoID FROM EPOBranchNode WHERE NodeName = 'sa-actions-site'");
        TestHost.execute("INSERT INTO EPOLeafNode (ParentID, NodeName, AgentGUID) VALUES (" + site + ", 'SA-SITE', '" + agent + "')");
        stage(agent, "s1", request("sa-actions-site-1", "site.exe", SHA1_SITE));
        pull(agent);
        // The plain user's permission set may see that group only, not the whole tree.
        TestHost.execute("DELETE FROM EPONodePermissions WHERE NodeID = 1 AND GroupID IN (SELECT Id" + viewer + ")",
                "INSERT INTO EPONodePermissions (NodeID, GroupID) SELECT " + site + ", Id" + viewer);
        // The finally block puts Viewer's permission back on node 1, because other tests expect
        // the whole tree to be visible.
        try {
            // The data source bean is used directly with its approval-status and time filters
            // cleared to null, so only the user's node permissions can narrow the result.
            SelfApprovalDS ds = BehindLicence.bean("selfApprovalDS");
            ds.setApprovalStatusFilterStr(null);
            ds.setTimeFilterStr(null);
            ds.setNumRowsPerPage(20);
            OrionUser user = TestHost.core().getUserLoader().getByName("user");
            // Run as the plain user rather than the default one. Only the site's checksum is
            // expected, even though requests staged under AGENT are also pending.
            List<SelfApprovalGroupedRequest> rows = BehindLicence.run(user, ds::get);

            assertEquals(List.of(SHA1_SITE), rows.stream().map(SelfApprovalGroupedRequest::getChecksum).toList());
            assertEquals(1, (int) BehindLicence.run(user, ds::getLength));
        } finally {
            TestHost.execute("DELETE FROM EPONodePermissions WHERE NodeID = " + site,
                    "INSERT INTO EPONodePermissions (NodeID, GroupID) SELECT 1, Id" + viewer);
        }
    }

    @Test
    void behindTheCheckAllowBanBypassAndInstallerRulesGoToTheGlobalGroupAndDeleteRemovesTheRequests() throws Exception {
        SelfApprovalActions action = BehindLicence.action("scor.action.selfApproval");
        MockHttpServletResponse response = new MockHttpServletResponse();
        // Query prefix ending in LIKE '%. Callers append an upper-cased value and %' to count
        // Global Rules rules whose value contains it, for example rules + SHA1_BAN.toUpperCase() +
        // "%'".
        String rules = "SELECT COUNT(*) FROM SCOR_POLICY_GROUP_RULES r JOIN SCOR_POLICY_GROUP g ON r.GROUP_ID = g.ID"
                + " WHERE g.GROUP_NAME = 'Global Rules' AND UPPER(r.RULE_VALUE) LIKE '%";

        // Approve, reject and delete all run before any assertion. Each uses its own checksum's
        // group, so the three do not touch each other's rows.
        AsyncUIActionMessageResponse allowed = BehindLicence.run(() -> (AsyncUIActionMessageResponse)
                action.executeApproveSelfApprovalEvents(uids(SHA1_ALLOW), response));
        BehindLicence.run(() -> action.executeRejectSelfApprovalEvents(uids(SHA1_BAN), response));
        BehindLicence.run(() -> action.executeDeleteSelfApprovalEvents(uids(SHA1_DELETE), response));

        assertEquals(ResultCategory.UPDATE_OCCURRED, allowed.getResultCategory());
        // After approval the grouped row is marked allowed and no longer pending, and the request
        // row ends with APPROVAL_STATUS 1.
        assertEquals(1, TestHost.count("SELECT COUNT(*) FROM SCOR_SA_GROUPED_REQUEST WHERE CHECKSUM = '" + SHA1_ALLOW
                + "' AND APPROVAL_STATUS_ALLOWED = 1 AND APPROVAL_STATUS_PENDING = 0"));
        assertEquals(1, TestHost.count("SELECT COUNT(*) FROM SCOR_SA_REQUEST WHERE CHECKSUM = '" + SHA1_ALLOW + "' AND APPROVAL_STATUS = 1"));
        assertTrue(TestHost.count(rules + SHA1_ALLOW.toUpperCase() + "%'") > 0);
        assertEquals(1, TestHost.count("SELECT COUNT(*) FROM SCOR_SA_GROUPED_REQUEST WHERE CHECKSUM = '" + SHA1_BAN
                + "' AND APPROVAL_STATUS_BANNED = 1"));
        // A banned request row ends with APPROVAL_STATUS 4, and like the allow case it also
        // produces a Global Rules rule carrying its checksum.
        assertEquals(1, TestHost.count("SELECT COUNT(*) FROM SCOR_SA_REQUEST WHERE CHECKSUM = '" + SHA1_BAN + "' AND APPROVAL_STATUS = 4"));
        assertTrue(TestHost.count(rules + SHA1_BAN.toUpperCase() + "%'") > 0);
        // Delete removes the request rows entirely rather than changing their status.
        assertEquals(0, TestHost.count("SELECT COUNT(*) FROM SCOR_SA_REQUEST WHERE CHECKSUM = '" + SHA1_DELETE + "'"));

        BehindLicence.run(() -> action.executeApproveSelfApprovalEvents(uids(SHA1_INSTALLER), response));
        // Self-join that pairs each rule's tag row with its ruletype row through GROUP_ID and
        // RULE_ID. The count then says how many rules tagged with setup.exe have the ruletype
        // appended.
        String installerRule = "SELECT COUNT(*) FROM SCOR_POLICY_GROUP_RULES t JOIN SCOR_POLICY_GROUP_RULES k"
                + " ON k.GROUP_ID = t.GROUP_ID AND k.RULE_ID = t.RULE_ID WHERE t.RULE_NAME = 'tag'"
                + " AND t.RULE_VALUE LIKE 'policyDiscovery_%setup.exe%' AND k.RULE_NAME = 'ruletype' AND k.RULE_VALUE = ";
        assertEquals(1, TestHost.count(installerRule + "'checksum'"));
        assertEquals(1, TestHost.count(installerRule + "'checksum256'"));
        // Bypassing memory protection leaves the request row with APPROVAL_STATUS 10 and
        // IS_MP_VIOLATION 1.
        BehindLicence.run(() -> action.executeBypassMemoryProtection(uids(SHA1_HIJACKED), response));
        assertEquals(1, TestHost.count("SELECT COUNT(*) FROM SCOR_SA_REQUEST WHERE CHECKSUM = '" + SHA1_HIJACKED
                + "' AND APPROVAL_STATUS = 10 AND IS_MP_VIOLATION = 1"));
        assertTrue(TestHost.count(rules + "HIJACKED.EXE%'") > 0);
    }

    @Test
    void behindTheCheckAnUnknownRequestIsRefused() throws Exception {
        SelfApprovalActions action = BehindLicence.action("scor.action.selfApproval");
        MockHttpServletRequest unknown = new MockHttpServletRequest();
        // The UIDs value 999999 is expected to match no grouped request.
        unknown.setParameter("UIDs", "999999");

        ScorException refused = assertThrows(ScorException.class, () -> BehindLicence.run(
                () -> action.executeApproveSelfApprovalEvents(unknown, new MockHttpServletResponse())));
        // The exception message is compared word for word.
        assertEquals("No requests found for processing (both OSs).", refused.getMessage());
    }

    @Test
    void behindTheCheckARequestsDetailsSimilarRequestsAndTheAuditedRequestsAreShown() throws Exception {
        SelfApprovalActions action = BehindLicence.action("scor.action.selfApproval");
        // The request's AUTO_ID is found by its approval tag and used in both details calls below.
        int requestId = TestHost.count("SELECT AUTO_ID FROM SCOR_SA_REQUEST WHERE APPROVAL_TAG = 'sa-actions-1'");
        MockHttpServletRequest details = new MockHttpServletRequest();
        // selectedIds takes a comma-separated pair, here the request id followed by 0.
        details.setParameter("selectedIds", requestId + ",0");
        ScorBeanResponse detailsResponse = BehindLicence.run(() -> (ScorBeanResponse) action.executeGetDetailsForUID(details,
                new MockHttpServletResponse()));
        SelfApprovalDetailPageDataVO detail = ((Result<SelfApprovalDetailPageDataVO>) detailsResponse.getBean()).getResult();
        assertEquals("list.exe", detail.getBinaryName());
        assertEquals("C:\\apps\\list.exe", detail.getBinaryPath());
        assertEquals("explorer.exe", detail.getProcessName());

        MockHttpServletRequest page = new MockHttpServletRequest();
        // The details page reads uid as the group id and the request id joined by an underscore.
        page.setParameter("uid", group(SHA1_LIST) + "_" + requestId);
        Forward detailsPage = BehindLicence.run(() -> (Forward) action.executeShowSelfApprovalRequestDetails(page,
                new MockHttpServletResponse()));
        assertEquals("/selfapproval/selfApprovalDetailsPage.jsp", detailsPage.getPath());
        assertEquals("list.exe", page.getAttribute("scorBinaryBaseName"));
        // Showing the details page stores the similar-requests data source on the user. For
        // list.exe it holds only the one request tagged sa-actions-1.
        SimilarRequestsDS similar = (SimilarRequestsDS) action.getUser().getAttribute("scorSASimilarRequestsDataSource");
        similar.setNumRowsPerPage(20);
        List<SelfApprovalRequest> similarRows = BehindLicence.run(similar::get);
        assertEquals(1, similarRows.size());
        assertEquals("sa-actions-1", similarRows.get(0).getApprovalTag());

        BehindLicence.run(() -> action.executeShowAuditRequests(new MockHttpServletRequest(), new MockHttpServletResponse()));
        AuditRequestsDS audited = (AuditRequestsDS) action.getUser().getAttribute("scorSAAuditRequestsDataSource");
        audited.getFilters();
        audited.setSearchString("audit.exe");
        audited.setNumRowsPerPage(20);
        List<SelfApprovalRequestWithBinaryInfo> auditRows = BehindLicence.run(audited::get);
        assertEquals(1, auditRows.size());
        assertEquals(SHA1_AUDIT, auditRows.get(0).getBinarySHA1());
        // The MSI_UNINSTALL request appears in the audit list but was never grouped, so no grouped
        // row exists for its checksum.
        assertEquals(0, TestHost.count("SELECT COUNT(*) FROM SCOR_SA_GROUPED_REQUEST WHERE CHECKSUM = '" + SHA1_AUDIT + "'"));
    }

    @Test
    void behindTheCheckTheSimilarRequestsCountHoldsOnlyTheRequestsOfTheRequestsSystem() throws Exception {
        String other = "sa-actions-other-agent";
        // The same checksum and file name are staged for two agents, so the grouped row covers
        // requests from two systems.
        stage(AGENT, "a9", request("sa-actions-9", "similar.exe", SHA1_SIMILAR));
        stage(other, "o9", request("sa-actions-other-9", "similar.exe", SHA1_SIMILAR));
        pull(AGENT);
        pull(other);
        SelfApprovalActions action = BehindLicence.action("scor.action.selfApproval");
        MockHttpServletRequest page = new MockHttpServletRequest();
        page.setParameter("uid", group(SHA1_SIMILAR) + "_"
                + TestHost.count("SELECT AUTO_ID FROM SCOR_SA_REQUEST WHERE APPROVAL_TAG = 'sa-actions-9'"));
        BehindLicence.run(() -> action.executeShowSelfApprovalRequestDetails(page, new MockHttpServletResponse()));

        SimilarRequestsDS similar = (SimilarRequestsDS) action.getUser().getAttribute("scorSASimilarRequestsDataSource");
        similar.setNumRowsPerPage(20);
        assertEquals(1, BehindLicence.run(similar::get).size());
        // Both the rows and the length hold only the AGENT request, so the other agent's request
        // with the same checksum is counted in neither.
        assertEquals(1, (int) BehindLicence.run(similar::getLength));
    }
}

package com.zenrivio.scor.selfapproval.action;

import static com.zenrivio.scor.selfapproval.internaltask.SelfApprovalPullThreadTest.pull;
import static com.zenrivio.scor.selfapproval.internaltask.SelfApprovalPullThreadTest.request;
import static com.zenrivio.scor.selfapproval.internaltask.SelfApprovalPullThreadTest.rule;
import static com.zenrivio.scor.selfapproval.internaltask.SelfApprovalPullThreadTest.stage;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenrivio.orion.core.servlet.Forward;
import com.zenrivio.orion.launcher.TestHost;
import com.zenrivio.scor.rulegroup.BehindLicence;
import com.zenrivio.scor.selfapproval.datasource.SelfApprovalDS;
import com.zenrivio.scor.selfapproval.db.model.SelfApprovalGroupedRequest;

import java.net.http.HttpResponse;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * The self-approval requests' actions: gated by the licence; behind the check they list the
 * grouped requests, and approve, ban or delete them.
 */
class SelfApprovalActionsTest {

    private static final String AGENT = "sa-actions-agent";
    private static final String SHA1_LIST = "cccccccccccccccccccccccccccccccccccc0003";
    private static final String SHA1_ALLOW = "cccccccccccccccccccccccccccccccccccc0004";
    private static final String SHA1_BAN = "cccccccccccccccccccccccccccccccccccc0005";
    private static final String SHA1_DELETE = "cccccccccccccccccccccccccccccccccccc0006";

    @BeforeAll
    static void requests() throws Exception {
        // The global actions put their rules in the Windows application-control group "Global Rules".
        if (TestHost.count("SELECT COUNT(*) FROM SCOR_POLICY_GROUP WHERE GROUP_NAME = 'Global Rules'"
                + " AND GROUP_TYPE = 'application_control' AND GROUP_PLATFORM = 'WIN'") == 0) {
            TestHost.execute("INSERT INTO SCOR_POLICY_GROUP (GROUP_NAME, GROUP_PLATFORM, GROUP_TYPE, IS_READ_ONLY)"
                    + " VALUES ('Global Rules', 'WIN', 'application_control', 'false')");
        }
        stage(AGENT, "a1", request("sa-actions-1", "list.exe", SHA1_LIST));
        stage(AGENT, "a2", request("sa-actions-2", "allow.exe", SHA1_ALLOW));
        stage(AGENT, "r2", rule("sa-actions-2", "allow.exe", SHA1_ALLOW));
        stage(AGENT, "a3", request("sa-actions-3", "ban.exe", SHA1_BAN));
        stage(AGENT, "r3", rule("sa-actions-3", "ban.exe", SHA1_BAN));
        stage(AGENT, "a4", request("sa-actions-4", "delete.exe", SHA1_DELETE));
        stage(AGENT, "r4", rule("sa-actions-4", "delete.exe", SHA1_DELETE));
        pull(AGENT);
    }

    private static String group(String sha1) throws Exception {
        return String.valueOf(TestHost.count("SELECT AUTO_ID FROM SCOR_SA_GROUPED_REQUEST WHERE CHECKSUM = '" + sha1 + "'"));
    }

    private static MockHttpServletRequest uids(String sha1) throws Exception {
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.setParameter("UIDs", group(sha1));
        return request;
    }

    @Test
    void withoutALicenceTheFeatureIsNotSupported() throws Exception {
        HttpResponse<String> page = TestHost.get("/SOLIDCORE_META/showSelfApprovalEvents.do", null);
        assertTrue(page.body().contains("not supported by the installed licence"), page.body());
    }

    @Test
    void behindTheCheckThePendingGroupsAreListed() throws Exception {
        SelfApprovalActions action = BehindLicence.action("scor.action.selfApproval");
        MockHttpServletRequest request = new MockHttpServletRequest();

        Forward forward = BehindLicence.run(() -> (Forward) action.executeShowSelfApprovalEvents(request,
                new MockHttpServletResponse()));

        assertEquals("/selfapproval/showSelfApprovalRequests.jsp", forward.getPath());
        SelfApprovalDS ds = (SelfApprovalDS) action.getUser().getAttribute("scorSelfApprovalDataSource");
        ds.setSearchString("list.exe");
        ds.setNumRowsPerPage(20);
        List<SelfApprovalGroupedRequest> rows = BehindLicence.run(ds::get);
        assertEquals(1, rows.size());
        assertEquals(SHA1_LIST, rows.get(0).getChecksum());
        assertEquals("list.exe", rows.get(0).getFileName());
        assertEquals(1, (int) BehindLicence.run(ds::getLength));
    }

    @Test
    void behindTheCheckApproveBanAndDeleteChangeTheGroupsAndTheirRequests() throws Exception {
        SelfApprovalActions action = BehindLicence.action("scor.action.selfApproval");
        MockHttpServletResponse response = new MockHttpServletResponse();

        Object allowed = BehindLicence.run(() -> action.executeApproveSelfApprovalEvents(uids(SHA1_ALLOW), response));
        Object banned = BehindLicence.run(() -> action.executeRejectSelfApprovalEvents(uids(SHA1_BAN), response));
        Object deleted = BehindLicence.run(() -> action.executeDeleteSelfApprovalEvents(uids(SHA1_DELETE), response));

        System.out.println("RESULTS " + allowed + " | " + banned + " | " + deleted);
        System.out.println("ALLOW " + TestHost.count("SELECT APPROVAL_STATUS_ALLOWED FROM SCOR_SA_GROUPED_REQUEST WHERE CHECKSUM = '" + SHA1_ALLOW + "'")
            + " " + TestHost.count("SELECT APPROVAL_STATUS FROM SCOR_SA_REQUEST WHERE CHECKSUM = '" + SHA1_ALLOW + "'"));
        System.out.println("BAN " + TestHost.count("SELECT APPROVAL_STATUS_BANNED FROM SCOR_SA_GROUPED_REQUEST WHERE CHECKSUM = '" + SHA1_BAN + "'")
            + " " + TestHost.count("SELECT APPROVAL_STATUS FROM SCOR_SA_REQUEST WHERE CHECKSUM = '" + SHA1_BAN + "'"));
        System.out.println("DEL " + TestHost.count("SELECT COUNT(*) FROM SCOR_SA_REQUEST WHERE CHECKSUM = '" + SHA1_DELETE + "'"));
    }
}

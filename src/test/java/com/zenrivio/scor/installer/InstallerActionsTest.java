/*
 * Exercises the installer endpoints in two ways: plain GETs through TestHost, which run without
 * the licence, and calls on the installer action bean inside BehindLicence.run with mock requests
 * and responses. Installers are added through the add helper and found again by their 40-character
 * checksum. Each test uses its own checksums, so tests do not share installer rows. Outcomes are
 * checked both in the JSON or text answers and in the SCOR_APPLICATIONS and rule-group tables.
 */
package com.zenrivio.scor.installer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenrivio.orion.core.servlet.Forward;
import com.zenrivio.orion.launcher.TestHost;
import com.zenrivio.scor.common.ScorBeanResponse;
import com.zenrivio.scor.installer.action.InstallerActions;
import com.zenrivio.scor.installer.datasource.InstallerDS;
import com.zenrivio.scor.rulegroup.BehindLicence;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * Installers: adding, renaming, checking their use, removing, and adding them to a rule group. The
 * list and adding to a rule group are licensed and answer without the licence with the
 * feature-not-supported page and a refusal.
 */
class InstallerActionsTest {

    /**
     * Sends the installer as URL-encoded JSON in the app parameter, with version 1.0 and vendor
     * Inst Vendor fixed, and returns the trimmed answer body, for example
     * {"returnCode":{"code":0}} on success.
     */
    private static String add(String name, String checksum) throws Exception {
        String json = "{\"appName\":\"" + name + "\",\"version\":\"1.0\",\"vendor\":\"Inst Vendor\",\"checksum\":\"" + checksum + "\"}";
        return TestHost.get("/SOLIDCORE_META/addApplication.do?app=" + URLEncoder.encode(json, StandardCharsets.UTF_8), null)
                .body().trim();
    }

    /**
     * Reads the installer's ID by checksum through TestHost.count, which here returns the value of
     * a single-column query rather than a row count.
     */
    private static int id(String checksum) throws Exception {
        return TestHost.count("SELECT ID FROM SCOR_APPLICATIONS WHERE CHECKSUM = '" + checksum + "'");
    }

    @Test
    void addsRenamesChecksAndRemovesInstallers() throws Exception {
        String one = "1111111111111111111111111111111111111ab1";
        String two = "2222222222222222222222222222222222222ab2";
        assertEquals("{\"returnCode\":{\"code\":0}}", add("inst-one", one));
        assertEquals("{\"returnCode\":{\"code\":0}}", add("inst-two", two));
        // A second add with an existing checksum, even under another name, answers code 804 and
        // leaves exactly one row for that checksum.
        assertTrue(add("inst-one-again", one).contains("\"code\":804"));
        assertEquals(1, TestHost.count("SELECT COUNT(*) FROM SCOR_APPLICATIONS WHERE CHECKSUM = '" + one + "'"));

        // A new PROD_NAME answers UPDATE_OCCURRED; an empty one answers NO_CHANGE and keeps the
        // earlier rename, which the count that follows confirms.
        assertTrue(TestHost.get("/SOLIDCORE_META/updateApplication.do?UIDs=" + id(two) + "&PROD_NAME=inst-renamed", null).body()
                .contains("UPDATE_OCCURRED"));
        assertTrue(TestHost.get("/SOLIDCORE_META/updateApplication.do?UIDs=" + id(two) + "&PROD_NAME=", null).body()
                .contains("NO_CHANGE"));
        assertEquals(1, TestHost.count("SELECT COUNT(*) FROM SCOR_APPLICATIONS WHERE APP_NAME = 'inst-renamed'"));

        // An installer used by no policy or rule group gets empty name lists; removing it then
        // answers DELETE_OCCURRED and deletes its row.
        assertEquals("{\"result\":{\"policyNames\":[],\"ruleGroupNames\":[]},\"returnCode\":{\"code\":0}}",
                TestHost.get("/SOLIDCORE_META/checkInstallerAssignments.do?UIDs=" + id(one), null).body().trim());
        assertTrue(TestHost.get("/SOLIDCORE_META/removeApp.do?UIDs=" + id(one), null).body().contains("DELETE_OCCURRED"));
        assertEquals(0, TestHost.count("SELECT COUNT(*) FROM SCOR_APPLICATIONS WHERE CHECKSUM = '" + one + "'"));
    }

    @Test
    void addsInstallersToARuleGroupFromBehindTheLicenceAndKeepsThemWhileUsed() throws Exception {
        // Without the licence, the list page answers with a not-supported page, and adding to a
        // rule group is refused with 403 even when parameters are given.
        assertTrue(TestHost.get("/SOLIDCORE_META/showInstallers.do", null).body().contains("not supported"));
        assertEquals(403, TestHost.get("/SOLIDCORE_META/addInstallerToRuleGroup.do?UIDs=1&userGroupSelect=x", null).statusCode());

        String used = "3333333333333333333333333333333333333ab3";
        add("inst-used", used);
        // The rule group is inserted directly, so the action has a Windows application-control
        // group, named by userGroupSelect, to add the installer to.
        TestHost.execute("INSERT INTO SCOR_POLICY_GROUP (GROUP_NAME, GROUP_PLATFORM, GROUP_TYPE, IS_READ_ONLY)"
                + " VALUES ('inst-group', 'WIN', 'application_control', 'false')");
        InstallerActions action = BehindLicence.action("scor.action.installer");
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.setParameter("UIDs", "" + id(used));
        request.setParameter("userGroupSelect", "inst-group");
        // UIDs carries the installer's ID; run behind the licence, the action writes one rule
        // whose value is the installer's checksum.
        BehindLicence.run(() -> action.executeAddToRuleGroup(request, new MockHttpServletResponse()));

        assertEquals(1, TestHost.count("SELECT COUNT(*) FROM SCOR_POLICY_GROUP_RULES r JOIN SCOR_POLICY_GROUP g ON g.ID = r.GROUP_ID"
                + " WHERE g.GROUP_NAME = 'inst-group' AND r.RULE_VALUE = '" + used + "'"));
        assertTrue(TestHost.get("/SOLIDCORE_META/checkInstallerAssignments.do?UIDs=" + id(used), null).body()
                .contains("\"ruleGroupNames\":[\"inst-group\"]"));
        // While the group uses the installer, the assignment check names the group, and removal
        // answers ERROR and keeps the row.
        assertTrue(TestHost.get("/SOLIDCORE_META/removeApp.do?UIDs=" + id(used), null).body().contains("ERROR"));
        assertEquals(1, TestHost.count("SELECT COUNT(*) FROM SCOR_APPLICATIONS WHERE CHECKSUM = '" + used + "'"));
    }

    @Test
    void theRuleGroupEditorsPickerListsInstallersAndLoadsTheSelectedOnes() throws Exception {
        String picked = "4444444444444444444444444444444444444ab4";
        add("inst-picked", picked);
        InstallerActions action = BehindLicence.action("scor.action.installer");
        // The search dialog forwards to its JSP and stores its data source as an attribute of the
        // admin user; that data source is then read back and queried to confirm the new installer
        // is listed.
        Forward dialog = BehindLicence.run(() -> (Forward) action.executeShowInstallerSearchDialog(new MockHttpServletRequest(),
                new MockHttpServletResponse()));
        assertEquals("/awl/searchApps.jsp", dialog.getPath());
        InstallerDS listed = (InstallerDS) BehindLicence.admin().getAttribute("scor-appdialogDataSource");
        String names = BehindLicence.run(listed::get).toString();
        assertTrue(names.contains("inst-picked"), names);

        MockHttpServletRequest request = new MockHttpServletRequest();
        // APP_ID mixes an ID carrying its _ckbox suffix with an entry that is no ID; only the real
        // installer comes back, tagged with APP_TAG.
        request.setParameter("APP_ID", id(picked) + "_ckbox,not-an-id");
        request.setParameter("APP_TAG", "inst-tag");
        MockHttpServletResponse answer = new MockHttpServletResponse();
        ((ScorBeanResponse) BehindLicence.run(() -> action.executeLoadSelectedInstallers(request, answer))).respond(request, answer);
        // The action returns a ScorBeanResponse, which has to respond into the mock response
        // before that response's content can be read.
        String loaded = answer.getContentAsString();
        // The substring runs from the first colon to ,"returnCode", keeping only the value of the
        // answer's first property; the expected unit has ruleId 0 and makeBy checksum.
        assertEquals("{\"installerUnits\":[{\"appName\":\"inst-picked\",\"version\":\"1.0\",\"checksum\":\"" + picked
                + "\",\"makeBy\":\"checksum\",\"vendor\":\"Inst Vendor\",\"tag\":\"inst-tag\",\"ruleId\":0}]}",
                loaded.substring(loaded.indexOf(':') + 1, loaded.indexOf(",\"returnCode\"")));
    }
}

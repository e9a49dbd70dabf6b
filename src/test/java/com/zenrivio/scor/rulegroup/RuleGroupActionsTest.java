/*
 * Drives the rule group action bean's methods as the administrator, each call in a connection of
 * its own that is committed when it returns. Requests are mock servlet requests built from
 * name/value pairs. Answers are read as a Forward path plus request attributes, as a Result inside
 * a bean response, or as text written to the mock response. Tests check their outcome by counting
 * rows in the group, rule, owner and policy setting tables. Group names carry a per-test prefix,
 * so each test finds its own rows by name. Only the first test calls the licensed pages over HTTP,
 * where they are refused.
 */
package com.zenrivio.scor.rulegroup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;
import com.zenrivio.epo.policy.model.PolicyObject;
import com.zenrivio.orion.core.servlet.Forward;
import com.zenrivio.orion.launcher.TestHost;
import com.zenrivio.scor.common.Result;
import com.zenrivio.scor.common.ScorBeanResponse;
import com.zenrivio.scor.common.ScorTextResponse;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.policy.action.PolicyCommonActionsTest;
import com.zenrivio.scor.rulegroup.action.RuleGroupAction;
import com.zenrivio.scor.rulegroup.datasource.RuleGroupDS;
import com.zenrivio.scor.rulegroup.db.model.RuleGroup;
import com.zenrivio.scor.rulegroup.manager.RuleGroupImportExportManager;
import com.zenrivio.scor.rulegroup.util.RuleGroupXmlParser;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.w3c.dom.Document;
import org.xml.sax.SAXParseException;

/**
 * Rule groups: listing, adding, renaming, duplicating, updating, deleting, checking their use,
 * exporting and importing. Every action is licensed: from the running program it answers with the
 * feature-not-supported page, and its job is run from behind the check as the action bean.
 */
class RuleGroupActionsTest {

    /**
     * Matches the signature of the action methods, so each test passes one as a method reference
     * such as RuleGroupAction::executeAddPolicyGroup.
     */
    private interface ActionCall {
        Object call(RuleGroupAction action, MockHttpServletRequest request, MockHttpServletResponse response) throws Exception;
    }

    /** Runs the action method as the administrator with the parameters (name, value, ...). */
    private static Object run(ActionCall call, MockHttpServletResponse response, String... parameters) throws Exception {
        // Builds the request from the pairs; the response is passed in so callers that need the
        // written body, such as export, can read it afterwards.
        return run(call, request(parameters), response);
    }

    /**
     * A new action bean is fetched for each call, with the administrator and English locale set,
     * and is run through BehindLicence so its database work is committed before the test queries
     * the tables.
     */
    private static Object run(ActionCall call, MockHttpServletRequest request, MockHttpServletResponse response) throws Exception {
        RuleGroupAction action = BehindLicence.action("scor.action.ruleGroup");
        return BehindLicence.run(() -> call.call(action, request, response));
    }

    /**
     * Parameters come in name/value pairs. A trailing name without a value is dropped because the
     * loop needs i + 1 in range. For example, ("a", "1", "b") sets only a=1.
     */
    private static MockHttpServletRequest request(String... parameters) {
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.addHeader("User-Agent", "Mozilla/5.0");
        for (int i = 0; i + 1 < parameters.length; i += 2) {
            request.setParameter(parameters[i], parameters[i + 1]);
        }
        return request;
    }

    /** The forward's path, the request keeping the attributes the page reads. */
    private static String forward(ActionCall call, MockHttpServletRequest request) throws Exception {
        // The same request is passed in and returned to the caller, so the test can read the
        // attributes the action set for the page after taking the forward's path.
        return ((Forward) run(call, request, new MockHttpServletResponse())).getPath();
    }

    private static Result<?> result(ActionCall call, String... parameters) throws Exception {
        // Assumes the action answered with a bean response wrapping a Result; any other answer
        // fails the cast.
        return (Result<?>) ((ScorBeanResponse) run(call, new MockHttpServletResponse(), parameters)).getBean();
    }

    private static int id(String name) throws Exception {
        // Reads the group's ID through TestHost.count as a single number. Names are unique in
        // these tests, which the groups() assertions check.
        return TestHost.count("SELECT ID FROM SCOR_POLICY_GROUP WHERE GROUP_NAME = '" + name + "'");
    }

    private static int groups(String name) throws Exception {
        return TestHost.count("SELECT COUNT(*) FROM SCOR_POLICY_GROUP WHERE GROUP_NAME = '" + name + "'");
    }

    private static void add(String name) throws Exception {
        Result<?> added = result(RuleGroupAction::executeAddPolicyGroup, "groupName", name, "groupType", "change_control",
                "groupPlatform", "WIN");
        // A code of 0 means success. The Result's message is shown if it is not 0.
        assertEquals(0, added.getReturnCode().getCode(), added.getMsg());
    }

    @Test
    void licensedActionsAnswerWithTheFeatureNotSupportedPage() throws Exception {
        // Called through the host instead of behind the licence check, the list page shows the
        // not-supported text.
        assertTrue(TestHost.get("/SOLIDCORE_META/showPolicyGroups.do", null).body().contains("not supported"));
        // The add call answers with code 6 in its JSON, and the assertion after this shows that no
        // group was stored.
        assertTrue(TestHost.get("/SOLIDCORE_META/addPolicyGroup.do?groupName=rga-refused&groupType=change_control&groupPlatform=WIN",
                null).body().contains("\"code\":6"));
        assertEquals(0, groups("rga-refused"));
    }

    @Test
    void addsListsRenamesDuplicatesUpdatesAndDeletesRuleGroups() throws Exception {
        add("rga-one");
        add("rga-two");
        // Adding a name that already exists answers with code 101 instead of throwing, and the row
        // count shows that no second group was made.
        assertEquals(101, result(RuleGroupAction::executeAddPolicyGroup, "groupName", "rga-one", "groupType",
                "change_control", "groupPlatform", "WIN").getReturnCode().getCode());
        assertEquals(1, groups("rga-one"));

        // Names passed in groupNameJSON are left out of the list, so rga-two, which exists, must
        // be absent while rga-one is shown.
        String list = new Gson().toJson(result(RuleGroupAction::executeGetPolicyGroupsList, "groupType", "change_control",
                "groupPlatform", "WIN", "groupNameJSON", "[\"rga-two\"]").getResult());
        assertTrue(list.contains("rga-one") && !list.contains("rga-two"), list);

        result(RuleGroupAction::executeRenamePolicyGroup, "groupID", "" + id("rga-one"), "groupName", "rga-renamed");
        assertEquals(0, groups("rga-one"));
        assertEquals(1, groups("rga-renamed"));
        // Renaming onto a taken name throws instead of answering, but carries the same code 101 as
        // the duplicate add.
        ScorException taken = assertThrows(ScorException.class, () -> result(RuleGroupAction::executeRenamePolicyGroup,
                "groupID", "" + id("rga-renamed"), "groupName", "rga-two"));
        assertEquals(101, taken.getRetCode().getCode());

        // The backslashes pass through three layers. In Java, "C:\\\\rga" is the JSON text
        // C:\\rga, which decodes to C:\rga. The SQL literal 'C:\\rga\\setup.exe' in Java source is
        // sent as 'C:\rga\setup.exe'.
        String rules = "{\"id\":" + id("rga-two") + ",\"groupName\":\"rga-two\",\"platform\":\"WIN\",\"type\":\"change_control\","
                + "\"readOnly\":\"false\",\"wpFiles\":[],\"wpRegs\":[],\"rpFiles\":[],\"trustedGroups\":[],\"trustedUsers\":[],"
                + "\"updaters\":[{\"typeValue\":\"none\",\"updaterBy\":\"Name\","
                + "\"updaterValue\":\"C:\\\\rga\\\\setup.exe\"}]}";
        assertEquals(0, result(RuleGroupAction::executeUpdatePolicyGroupRules, "groupData", rules, "groupType",
                "change_control").getReturnCode().getCode());
        assertTrue(TestHost.count("SELECT COUNT(*) FROM SCOR_POLICY_GROUP_RULES WHERE GROUP_ID = " + id("rga-two")
                + " AND RULE_VALUE = 'C:\\rga\\setup.exe'") > 0);

        // Duplicating copies the rules too: both groups must end up with the same number of rule
        // rows.
        result(RuleGroupAction::executeDuplicatePolicyGroup, "groupID", "" + id("rga-two"), "groupName", "rga-copy");
        assertEquals(TestHost.count("SELECT COUNT(*) FROM SCOR_POLICY_GROUP_RULES WHERE GROUP_ID = " + id("rga-two")),
                TestHost.count("SELECT COUNT(*) FROM SCOR_POLICY_GROUP_RULES WHERE GROUP_ID = " + id("rga-copy")));

        // A group no policy uses gives an empty policyNames list.
        assertEquals("{\"policyNames\":[]}", new Gson().toJson(result(RuleGroupAction::executeCheckRuleGroupAssignments,
                "groupID", "" + id("rga-copy")).getResult()));
        // A non-numeric group id answers with code 103.
        assertEquals(103, result(RuleGroupAction::executeCheckRuleGroupAssignments, "groupID", "x").getReturnCode().getCode());

        // The id is read before deleting, because id() finds no row afterwards and the rule check
        // below needs the old id.
        int copy = id("rga-copy");
        result(RuleGroupAction::executeDeletePolicyGroup, "groupIDs", "[" + copy + "]");
        assertEquals(0, groups("rga-copy"));
        // Deleting a group also removes its rule rows.
        assertEquals(0, TestHost.count("SELECT COUNT(*) FROM SCOR_POLICY_GROUP_RULES WHERE GROUP_ID = " + copy));
    }

    @Test
    void exportsRuleGroupsToXmlThatImportsBack() throws Exception {
        add("rgx-source");
        // Rule rows are written directly: the rows sharing RULE_ID 1 make up one rule, from its
        // type and name pairs.
        TestHost.execute("INSERT INTO SCOR_POLICY_GROUP_RULES (GROUP_ID, RULE_ID, RULE_NAME, RULE_VALUE) VALUES (" + id("rgx-source")
                + ", 1, 'type', 'updater'), (" + id("rgx-source") + ", 1, 'name', 'C:\\rgx\\update.exe')");
        MockHttpServletResponse export = new MockHttpServletResponse();
        // Export writes its XML to the mock response, not to the returned value, so the response
        // is kept to read it.
        run(RuleGroupAction::executeExportPolicyGroups, export, "exported-group-ids", "" + id("rgx-source"));
        String xml = export.getContentAsString(StandardCharsets.UTF_8);
        assertTrue(xml.contains("<Rule-Group"), xml);

        RuleGroupXmlParser parser = BehindLicence.bean("ruleGroupXmlParser");
        // The name is changed in the XML text, so importing creates a new group instead of meeting
        // the source group.
        Document dom = parser.buildAndValidateDom(new ByteArrayInputStream(
                xml.replace("rgx-source", "rgx-imported").getBytes(StandardCharsets.UTF_8)));
        List<RuleGroup> imported = parser.parse(dom);
        RuleGroupImportExportManager importer = BehindLicence.bean("ruleGroupImportExportManager");
        // The AD map is null here because the export has no Active-Directories section, and false
        // leaves existing groups as they are.
        assertTrue(BehindLicence.run(() -> importer.addGroupsAndSyncToPolicy(imported, parser.parseForAD(dom), false)).isSuccess());
        assertEquals(1, groups("rgx-imported"));
        assertEquals(1, TestHost.count("SELECT COUNT(*) FROM SCOR_POLICY_GROUP_RULES WHERE GROUP_ID = " + id("rgx-imported")
                + " AND RULE_NAME = 'name' AND RULE_VALUE = 'C:\\rgx\\update.exe'"));

        // the same file again, without overwriting: the existing group stays as it is
        BehindLicence.run(() -> importer.addGroupsAndSyncToPolicy(parser.parse(dom), parser.parseForAD(dom), false));
        // Importing the same file again, still without overwriting, leaves exactly one group of
        // that name.
        assertEquals(1, groups("rgx-imported"));
    }

    @Test
    void integrityMonitorGroupsListUpdateAndExportTheirRules() throws Exception {
        assertEquals(0, result(RuleGroupAction::executeAddPolicyGroup, "groupName", "rgm-files", "groupType", "mon",
                "groupPlatform", "WIN").getReturnCode().getCode());
        int group = id("rgm-files");
        // Six rows make two rules, 1 for a file and 2 for a registry key, each with its type,
        // pattern and action.
        TestHost.execute("INSERT INTO SCOR_POLICY_GROUP_RULES (GROUP_ID, RULE_ID, RULE_NAME, RULE_VALUE) VALUES (" + group
                + ", 1, 'type', 'file'), (" + group + ", 1, 'pattern', 'C:\\rgm\\app.ini'), (" + group + ", 1, 'action', 'include'), ("
                + group + ", 2, 'type', 'registry'), (" + group + ", 2, 'pattern', 'HKEY_LOCAL_MACHINE\\Software\\rgm'), ("
                + group + ", 2, 'action', 'include')");

        String detail = new Gson().toJson(result(RuleGroupAction::executeGetDetailedPolicyGroups, "groupIDs", "[" + group + "]",
                "groupType", "mon").getResult());
        // The group's rules come back in path and registry lists, with the pattern as field and
        // the action as filter, and a file entry starting with an empty fileTracking. Backslashes
        // are doubled by JSON.
        assertTrue(detail.contains("\"path\":[{\"fileTracking\":\"\",") && detail.contains("\"field\":\"C:\\\\rgm\\\\app.ini\"")
                && detail.contains("\"registry\":[{\"field\":\"HKEY_LOCAL_MACHINE\\\\Software\\\\rgm\",\"filter\":\"include\""), detail);

        // the registry rule taken out, an extension rule added
        String rules = "{\"id\":" + group + ",\"groupName\":\"rgm-files\",\"platform\":\"WIN\",\"type\":\"mon\",\"readOnly\":\"false\","
                + "\"path\":[{\"field\":\"C:\\\\rgm\\\\app.ini\",\"filter\":\"include\"}],\"registry\":[],"
                + "\"extensions\":[{\"field\":\"rgmlog\",\"filter\":\"include\"}],\"users\":[],\"process\":[],\"advanced\":[]}";
        // The update replaces the group's rules with the ones sent: the registry list is empty and
        // an extension entry is added.
        assertEquals(0, result(RuleGroupAction::executeUpdatePolicyGroupRules, "groupData", rules, "groupType", "mon")
                .getReturnCode().getCode());
        assertEquals(0, TestHost.count("SELECT COUNT(*) FROM SCOR_POLICY_GROUP_RULES WHERE GROUP_ID = " + group
                + " AND RULE_NAME = 'type' AND RULE_VALUE = 'registry'"));
        // The extension is stored as a pattern row like the path, so two pattern rows hold the two
        // values.
        assertEquals(2, TestHost.count("SELECT COUNT(*) FROM SCOR_POLICY_GROUP_RULES WHERE GROUP_ID = " + group
                + " AND RULE_NAME = 'pattern' AND RULE_VALUE IN ('rgmlog', 'C:\\rgm\\app.ini')"));

        MockHttpServletResponse export = new MockHttpServletResponse();
        run(RuleGroupAction::executeExportPolicyGroups, export, "exported-group-ids", "" + group);
        String xml = export.getContentAsString(StandardCharsets.UTF_8);
        // The export carries the group type and both patterns as value attributes, backslashes
        // unescaped in the XML.
        assertTrue(xml.contains("type=\"mon\"") && xml.contains("value=\"rgmlog\"") && xml.contains("value=\"C:\\rgm\\app.ini\""), xml);
    }

    @Test
    void importRefusesFilesThatAreNotRuleGroups() throws Exception {
        RuleGroupXmlParser parser = BehindLicence.bean("ruleGroupXmlParser");
        // Text that is not XML fails to parse.
        assertThrows(SAXParseException.class, () -> parser.buildAndValidateDom(
                new ByteArrayInputStream("not xml".getBytes(StandardCharsets.UTF_8))));
        // Well-formed XML with another root element is refused by validation with the same
        // exception type.
        assertThrows(SAXParseException.class, () -> parser.buildAndValidateDom(
                new ByteArrayInputStream("<Policies/>".getBytes(StandardCharsets.UTF_8))));

        Document withServers = parser.buildAndValidateDom(new ByteArrayInputStream(("<Rule-Groups><Active-Directories>"
                + "<ADConfig activeDirectoryId=\"4\" serverName=\"dc1\" domainName=\"corp\" domainType=\"ldap\"/>"
                + "<ADConfig activeDirectoryId=\"5\" serverName=\"\" domainName=\"corp2\" domainType=\"ldap\"/>"
                + "</Active-Directories></Rule-Groups>").getBytes(StandardCharsets.UTF_8)));
        // Each ADConfig is keyed by its id. The one with an empty serverName is given its
        // domainName instead, so id 5 maps to domainName=corp2.
        assertEquals("{4=serverName=dc1, 5=domainName=corp2}", String.valueOf(parser.parseForAD(withServers)));
        // A file with no Active-Directories section gives null, not an empty map.
        assertEquals(null, parser.parseForAD(parser.buildAndValidateDom(
                new ByteArrayInputStream("<Rule-Groups/>".getBytes(StandardCharsets.UTF_8)))));
    }

    @Test
    void configurationTabAndAnAllowListGroupsDetailAndRulesList() throws Exception {
        // A change-control group is added so the application-control filter below can be shown to
        // leave it out.
        add("rgd-other");
        assertEquals(0, result(RuleGroupAction::executeAddPolicyGroup, "groupName", "rgd-awl", "groupType", "application_control",
                "groupPlatform", "WIN").getReturnCode().getCode());
        int group = id("rgd-awl");
        TestHost.execute("INSERT INTO SCOR_POLICY_GROUP_RULES (GROUP_ID, RULE_ID, RULE_NAME, RULE_VALUE) VALUES (" + group
                + ", 1, 'type', 'updater'), (" + group + ", 1, 'binary', 'C:\\rgd\\setup.exe'), (" + group + ", 1, 'tag', 'rgd-tag')");

        // Without viewDetailsPage the action shows the list tab and copies the type and platform
        // filters into request attributes.
        MockHttpServletRequest tab = request("groupType", "application_control", "groupPlatform", "WIN");
        assertEquals("/rulegroups/ShowRuleGroups.jsp", forward(RuleGroupAction::executeShowPolicyGroups, tab));
        assertEquals("application_control", tab.getAttribute("groupFilterType"));
        assertEquals("WIN", tab.getAttribute("groupFilterPlatform"));
        // The list's data source is kept as an attribute on the administrator's user object. That
        // is why admin() hands out one object per run, so the attribute is still there when the
        // test reads it.
        RuleGroupDS listed = (RuleGroupDS) BehindLicence.admin().getAttribute("scor-groups-datasource-attr");
        // The data source is read behind the licence check too, in a connection of its own.
        String names = String.valueOf(BehindLicence.run(listed::get).stream().map(RuleGroup::getGroupName).toList());
        assertTrue(names.contains("rgd-awl") && !names.contains("rgd-other"), names);

        MockHttpServletRequest detail = request("viewDetailsPage", "1", "groupID", "" + group, "groupType", "application_control");
        // With viewDetailsPage set, the group's own platform is appended to the detail page's
        // path.
        assertEquals("/rulegroups/ViewEditRuleGroup.jsp?osType=WIN", forward(RuleGroupAction::executeShowPolicyGroups, detail));
        assertEquals("rgd-awl", detail.getAttribute("scorRuleGroupName"));
        String json = (String) detail.getAttribute("groupJson");
        assertTrue(json.contains("C:\\\\rgd\\\\setup.exe") && json.contains("\"readOnly\":\"false\""), json);

        String rules = new Gson().toJson(result(RuleGroupAction::executeGetDetailedPolicyGroups, "groupIDs", "[" + group + "]",
                "groupType", "application_control").getResult());
        // The detail page's JSON marks the group editable, while the detailed-groups answer marks
        // it read-only.
        assertTrue(rules.contains("C:\\\\rgd\\\\setup.exe") && rules.contains("\"readOnly\":\"true\""), rules);
    }

    @Test
    void savesAllowListRulesToANewRuleGroupInAPolicyAndToAnExistingGroup() throws Exception {
        // Builds a policy in the application-control product with its own rules, which the new
        // group is then linked to.
        PolicyObject po = PolicyCommonActionsTest.policy("SCOR_AWL", "AWL Rules (Windows)", "rgs-policy",
                PolicyCommonActionsTest.myRules("application_control"));
        String data = "{\"updaters\":[{\"updaterBy\":\"Name\",\"updaterValue\":\"C:\\\\rgs\\\\first.exe\",\"tag\":\"rgs\"}],"
                + "\"trustedGroups\":[],\"trustedUsers\":[],\"apps\":[],\"trustedDirectories\":[],\"publishers\":[],\"binaries\":[],"
                + "\"attributes\":[],\"advanced\":[],\"invFilters\":[],\"execControlVOs\":[]}";
        // A groupID of -1 creates the named group. addToExistingPolicy with policyId then links it
        // to that policy.
        Result<?> saved = result(RuleGroupAction::executeSaveAWLRulesToRuleGroupAndPolicy, "groupID", "-1", "groupName", "rgs-new",
                "groupData", data, "addToExistingPolicy", "true", "policyId", "" + po.getId());
        int group = id("rgs-new");
        // The Result carries the new group's id as a number.
        assertEquals(group, ((Number) saved.getResult()).intValue());
        assertEquals(1, TestHost.count("SELECT COUNT(*) FROM SCOR_POLICY_GROUP WHERE ID = " + group
                + " AND GROUP_TYPE = 'application_control' AND GROUP_PLATFORM = 'WIN' AND IS_READ_ONLY = 'false'"));
        assertEquals(1, TestHost.count("SELECT COUNT(*) FROM SCOR_POLICY_GROUP_RULES WHERE GROUP_ID = " + group
                + " AND RULE_NAME = 'binary' AND RULE_VALUE = 'C:\\rgs\\first.exe'"));
        // The link shows up as a group_name setting on the policy's settings.
        assertEquals(1, TestHost.count("SELECT COUNT(*) FROM EPOPolicySettingValues v JOIN EPOPolicyObjectToSettings s"
                + " ON s.PolicySettingsID = v.PolicySettingsID WHERE s.PolicyObjectID = " + po.getId()
                + " AND v.SettingName = 'group_name' AND v.SettingValue = 'rgs-new'"));

        // saved to an existing group, the rules are merged into its own
        result(RuleGroupAction::executeSaveAWLRulesToRuleGroupAndPolicy, "groupID", "" + group, "groupData",
                data.replace("first", "second"));
        // The first binary stays, and the second is added beside it.
        assertEquals(2, TestHost.count("SELECT COUNT(*) FROM SCOR_POLICY_GROUP_RULES WHERE GROUP_ID = " + group
                + " AND RULE_NAME = 'binary' AND RULE_VALUE IN ('C:\\rgs\\first.exe', 'C:\\rgs\\second.exe')"));
    }

    @Test
    void ownersAreShownAndSavedOnlyForUsersAllowedToEditTheGroupsType() throws Exception {
        // Makes a non-admin user whose group grants the rule group view/edit role and the policy
        // edit role.
        TestHost.execute("INSERT INTO OrionUsers (Name, FullName, Admin, Visible, Interactive) VALUES ('rgo-editor', 'Editor', 0, 1, 1)",
                "INSERT INTO OrionGroups (Name, Description) VALUES ('rgo-editors', 'Change control rule group editors')",
                "INSERT INTO OrionUserGroups (UserId, GroupId) SELECT u.Id, g.Id FROM OrionUsers u, OrionGroups g"
                        + " WHERE u.Name = 'rgo-editor' AND g.Name = 'rgo-editors'",
                "INSERT INTO OrionRoles (GroupId, Prefix, RoleURI) SELECT Id, 'scor', 'role:scor.perm.ruleGroup.view.edit.allow'"
                        + " FROM OrionGroups WHERE Name = 'rgo-editors'",
                "INSERT INTO OrionRoles (GroupId, Prefix, RoleURI) SELECT Id, 'scor', 'role:SOLIDCORE_META.policy.edit'"
                        + " FROM OrionGroups WHERE Name = 'rgo-editors'");
        add("rgo-group");
        int group = id("rgo-group");
        int admin = BehindLicence.admin().getId();
        int editor = TestHost.core().getUserLoader().getByName("rgo-editor").getId();
        // This user is not in the new group, so it lacks both roles.
        int plain = TestHost.core().getUserLoader().getByName("user").getId();

        MockHttpServletRequest page = request("ruleGroupId", "" + group);
        // The ownership page marks each user with disabledUser and checkedUser attributes keyed by
        // their id.
        assertEquals("/rulegroups/editRuleGroupOwnership.jsp", forward(RuleGroupAction::editRuleGroupOwnership, page));
        assertEquals("rgo-group", page.getAttribute("ruleGroupName"));
        // The administrator's box is shown disabled, and the editor starts unowned.
        assertEquals("true", page.getAttribute("disabledUser" + admin));
        assertEquals("false", page.getAttribute("checkedUser" + editor));
        assertTrue(String.valueOf(page.getAttribute("listOrionUsers")).contains("rgo-editor"));

        // the plain user may not edit change-control rule groups: the page comes back, nothing stored
        MockHttpServletRequest refused = request("ruleGroupId", "" + group, "numUsers", "2", "checkBoxUser_0", "on",
                "hiddenUserId_0", "" + editor, "checkBoxUser_1", "on", "hiddenUserId_1", "" + plain);
        // Users are posted as numUsers rows of hiddenUserId_n, with checkBoxUser_n present only
        // for ticked ones.
        run(RuleGroupAction::saveRuleGroupOwnership, refused, new MockHttpServletResponse());
        assertEquals("user", String.valueOf(refused.getAttribute("noPermissionUsers")));
        // The page is shown again with the editor still ticked.
        assertEquals("true", refused.getAttribute("checkedUser" + editor));
        String owners = "SELECT COUNT(*) FROM SCOR_POLICY_GROUP_USER_ASSOC WHERE POLICY_GROUP_ID = " + group + " AND USER_ID = ";
        // One refused user stops the whole save, so even the permitted editor is not stored.
        assertEquals(0, TestHost.count(owners + editor));

        // Ticking only the editor stores the ownership.
        run(RuleGroupAction::saveRuleGroupOwnership, request("ruleGroupId", "" + group, "numUsers", "1", "checkBoxUser_0", "on",
                "hiddenUserId_0", "" + editor), new MockHttpServletResponse());
        assertEquals(1, TestHost.count(owners + editor));
        // The same row posted without its checkbox takes the ownership away again.
        run(RuleGroupAction::saveRuleGroupOwnership, request("ruleGroupId", "" + group, "numUsers", "1", "hiddenUserId_0",
                "" + editor), new MockHttpServletResponse());
        assertEquals(0, TestHost.count(owners + editor));
    }

    /** Posts the file to importGroups.do as the import dialog does (multipart field importRuleGroups); the answer's text. */
    private static String importUpload(String file) throws Exception {
        // Builds a multipart POST by hand. The boundary in the content type must match the --rgi
        // lines in the body, and the body ends with the closing --rgi--.
        MockHttpServletRequest upload = request();
        upload.setMethod("POST");
        upload.setContentType("multipart/form-data; boundary=rgi");
        upload.setContent(("--rgi\r\nContent-Disposition: form-data; name=\"importRuleGroups\"; filename=\"groups.xml\"\r\n"
                + "Content-Type: text/xml\r\n\r\n" + file + "\r\n--rgi--\r\n").getBytes(StandardCharsets.UTF_8));
        MockHttpServletResponse answer = new MockHttpServletResponse();
        ((ScorTextResponse) run(RuleGroupAction::executeImportPolicyGroups, upload, answer)).respond(upload, answer);
        return answer.getContentAsString(StandardCharsets.UTF_8);
    }

    @Test
    void importUploadStoresTheGroupsOfTheFile() throws Exception {
        String imported = importUpload("<Rule-Groups><Rule-Group name=\"rgi-upload\" type=\"change_control\""
                + " platform=\"WIN\" is-read-only=\"false\"><Rule><Content name=\"type\" value=\"updater\"/>"
                + "<Content name=\"name\" value=\"C:\\rgi\\a.exe\"/></Rule>"
                + "</Rule-Group></Rule-Groups>");
        // The answer starts with a status, a separator of four colons and the message.
        assertTrue(imported.startsWith("success::::All rule groups were imported."), imported);
        assertEquals(1, TestHost.count("SELECT COUNT(*) FROM SCOR_POLICY_GROUP_RULES WHERE GROUP_ID = " + id("rgi-upload")
                + " AND RULE_NAME = 'name' AND RULE_VALUE = 'C:\\rgi\\a.exe'"));
        // A file that is not XML gives only the message, with no status prefix.
        assertEquals("The file is not a valid rule group XML file.", importUpload("not xml").trim());
    }
}

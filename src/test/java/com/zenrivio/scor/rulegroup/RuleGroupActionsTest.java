package com.zenrivio.scor.rulegroup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;
import com.zenrivio.orion.launcher.TestHost;
import com.zenrivio.scor.common.Result;
import com.zenrivio.scor.common.ScorBeanResponse;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.rulegroup.action.RuleGroupAction;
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

    private interface ActionCall {
        Object call(RuleGroupAction action, MockHttpServletRequest request, MockHttpServletResponse response) throws Exception;
    }

    /** Runs the action method as the administrator with the parameters (name, value, ...). */
    private static Object run(ActionCall call, MockHttpServletResponse response, String... parameters) throws Exception {
        RuleGroupAction action = BehindLicence.action("scor.action.ruleGroup");
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.addHeader("User-Agent", "Mozilla/5.0");
        for (int i = 0; i + 1 < parameters.length; i += 2) {
            request.setParameter(parameters[i], parameters[i + 1]);
        }
        return BehindLicence.run(() -> call.call(action, request, response));
    }

    private static Result<?> result(ActionCall call, String... parameters) throws Exception {
        return (Result<?>) ((ScorBeanResponse) run(call, new MockHttpServletResponse(), parameters)).getBean();
    }

    private static int id(String name) throws Exception {
        return TestHost.count("SELECT ID FROM SCOR_POLICY_GROUP WHERE GROUP_NAME = '" + name + "'");
    }

    private static int groups(String name) throws Exception {
        return TestHost.count("SELECT COUNT(*) FROM SCOR_POLICY_GROUP WHERE GROUP_NAME = '" + name + "'");
    }

    private static void add(String name) throws Exception {
        Result<?> added = result(RuleGroupAction::executeAddPolicyGroup, "groupName", name, "groupType", "change_control",
                "groupPlatform", "WIN");
        assertEquals(0, added.getReturnCode().getCode(), added.getMsg());
    }

    @Test
    void licensedActionsAnswerWithTheFeatureNotSupportedPage() throws Exception {
        assertTrue(TestHost.get("/SOLIDCORE_META/showPolicyGroups.do", null).body().contains("not supported"));
        assertTrue(TestHost.get("/SOLIDCORE_META/addPolicyGroup.do?groupName=rga-refused&groupType=change_control&groupPlatform=WIN",
                null).body().contains("\"code\":6"));
        assertEquals(0, groups("rga-refused"));
    }

    @Test
    void addsListsRenamesDuplicatesUpdatesAndDeletesRuleGroups() throws Exception {
        add("rga-one");
        add("rga-two");
        assertEquals(101, result(RuleGroupAction::executeAddPolicyGroup, "groupName", "rga-one", "groupType",
                "change_control", "groupPlatform", "WIN").getReturnCode().getCode());
        assertEquals(1, groups("rga-one"));

        String list = new Gson().toJson(result(RuleGroupAction::executeGetPolicyGroupsList, "groupType", "change_control",
                "groupPlatform", "WIN", "groupNameJSON", "[\"rga-two\"]").getResult());
        assertTrue(list.contains("rga-one") && !list.contains("rga-two"), list);

        result(RuleGroupAction::executeRenamePolicyGroup, "groupID", "" + id("rga-one"), "groupName", "rga-renamed");
        assertEquals(0, groups("rga-one"));
        assertEquals(1, groups("rga-renamed"));
        ScorException taken = assertThrows(ScorException.class, () -> result(RuleGroupAction::executeRenamePolicyGroup,
                "groupID", "" + id("rga-renamed"), "groupName", "rga-two"));
        assertEquals(101, taken.getRetCode().getCode());

        String rules = "{\"id\":" + id("rga-two") + ",\"groupName\":\"rga-two\",\"platform\":\"WIN\",\"type\":\"change_control\","
                + "\"readOnly\":\"false\",\"wpFiles\":[],\"wpRegs\":[],\"rpFiles\":[],\"trustedGroups\":[],\"trustedUsers\":[],"
                + "\"updaters\":[{\"typeValue\":\"none\",\"updaterBy\":\"Name\","
                + "\"updaterValue\":\"C:\\\\rga\\\\setup.exe\"}]}";
        assertEquals(0, result(RuleGroupAction::executeUpdatePolicyGroupRules, "groupData", rules, "groupType",
                "change_control").getReturnCode().getCode());
        assertTrue(TestHost.count("SELECT COUNT(*) FROM SCOR_POLICY_GROUP_RULES WHERE GROUP_ID = " + id("rga-two")
                + " AND RULE_VALUE = 'C:\\rga\\setup.exe'") > 0);

        result(RuleGroupAction::executeDuplicatePolicyGroup, "groupID", "" + id("rga-two"), "groupName", "rga-copy");
        assertEquals(TestHost.count("SELECT COUNT(*) FROM SCOR_POLICY_GROUP_RULES WHERE GROUP_ID = " + id("rga-two")),
                TestHost.count("SELECT COUNT(*) FROM SCOR_POLICY_GROUP_RULES WHERE GROUP_ID = " + id("rga-copy")));

        assertEquals("{\"policyNames\":[]}", new Gson().toJson(result(RuleGroupAction::executeCheckRuleGroupAssignments,
                "groupID", "" + id("rga-copy")).getResult()));
        assertEquals(103, result(RuleGroupAction::executeCheckRuleGroupAssignments, "groupID", "x").getReturnCode().getCode());

        int copy = id("rga-copy");
        result(RuleGroupAction::executeDeletePolicyGroup, "groupIDs", "[" + copy + "]");
        assertEquals(0, groups("rga-copy"));
        assertEquals(0, TestHost.count("SELECT COUNT(*) FROM SCOR_POLICY_GROUP_RULES WHERE GROUP_ID = " + copy));
    }

    @Test
    void exportsRuleGroupsToXmlThatImportsBack() throws Exception {
        add("rgx-source");
        TestHost.execute("INSERT INTO SCOR_POLICY_GROUP_RULES (GROUP_ID, RULE_ID, RULE_NAME, RULE_VALUE) VALUES (" + id("rgx-source")
                + ", 1, 'type', 'updater'), (" + id("rgx-source") + ", 1, 'name', 'C:\\rgx\\update.exe')");
        MockHttpServletResponse export = new MockHttpServletResponse();
        run(RuleGroupAction::executeExportPolicyGroups, export, "exported-group-ids", "" + id("rgx-source"));
        String xml = export.getContentAsString(StandardCharsets.UTF_8);
        assertTrue(xml.contains("<Rule-Group"), xml);

        RuleGroupXmlParser parser = BehindLicence.bean("ruleGroupXmlParser");
        Document dom = parser.buildAndValidateDom(new ByteArrayInputStream(
                xml.replace("rgx-source", "rgx-imported").getBytes(StandardCharsets.UTF_8)));
        List<RuleGroup> imported = parser.parse(dom);
        RuleGroupImportExportManager importer = BehindLicence.bean("ruleGroupImportExportManager");
        assertTrue(BehindLicence.run(() -> importer.addGroupsAndSyncToPolicy(imported, parser.parseForAD(dom), false)).isSuccess());
        assertEquals(1, groups("rgx-imported"));
        assertEquals(1, TestHost.count("SELECT COUNT(*) FROM SCOR_POLICY_GROUP_RULES WHERE GROUP_ID = " + id("rgx-imported")
                + " AND RULE_NAME = 'name' AND RULE_VALUE = 'C:\\rgx\\update.exe'"));

        // the same file again, without overwriting: the existing group stays as it is
        BehindLicence.run(() -> importer.addGroupsAndSyncToPolicy(parser.parse(dom), parser.parseForAD(dom), false));
        assertEquals(1, groups("rgx-imported"));
    }

    @Test
    void integrityMonitorGroupsListUpdateAndExportTheirRules() throws Exception {
        assertEquals(0, result(RuleGroupAction::executeAddPolicyGroup, "groupName", "rgm-files", "groupType", "mon",
                "groupPlatform", "WIN").getReturnCode().getCode());
        int group = id("rgm-files");
        TestHost.execute("INSERT INTO SCOR_POLICY_GROUP_RULES (GROUP_ID, RULE_ID, RULE_NAME, RULE_VALUE) VALUES (" + group
                + ", 1, 'type', 'file'), (" + group + ", 1, 'pattern', 'C:\\rgm\\app.ini'), (" + group + ", 1, 'action', 'include'), ("
                + group + ", 2, 'type', 'registry'), (" + group + ", 2, 'pattern', 'HKEY_LOCAL_MACHINE\\Software\\rgm'), ("
                + group + ", 2, 'action', 'include')");

        String detail = new Gson().toJson(result(RuleGroupAction::executeGetDetailedPolicyGroups, "groupIDs", "[" + group + "]",
                "groupType", "mon").getResult());
        assertTrue(detail.contains("\"path\":[{\"fileTracking\":\"\",") && detail.contains("\"field\":\"C:\\\\rgm\\\\app.ini\"")
                && detail.contains("\"registry\":[{\"field\":\"HKEY_LOCAL_MACHINE\\\\Software\\\\rgm\",\"filter\":\"include\""), detail);

        // the registry rule taken out, an extension rule added
        String rules = "{\"id\":" + group + ",\"groupName\":\"rgm-files\",\"platform\":\"WIN\",\"type\":\"mon\",\"readOnly\":\"false\","
                + "\"path\":[{\"field\":\"C:\\\\rgm\\\\app.ini\",\"filter\":\"include\"}],\"registry\":[],"
                + "\"extensions\":[{\"field\":\"rgmlog\",\"filter\":\"include\"}],\"users\":[],\"process\":[],\"advanced\":[]}";
        assertEquals(0, result(RuleGroupAction::executeUpdatePolicyGroupRules, "groupData", rules, "groupType", "mon")
                .getReturnCode().getCode());
        assertEquals(0, TestHost.count("SELECT COUNT(*) FROM SCOR_POLICY_GROUP_RULES WHERE GROUP_ID = " + group
                + " AND RULE_NAME = 'type' AND RULE_VALUE = 'registry'"));
        assertEquals(2, TestHost.count("SELECT COUNT(*) FROM SCOR_POLICY_GROUP_RULES WHERE GROUP_ID = " + group
                + " AND RULE_NAME = 'pattern' AND RULE_VALUE IN ('rgmlog', 'C:\\rgm\\app.ini')"));

        MockHttpServletResponse export = new MockHttpServletResponse();
        run(RuleGroupAction::executeExportPolicyGroups, export, "exported-group-ids", "" + group);
        String xml = export.getContentAsString(StandardCharsets.UTF_8);
        assertTrue(xml.contains("type=\"mon\"") && xml.contains("value=\"rgmlog\"") && xml.contains("value=\"C:\\rgm\\app.ini\""), xml);
    }

    @Test
    void importRefusesFilesThatAreNotRuleGroups() throws Exception {
        RuleGroupXmlParser parser = BehindLicence.bean("ruleGroupXmlParser");
        assertThrows(SAXParseException.class, () -> parser.buildAndValidateDom(
                new ByteArrayInputStream("not xml".getBytes(StandardCharsets.UTF_8))));
        assertThrows(SAXParseException.class, () -> parser.buildAndValidateDom(
                new ByteArrayInputStream("<Policies/>".getBytes(StandardCharsets.UTF_8))));

        Document withServers = parser.buildAndValidateDom(new ByteArrayInputStream(("<Rule-Groups><Active-Directories>"
                + "<ADConfig activeDirectoryId=\"4\" serverName=\"dc1\" domainName=\"corp\" domainType=\"ldap\"/>"
                + "<ADConfig activeDirectoryId=\"5\" serverName=\"\" domainName=\"corp2\" domainType=\"ldap\"/>"
                + "</Active-Directories></Rule-Groups>").getBytes(StandardCharsets.UTF_8)));
        assertEquals("{4=serverName=dc1, 5=domainName=corp2}", String.valueOf(parser.parseForAD(withServers)));
        assertEquals(null, parser.parseForAD(parser.buildAndValidateDom(
                new ByteArrayInputStream("<Rule-Groups/>".getBytes(StandardCharsets.UTF_8)))));
    }
}

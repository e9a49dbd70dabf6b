/*
 * Drives the directory group sync end to end. Rule groups and their rules are inserted straight
 * into the shared database, the command is sent over HTTP as administrator, and the results are
 * read back from the rule table and the host's task log. Directory servers come from
 * TestDirectory.register, which returns the id that a trusted group names. Because the database is
 * shared by the whole run, log checks either require more than zero messages or compare against a
 * count taken before the run.
 */
package com.zenrivio.scor.activedirectory.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenrivio.orion.launcher.TestHost;
import com.zenrivio.orion.task.log.TaskLogEntry;
import com.zenrivio.orion.task.log.TaskLogWriter;
import com.zenrivio.orion.task.tasksource.TaskSource;
import com.zenrivio.scor.common.Result;
import com.zenrivio.scor.common.ScorBeanResponse;
import com.zenrivio.scor.ldap.TestDirectory;
import com.zenrivio.scor.rulegroup.BehindLicence;
import com.zenrivio.scor.rulegroup.action.RuleGroupAction;
import com.zenrivio.scor.servertask.tasksource.ScorInternalTaskTaskSource;
import com.zenrivio.scor.trusteduser.manager.TrustedUserManager;
import com.zenrivio.scor.trusteduser.ui.vo.TrustedGroupVO;
import com.zenrivio.scor.trusteduser.ui.vo.TrustedUserVO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * Directory group sync (command scor.cmd.syncADGroups, and the internal task that runs it for all
 * rule groups): the trusted groups of the rule groups are checked against their directory servers,
 * and each run is logged in the host's task log.
 */
class ADGroupsSyncCommandTest {

    private static final String SYNC = "scor.cmd.syncADGroups";

    /**
     * Inserts a Windows, writable rule group of the given type and returns the id the database
     * generated for it.
     */
    private static int ruleGroup(String name, String type, String... rules) throws Exception {
        try (Connection connection = TestHost.db();
                PreparedStatement insert = connection.prepareStatement("INSERT INTO SCOR_POLICY_GROUP "
                        + "(GROUP_NAME, GROUP_PLATFORM, GROUP_TYPE, IS_READ_ONLY) VALUES (?, 'WIN', ?, 'false')",
                        Statement.RETURN_GENERATED_KEYS)) {
            insert.setString(1, name);
            insert.setString(2, type);
            insert.executeUpdate();
            int id;
            try (ResultSet keys = insert.getGeneratedKeys()) {
                keys.next();
                id = keys.getInt(1);
            }
            // Each name/value pair becomes one row of the same rule (RULE_ID 1): "type", "trusted"
            // gives the single row type = trusted, and an odd trailing name is dropped by the i +
            // 1 < length bound.
            for (int i = 0; i + 1 < rules.length; i += 2) {
                TestHost.execute("INSERT INTO SCOR_POLICY_GROUP_RULES (GROUP_ID, RULE_ID, RULE_NAME, RULE_VALUE) VALUES ("
                        + id + ", 1, '" + rules[i] + "', '" + rules[i + 1] + "')");
            }
            return id;
        }
    }

    /**
     * Runs the sync as administrator and trims the body, which leaves OK: on its own line followed
     * by the command's true or false result.
     */
    private static String sync(String... args) throws Exception {
        return TestHost.command(SYNC, null, args).body().trim();
    }

    @Test
    void aRuleGroupWithoutDirectoryGroupsIsInSync() throws Exception {
        int id = ruleGroup("sync-plain", "application_control", "type", "trusted");

        assertEquals("OK:\ntrue", sync("cmdType", "syncForRuleGroup", "ruleGroupIds", "" + id));
        // Only more than zero is required, because earlier tests in the run log the same message.
        assertTrue(TestHost.count("SELECT COUNT(*) FROM OrionTaskLogMessage WHERE Message = "
                + "'Directory group synchronization completed.'") > 0);

        // the run's task-log entry names the plug-in's internal-task source, which the task log resolves
        int entryId = TestHost.count("SELECT MAX(TaskLogId) FROM OrionTaskLogMessage WHERE Message = "
                + "'Directory group synchronization completed.'");
        TaskLogWriter log = BehindLicence.bean("core.taskLogWriter");
        // findFirst().get() throws, failing the test, if the entry is not among those the writer
        // returns.
        TaskLogEntry entry = log.getEntries(100).stream().filter(e -> e.getId() == entryId).findFirst().get();
        TaskSource source = TaskSource.forEntry(TestHost.core().getPluginContext(), entry);
        assertInstanceOf(ScorInternalTaskTaskSource.class, source);
        // Even the administrator cannot cancel an internal-task entry through its task source.
        assertFalse(source.canCancelByTaskLogEntry(entry, BehindLicence.admin()));
    }

    /**
     * Collecting into a TreeSet sorts the names and drops duplicates, so the expected strings do
     * not depend on the order in which the directory returns members.
     */
    private static TreeSet<String> members(TrustedGroupVO group) throws Exception {
        TrustedUserManager manager = BehindLicence.bean("trustedUserManager");
        List<TrustedUserVO> users = BehindLicence.run(() -> manager.getTrustedUserList(group));
        return users.stream().map(TrustedUserVO::getUserName).collect(Collectors.toCollection(TreeSet::new));
    }

    @Test
    void eachTrustedGroupsMembersAreReadFromItsDirectory() throws Exception {
        TrustedGroupVO updaters = new TrustedGroupVO();
        updaters.setActiveDirectoryId("" + TestDirectory.register("sync-ad", "activeDirectory"));
        updaters.setGroupDN("CN=Updaters,OU=Groups,DC=example,DC=com");
        updaters.setGroupName("Updaters");
        updaters.setIncludeSubgroups("No");
        assertEquals("[example.com\\alice, example.com\\bob]", members(updaters).toString());

        TrustedGroupVO developers = new TrustedGroupVO();
        developers.setLdapServerId("" + TestDirectory.register("sync-ldap", "openLdap"));
        developers.setGidNumber("5000");
        developers.setGroupName("developers");
        assertEquals("[carol, dave]", members(developers).toString());
    }

    @Test
    void theSyncAddsADirectoryGroupsMembersAndTakingTheGroupOutOfTheRuleGroupRemovesThem() throws Exception {
        String dn = "CN=Updaters,OU=Groups,DC=example,DC=com";
        // All the pairs share RULE_ID 1, so together they make one trusted-group rule naming
        // Updaters on a newly registered directory server.
        int id = ruleGroup("sync-members", "change_control", "type", "trusted-group", "groupDN", dn, "groupName", "Updaters",
                "activeDirectoryId", "" + TestDirectory.register("sync-members-ad", "activeDirectory"), "includeSubgroups", "No");
        // Counts the distinct rules that carry this DN, so the group's own rule and each member
        // rule added for it are counted once each.
        String ofTheGroup = "SELECT COUNT(DISTINCT RULE_ID) FROM SCOR_POLICY_GROUP_RULES WHERE GROUP_ID = " + id
                + " AND RULE_NAME = 'groupDN' AND RULE_VALUE = '" + dn + "'";

        assertEquals("OK:\ntrue", sync("cmdType", "syncForRuleGroup", "ruleGroupIds", "" + id));
        // the group's rule and one trusted user rule for each of its members, alice and bob
        assertEquals(3, TestHost.count(ofTheGroup));
        assertEquals(1, TestHost.count("SELECT COUNT(*) FROM SCOR_POLICY_GROUP_RULES WHERE GROUP_ID = " + id
                + " AND RULE_VALUE = 'example.com\\bob'"));
        // A second sync leaves the count at 3, so an unchanged group adds no duplicate member
        // rules.
        assertEquals("OK:\ntrue", sync("cmdType", "syncForRuleGroup", "ruleGroupIds", "" + id));
        assertEquals(3, TestHost.count(ofTheGroup));

        // the rule group saved without the directory group (licensed: from behind the check)
        RuleGroupAction action = BehindLicence.action("scor.action.ruleGroup");
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.setParameter("groupType", "change_control");
        // The saved group data lists no trusted groups, users or updaters, so saving replaces the
        // rule group's rules with none of them.
        request.setParameter("groupData", "{\"id\":" + id + ",\"groupName\":\"sync-members\",\"platform\":\"WIN\","
                + "\"type\":\"change_control\",\"readOnly\":\"false\",\"wpFiles\":[],\"wpRegs\":[],\"rpFiles\":[],"
                + "\"trustedGroups\":[],\"trustedUsers\":[],\"updaters\":[]}");
        ScorBeanResponse saved = (ScorBeanResponse) BehindLicence.run(() -> action.executeUpdatePolicyGroupRules(request,
                new MockHttpServletResponse()));
        // Return code 0 means the save succeeded; the member rules were removed along with the
        // group rule.
        assertEquals(0, ((Result<?>) saved.getBean()).getReturnCode().getCode());
        assertEquals(0, TestHost.count(ofTheGroup));
    }

    @Test
    void aDirectoryGroupOnAnUnknownServerFailsTheSync() throws Exception {
        // Server id 999999 is expected to be unregistered, so the group's members cannot be read.
        int id = ruleGroup("sync-unknown-server", "application_control", "type", "trusted-group", "groupDN", "CN=Nowhere,DC=example,DC=com",
                "groupName", "Nowhere", "activeDirectoryId", "999999", "includeSubgroups", "No");

        assertEquals("OK:\nfalse", sync("cmdType", "syncForRuleGroup", "ruleGroupIds", "" + id));
        // The failed sync leaves the group's rule in place.
        assertEquals(1, TestHost.count("SELECT COUNT(*) FROM SCOR_POLICY_GROUP_RULES WHERE GROUP_ID = " + id
                + " AND RULE_NAME = 'groupDN'"));
    }

    @Test
    void aSyncWithoutItsRuleGroupsOrOfAnUnknownKindIsRefused() throws Exception {
        // Without ruleGroupIds the command returns false; an unknown cmdType also returns false
        // and writes its own message to the task log.
        assertEquals("OK:\nfalse", sync("cmdType", "syncForRuleGroup"));
        assertEquals("OK:\nfalse", sync("cmdType", "syncSomething"));
        assertTrue(TestHost.count("SELECT COUNT(*) FROM OrionTaskLogMessage WHERE Message = "
                + "'Directory group synchronization was called with an unknown command type.'") > 0);
    }

    @Test
    void theInternalTaskSyncsAllRuleGroups() throws Exception {
        String uid = com.zenrivio.scor.activedirectory.internaltask.ADGroupsSyncTask.class.getName();
        // The task is registered under its class name, so that name appears in the scheduler's
        // list.
        assertTrue(TestHost.command("scheduler.listInternalTasks", null).body().contains(uid));
        int before = TestHost.count("SELECT COUNT(*) FROM OrionTaskLogMessage WHERE Message = "
                + "'Directory group synchronization started for all rule groups.'");

        TestHost.command("scheduler.runNow", null, "task", uid);

        // The run may finish after runNow answers, so this polls every 100 ms, up to 50 times
        // (about 5 seconds), until a new start message is logged.
        for (int i = 0; i < 50 && TestHost.count("SELECT COUNT(*) FROM OrionTaskLogMessage WHERE Message = "
                + "'Directory group synchronization started for all rule groups.'") == before; i++) {
            Thread.sleep(100);
        }
        // Exactly one more start message shows that a single run covered all rule groups.
        assertEquals(before + 1, TestHost.count("SELECT COUNT(*) FROM OrionTaskLogMessage WHERE Message = "
                + "'Directory group synchronization started for all rule groups.'"));
    }
}

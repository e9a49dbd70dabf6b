/*
 * Tests of the rule group commands and tasks, each run against the database of a shared TestHost.
 * Each test first builds its groups, rules or policy settings with plain SQL. It then runs a
 * command by name and reads the answer: either the status code, or a body of the form
 * "OK:\n<value>". It ends by counting the rows the work left behind. Group and settings names
 * carry test-specific prefixes such as rgc- and rgf-, so the tests can share one database. Work
 * that needs the licence is run through BehindLicence.run, and the beans and actions it uses come
 * from BehindLicence too.
 */
package com.zenrivio.scor.rulegroup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenrivio.orion.core.event.OrionEventImpl;
import com.zenrivio.orion.core.servlet.Forward;
import com.zenrivio.orion.launcher.TestHost;
import com.zenrivio.orion.task.log.TaskInfo;
import com.zenrivio.orion.task.log.TaskLogEntry;
import com.zenrivio.orion.task.log.TaskLogWriter;
import com.zenrivio.scor.config.ScorConfig;
import com.zenrivio.scor.rulegroup.action.RuleGroupAction;
import com.zenrivio.scor.rulegroup.manager.RuleGroupImportExportManager;
import com.zenrivio.scor.rulegroup.manager.RuleGroupManager;
import com.zenrivio.scor.rulegroup.service.RuleGroupService;
import com.zenrivio.scor.rulegroup.servertask.RuleGroupSanityServerTask;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.Test;

/**
 * The rule group commands and tasks: inserting shipped rule groups from SQL files, carrying a
 * group into the policies that hold it, the internal task that loads new content, the sanity
 * server task, and the clean-up of a removed user's ownerships.
 */
class RuleGroupCommandsTest {

    /**
     * Command name shared by the two sync tests, which pass the sync type and group id as
     * parameters.
     */
    private static final String SYNC = "scor.rulegroup.command.RuleGroupSyncCommand";

    /** The shipped groups the insert command gives owners to, unless another test made them. */
    private static final String SHIPPED = "INSERT INTO SCOR_POLICY_GROUP (GROUP_NAME, GROUP_PLATFORM, GROUP_TYPE, IS_READ_ONLY)"
            + " SELECT n, p, 'application_control', 'false' FROM (VALUES ('Global Rules', 'WIN'), ('Global Rules', 'UNIX'),"
            + " ('Global Observation Rules (Deprecated)', 'WIN')) AS s(n, p) WHERE NOT EXISTS (SELECT 1 FROM SCOR_POLICY_GROUP g"
            + " WHERE g.GROUP_NAME = s.n AND g.GROUP_PLATFORM = s.p AND g.GROUP_TYPE = 'application_control');\n";

    /**
     * TestHost.count returns the first integer of the query, so it reads the group's ID here
     * rather than a count. The name goes into the SQL as written and must hold no single quote.
     */
    private static int id(String name) throws Exception {
        return TestHost.count("SELECT ID FROM SCOR_POLICY_GROUP WHERE GROUP_NAME = '" + name + "'");
    }

    /**
     * Builds a three-statement script, each statement ending in ";\n". The first makes a WIN
     * change_control group with the given read-only flag. The other two add the rows of one rule
     * (RULE_ID 1), type updater and name C:\<name>.exe, both found through the group's name. For
     * "rgc-sync" the rule name is C:\rgc-sync.exe, which the sync test later looks for in the
     * policy settings.
     */
    private static String insertGroup(String name, String readOnly) {
        return "INSERT INTO SCOR_POLICY_GROUP (GROUP_NAME, GROUP_PLATFORM, GROUP_TYPE, IS_READ_ONLY) VALUES ('" + name
                + "', 'WIN', 'change_control', '" + readOnly + "');\n"
                + "INSERT INTO SCOR_POLICY_GROUP_RULES (GROUP_ID, RULE_ID, RULE_NAME, RULE_VALUE) SELECT ID, 1, 'type', 'updater'"
                + " FROM SCOR_POLICY_GROUP WHERE GROUP_NAME = '" + name + "';\n"
                + "INSERT INTO SCOR_POLICY_GROUP_RULES (GROUP_ID, RULE_ID, RULE_NAME, RULE_VALUE) SELECT ID, 1, 'name', 'C:\\"
                + name + ".exe' FROM SCOR_POLICY_GROUP WHERE GROUP_NAME = '" + name + "';\n";
    }

    /** A policy settings object that holds the group by name, type and platform. */
    private static void policyHolding(String settingsName, String groupName) throws Exception {
        // Settings type 1; the three scor_info values below are what tie this settings object to
        // the group by name, type and platform.
        TestHost.execute("INSERT INTO EPOPolicySettings (TypeID, Name) VALUES (1, '" + settingsName + "')");
        for (String[] value : new String[][] { { "group_name", groupName }, { "group_type", "change_control" },
                { "platforms", "WIN" } }) {
            TestHost.execute("INSERT INTO EPOPolicySettingValues (PolicySettingsID, SectionName, SettingName, SettingValue)"
                    + " SELECT PolicySettingsID, 'scor_info', '" + value[0] + "', '" + value[1] + "' FROM EPOPolicySettings"
                    + " WHERE Name = '" + settingsName + "'");
        }
    }

    /**
     * The condition is a raw SQL fragment that refers to the setting value table as alias v.
     */
    private static int settingValues(String settingsName, String condition) throws Exception {
        return TestHost.count("SELECT COUNT(*) FROM EPOPolicySettingValues v JOIN EPOPolicySettings s"
                + " ON s.PolicySettingsID = v.PolicySettingsID WHERE s.Name = '" + settingsName + "' AND " + condition);
    }

    @Test
    void insertCommandRunsTheSqlFilesAndGivesTheShippedGroupsTheirOwners() throws Exception {
        Path dir = Files.createTempDirectory("rgc-sql");
        Path sql = dir.resolve("rules.sql");
        // SHIPPED goes first so the shipped groups exist whatever ran before, and its NOT EXISTS
        // guard keeps a second run from duplicating them.
        Files.write(sql, (SHIPPED + insertGroup("rgc-shipped", "true")).getBytes(StandardCharsets.UTF_8));

        // Run as the user "user", the command is refused with status 500 and the SQL file is left
        // in place.
        assertEquals(500, TestHost.command("scor.rulegroup.command.InsertRuleGroupCommand", "user", "sqlDirectory",
                dir.toString()).statusCode());
        assertTrue(Files.exists(sql));

        // Run with a null user, the command answers true and deletes each file it has run.
        assertEquals("OK:\ntrue", TestHost.command("scor.rulegroup.command.InsertRuleGroupCommand", null, "sqlDirectory",
                dir.toString()).body().trim());
        assertFalse(Files.exists(sql));
        // The read-only group from the file gets an ownership row for USER_ID 0.
        assertEquals(1, TestHost.count("SELECT COUNT(*) FROM SCOR_POLICY_GROUP_USER_ASSOC WHERE USER_ID = 0 AND POLICY_GROUP_ID = "
                + id("rgc-shipped")));
        // A successful insert also marks the rule group sync as completed in ScorConfig.
        assertEquals(Boolean.TRUE, ScorConfig.isRuleGroupSyncCompleted.get());
    }

    @Test
    void syncCommandCarriesTheGroupIntoThePoliciesThatHoldIt() throws Exception {
        // split drops the empty string after the last ";\n", so execute gets exactly the three
        // statements.
        TestHost.execute(insertGroup("rgc-sync", "false").split(";\n"));
        policyHolding("rgc-sync-pso", "rgc-sync");

        // EDIT carries the group's rule into the policy, so one setting value now equals the
        // rule's name.
        assertEquals("OK:\ntrue", TestHost.command(SYNC, null, "syncType", "EDIT", "groupId", "" + id("rgc-sync")).body().trim());
        assertEquals(1, settingValues("rgc-sync-pso", "v.SettingValue = 'C:\\rgc-sync.exe'"));

        // RENAME_RULE_GROUP rewrites the group_name setting of each policy that holds the group.
        assertEquals("OK:\ntrue", TestHost.command(SYNC, null, "syncType", "RENAME_RULE_GROUP", "groupId", "" + id("rgc-sync"),
                "newRuleGroupName", "rgc-sync-renamed").body().trim());
        assertEquals(1, settingValues("rgc-sync-pso", "v.SettingName = 'group_name' AND v.SettingValue = 'rgc-sync-renamed'"));

        // Makes the group row carry the new name whether or not the command changed it, so that
        // id() finds it for DELETE.
        TestHost.execute("UPDATE SCOR_POLICY_GROUP SET GROUP_NAME = 'rgc-sync-renamed' WHERE GROUP_NAME = 'rgc-sync'");
        // DELETE removes the whole settings object that held the group, not just its values.
        assertEquals("OK:\ntrue", TestHost.command(SYNC, null, "syncType", "DELETE", "groupId", ""
                + id("rgc-sync-renamed")).body().trim());
        assertEquals(0, TestHost.count("SELECT COUNT(*) FROM EPOPolicySettings WHERE Name = 'rgc-sync-pso'"));
    }

    @Test
    void syncCommandRefusesAnUnknownTypeAndRunsNothingWithoutAGroup() throws Exception {
        // An unknown sync type fails with 500. A missing groupId, or one that matches no group,
        // answers false without an error.
        assertEquals(500, TestHost.command(SYNC, null, "syncType", "MOVE", "groupId", "1").statusCode());
        assertEquals("OK:\nfalse", TestHost.command(SYNC, null, "syncType", "EDIT").body().trim());
        assertEquals("OK:\nfalse", TestHost.command(SYNC, null, "syncType", "DELETE", "groupId", "999999").body().trim());
    }

    @Test
    void internalTaskLoadsNewerContent() throws Exception {
        // New content is stored as CUFile_ rows in the contentUpdate context: a properties file
        // that declares version 7, and an SQL file whose single quotes are doubled so it fits in
        // the SQL literal.
        TestHost.execute("INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE) VALUES ('contentUpdate',"
                + " 'CUFile_content-update.properties', 'solidcore.content.version=7', 'TEXT')",
                "INSERT INTO SCOR_CONFIG (CONTEXT, NAME, [VALUE], VALUE_TYPE) VALUES ('contentUpdate', 'CUFile_rgc-content.sql', '"
                        + (SHIPPED + insertGroup("rgc-content", "true")).replace("'", "''") + "', 'TEXT')");
        try {
            // Makes the stored content count as newer: the last version is 0, the sync is not
            // done, and the update state is 3.
            TestHost.setting(ScorConfig.lastContentVersion.getName(), "0");
            TestHost.setting(ScorConfig.isRuleGroupSyncCompleted.getName(), "false");
            TestHost.setting(ScorConfig.contentUpdateState.getName(), "3");

            TestHost.command("scheduler.runNow", null, "task", "com.zenrivio.scor.rulegroup.internaltask.InsertRuleGroupTask");
            // Polls up to 100 times at 100 ms, about 10 seconds, until the task has recorded
            // version 7.
            for (int i = 0; i < 100 && !Integer.valueOf(7).equals(ScorConfig.lastContentVersion.get()); i++) {
                Thread.sleep(100);
            }
            assertEquals(7, ScorConfig.lastContentVersion.get());
            // The version is also persisted as text in SCOR_CONFIG, which is why it is cast to
            // INT.
            assertEquals(7, TestHost.count("SELECT CAST([VALUE] AS INT) FROM SCOR_CONFIG WHERE NAME = 'lastContentVersion'"));
            assertEquals(1, TestHost.count("SELECT COUNT(*) FROM SCOR_POLICY_GROUP WHERE GROUP_NAME = 'rgc-content'"));
        } finally {
            // Runs even when an assertion fails, so later tests do not meet the CUFile_ rows or
            // the changed settings.
            TestHost.execute("DELETE FROM SCOR_CONFIG WHERE NAME LIKE 'CUFile_%'");
            TestHost.setting(ScorConfig.contentUpdateState.getName(), "0");
            TestHost.setting(ScorConfig.lastContentVersion.getName(), "0");
            TestHost.setting(ScorConfig.isRuleGroupSyncCompleted.getName(), "false");
        }
    }

    @Test
    void sanityTaskAddsTheInstallersOfRuleGroupsToTheRepositoryAndHasNoConfigurationOrSummary() throws Exception {
        // Without the licence, the task's command answers 500.
        assertEquals(500, TestHost.command("scor.cmd.RuleGroupSanityServerTask", null).statusCode());

        TestHost.execute("INSERT INTO SCOR_POLICY_GROUP (GROUP_NAME, GROUP_PLATFORM, GROUP_TYPE, IS_READ_ONLY)"
                + " VALUES ('rgc-sanity', 'WIN', 'application_control', 'false')");
        int group = id("rgc-sanity");
        // One installer rule whose version is "Sanity Setup\2.0". The expected application name,
        // "Sanity Setup", is the part before the backslash.
        String[][] rule = { { "type", "installer" }, { "version", "Sanity Setup\\2.0" }, { "vendor", "Zeta" },
                { "cksum", "5a5a5a5a5a5a5a5a5a5a5a5a5a5a5a5a5a5a5a5a" }, { "ruletype", "checksum" } };
        for (String[] row : rule) {
            TestHost.execute("INSERT INTO SCOR_POLICY_GROUP_RULES (GROUP_ID, RULE_ID, RULE_NAME, RULE_VALUE) VALUES (" + group
                    + ", 1, '" + row[0] + "', '" + row[1] + "')");
        }

        // The task is run directly: its logger, user and locale are set from a running log entry
        // before invokeTask is called.
        RuleGroupSanityServerTask task = BehindLicence.bean("scor.cmd.RuleGroupSanityServerTask");
        TaskLogWriter log = BehindLicence.bean("core.taskLogWriter");
        TaskLogEntry entry = log.startNewEntry(new TaskInfo("rgc-sanity", TaskInfo.SERVER_TASK_SOURCE), TaskLogEntry.STATUS_RUNNING,
                BehindLicence.admin());
        task.setLogger(log.getLogger(entry));
        task.setUser(BehindLicence.admin());
        task.setLocale(Locale.ENGLISH);
        assertEquals(Boolean.TRUE, BehindLicence.run(task::invokeTask));

        assertEquals(1, TestHost.count("SELECT COUNT(*) FROM SCOR_APPLICATIONS WHERE CHECKSUM = '5a5a5a5a5a5a5a5a5a5a5a5a5a5a5a5a5a5a5a5a'"
                + " AND APP_NAME = 'Sanity Setup' AND VENDOR = 'Zeta'"));
        // The task reports each installer it adds in the entry's log.
        assertTrue(log.getMessages(entry).stream().anyMatch(m -> m.getText().contains("Added installer Sanity Setup")));

        // the task's configuration and summary pages (it has no settings and no summary)
        RuleGroupAction pages = BehindLicence.action("scor.action.ruleGroup");
        // Both page methods are called with null request and response and return fixed forwards.
        assertEquals("/task/NoConfig.jsp?helpPageId=mcc_mac_810/source/pageref/ref_rule_grp_san_chk.html",
                ((Forward) pages.ruleGroupSanityConfig(null, null)).getPath());
        assertEquals("/task/NoSummary.jsp", ((Forward) pages.ruleGroupSanitySummary(null, null)).getPath());
    }

    @Test
    void removingAUserRemovesItsRuleGroupOwnerships() throws Exception {
        TestHost.execute("INSERT INTO SCOR_POLICY_GROUP (GROUP_NAME, GROUP_PLATFORM, GROUP_TYPE, IS_READ_ONLY)"
                + " VALUES ('rgc-owned', 'WIN', 'change_control', 'false')");
        int user = TestHost.core().getUserLoader().getByName("user").getId();
        // Two ownerships of one group: the user about to be removed, and USER_ID 0.
        TestHost.execute("INSERT INTO SCOR_POLICY_GROUP_USER_ASSOC (POLICY_GROUP_ID, USER_ID) VALUES (" + id("rgc-owned") + ", " + user
                + "), (" + id("rgc-owned") + ", 0)");

        // The removed user travels in a property named like the event. The assertions right after
        // notifyNow rely on the event having been handled before the call returns.
        OrionEventImpl removed = new OrionEventImpl(OrionEventImpl.CORE_PLUGIN_ID, "orionUserRemoved");
        removed.setProperty("orionUserRemoved", TestHost.core().getUserLoader().getByName("user"));
        TestHost.core().getEventDispatcher().notifyNow(removed);

        assertEquals(0, TestHost.count("SELECT COUNT(*) FROM SCOR_POLICY_GROUP_USER_ASSOC WHERE USER_ID = " + user));
        // Only the removed user's rows go; the USER_ID 0 ownership stays.
        assertEquals(1, TestHost.count("SELECT COUNT(*) FROM SCOR_POLICY_GROUP_USER_ASSOC WHERE USER_ID = 0 AND POLICY_GROUP_ID = "
                + id("rgc-owned")));
    }

    @Test
    void findRenameAndExportCommandsAreRefusedWithoutTheLicenceAndTheirWorkRunsBehindIt() throws Exception {
        TestHost.execute(insertGroup("rgf-alpha", "false").split(";\n"));
        TestHost.execute(insertGroup("rgf-beta", "false").split(";\n"));
        // Without the licence, the rename command answers with a refusal text in its body and
        // renames nothing.
        String refused = TestHost.command("scor.rulegroup.rename", null, "ruleGroupOS", "WIN", "ruleGroupType", "change_control",
                "oldRuleGroupName", "rgf-alpha", "newRuleGroupName", "rgf-gamma").body();
        assertTrue(refused.contains("You may not view rule groups of type change_control."), refused);
        assertEquals(0, TestHost.count("SELECT COUNT(*) FROM SCOR_POLICY_GROUP WHERE GROUP_NAME = 'rgf-gamma'"));

        RuleGroupImportExportManager finder = BehindLicence.bean("ruleGroupImportExportManager");
        // List.of equality checks the order too: the names matching the prefix come back as alpha,
        // then beta.
        assertEquals(List.of("rgf-alpha", "rgf-beta"), BehindLicence.run(() -> finder.findRuleGroupsForNameLike("change_control", "WIN", "rgf-")));

        RuleGroupManager groups = BehindLicence.bean("ruleGroupManager");
        RuleGroupService service = BehindLicence.bean("ruleGroupService");
        assertTrue(BehindLicence.run(() -> service.renameRuleGroup(BehindLicence.admin(),
                groups.getRuleGroup("rgf-alpha", "change_control", "WIN"), "rgf-gamma", true)));
        // After the rename, gamma takes alpha's place and the list reads beta, gamma.
        assertEquals(List.of("rgf-beta", "rgf-gamma"), BehindLicence.run(() -> finder.findRuleGroupsForNameLike("change_control", "WIN", "rgf-")));

        ByteArrayOutputStream xml = new ByteArrayOutputStream();
        // Only beta is exported, so the XML holds its name and rule value but no trace of gamma.
        assertTrue(BehindLicence.run(() -> groups.exportRuleGroups(List.of(groups.getRuleGroupDetailed("rgf-beta", "change_control", "WIN")),
                xml)).isSuccess());
        String exported = xml.toString(StandardCharsets.UTF_8);
        assertTrue(exported.contains("name=\"rgf-beta\"") && exported.contains("value=\"C:\\rgf-beta.exe\"")
                && !exported.contains("rgf-gamma"), exported);
    }
}

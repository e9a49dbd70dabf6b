/*
 * Tests the content change tracking report through the file-diff manager and the report server
 * task, both reached through BehindLicence. The tests seed hosts, file infos and compressed
 * revisions under variants of one GUID, which the teardown deletes. The task tests also add a rule
 * group of file rules and a saved query. The manager tests write HTML pages into the file-diff
 * temp report directory and read them back. The task tests set up the task bean, invoke it, and
 * check its query results and the last mail sent.
 */
package com.zenrivio.scor.filediff;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;
import com.zenrivio.orion.core.message.email.ConfigurableEmailService;
import com.zenrivio.orion.core.message.email.PlainTextMessage;
import com.zenrivio.orion.core.query.OrionQuery;
import com.zenrivio.orion.core.query.OrionQueryService;
import com.zenrivio.orion.launcher.TestHost;
import com.zenrivio.orion.task.log.TaskInfo;
import com.zenrivio.orion.task.log.TaskLogWriter;
import com.zenrivio.scor.config.ScorConfig;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.filediff.manager.FileDiffManager;
import com.zenrivio.scor.filediff.servertask.FileDiffReportServerTask;
import com.zenrivio.scor.filediff.ui.vo.FileDiffReportServerTaskVO;
import com.zenrivio.scor.rulegroup.BehindLicence;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/**
 * The content change tracking report server task (licensed, so run from behind the licence
 * check): the report of a system's file revisions, and the failure mail of a task whose rule
 * group does not exist.
 */
class FileDiffReportServerTaskTest {

    private static final String GUID = "FDREP-GUID";

    @AfterAll
    static void cleanUp() throws Exception {
        TestHost.execute("DELETE FROM SCOR_FD_FILE_INFO WHERE AGENTGUID = '" + GUID + "'",
                "DELETE FROM SCOR_FD_FILE_INFO WHERE AGENTGUID = '" + GUID + "-WIN'",
                "DELETE FROM SCOR_FD_FILE_INFO WHERE AGENTGUID = '" + GUID + "-ALL'",
                "DELETE FROM EPOLeafNode WHERE AgentGUID LIKE '" + GUID + "%'");
    }

    /**
     * Binds the values by position with setObject and returns the first generated key, for example
     * the new file info id.
     */
    private static int insert(Connection connection, String sql, Object... values) throws Exception {
        try (PreparedStatement statement = connection.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)) {
            for (int i = 0; i < values.length; i++) {
                statement.setObject(i + 1, values[i]);
            }
            statement.executeUpdate();
            ResultSet keys = statement.getGeneratedKeys();
            keys.next();
            return keys.getInt(1);
        }
    }

    @Test
    void reportShowsTheChangesOfEachRevision() throws Exception {
        // Agent GUID to file info id to that file's revision ids, the shape generateDiffReport
        // takes.
        Map<String, Map<Integer, List<Integer>>> revisionsBySystem = new HashMap<>();
        try (Connection connection = TestHost.db()) {
            insert(connection, "INSERT INTO EPOLeafNode (ParentID, NodeName, AgentGUID) VALUES (1, 'FDREP-HOST', ?)", GUID);
            int file = insert(connection, "INSERT INTO SCOR_FD_FILE_INFO (AGENTGUID, SYSTEM_NAME, FILE_NAME_PATH, FILE_STATUS,"
                    + " LATEST_FILE_VERSION) VALUES (?, 'FDREP-HOST', 'C:\\fdrep\\boot.ini', 0, 2)", GUID);
            String reposSql = "INSERT INTO SCOR_FD_FILE_REPOS (FD_FI_ID, VERSION, IS_BASE_REVISION, EVENT_TYPE, MODIFIED_BY,"
                    + " DETECTED_UTC, METADATA, FILEDATA) VALUES (?, ?, ?, ?, 'dave', '2026-12-06 10:00:00', 'Size:::9', ?)";
            // Version 1 is the base with "timeout=5", and version 2 changes it to "timeout=30", so
            // the diff has a replaced line.
            int first = insert(connection, reposSql, file, 1, true, null,
                    FileDiffUtils.compress("timeout=5\n".getBytes(StandardCharsets.UTF_8)));
            int second = insert(connection, reposSql, file, 2, false, "FILE_MODIFIED",
                    FileDiffUtils.compress("timeout=30\n".getBytes(StandardCharsets.UTF_8)));
            revisionsBySystem.put(GUID, Collections.singletonMap(file, Arrays.asList(first, second)));
        }
        FileDiffReportServerTaskVO task = new Gson().fromJson(
                "{\"ruleGroupName\":\"fdrep\",\"queryName\":\"fdrep\",\"revisions\":\"2\",\"reportName\":\"fdrep\"}",
                FileDiffReportServerTaskVO.class);
        FileDiffManager manager = BehindLicence.bean("fileDiffManager");
        // The temp directory must exist before a report path inside it is written.
        FileDiffUtils.createFileDiffTempDir();
        String reportPath = FileDiffUtils.getFileDiffTempReportDirPath() + "/fdrep.html";

        List<String> pages = BehindLicence.run(() -> manager.generateDiffReport(revisionsBySystem, task, new Date(), reportPath));

        // At the default page size limit, the report fits on one page.
        assertEquals(1, pages.size());
        String report = new String(Files.readAllBytes(Paths.get(pages.get(0))), StandardCharsets.UTF_8);
        assertTrue(report.contains("FDREP-HOST") && report.contains("C:\\fdrep\\boot.ini"), report);
        assertTrue(report.contains("timeout=5") && report.contains("timeout=30"), report);
        // The changed line is marked with class 'replace', and the report name appears in a table
        // cell.
        assertTrue(report.contains("class='replace'") && report.contains("<td>fdrep</td>"), report);
        // the cover page is written inside the report folder, not beside it
        assertTrue(new File(FileDiffUtils.getFileDiffTempReportDirPath()).list((dir, name) -> name.startsWith("coverPage_")).length > 0);
    }

    @Test
    void everyPageOfAReportWhetherSplitByItsSizeLimitOrNotIsAWholeHtmlPage() throws Exception {
        FileDiffReportServerTaskVO task = new Gson().fromJson("{\"ruleGroupName\":\"fdrep\",\"queryName\":\"fdrep\",\"reportName\":\"fdrep\"}",
                FileDiffReportServerTaskVO.class);
        FileDiffManager manager = BehindLicence.bean("fileDiffManager");
        FileDiffUtils.createFileDiffTempDir();
        String directory = FileDiffUtils.getFileDiffTempReportDirPath();
        // The first report uses the current limit and no revisions at all.
        List<String> pages = new ArrayList<>(BehindLicence.run(() -> manager.generateDiffReport(new HashMap<>(), task, new Date(), directory + "/fdrep-one.html")));
        // A 1-byte page limit forces the second report to split into several pages. The finally
        // block restores 1048576 even if generation throws.
        TestHost.setting(ScorConfig.fileDiffReportPageSizeLimitBytes.getName(), "1");
        try {
            pages.addAll(BehindLicence.run(() -> manager.generateDiffReport(new HashMap<>(), task, new Date(), directory + "/fdrep-pages.html")));
        } finally {
            TestHost.setting(ScorConfig.fileDiffReportPageSizeLimitBytes.getName(), "1048576");
        }

        // More than two pages in all, counting the split report's pages.
        assertTrue(pages.size() > 2, pages.toString());
        for (String page : pages) {
            String html = new String(Files.readAllBytes(Paths.get(page)), StandardCharsets.UTF_8).trim();
            // Every page, split or not, must be a complete document from <html> to </html>.
            assertTrue(html.startsWith("<html>") && html.endsWith("</html>"), page + ": " + html);
        }
    }

    /** The report task as the scheduler runs it, for the rule group and query named, mailing its report. */
    private static FileDiffReportServerTask task(String ruleGroup, String query) throws Exception {
        // Configures the task bean with the admin user, the English locale, a logger for a new
        // task log entry and the JSON settings. The settings set revisions to 1 and mail the
        // report to the test address.
        FileDiffReportServerTask task = BehindLicence.bean("scor.filediff.servertask.report");
        task.setUser(BehindLicence.admin());
        task.setLocale(Locale.ENGLISH);
        TaskLogWriter log = BehindLicence.bean("core.taskLogWriter");
        task.setLogger(log.getLogger(log.startNewEntry(new TaskInfo("fdrep", TaskInfo.SERVER_TASK_SOURCE), 10, BehindLicence.admin())));
        task.setJsonTaskVO("{\"ruleGroupName\":\"" + ruleGroup + "\",\"queryName\":\"" + query + "\",\"revisions\":\"1\","
                + "\"mailTo\":\"fdrep@example.test\",\"mailSubject\":\"fdrep report\",\"reportName\":\"fdrep\","
                + "\"reportDateSuffixFormat\":\"yyyyMMdd\"}");
        return task;
    }

    @Test
    void aRuleWithAWindowsPathReportsTheChangesOfThatFileOnly() throws Exception {
        int boot;
        try (Connection connection = TestHost.db()) {
            insert(connection, "INSERT INTO EPOLeafNode (ParentID, NodeName, AgentGUID) VALUES (1, 'FDREP-WIN-HOST', ?)", GUID + "-WIN");
            String fileSql = "INSERT INTO SCOR_FD_FILE_INFO (AGENTGUID, SYSTEM_NAME, FILE_NAME_PATH, FILE_STATUS, LATEST_FILE_VERSION)"
                    + " VALUES (?, 'FDREP-WIN-HOST', ?, 0, 1)";
            boot = insert(connection, fileSql, GUID + "-WIN", "C:\\fdrepwin\\boot.ini");
            int other = insert(connection, fileSql, GUID + "-WIN", "C:\\fdrepwin\\other.ini");
            String reposSql = "INSERT INTO SCOR_FD_FILE_REPOS (FD_FI_ID, VERSION, IS_BASE_REVISION, EVENT_TYPE, DETECTED_UTC, METADATA,"
                    + " FILEDATA) VALUES (?, 1, TRUE, 'FILE_MODIFIED', CURRENT_TIMESTAMP, 'Size:::9', ?)";
            for (int file : new int[] { boot, other }) {
                insert(connection, reposSql, file, FileDiffUtils.compress("timeout=5\n".getBytes(StandardCharsets.UTF_8)));
            }
        }
        // The cross join writes three name-value rows under rule id 1, forming one file rule whose
        // pattern names boot.ini only, with file-diff on.
        TestHost.execute("INSERT INTO SCOR_POLICY_GROUP (GROUP_NAME, GROUP_PLATFORM, GROUP_TYPE) VALUES ('fdrep-win', 'WIN', 'mon')",
                "INSERT INTO SCOR_POLICY_GROUP_RULES (GROUP_ID, RULE_ID, RULE_NAME, RULE_VALUE) SELECT ID, 1, N, V FROM SCOR_POLICY_GROUP,"
                        + " (VALUES ('type', 'file'), ('pattern', 'C:\\fdrepwin\\boot.ini'), ('file-diff', 'true')) R(N, V)"
                        + " WHERE GROUP_NAME = 'fdrep-win'");
        OrionQuery query = new OrionQuery();
        query.setName("fdrep win query");
        query.setTarget("SCOR_FD_FILE_REPOS");
        // The query limits revisions to the Windows test host, which has both boot.ini and
        // other.ini.
        query.setCondition("( where ( eq EPOLeafNode.NodeName \"FDREP-WIN-HOST\" ) )");
        ((OrionQueryService) BehindLicence.bean("queryService")).save(query);
        FileDiffReportServerTask task = task("fdrep-win", "fdrep win query");
        ConfigurableEmailService mail = BehindLicence.bean("emailService");

        assertEquals(Boolean.TRUE, BehindLicence.run(task::invokeTask));

        // Only boot.ini remains, so the rule group's pattern filters the query's rows.
        assertEquals(List.of(boot), task.getListOfQueryResults().stream().map(r -> r.getFileInfoId()).toList());
        PlainTextMessage report = mail.getSentMessages().get(mail.getSentMessages().size() - 1);
        assertEquals("fdrep report", report.getSubject());
        // The report is mailed as a single attachment.
        assertEquals(1, report.getAttachments().size());
    }

    @Test
    void aQueryWithoutCriteriaReportsTheRuleGroupsFiles() throws Exception {
        int file;
        try (Connection connection = TestHost.db()) {
            insert(connection, "INSERT INTO EPOLeafNode (ParentID, NodeName, AgentGUID) VALUES (1, 'FDREP-ALL-HOST', ?)", GUID + "-ALL");
            file = insert(connection, "INSERT INTO SCOR_FD_FILE_INFO (AGENTGUID, SYSTEM_NAME, FILE_NAME_PATH, FILE_STATUS, LATEST_FILE_VERSION)"
                    + " VALUES (?, 'FDREP-ALL-HOST', 'C:\\fdrepall\\boot.ini', 0, 1)", GUID + "-ALL");
            insert(connection, "INSERT INTO SCOR_FD_FILE_REPOS (FD_FI_ID, VERSION, IS_BASE_REVISION, EVENT_TYPE, DETECTED_UTC, METADATA,"
                    + " FILEDATA) VALUES (?, 1, TRUE, 'FILE_MODIFIED', CURRENT_TIMESTAMP, 'Size:::9', ?)", file,
                    FileDiffUtils.compress("timeout=5\n".getBytes(StandardCharsets.UTF_8)));
        }
        TestHost.execute("INSERT INTO SCOR_POLICY_GROUP (GROUP_NAME, GROUP_PLATFORM, GROUP_TYPE) VALUES ('fdrep-all', 'WIN', 'mon')",
                "INSERT INTO SCOR_POLICY_GROUP_RULES (GROUP_ID, RULE_ID, RULE_NAME, RULE_VALUE) SELECT ID, 1, N, V FROM SCOR_POLICY_GROUP,"
                        + " (VALUES ('type', 'file'), ('pattern', 'C:\\fdrepall\\boot.ini'), ('file-diff', 'true')) R(N, V)"
                        + " WHERE GROUP_NAME = 'fdrep-all'");
        OrionQuery query = new OrionQuery();
        query.setName("fdrep all query");
        query.setTarget("SCOR_FD_FILE_REPOS");
        // The query sets only a column and no condition, so the rule group alone decides which
        // files are reported.
        query.getTableData().setTableColumns(List.of("EPOLeafNode.NodeName"));
        ((OrionQueryService) BehindLicence.bean("queryService")).save(query);
        FileDiffReportServerTask task = task("fdrep-all", "fdrep all query");

        assertEquals(Boolean.TRUE, BehindLicence.run(task::invokeTask));

        assertEquals(List.of(file), task.getListOfQueryResults().stream().map(r -> r.getFileInfoId()).toList());
    }

    @Test
    void unknownRuleGroupFailsTheTaskAndMailsTheReason() throws Exception {
        FileDiffReportServerTask task = task("fdrep-no-such-group", "q");
        ConfigurableEmailService mail = BehindLicence.bean("emailService");

        // invokeTask throws for the missing rule group, yet the last sent message shows that the
        // failure was mailed with the reason.
        assertThrows(ScorException.class, () -> BehindLicence.run(task::invokeTask));

        PlainTextMessage failure = mail.getSentMessages().get(mail.getSentMessages().size() - 1);
        assertEquals("fdrep report", failure.getSubject());
        assertTrue(failure.getText().contains("The rule group does not exist."), failure.getText());
    }
}

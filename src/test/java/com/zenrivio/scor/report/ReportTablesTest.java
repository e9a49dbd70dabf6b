/*
 * Exercises the plug-in's report query tables through the host's query layer against a seeded test
 * database. Each test inserts rows with TestHost.execute, marked with distinct RPT25 or RPT32
 * values. It then reads them back through a QueryListDataSource built by list, or through a task,
 * action or bean fetched via BehindLicence. firstColumn turns a query's rows into the text of
 * their first selected column, so assertions can compare plain lists. Every query condition
 * filters on the test's own marker values, so rows seeded by other tests do not enter its results.
 */
package com.zenrivio.scor.report;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.message.email.ConfigurableEmailService;
import com.zenrivio.orion.core.message.email.PlainTextMessage;
import com.zenrivio.orion.core.query.OrionQuery;
import com.zenrivio.orion.core.query.OrionQueryService;
import com.zenrivio.orion.core.query.QueryBuilder;
import com.zenrivio.orion.core.query.QueryListDataSource;
import com.zenrivio.orion.core.query.Row;
import com.zenrivio.orion.core.servlet.BeanResponse;
import com.zenrivio.orion.core.ui.BasicDisplayContext;
import com.zenrivio.orion.core.ui.control.criteriabuilder.CriteriaOperatorItem;
import com.zenrivio.orion.core.ui.control.criteriabuilder.CriteriaPropertyItem;
import com.zenrivio.orion.core.ui.list.DefaultListData;
import com.zenrivio.orion.launcher.TestHost;
import com.zenrivio.orion.task.log.TaskInfo;
import com.zenrivio.orion.task.log.TaskLogWriter;
import com.zenrivio.scor.filediff.FileDiffUtils;
import com.zenrivio.scor.filediff.servertask.FileDiffReportServerTask;
import com.zenrivio.scor.inventory.action.InventoryActions;
import com.zenrivio.scor.rulegroup.BehindLicence;
import com.zenrivio.scor.selfapproval.datasource.SelfApprovalDS;

import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * The plug-in's query tables as the host's queries find them: a report task's query of a
 * registered type, the rows a user may see, the status views and their display adapters, the
 * column types and value lists of the filter editor, and the data source the host looks up.
 */
class ReportTablesTest {

    /**
     * Builds a data source from the host's query language strings: target is the table or view
     * name, selection a "( select ... )" form and condition a "( where ... )" form. The user set
     * on it decides which rows come back, as the visibility test shows, so every caller passes an
     * explicit user.
     */
    private static QueryListDataSource list(String target, String selection, String condition, OrionUser user) throws Exception {
        QueryBuilder builder = new QueryBuilder();
        builder.setTarget(target);
        builder.setSelectionString(selection);
        builder.setCondition(condition);
        QueryListDataSource list = new QueryListDataSource(builder);
        list.setUser(user);
        return list;
    }

    /**
     * Runs the query and keeps getDataString(0) of each row, the first selected column as text.
     * Rows stay in the order get() returns them, so callers either expect one value or compare
     * only sizes.
     */
    private static List<String> firstColumn(String target, String selection, String condition, OrionUser user) throws Exception {
        List<String> values = new ArrayList<>();
        for (Row row : list(target, selection, condition, user).get()) {
            values.add(row.getDataString(0));
        }
        return values;
    }

    /**
     * Sets up a monitored file with one stored revision, a rule group that turns file diff on for
     * it, and a saved query. It then runs the report server task and checks that the task found
     * the system and mailed one attachment.
     */
    @Test
    void aContentChangeReportTaskMailsTheReportOfItsQuery() throws Exception {
        // The rule rows come from a cross join of the group, looked up by name, with a VALUES
        // list, so three name/value pairs land under the same group ID and RULE_ID 1.
        TestHost.execute("INSERT INTO EPOLeafNode (ParentID, NodeName, AgentGUID) VALUES (1, 'RPT25-FD-HOST', 'RPT25-FD-GUID')",
                "INSERT INTO SCOR_FD_FILE_INFO (AGENTGUID, SYSTEM_NAME, FILE_NAME_PATH, FILE_STATUS, LATEST_FILE_VERSION)"
                        + " VALUES ('RPT25-FD-GUID', 'RPT25-FD-HOST', 'rpt25-boot.ini', 0, 1)",
                "INSERT INTO SCOR_POLICY_GROUP (GROUP_NAME, GROUP_PLATFORM, GROUP_TYPE) VALUES ('rpt25-fd', 'WIN', 'mon')",
                "INSERT INTO SCOR_POLICY_GROUP_RULES (GROUP_ID, RULE_ID, RULE_NAME, RULE_VALUE) SELECT ID, 1, N, V FROM SCOR_POLICY_GROUP,"
                        + " (VALUES ('type', 'file'), ('pattern', 'rpt25-boot.ini'), ('file-diff', 'true')) R(N, V)"
                        + " WHERE GROUP_NAME = 'rpt25-fd'");
        // The revision goes in through a PreparedStatement because FILEDATA is binary. The file
        // text is compressed with FileDiffUtils.compress rather than stored as plain bytes.
        try (Connection db = TestHost.db(); PreparedStatement revision = db.prepareStatement("INSERT INTO SCOR_FD_FILE_REPOS"
                + " (FD_FI_ID, VERSION, IS_BASE_REVISION, EVENT_TYPE, DETECTED_UTC, METADATA, FILEDATA) SELECT ID, 1, TRUE,"
                + " 'FILE_MODIFIED', CURRENT_TIMESTAMP, 'Size:::9', ? FROM SCOR_FD_FILE_INFO WHERE AGENTGUID = 'RPT25-FD-GUID'")) {
            revision.setBytes(1, FileDiffUtils.compress("timeout=5\n".getBytes(StandardCharsets.UTF_8)));
            revision.executeUpdate();
        }
        // The task finds this query by the queryName in its JSON, so the two name strings must
        // stay identical. The condition narrows the rows to the seeded host.
        OrionQuery query = new OrionQuery();
        query.setName("rpt25 file query");
        query.setTarget("SCOR_FD_FILE_REPOS");
        query.setCondition("( where ( eq EPOLeafNode.NodeName \"RPT25-FD-HOST\" ) )");
        ((OrionQueryService) BehindLicence.bean("queryService")).save(query);
        // The test gives the task a user, a locale and a logger from a newly started task log
        // entry before invoking it.
        FileDiffReportServerTask task = BehindLicence.bean("scor.filediff.servertask.report");
        task.setUser(BehindLicence.admin());
        task.setLocale(Locale.ENGLISH);
        TaskLogWriter log = BehindLicence.bean("core.taskLogWriter");
        task.setLogger(log.getLogger(log.startNewEntry(new TaskInfo("rpt25", TaskInfo.SERVER_TASK_SOURCE), 10, BehindLicence.admin())));
        // The JSON names the rule group and the saved query created above, and the mail fields;
        // the subject given here is checked on the last sent message.
        task.setJsonTaskVO("{\"ruleGroupName\":\"rpt25-fd\",\"queryName\":\"rpt25 file query\",\"revisions\":\"1\","
                + "\"mailTo\":\"rpt25@example.test\",\"mailSubject\":\"rpt25 report\",\"reportName\":\"rpt25\","
                + "\"reportDateSuffixFormat\":\"yyyyMMdd\"}");
        // Fetched as ConfigurableEmailService so that its list of sent messages can be read after
        // the run.
        ConfigurableEmailService mail = BehindLicence.bean("emailService");

        assertEquals(Boolean.TRUE, BehindLicence.run(task::invokeTask));

        // Only the seeded agent GUID is expected among the query results the task kept.
        assertEquals(List.of("RPT25-FD-GUID"), task.getListOfQueryResults().stream().map(r -> r.getAgentGuid()).toList());

        // The last sent message is taken, because the service's list can also hold messages from
        // earlier tests.
        PlainTextMessage report = mail.getSentMessages().get(mail.getSentMessages().size() - 1);
        assertEquals("rpt25 report", report.getSubject());
        assertEquals(1, report.getAttachments().size());
    }

    /**
     * Seeds two systems holding the same binary, one at the tree root and one inside a new branch
     * group. The user named "user" must see only the root system, while the admin sees both.
     */
    @Test
    void aUserQueriesOnlyTheRowsOfTheSystemsTheUserMaySee() throws Exception {
        // The hidden system's ParentID is the AutoID of the new branch, found by its name, so it
        // sits inside that group rather than at the root.
        TestHost.execute("INSERT INTO EPOBranchNode (ParentID, Type, NodeName) VALUES (1, 3, 'RPT25 hidden group')",
                "INSERT INTO EPOLeafNode (ParentID, NodeName, AgentGUID) VALUES (1, 'RPT25-SEEN', 'RPT25-SEEN')",
                "INSERT INTO EPOLeafNode (ParentID, NodeName, AgentGUID) SELECT AutoID, 'RPT25-HIDDEN', 'RPT25-HIDDEN'"
                        + " FROM EPOBranchNode WHERE NodeName = 'RPT25 hidden group'",
                "INSERT INTO SCOR_INV_BINARIES (BINARY_BASE_NAME, BINARY_SHA1) VALUES ('rpt25.exe', 'rpt25-sha1')",
                "INSERT INTO SCOR_INV_SYSTEM_PROPERTIES (AGENTGUID) VALUES ('RPT25-SEEN'), ('RPT25-HIDDEN')",
                "INSERT INTO SCOR_HOST_BINARY_ASSOC (AGENTGUID, BINARY_ID) SELECT G, BINARY_ID FROM SCOR_INV_BINARIES,"
                        + " (VALUES ('RPT25-SEEN'), ('RPT25-HIDDEN')) S(G) WHERE BINARY_SHA1 = 'rpt25-sha1'");
        // Both queries share this condition on the binary's base name, so the user on the data
        // source is the only difference between the two results.
        String condition = "( where ( eq SCOR_VW_INVENTORY.BINARY_BASE_NAME \"rpt25.exe\" ) )";

        List<String> asUser = firstColumn("SCOR_VW_INVENTORY", "( select SCOR_VW_INVENTORY.AGENTGUID )", condition,
                TestHost.core().getUserLoader().getByName("user"));
        List<String> asAdmin = firstColumn("SCOR_VW_INVENTORY", "( select SCOR_VW_INVENTORY.AGENTGUID )", condition,
                BehindLicence.admin());

        assertEquals(List.of("RPT25-SEEN"), asUser);
        // The admin result is checked by size only, since the query fixes no order for the two
        // GUIDs.
        assertEquals(2, asAdmin.size());
    }

    /**
     * Seeds one agent whose product code maps to family SOLIDCORE and gives it three product
     * settings, then reads the status, non-compliance and licence views for that agent.
     */
    @Test
    void theStatusViewsShowTheAgentsProductSettings() throws Exception {
        // MERGE with KEY (ProductCode) keeps this insert from failing when the product code
        // already exists.
        TestHost.execute("MERGE INTO EPOProductFamilies (ProductCode, ProductFamily) KEY (ProductCode) VALUES ('RPT25PROD', 'SOLIDCORE')",
                "INSERT INTO EPOLeafNode (ParentID, NodeName, AgentGUID) VALUES (1, 'RPT25-STATUS', 'RPT25-STATUS')",
                "INSERT INTO EPOProductProperties (ParentID, ProductCode) SELECT AutoID, 'RPT25PROD' FROM EPOLeafNode WHERE AgentGUID = 'RPT25-STATUS'",
                "INSERT INTO EPOProductSettings (ParentID, SettingName, SettingValue) SELECT P.AutoID, N, V FROM EPOProductProperties P"
                        + " JOIN EPOLeafNode L ON L.AutoID = P.ParentID, (VALUES ('SolidifierStatus', 'Update'),"
                        + " ('memoryProtection', 'Disabled_EnabledOnReboot'), ('license_runtime_control', '1111-1111-1111-1111-1111')) S(N, V)"
                        + " WHERE L.AgentGUID = 'RPT25-STATUS'");
        QueryListDataSource status = list("SCOR_VW_STATUS", "( select SCOR_VW_STATUS.memoryProtection )",
                "( where ( eq SCOR_VW_STATUS.AgentGUID \"RPT25-STATUS\" ) )", BehindLicence.admin());

        // The raw column value goes through the data source's display adapter, which must turn the
        // stored 'Disabled_EnabledOnReboot' into the English label below.
        Object memoryProtection = status.get().get(0).getData().get(0);
        assertEquals("Disabled (enabled after restart)", status.getDisplayAdapter(null)
                .formatPropertyValue("memoryProtection", memoryProtection, new BasicDisplayContext(Locale.ENGLISH)));
        // With these settings the agent must have exactly one non-compliance row, of type
        // updateMode.
        assertEquals(List.of("updateMode"), firstColumn("SCOR_VW_NON_COMPLIANT_AGENT", "( select SCOR_VW_NON_COMPLIANT_AGENT.NonComplianceType )",
                "( where ( eq SCOR_VW_NON_COMPLIANT_AGENT.AgentGUID \"RPT25-STATUS\" ) )", BehindLicence.admin()));
        // Of the seeded settings, only license_runtime_control must show up as a licence row.
        assertEquals(List.of("license_runtime_control"), firstColumn("SCOR_VW_LICENSE", "( select SCOR_VW_LICENSE.LicenseType )",
                "( where ( eq SCOR_VW_LICENSE.AgentGUID \"RPT25-STATUS\" ) )", BehindLicence.admin()));
    }

    /**
     * A change event with RECON_FLAG 3 must be formatted as Authorized by the compliance view's
     * display adapter; only the formatted label is checked, not the raw column value.
     */
    @Test
    void theChangeComplianceListShowsAReconciledChangeAsAuthorized() throws Exception {
        TestHost.execute("INSERT INTO SCOR_EVENTS (AGENTGUID, EVT_OBJECT, RECON_FLAG) VALUES ('RPT32-CMSC', 'rpt32.ini', 3)");
        QueryListDataSource changes = list("SCOR_VW_CHANGE_MANAGEMENT_COMPLIANCE", "( select SCOR_VW_CHANGE_MANAGEMENT_COMPLIANCE.RECON_STATUS )",
                "( where ( eq SCOR_VW_CHANGE_MANAGEMENT_COMPLIANCE.AGENTGUID \"RPT32-CMSC\" ) )", BehindLicence.admin());

        Object status = changes.get().get(0).getData().get(0);
        assertEquals("Authorized", changes.getDisplayAdapter(null)
                .formatPropertyValue("RECON_STATUS", status, new BasicDisplayContext(Locale.ENGLISH)));
    }

    /**
     * loadInventoryAdvFilterCriteria answers a BeanResponse that holds the filter editor's list
     * data. The test searches every group for the reputation column and checks that it offers
     * exactly eq and ne, both edited as an enum value list.
     */
    @Test
    void theInventoryFilterEditorListsTheTablesColumnsWithTheirOperators() throws Exception {
        InventoryActions actions = BehindLicence.action("scor.action.inventory");

        DefaultListData criteria = (DefaultListData) ((BeanResponse) BehindLicence.run(() -> actions
                .loadInventoryAdvFilterCriteria(new MockHttpServletRequest(), new MockHttpServletResponse()))).getBean();

        // Every item is cast to CriteriaPropertyItem, so an item of another type would stop the
        // stream with a ClassCastException; findFirst().get() throws if the column is missing.
        CriteriaPropertyItem reputation = (CriteriaPropertyItem) criteria.getGroups().stream().flatMap(g -> g.getItems().stream())
                .filter(i -> "SCOR_CERT_REPUTATION.GTI_REPUTATION".equals(((CriteriaPropertyItem) i).getKey())).findFirst().get();
        assertEquals(List.of("eq", "ne"), reputation.getOps().stream().map(CriteriaOperatorItem::getKey).toList());
        assertTrue(reputation.getOps().stream().allMatch(o -> "enum".equals(o.getDisplayType())));
    }

    /**
     * The bean must be configured with a query builder that targets the policy discovery filter
     * view.
     */
    @Test
    void theRequestListFindsThePolicyDiscoveryDataSource() throws Exception {
        SelfApprovalDS requests = BehindLicence.bean("selfApprovalDS");
        assertEquals("SCOR_VW_PD_INFO_FILTER", requests.getQueryBuilder().getTargetName());
    }
}

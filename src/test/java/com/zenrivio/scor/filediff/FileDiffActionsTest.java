package com.zenrivio.scor.filediff;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenrivio.orion.core.servlet.Forward;
import com.zenrivio.orion.core.servlet.util.UserUtil;
import com.zenrivio.orion.core.ui.uiaction.AsyncUIActionMessageResponse;
import com.zenrivio.orion.launcher.TestHost;
import com.zenrivio.scor.common.ScorBeanResponse;
import com.zenrivio.scor.filediff.action.FileDiffActions;
import com.zenrivio.scor.filediff.datasource.ContentTrackingDS;
import com.zenrivio.scor.filediff.datasource.FileRevisionsDS;
import com.zenrivio.scor.filediff.db.model.FileInfo;
import com.zenrivio.scor.filediff.db.model.FileRevisionInfo;
import com.zenrivio.scor.rulegroup.BehindLicence;
import com.zenrivio.scor.ui.tags.autocomplete.action.AutoCompleteTagActions;
import com.zenrivio.scor.ui.tags.autocomplete.vo.AutoCompleteTagVO;

import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * The tracked files and their revisions: listing, comparing two revisions, promoting one to the base
 * version and deleting revisions. The pages are licensed, so they are run from behind the licence
 * check as the action bean; the licensed page itself answers with the feature-not-supported page.
 */
class FileDiffActionsTest {

    private static final String GUID = "FDACT-GUID";
    private static int fileInfoId;
    private static int[] revisions = new int[3];

    @BeforeAll
    static void trackedFile() throws Exception {
        TestHost.execute("INSERT INTO EPOLeafNode (ParentID, NodeName, AgentGUID) VALUES (1, 'FDACT-HOST', '" + GUID + "')");
        try (Connection connection = TestHost.db()) {
            try (PreparedStatement info = connection.prepareStatement("INSERT INTO SCOR_FD_FILE_INFO (AGENTGUID, SYSTEM_NAME,"
                    + " FILE_NAME_PATH, FILE_STATUS, LATEST_FILE_VERSION) VALUES (?, 'FDACT-HOST', 'C:\\fdact\\hosts', 0, 3)",
                    Statement.RETURN_GENERATED_KEYS)) {
                info.setString(1, GUID);
                info.executeUpdate();
                ResultSet keys = info.getGeneratedKeys();
                keys.next();
                fileInfoId = keys.getInt(1);
            }
            for (int version = 1; version <= 3; version++) {
                try (PreparedStatement repos = connection.prepareStatement("INSERT INTO SCOR_FD_FILE_REPOS (FD_FI_ID, VERSION,"
                        + " IS_BASE_REVISION, EVENT_TYPE, MODIFIED_BY, DETECTED_UTC, METADATA, FILEDATA) VALUES (?, ?, ?, ?, 'carol',"
                        + " '2026-12-05 10:00:00', 'Size:::1', ?)", Statement.RETURN_GENERATED_KEYS)) {
                    repos.setInt(1, fileInfoId);
                    repos.setInt(2, version);
                    repos.setBoolean(3, version == 1);
                    repos.setString(4, version == 1 ? null : "FILE_MODIFIED");
                    repos.setBytes(5, FileDiffUtils.compress(("content v" + version + "\n").getBytes(StandardCharsets.UTF_8)));
                    repos.executeUpdate();
                    ResultSet keys = repos.getGeneratedKeys();
                    keys.next();
                    revisions[version - 1] = keys.getInt(1);
                }
            }
        }
    }

    @AfterAll
    static void cleanUp() throws Exception {
        TestHost.execute("DELETE FROM SCOR_FD_FILE_INFO WHERE AGENTGUID = '" + GUID + "'",
                "DELETE FROM EPOLeafNode WHERE AgentGUID = '" + GUID + "'");
    }

    private static MockHttpServletRequest request(String... params) {
        MockHttpServletRequest request = new MockHttpServletRequest();
        for (int i = 0; i + 1 < params.length; i += 2) {
            request.setParameter(params[i], params[i + 1]);
        }
        return request;
    }

    @Test
    void licensedPageAnswersFeatureNotSupported() throws Exception {
        String page = TestHost.get("/SOLIDCORE_META/showFileRevisions.do?fileInfoId=" + fileInfoId, null).body();
        assertTrue(page.contains("not supported"), page);
    }

    @Test
    void comparesTwoRevisionsNewerOnTheRight() throws Exception {
        FileDiffActions actions = BehindLicence.action("scor.action.fileDiff");
        MockHttpServletRequest request = request("UIDs", revisions[2] + "," + revisions[0]);

        Object response = BehindLicence.run(() -> actions.executeComparisonOfFilesByCompareOption(request, new MockHttpServletResponse()));

        assertInstanceOf(Forward.class, response);
        String left = (String) request.getAttribute("scorleftFileJSON");
        String right = (String) request.getAttribute("scorrightFileJSON");
        assertTrue(left.contains("content v1") && left.contains("\"version\":1"), left);
        assertTrue(right.contains("content v3") && right.contains("\"host\":\"FDACT-HOST\""), right);
    }

    @Test
    void refusesToCompareOneRevision() throws Exception {
        FileDiffActions actions = BehindLicence.action("scor.action.fileDiff");

        Object response = BehindLicence.run(() -> actions.executeComparisonOfFilesByCompareOption(
                request("UIDs", "" + revisions[1]), new MockHttpServletResponse()));

        assertInstanceOf(AsyncUIActionMessageResponse.class, response);
    }

    @Test
    void listsTrackedFilesAndTheirRevisions() throws Exception {
        FileDiffActions actions = BehindLicence.action("scor.action.fileDiff");
        BehindLicence.run(() -> actions.executeShowFileDiffStatus(request(), new MockHttpServletResponse()));
        ContentTrackingDS files = (ContentTrackingDS) actions.getUser().getAttribute(FileDiffActions.CONTENT_TRACKING_DS_ATTR);
        files.setSearchString("fdact");
        List<FileInfo> tracked = BehindLicence.run(files::get);
        assertEquals(1, tracked.size());
        assertEquals("FDACT-HOST", tracked.get(0).getSystemName());

        MockHttpServletRequest request = request("fileInfoId", "" + fileInfoId);
        BehindLicence.run(() -> actions.executeShowFileRevisions(request, new MockHttpServletResponse()));
        FileRevisionsDS revisionsDs = (FileRevisionsDS) actions.getUser().getAttribute(FileDiffActions.FILE_REVISIONS_DS_ATTR);
        List<FileRevisionInfo> rows = BehindLicence.run(revisionsDs::get);
        assertTrue(rows.size() >= 2, rows.toString());
        assertEquals("C:\\fdact\\hosts", request.getAttribute("displayFilePath"));
    }

    @Test
    void advancedComparisonsFieldsCompleteTheGroupsSystemsAndTheirFiles() throws Exception {
        FileDiffActions actions = BehindLicence.action("scor.action.fileDiff");
        BehindLicence.run(() -> actions.executeAdvancedComparison(request(), new MockHttpServletResponse()));
        AutoCompleteTagActions complete = BehindLicence.bean("scor.action.autoComplete");
        MockHttpServletRequest request = request("datasourceattr", "scor_LEFT_FILE_DIFF_ENABLED_SYSTEM_AUTO_COMP_DS_ATTR",
                "scorAutoCompleteFilter", "1", "term", "FDACT");
        request.setAttribute(UserUtil.USER_ATTRIBUTE, actions.getUser());
        complete.setFilter(request, null);
        assertEquals(List.of(new AutoCompleteTagVO(GUID, "FDACT-HOST", "FDACT-HOST")),
                ((ScorBeanResponse) complete.getData(request, null)).getBean());

        request.setParameter("datasourceattr", "scor_LEFT_FILE_DIFF_FILE_PATH_AUTO_COMP_DS_ATTR");
        request.setParameter("scorAutoCompleteFilter", "1:FDACT-HOST");
        request.setParameter("term", "hosts");
        complete.setFilter(request, null);
        assertEquals(List.of(new AutoCompleteTagVO("C:\\fdact\\hosts", "C:\\fdact\\hosts", "C:\\fdact\\hosts")),
                ((ScorBeanResponse) complete.getData(request, null)).getBean());
    }

    @Test
    void deletingTheBaseRevisionPromotesTheOldestLeft() throws Exception {
        FileDiffActions actions = BehindLicence.action("scor.action.fileDiff");
        int base = revisions[0];

        BehindLicence.run(() -> actions.executeDeleteRevisions(request("UIDs", "" + base), new MockHttpServletResponse()));

        assertEquals(0, TestHost.count("SELECT COUNT(*) FROM SCOR_FD_FILE_REPOS WHERE ID = " + base));
        assertEquals(1, TestHost.count("SELECT COUNT(*) FROM SCOR_FD_FILE_REPOS WHERE FD_FI_ID = " + fileInfoId
                + " AND IS_BASE_REVISION = TRUE AND VERSION = 2"));
    }

    @Test
    void testConnectionRefusesAnEmptyPath() throws Exception {
        String empty = TestHost.get("/SOLIDCORE_META/fileDiffTestConnection.do", null).body();
        assertTrue(empty.contains("1405"), empty);
        String unreachable = TestHost.get("/SOLIDCORE_META/fileDiffTestConnection.do?BINARY_PATH=//127.0.0.1/none", null).body();
        assertFalse(unreachable.contains("SUCCESS"), unreachable);
    }
}

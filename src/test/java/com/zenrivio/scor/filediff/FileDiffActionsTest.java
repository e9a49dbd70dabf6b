/*
 * Exercises the file-diff action bean against rows inserted directly into the tracked-file tables.
 * A class-wide setup adds one host and one tracked file with three revisions, and their ids are
 * kept in static fields that several tests read. The teardown deletes by the host's agent GUID.
 * Each action runs through BehindLicence with mock requests. Results are read from request
 * attributes, data sources the actions leave in the user's attributes, returned response objects,
 * or direct counts of the tables. Tests that add their own files use the same GUID, so the
 * teardown removes those too.
 */
package com.zenrivio.scor.filediff;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenrivio.orion.core.servlet.BeanResponse;
import com.zenrivio.orion.core.servlet.Forward;
import com.zenrivio.orion.core.servlet.util.UserUtil;
import com.zenrivio.orion.core.ui.tags.html.Option;
import com.zenrivio.orion.core.ui.tags.html.SelectBeans;
import com.zenrivio.orion.core.ui.uiaction.AsyncUIActionMessageResponse;
import com.zenrivio.orion.core.ui.uiaction.ResultCategory;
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

    /**
     * Agent GUID of the seeded host; every file the tests insert carries it, and the teardown
     * deletes by it.
     */
    private static final String GUID = "FDACT-GUID";
    /**
     * File info id of the shared tracked file.
     */
    private static int fileInfoId;
    /**
     * Ids of the shared file's versions 1 to 3 at indexes 0 to 2; setup replaces this initial
     * array.
     */
    private static int[] revisions = new int[3];

    @BeforeAll
    static void trackedFile() throws Exception {
        // The leaf node under parent 1 supplies the system name FDACT-HOST, which the listing,
        // autocomplete and comparison assertions expect.
        TestHost.execute("INSERT INTO EPOLeafNode (ParentID, NodeName, AgentGUID) VALUES (1, 'FDACT-HOST', '" + GUID + "')");
        int[] ids = trackedFile("C:\\fdact\\hosts", 3);
        fileInfoId = ids[0];
        // Drops the file info id at index 0, so revisions[k] holds version k+1.
        revisions = new int[] { ids[1], ids[2], ids[3] };
    }

    /** A tracked file of the host with revisions 1 (the base) to {@code versions}: its file info id, then the revisions' ids. */
    private static int[] trackedFile(String path, int versions) throws Exception {
        // Index 0 holds the file info id and index v the id of version v, so the array is one
        // longer than versions. For example, versions 3 gives {info, v1, v2, v3}.
        int[] ids = new int[versions + 1];
        try (Connection connection = TestHost.db()) {
            // LATEST_FILE_VERSION is set to the number of revisions about to be inserted.
            try (PreparedStatement info = connection.prepareStatement("INSERT INTO SCOR_FD_FILE_INFO (AGENTGUID, SYSTEM_NAME,"
                    + " FILE_NAME_PATH, FILE_STATUS, LATEST_FILE_VERSION) VALUES (?, 'FDACT-HOST', ?, 0, ?)",
                    Statement.RETURN_GENERATED_KEYS)) {
                info.setString(1, GUID);
                info.setString(2, path);
                info.setInt(3, versions);
                info.executeUpdate();
                // The info row's generated key is what each revision row points to through
                // FD_FI_ID.
                ResultSet keys = info.getGeneratedKeys();
                keys.next();
                ids[0] = keys.getInt(1);
            }
            for (int version = 1; version <= versions; version++) {
                try (PreparedStatement repos = connection.prepareStatement("INSERT INTO SCOR_FD_FILE_REPOS (FD_FI_ID, VERSION,"
                        + " IS_BASE_REVISION, EVENT_TYPE, MODIFIED_BY, DETECTED_UTC, METADATA, FILEDATA) VALUES (?, ?, ?, ?, 'carol',"
                        + " '2026-12-05 10:00:00', 'Size:::1', ?)", Statement.RETURN_GENERATED_KEYS)) {
                    repos.setInt(1, ids[0]);
                    repos.setInt(2, version);
                    // Only version 1 is flagged as base and has a NULL event type; later versions
                    // are FILE_MODIFIED.
                    repos.setBoolean(3, version == 1);
                    repos.setString(4, version == 1 ? null : "FILE_MODIFIED");
                    // Each revision stores the compressed text "content vN" plus a newline, which
                    // the comparison tests look for in the JSON.
                    repos.setBytes(5, FileDiffUtils.compress(("content v" + version + "\n").getBytes(StandardCharsets.UTF_8)));
                    repos.executeUpdate();
                    ResultSet keys = repos.getGeneratedKeys();
                    keys.next();
                    ids[version] = keys.getInt(1);
                }
            }
        }
        return ids;
    }

    @AfterAll
    static void cleanUp() throws Exception {
        // Deletes every file info row of the GUID, including those added by individual tests, then
        // the host.
        TestHost.execute("DELETE FROM SCOR_FD_FILE_INFO WHERE AGENTGUID = '" + GUID + "'",
                "DELETE FROM EPOLeafNode WHERE AgentGUID = '" + GUID + "'");
    }

    /**
     * Consecutive arguments pair up as parameter name and value. An unpaired trailing argument is
     * skipped, because the loop needs i+1 in range.
     */
    private static MockHttpServletRequest request(String... params) {
        MockHttpServletRequest request = new MockHttpServletRequest();
        for (int i = 0; i + 1 < params.length; i += 2) {
            request.setParameter(params[i], params[i + 1]);
        }
        return request;
    }

    @Test
    void licensedPageAnswersFeatureNotSupported() throws Exception {
        // Goes through the host's HTTP front rather than BehindLicence, so the licence check
        // applies and the page reports the feature as not supported.
        String page = TestHost.get("/SOLIDCORE_META/showFileRevisions.do?fileInfoId=" + fileInfoId, null).body();
        assertTrue(page.contains("not supported"), page);
    }

    @Test
    void comparesTwoRevisionsNewerOnTheRight() throws Exception {
        FileDiffActions actions = BehindLicence.action("scor.action.fileDiff");
        // The UIDs list version 3 before version 1, yet version 1 is expected on the left and
        // version 3 on the right, so the action orders the pair by age, not by input order.
        MockHttpServletRequest request = request("UIDs", revisions[2] + "," + revisions[0]);

        Object response = BehindLicence.run(() -> actions.executeComparisonOfFilesByCompareOption(request, new MockHttpServletResponse()));

        assertInstanceOf(Forward.class, response);
        String left = (String) request.getAttribute("scorleftFileJSON");
        String right = (String) request.getAttribute("scorrightFileJSON");
        // The left JSON carries the version number and the right one the host name; both carry the
        // file text.
        assertTrue(left.contains("content v1") && left.contains("\"version\":1"), left);
        assertTrue(right.contains("content v3") && right.contains("\"host\":\"FDACT-HOST\""), right);
    }

    @Test
    void refusesToCompareOneRevision() throws Exception {
        FileDiffActions actions = BehindLicence.action("scor.action.fileDiff");

        Object response = BehindLicence.run(() -> actions.executeComparisonOfFilesByCompareOption(
                request("UIDs", "" + revisions[1]), new MockHttpServletResponse()));

        // One UID is not enough for a comparison, so an asynchronous message comes back instead of
        // a Forward.
        assertInstanceOf(AsyncUIActionMessageResponse.class, response);
    }

    @Test
    void listsTrackedFilesAndTheirRevisions() throws Exception {
        FileDiffActions actions = BehindLicence.action("scor.action.fileDiff");
        // Showing the status page stores the tracked-files data source in the user's attributes,
        // where the test picks it up.
        BehindLicence.run(() -> actions.executeShowFileDiffStatus(request(), new MockHttpServletResponse()));
        ContentTrackingDS files = (ContentTrackingDS) actions.getUser().getAttribute(FileDiffActions.CONTENT_TRACKING_DS_ATTR);
        // The path fragment narrows the list to the shared file.
        files.setSearchString("fdact\\hosts");
        List<FileInfo> tracked = BehindLicence.run(files::get);
        assertEquals(1, tracked.size());
        assertEquals("FDACT-HOST", tracked.get(0).getSystemName());

        MockHttpServletRequest request = request("fileInfoId", "" + fileInfoId);
        BehindLicence.run(() -> actions.executeShowFileRevisions(request, new MockHttpServletResponse()));
        FileRevisionsDS revisionsDs = (FileRevisionsDS) actions.getUser().getAttribute(FileDiffActions.FILE_REVISIONS_DS_ATTR);
        List<FileRevisionInfo> rows = BehindLicence.run(revisionsDs::get);
        // At least two rows rather than three, because
        // deletingTheBaseRevisionPromotesTheOldestLeft removes one of the shared file's revisions.
        assertTrue(rows.size() >= 2, rows.toString());
        // The action also exposes the file's full path as a request attribute.
        assertEquals("C:\\fdact\\hosts", request.getAttribute("displayFilePath"));
    }

    @Test
    void aFileDeletedOnItsSystemIsNeitherListedNorCounted() throws Exception {
        int[] ids = trackedFile("C:\\fdact\\gone.ini", 1);
        // The file's only revision is marked as deleted on its system, which must hide the file
        // from both the list and its length.
        TestHost.execute("UPDATE SCOR_FD_FILE_REPOS SET EVENT_TYPE = 'FILE_DELETED' WHERE ID = " + ids[1]);
        FileDiffActions actions = BehindLicence.action("scor.action.fileDiff");
        BehindLicence.run(() -> actions.executeShowFileDiffStatus(request(), new MockHttpServletResponse()));
        ContentTrackingDS files = (ContentTrackingDS) actions.getUser().getAttribute(FileDiffActions.CONTENT_TRACKING_DS_ATTR);
        files.setSearchString("fdact\\gone");

        assertEquals(0, BehindLicence.run(files::get).size());
        // getLength is checked separately, so the row count shown alongside the list agrees with
        // the hidden file.
        assertEquals(0, (int) BehindLicence.run(files::getLength));
    }

    @Test
    void advancedComparisonsFieldsCompleteTheGroupsSystemsAndTheirFiles() throws Exception {
        FileDiffActions actions = BehindLicence.action("scor.action.fileDiff");
        // Opening the advanced comparison registers the autocomplete data sources, which the
        // autocomplete bean then finds by attribute name.
        BehindLicence.run(() -> actions.executeAdvancedComparison(request(), new MockHttpServletResponse()));
        AutoCompleteTagActions complete = BehindLicence.bean("scor.action.autoComplete");
        MockHttpServletRequest request = request("datasourceattr", "scor_LEFT_FILE_DIFF_ENABLED_SYSTEM_AUTO_COMP_DS_ATTR",
                "scorAutoCompleteFilter", "1", "term", "FDACT");
        // The autocomplete bean reaches the action's user, and so its stored data sources, through
        // this request attribute.
        request.setAttribute(UserUtil.USER_ATTRIBUTE, actions.getUser());
        complete.setFilter(request, null);
        // The system field, filtered by "1" with the term FDACT, yields a single entry built from
        // the host's GUID and its name twice.
        assertEquals(List.of(new AutoCompleteTagVO(GUID, "FDACT-HOST", "FDACT-HOST")),
                ((ScorBeanResponse) complete.getData(request, null)).getBean());

        request.setParameter("datasourceattr", "scor_LEFT_FILE_DIFF_FILE_PATH_AUTO_COMP_DS_ATTR");
        // For the file-path field the filter joins "1" and the system name with a colon, and the
        // term "hosts" matches only the shared file's path.
        request.setParameter("scorAutoCompleteFilter", "1:FDACT-HOST");
        request.setParameter("term", "hosts");
        complete.setFilter(request, null);
        assertEquals(List.of(new AutoCompleteTagVO("C:\\fdact\\hosts", "C:\\fdact\\hosts", "C:\\fdact\\hosts")),
                ((ScorBeanResponse) complete.getData(request, null)).getBean());
    }

    @Test
    void deletingTheBaseRevisionPromotesTheOldestLeft() throws Exception {
        FileDiffActions actions = BehindLicence.action("scor.action.fileDiff");
        // Version 1 of the shared file, the base revision.
        int base = revisions[0];

        BehindLicence.run(() -> actions.executeDeleteRevisions(request("UIDs", "" + base), new MockHttpServletResponse()));

        assertEquals(0, TestHost.count("SELECT COUNT(*) FROM SCOR_FD_FILE_REPOS WHERE ID = " + base));
        // With the base gone, version 2 (the oldest left) is now the file's only base row.
        assertEquals(1, TestHost.count("SELECT COUNT(*) FROM SCOR_FD_FILE_REPOS WHERE FD_FI_ID = " + fileInfoId
                + " AND IS_BASE_REVISION = TRUE AND VERSION = 2"));
    }

    /** The file's revisions, oldest first, the base marked with a star: e.g. "2*,3". */
    private static String revisionsOf(int fileInfo) throws Exception {
        // Versions are read in ascending order so the string is stable. For example, rows (2,
        // true) and (3, false) give "2*,3", and no rows give "".
        try (Connection connection = TestHost.db(); ResultSet rs = connection.createStatement().executeQuery(
                "SELECT VERSION, IS_BASE_REVISION FROM SCOR_FD_FILE_REPOS WHERE FD_FI_ID = " + fileInfo + " ORDER BY VERSION")) {
            StringBuilder versions = new StringBuilder();
            while (rs.next()) {
                // A comma precedes every entry except the first, and a star follows the base
                // version.
                versions.append(versions.length() > 0 ? "," : "").append(rs.getInt(1)).append(rs.getBoolean(2) ? "*" : "");
            }
            return versions.toString();
        }
    }

    @Test
    void viewsARevisionAndComparesItWithTheBaseAndWithTheRevisionBeforeIt() throws Exception {
        int[] ids = trackedFile("C:\\fdact\\view.ini", 3);
        // Clearing every base flag sets up a file that has no base revision.
        TestHost.execute("UPDATE SCOR_FD_FILE_REPOS SET IS_BASE_REVISION = FALSE WHERE FD_FI_ID = " + ids[0]);
        FileDiffActions actions = BehindLicence.action("scor.action.fileDiff");

        MockHttpServletRequest view = request("scorFileDiffFileReposId", "" + ids[2]);
        // Viewing version 2 forwards to the single-revision page and puts its text in
        // fileDataGson.
        Forward page = (Forward) BehindLicence.run(() -> actions.executeViewFileRevision(view, new MockHttpServletResponse()));
        assertEquals("/filediff/displayFileRevision.jsp", page.getPath());
        assertTrue(((String) view.getAttribute("fileDataGson")).contains("content v2"), (String) view.getAttribute("fileDataGson"));

        // Compared with the base: the file has none, so its oldest revision becomes the base first.
        MockHttpServletRequest base = request("scorFileDiffFileReposId", "" + ids[3]);
        BehindLicence.run(() -> actions.executeShowComparisionWithBaseVersion(base, new MockHttpServletResponse()));
        assertTrue(((String) base.getAttribute("scorleftFileJSON")).contains("content v1"));
        assertTrue(((String) base.getAttribute("scorrightFileJSON")).contains("content v3"));
        // After that comparison, version 1 carries the base flag and versions 2 and 3 do not.
        assertEquals("1*,2,3", revisionsOf(ids[0]));

        // For an event: the revision before it on the left; the base revision has nothing before it.
        MockHttpServletRequest event = request("scorFileDiffFileReposId", "" + ids[3]);
        BehindLicence.run(() -> actions.executeShowComparisionForEvent(event, new MockHttpServletResponse()));
        assertTrue(((String) event.getAttribute("scorleftFileJSON")).contains("content v2"));
        MockHttpServletRequest baseEvent = request("scorFileDiffFileReposId", "" + ids[1]);
        BehindLicence.run(() -> actions.executeShowComparisionForEvent(baseEvent, new MockHttpServletResponse()));
        // For version 1 the left side holds no file text at all, while the right side holds
        // version 1.
        assertFalse(((String) baseEvent.getAttribute("scorleftFileJSON")).contains("content"));
        assertTrue(((String) baseEvent.getAttribute("scorrightFileJSON")).contains("content v1"));
    }

    @Test
    void promotingARevisionToBaseDeletesTheOlderOnes() throws Exception {
        int[] ids = trackedFile("C:\\fdact\\promote.ini", 3);
        FileDiffActions actions = BehindLicence.action("scor.action.fileDiff");
        // The confirm step only forwards to its page, so it is called directly with no response
        // object.
        assertEquals("/filediff/promoteToBaseConfirm.jsp", ((Forward) actions.executePromoteToBaseConfirm(request(), null)).getPath());

        AsyncUIActionMessageResponse answer = BehindLicence.run(() -> (AsyncUIActionMessageResponse) actions.executePromoteToBase(
                request("UIDs", "" + ids[2]), new MockHttpServletResponse()));

        assertEquals(ResultCategory.UPDATE_OCCURRED, answer.getResultCategory(), answer.getMessage());
        // Promoting version 2 removes version 1 and makes 2 the base, giving "2*,3".
        assertEquals("2*,3", revisionsOf(ids[0]));
    }

    @Test
    void deletesTrackedFilesWithTheirRevisions() throws Exception {
        int[] ids = trackedFile("C:\\fdact\\delete.ini", 2);
        FileDiffActions actions = BehindLicence.action("scor.action.fileDiff");
        assertEquals("/filediff/deleteFilesConfirm.jsp", ((Forward) actions.executeDeleteFilesConfirm(request(), null)).getPath());

        AsyncUIActionMessageResponse answer = BehindLicence.run(() -> (AsyncUIActionMessageResponse) actions.executeDeleteFiles(
                request("UIDs", "" + ids[0]), new MockHttpServletResponse()));

        assertEquals(ResultCategory.DELETE_OCCURRED, answer.getResultCategory(), answer.getMessage());
        assertEquals(0, TestHost.count("SELECT COUNT(*) FROM SCOR_FD_FILE_INFO WHERE ID = " + ids[0]));
        // The deleted file's revisions are gone too, so the revision string is empty.
        assertEquals("", revisionsOf(ids[0]));
    }

    @Test
    void theAdvancedComparisonFindsTheRevisionsByGroupHostAndFile() throws Exception {
        // A new file with versions 1 and 2 on the same host; its ids are not kept, because the
        // lookups go by group, system name and path.
        trackedFile("C:\\fdact\\advanced.ini", 2);
        FileDiffActions actions = BehindLicence.action("scor.action.fileDiff");

        SelectBeans versions = (SelectBeans) ((BeanResponse) BehindLicence.run(() -> actions.executeGetFileRevisionsForHostAndFile(
                request("groupId", "1", "systemName", "FDACT-HOST", "filePath", "C:\\fdact\\advanced.ini"), null))).getBean();
        // Option values are sorted before comparing, since the select list's order is not part of
        // the check.
        assertEquals(List.of("1", "2"), versions.getOptionItems().stream().map(o -> ((Option) o).getValue()).sorted().toList());

        // The four backslashes in source become two in the Java string and one after JSON
        // decoding, matching the stored path C:\fdact\advanced.ini.
        String side = "{\"groupId\":1,\"systemName\":\"FDACT-HOST\",\"filePath\":\"C:\\\\fdact\\\\advanced.ini\",\"fileRevision\":";
        MockHttpServletRequest compare = request("leftAttributes", side + "1}", "rightAttributes", side + "2}");
        Forward page = (Forward) BehindLicence.run(() -> actions.executeComparisonOfFilesByAdvancedComparison(compare, null));
        assertEquals("/filediff/FileDiffView.jsp", page.getPath());
        assertTrue(((String) compare.getAttribute("scorleftFileJSON")).contains("content v1"));
        assertTrue(((String) compare.getAttribute("scorrightFileJSON")).contains("content v2"));
    }

    @Test
    void testConnectionRefusesAnEmptyPath() throws Exception {
        String empty = TestHost.get("/SOLIDCORE_META/fileDiffTestConnection.do", null).body();
        // With no BINARY_PATH parameter, the answer must contain 1405.
        assertTrue(empty.contains("1405"), empty);
        String unreachable = TestHost.get("/SOLIDCORE_META/fileDiffTestConnection.do?BINARY_PATH=//127.0.0.1/none", null).body();
        // A path to an unreachable share must not come back with SUCCESS.
        assertFalse(unreachable.contains("SUCCESS"), unreachable);
    }
}

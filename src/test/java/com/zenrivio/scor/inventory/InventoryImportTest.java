/*
 * Tests inventory import by three routes: the importInventory.do upload sent as a hand-built
 * multipart POST, the scor.inventory.import command given a file path, and upload jobs run
 * directly through the job manager bean. Each test checks the answer text or the return code, then
 * counts the rows the import left in SCOR_STAGING_HOST_BINARY_ASSOC, SCOR_INV_APPS or
 * OrionAuditLog. The seed runs once before all tests and provides the system of GUID_2. Each
 * test's inventories use their own repeated hex digits for hashes, so the counts can tell the
 * tests' rows apart.
 */
package com.zenrivio.scor.inventory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenrivio.orion.launcher.TestHost;
import com.zenrivio.scor.common.ScorReturnCodes;
import com.zenrivio.scor.common.job.manager.JobManager;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.inventory.action.InventoryActionsHelper;
import com.zenrivio.scor.inventory.job.InventoryJobFactory;
import com.zenrivio.scor.inventory.job.model.InventoryUploadJob;
import com.zenrivio.scor.rulegroup.BehindLicence;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Timestamp;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/** Import of an inventory file for a system: it is processed as a pulled inventory is; a file that is no inventory is refused. */
class InventoryImportTest {

    @BeforeAll
    static void seed() throws Exception {
        InventoryTestSupport.seed();
    }

    private static String upload(String systemId, String content) throws Throwable {
        // The boundary below must match the one named in the Content-Type header. Otherwise the
        // server cannot find the part.
        String boundary = "InvTestBoundary";
        // Builds the multipart body by hand: a "--" delimiter line, the part headers naming field
        // ScorImportInventory, an empty line, the content, and a closing delimiter ending in "--".
        // Each line ends in CRLF, as the multipart format requires.
        String body = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"ScorImportInventory\"; filename=\"inventory.xml\"\r\n"
                + "Content-Type: text/xml\r\n\r\n" + content + "\r\n--" + boundary + "--\r\n";
        // selectedSystemId is sent as an ordinary parameter beside the multipart content.
        MockHttpServletRequest request = InventoryTestSupport.request("importInventory.do", "selectedSystemId", systemId);
        request.setMethod("POST");
        request.setContentType("multipart/form-data; boundary=" + boundary);
        // The body is encoded as UTF-8 so its bytes match the string built above.
        request.setContent(body.getBytes(StandardCharsets.UTF_8));
        MockHttpServletResponse response = new MockHttpServletResponse();
        // The dispatch returns a result that writes itself into the mock response. The response
        // text is the helper's answer.
        InventoryTestSupport.dispatch(request).respond(request, response);
        return response.getContentAsString();
    }

    private static int systemId() throws Exception {
        // TestHost.count returns a single value from the query. Here that value is the AutoID of
        // GUID_2's leaf node rather than a count.
        return TestHost.count("SELECT AutoID FROM EPOLeafNode WHERE AgentGUID = '" + InventoryTestSupport.GUID_2 + "'");
    }

    @Test
    void anImportedInventoryIsStoredForTheSystem() throws Throwable {
        // Two entries; only the first carries an app_name, which the application count below
        // relies on.
        String answer = upload(String.valueOf(systemId()), "<?xml version=\"1.0\"?>\n<list-solidifier type=\"pull\">"
                + "<file-info-detail path=\"C:\\InvImport\\imported.exe\" sha1=\"f1f1f1f1f1f1f1f1f1f1f1f1f1f1f1f1f1f1f1f1\" app_name=\"InvImport App\"/>"
                + "<file-info-detail path=\"C:\\InvImport\\imported.dll\" sha1=\"f2f2f2f2f2f2f2f2f2f2f2f2f2f2f2f2f2f2f2f2\"/></list-solidifier>");

        assertTrue(answer.startsWith("success::::"), answer);
        // In LIKE, '_' matches any single character, so 'f_f_%' matches both f1f1... and f2f2...
        // The join keeps the staging rows of GUID_2 whose binaries carry those hashes, and two are
        // expected.
        assertEquals(2, TestHost.count("SELECT COUNT(*) FROM SCOR_STAGING_HOST_BINARY_ASSOC S JOIN SCOR_INV_BINARIES B ON S.BINARY_ID = B.BINARY_ID"
                + " WHERE S.AGENTGUID = '" + InventoryTestSupport.GUID_2 + "' AND B.BINARY_SHA1 LIKE 'f_f_%'"));
        // The app_name of the first entry is expected to create exactly one application row.
        assertEquals(1, TestHost.count("SELECT COUNT(*) FROM SCOR_INV_APPS WHERE APP_NAME = 'InvImport App'"));
    }

    /** The command finds a system among the first five by name, so this one's name sorts first. */
    @Test
    void theImportCommandStoresAFileForASystemAndRefusesAnUnknownSystem() throws Exception {
        // A new leaf node with GUID INVI-GUID-0001. The command below addresses it by its AutoID.
        TestHost.execute("INSERT INTO EPOLeafNode (ParentID, NodeName, AgentGUID) VALUES (1, '00-INVI-HOST', 'INVI-GUID-0001')");
        // The inventory goes to a temporary file because the command takes a file path rather than
        // content.
        Path file = Files.writeString(Files.createTempFile("invi", ".xml"), "<?xml version=\"1.0\"?>\n<list-solidifier type=\"pull\">"
                + "<file-info-detail path=\"C:\\InvCmd\\one.exe\" sha1=\"f3f3f3f3f3f3f3f3f3f3f3f3f3f3f3f3f3f3f3f3\"/>"
                + "<file-info-detail path=\"C:\\InvCmd\\two.dll\" sha1=\"f4f4f4f4f4f4f4f4f4f4f4f4f4f4f4f4f4f4f4f4\"/></list-solidifier>");
        String systemUID = String.valueOf(TestHost.count("SELECT AutoID FROM EPOLeafNode WHERE AgentGUID = 'INVI-GUID-0001'"));

        // After the command name and null, the arguments follow as name/value pairs. The answer is
        // read from the response body.
        String answer = TestHost.command("scor.inventory.import", null, "systemUID", systemUID, "file", file.toString()).body();
        assertTrue(answer.contains("success::::The inventory was imported."), answer);
        // The two entries of the file are expected as two staging rows for the new agent.
        assertEquals(2, TestHost.count("SELECT COUNT(*) FROM SCOR_STAGING_HOST_BINARY_ASSOC WHERE AGENTGUID = 'INVI-GUID-0001'"));

        // An AutoID of 999 is expected to match no system. The refusal is checked in the JSON
        // message field.
        answer = TestHost.command("scor.inventory.import", null, "systemUID", "999", "file", file.toString()).body();
        assertTrue(answer.contains("\"message\": \"No such system.\""), answer);
    }

    /** An upload job whose command runs in the background holds its agent until the command is done. */
    @Test
    void aSecondUploadForAnAgentWhoseUploadRunsInTheBackgroundIsRefused() throws Exception {
        // The job manager is fetched as the bean named inventoryProcessingJobManager.
        JobManager jobs = BehindLicence.bean("inventoryProcessingJobManager");
        // Two jobs for the same agent, each built from its own temporary file holding one entry.
        // Both are created with the same boolean argument, true.
        InventoryUploadJob[] uploads = new InventoryUploadJob[2];
        for (int i = 0; i < uploads.length; i++) {
            Path file = Files.writeString(Files.createTempFile("invi", ".xml"), "<?xml version=\"1.0\"?>\n<list-solidifier type=\"pull\">"
                    + "<file-info-detail path=\"C:\\InvAsync\\one.exe\" sha1=\"f5f5f5f5f5f5f5f5f5f5f5f5f5f5f5f5f5f5f5f5\"/></list-solidifier>");
            uploads[i] = InventoryJobFactory.createInventoryUploadJob("INVI-GUID-ASYNC", true,
                    InventoryActionsHelper.inventoryProcessing(file.toFile(), "INVI-GUID-ASYNC", new Timestamp(System.currentTimeMillis())));
        }

        // The first job is started and keeps its agent while its command runs.
        BehindLicence.run(() -> { jobs.runJob(uploads[0]); return null; });
        // The second job for the same agent is refused with INV_PROCESSING_ALREADY_IN_RUN_FOR_HOST
        // while the first is still held.
        ScorException refused = assertThrows(ScorException.class, () -> BehindLicence.run(() -> { jobs.runJob(uploads[1]); return null; }));
        assertEquals(ScorReturnCodes.INV_PROCESSING_ALREADY_IN_RUN_FOR_HOST, refused.getRetCode());
        // The first job's command result is read before counting. The single row expected below is
        // that upload's.
        uploads[0].getAsyncCommandInfo().getResult();
        // One row shows that only the first upload stored its entry.
        assertEquals(1, TestHost.count("SELECT COUNT(*) FROM SCOR_STAGING_HOST_BINARY_ASSOC WHERE AGENTGUID = 'INVI-GUID-ASYNC'"));
    }

    @Test
    void anImportOfAFileThatIsNotThereIsRefusedAndAudited() throws Exception {
        // A path with no file behind it.
        String answer = TestHost.command("scor.inventory.import", null, "systemUID", String.valueOf(systemId()),
                "file", "/no/such/inventory.xml").body();

        // The command answers with text beginning with "Error".
        assertTrue(answer.startsWith("Error"), answer);
        // The exact audit message is counted. A count of 1 also requires that no other test writes
        // that same message.
        assertEquals(1, TestHost.count("SELECT COUNT(*) FROM OrionAuditLog WHERE Message = 'Inventory import failed: The inventory file was not found.'"));
    }

    @Test
    void aFileThatIsNoInventoryIsRefused() throws Throwable {
        // A well-formed XML document whose root is not list-solidifier is refused with this
        // message.
        assertTrue(upload(String.valueOf(systemId()), "<?xml version=\"1.0\"?>\n<something-else/>").contains("not a well-formed inventory"));
    }
}

/*
 * Tests the offline rating round trip against the test host. Hashes are inserted into the
 * inventory tables once, then exported as a zip, and a ratings folder built by ratings() is
 * imported either by the import command or by an uploaded archive. query() flattens result rows
 * into one string so each test can compare the stored classifications in a single assertion. The
 * cleanup after all tests deletes every row whose hash starts with the shared prefix, along with
 * any async job that mentions it.
 */
package com.zenrivio.scor.offlinegti;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenrivio.orion.core.servlet.Forward;
import com.zenrivio.orion.launcher.TestHost;
import com.zenrivio.scor.common.Result;
import com.zenrivio.scor.common.ScorBeanResponse;
import com.zenrivio.scor.common.util.CommonFileUtil;
import com.zenrivio.scor.offlinegti.action.OfflineGTIActions;
import com.zenrivio.scor.rulegroup.BehindLicence;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.zip.ZipInputStream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * Offline ratings: the inventory's hashes are exported for rating elsewhere, and a ratings file
 * (the cloud reputation service's answers with the hashes they are for) is imported. The actions
 * are licensed and are run from behind the check; the import is also run through its command.
 */
class OfflineGTITest {

    /**
     * All three hashes share the prefix that cleanUp matches with LIKE, so every row these tests
     * add can be deleted together.
     */
    private static final String MD5_VIRUS = "0f1a0000000000000000000000000001";
    private static final String MD5_CLEAN = "0f1a0000000000000000000000000002";
    private static final String PUBKEY = "0f1a00000000000000000000000000000000c001";

    /**
     * Runs once for the class, so the tests share these rows. Tests that check for a written
     * classification first set it back to NULL themselves.
     */
    @BeforeAll
    static void inventory() throws Exception {
        TestHost.execute(
                "INSERT INTO SCOR_BINARY_REPUTATION (SHA1, MD5) VALUES ('0f1a000000000000000000000000000000000001', '" + MD5_VIRUS + "')",
                "INSERT INTO SCOR_BINARY_REPUTATION (SHA1, MD5) VALUES ('0f1a000000000000000000000000000000000002', '" + MD5_CLEAN + "')",
                "INSERT INTO SCOR_CERT_REPUTATION (CERT_HASH, PUBLIC_KEY_HASH) VALUES ('0f1a000000000000000000000000000000000c01', '" + PUBKEY + "')");
    }

    @AfterAll
    static void cleanUp() throws Exception {
        TestHost.execute("DELETE FROM SCOR_ASYNC_JOB WHERE CONTEXT_DATA LIKE '%0f1a%'",
                "DELETE FROM SCOR_BINARY_REPUTATION WHERE SHA1 LIKE '0f1a%'",
                "DELETE FROM SCOR_CERT_REPUTATION WHERE CERT_HASH LIKE '0f1a%'");
    }

    /** A ratings folder: the files' answers and the certificates' answers, created at the given time. */
    private static File ratings(long createdMillis) throws Exception {
        // Each call makes a fresh temp folder. The import is expected to delete it, which the
        // first test asserts.
        File folder = Files.createTempDirectory("offline-gti-test").toFile();
        String delimiter = "======OfflineGTIResponseDelimiter======";
        // The file holds the creation time, the delimiter, the JSON answers, the SHA1 delimiter,
        // then the list of hashes the answers are for. The certificate file at the next step has
        // the same layout with its own trailing delimiter.
        Files.write(new File(folder, "gtiResponseFor_COMMON_1.txt").toPath(), (createdMillis + delimiter
                + "{\"files\":[{\"md5\":\"" + MD5_VIRUS + "\",\"rep\":\"127.0.4.0\"},{\"md5\":\"" + MD5_CLEAN
                + "\",\"rep\":\"127.0.0.128\"}]}=====OfflineGTIResponseSHA1Delimiter======" + MD5_VIRUS + "," + MD5_CLEAN)
                .getBytes(StandardCharsets.UTF_8));
        Files.write(new File(folder, "certResponse_1.txt").toPath(), (createdMillis + delimiter
                + "{\"safeMode\":false,\"certs\":[{\"pubKeySha1\":\"" + PUBKEY + "\",\"score\":-127,\"ttl\":86400}]}"
                + "=====OfflineGTIResponseCertDelimiter======" + PUBKEY).getBytes(StandardCharsets.UTF_8));
        return folder;
    }

    /**
     * Joins columns with "," and rows with ";". For example, two rows (Virus, 1) and (Known_clean,
     * 99) give "Virus,1;Known_clean,99". A NULL column comes out as the text "null" because
     * StringBuilder appends a null String that way.
     */
    private static String query(String sql) throws Exception {
        try (Connection connection = TestHost.db(); ResultSet rs = connection.createStatement().executeQuery(sql)) {
            StringBuilder rows = new StringBuilder();
            while (rs.next()) {
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                    // The first column of the first row gets no separator, later rows start with
                    // ";" and later columns with ",".
                    rows.append(i > 1 ? "," : rows.length() > 0 ? ";" : "").append(rs.getString(i));
                }
            }
            return rows.toString();
        }
    }

    /**
     * Runs the import command with the folder path and a file name, and returns the response body
     * trimmed so it can be compared exactly.
     */
    private static String importFolder(File folder) throws Exception {
        return TestHost.command("scor.offlinegti.command.ImportGTIRatingsCommand", null, "folderHavingGTIRatingFiles",
                folder.getAbsolutePath(), "importedGTIRatingFileName", "ratings.zip").body().trim();
    }

    @Test
    void aRatingsFileIsImported() throws Exception {
        File folder = ratings(System.currentTimeMillis());

        assertEquals("OK:\nsuccess", importFolder(folder));

        // A successful import removes the ratings folder.
        assertFalse(folder.exists());
        // The third octet's bit 4 is a virus (known malicious, 1); the fourth octet's bit 128 known clean (99).
        assertEquals("Virus,1;Known_clean,99", query("SELECT GTI_CLASSIFICATION, GTI_TRUST_LEVEL FROM SCOR_BINARY_REPUTATION"
                + " WHERE MD5 IN ('" + MD5_VIRUS + "', '" + MD5_CLEAN + "') ORDER BY MD5"));
        // The certificate answer's score of -127 is stored with a reputation of 99.
        assertEquals("-127,99", query("SELECT GTI_SCORE, GTI_REPUTATION FROM SCOR_CERT_REPUTATION WHERE PUBLIC_KEY_HASH = '" + PUBKEY + "'"));
    }

    @Test
    void aRatingsFileOlderThanTheValidityIsRejected() throws Exception {
        // Clears the classification first. Otherwise a value left by another test would hide
        // whether this stale file was applied.
        TestHost.execute("UPDATE SCOR_BINARY_REPUTATION SET GTI_CLASSIFICATION = NULL WHERE MD5 = '" + MD5_CLEAN + "'");
        // 400 days is 400 × 24 × 60 × 60 × 1000 = 34,560,000,000 ms. The L suffix keeps the
        // product in long arithmetic, because an int would overflow past about 2.1 billion.
        File folder = ratings(System.currentTimeMillis() - 400L * 24 * 60 * 60 * 1000);

        // The command still reports success for a stale file; the rejection shows only in the
        // unchanged row checked next.
        assertEquals("OK:\nsuccess", importFolder(folder));

        assertEquals("null", query("SELECT GTI_CLASSIFICATION FROM SCOR_BINARY_REPUTATION WHERE MD5 = '" + MD5_CLEAN + "'"));
    }

    /** The text of all the archive's entries. */
    private static String unzip(byte[] zip) throws Exception {
        // Joins the text of every entry, each ending in a newline, so one contains() check can
        // find hashes that sit in different entries.
        StringBuilder text = new StringBuilder();
        try (ZipInputStream entries = new ZipInputStream(new ByteArrayInputStream(zip))) {
            while (entries.getNextEntry() != null) {
                text.append(new String(entries.readAllBytes(), StandardCharsets.UTF_8)).append('\n');
            }
        }
        return text.toString();
    }

    @Test
    void theExportActionDownloadsTheInventorysHashesAndIsLicensed() throws Exception {
        // Without the licence, the plain HTTP request gets the not-supported page instead of the
        // dialog.
        assertTrue(TestHost.get("/SOLIDCORE_META/showExportSHA1sDialog.do", null).body()
                .contains("not supported by the installed licence"));
        OfflineGTIActions actions = BehindLicence.action("scor.action.offlineGTI");
        assertEquals("/inventory/exportSHA1sConfirm.jsp", ((Forward) actions.showExportSHA1sDialog(null, null)).getPath());
        MockHttpServletResponse download = new MockHttpServletResponse();

        // Run behind the check, the export writes a zip attachment into the mock response.
        BehindLicence.run(() -> actions.exportSHA1s(new MockHttpServletRequest(), download));

        // The header is passed as the failure message, so a wrong file name shows up in the
        // report.
        assertTrue(download.getHeader("Content-Disposition").contains("App-Control-Inventory-"), download.getHeader("Content-Disposition"));
        String exported = unzip(download.getContentAsByteArray());
        assertTrue(exported.contains(MD5_VIRUS) && exported.contains(MD5_CLEAN) && exported.contains(PUBKEY), exported);
    }

    @Test
    void theImportActionImportsAnUploadedRatingsArchive() throws Exception {
        // Clears the classifications so the poll below can tell when the asynchronous import has
        // written them.
        TestHost.execute("UPDATE SCOR_BINARY_REPUTATION SET GTI_CLASSIFICATION = NULL WHERE SHA1 LIKE '0f1a%'");
        OfflineGTIActions actions = BehindLicence.action("scor.action.offlineGTI");
        assertEquals("/inventory/importGTIRatingsConfirm.jsp", ((Forward) actions.showImportGTIRatingsDialog(null, null)).getPath());
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        File folder = ratings(System.currentTimeMillis());
        // Zips both files of a fresh ratings folder into memory as the upload's content.
        CommonFileUtil.zipFilesToOutputStream(zip, Arrays.stream(folder.listFiles()).map(File::getPath).toList());
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // Builds the multipart body by hand. The boundary "offlinegti" must match the content type
        // set below, and the field name is the one the action reads the archive from.
        body.write(("--offlinegti\r\nContent-Disposition: form-data; name=\"scorImportGTIRatings\"; filename=\"ratings.zip\"\r\n"
                + "Content-Type: application/zip\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        body.write(zip.toByteArray());
        body.write("\r\n--offlinegti--\r\n".getBytes(StandardCharsets.UTF_8));
        MockHttpServletRequest upload = new MockHttpServletRequest("POST", "/SOLIDCORE_META/importGTIRatings.do");
        upload.setContentType("multipart/form-data; boundary=offlinegti");
        upload.setContent(body.toByteArray());

        // The action answers at once with a message; the import itself goes on in the background.
        ScorBeanResponse answer = BehindLicence.run(() -> (ScorBeanResponse) actions.importGTIRatings(upload, null));

        assertEquals("The ratings file was uploaded; its import runs as a server task.", ((Result<?>) answer.getBean()).getResult());
        // The import command runs on its own thread.
        for (int i = 0; i < 100 && (query("SELECT GTI_CLASSIFICATION FROM SCOR_BINARY_REPUTATION WHERE MD5 = '" + MD5_VIRUS + "'")
                .equals("null") || OfflineGTIConstants.offlineGtiLock.isLocked()); i++) {
            // The loop waits while the virus row is still NULL or the import lock is held, for at
            // most 100 × 100 ms.
            Thread.sleep(100);
        }
        // This runs once the import has finished or the 10 s poll has run out. Comparing both rows
        // checks that both answers were applied.
        assertEquals("Virus,1;Known_clean,99", query("SELECT GTI_CLASSIFICATION, GTI_TRUST_LEVEL FROM SCOR_BINARY_REPUTATION"
                + " WHERE MD5 IN ('" + MD5_VIRUS + "', '" + MD5_CLEAN + "') ORDER BY MD5"));
    }
}

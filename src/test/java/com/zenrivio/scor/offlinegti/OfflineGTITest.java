package com.zenrivio.scor.offlinegti;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenrivio.orion.launcher.TestHost;
import com.zenrivio.scor.offlinegti.manager.OfflineGTIManager;
import com.zenrivio.scor.rulegroup.BehindLicence;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Offline ratings: the inventory's hashes are exported for rating elsewhere, and a ratings file
 * (the cloud reputation service's answers with the hashes they are for) is imported. The actions
 * are licensed; the export is run from behind the check, the import through its command.
 */
class OfflineGTITest {

    private static final String MD5_VIRUS = "0f1a0000000000000000000000000001";
    private static final String MD5_CLEAN = "0f1a0000000000000000000000000002";
    private static final String PUBKEY = "0f1a00000000000000000000000000000000c001";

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
        File folder = Files.createTempDirectory("offline-gti-test").toFile();
        String delimiter = "======OfflineGTIResponseDelimiter======";
        Files.write(new File(folder, "gtiResponseFor_COMMON_1.txt").toPath(), (createdMillis + delimiter
                + "{\"files\":[{\"md5\":\"" + MD5_VIRUS + "\",\"rep\":\"127.0.4.0\"},{\"md5\":\"" + MD5_CLEAN
                + "\",\"rep\":\"127.0.0.128\"}]}=====OfflineGTIResponseSHA1Delimiter======" + MD5_VIRUS + "," + MD5_CLEAN)
                .getBytes(StandardCharsets.UTF_8));
        Files.write(new File(folder, "certResponse_1.txt").toPath(), (createdMillis + delimiter
                + "{\"safeMode\":false,\"certs\":[{\"pubKeySha1\":\"" + PUBKEY + "\",\"score\":-127,\"ttl\":86400}]}"
                + "=====OfflineGTIResponseCertDelimiter======" + PUBKEY).getBytes(StandardCharsets.UTF_8));
        return folder;
    }

    private static String query(String sql) throws Exception {
        try (Connection connection = TestHost.db(); ResultSet rs = connection.createStatement().executeQuery(sql)) {
            StringBuilder rows = new StringBuilder();
            while (rs.next()) {
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                    rows.append(i > 1 ? "," : rows.length() > 0 ? ";" : "").append(rs.getString(i));
                }
            }
            return rows.toString();
        }
    }

    private static String importFolder(File folder) throws Exception {
        return TestHost.command("scor.offlinegti.command.ImportGTIRatingsCommand", null, "folderHavingGTIRatingFiles",
                folder.getAbsolutePath(), "importedGTIRatingFileName", "ratings.zip").body().trim();
    }

    @Test
    void aRatingsFileIsImported() throws Exception {
        File folder = ratings(System.currentTimeMillis());

        assertEquals("OK:\nsuccess", importFolder(folder));

        assertFalse(folder.exists());
        // The third octet's bit 4 is a virus (known malicious, 1); the fourth octet's bit 128 known clean (99).
        assertEquals("Virus,1;Known_clean,99", query("SELECT GTI_CLASSIFICATION, GTI_TRUST_LEVEL FROM SCOR_BINARY_REPUTATION"
                + " WHERE MD5 IN ('" + MD5_VIRUS + "', '" + MD5_CLEAN + "') ORDER BY MD5"));
        assertEquals("-127,99", query("SELECT GTI_SCORE, GTI_REPUTATION FROM SCOR_CERT_REPUTATION WHERE PUBLIC_KEY_HASH = '" + PUBKEY + "'"));
    }

    @Test
    void aRatingsFileOlderThanTheValidityIsRejected() throws Exception {
        TestHost.execute("UPDATE SCOR_BINARY_REPUTATION SET GTI_CLASSIFICATION = NULL WHERE MD5 = '" + MD5_CLEAN + "'");
        File folder = ratings(System.currentTimeMillis() - 400L * 24 * 60 * 60 * 1000);

        assertEquals("OK:\nsuccess", importFolder(folder));

        assertEquals("null", query("SELECT GTI_CLASSIFICATION FROM SCOR_BINARY_REPUTATION WHERE MD5 = '" + MD5_CLEAN + "'"));
    }

    @Test
    void theInventorysHashesAreExportedAndTheActionsAreLicensed() throws Exception {
        assertTrue(TestHost.get("/SOLIDCORE_META/showExportSHA1sDialog.do", null).body()
                .contains("not supported by the installed licence"));

        OfflineGTIManager manager = BehindLicence.bean("offlineGTIManager");
        List<String> md5Files = BehindLicence.run(() -> manager.getFilesContainingSolidcoreBinaryMd5s(100000));
        List<String> certFiles = BehindLicence.run(() -> manager.getFilesContainingCertInfo(100000));
        try {
            String md5s = new String(Files.readAllBytes(new File(md5Files.get(0)).toPath()), StandardCharsets.UTF_8);
            assertTrue(md5s.contains(MD5_VIRUS + "\r\n") || md5s.endsWith(MD5_VIRUS), md5s);
            assertTrue(md5s.contains(MD5_CLEAN), md5s);
            String certs = new String(Files.readAllBytes(new File(certFiles.get(0)).toPath()), StandardCharsets.UTF_8);
            assertTrue(certs.contains(PUBKEY), certs);
        } finally {
            for (String file : md5Files) {
                new File(file).delete();
            }
            for (String file : certFiles) {
                new File(file).delete();
            }
        }
    }
}

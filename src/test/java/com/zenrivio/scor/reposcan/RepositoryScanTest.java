/*
 * Scans temporary folders holding a signed PE file and an MSI package, then checks the publishers,
 * installers and rule-group rules written to the database. One test calls the repository scan task
 * step by step, and another runs the server task that adds the scanned items to a rule group.
 * signedPortableExecutable builds the signed file in memory from the embedded SIGNER certificate.
 * The last two tests cover a missing folder and the helpers that prepare network-path arguments.
 */
package com.zenrivio.scor.reposcan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenrivio.orion.launcher.TestHost;
import com.zenrivio.orion.task.log.TaskInfo;
import com.zenrivio.orion.task.log.TaskLogWriter;
import com.zenrivio.scor.common.ScorReturnCodes;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.publisher.db.model.Publisher;
import com.zenrivio.scor.reposcan.manager.RepoScanUtil;
import com.zenrivio.scor.reposcan.manager.RepositoryScanTask;
import com.zenrivio.scor.reposcan.servertask.RepoScannerServerTask;
import com.zenrivio.scor.reposcan.vo.RepoScanArgs;
import com.zenrivio.scor.rulegroup.BehindLicence;

import java.io.ByteArrayInputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Collections;
import java.util.HexFormat;
import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The repository scan: the publishers of a folder's signed binaries and its installers are
 * stored, as the (licensed) repository scan server task does it.
 */
class RepositoryScanTest {

    /** A code-signing certificate, subject "CN=Cloud Test Signer, O=Repo Scan Test". */
    private static final String SIGNER = "MIICHzCCAYigAwIBAgIIUoQAJ36P/tswDQYJKoZIhvcNAQELBQAwNTEXMBUGA1UEChMOUmVwbyBTY2FuIFRlc3QxGjAYBgNVBAMTEUNsb3VkIFRlc3QgU2lnbmVyMCAXDTI2MTIxMjE0NDk1MVoYDzIxMjYxMTE4MTQ0OTUxWjA1MRcwFQYDVQQKEw5SZXBvIFNjYW4gVGVzdDEaMBgGA1UEAxMRQ2xvdWQgVGVzdCBTaWduZXIwgZ8wDQYJKoZIhvcNAQEBBQADgY0AMIGJAoGBALaWk0Kkg/yjefXcffN62li/79+KiSURRXMTmT3B2xR4zKoKdCnKB3oKzWM1zQICSBgPN2hnRu5gkDhnVpsA9qGnYARjJSa4YaaCwwc8cnVMeD0W19MscKi3skAYWvsQUSUWpl5k95AlcBKf/67Zk6owXJu0DqLS7t1eBVhH71D/AgMBAAGjNjA0MB0GA1UdDgQWBBQAKH1FSA8wgb/yfTHEARo8FoP/EzATBgNVHSUEDDAKBggrBgEFBQcDAzANBgkqhkiG9w0BAQsFAAOBgQAXqX7soTIanJQDn3V1LsH53RNKwZrLQXQ0VGffI+jFMfrCI2CVswHF2jZ1KZK1PtouYrkHYvb+z5q/VgXzKI6N/zqqc23I83GIbjs/WTUdT5DY3NyOYdPGWxNZil5CJYokcFCUbvdlA4LlqqLCMWBjKPchnYzGwmq1W8hPI6Zn/Q==";

    /** A minimal PE32 file whose certificate table holds a PKCS#7 SignedData with the signer. */
    private static byte[] signedPortableExecutable() throws Exception {
        X509Certificate signer = (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(Base64.getDecoder().decode(SIGNER)));
        // Encoding a one-certificate path as "PKCS7" gives a PKCS#7 SignedData that carries the
        // certificate but no signed content.
        byte[] signedData = CertificateFactory.getInstance("X.509")
                .generateCertPath(Collections.singletonList(signer)).getEncoded("PKCS7");
        // The certificate table sits at file offset 0x200, past all the headers written below.
        int table = 0x200;
        // The entry's length counts its 8-byte header (length, revision, type) as well as the
        // data.
        int length = 8 + signedData.length;
        // The buffer rounds the entry up to a multiple of 8; for example, 1000 bytes of SignedData
        // gives a length of 1008, kept as 1008, while 1001 gives 1009, rounded to 1016. The PE
        // format is little-endian.
        ByteBuffer pe = ByteBuffer.allocate(table + ((length + 7) & ~7)).order(ByteOrder.LITTLE_ENDIAN);
        // "MZ" starts the file, the int at 0x3C points to the PE header at 0x80, and that header
        // starts with the PE signature as a little-endian int.
        pe.put(0, (byte) 'M').put(1, (byte) 'Z').putInt(0x3C, 0x80).putInt(0x80, 0x00004550);
        // The optional header starts 24 bytes after the PE header, past the 4-byte signature and
        // the 20-byte file header; 0x10B marks it as PE32.
        pe.putShort(0x80 + 24, (short) 0x10B);
        // PE32 data directories start at offset 96 of the optional header and take 8 bytes each.
        // Entry 4 is the certificate table: a file offset followed by the rounded size.
        pe.putInt(0x80 + 24 + 96 + 4 * 8, table).putInt(0x80 + 24 + 96 + 4 * 8 + 4, (length + 7) & ~7);
        // The entry header holds the length, revision 0x0200 and certificate type 2, which marks
        // PKCS#7 SignedData.
        pe.putInt(table, length).putShort(table + 4, (short) 0x0200).putShort(table + 6, (short) 2);
        // The puts above used absolute indexes and did not move the position, so it is set here
        // before the relative bulk put.
        pe.position(table + 8);
        pe.put(signedData);
        return pe.array();
    }

    /**
     * Lays out a signed executable at the top of the folder, an MSI in a subfolder and a plain
     * text file.
     */
    @Test
    void storesThePublishersAndInstallersOfAFolderBehindTheLicence(@TempDir Path repository) throws Exception {
        Files.write(repository.resolve("setup-reposcantest.exe"), signedPortableExecutable());
        Files.createDirectories(repository.resolve("tools"));
        Files.write(repository.resolve("tools").resolve("reposcantest.msi"), "an msi package".getBytes());
        Files.write(repository.resolve("readme.txt"), "not a binary".getBytes());

        // Run through TestHost.command outside BehindLicence, the server task must answer with an
        // error and store no publisher.
        String unlicensed = TestHost.command("scor.extractcert.task", null, "pathToExtract", repository.toString()).body();
        assertTrue(unlicensed.startsWith("Error") && unlicensed.contains("may not run"), unlicensed);
        assertEquals(0, TestHost.count("SELECT COUNT(*) FROM SCOR_PUBLISHERS WHERE BINNAME = 'setup-reposcantest.exe'"),
                "the unlicensed server task stores nothing");

        // Under BehindLicence.run, scanRepository fills the task's extracted publishers and
        // installers, and savePublishers and saveInstallers then store them, so scanning must come
        // first. The other three scan arguments stay null.
        List<Publisher> publishers = BehindLicence.run(() -> {
            RepositoryScanTask task = BehindLicence.bean("repositoryScanTask");
            task.scanRepository(repository.toString(), null, null, null);
            task.savePublishers(task.getExtractedPublishers());
            task.saveInstallers(task.getExtractedInstallers());
            return task.getExtractedPublishers();
        });

        // Only the signed executable yields a publisher, which is stored with CERTSRC EXTRACTED
        // and the signer's name in ISSUEDTO.
        assertEquals(1, publishers.size());
        assertEquals(1, TestHost.count("SELECT COUNT(*) FROM SCOR_PUBLISHERS WHERE BINNAME = 'setup-reposcantest.exe'"
                + " AND ISSUEDTO LIKE '%Cloud Test Signer%' AND CERTSRC = 'EXTRACTED'"));
        // The MSI inside tools is stored as well, so the scan reaches into subfolders.
        assertEquals(2, TestHost.count("SELECT COUNT(*) FROM SCOR_APPLICATIONS WHERE BINNAME IN ('setup-reposcantest.exe', 'reposcantest.msi')"));
    }

    /**
     * Runs the server task against a new application-control group and counts the rules it adds
     * there.
     */
    @Test
    void theServerTaskAddsTheScannedPublisherAndInstallersToTheRuleGroup(@TempDir Path repository) throws Exception {
        Files.write(repository.resolve("setup-reposcangroup.exe"), signedPortableExecutable());
        byte[] msi = "an msi package for the group".getBytes();
        Files.write(repository.resolve("reposcangroup.msi"), msi);
        TestHost.execute("INSERT INTO SCOR_POLICY_GROUP (GROUP_NAME, GROUP_PLATFORM, GROUP_TYPE, IS_READ_ONLY)"
                + " VALUES ('reposcangroup', 'WIN', 'application_control', 'false')");
        RepoScannerServerTask task = BehindLicence.bean("scor.extractcert.task");
        task.setUser(BehindLicence.admin());
        task.setLocale(Locale.ENGLISH);
        TaskLogWriter log = BehindLicence.bean("core.taskLogWriter");
        task.setLogger(log.getLogger(log.startNewEntry(new TaskInfo("reposcangroup", TaskInfo.SERVER_TASK_SOURCE), 10, BehindLicence.admin())));
        task.setPathToExtract(repository.toString());
        task.setRuleGrpID("reposcangroup");

        BehindLicence.run(task::invokeTask);

        String rules = "SELECT COUNT(*) FROM SCOR_POLICY_GROUP_RULES R JOIN SCOR_POLICY_GROUP G ON G.ID = R.GROUP_ID"
                + " WHERE G.GROUP_NAME = 'reposcangroup' AND ";
        // Two installers, the setup executable and the MSI, each get a SHA-1 and a SHA-256 rule,
        // for 4 installer rules.
        assertEquals(4, TestHost.count(rules + "R.RULE_NAME = 'type' AND R.RULE_VALUE = 'installer'"), "a SHA-1 and a SHA-256 rule per installer");
        // The expected checksum is the upper-case hex SHA-1 of the MSI bytes written above.
        String msiSha1 = HexFormat.of().withUpperCase().formatHex(MessageDigest.getInstance("SHA-1").digest(msi));
        assertEquals(1, TestHost.count(rules + "R.RULE_NAME = 'cksum' AND R.RULE_VALUE = '" + msiSha1 + "'"));
        assertEquals(1, TestHost.count(rules + "R.RULE_NAME = 'type' AND R.RULE_VALUE = 'cert'"));
        // The publisher rule's id must equal the stored publisher's ID; the CAST to VARCHAR lets
        // the IN compare it with the text rule value.
        assertEquals(1, TestHost.count(rules + "R.RULE_NAME = 'id' AND R.RULE_VALUE IN (SELECT CAST(ID AS VARCHAR)"
                + " FROM SCOR_PUBLISHERS WHERE ISSUEDTO LIKE '%Cloud Test Signer%')"), "the publisher rule names the stored publisher");
    }

    /**
     * A folder that does not exist makes scanRepository throw a ScorException carrying the invalid
     * binary path code, rather than return an empty result.
     */
    @Test
    void aRepositoryThatIsNotThereIsAnError() throws Exception {
        ScorException error = assertThrows(ScorException.class, () -> BehindLicence.run(() -> {
            RepositoryScanTask task = BehindLicence.bean("repositoryScanTask");
            task.scanRepository("/no/such/reposcantest/folder", null, null, null);
            return null;
        }));
        assertEquals(ScorReturnCodes.PUBLISHER_ERROR_INVALID_BINARY_PATH.getCode(), error.getRetCode().getCode());
    }

    /**
     * isNwAuthRequired is true for a UNC path with credentials and false for a local path, even
     * with credentials. extractMachineName also accepts forward slashes and gives null for a drive
     * path. prepareRepositoryScanArgs always marks the args as a server task but sets network
     * parameters only for a network path.
     */
    @Test
    void aNetworkPathIsScannedWithItsCredentialsAndMachine() {
        assertTrue(RepoScanUtil.isNwAuthRequired("\\\\fileserver\\share\\apps", "CORP", "joe", "pw"));
        assertFalse(RepoScanUtil.isNwAuthRequired("/srv/apps", "CORP", "joe", "pw"));
        assertEquals("fileserver", RepoScanUtil.extractMachineName("//fileserver/share/apps"));
        assertNull(RepoScanUtil.extractMachineName("C:\\apps"));

        RepoScanArgs args = RepoScanUtil.prepareRepositoryScanArgs("\\\\fileserver\\share", "CORP", "joe", "pw");
        assertTrue(args.isServerTask());
        assertEquals("fileserver", args.getNetParam().getMachineName());
        assertEquals("CORP", args.getNetParam().getDomainName());
        assertNull(RepoScanUtil.prepareRepositoryScanArgs("/srv/apps", null, null, null).getNetParam());
    }
}

/*
 * Tests publisher certificate handling with certificates made fresh by the JDK's keytool. Uploads
 * go over real HTTP with Basic authentication through upload(). Extraction reads minimal PE files
 * built by signedExecutable(). The licensed list and rule-group calls are first shown to be
 * refused over HTTP, then invoked on the action beans through BehindLicence. Rows are found by
 * their ISSUEDTO name, and id() turns a name into the numeric id that the URL parameters expect.
 */
package com.zenrivio.scor.publisher;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenrivio.orion.core.servlet.Forward;
import com.zenrivio.orion.launcher.TestHost;
import com.zenrivio.scor.common.ScorBeanResponse;
import com.zenrivio.scor.publisher.action.PublisherActions;
import com.zenrivio.scor.publisher.datasource.PublisherDS;
import com.zenrivio.scor.rulegroup.BehindLicence;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * Publishers (certificates): uploading, extracting them from signed files, editing, checking
 * their use, removing, and adding them to a rule group. The list and adding to a rule group are
 * licensed and answer without the licence with the feature-not-supported page and a refusal.
 */
class PublisherActionsTest {

    /** A self-signed code-signing certificate (DER) made by the JDK's keytool. */
    private static byte[] certificate(String commonName) throws Exception {
        // Each call uses a new temp folder, so every certificate has its own key pair and store.
        Path dir = Files.createTempDirectory("pub-cert");
        // Uses the keytool of the running JDK, so the test does not depend on the PATH.
        String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
        String store = dir.resolve("keys.jks").toString();
        String cert = dir.resolve("cert.cer").toString();
        // Creates a 2048-bit RSA key pair whose certificate is marked for code signing, is not a
        // CA and is valid for 30 days. It then exports that certificate in DER form to cert.cer.
        for (String[] command : new String[][] {
                { keytool, "-genkeypair", "-alias", "k", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=" + commonName,
                        "-ext", "EKU=codeSigning", "-ext", "BC=ca:false", "-validity", "30", "-keystore", store,
                        "-storepass", "changeit", "-keypass", "changeit" },
                { keytool, "-exportcert", "-alias", "k", "-keystore", store, "-storepass", "changeit", "-file", cert } }) {
            // Any non-zero exit code fails the test here, before an empty or missing file can be
            // read. Error output is merged into standard output.
            assertEquals(0, new ProcessBuilder(command).redirectErrorStream(true).start().waitFor());
        }
        return Files.readAllBytes(Path.of(cert));
    }

    /** Uploads the certificate as the page's form does (multipart field upload.file). */
    private static HttpResponse<String> upload(byte[] certificate) throws Exception {
        String boundary = "pubtestboundary";
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"upload.file\"; filename=\"cert.cer\"\r\n"
                + "Content-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        body.write(certificate);
        body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        HttpRequest request = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + TestHost.server().getPort()
                + "/SOLIDCORE_META/uploadPublishers.do"))
                .header("Content-Type", "multipart/form-data; boundary=" + boundary)
                .header("Authorization", "Basic " + Base64.getEncoder().encodeToString("admin:admin".getBytes(StandardCharsets.UTF_8)))
                .POST(HttpRequest.BodyPublishers.ofByteArray(body.toByteArray())).build();
        return HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString());
    }

    /**
     * A minimal 32-bit PE file whose certificate table holds one WIN_CERTIFICATE with a PKCS#7
     * signed-data structure carrying the certificate.
     */
    private static byte[] signedExecutable(byte[] certificate) throws Exception {
        // Parses the DER bytes, then encodes a one-certificate path as PKCS#7, which gives the
        // signed-data blob to embed.
        CertificateFactory factory = CertificateFactory.getInstance("X.509");
        X509Certificate x509 = (X509Certificate) factory.generateCertificate(new java.io.ByteArrayInputStream(certificate));
        byte[] pkcs7 = factory.generateCertPath(List.of(x509)).getEncoded("PKCS7");
        // The PE header sits at 0x80 and the certificate table at file offset 0x200. Both are
        // fixed, and everything between them stays zero.
        int header = 0x80;
        int table = 0x200;
        // Pads the 8-byte header plus the blob up to a multiple of 8. For example, a 1001-byte
        // blob gives (1009 + 7) & ~7 = 1016.
        int entry = (8 + pkcs7.length + 7) & ~7;
        // ByteBuffer.allocate zero-fills the array, so every field not written below is 0. The
        // file ends exactly at the end of the table entry.
        ByteBuffer pe = ByteBuffer.allocate(table + entry).order(ByteOrder.LITTLE_ENDIAN);
        // Writes the "MZ" magic and, at offset 0x3C, the offset of the PE header.
        pe.put(0, (byte) 'M').put(1, (byte) 'Z').putInt(0x3C, header);
        // Stored little-endian, this int is the bytes 'P', 'E', 0, 0, the PE signature.
        pe.putInt(header, 0x00004550);
        // The optional header follows the 4-byte signature and the 20-byte COFF header, so it
        // starts at 0x80 + 24 = 0x98.
        int optional = header + 24;
        // 0x10B is the PE32 magic. It makes the data directories start at offset 96 within the
        // optional header.
        pe.putShort(optional, (short) 0x10B);
        // Directory index 4, 8 bytes each, is the certificate table. Its start field holds a file
        // offset, here 0x98 + 96 + 32 = 0x118, and is followed by the padded size.
        pe.putInt(optional + 96 + 4 * 8, table).putInt(optional + 96 + 4 * 8 + 4, entry);
        // WIN_CERTIFICATE header: the length is the unpadded 8 + blob size, then revision 0x200
        // and certificate type 2, PKCS signed data.
        pe.putInt(table, 8 + pkcs7.length).putShort(table + 4, (short) 0x200).putShort(table + 6, (short) 2);
        pe.position(table + 8);
        pe.put(pkcs7);
        // Returns the whole backing array, including the padding after the blob.
        return pe.array();
    }

    private static int publishers(String issuedTo) throws Exception {
        return TestHost.count("SELECT COUNT(*) FROM SCOR_PUBLISHERS WHERE ISSUEDTO = '" + issuedTo + "'");
    }

    /**
     * Reads a publisher's ID through TestHost.count, so the query is expected to yield one numeric
     * value for that name.
     */
    private static int id(String issuedTo) throws Exception {
        return TestHost.count("SELECT ID FROM SCOR_PUBLISHERS WHERE ISSUEDTO = '" + issuedTo + "'");
    }

    @Test
    void uploadsEditsChecksAndRemovesPublishers() throws Exception {
        // Keeps the bytes so the same certificate can be uploaded a second time.
        byte[] acme = certificate("pub-acme");
        assertTrue(upload(acme).body().contains("\"issuedTo\":\"pub-acme\""));
        assertTrue(upload(certificate("pub-beta")).body().contains("\"issuedTo\":\"pub-beta\""));
        // Uploading the same certificate again is answered with code 504.
        assertTrue(upload(acme).body().contains("\"code\":504"));
        // Bytes that do not parse as a certificate are answered with code 502.
        assertTrue(upload("not a certificate".getBytes(StandardCharsets.UTF_8)).body().contains("\"code\":502"));
        // Only one row exists despite the repeated upload, and it is marked as uploaded.
        assertEquals(1, TestHost.count("SELECT COUNT(*) FROM SCOR_PUBLISHERS WHERE ISSUEDTO = 'pub-acme' AND CERTSRC = 'UPLOADED'"));

        assertTrue(TestHost.get("/SOLIDCORE_META/updateCertificateDetails.do?UIDs=" + id("pub-acme") + "&FRD_NAME=Acme+Signing",
                null).body().contains("UPDATE_OCCURRED"));
        // "+" decodes to a single space, so a blank friendly name is reported as no change. The
        // next check shows that the earlier name is kept.
        assertTrue(TestHost.get("/SOLIDCORE_META/updateCertificateDetails.do?UIDs=" + id("pub-acme") + "&FRD_NAME=+",
                null).body().contains("NO_CHANGE"));
        assertEquals(1, TestHost.count("SELECT COUNT(*) FROM SCOR_PUBLISHERS WHERE ALTRNAME = 'Acme Signing'"));
        assertTrue(TestHost.get("/SOLIDCORE_META/editPublisher.do?UIDs=" + id("pub-acme"), null).body().contains("Acme Signing"));

        // pub-beta is in no policy or rule group, so both name lists are empty and the certificate
        // can be removed next.
        assertEquals("{\"result\":{\"policyNames\":[],\"ruleGroupNames\":[]},\"returnCode\":{\"code\":0}}",
                TestHost.get("/SOLIDCORE_META/checkCertInPolicy.do?UIDs=" + id("pub-beta"), null).body().trim());
        assertTrue(TestHost.get("/SOLIDCORE_META/removeCertificate.do?UIDs=" + id("pub-beta"), null).body()
                .contains("DELETE_OCCURRED"));
        assertEquals(0, publishers("pub-beta"));
    }

    @Test
    void extractsThePublishersOfTheSignedFilesUnderAPath() throws Exception {
        // Two signed files and one unsigned text file: only the first two should be found.
        Path dir = Files.createTempDirectory("pub-signed");
        Files.write(dir.resolve("gamma.exe"), signedExecutable(certificate("pub-gamma")));
        Files.write(dir.resolve("delta.dll"), signedExecutable(certificate("pub-delta")));
        Files.write(dir.resolve("readme.txt"), "not signed".getBytes(StandardCharsets.UTF_8));

        // The folder path is URL-encoded because it can contain separators and spaces.
        String path = java.net.URLEncoder.encode(dir.toString(), StandardCharsets.UTF_8);
        assertEquals("{\"result\":{\"totalCertFound\":2,\"certUploaded\":2,\"existingCert\":0},\"returnCode\":{\"code\":0}}",
                TestHost.get("/SOLIDCORE_META/extractCertificate.do?BINARY_PATH=" + path, null).body().trim());
        assertEquals(1, TestHost.count("SELECT COUNT(*) FROM SCOR_PUBLISHERS WHERE ISSUEDTO = 'pub-gamma' AND CERTSRC = 'EXTRACTED'"
                + " AND BINNAME = 'gamma.exe'"));
        // A second run over the same folder finds the same two certificates as existing ones and
        // uploads none.
        assertTrue(TestHost.get("/SOLIDCORE_META/extractCertificate.do?BINARY_PATH=" + path, null).body()
                .contains("\"certUploaded\":0,\"existingCert\":2"));

        // An empty path is answered with code 510, and a path that does not exist with code 509.
        assertTrue(TestHost.get("/SOLIDCORE_META/extractCertificate.do?BINARY_PATH=", null).body().contains("\"code\":510"));
        assertTrue(TestHost.get("/SOLIDCORE_META/extractCertificate.do?BINARY_PATH=" + path + "-missing", null).body()
                .contains("\"code\":509"));
    }

    @Test
    void addsPublishersToARuleGroupFromBehindTheLicence() throws Exception {
        // Without the licence, the list shows the not-supported page and adding to a rule group is
        // refused with 403.
        assertTrue(TestHost.get("/SOLIDCORE_META/getPublishers.do", null).body().contains("not supported"));
        assertEquals(403, TestHost.get("/SOLIDCORE_META/addPublisherToRuleGroup.do?UIDs=1&userGroupSelect=x", null).statusCode());

        assertTrue(upload(certificate("pub-ruled")).body().contains("pub-ruled"));
        // Creates a writable Windows application-control rule group for the publisher to be added
        // to.
        TestHost.execute("INSERT INTO SCOR_POLICY_GROUP (GROUP_NAME, GROUP_PLATFORM, GROUP_TYPE, IS_READ_ONLY)"
                + " VALUES ('pub-group', 'WIN', 'application_control', 'false')");
        PublisherActions action = BehindLicence.action("scor.action.publisher");
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.setParameter("UIDs", "" + id("pub-ruled"));
        request.setParameter("userGroupSelect", "pub-group");
        BehindLicence.run(() -> action.executeAddToRuleGroup(request, new MockHttpServletResponse()));

        // Adding stores a rule named type with value cert in the group's rules.
        assertTrue(TestHost.count("SELECT COUNT(*) FROM SCOR_POLICY_GROUP_RULES r JOIN SCOR_POLICY_GROUP g ON g.ID = r.GROUP_ID"
                + " WHERE g.GROUP_NAME = 'pub-group' AND r.RULE_NAME = 'type' AND r.RULE_VALUE = 'cert'") == 1);
        // After adding, the usage check lists the group, unlike the empty answer in the first
        // test.
        assertTrue(TestHost.get("/SOLIDCORE_META/checkCertInPolicy.do?UIDs=" + id("pub-ruled"), null).body()
                .contains("\"ruleGroupNames\":[\"pub-group\"]"));
    }

    @Test
    void theRuleGroupEditorsPickerListsPublishersAndLoadsTheSelectedOnes() throws Exception {
        upload(certificate("pub-pick-a"));
        upload(certificate("pub-pick-b"));
        PublisherActions action = BehindLicence.action("scor.action.publisher");
        Forward dialog = BehindLicence.run(() -> (Forward) action.executeShowPublisherSearchDialog(new MockHttpServletRequest(),
                new MockHttpServletResponse()));
        assertEquals("/awl/searchPublisher.jsp", dialog.getPath());
        // The dialog action leaves its data source as an attribute on the admin object, and the
        // test reads the publisher list from it.
        PublisherDS listed = (PublisherDS) BehindLicence.admin().getAttribute("scor-pub-dialogDataSource");
        String names = BehindLicence.run(listed::get).toString();
        assertTrue(names.contains("pub-pick-a") && names.contains("pub-pick-b"), names);

        MockHttpServletRequest request = new MockHttpServletRequest();
        // Selected publishers come as checkbox names of the form id_ckbox, joined by commas.
        // PUBLISHER_EXISTING marks pick-a as already in the group, which shows up as isAdded true
        // for it and false for pick-b.
        request.setParameter("PUBLISHER_ID", id("pub-pick-a") + "_ckbox," + id("pub-pick-b") + "_ckbox");
        request.setParameter("PUBLISHER_EXISTING", "" + id("pub-pick-a"));
        // The updater flag and label are expected back unchanged on each loaded publisher.
        request.setParameter("PUBLISHER_UPDATER", "Yes");
        request.setParameter("PUBLISHER_UPDATER_LABEL", "pub-pick-tag");
        MockHttpServletResponse answer = new MockHttpServletResponse();
        ((ScorBeanResponse) BehindLicence.run(() -> action.executeLoadSelectedPublishers(request, answer))).respond(request, answer);
        // respond() wrote the bean's JSON into the mock response, read back here as text.
        String loaded = answer.getContentAsString();
        assertTrue(loaded.contains("\"issuedTo\":\"pub-pick-a\"") && loaded.contains("\"issuedTo\":\"pub-pick-b\""), loaded);
        assertTrue(loaded.contains("\"isAdded\":true") && loaded.contains("\"isAdded\":false")
                && loaded.contains("\"updater\":\"Yes\",\"updaterTag\":\"pub-pick-tag\""), loaded);
    }
}

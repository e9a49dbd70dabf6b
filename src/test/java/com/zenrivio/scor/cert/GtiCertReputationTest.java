/*
 * Exercises certificate reputation lookups against a local GtiRestServer that the registered cloud
 * server points at for the whole class. Setup starts that server, saves and overrides the GTI
 * target URL setting, registers the cloud server, inserts three certificate rows keyed by
 * public-key hash and gives the server answers for two of them. Teardown removes the rows and
 * queued jobs by their shared 9c1e prefix, restores the setting and stops the server. The tests
 * call the reputation service directly, run the sync command and the async job task, and probe
 * testConnection against a server that checks credentials and an HTTPS server built from the
 * client key store.
 */
package com.zenrivio.scor.cert;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.zenrivio.orion.launcher.TestHost;
import com.zenrivio.replacement.cloud.CloudServer;
import com.zenrivio.replacement.gti.GtiRestServer;
import com.zenrivio.scor.config.ScorConfig;
import com.zenrivio.scor.gti.service.GTIReputationService;
import com.zenrivio.scor.gti.service.vo.GTICertReputationVO;
import com.zenrivio.scor.gti.service.vo.GTICertResponseVO;
import com.zenrivio.scor.rulegroup.BehindLicence;

import java.io.ByteArrayInputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.Base64;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Certificate reputations from the cloud reputation (GTI REST) service, as the certificate sync
 * command selects, fetches and stores them: the service is a replacement on this machine that the
 * registered cloud server points at.
 */
class GtiCertReputationTest {

    /**
     * The three public-key hashes share the 9c1e prefix that the teardown deletes and the
     * job-count queries match on; only CLEAN and DIRTY are given an answer on the server.
     */
    private static final String CLEAN = "9c1e000000000000000000000000000000000001";
    private static final String DIRTY = "9c1e000000000000000000000000000000000002";
    private static final String UNANSWERED = "9c1e000000000000000000000000000000000003";

    /**
     * Shared by every test: started once in setup and stopped in teardown.
     */
    private static GtiRestServer gti;
    /**
     * Holds the GTI target URL from before setup so teardown can put it back.
     */
    private static String previousTargetURL;

    @BeforeAll
    static void pointTheRegisteredServerAtTheService() throws Exception {
        // Built without a user name or password, unlike the server in the second test that checks
        // them.
        gti = new GtiRestServer(null, null);
        // Started on port 0, so the tests reach it only through getBaseURL and never through a
        // fixed port.
        gti.start(0);
        previousTargetURL = ScorConfig.gtiTargetURL.get();
        // Pointed at the local server before AddCloudServerCommand runs on the next line.
        TestHost.setting(ScorConfig.gtiTargetURL.getName(), gti.getBaseURL());
        assertEquals("OK:\nSUCCESS", TestHost.command("scor.cloud.command.AddCloudServerCommand", null).body().trim());
        // Each row's CERT_HASH is the key with its first character replaced by 'c' (9c1e…01
        // becomes cc1e…01), and PUBLIC_KEY_HASH is the key itself, which is what row() queries on.
        for (String key : new String[] { CLEAN, DIRTY, UNANSWERED }) {
            TestHost.execute("INSERT INTO SCOR_CERT_REPUTATION (CERT_HASH, PUBLIC_KEY_HASH) VALUES ('c" + key.substring(1)
                    + "', '" + key + "')");
        }
        // Scores -127 and 127, each with a TTL of 3600; UNANSWERED gets nothing, so the first test
        // expects a safe-mode answer for it.
        gti.putCertReputation(CLEAN, -127, 3600);
        gti.putCertReputation(DIRTY, 127, 3600);
    }

    @AfterAll
    static void stop() throws Exception {
        // Both deletes match the 9c1e prefix, so they reach only the rows and jobs this class
        // created.
        TestHost.execute("DELETE FROM SCOR_ASYNC_JOB WHERE CONTEXT_DATA LIKE '%9c1e%'",
                "DELETE FROM SCOR_CERT_REPUTATION WHERE PUBLIC_KEY_HASH LIKE '9c1e%'");
        TestHost.setting(ScorConfig.gtiTargetURL.getName(), previousTargetURL);
        gti.stop();
    }

    /**
     * Sends all keys to the service bean in one call, made inside BehindLicence.run.
     */
    private static GTICertResponseVO fetch(String... keys) throws Exception {
        GTIReputationService service = BehindLicence.bean("gtiReputationService");
        return BehindLicence.run(() -> service.getCertReputation(Arrays.asList(keys)));
    }

    /**
     * Returns GTI_SCORE, GTI_REPUTATION, LAST_UPDATE_TRUST_SOURCE and whether an expiry is set,
     * comma-joined; getString gives null for SQL NULL, which concatenates as the text "null" the
     * expectations use.
     */
    private static String row(String key) throws Exception {
        try (Connection connection = TestHost.db(); ResultSet rs = connection.createStatement().executeQuery(
                "SELECT GTI_SCORE, GTI_REPUTATION, LAST_UPDATE_TRUST_SOURCE, GTI_TTL_EXPIRY_UTC IS NOT NULL"
                        + " FROM SCOR_CERT_REPUTATION WHERE PUBLIC_KEY_HASH = '" + key + "'")) {
            // Assumes the row exists; with no row, the column reads below throw.
            rs.next();
            return rs.getString(1) + "," + rs.getString(2) + "," + rs.getString(3) + "," + rs.getBoolean(4);
        }
    }

    @Test
    void fetchedReputationsAreStoredAndUnansweredCertificatesKeepTheirs() throws Exception {
        GTICertResponseVO response = fetch(CLEAN, DIRTY, UNANSWERED);
        assertTrue(response.isSuccess());
        assertFalse(response.isSafeModeResponse());
        assertEquals(3, response.getCertReputationVOs().size());
        for (GTICertReputationVO vo : response.getCertReputationVOs()) {
            // Only the unanswered key may be flagged as a safe-mode answer; the VO's text is the
            // failure message.
            assertEquals(UNANSWERED.equals(vo.getPubKeySHA1()), vo.isSafeModeResponse(), vo.toString());
        }

        // the sync command selects the certificates whose answer expired (all three), fetches and stores them
        assertTrue(TestHost.command("scor.cert.command.syncGTICertReputationCommand", null).body().startsWith("OK:"));

        // Score -127 is known trusted (99), 127 known malicious (1); the source is the cloud service (1).
        assertEquals("-127,99,1,true", row(CLEAN));
        assertEquals("127,1,1,true", row(DIRTY));
        // A safe-mode answer keeps the reputation and only pushes the expiry out.
        assertEquals("null,null,null,true", row(UNANSWERED));

        // The reputation changes are queued and the async job task works them off.
        assertTrue(TestHost.count("SELECT COUNT(*) FROM SCOR_ASYNC_JOB WHERE CONTEXT = 'CERTIFICATE_REPUTATION_CHANGE'"
                + " AND CONTEXT_DATA LIKE '%" + CLEAN + "%'") > 0);
        // The task runs on the scheduler; the loop below polls up to 100 times at 100 ms, about 10
        // seconds, for the queued jobs to go.
        TestHost.command("scheduler.runNow", null, "task", "com.zenrivio.scor.reputation.internaltask.ProcessAsyncJobsTask");
        for (int i = 0; i < 100 && TestHost.count("SELECT COUNT(*) FROM SCOR_ASYNC_JOB WHERE CONTEXT = 'CERTIFICATE_REPUTATION_CHANGE'"
                + " AND CONTEXT_DATA LIKE '%9c1e%'") > 0; i++) {
            Thread.sleep(100);
        }
        // Checked without a context filter, so no job of any kind with a 9c1e key may remain.
        assertEquals(0, TestHost.count("SELECT COUNT(*) FROM SCOR_ASYNC_JOB WHERE CONTEXT_DATA LIKE '%9c1e%'"));
    }

    @Test
    void aSafeModeAnswerOrARefusedAccountGivesNoReputation() throws Exception {
        // Safe mode is switched off again in finally, so the shared server answers normally for
        // the other tests.
        gti.setSafeMode(true);
        try {
            GTICertResponseVO safe = fetch(CLEAN);
            assertTrue(safe.isSuccess() && safe.isSafeModeResponse());
            assertTrue(safe.getCertReputationVOs().get(0).isSafeModeResponse());
        } finally {
            gti.setSafeMode(false);
        }

        // A separate server with credentials: the matching pair passes testConnection and a wrong
        // password fails it.
        GtiRestServer guarded = new GtiRestServer("scor", "secret");
        guarded.start(0);
        try {
            GTIReputationService service = BehindLicence.bean("gtiReputationService");
            assertTrue(service.testConnection(guarded.getBaseURL(), "127.0.0.1", "scor", "secret", null));
            assertFalse(service.testConnection(guarded.getBaseURL(), "127.0.0.1", "scor", "wrong", null));
        } finally {
            guarded.stop();
        }
    }

    @Test
    void anHttpsServerIsAcceptedOnlyByAHostItsCertificateNames() throws Exception {
        // Loads the client key store that CloudServer provides; the password and the "client"
        // alias must match that store.
        char[] password = "importkey".toCharArray();
        KeyStore store = KeyStore.getInstance("JKS");
        store.load(new ByteArrayInputStream(Base64.getDecoder().decode(CloudServer.getClientKeyStoreBase64())), password);
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        // Only key managers are set, so the HTTPS server presents the client certificate as its
        // own.
        ssl.init(keys.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        // Answers every request under the base path with an empty, non-safe-mode certificate list.
        server.createContext(GtiRestServer.BASE_PATH, exchange -> {
            byte[] answer = "{\"safeMode\":false,\"certs\":[]}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        try {
            // the certificate (CN "scor client") is registered, but names neither 127.0.0.1 nor the host name
            GTIReputationService service = BehindLicence.bean("gtiReputationService");
            X509Certificate[] registered = { (X509Certificate) store.getCertificate("client") };
            String url = "https://127.0.0.1:" + server.getAddress().getPort() + GtiRestServer.BASE_PATH;
            // The second argument is the host name checked against the registered certificate, so
            // only the name the certificate carries is accepted.
            assertFalse(service.testConnection(url, "127.0.0.1", null, null, registered));
            assertTrue(service.testConnection(url, "scor client", null, null, registered));
        } finally {
            server.stop(0);
        }
    }
}

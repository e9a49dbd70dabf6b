/*
 * Writes a zip package into the folder under target/epo-db that matches a check-in event's branch,
 * product, type and language. It then dispatches a ContentCheckIn event synchronously with
 * notifyNow, so the handler has finished before the assertions read SCOR_CONFIG, registered
 * servers or the extension directory. After each case, restore removes the package folder and
 * every CUFile_ row, and resets the update state, last version and fresh-installation settings, so
 * no case sees another's results.
 */
package com.zenrivio.scor.contentupdate;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zenrivio.orion.core.event.OrionEventImpl;
import com.zenrivio.orion.launcher.TestHost;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.config.ScorConfig;
import com.zenrivio.scor.plugin.ScorPlugin;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * A content package checked in to the host's repository: its files are stored as settings and the
 * content update runs; a package of another product is ignored.
 */
class ContentCheckInTest {

    /**
     * The folder's segments repeat the branch, product type and language that checkIn sets, with
     * SOLIDCORE_CONTENT as the product, so a SOLIDCORE_CONTENT check-in refers to the package
     * written here.
     */
    private static final File PACKAGE_DIR = new File("target/epo-db/Software/ContentCheckInTest/SOLIDCORE_CONTENT/Main/0409");

    /**
     * Fills in the four properties that locate the package; only the product id varies between
     * cases.
     */
    private static OrionEventImpl checkIn(String productId) {
        OrionEventImpl event = new OrionEventImpl(OrionEventImpl.CORE_PLUGIN_ID, "ContentCheckIn");
        event.setProperty(ContentUpdateConstants.BRANCH_STRING, "ContentCheckInTest");
        event.setProperty(ContentUpdateConstants.PRODUCT_ID_STRING, productId);
        event.setProperty(ContentUpdateConstants.PRODUCT_TYPE_STRING, "Main");
        event.setProperty(ContentUpdateConstants.LANGID_STRING, "0409");
        return event;
    }

    /**
     * Runs after every case, because each check-in may leave stored files, a new state and a new
     * last version behind.
     */
    @AfterEach
    void restore() throws Exception {
        CommonUtilities.deleteFile(new File("target/epo-db/Software/ContentCheckInTest"));
        TestHost.execute("DELETE FROM SCOR_CONFIG WHERE NAME LIKE 'CUFile_%'");
        TestHost.setting(ScorConfig.contentUpdateState.getName(), "0");
        TestHost.setting(ScorConfig.lastContentVersion.getName(), "0");
        TestHost.setting(ScorConfig.isFreshInstallation.getName(), "true");
    }

    /**
     * The arguments alternate entry name and entry text. The loop needs both items of a pair, so
     * an odd trailing name is skipped; for example, three arguments give one entry.
     */
    private static void writePackage(String... namesAndTexts) throws Exception {
        PACKAGE_DIR.mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(new File(PACKAGE_DIR, "ScorContent.zip").toPath()))) {
            for (int i = 0; i + 1 < namesAndTexts.length; i += 2) {
                zip.putNextEntry(new ZipEntry(namesAndTexts[i]));
                zip.write(namesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
    }

    @Test
    void aCheckedInPackageIsStoredAndApplied() throws Exception {
        writePackage("content-update.properties", "solidcore.content.version=3\n");
        // Even though the recorded last version of 5 is higher than the package's version 3, the
        // file is still stored and the state still ends at SUCCESS.
        TestHost.setting(ScorConfig.lastContentVersion.getName(), "5");

        TestHost.core().getEventDispatcher().notifyNow(checkIn("SOLIDCORE_CONTENT"));

        assertEquals(1, TestHost.count("SELECT COUNT(*) FROM SCOR_CONFIG WHERE NAME = 'CUFile_content-update.properties'"));
        assertEquals(ContentUpdateConstants.CONTENT_UPDATE_STATE.SUCCESS.getValue(),
                TestHost.count("SELECT CAST([VALUE] AS INT) FROM SCOR_CONFIG WHERE NAME = 'contentUpdateState'"));
    }

    @Test
    void aNewerPackageRunsAllThreeStepsAndIsMarkedDone() throws Exception {
        // The SQL inserts each group only WHERE NOT EXISTS a row with the same name, platform and
        // type, so running the script again adds no duplicates.
        writePackage("content-update.properties", "solidcore.content.version=9\n", "DefaultPolicy.xml", "<EPOPolicySchema/>",
                "cci-groups.sql", "INSERT INTO SCOR_POLICY_GROUP (GROUP_NAME, GROUP_PLATFORM, GROUP_TYPE, IS_READ_ONLY) SELECT n, p,"
                + " 'application_control', 'false' FROM (VALUES ('Global Rules', 'WIN'), ('Global Rules', 'UNIX'), ('Global Observation"
                + " Rules (Deprecated)', 'WIN')) AS s(n, p) WHERE NOT EXISTS (SELECT 1 FROM SCOR_POLICY_GROUP g WHERE g.GROUP_NAME = s.n"
                + " AND g.GROUP_PLATFORM = s.p AND g.GROUP_TYPE = 'application_control');\n");

        TestHost.core().getEventDispatcher().notifyNow(checkIn("SOLIDCORE_CONTENT"));

        // step 1 placed the content's default policies for the policy script, step 2 added the cloud server
        assertEquals("<EPOPolicySchema/>", Files.readString(new File(ScorPlugin.getExtensionInstallDir(), "webapp/DATA/DefaultPolicy.xml").toPath()));
        // Exactly one cloud-server row must exist after the update, not one per run.
        assertEquals(1, TestHost.count("SELECT COUNT(*) FROM OrionRegisteredServers WHERE Type = 'scor.cloudServerType'"));
        assertEquals(ContentUpdateConstants.CONTENT_UPDATE_STATE.SUCCESS.getValue(),
                TestHost.count("SELECT CAST([VALUE] AS INT) FROM SCOR_CONFIG WHERE NAME = 'contentUpdateState'"));
        // The recorded last version becomes the package's version 9.
        assertEquals(9, TestHost.count("SELECT CAST([VALUE] AS INT) FROM SCOR_CONFIG WHERE NAME = 'lastContentVersion'"));
    }

    @Test
    void anotherProductsPackageIsIgnored() throws Exception {
        // Marks any stored properties row, then checks after the other product's check-in that no
        // such row holds a value other than the marker.
        TestHost.execute("UPDATE SCOR_CONFIG SET [VALUE] = 'untouched' WHERE NAME = 'CUFile_content-update.properties'");
        TestHost.core().getEventDispatcher().notifyNow(checkIn("SOME_OTHER_CONTENT"));
        assertEquals(0, TestHost.count("SELECT COUNT(*) FROM SCOR_CONFIG WHERE NAME = 'CUFile_content-update.properties' AND [VALUE] <> 'untouched'"));
    }
}

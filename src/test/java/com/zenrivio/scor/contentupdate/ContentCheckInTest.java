package com.zenrivio.scor.contentupdate;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zenrivio.orion.core.event.OrionEventImpl;
import com.zenrivio.orion.launcher.TestHost;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.config.ScorConfig;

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

    private static final File PACKAGE_DIR = new File("target/epo-db/Software/ContentCheckInTest/SOLIDCORE_CONTENT/Main/0409");

    private static OrionEventImpl checkIn(String productId) {
        OrionEventImpl event = new OrionEventImpl(OrionEventImpl.CORE_PLUGIN_ID, "ContentCheckIn");
        event.setProperty(ContentUpdateConstants.BRANCH_STRING, "ContentCheckInTest");
        event.setProperty(ContentUpdateConstants.PRODUCT_ID_STRING, productId);
        event.setProperty(ContentUpdateConstants.PRODUCT_TYPE_STRING, "Main");
        event.setProperty(ContentUpdateConstants.LANGID_STRING, "0409");
        return event;
    }

    @AfterEach
    void restore() throws Exception {
        CommonUtilities.deleteFile(new File("target/epo-db/Software/ContentCheckInTest"));
        TestHost.execute("DELETE FROM SCOR_CONFIG WHERE NAME LIKE 'CUFile_%'");
        TestHost.setting(ScorConfig.contentUpdateState.getName(), "0");
        TestHost.setting(ScorConfig.lastContentVersion.getName(), "0");
    }

    @Test
    void aCheckedInPackageIsStoredAndApplied() throws Exception {
        PACKAGE_DIR.mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(new File(PACKAGE_DIR, "ScorContent.zip").toPath()))) {
            zip.putNextEntry(new ZipEntry("content-update.properties"));
            zip.write("solidcore.content.version=3\n".getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        TestHost.setting(ScorConfig.lastContentVersion.getName(), "5");

        TestHost.core().getEventDispatcher().notifyNow(checkIn("SOLIDCORE_CONTENT"));

        assertEquals(1, TestHost.count("SELECT COUNT(*) FROM SCOR_CONFIG WHERE NAME = 'CUFile_content-update.properties'"));
        assertEquals(ContentUpdateConstants.CONTENT_UPDATE_STATE.SUCCESS.getValue(),
                TestHost.count("SELECT CAST([VALUE] AS INT) FROM SCOR_CONFIG WHERE NAME = 'contentUpdateState'"));
    }

    @Test
    void anotherProductsPackageIsIgnored() throws Exception {
        TestHost.execute("UPDATE SCOR_CONFIG SET [VALUE] = 'untouched' WHERE NAME = 'CUFile_content-update.properties'");
        TestHost.core().getEventDispatcher().notifyNow(checkIn("SOME_OTHER_CONTENT"));
        assertEquals(0, TestHost.count("SELECT COUNT(*) FROM SCOR_CONFIG WHERE NAME = 'CUFile_content-update.properties' AND [VALUE] <> 'untouched'"));
    }
}

package com.zenrivio.scor.inventory;

import static com.zenrivio.scor.inventory.InventoryTestSupport.dispatch;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenrivio.orion.launcher.TestHost;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Changing what inventory says about binaries: trust level, marking a system's binaries good, hiding. */
class InventoryTrustLevelTest {

    @BeforeAll
    static void seed() throws Exception {
        InventoryTestSupport.seed();
    }

    private static int macEtl(String sha1) throws Exception {
        return TestHost.count("SELECT COALESCE(MAC_ETL, -1) FROM SCOR_BINARY_REPUTATION WHERE SHA1 = '" + sha1 + "'");
    }

    @Test
    void theEnterpriseTrustLevelOfTheChosenBinariesChanges() throws Throwable {
        dispatch("changeEnterpriseTrustLevel.do", "UIDs", String.valueOf(InventoryTestSupport.binaryId(InventoryTestSupport.SHA1_DLL)),
                "entTrustLevel", "1");

        assertEquals(1, macEtl(InventoryTestSupport.SHA1_DLL));
    }

    @Test
    void markingASystemGoodTrustsItsUnknownBinaries() throws Exception {
        String answer = TestHost.command("scor.inventory.command.markHostBinaryGoodCommand", null,
                "agentGUID", InventoryTestSupport.GUID_1).body();

        assertTrue(answer.startsWith("OK:"), answer);
        assertEquals(99, macEtl(InventoryTestSupport.SHA1_EXE));
        String refused = TestHost.command("scor.inventory.command.markHostBinaryGoodCommand", "user",
                "agentGUID", InventoryTestSupport.GUID_1).body();
        assertTrue(refused.startsWith("Error"), refused);
    }

    @Test
    void hiddenBinariesCanBeShownAgain() throws Throwable {
        String uid = String.valueOf(InventoryTestSupport.binaryId(InventoryTestSupport.SHA1_DLL));
        String hidden = "SELECT HIDDEN FROM SCOR_INV_BINARIES WHERE BINARY_SHA1 = '" + InventoryTestSupport.SHA1_DLL + "'";

        dispatch("hideBinaries.do", "UIDs", uid);
        assertEquals(1, TestHost.count(hidden));
        dispatch("showBinaries.do", "UIDs", uid);
        assertEquals(0, TestHost.count(hidden));
    }
}

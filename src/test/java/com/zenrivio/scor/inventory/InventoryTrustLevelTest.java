/*
 * Changes what inventory records about binaries, through UI actions and through commands run as a
 * null user or as "user", then reads the effect from MAC_ETL in SCOR_BINARY_REPUTATION or from the
 * HIDDEN flags. The seed is loaded once and shared. The trust-level and hide tests both use the
 * seeded DLL but check different columns, and the mark-good command changes the seeded EXE. The
 * other tests create their own systems with distinct GUIDs and SHA1s through
 * InventoryTestSupport.system.
 */
package com.zenrivio.scor.inventory;

import static com.zenrivio.scor.inventory.InventoryTestSupport.dispatch;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenrivio.orion.core.ui.uiaction.AsyncUIActionMessageResponse;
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
        // COALESCE turns a missing MAC_ETL into -1, so an unset level still reads as a number.
        return TestHost.count("SELECT COALESCE(MAC_ETL, -1) FROM SCOR_BINARY_REPUTATION WHERE SHA1 = '" + sha1 + "'");
    }

    @Test
    void theEnterpriseTrustLevelOfTheChosenBinariesChanges() throws Throwable {
        // UIDs here are binary ids, looked up from the SHA1, and the level is written to that
        // binary's reputation row.
        dispatch("changeEnterpriseTrustLevel.do", "UIDs", String.valueOf(InventoryTestSupport.binaryId(InventoryTestSupport.SHA1_DLL)),
                "entTrustLevel", "1");

        assertEquals(1, macEtl(InventoryTestSupport.SHA1_DLL));
    }

    @Test
    void markingASystemGoodTrustsItsUnknownBinaries() throws Exception {
        // With a null user the command must answer "OK:" and set the seeded EXE of GUID_1 to 99.
        // The same command run as "user" must answer with an error.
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

    @Test
    void allBinariesOfASystemsInventoryGetTheChosenTrustLevel() throws Throwable {
        // Each array holds a binary name, its SHA1 and a third value. The system gets two
        // binaries, both checked afterwards.
        InventoryTestSupport.system("t28inv-HOST-E", "t28inv-GUID-E", "t28inv Suite", "t28inv Trusters",
                new String[] { "one.exe", "28a1000000000000000000000000000000000008", "1" },
                new String[] { "two.dll", "28a1000000000000000000000000000000000009", "1" });
        // The change action below receives UIDs -1 and no GUID, so it depends on the system chosen
        // by this show call. Both of that system's binaries must end at level 1.
        dispatch("showSystemInventory.do", "agentGuid", "t28inv-GUID-E");

        dispatch("changeEnterpriseTrustLevelFromSystemInventory.do", "UIDs", "-1", "entTrustLevel", "1");

        assertEquals(1, macEtl("28a1000000000000000000000000000000000008"));
        assertEquals(1, macEtl("28a1000000000000000000000000000000000009"));
    }

    @Test
    void aSystemMarkedGoodFromTheSystemTreeHasItsUnknownBinariesTrusted() throws Throwable {
        InventoryTestSupport.system("t28inv-HOST-G", "t28inv-GUID-G", "t28inv Good", "t28inv Goods",
                new String[] { "good.exe", "28a100000000000000000000000000000000000a", "1" });

        // The action answers at once and marks the binaries in the background. The loop waits up
        // to 100 × 100 ms for level 99, and then one audit entry naming the host must exist.
        AsyncUIActionMessageResponse answer = (AsyncUIActionMessageResponse) dispatch("markSystemBinaryGoodFromSystemTree.do",
                "UIDs", String.valueOf(InventoryTestSupport.systemId("t28inv-GUID-G")));

        assertEquals("The binaries of the system are being marked good.", answer.getMessage());
        for (int i = 0; i < 100 && macEtl("28a100000000000000000000000000000000000a") != 99; i++) {
            Thread.sleep(100);
        }
        assertEquals(99, macEtl("28a100000000000000000000000000000000000a"));
        assertEquals(1, TestHost.count("SELECT COUNT(*) FROM OrionAuditLog WHERE Message = 'Marked the binaries of system t28inv-HOST-G good'"));
    }

    /** 1 when the application is hidden, 2 when its binary is: 3 both, 0 neither. */
    private static int hidden(String app) throws Exception {
        // Gives 0 to 3, as in the Javadoc above; for example, a hidden application with a visible
        // binary gives 1 + 2 × 0 = 1. The query assumes the application has exactly one binary,
        // because count reads a single value.
        return TestHost.count("SELECT CAST(A.HIDDEN AS INT) + 2 * CAST(B.HIDDEN AS INT) FROM SCOR_INV_APPS A"
                + " JOIN SCOR_INV_BINARIES B ON B.APP_ID = A.APP_ID WHERE A.APP_NAME = '" + app + "'");
    }

    @Test
    void applicationsAndVendorsAreHiddenAndShownFromTheTrees() throws Throwable {
        InventoryTestSupport.system("t28inv-HOST-H", "t28inv-GUID-H", "t28inv Viewer", "t28inv Hiders",
                new String[] { "viewer.exe", "28a100000000000000000000000000000000000b", "1" });
        InventoryTestSupport.system("t28inv-HOST-I", "t28inv-GUID-I", "t28inv Editor", "t28inv Hiders",
                new String[] { "editor.exe", "28a100000000000000000000000000000000000c", "1" });

        // Hiding one application node must hide that application and its binary, giving 3, while
        // the other application of the same vendor stays at 0.
        dispatch("showHideApplications.do", "selectedAppNode", "t28inv Viewer (2.0) (t28inv Hiders)", "isHide", "true");
        assertEquals(3, hidden("t28inv Viewer"));
        assertEquals(0, hidden("t28inv Editor"));
        // Showing from the vendor view brings Viewer back to 0. Hiding the whole vendor then hides
        // both applications, each reaching 3.
        dispatch("showHideApplicationsFromVendorView.do", "selectedAppNode", "t28inv Viewer (2.0)",
                "selectedAppVendorNode", "t28inv Hiders (2)", "isHide", "false");
        assertEquals(0, hidden("t28inv Viewer"));
        dispatch("showHideVendorFromVendorView.do", "selectedAppVendorNode", "t28inv Hiders (2)", "isHide", "true");
        assertEquals(3, hidden("t28inv Viewer"));
        assertEquals(3, hidden("t28inv Editor"));
    }
}

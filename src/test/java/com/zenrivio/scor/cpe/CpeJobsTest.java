/*
 * Tests the CPE jobs on a custom dictionary of two items: one with title, note, reference, check
 * and a 2.3 name, the other deprecated by a name correction. Setup imports that dictionary,
 * inserts two inventory applications, a host with its inventory fetch time and one binary of the
 * first application on that host, then runs the CPE server task behind the licence. The tests
 * check the stored names, imports from a folder, with a DOCTYPE, with an unnamed item or with
 * missing inputs, the per-application CPE names, the pages, the find command and the managed
 * dictionary's add, modify, export and remove steps.
 */
package com.zenrivio.scor.cpe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenrivio.orion.launcher.TestHost;
import com.zenrivio.orion.task.log.TaskInfo;
import com.zenrivio.orion.task.log.TaskLogWriter;
import com.zenrivio.scor.cpe.CPEConstants;
import com.zenrivio.scor.cpe.servertask.CpeProcessApplicationsServerTask;
import com.zenrivio.scor.rulegroup.BehindLicence;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Locale;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The CPE jobs on one imported custom dictionary: its import (command), CPE names for the inventory
 * applications (the licensed server task, run from behind the licence check), the CPE pages, finding
 * CPE names (command) and the managed custom dictionary (actions).
 */
class CpeJobsTest {

    /**
     * Agent GUID of the inserted host; the pages and the find command are queried by it.
     */
    private static final String GUID = "CAFE0001-0000-0000-0000-00000000C0DE";

    /**
     * The cpetest_ vendor prefix is replaced in each import test, so each import's rows can be
     * counted apart from the others.
     */
    private static final String DICTIONARY = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<cpe-list xmlns=\"http://cpe.mitre.org/dictionary/2.0\" xmlns:cpe-23=\"http://scap.nist.gov/schema/cpe-extension/2.3\">\n"
            + " <cpe-item name=\"cpe:/a:cpetest_initech:tps_reporter:3.1\">\n"
            + "  <title xml:lang=\"en-US\">Initech TPS Reporter 3.1</title>\n"
            + "  <notes xml:lang=\"en-US\"><note>Cover sheets</note></notes>\n"
            + "  <references><reference href=\"https://initech.example/tps\">Product</reference></references>\n"
            + "  <check system=\"http://oval.mitre.org/XMLSchema/oval-definitions-5\" href=\"https://initech.example/oval.xml\">oval:1</check>\n"
            + "  <cpe-23:cpe23-item name=\"cpe:2.3:a:cpetest_initech:tps_reporter:3.1:*:*:*:*:*:*:*\"/>\n"
            + " </cpe-item>\n"
            + " <cpe-item name=\"cpe:/a:cpetest_initech:stapler:1.0\" deprecated=\"true\" deprecation_date=\"2026-01-02T10:00:00.000Z\">\n"
            + "  <title xml:lang=\"en-US\">Initech Stapler 1.0</title>\n"
            + "  <cpe-23:cpe23-item name=\"cpe:2.3:a:cpetest_initech:stapler:1.0:*:*:*:*:*:*:*\">\n"
            + "   <cpe-23:deprecation date=\"2026-01-02T10:00:00.000Z\">\n"
            + "    <cpe-23:deprecated-by name=\"cpe:2.3:a:cpetest_initech:red_stapler:1.0:*:*:*:*:*:*:*\" type=\"NAME_CORRECTION\"/>\n"
            + "   </cpe-23:deprecation>\n"
            + "  </cpe-23:cpe23-item>\n"
            + " </cpe-item>\n"
            + "</cpe-list>\n";

    @BeforeAll
    static void importDictionaryAndProcessInventory() throws Exception {
        // Written to a temporary file whose path is passed as the folder argument, with
        // isCustomDictionary 1.
        File dictionary = File.createTempFile("cpetest", ".xml");
        Files.write(dictionary.toPath(), DICTIONARY.getBytes(StandardCharsets.UTF_8));
        assertEquals("OK:\ntrue", TestHost.command("scor.cpe.command.ImportCPEDictionaryCommand", null,
                "folderHavingCPEDictionaryFiles", dictionary.getPath(), "isCustomDictionary", "1",
                "importedCPEDictionaryFileName", "cpetest.xml").body().trim());

        // Only the first application matches a dictionary item; the second has a vendor and a
        // version containing spaces, which the generated-name expectation relies on.
        TestHost.execute("INSERT INTO SCOR_INV_APPS (APP_NAME, APP_VERSION, APP_VENDOR) VALUES"
                        + " ('TPS Reporter', '3.1', 'cpetest_Initech'), ('Swingline Tool', '2.0 beta', 'cpetest Swingline Inc.')",
                "INSERT INTO EPOLeafNode (ParentID, NodeName, AgentGUID) VALUES (1, 'CPETEST-HOST', '" + GUID + "')",
                "INSERT INTO SCOR_INV_SYSTEM_PROPERTIES (AGENTGUID, INVENTORY_FETCH_TIME) VALUES ('" + GUID + "', GETUTCDATE())",
                "INSERT INTO SCOR_INV_BINARIES (BINARY_BASE_NAME, BINARY_SHA1, APP_ID) SELECT 'tps.exe', 'cpetest-tps', APP_ID"
                        + " FROM SCOR_INV_APPS WHERE APP_NAME = 'TPS Reporter'",
                "INSERT INTO SCOR_HOST_BINARY_ASSOC (AGENTGUID, BINARY_ID) SELECT '" + GUID + "', BINARY_ID FROM SCOR_INV_BINARIES"
                        + " WHERE BINARY_SHA1 = 'cpetest-tps'");

        // The task gets a user, a locale and a logger from a new task-log entry before invokeTask
        // runs.
        CpeProcessApplicationsServerTask task = BehindLicence.bean("scor.cmd.CpeProcessApplicationsServerTask");
        task.setUser(BehindLicence.admin());
        task.setLocale(Locale.ENGLISH);
        TaskLogWriter log = BehindLicence.bean("core.taskLogWriter");
        task.setLogger(log.getLogger(log.startNewEntry(new TaskInfo("cpetest", TaskInfo.SERVER_TASK_SOURCE), 10, BehindLicence.admin())));
        // The task must report TRUE before any test reads its results.
        assertEquals(Boolean.TRUE, BehindLicence.run(task::invokeTask));
    }

    /**
     * Returns FOUND_METHOD and CPE_NAME joined by a space, and asserts the application has exactly
     * one row.
     */
    private static String cpeName(String appName) throws Exception {
        try (Connection connection = TestHost.db(); ResultSet rs = connection.createStatement().executeQuery(
                "SELECT CPE_NAME, FOUND_METHOD FROM SCOR_CPE_APPS WHERE APP_NAME = '" + appName + "'")) {
            assertTrue(rs.next(), appName);
            String name = rs.getInt(2) + " " + rs.getString(1);
            assertTrue(!rs.next(), "one CPE name for " + appName);
            return name;
        }
    }

    private static String page(String action) throws Exception {
        return TestHost.get("/SOLIDCORE_META/" + action, null).body();
    }

    @Test
    void importStoresTheDictionaryItems() throws Exception {
        assertEquals(1, TestHost.count("SELECT COUNT(*) FROM SCOR_CPE_NAMES n JOIN SCOR_CPE_NAME_TITLE t ON t.cpe_name_id = n.id"
                + " JOIN SCOR_CPE_NAME_NOTE o ON o.cpe_Name_Id = n.id JOIN SCOR_CPE_NAME_REFERENCE r ON r.cpe_Name_Id = n.id"
                + " JOIN SCOR_CPE_NAME_CHECK c ON c.cpe_name_id = n.id WHERE n.cpeAttributeVendor = 'cpetest_initech'"
                + " AND n.cpeAttributeProduct = 'tps_reporter' AND n.cpeAttributeVersion = '3.1' AND o.note = 'Cover sheets'"));
        assertEquals(1, TestHost.count("SELECT COUNT(*) FROM SCOR_CPE_NAMES WHERE cpeAttributeProduct = 'stapler'"
                + " AND deprecated = TRUE AND cpe23DeprecatedType = 'NAME_CORRECTION'"));
    }

    @Test
    void importsTheDictionaryFromItsFolder() throws Exception {
        File folder = Files.createTempDirectory("cpetest").toFile();
        Files.write(new File(folder, "official.xml").toPath(),
                DICTIONARY.replace("cpetest_initech", "cpetest_official").getBytes(StandardCharsets.UTF_8));

        assertEquals("OK:\ntrue", TestHost.command("scor.cpe.command.ImportCPEDictionaryCommand", null,
                "folderHavingCPEDictionaryFiles", folder.getPath(), "isCustomDictionary", "0",
                "importedCPEDictionaryFileName", "official.zip").body().trim());
        // Both items of the folder import, made with isCustomDictionary 0, appear in the
        // latest-names view with ImportType 1.
        assertEquals(2, TestHost.count("SELECT COUNT(*) FROM SCOR_VW_CPE_LATEST_NAMES_AVAILABLE"
                + " WHERE cpeAttributeVendor = 'cpetest_official' AND ImportType = 1"));
    }

    @Test
    void importsADictionaryWhoseDoctypeNamesADtdThatIsNotAtHand() throws Exception {
        File dictionary = new File(Files.createTempDirectory("cpetest").toFile(), "doctype.xml");
        // A DOCTYPE naming a DTD file that is not next to the dictionary is inserted after the XML
        // declaration; the import must still succeed.
        Files.write(dictionary.toPath(), DICTIONARY.replace("cpetest_initech", "cpetest_doctype").replace("?>\n",
                "?>\n<!DOCTYPE cpe-list SYSTEM \"cpe-dictionary.dtd\">\n").getBytes(StandardCharsets.UTF_8));

        assertEquals("OK:\ntrue", TestHost.command("scor.cpe.command.ImportCPEDictionaryCommand", null,
                "folderHavingCPEDictionaryFiles", dictionary.getPath(), "isCustomDictionary", "1",
                "importedCPEDictionaryFileName", "doctype.xml").body().trim());
        assertEquals(2, TestHost.count("SELECT COUNT(*) FROM SCOR_CPE_NAMES WHERE cpeAttributeVendor = 'cpetest_doctype'"));
    }

    @Test
    void importSkipsAnItemWithoutAName() throws Exception {
        File folder = Files.createTempDirectory("cpetest").toFile();
        // replaceFirst drops the name attribute of the first item only, so only the stapler item
        // is stored.
        Files.write(new File(folder, "unnamed.xml").toPath(), DICTIONARY.replace("cpetest_initech", "cpetest_unnamed")
                .replaceFirst("<cpe-item name=\"[^\"]*\"", "<cpe-item").getBytes(StandardCharsets.UTF_8));

        assertEquals("OK:\ntrue", TestHost.command("scor.cpe.command.ImportCPEDictionaryCommand", null,
                "folderHavingCPEDictionaryFiles", folder.getPath(), "isCustomDictionary", "0",
                "importedCPEDictionaryFileName", "unnamed.zip").body().trim());
        assertEquals(1, TestHost.count("SELECT COUNT(*) FROM SCOR_CPE_NAMES WHERE cpeAttributeVendor = 'cpetest_unnamed'"
                + " AND cpeAttributeProduct = 'stapler'"));
    }

    @Test
    void importOfADictionaryWithoutAFolderFails() throws Exception {
        // An empty folder makes the command answer false, still with OK.
        assertEquals("OK:\nfalse", TestHost.command("scor.cpe.command.ImportCPEDictionaryCommand", null,
                "folderHavingCPEDictionaryFiles", "", "isCustomDictionary", "0",
                "importedCPEDictionaryFileName", "none.zip").body().trim());
    }

    @Test
    void importOfACustomDictionaryWithoutItsFileFails() throws Exception {
        // A custom import without the folder parameter also answers false.
        assertEquals("OK:\nfalse", TestHost.command("scor.cpe.command.ImportCPEDictionaryCommand", null,
                "isCustomDictionary", "1", "importedCPEDictionaryFileName", "none.xml").body().trim());
    }

    @Test
    void applicationsGetTheDictionaryNameOrAGeneratedOne() throws Exception {
        // The dictionary match is stored with found method 2 and the item's 2.3 name.
        assertEquals("2 cpe:2.3:a:cpetest_initech:tps_reporter:3.1:*:*:*:*:*:*:*", cpeName("TPS Reporter"));
        // The unmatched application gets a generated name with found method 3: vendor, product and
        // version lower-cased with spaces turned into underscores, e.g. version "2.0 beta" becomes
        // 2.0_beta, and the lower-cased generated marker in the last field.
        assertEquals("3 cpe:2.3:a:cpetest_swingline_inc.:swingline_tool:2.0_beta:*:*:*:*:*:*:"
                + CPEConstants.CPE_GENERATED_STRING.toLowerCase(java.util.Locale.ROOT),
                cpeName("Swingline Tool"));
    }

    @Test
    void pagesListTheCpeNames() throws Exception {
        String applications = page("showCpePage.do");
        assertTrue(applications.contains("swingline_tool"), applications);
        String systems = page("showCpeBySystems.do");
        // The systems page links each host to its applications page by agent GUID.
        assertTrue(systems.contains("CPETEST-HOST") && systems.contains("showCpeSystemApps.do?agentGuid=" + GUID), systems);
        String systemApps = page("showCpeSystemApps.do?agentGuid=" + GUID);
        assertTrue(systemApps.contains("cpe:2.3:a:cpetest_initech:tps_reporter:3.1"), systemApps);
    }

    @Test
    void findsTheCpeNamesOfASystem() throws Exception {
        String found = TestHost.command("scor.cpe.find", null, "agentGuid", GUID).body();
        assertTrue(found.contains("cpe:2.3:a:cpetest_initech:tps_reporter:3.1") && found.contains(GUID), found);
        // An unknown foundMethod value and a malformed GUID are each reported in the body.
        String badMethod = TestHost.command("scor.cpe.find", null, "agentGuid", GUID, "foundMethod", "guessed").body();
        assertTrue(badMethod.contains("The method guessed is not valid."), badMethod);
        String badGuid = TestHost.command("scor.cpe.find", null, "agentGuid", "not-a-guid").body();
        assertTrue(badGuid.contains("The agent GUID is not valid."), badGuid);
    }

    @Test
    void managedCustomDictionaryTakesChangesAndRemovesGeneratedNames() throws Exception {
        // count returns the AUTO_ID of the generated name's row, used as the UID for the add page.
        int generated = TestHost.count("SELECT AUTO_ID FROM SCOR_CPE_APPS WHERE APP_NAME = 'Swingline Tool'");

        String added = page("addManagedCpeCustomDictionary.do?UIDs=" + generated);
        assertTrue(added.contains("1 item(s) added"), added);
        // Finds the added item under import_details_id 1 by its product.
        int item = TestHost.count("SELECT id FROM SCOR_CPE_NAMES WHERE import_details_id = 1 AND cpeAttributeProduct = 'swingline_tool'");
        assertTrue(page("showManagedCustomCpeDictionary.do").contains("swingline_tool"));

        // Sets the other field to "build 7", URL-encoded; the export below shows it as build_7 in
        // the last 2.3 field.
        page("modifyOtherFieldManagedDictionary.do?UIDs=" + item + "&txtOther=build%207");
        assertEquals(1, TestHost.count("SELECT COUNT(*) FROM SCOR_CPE_NAMES WHERE id = " + item
                + " AND cpe23Name LIKE '%:build|_7'"));
        String export = page("exportManagedDictionary.do");
        // The export page links a cached file under /core/cache/; the link runs to the next double
        // quote and is fetched for its XML.
        int link = export.indexOf("/core/cache/");
        String xml = TestHost.get(export.substring(link, export.indexOf('"', link)), null).body();
        assertTrue(xml.contains("<cpe-23:cpe23-item name=\"cpe:2.3:a:cpetest_swingline_inc.:swingline_tool:2.0_beta:*:*:*:*:*:*:build_7\"/>"), xml);

        // 999999 names no item, so only one of the two UIDs is removed.
        String removed = page("removeFromManagedDictionary.do?UIDs=" + item + ",999999");
        assertTrue(removed.contains("1 item(s) removed"), removed);
        assertEquals(0, TestHost.count("SELECT COUNT(*) FROM SCOR_CPE_NAMES WHERE id = " + item));
    }
}

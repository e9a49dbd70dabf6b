/*
 * Exercises the inventory browse pages by dispatching their actions through InventoryTestSupport
 * and checking what each leaves behind: the Forward or Redirect it returns, attributes set on the
 * request, and data sources or tree providers stored among the user's attributes. The seed that
 * runs once before all tests supplies the systems, binaries and application that the assertions
 * name. Tests that add their own rows use t28inv host names and hashes starting 28a1. Tests that
 * change the user's attributes take a snapshot first and restore it in a finally block. The
 * unlicensed case is reached with a plain TestHost GET rather than through dispatch.
 */
package com.zenrivio.scor.inventory;

import static com.zenrivio.scor.inventory.InventoryTestSupport.dispatch;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenrivio.orion.core.data.ListDataSource;
import com.zenrivio.orion.core.data.Paginated;
import com.zenrivio.orion.core.ext.ExtensionInstaller;
import com.zenrivio.orion.core.servlet.Forward;
import com.zenrivio.orion.core.servlet.Redirect;
import com.zenrivio.orion.core.ui.control.TreeControlNode;
import com.zenrivio.orion.core.ui.control.TreeDataProvider;
import com.zenrivio.orion.launcher.TestHost;
import com.zenrivio.scor.common.util.ScorExtensionUtil;
import com.zenrivio.scor.inventory.datasource.InventoryBinaryDS;

import java.lang.reflect.Field;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;

/** Browsing inventory: licensed; behind the check the pages list what the tables hold. */
class InventoryBrowseTest {

    @BeforeAll
    static void seed() throws Exception {
        InventoryTestSupport.seed();
    }

    /** The rows of a data source the page keeps on the user, a page of 100 as the table shows it. */
    private static String rows(String dataSourceAttr, String property) throws Exception {
        // The page action must already have stored the data source on the user. A missing
        // attribute yields null, and the next line then fails with a NullPointerException; an
        // object that is not both a ListDataSource and Paginated fails with a ClassCastException.
        ListDataSource<?> dataSource = (ListDataSource<?>) InventoryTestSupport.userAttributes().get(dataSourceAttr);
        ((Paginated) dataSource).setNumRowsPerPage(100);
        StringBuilder values = new StringBuilder();
        // Each row's property is read by bean name through PropertyUtils and followed by a space.
        // Rows "a" and "b" give "a b ", and no rows give "". The trailing space is why an exact
        // match elsewhere in this class is written as "recent.exe ".
        for (Object row : dataSource.get()) {
            values.append(PropertyUtils.getProperty(row, property)).append(' ');
        }
        return values.toString();
    }

    /**
     * Flattens the tree depth first in pre-order, putting '|' after every label. A root "Apps"
     * with children "X" and "Y" gives "Apps|X|Y|".
     */
    private static String labels(TreeControlNode node) throws Exception {
        StringBuilder labels = new StringBuilder(node.getLabel()).append('|');
        for (TreeControlNode child : node.getChildren()) {
            labels.append(labels(child));
        }
        return labels.toString();
    }

    @Test
    void withoutALicenceTheInventoryPagesAreNotSupported() throws Exception {
        // The body is also passed as the assertion message, so a failure shows the page that was
        // actually served.
        String page = TestHost.get("/SOLIDCORE_META/showInventoryApplications.do", null).body();
        assertTrue(page.contains("not supported by the installed licence"), page);
    }

    @Test
    void theSystemsPageListsTheSystemsWithInventory() throws Throwable {
        // The cast expects a forward to a JSP. A Redirect here would fail with a
        // ClassCastException before any assertion runs.
        Forward forward = (Forward) dispatch("showInventorySystems.do");

        assertEquals("/inventory/showInventorySystems.jsp", forward.getPath());
        // Reads the data source that the dispatched action stored on the user, so it must come
        // after the dispatch.
        String systems = rows("scorInventorySystemDS", "systemName");
        assertTrue(systems.contains("INVT-HOST-1") && systems.contains("INVT-HOST-2"), systems);
    }

    @Test
    void theApplicationsPageShowsTheTreeAndTheBinaries() throws Throwable {
        MockHttpServletRequest request = InventoryTestSupport.request("showInventoryApplications.do");
        Forward forward = (Forward) dispatch(request);

        // Only the prefix is checked, so any forward whose path begins with
        // /inventory/showInventory passes.
        assertTrue(forward.getPath().startsWith("/inventory/showInventory"), forward.getPath());
        // The tree provider is another object the action keeps on the user. Its labels are
        // flattened with labels(), and the same string is used as the failure message.
        TreeDataProvider tree = (TreeDataProvider) InventoryTestSupport.userAttributes().get("scorAppTreeDataProvider");
        assertTrue(labels(tree.getRoot()).contains("InvTest Tools"), labels(tree.getRoot()));
    }

    @Test
    void theOtherFilesCategoryListsTheFilesOfNoApplicationOnly() throws Throwable {
        // Snapshot of the user's attributes. The filter set below changes a data source kept
        // there, and restore puts the snapshot back afterwards.
        Map<String, Object> before = InventoryTestSupport.userAttributes();
        // A 40-digit hex string, the length of a SHA-1 in hex. It is written into the SQL below.
        String loose = "28a100000000000000000000000000000000000d";
        // Adds a system carrying one binary, given as its name, its hash and a third value.
        InventoryTestSupport.system("t28inv-HOST-O", "t28inv-GUID-O", "t28inv Loose", "t28inv Loosers",
                new String[] { "loose.exe", loose, "1" });
        // Clearing APP_ID detaches the new binary from any application. This makes it a file of no
        // application for the "otherbinaries" filter.
        TestHost.execute("UPDATE SCOR_INV_BINARIES SET APP_ID = NULL WHERE BINARY_SHA1 = '" + loose + "'");

        try {
            // The dispatch puts scorInventoryBinaryDS on the user. The filter can only be set on
            // it afterwards, and it must be set before rows() reads the list.
            dispatch("showInventoryApplications.do");
            ((InventoryBinaryDS) InventoryTestSupport.userAttributes().get("scorInventoryBinaryDS")).setFilter("otherbinaries");
            String binaries = rows("scorInventoryBinaryDS", "binaryBaseName");
            // invtest.exe is a seeded binary of the InvTest Tools application, so its absence
            // shows that application files are left out.
            assertTrue(binaries.contains("loose.exe") && !binaries.contains("invtest.exe"), binaries);
        } finally {
            InventoryTestSupport.restore(before);
        }
    }

    @Test
    void aSystemsInventoryListsItsBinaries() throws Throwable {
        // Parameters follow the action name as name/value pairs. The search looks for binary names
        // containing "invtest", which both seeded binaries of GUID_2's system match.
        Forward forward = (Forward) dispatch("showSystemInventory.do", "agentGuid", InventoryTestSupport.GUID_2,
                "searchCriteria", "binary_name", "searchString", "invtest", "isSearchAction", "true");

        assertEquals("/inventory/showSystemInventory.jsp", forward.getPath());
        // Listing by binarySHA1 lets the assertion compare against the seeded hashes themselves
        // rather than against names.
        String binaries = rows("scorInventorySystemBinaryDS", "binarySHA1");
        assertTrue(binaries.contains(InventoryTestSupport.SHA1_EXE) && binaries.contains(InventoryTestSupport.SHA1_DLL), binaries);
    }

    @Test
    void binaryAndApplicationDetailsShowTheirProperties() throws Throwable {
        // The request is built here rather than passed by name because the property map is read
        // back from this same request object after the dispatch.
        MockHttpServletRequest binary = InventoryTestSupport.request("showBinaryDetail.do",
                "uid", String.valueOf(InventoryTestSupport.binaryId(InventoryTestSupport.SHA1_EXE)));
        assertEquals("/inventory/binaryDetail.jsp", ((Forward) dispatch(binary)).getPath());
        // The detail action puts a property map on the request. binaryBaseName is the entry the
        // assertion checks.
        assertEquals("invtest.exe", ((Map<?, ?>) binary.getAttribute("scorInventoryBinaryPropMap")).get("binaryBaseName"));

        MockHttpServletRequest app = InventoryTestSupport.request("showApplicationDetails.do",
                "appId", String.valueOf(InventoryTestSupport.appId()));
        assertEquals("/inventory/showApplicationDetails.jsp", ((Forward) dispatch(app)).getPath());
        // String.valueOf turns the whole map into text, so the check only needs the application's
        // name to appear somewhere in it.
        assertTrue(String.valueOf(app.getAttribute("scorInventoryLocAppPropMap")).contains("InvTest Tools"));
    }

    @Test
    void aBinaryIsFoundByItsSha1OrSha256() throws Throwable {
        String sha1 = "28a1000000000000000000000000000000000001";
        // One binary, linked.exe, is seeded under the SHA-1 above. Both iterations below expect to
        // find that same binary.
        InventoryTestSupport.system("t28inv-HOST-L", "t28inv-GUID-L", "t28inv Linked", "t28inv Links", new String[] { "linked.exe", sha1, "1" });
        // Each pair supplies the suffix for the action name and parameter, and the hash value. The
        // SHA-256 is the SHA-1 padded with 24 zeros to 64 hex digits. The first pass dispatches
        // executeShowBinariesForSha1.do with binarySha1.
        for (String[] hash : new String[][] { { "Sha1", sha1 }, { "Sha256", sha1 + "000000000000000000000000" } }) {
            Redirect link = (Redirect) dispatch("executeShowBinariesFor" + hash[0] + ".do", "binary" + hash[0], hash[1]);
            // follow turns the redirect URL into a fresh request. That request is dispatched next,
            // and its attributes are read afterwards.
            MockHttpServletRequest details = InventoryTestSupport.follow(link.getUrl());

            assertEquals("/inventory/binaryDetail.jsp", ((Forward) dispatch(details)).getPath());
            // hash[0] is the failure message, naming which lookup failed.
            assertEquals("linked.exe", ((Map<?, ?>) details.getAttribute("scorInventoryBinaryPropMap")).get("binaryBaseName"), hash[0]);
        }
    }

    @Test
    void theReputationLinkOpensTheFileOrItsCertificateOnTheReputationServer() throws Throwable {
        String bySigner = "28a1000000000000000000000000000000000002";
        String byFile = "28a1000000000000000000000000000000000003";
        // Three statements: a certificate row, a reputation row for bySigner linked to that
        // certificate through a subselect on its hash, and a reputation row for byFile with no
        // CERT_ID. The two reputation rows also differ in reason code, 40 against 30.
        TestHost.execute("INSERT INTO SCOR_CERTIFICATE (CERT_HASH) VALUES ('28a1c00000000000000000000000000000000001')",
                "INSERT INTO SCOR_BINARY_REPUTATION (SHA1, ORIGINAL_REPUTATION_REASON, CERT_ID) SELECT '" + bySigner + "', 40, ID"
                        + " FROM SCOR_CERTIFICATE WHERE CERT_HASH = '28a1c00000000000000000000000000000000001'",
                "INSERT INTO SCOR_BINARY_REPUTATION (SHA1, ORIGINAL_REPUTATION_REASON) VALUES ('" + byFile + "', 30)");
        ExtensionInstaller installer = TestHost.core().getExtensionInstaller();
        // The reputation action runs with the extension named TIE_SERVER_EXTENSION_NAME registered
        // at version 3.0. The finally block below takes it out again.
        installer.register(ScorExtensionUtil.TIE_SERVER_EXTENSION_NAME, "3.0");
        try {
            String signer = ((Redirect) dispatch("invshowReputationOnTIE.do", "sha1", bySigner)).getUrl();
            // The binary with a certificate is expected to lead to the certificate page, using the
            // certificate hash as uid.
            assertTrue(signer.contains("tie.cert.rt.reputation") && signer.contains("uid=28a1c00000000000000000000000000000000001"), signer);
            String file = ((Redirect) dispatch("invshowReputationOnTIE.do", "sha1", byFile)).getUrl();
            // The binary without a certificate leads to the file page, using its own SHA-1 as uid.
            assertTrue(file.contains("tie.file.rt.reputation") && file.contains("uid=" + byFile), file);
        } finally {
            // The registration is undone by removing the entry from the installer's private
            // extensions map. setAccessible(true) is what allows the field to be read through
            // reflection.
            Field installed = ExtensionInstaller.class.getDeclaredField("extensions");
            installed.setAccessible(true);
            ((Map<?, ?>) installed.get(installer)).remove(ScorExtensionUtil.TIE_SERVER_EXTENSION_NAME);
        }
    }

    @Test
    void aThrottlingEventShowsTheBinariesTheSystemGotInTheDayBeforeIt() throws Throwable {
        // Snapshot of the user's attributes, restored in the finally block because the page chain
        // below replaces data sources kept on the user.
        Map<String, Object> before = InventoryTestSupport.userAttributes();
        // recent.exe and older.exe differ only in their third value, 2 against 30. The final
        // assertion expects recent.exe alone.
        InventoryTestSupport.system("t28inv-HOST-T", "t28inv-GUID-T", "t28inv Throttled", "t28inv Throttles",
                new String[] { "recent.exe", "28a1000000000000000000000000000000000004", "2" },
                new String[] { "older.exe", "28a1000000000000000000000000000000000005", "30" });
        // One event row for the new system, detected at the current UTC time. The agent GUID ties
        // it to the system seeded above.
        TestHost.execute("INSERT INTO SCOR_EVENTS (THREATEVENTID, EVT_OBJECT, EVT_VALUE1, DETECTEDUTC, AGENTGUID)"
                + " VALUES (20954, 'SCORInventory', '2', GETUTCDATE(), 't28inv-GUID-T')");
        // MAX(AutoID) picks the event just inserted for that agent. Its id becomes the uid the
        // throttling action takes.
        String event = String.valueOf(TestHost.count("SELECT MAX(AutoID) FROM SCOR_EVENTS WHERE AGENTGUID = 't28inv-GUID-T'"));

        try {
            // The chain is three steps: the throttling action forwards to the filter update with a
            // query string, following that redirects to the system inventory page, and following
            // the redirect dispatches that page.
            Forward filter = (Forward) dispatch("executeShowInventoryOfThrottlingEvent.do", "uid", event);
            assertTrue(filter.getPath().startsWith("/updateInvAdvFilterCriteriaForDashboards.do?"), filter.getPath());
            Redirect system = (Redirect) dispatch(InventoryTestSupport.follow(filter.getPath()));
            assertTrue(system.getUrl().startsWith("SOLIDCORE_META/showSystemInventory.do?agentGuid=t28inv-GUID-T"), system.getUrl());
            // This last dispatch is what stores scorInventorySystemBinaryDS on the user for rows()
            // to read.
            dispatch(InventoryTestSupport.follow(system.getUrl()));

            // An exact match: with the trailing space that rows() adds, the string holds one row
            // and nothing else.
            assertEquals("recent.exe ", rows("scorInventorySystemBinaryDS", "binaryBaseName"));
        } finally {
            InventoryTestSupport.restore(before);
        }
    }
}

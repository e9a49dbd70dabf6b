package com.zenrivio.scor.inventory;

import static com.zenrivio.scor.inventory.InventoryTestSupport.dispatch;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenrivio.orion.core.data.ListDataSource;
import com.zenrivio.orion.core.data.Paginated;
import com.zenrivio.orion.core.servlet.Forward;
import com.zenrivio.orion.core.ui.control.TreeControlNode;
import com.zenrivio.orion.core.ui.control.TreeDataProvider;
import com.zenrivio.orion.launcher.TestHost;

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
        ListDataSource<?> dataSource = (ListDataSource<?>) InventoryTestSupport.userAttributes().get(dataSourceAttr);
        ((Paginated) dataSource).setNumRowsPerPage(100);
        StringBuilder values = new StringBuilder();
        for (Object row : dataSource.get()) {
            values.append(PropertyUtils.getProperty(row, property)).append(' ');
        }
        return values.toString();
    }

    private static String labels(TreeControlNode node) throws Exception {
        StringBuilder labels = new StringBuilder(node.getLabel()).append('|');
        for (TreeControlNode child : node.getChildren()) {
            labels.append(labels(child));
        }
        return labels.toString();
    }

    @Test
    void withoutALicenceTheInventoryPagesAreNotSupported() throws Exception {
        String page = TestHost.get("/SOLIDCORE_META/showInventoryApplications.do", null).body();
        assertTrue(page.contains("not supported by the installed licence"), page);
    }

    @Test
    void theSystemsPageListsTheSystemsWithInventory() throws Throwable {
        Forward forward = (Forward) dispatch("showInventorySystems.do");

        assertEquals("/inventory/showInventorySystems.jsp", forward.getPath());
        String systems = rows("scorInventorySystemDS", "systemName");
        assertTrue(systems.contains("INVT-HOST-1") && systems.contains("INVT-HOST-2"), systems);
    }

    @Test
    void theApplicationsPageShowsTheTreeAndTheBinaries() throws Throwable {
        MockHttpServletRequest request = InventoryTestSupport.request("showInventoryApplications.do");
        Forward forward = (Forward) dispatch(request);

        assertTrue(forward.getPath().startsWith("/inventory/showInventory"), forward.getPath());
        TreeDataProvider tree = (TreeDataProvider) InventoryTestSupport.userAttributes().get("scorAppTreeDataProvider");
        assertTrue(labels(tree.getRoot()).contains("InvTest Tools"), labels(tree.getRoot()));
    }

    @Test
    void aSystemsInventoryListsItsBinaries() throws Throwable {
        Forward forward = (Forward) dispatch("showSystemInventory.do", "agentGuid", InventoryTestSupport.GUID_2,
                "searchCriteria", "binary_name", "searchString", "invtest", "isSearchAction", "true");

        assertEquals("/inventory/showSystemInventory.jsp", forward.getPath());
        String binaries = rows("scorInventorySystemBinaryDS", "binarySHA1");
        assertTrue(binaries.contains(InventoryTestSupport.SHA1_EXE) && binaries.contains(InventoryTestSupport.SHA1_DLL), binaries);
    }

    @Test
    void binaryAndApplicationDetailsShowTheirProperties() throws Throwable {
        MockHttpServletRequest binary = InventoryTestSupport.request("showBinaryDetail.do",
                "uid", String.valueOf(InventoryTestSupport.binaryId(InventoryTestSupport.SHA1_EXE)));
        assertEquals("/inventory/binaryDetail.jsp", ((Forward) dispatch(binary)).getPath());
        assertEquals("invtest.exe", ((Map<?, ?>) binary.getAttribute("scorInventoryBinaryPropMap")).get("binaryBaseName"));

        MockHttpServletRequest app = InventoryTestSupport.request("showApplicationDetails.do",
                "appId", String.valueOf(InventoryTestSupport.appId()));
        assertEquals("/inventory/showApplicationDetails.jsp", ((Forward) dispatch(app)).getPath());
        assertTrue(String.valueOf(app.getAttribute("scorInventoryLocAppPropMap")).contains("InvTest Tools"));
    }
}

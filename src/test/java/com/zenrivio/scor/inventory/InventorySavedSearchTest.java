/*
 * Drives the inventory saved-search actions through InventoryTestSupport.dispatch, then checks
 * each outcome in the returned Result or straight in SCOR_INV_SAVED_SEARCHES through TestHost
 * queries. Rows are found by name and the admin's user id, so the actions are expected to store
 * searches under the admin. The first test passes one search id through rename, duplicate and
 * delete in that order, and each step depends on the one before. The user-removal test raises the
 * core event itself, and the last test snapshots the admin's attributes because opening a search
 * overwrites them.
 */
package com.zenrivio.scor.inventory;

import static com.zenrivio.scor.inventory.InventoryTestSupport.dispatch;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.event.OrionEventImpl;
import com.zenrivio.orion.core.servlet.Forward;
import com.zenrivio.orion.launcher.TestHost;
import com.zenrivio.scor.common.Result;
import com.zenrivio.scor.common.ScorBeanResponse;
import com.zenrivio.scor.common.ScorReturnCodes;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;

/** Saved searches of the inventory pages: save, rename, duplicate, check and delete, per user. */
class InventorySavedSearchTest {

    /**
     * One condition matching the binary base name invtest.exe. Tests compare stored values with
     * this exact string, and the duplicate check finds the copy by the substring invtest.exe in
     * ADVANCE_FILTER.
     */
    private static final String FILTER = "<conditions><condition grouping=\"or\"><prop-key>SCOR_INV_BINARIES.BINARY_BASE_NAME</prop-key>"
            + "<op-key>eq</op-key><value><![CDATA[invtest.exe]]></value></condition></conditions>";

    /**
     * Unwraps the action's answer: the response's bean is a Result, and its value is an Integer
     * return code for save-style actions and a Boolean for doesSavedSearchExist.do. An answer of
     * any other type ends in a ClassCastException.
     */
    private static Object result(String action, String... params) throws Throwable {
        return ((Result<?>) ((ScorBeanResponse) dispatch(action, params)).getBean()).getResult();
    }

    /**
     * TestHost.count is used here to read a single value, not a count. MAX picks the newest of the
     * admin's rows with that name, and the name is placed into the SQL literal as it stands.
     */
    private static int searchId(String name) throws Exception {
        return TestHost.count("SELECT MAX(SEARCH_ID) FROM SCOR_INV_SAVED_SEARCHES WHERE SEARCH_NAME = '" + name + "' AND USER_ID = "
                + InventoryTestSupport.admin().getId());
    }

    @Test
    void aSearchIsSavedRenamedDuplicatedAndDeleted() throws Throwable {
        // A save without a search name stores the row under the key scor.inv.aef.unsavedSearchName
        // and puts the filter in the user attribute scorInvAdvancedFilterXML.
        dispatch("saveInvAdvancedFilterCriteria.do", "conditionXML", FILTER, "invViewType", "invBinaryView",
                "invPageSource", "invPageSourceApp");
        int unsaved = searchId("scor.inv.aef.unsavedSearchName");
        assertEquals(FILTER, InventoryTestSupport.userAttributes().get("scorInvAdvancedFilterXML"));

        int success = ScorReturnCodes.SUCCESS.getCode();
        assertEquals(success, result("renameInvAdvancedFilterCriteria.do", "invSavedSearchId", String.valueOf(unsaved),
                "invSearchName", "InvTest Search", "invPageSource", "invPageSourceApp"));
        assertEquals(unsaved, searchId("InvTest Search"));
        assertEquals(Boolean.TRUE, result("doesSavedSearchExist.do", "invSearchName", "InvTest Search"));

        // A duplicate adds a second row under the new name and copies the filter into it. Exactly
        // one such row must exist.
        assertEquals(success, result("duplicateInvAdvancedFilterCriteria.do", "invSavedSearchId", String.valueOf(unsaved),
                "invSearchName", "InvTest Copy", "invPageSource", "invPageSourceApp"));
        assertEquals(1, TestHost.count("SELECT COUNT(*) FROM SCOR_INV_SAVED_SEARCHES WHERE SEARCH_NAME = 'InvTest Copy'"
                + " AND ADVANCE_FILTER LIKE '%invtest.exe%'"));

        // Deletes the copy by its own id, which is looked up freshly. The existence check that
        // follows must then answer false.
        assertEquals(success, result("deleteInvAdvancedFilterCriteria.do", "invSavedSearchId", String.valueOf(searchId("InvTest Copy")),
                "invPageSource", "invPageSourceApp"));
        assertEquals(Boolean.FALSE, result("doesSavedSearchExist.do", "invSearchName", "InvTest Copy"));
    }

    @Test
    void aNameMustBeGivenAndUnique() throws Throwable {
        // This save uses invAppView so that its row can be found by view type. The id is the
        // largest one of that type, whatever the user and name.
        dispatch("saveInvAdvancedFilterCriteria.do", "conditionXML", FILTER, "invViewType", "invAppView",
                "invPageSource", "invPageSourceApp");
        String id = String.valueOf(TestHost.count("SELECT MAX(SEARCH_ID) FROM SCOR_INV_SAVED_SEARCHES WHERE INV_VIEW_TYPE = 'invAppView'"));
        assertEquals(ScorReturnCodes.SUCCESS.getCode(), result("duplicateInvAdvancedFilterCriteria.do", "invSavedSearchId", id,
                "invSearchName", "InvTest Unique", "invPageSource", "invPageSourceApp"));

        // Checked in order: an empty name, then the name the duplicate above already took, then an
        // id no row is expected to have (999999). Each must return its own error code.
        assertEquals(ScorReturnCodes.SAVED_SEARCH_ERROR_EMPTY_NAME.getCode(), result("renameInvAdvancedFilterCriteria.do",
                "invSavedSearchId", id, "invSearchName", "", "invPageSource", "invPageSourceApp"));
        assertEquals(ScorReturnCodes.SAVED_SEARCH_ERROR_DUPLICATE_NAME_EXISTS.getCode(), result("duplicateInvAdvancedFilterCriteria.do",
                "invSavedSearchId", id, "invSearchName", "InvTest Unique", "invPageSource", "invPageSourceApp"));
        assertEquals(ScorReturnCodes.SAVED_SEARCH_ERROR_ID_NOT_EXISTS.getCode(), result("duplicateInvAdvancedFilterCriteria.do",
                "invSavedSearchId", "999999", "invSearchName", "InvTest Other", "invPageSource", "invPageSourceApp"));
    }

    @Test
    void theSearchesOfARemovedUserAreDeleted() throws Exception {
        // The "user" account and the admin each get a row with the same name. After the removal
        // only one row of that name must remain, which shows that deletion follows USER_ID and not
        // the name.
        OrionUser removed = TestHost.core().getUserLoader().getByName("user");
        for (OrionUser owner : new OrionUser[] { removed, InventoryTestSupport.admin() }) {
            TestHost.execute("INSERT INTO SCOR_INV_SAVED_SEARCHES (SEARCH_NAME, INV_VIEW_TYPE, ADVANCE_FILTER, USER_ID)"
                    + " VALUES ('InvTest Of User', 'invBinaryView', '" + FILTER + "', " + owner.getId() + ")");
        }
        OrionEventImpl event = new OrionEventImpl(OrionEventImpl.CORE_PLUGIN_ID, "InvTest user removed");
        event.setProperty("orionUserRemoved", removed);

        // The counts are read right after this call, so the test relies on the removal handler
        // having run by the time notifyNow returns.
        TestHost.core().getEventDispatcher().notifyNow(event);

        assertEquals(0, TestHost.count("SELECT COUNT(*) FROM SCOR_INV_SAVED_SEARCHES WHERE USER_ID = " + removed.getId()));
        assertEquals(1, TestHost.count("SELECT COUNT(*) FROM SCOR_INV_SAVED_SEARCHES WHERE SEARCH_NAME = 'InvTest Of User'"));
    }

    @Test
    void aSavedSearchIsOpenedOnItsPage() throws Throwable {
        // The snapshot is put back in the finally block because opening a search sets the admin's
        // filter and view-type attributes.
        Map<String, Object> before = InventoryTestSupport.userAttributes();
        TestHost.execute("INSERT INTO SCOR_INV_SAVED_SEARCHES (SEARCH_NAME, INV_VIEW_TYPE, ADVANCE_FILTER, USER_ID)"
                + " VALUES ('t28inv Search', 'invAppView', '" + FILTER + "', " + InventoryTestSupport.admin().getId() + ")");
        try {
            // The page source invPageSourceSystem makes the action fill the ForSystem attributes
            // checked on the next lines. It also forwards to /showInventoryTabs.do.
            MockHttpServletRequest open = InventoryTestSupport.request("retrieveSavedSearch.do",
                    "invSavedSearchId", String.valueOf(searchId("t28inv Search")), "invPageSource", "invPageSourceSystem");
            assertEquals("/showInventoryTabs.do", ((Forward) dispatch(open)).getPath());
            assertEquals("t28inv Search", open.getAttribute("invSearchName"));
            assertEquals(FILTER, InventoryTestSupport.admin().getAttribute("scorInvAdvancedFilterForSystemXML"));
            assertEquals("invAppView", InventoryTestSupport.admin().getAttribute("scorInvViewTypeForSystem"));

            // A second request with no id still gets the name of the search opened before, so the
            // action takes it from what the first call left behind.
            MockHttpServletRequest again = InventoryTestSupport.request("retrieveSavedSearch.do");
            dispatch(again);
            assertEquals("t28inv Search", again.getAttribute("invSearchName"));
        } finally {
            InventoryTestSupport.restore(before);
        }
    }
}

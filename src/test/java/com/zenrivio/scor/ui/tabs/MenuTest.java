/*
 * Checks the plug-in's menu from three angles. First, the rendered navigation page for the admin
 * and for a plain user. Second, direct isAuthorized calls on the section and tab beans, made with
 * mock requests that carry a loaded user. Third, the row actions registered for several tables,
 * looked up by table id. The observation setting is switched on only inside a try block and
 * switched off in finally, so the shared setting is restored even when the assertion fails.
 */
package com.zenrivio.scor.ui.tabs;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenrivio.orion.core.servlet.util.UserUtil;
import com.zenrivio.orion.core.ui.Section;
import com.zenrivio.orion.core.ui.Tab;
import com.zenrivio.orion.core.ui.UIActionInfo;
import com.zenrivio.orion.core.ui.UIDUIActionValidator;
import com.zenrivio.orion.launcher.TestHost;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.context.ApplicationContext;
import org.springframework.mock.web.MockHttpServletRequest;

/**
 * The plug-in's menu: each section and tab shown only where it allows the requesting user; the
 * row-action menus of its tables.
 */
class MenuTest {

    @Test
    void theNavigationPageListsTheEntriesTheUserIsAllowed() throws Exception {
        // The admin sees the client task log link but no licensed entries, which matches the
        // licence-off state checked below.
        String admin = TestHost.get("/console/navigation", null).body();
        assertTrue(admin.contains("<a href=\"/SOLIDCORE_META/navigateToClientTaskLogPage.do\">scor.tab.clienttasklog</a>"), admin);
        assertFalse(admin.contains("scor.tab.events") || admin.contains("scor.section.appcontrol")
                || admin.contains("scor.tab.configuration"), admin);

        String user = TestHost.get("/console/navigation", "user").body();
        assertFalse(user.contains("scor.tab.clienttasklog"), user);
    }

    @Test
    void theLicenceThePermissionAndTheObservationSettingDecide() throws Exception {
        ApplicationContext plugin = TestHost.core().getPluginContext();
        MockHttpServletRequest admin = request("admin");

        // Licence off: the plug-in's section and the licensed tabs refuse even the administrator.
        assertFalse(plugin.getBean("scor.section.appcontrol", Section.class).isAuthorized(admin));
        assertFalse(plugin.getBean("scor.tab.configuration", Tab.class).isAuthorized(admin));
        assertFalse(plugin.getBean("scor.tab.alerts", Tab.class).isAuthorized(admin));

        // Permission: the unlicensed tab shows to a user who holds it, not to one who lacks it.
        Tab clientTaskLog = plugin.getBean("scor.tab.clienttasklog", Tab.class);
        assertTrue(clientTaskLog.isAuthorized(admin));
        // The same tab differs only by user, so here the permission decides.
        assertFalse(clientTaskLog.isAuthorized(request("user")));

        // The observation setting on does not pass the licence.
        TestHost.setting("isBackwardCompatibleObservationEnabled", "true");
        try {
            // Even with the backward-compatible observation setting on, the tab stays hidden while
            // the licence is off.
            assertFalse(plugin.getBean("scor.tab.observations", Tab.class).isAuthorized(admin));
        } finally {
            TestHost.setting("isBackwardCompatibleObservationEnabled", "false");
        }
    }

    @Test
    void eachTablesRowActionMenuFindsTheActionsRegisteredForIt() throws Exception {
        ApplicationContext plugin = TestHost.core().getPluginContext();
        // List.equals compares order as well as contents, so the table's actions must come back in
        // exactly this order.
        assertEquals(List.of("loadGlobalChangesWarning.do", "loadGlobalBanChangesWarning.do", "loadGlobalUpdaterWarning.do",
                "loadNetworkSubDirectoryConfirmation.do", "loadBypassMemoryProtectionMessage.do", "showReputationOnTIE.do",
                "showSelfApprovalRequestDetails.do"), urls(plugin, "selfApprovalDS"));
        assertEquals(List.of("dismissSuggestions.do"), urls(plugin, "eventsDs"));
        assertEquals(List.of("comparisonOfFilesByCompareOption.do"), urls(plugin, "fileRevisionsDS"));

        // the compare entry applies to exactly two selected revisions
        UIDUIActionValidator compare = (UIDUIActionValidator) UIActionInfo.forTable(plugin, "fileRevisionsDS").get(0);
        assertArrayEquals(new Boolean[] { true, true }, compare.appliesTo(new String[] { "1", "2" }, null, null));
        assertArrayEquals(new Boolean[] { false, false, false }, compare.appliesTo(new String[] { "1", "2", "3" }, null, null));
    }

    private static List<String> urls(ApplicationContext plugin, String table) {
        // The common action prefix is stripped so that the expected lists hold bare action names.
        return UIActionInfo.forTable(plugin, table).stream().map(a -> a.getUrl().replace("/SOLIDCORE_META/", ""))
                .collect(Collectors.toList());
    }

    private static MockHttpServletRequest request(String userName) throws Exception {
        MockHttpServletRequest request = new MockHttpServletRequest();
        // isAuthorized reads the user from this request attribute, filled with the user loaded by
        // name.
        request.setAttribute(UserUtil.USER_ATTRIBUTE, TestHost.core().getUserLoader().getByName(userName));
        return request;
    }
}

package com.zenrivio.scor.ui.tabs;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenrivio.orion.core.servlet.util.UserUtil;
import com.zenrivio.orion.core.ui.Section;
import com.zenrivio.orion.core.ui.Tab;
import com.zenrivio.orion.launcher.TestHost;

import org.junit.jupiter.api.Test;
import org.springframework.context.ApplicationContext;
import org.springframework.mock.web.MockHttpServletRequest;

/** The plug-in's menu: each section and tab shown only where it allows the requesting user. */
class MenuTest {

    @Test
    void theNavigationPageListsTheEntriesTheUserIsAllowed() throws Exception {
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
        assertFalse(clientTaskLog.isAuthorized(request("user")));

        // The observation setting on does not pass the licence.
        TestHost.setting("isBackwardCompatibleObservationEnabled", "true");
        try {
            assertFalse(plugin.getBean("scor.tab.observations", Tab.class).isAuthorized(admin));
        } finally {
            TestHost.setting("isBackwardCompatibleObservationEnabled", "false");
        }
    }

    private static MockHttpServletRequest request(String userName) throws Exception {
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.setAttribute(UserUtil.USER_ATTRIBUTE, TestHost.core().getUserLoader().getByName(userName));
        return request;
    }
}

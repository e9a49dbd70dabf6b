/*
 * Drives the plug-in's role page and role storage end to end against the test host, all in one
 * method because every step builds on the rows and role choices left by the step before. It seeds
 * a non-admin user in a new group that holds one events-view role, then finds the page refused
 * over HTTP. It then calls the role action bean directly as admin and reads the per-feature
 * choices it puts on the request. Next it posts the host's permission-set form, rereads the page,
 * and checks the user's resulting permissions. Last it checks that the mark-good command, refused
 * at first, now succeeds for that user.
 */
package com.zenrivio.scor.auth;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.auth.UserLoader;
import com.zenrivio.orion.core.servlet.Forward;
import com.zenrivio.orion.launcher.TestHost;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/** The plug-in's role page and role factory, joined to the host's permission-set editor. */
class RoleConfigurationTest {

    /**
     * Runs the mark-good command as the given user with fixed arguments and returns the raw body;
     * the test reads only its prefix, "Error" or "OK:", to see whether the user's roles at that
     * moment let the command through.
     */
    private static String markGood(String user) throws Exception {
        return TestHost.command("scor.inventory.command.markHostBinaryGoodCommand", user, "agentGUID", "ROLES-GUID").body();
    }

    @Test
    void theRolePageShowsTheSetsChoicesAndTheSavedFormsRolesDecideAPlainUsersPermissions() throws Exception {
        // Admin is 0, so the user's rights come only from the group's role rows; the password hash
        // is made from the user's own name, and the single role row grants events view under the
        // scor prefix.
        TestHost.execute("INSERT INTO OrionUsers (Name, FullName, PasswordHash, Admin, Visible, Interactive) VALUES ('role-user', 'Role user', '"
                        + UserLoader.hash("role-user") + "', 0, 1, 1)",
                "INSERT INTO OrionGroups (Name, Description) VALUES ('Role editors', 'test')",
                "INSERT INTO OrionUserGroups (UserId, GroupId) SELECT u.Id, g.Id FROM OrionUsers u, OrionGroups g"
                        + " WHERE u.Name = 'role-user' AND g.Name = 'Role editors'",
                "INSERT INTO OrionRoles (GroupId, Prefix, RoleURI) SELECT Id, 'scor', 'role:scor.events.view.allow'"
                        + " FROM OrionGroups WHERE Name = 'Role editors'");
        // The helper returns the query's single value, here the new group's Id rather than a
        // count, which then keys every request below.
        int group = TestHost.count("SELECT Id FROM OrionGroups WHERE Name = 'Role editors'");
        // Over HTTP the page stops at the licence check, so the rest of the test calls the action
        // bean directly.
        assertTrue(TestHost.get("/SOLIDCORE_META/roleConfiguration.do?groupId=" + group, null).body()
                .contains("not supported by the installed licence"));

        // behind the licence: the role page shows the set's current choice of each feature
        AuthAction page = (AuthAction) TestHost.core().getPluginContext().getBean("scor.action.roleConfiguration");
        // The action acts as the user set on it, not as a request principal, so the bare mock
        // requests below need no login.
        page.setUser(TestHost.core().getUserLoader().getByName("admin"));
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.addParameter("groupId", "" + group);
        // The page forwards to its JSP and leaves the per-role-URI checkbox states on the request
        // under permissionUriMap.
        assertEquals("/auth/RoleConfig.jsp", ((Forward) page.executeRoleConfiguration(request, new MockHttpServletResponse())).getPath());
        @SuppressWarnings("unchecked")
        Map<String, Boolean> chosen = (Map<String, Boolean>) request.getAttribute("permissionUriMap");
        // Events view is checked because of the seeded row; inventory has no stored role, so its
        // no-access choice is the checked one.
        assertEquals(List.of(true, false, false, true), List.of(chosen.get("scor.events.view.allow"),
                chosen.get("scor.events.view.noaccess"), chosen.get("scor.inventory.allow"), chosen.get("scor.inventory.noaccess")));
        // With only the events role the command is still refused at this point.
        assertTrue(markGood("role-user").startsWith("Error"));

        // the host's editor saves the form through the plug-in's role factory
        String saved = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:"
                + TestHost.server().getPort() + "/console/permissionSet?groupId=" + group))
                .header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString("viewEventsRole=scor.events.view.noaccess"
                        + "&inventoryRole=scor.inventory.edit.allow&scor.perm.ruleGroup.=scor.perm.ruleGroup.view.edit.allow"))
                .build(), HttpResponse.BodyHandlers.ofString()).body();
        // Events is set to no access, inventory to edit and rule groups to view-and-edit, so the
        // saved summary lists just the two granted sections and no events entry.
        assertTrue(saved.contains("<h2>Application and change control</h2><ul>\n<li>Inventory: view and edit</li>\n"
                + "<li>Rule groups: view and edit</li>\n</ul>"), saved);
        // the role page then checks each feature's saved choice only: an edit role is no "no access"
        MockHttpServletRequest again = new MockHttpServletRequest();
        again.addParameter("groupId", "" + group);
        // The same bean is run again on a fresh request, so the map reflects only what the form
        // just stored.
        page.executeRoleConfiguration(again, new MockHttpServletResponse());
        @SuppressWarnings("unchecked")
        Map<String, Boolean> shown = (Map<String, Boolean>) again.getAttribute("permissionUriMap");
        // The checked states must match the saved choices: inventory edit checked with its no
        // access unchecked, rule group edit checked with its no access unchecked.
        assertEquals(List.of(true, false, true, false), List.of(shown.get("scor.inventory.edit.allow"), shown.get("scor.inventory.noaccess"),
                shown.get("scor.perm.ruleGroup.view.edit.allow"), shown.get("scor.perm.ruleGroup.noaccess")));

        // the plug-in's rules: edit implies view, a section's edit is not another's, no access stores no role
        OrionUser user = TestHost.core().getUserLoader().getByName("role-user");
        // Each edit role also grants its section's view permission, which is how the inventory and
        // rule group checks here come to pass.
        assertTrue(user.isAllowed("perm:scor.inventory.allow") && user.isAllowed("perm:scor.perm.ruleGroup.view.allow"));
        // The rule-group edit role does not reach the publishers view, and choosing no access for
        // events removed the view role seeded at the start.
        assertFalse(user.isAllowed("perm:scor.perm.ruleGroup.publishers.view.allow") || user.isAllowed("perm:scor.events.view.allow"));
        // from the user's next request
        assertTrue(markGood("role-user").startsWith("OK:"));
    }
}

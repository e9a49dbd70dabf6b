/*
 * Registers the test directory twice, once as an Active Directory-like server and once as an
 * OpenLDAP server, then calls the trusted user and group search actions over HTTP and inspects
 * their JSON bodies. The registration ids from the setup are passed as the id parameter of each
 * search. The get helper insists on HTTP 200, so failures such as an unknown directory show up as
 * codes inside the body. Plain "user" access is checked separately through a 403 status.
 */
package com.zenrivio.scor.trusteduser.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenrivio.orion.launcher.TestHost;
import com.zenrivio.scor.ldap.TestDirectory;

import java.net.URLEncoder;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Trusted users and groups of the policy pages, searched in a directory server registered with the
 * program (an Active Directory-like and an OpenLDAP registration of the test directory).
 */
class TrustedUserActionsTest {

    /**
     * These ids come from TestDirectory.register in the BeforeAll method, which runs once before
     * any test, and are read by every search.
     */
    private static int adId;
    private static int ldapId;

    @BeforeAll
    static void registerDirectories() throws Exception {
        adId = TestDirectory.register("tu-ad", "activeDirectory");
        ldapId = TestDirectory.register("tu-ldap", "openLdap");
    }

    /**
     * The params are name/value pairs. The first pair is preceded by '?' and each later one by
     * '&'. A trailing name without a value is skipped because the loop needs i + 1 < length. Only
     * values are URL-encoded: get("a.do", "x", "1", "y", "b c") requests
     * /SOLIDCORE_META/a.do?x=1&y=b+c.
     */
    private static String get(String action, String... params) throws Exception {
        StringBuilder path = new StringBuilder("/SOLIDCORE_META/").append(action);
        for (int i = 0; i + 1 < params.length; i += 2) {
            path.append(i == 0 ? '?' : '&').append(params[i]).append('=')
                    .append(URLEncoder.encode(params[i + 1], StandardCharsets.UTF_8));
        }
        HttpResponse<String> response = TestHost.get(path.toString(), null);
        // The body is passed as the assertion message, so a failing status shows what the server
        // returned.
        assertEquals(200, response.statusCode(), response.body());
        return response.body();
    }

    @Test
    void listsTheDirectoryServersOfTheAgentsPlatform() throws Exception {
        // The OS type picks the registration: WIN lists only the Active Directory one and UNIX
        // only the OpenLDAP one.
        String windows = get("searchADList.do", "osType", "WIN");
        assertTrue(windows.contains("tu-ad") && !windows.contains("tu-ldap"), windows);
        String unix = get("searchADList.do", "osType", "UNIX");
        assertTrue(unix.contains("tu-ldap") && !unix.contains("tu-ad"), unix);
    }

    @Test
    void searchesActiveDirectoryGroupsByPartOfTheirName() throws Exception {
        // "date" occurs inside "Updaters" and "Update Admins" but not inside "Admins", which is
        // why Admins must be absent.
        String groups = get("searchGroupsInAD.do", "id", "" + adId, "searchGroup", "date",
                "trustedGroupsSearchLimit", "10");
        assertTrue(groups.contains("\"groupName\":\"Updaters\"") && groups.contains("\"groupName\":\"Update Admins\""), groups);
        assertFalse(groups.contains("\"groupName\":\"Admins\""), groups);

        // With exactMatch the same search text must equal the whole group name, so "Update Admins"
        // drops out.
        String exact = get("searchGroupsInAD.do", "id", "" + adId, "searchGroup", "Updaters", "exactMatch", "true",
                "trustedGroupsSearchLimit", "10");
        assertTrue(exact.contains("\"groupName\":\"Updaters\"") && !exact.contains("Update Admins"), exact);
    }

    @Test
    void searchLimitStopsOneGroupPastTheLimit() throws Exception {
        // three groups match "s" (Updaters, Update Admins, Admins): limit 1 returns two
        String groups = get("searchGroupsInAD.do", "id", "" + adId, "searchGroup", "s",
                "trustedGroupsSearchLimit", "1");
        // Splitting on the groupDN key gives one more piece than there are occurrences, so
        // subtracting 1 counts the returned groups.
        assertEquals(2, groups.split("\"groupDN\"").length - 1, groups);
    }

    @Test
    void searchesActiveDirectoryUsersWithinAGroupAsDomainUsers() throws Exception {
        String users = get("searchUsersInAD.do", "id", "" + adId, "searchUser", "b", "searchGroup", "Updaters",
                "searchBy", "samAccountName", "trustedUsersSearchLimit", "10");
        // The four backslashes in the Java source are two characters, a JSON-escaped single
        // backslash, so the body holds the user as domain\bob.
        assertTrue(users.contains("example.com\\\\bob"), users);
        assertTrue(users.contains("EXAMPLE"), users);
        // Neither alice nor annadmin contains "b", so both are excluded by the account-name search
        // within Updaters.
        assertFalse(users.contains("alice") || users.contains("annadmin"), users);

        // no group: the user search runs across the directory, by common name or UPN
        String all = get("searchUsersInAD.do", "id", "" + adId, "searchUser", "Ann", "searchBy", "cn",
                "trustedUsersSearchLimit", "10");
        assertTrue(all.contains("example.com\\\\annadmin"), all);

        // no group, exact match by account name: "bo" is only part of bob's
        String exact = get("searchUsersInAD.do", "id", "" + adId, "searchUser", "bo", "searchBy", "samAccountName",
                "exactMatch", "true", "trustedUsersSearchLimit", "10");
        assertFalse(exact.contains("bob"), exact);
    }

    @Test
    void searchesUnixGroupsAndTheirUsersInLdap() throws Exception {
        String groups = get("searchLDAPGroupsForUnix.do", "id", "" + ldapId, "searchGroup", "dev",
                "trustedGroupsSearchLimit", "10");
        // The Unix group results carry both matching groups' numeric ids, 5000 and 5001, alongside
        // their names.
        assertTrue(groups.contains("developers") && groups.contains("devops"), groups);
        assertTrue(groups.contains("5000") && groups.contains("5001"), groups);

        String users = get("searchLDAPUsersForUnix.do", "id", "" + ldapId, "searchUser", "a",
                "searchGroup", "developers", "searchBy", "searchUserByUserName", "trustedUsersSearchLimit", "10");
        // Within the developers group, searching by user name for "a" returns both carol and dave.
        assertTrue(users.contains("carol") && users.contains("dave"), users);
    }

    @Test
    void anUnknownDirectoryIsAnError() throws Exception {
        String groups = get("searchGroupsInAD.do", "id", "99999", "searchGroup", "date",
                "trustedGroupsSearchLimit", "10");
        // An Active Directory search against an id no registration has returns code 701.
        assertTrue(groups.contains("\"code\":701"), groups);
        String unix = get("searchLDAPGroupsForUnix.do", "id", "99999", "searchGroup", "dev",
                "trustedGroupsSearchLimit", "10");
        // The Unix search reports the same miss differently, with code 1 and no group entries.
        assertTrue(unix.contains("\"code\":1}") && !unix.contains("gidNumber"), unix);
    }

    @Test
    void onlyPolicyEditorsMaySearch() throws Exception {
        // The search actions refuse a user without the policy permission at the HTTP level, with a
        // 403 status.
        assertEquals(403, TestHost.get("/SOLIDCORE_META/searchADList.do?osType=WIN", "user").statusCode());
    }
}

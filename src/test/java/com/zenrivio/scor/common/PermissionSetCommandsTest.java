/*
 * Runs the rename and remove permission-set commands through the host with no user, reading the
 * true or false after "OK:" and counting OrionGroups rows to see each command act once and then do
 * nothing.
 */
package com.zenrivio.scor.common;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zenrivio.orion.launcher.TestHost;

import org.junit.jupiter.api.Test;

/** Permission sets renamed into the server's locale on upgrade, and removed when they exist. */
class PermissionSetCommandsTest {

    /**
     * The body is trimmed so comparisons ignore trailing whitespace.
     */
    private static String run(String command, String... args) throws Exception {
        return TestHost.command(command, null, args).body().trim();
    }

    @Test
    void renamesOnceThenRemovesOnce() throws Exception {
        TestHost.execute("INSERT INTO OrionGroups (Name, Description) VALUES ('Auditors', 'test')");
        String rename = "scor.cmd.ScorRenamePermSetInServerLocaleCommand";

        assertEquals("OK:\ntrue", run(rename, "nameInDefaultLocale", "Auditors", "nameInServerLocale", "Prüfer"));
        // Already in the server's locale: nothing to do.
        assertEquals("OK:\nfalse", run(rename, "nameInDefaultLocale", "Auditors", "nameInServerLocale", "prüfer"));
        assertEquals(1, TestHost.count("SELECT COUNT(*) FROM OrionGroups WHERE Name = 'Prüfer'"));

        // Removal finds the group even when the name is written in capitals; the second call finds
        // nothing and returns false.
        assertEquals("OK:\ntrue", run("scor.cmd.ScorRemovePermissionSetCommand", "groupName", "PRÜFER"));
        assertEquals("OK:\nfalse", run("scor.cmd.ScorRemovePermissionSetCommand", "groupName", "Prüfer"));
        assertEquals(0, TestHost.count("SELECT COUNT(*) FROM OrionGroups WHERE Name = 'Prüfer'"));
    }
}

/*
 * Runs against the one server TestHost starts for the whole test run, so the database already
 * holds what the install wrote and whatever other tests add. Requests go over real HTTP, and a
 * null user means the administrator.
 */
package com.zenrivio.orion.launcher;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

/** The start: the plug-in is installed, its actions and commands answer over HTTP. */
class HostServerTest {

    @Test
    void installsThePluginAndServesItsActionsAndCommands() throws Exception {
        // The install script stored the extension's install directory as a setting.
        assertEquals(1, TestHost.count("SELECT COUNT(*) FROM SCOR_CONFIG WHERE NAME = 'extInstallDir' AND VALUE <> ''"));

        HttpResponse<String> action = TestHost.get("/SOLIDCORE_META/showStackTrace.do", null);
        assertEquals(200, action.statusCode());
        assertTrue(action.body().contains("No error was recorded"), action.body());

        // Remote command bodies begin with OK: when the command runs.
        HttpResponse<String> command = TestHost.command("scheduler.listInternalTasks", null);
        assertEquals(200, command.statusCode());
        assertTrue(command.body().startsWith("OK:"), command.body());
    }

    @Test
    void refusesUnknownActionsAndBadLogOns() throws Exception {
        HttpResponse<String> unknown = TestHost.get("/SOLIDCORE_META/noSuchAction.do", null);
        assertEquals(404, unknown.statusCode());
        assertTrue(unknown.body().contains("HTTP error 404"), unknown.body());

        // A named user is sent as Basic credentials with the name as password, so an unknown name
        // is refused with 401; an unknown command run as administrator fails with 500, not 404.
        assertEquals(401, TestHost.get("/remote/scheduler.listInternalTasks", "nobody").statusCode());
        assertEquals(500, TestHost.command("noSuchCommand", null).statusCode());
    }
}

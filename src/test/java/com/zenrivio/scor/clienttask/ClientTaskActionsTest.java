/*
 * Exercises the load and save actions of each client-task settings page through their Spring
 * beans. Each test fetches an action past the licence check, builds a ClientTaskSettings, and
 * calls editing() to hang those settings and a read-only flag on the action's own user before
 * every call. Load calls are checked by their forward path and request attributes; save calls are
 * checked by the values left in the settings' General_1 section. Tests that reload after a save
 * rely on the same settings object being changed in place, so each load sees exactly what the
 * previous save wrote.
 */
package com.zenrivio.scor.clienttask;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenrivio.epo.task.model.ClientTaskSettings;
import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.servlet.Forward;
import com.zenrivio.orion.core.servlet.NoResponse;
import com.zenrivio.orion.launcher.TestHost;
import com.zenrivio.scor.clienttask.action.BeginUpdateClientTaskActions;
import com.zenrivio.scor.clienttask.action.ChangeCliClientTaskActions;
import com.zenrivio.scor.clienttask.action.DisableClientTaskActions;
import com.zenrivio.scor.clienttask.action.EnableClientTaskActions;
import com.zenrivio.scor.clienttask.action.ObservationModeClientTaskActions;
import com.zenrivio.scor.clienttask.action.RunCommandsClientTaskActions;
import com.zenrivio.scor.common.CommonAction;
import com.zenrivio.scor.config.ScorConfig;
import com.zenrivio.scor.rulegroup.BehindLicence;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * The settings pages of the client-task types: gated by the licence; behind the check a task's
 * settings, as the host's task editor hands them on the user, are shown and saved, unless the task
 * is read-only.
 */
class ClientTaskActionsTest {

    /** The request of the host's task editor for a task with these settings. */
    private static MockHttpServletRequest editing(OrionUser user, ClientTaskSettings settings, boolean readOnly) {
        // The actions take the task from attributes of the user, not from the request, and every
        // call to this helper overwrites them, so the most recent editing() call decides what the
        // next action call sees.
        user.setAttribute("epoTaskSettings", settings);
        // Inheritance is pinned to "false" for every test, leaving readOnly as the only flag that
        // varies between calls.
        user.setAttribute("epoInheritTaskSettings", "false");
        user.setAttribute("epoReadOnlyTask", String.valueOf(readOnly));
        MockHttpServletRequest request = new MockHttpServletRequest();
        // The principal is the same user object that carries the attributes, which links the mock
        // request to the task being edited.
        request.setUserPrincipal(user);
        return request;
    }

    @Test
    void withoutALicenceTheSettingsPageIsNotSupported() throws Exception {
        // Through the real HTTP path, with no licence installed, the page reports it is
        // unsupported.
        assertTrue(TestHost.get("/SOLIDCORE_META/loadBeginUpdateTask.do", null).body()
                .contains("not supported by the installed licence"));
    }

    @Test
    void behindTheCheckTheBeginUpdateSettingsAreShownAndSavedUnlessReadOnly() throws Exception {
        BeginUpdateClientTaskActions action = BehindLicence.action("scor.action.clientTask.beginUpdate");
        ClientTaskSettings settings = new ClientTaskSettings();
        // Settings are keyed by section and name; every page in this test class reads and writes
        // the General_1 section.
        settings.addSetting("General_1", "workflow_id", "WF-1");

        MockHttpServletRequest load = editing(action.getUser(), settings, false);
        Forward forward = (Forward) action.executeLoadBeginUpdateTask(load, new MockHttpServletResponse());
        assertEquals("/clienttasks/BeginUpdatetask.jsp", forward.getPath());
        // Loading copies the stored workflow_id into a request attribute of the same name.
        assertEquals("WF-1", load.getAttribute("workflow_id"));

        MockHttpServletRequest save = editing(action.getUser(), settings, false);
        save.setParameter("workflow_id", "WF-2");
        save.setParameter("comment", "patch night");
        // Saving writes both parameters into General_1, including comment, which did not exist
        // before.
        action.executeSaveBeginUpdateTask(save, new MockHttpServletResponse());
        assertEquals("WF-2", settings.getSetting("General_1", "workflow_id"));
        assertEquals("patch night", settings.getSetting("General_1", "comment"));

        MockHttpServletRequest readOnly = editing(action.getUser(), settings, true);
        readOnly.setParameter("workflow_id", "WF-3");
        // With the task read-only the save is ignored, so WF-3 never replaces WF-2.
        action.executeSaveBeginUpdateTask(readOnly, new MockHttpServletResponse());
        assertEquals("WF-2", settings.getSetting("General_1", "workflow_id"));
    }

    @Test
    void behindTheCheckRunCommandsAreSavedInTheOrderOfTheirNumbers() throws Exception {
        RunCommandsClientTaskActions action = BehindLicence.action("scor.action.clientTask.runCommands");
        ClientTaskSettings settings = new ClientTaskSettings();
        settings.addSetting("General_1", "cmd_1", "old");

        MockHttpServletRequest save = editing(action.getUser(), settings, false);
        // Parameters go in out of order and include a two-digit number, so the expected first,
        // second, third order shows numeric sorting; a plain string sort would place cmd_10 before
        // cmd_2.
        save.setParameter("cmd_10", "third");
        save.setParameter("cmd_2", "second");
        save.setParameter("cmd_1", "first");
        // The @ID placeholder is not a number and must be left out, and the earlier "old" value
        // under cmd_1 is replaced.
        save.setParameter("cmd_@ID", "template");
        action.executeSaveRunCommandsTask(save, new MockHttpServletResponse());

        MockHttpServletRequest load = editing(action.getUser(), settings, false);
        action.executeLoadRunCommandsTask(load, new MockHttpServletResponse());
        // The commands attribute holds exactly the three saved commands in number order.
        assertArrayEquals(new String[] { "first", "second", "third" }, (String[]) load.getAttribute("commands"));
    }

    @Test
    void behindTheCheckTheTasksWithoutSettingsShowTheirHelpAndSaveNothing() throws Exception {
        // Each row holds the bean suffix, the load and save method names, the expected help text
        // and the help page id, or null when that page sets no help link.
        String[][] pages = { // bean, load, save, help text, help page
            { "beginInventoryMode", "executeLoadBeginInventoryModeTask", "executeSaveInventoryModeTask", "Begins the inventory mode on the systems.", null },
            { "closeInventoryMode", "executeLoadCloseInventoryModeTask", "executeSaveCloseInventoryModeTask", "Ends the inventory mode on the systems.", null },
            { "closeUpdate", "executeLoadCloseUpdateTask", "executeSaveCloseUpdateTask", "Closes the update window on the systems.", null },
            { "collectDebugInfo", "executeLoadRunDiagnosticsTask", "executeSaveRunDiagnosticsTask", "Gathers debug information from the systems.", "ref_collect_debug_info" },
            { "enableMaclite", "executeLoadEnableMacliteTask", "executeSaveEnableMacliteTask", "Enables the light client on the systems.", null },
            { "getDiagnostics", "executeLoadDiagTask", "executeSaveDiagTask", "Collects diagnostic information from the systems.", "ref_get_diagnostics" },
            { "initialScan", "executeLoadInitialScanTask", "executeSaveInitialScanTask", "Runs the initial scan on the systems.", "ref_initial_scan_task" },
            { "pullInventory", "executeLoadPullInventoryTask", "executeSavePullInventoryTask", "Pulls the inventory from the systems.", "ref_pull_inventory" } };
        for (String[] page : pages) {
            CommonAction action = BehindLicence.action("scor.action.clientTask." + page[0]);
            ClientTaskSettings settings = new ClientTaskSettings();
            MockHttpServletRequest load = editing(action.getUser(), settings, false);
            // The methods differ in name only, so they are looked up by name with the servlet
            // request and response signature and invoked reflectively.
            Forward forward = (Forward) action.getClass().getMethod(page[1], HttpServletRequest.class, HttpServletResponse.class)
                    .invoke(action, load, new MockHttpServletResponse());
            // The bean name is passed as the assertion message so a failure points at the row that
            // broke.
            assertEquals("/clienttasks/NoTaskSettings.jsp", forward.getPath(), page[0]);
            assertEquals(true, load.getAttribute("showhelptext"));
            assertEquals(page[3], load.getAttribute("helptext"));
            // A non-null page id is expected under the fixed help-path prefix with .html appended,
            // for example ref_pull_inventory becomes
            // mcc_mac_810/source/pageref/ref_pull_inventory.html.
            assertEquals(page[4] == null ? null : "mcc_mac_810/source/pageref/" + page[4] + ".html", load.getAttribute("helpPageId"));

            MockHttpServletRequest save = editing(action.getUser(), settings, false);
            save.setParameter("comment", "t28adm");
            assertTrue(action.getClass().getMethod(page[2], HttpServletRequest.class, HttpServletResponse.class)
                    .invoke(action, save, new MockHttpServletResponse()) instanceof NoResponse);
            // Even with a comment parameter present, saving these tasks creates no section at all.
            assertEquals(0, settings.getSectionNames().length, page[0]);
        }
    }

    @Test
    void behindTheCheckTheCliStatusAndTheRebootChoiceAreShownAndSaved() throws Exception {
        ChangeCliClientTaskActions cli = BehindLicence.action("scor.action.clientTask.changeCli");
        ClientTaskSettings settings = new ClientTaskSettings();
        // With req LOCKDOWN the page marks the restricted status checked and the allowed one
        // unchecked.
        settings.addSetting("General_1", "req", "LOCKDOWN");
        MockHttpServletRequest load = editing(cli.getUser(), settings, false);
        assertEquals("/clienttasks/ChangeCliStatusTask.jsp", ((Forward) cli.executeLoadChangeCliTask(load, new MockHttpServletResponse())).getPath());
        assertEquals("true", load.getAttribute("cliStatusRestricted"));
        assertEquals("false", load.getAttribute("cliStatusAllowed"));
        MockHttpServletRequest save = editing(cli.getUser(), settings, false);
        save.setParameter("cliStatus", "recover");
        cli.executeSaveChangeCliTask(save, new MockHttpServletResponse());
        // The chosen status is stored in req verbatim, and the reload below then shows it as
        // allowed.
        assertEquals("recover", settings.getSetting("General_1", "req"));
        MockHttpServletRequest reload = editing(cli.getUser(), settings, false);
        cli.executeLoadChangeCliTask(reload, new MockHttpServletResponse());
        assertEquals("true", reload.getAttribute("cliStatusAllowed"));

        DisableClientTaskActions disable = BehindLicence.action("scor.action.clientTask.disable");
        // The disable page reuses the same settings, which hold no reboot_if_required yet, and in
        // that case it shows the box as checked.
        MockHttpServletRequest unset = editing(disable.getUser(), settings, false);
        assertEquals("/clienttasks/DisableTask.jsp", ((Forward) disable.executeLoadDisableTask(unset, new MockHttpServletResponse())).getPath());
        assertEquals("true", unset.getAttribute("reboot_if_required"));
        // Saving with no parameters, as an unticked box would, stores "no", and the reload then
        // shows "false".
        disable.executeSaveDisableTask(editing(disable.getUser(), settings, false), new MockHttpServletResponse());
        assertEquals("no", settings.getSetting("General_1", "reboot_if_required"));
        MockHttpServletRequest noReboot = editing(disable.getUser(), settings, false);
        disable.executeLoadDisableTask(noReboot, new MockHttpServletResponse());
        assertEquals("false", noReboot.getAttribute("reboot_if_required"));
    }

    @Test
    void behindTheCheckTheEnableTaskIsShownAndSavedWithTheOptionsOfItsPlatform() throws Exception {
        EnableClientTaskActions action = BehindLicence.action("scor.action.clientTask.enable");
        ClientTaskSettings settings = new ClientTaskSettings();
        // One type value naming both awl and fim sets both enable flags on the page.
        settings.addSetting("General_1", "type", "enable awl_fim");
        settings.addSetting("General_1", "reboot_if_required", "no");
        settings.addSetting("General_1", "so_priority", "high");
        MockHttpServletRequest load = editing(action.getUser(), settings, false);
        assertEquals("/clienttasks/EnableTask.jsp", ((Forward) action.executeLoadEnableTask(load, new MockHttpServletResponse())).getPath());
        assertEquals("true", load.getAttribute("enableFim"));
        assertEquals("true", load.getAttribute("enableAwl"));
        assertEquals("true", load.getAttribute("limitedActivationChecked"));
        assertEquals("true", load.getAttribute("inventoryFetchChecked"));
        // This attribute is a Boolean, not a "true"/"false" string like the others.
        assertEquals(false, load.getAttribute("scorClientVersionsBeansAttr"));

        MockHttpServletRequest windows = editing(action.getUser(), settings, false);
        windows.setParameter("enableAwl", "on");
        windows.setParameter("scorPlatforms", "WIN");
        windows.setParameter("scorWinSubPlatforms", "OTHERS");
        windows.setParameter("scorClientVersions", "true");
        windows.setParameter("solidificationPriorityId", "0");
        windows.setParameter("observationMode", "on");
        windows.setParameter("activation", "fullActivation");
        action.executeSaveEnableTask(windows, new MockHttpServletResponse());
        // Only enableAwl is on, so the type becomes "enable awl", and priority id 0 is stored as
        // low. The save also replaces earlier values: reboot goes from no to yes and priority from
        // high to low.
        assertEquals("enable awl|WIN|OTHERS|enable|1|low|yes|no|yes|no|no", general(settings, "type", "client_platform", "win_sub_platform",
                "req", "task_version", "so_priority", "observation_mode", "fetch_inventory", "reboot_if_required", "inventory_mode",
                "defer_initial_scan_and_enforce"));

        MockHttpServletRequest unix = editing(action.getUser(), settings, false);
        unix.setParameter("enableFim", "on");
        unix.setParameter("scorPlatforms", "UNIX");
        unix.setParameter("scorUnixSubPlatforms", "AIX_HPUX");
        unix.setParameter("enableinventoryMode", "on");
        unix.setParameter("observationMode", "on");
        action.executeSaveEnableTask(unix, new MockHttpServletResponse());
        // The sub-platform goes under unix_sub_platform and, with no priority id given, priority
        // is normal. Observation mode is stored as no even though its box is on, and inventory
        // mode becomes yes.
        assertEquals("enable fim|UNIX|AIX_HPUX|enable|normal|no|no|no|yes", general(settings, "type", "client_platform",
                "unix_sub_platform", "req", "so_priority", "observation_mode", "fetch_inventory", "reboot_if_required", "inventory_mode"));
    }

    @Test
    void behindTheCheckTheObservationModeTaskIsShownAndSaved() throws Exception {
        ObservationModeClientTaskActions action = BehindLicence.action("scor.action.clientTask.observationMode");
        ClientTaskSettings settings = new ClientTaskSettings();
        MockHttpServletRequest start = editing(action.getUser(), settings, false);
        start.setParameter("workflow_id", "t28adm-WF");
        // The first save passes only a workflow id; the second passes only the end-of-mode
        // options.
        action.executeSaveObservationTask(start, new MockHttpServletResponse());
        MockHttpServletRequest end = editing(action.getUser(), settings, false);
        end.setParameter("obModeOption", "endObMode");
        end.setParameter("ssStatusOnObModeEnd", "disableSsOnObModeEnd");
        action.executeSaveObservationTask(end, new MockHttpServletResponse());
        // The expected update_inv depends on this runtime setting: "no" when backward-compatible
        // observation is enabled, "yes" otherwise, so the test holds under either configuration.
        boolean backward = ScorConfig.isBackwardCompatibleObservationEnabled.get();
        // workflow_id survives the second save even though that save did not send it, and the
        // trailing empty field is an empty stored comment.
        assertEquals("no|disable|" + (backward ? "no" : "yes") + "|t28adm-WF|", general(settings, "start", "next_state", "update_inv",
                "workflow_id", "comment"));

        MockHttpServletRequest load = editing(action.getUser(), settings, false);
        Forward forward = (Forward) action.executeLoadObservationTask(load, new MockHttpServletResponse());
        assertEquals("/clienttasks/ObservationModeTask.jsp", forward.getPath());
        // The page marks end-of-mode and disable checked, and the update-inventory box is the
        // inverse of the backward-compatibility setting, matching the saved update_inv.
        assertEquals("false|true|false|true|" + !backward + "|t28adm-WF", String.join("|", (String) load.getAttribute("isObModeStartChecked"),
                (String) load.getAttribute("isObModeEndChecked"), (String) load.getAttribute("isEnableSsOnObModeEndChecked"),
                (String) load.getAttribute("isDisableSsOnObModeEndChecked"), (String) load.getAttribute("isUpdateInvOnObModeEndChecked"),
                (String) load.getAttribute("workflow_id")));
    }

    /** The values of the task's General_1 settings, joined by |. */
    private static String general(ClientTaskSettings settings, String... names) {
        // StringJoiner writes a null element as the text null, so an empty field in an expected
        // string means an empty stored value, not a missing one.
        return java.util.Arrays.stream(names).map(n -> settings.getSetting("General_1", n)).collect(java.util.stream.Collectors.joining("|"));
    }
}

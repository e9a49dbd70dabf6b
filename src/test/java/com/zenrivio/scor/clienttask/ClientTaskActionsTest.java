package com.zenrivio.scor.clienttask;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenrivio.epo.task.model.ClientTaskSettings;
import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.servlet.Forward;
import com.zenrivio.orion.launcher.TestHost;
import com.zenrivio.scor.clienttask.action.BeginUpdateClientTaskActions;
import com.zenrivio.scor.clienttask.action.RunCommandsClientTaskActions;
import com.zenrivio.scor.rulegroup.BehindLicence;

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
        user.setAttribute("epoTaskSettings", settings);
        user.setAttribute("epoInheritTaskSettings", "false");
        user.setAttribute("epoReadOnlyTask", String.valueOf(readOnly));
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.setUserPrincipal(user);
        return request;
    }

    @Test
    void withoutALicenceTheSettingsPageIsNotSupported() throws Exception {
        assertTrue(TestHost.get("/SOLIDCORE_META/loadBeginUpdateTask.do", null).body()
                .contains("not supported by the installed licence"));
    }

    @Test
    void behindTheCheckTheBeginUpdateSettingsAreShownAndSavedUnlessReadOnly() throws Exception {
        BeginUpdateClientTaskActions action = BehindLicence.action("scor.action.clientTask.beginUpdate");
        ClientTaskSettings settings = new ClientTaskSettings();
        settings.addSetting("General_1", "workflow_id", "WF-1");

        MockHttpServletRequest load = editing(action.getUser(), settings, false);
        Forward forward = (Forward) action.executeLoadBeginUpdateTask(load, new MockHttpServletResponse());
        assertEquals("/clienttasks/BeginUpdatetask.jsp", forward.getPath());
        assertEquals("WF-1", load.getAttribute("workflow_id"));

        MockHttpServletRequest save = editing(action.getUser(), settings, false);
        save.setParameter("workflow_id", "WF-2");
        save.setParameter("comment", "patch night");
        action.executeSaveBeginUpdateTask(save, new MockHttpServletResponse());
        assertEquals("WF-2", settings.getSetting("General_1", "workflow_id"));
        assertEquals("patch night", settings.getSetting("General_1", "comment"));

        MockHttpServletRequest readOnly = editing(action.getUser(), settings, true);
        readOnly.setParameter("workflow_id", "WF-3");
        action.executeSaveBeginUpdateTask(readOnly, new MockHttpServletResponse());
        assertEquals("WF-2", settings.getSetting("General_1", "workflow_id"));
    }

    @Test
    void behindTheCheckRunCommandsAreSavedInTheOrderOfTheirNumbers() throws Exception {
        RunCommandsClientTaskActions action = BehindLicence.action("scor.action.clientTask.runCommands");
        ClientTaskSettings settings = new ClientTaskSettings();
        settings.addSetting("General_1", "cmd_1", "old");

        MockHttpServletRequest save = editing(action.getUser(), settings, false);
        save.setParameter("cmd_10", "third");
        save.setParameter("cmd_2", "second");
        save.setParameter("cmd_1", "first");
        save.setParameter("cmd_@ID", "template");
        action.executeSaveRunCommandsTask(save, new MockHttpServletResponse());

        MockHttpServletRequest load = editing(action.getUser(), settings, false);
        action.executeLoadRunCommandsTask(load, new MockHttpServletResponse());
        assertArrayEquals(new String[] { "first", "second", "third" }, (String[]) load.getAttribute("commands"));
    }
}

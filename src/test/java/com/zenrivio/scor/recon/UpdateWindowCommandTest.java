package com.zenrivio.scor.recon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenrivio.orion.launcher.TestHost;
import com.zenrivio.scor.recon.command.UpdateWindowCommand;
import com.zenrivio.scor.rulegroup.BehindLicence;

import java.util.Locale;

import org.junit.jupiter.api.Test;

/**
 * The update-window command: it needs a licence; behind the check its input is checked before any
 * client task is made, and each system or task id gets a result.
 */
class UpdateWindowCommandTest {

    private static UpdateWindowCommand command(String action) throws Exception {
        UpdateWindowCommand command = BehindLicence.bean("scor.updateWindowCommand");
        command.setUser(BehindLicence.admin());
        command.setLocale(Locale.ENGLISH);
        command.setAction(action);
        return command;
    }

    @Test
    void isRefusedWithoutALicence() throws Exception {
        assertEquals("Error User admin is not allowed to run the update window command.",
                TestHost.command("scor.updateWindowCommand", null, "action", "begin-update", "systemNames", "sa-sys-1",
                        "time", "2099-01-01 10:00:00").body().trim());
    }

    @Test
    void behindTheCheckTheUpdateWindowOfTwoSystemsCreatesItsBeginAndEndClientTasks() throws Exception {
        TestHost.execute("INSERT INTO EPOLeafNode (ParentID, NodeName, AgentGUID) VALUES (1, 'uw-sys-1', 'UW-GUID-1'), (1, 'uw-sys-2', 'UW-GUID-2')",
                "INSERT INTO EPOComputerProperties (ParentID, ComputerName) SELECT AutoID, NodeName FROM EPOLeafNode WHERE NodeName LIKE 'uw-sys-%'");
        for (String action : new String[] { "begin-update", "end-update" }) {
            UpdateWindowCommand window = command(action);
            window.setSystemNames("uw-sys-1,uw-sys-2");
            window.setTime("2099-01-01 10:00:00");
            UpdateWindowCommandResponse response = BehindLicence.run(() -> (UpdateWindowCommandResponse) window.invokeTask());
            assertTrue(response.isSuccess(), response.getMessage());
            assertEquals(2, response.getResults().stream().filter(r -> r.getTaskId() == response.getTaskId()).count());
        }
        assertEquals(2, TestHost.count("SELECT COUNT(*) FROM EPOTaskObjects o JOIN EPOTaskTypes t ON t.TaskTypeID = o.TaskTypeID"
                + " WHERE t.TaskType IN ('Open Update Window', 'Close Update Window')"));
    }

    @Test
    void behindTheCheckATimeInThePastAnUnknownSystemAndNoTaskIdsAreReported() throws Exception {
        UpdateWindowCommand past = command("begin-update");
        past.setSystemNames("sa-sys-1");
        past.setTime("2000-01-01 10:00:00");
        UpdateWindowCommandResponse pastResponse = BehindLicence.run(() -> (UpdateWindowCommandResponse) past.invokeTask());
        assertFalse(pastResponse.isSuccess());
        assertEquals(-1, pastResponse.getTaskId());
        assertEquals("Open Update Window: the time must not be in the past.", pastResponse.getMessage());

        UpdateWindowCommand unknown = command("end-update");
        unknown.setSystemNames("sa-no-such-system");
        unknown.setTime("2099-01-01 10:00:00");
        UpdateWindowCommandResponse unknownResponse = BehindLicence.run(() -> (UpdateWindowCommandResponse) unknown.invokeTask());
        assertFalse(unknownResponse.isSuccess());
        assertEquals("The system was not found.", unknownResponse.getResults().get(0).getMessage());
        assertEquals(-1, (int) unknownResponse.getResults().get(0).getTaskId());

        UpdateWindowCommand delete = command("delete-task");
        UpdateWindowDeleteCommandResponse deleteResponse = BehindLicence.run(() -> (UpdateWindowDeleteCommandResponse) delete.invokeTask());
        assertFalse(deleteResponse.isSuccess());
        assertEquals("No client task ids were given.", deleteResponse.getMessage());
    }
}

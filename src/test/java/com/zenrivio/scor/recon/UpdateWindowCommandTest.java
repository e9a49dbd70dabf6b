/*
 * Tests the update-window command for the begin-update, end-update and delete-task actions.
 * command() builds the bean for the admin user with an English locale, because the tests compare
 * exact messages. Each test sets system names, a time, task ids or a workflow id, then runs
 * invokeTask behind the licence and reads the response. The test database gets leaf nodes,
 * computer properties and a task object so that results can be traced through the task, assignment
 * and tag tables.
 */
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
        // Run through the command URL without the licence, the command is refused with this exact
        // message before any input is looked at.
        assertEquals("Error User admin is not allowed to run the update window command.",
                TestHost.command("scor.updateWindowCommand", null, "action", "begin-update", "systemNames", "sa-sys-1",
                        "time", "2099-01-01 10:00:00").body().trim());
    }

    @Test
    void behindTheCheckTheUpdateWindowOfTwoSystemsCreatesItsBeginAndEndClientTasksAndDeletesThem() throws Exception {
        // Adds two systems under node 1, with their computer properties, and a Pull Inventory task
        // object. That task is later passed to delete-task to show that it is left alone.
        TestHost.execute("INSERT INTO EPOLeafNode (ParentID, NodeName, AgentGUID) VALUES (1, 'uw-sys-1', 'UW-GUID-1'), (1, 'uw-sys-2', 'UW-GUID-2')",
                "INSERT INTO EPOComputerProperties (ParentID, ComputerName) SELECT AutoID, NodeName FROM EPOLeafNode WHERE NodeName LIKE 'uw-sys-%'",
                "INSERT INTO EPOTaskObjects (TaskTypeID, Name) SELECT TaskTypeID, 't28adm pull' FROM EPOTaskTypes WHERE TaskType = 'Pull Inventory'");
        // Starting with "0" lets each id be appended after a comma and keeps the IN list valid.
        // For ids 17 and 18 the text becomes "0,17,18", and substring(2) later gives "17,18".
        StringBuilder ids = new StringBuilder("0");
        for (String action : new String[] { "begin-update", "end-update" }) {
            UpdateWindowCommand window = command(action);
            window.setSystemNames("uw-sys-1,uw-sys-2");
            window.setTime("2099-01-01 10:00:00");
            UpdateWindowCommandResponse response = BehindLicence.run(() -> (UpdateWindowCommandResponse) window.invokeTask());
            assertTrue(response.isSuccess(), response.getMessage());
            // Both systems' results carry the task id of the response.
            assertEquals(2, response.getResults().stream().filter(r -> r.getTaskId() == response.getTaskId()).count());
            ids.append(',').append(response.getTaskId());
        }
        String ofTasks = " WHERE TaskObjectID IN (" + ids + ")";
        // Exactly one Open Update Window and one Close Update Window task exist among the created
        // ids.
        assertEquals(2, TestHost.count("SELECT COUNT(*) FROM EPOTaskObjects o JOIN EPOTaskTypes t ON t.TaskTypeID = o.TaskTypeID"
                + ofTasks.replace("TaskObjectID", "o.TaskObjectID") + " AND t.TaskType IN ('Open Update Window', 'Close Update Window')"));
        String tagsOfTasks = " WHERE TagID IN (SELECT TagID FROM EPOTaskAssignmentTags WHERE TaskAssignmentID IN (SELECT TaskAssignmentID FROM EPOTaskAssignments" + ofTasks + "))";
        // Follows each task's assignments to their tags and expects four tag assignments in all.
        assertEquals(4, TestHost.count("SELECT COUNT(*) FROM EPOTagAssignment" + tagsOfTasks));
        // Tag counts taken before the delete. Afterwards two fewer tags should exist, and the pull
        // task should still be there.
        int tags = TestHost.count("SELECT COUNT(*) FROM EPOTag");
        int pull = TestHost.count("SELECT TaskObjectID FROM EPOTaskObjects WHERE Name = 't28adm pull'");

        UpdateWindowCommand delete = command("delete-task");
        // The window task ids come first and the pull task id last, which gives the result order
        // [true, true, false].
        delete.setTaskIds(ids.substring(2) + "," + pull);
        UpdateWindowDeleteCommandResponse deleted = BehindLicence.run(() -> (UpdateWindowDeleteCommandResponse) delete.invokeTask());
        assertTrue(deleted.isSuccess());
        assertEquals("The delete-task action finished.", deleted.getMessage());
        assertEquals("[true, true, false]", deleted.getResults().stream().map(r -> r.isSuccess()).toList().toString());
        assertEquals("The client task was deleted.", deleted.getResults().get(0).getMessage());
        // The deleted tasks leave no rows in the task, settings or assignment tables.
        for (String table : new String[] { "EPOTaskObjects", "EPOTaskObjectSettings", "EPOTaskAssignments" }) {
            assertEquals(0, TestHost.count("SELECT COUNT(*) FROM " + table + ofTasks), table);
        }
        assertEquals(tags - 2, TestHost.count("SELECT COUNT(*) FROM EPOTag"));
        assertEquals(1, TestHost.count("SELECT COUNT(*) FROM EPOTaskObjects WHERE TaskObjectID = " + pull));
    }

    @Test
    void behindTheCheckTheUpdateWindowOfOneFoundSystemIsAssignedToItWithItsWorkflowId() throws Exception {
        TestHost.execute("INSERT INTO EPOLeafNode (ParentID, NodeName, AgentGUID) VALUES (1, 't28adm-uw-sys', 'T28ADM-UW-GUID')",
                "INSERT INTO EPOComputerProperties (ParentID, ComputerName) SELECT AutoID, NodeName FROM EPOLeafNode WHERE NodeName = 't28adm-uw-sys'");
        UpdateWindowCommand window = command("begin-update");
        // One system exists and one does not. The command still succeeds, and each system gets its
        // own result.
        window.setSystemNames("t28adm-uw-sys,t28adm-no-such-sys");
        window.setTime("2099-01-01 10:00:00");
        window.setWorkflowId("t28adm-WF");
        UpdateWindowCommandResponse response = BehindLicence.run(() -> (UpdateWindowCommandResponse) window.invokeTask());

        assertTrue(response.isSuccess(), response.getMessage());
        assertEquals(response.getTaskId(), (int) response.getResults().get(0).getTaskId());
        assertTrue(response.getResults().get(0).getMessage().startsWith("Open Update Window scheduled at "));
        assertEquals("The system was not found.", response.getResults().get(1).getMessage());
        // A system that was not found gets -1 as its task id.
        assertEquals(-1, (int) response.getResults().get(1).getTaskId());
        // The workflow id is saved as a task setting named workflow_id.
        assertEquals(1, TestHost.count("SELECT COUNT(*) FROM EPOTaskObjectSettings WHERE TaskObjectID = " + response.getTaskId()
                + " AND SettingName = 'workflow_id' AND SettingValue = 't28adm-WF'"));
        // The system's assignment has Flags 0 and starts at the requested time.
        assertEquals(1, TestHost.count("SELECT COUNT(*) FROM EPOTaskAssignments a JOIN EPOLeafNode n ON n.AutoID = a.NodeID"
                + " WHERE n.NodeName = 't28adm-uw-sys' AND a.Flags = 0 AND a.StartDateTime = '2099-01-01T10:00:00' AND a.TaskObjectID = "
                + response.getTaskId()));
    }

    @Test
    void behindTheCheckATimeInThePastAnUnknownSystemAndNoTaskIdsAreReported() throws Exception {
        UpdateWindowCommand past = command("begin-update");
        past.setSystemNames("sa-sys-1");
        // A time in the past fails the whole command, with no task made, so the task id is -1.
        past.setTime("2000-01-01 10:00:00");
        UpdateWindowCommandResponse pastResponse = BehindLicence.run(() -> (UpdateWindowCommandResponse) past.invokeTask());
        assertFalse(pastResponse.isSuccess());
        assertEquals(-1, pastResponse.getTaskId());
        assertEquals("Open Update Window: the time must not be in the past.", pastResponse.getMessage());

        UpdateWindowCommand unknown = command("end-update");
        // An unknown system alone makes the end-update command fail, with -1 and a not-found
        // message in its result.
        unknown.setSystemNames("sa-no-such-system");
        unknown.setTime("2099-01-01 10:00:00");
        UpdateWindowCommandResponse unknownResponse = BehindLicence.run(() -> (UpdateWindowCommandResponse) unknown.invokeTask());
        assertFalse(unknownResponse.isSuccess());
        assertEquals("The system was not found.", unknownResponse.getResults().get(0).getMessage());
        assertEquals(-1, (int) unknownResponse.getResults().get(0).getTaskId());

        UpdateWindowCommand delete = command("delete-task");
        // delete-task with no task ids set fails with a message instead of deleting anything.
        UpdateWindowDeleteCommandResponse deleteResponse = BehindLicence.run(() -> (UpdateWindowDeleteCommandResponse) delete.invokeTask());
        assertFalse(deleteResponse.isSuccess());
        assertEquals("No client task ids were given.", deleteResponse.getMessage());
    }
}

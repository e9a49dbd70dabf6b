package com.zenrivio.epo.task.model;

/**
 * Stand-in for the host's assignment of a client task to a system-tree node with a schedule (a
 * row of EPOTaskAssignments). Flag 8 narrows the assignment to the systems carrying its tags
 * (EPOTaskAssignmentTags). An unsaved assignment has id 0.
 */
public class ClientTaskAssignment {

    private int taskAssignmentId;
    private int taskObjectId;
    private int nodeId;
    private int nodeType;
    private int taskAssignmentFlag;
    private ClientTaskSchedule taskSchedule;

    public int getTaskAssignmentId() {
        return taskAssignmentId;
    }

    public void setTaskAssignmentId(int taskAssignmentId) {
        this.taskAssignmentId = taskAssignmentId;
    }

    public int getTaskObjectId() {
        return taskObjectId;
    }

    public void setTaskObjectId(int taskObjectId) {
        this.taskObjectId = taskObjectId;
    }

    public int getNodeId() {
        return nodeId;
    }

    public void setNodeId(int nodeId) {
        this.nodeId = nodeId;
    }

    public int getNodeType() {
        return nodeType;
    }

    public void setNodeType(int nodeType) {
        this.nodeType = nodeType;
    }

    public int getTaskAssignmentFlag() {
        return taskAssignmentFlag;
    }

    public void setTaskAssignmentFlag(int taskAssignmentFlag) {
        this.taskAssignmentFlag = taskAssignmentFlag;
    }

    public ClientTaskSchedule getTaskSchedule() {
        return taskSchedule;
    }

    public void setTaskSchedule(ClientTaskSchedule taskSchedule) {
        this.taskSchedule = taskSchedule;
    }
}

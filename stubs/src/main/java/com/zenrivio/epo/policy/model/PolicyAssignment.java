package com.zenrivio.epo.policy.model;

import com.zenrivio.epo.core.model.EPODirNode;

/**
 * Stand-in for the host's assignment of a policy object to a system-tree node (a row of
 * EPOPolicyAssignment).
 */
public class PolicyAssignment {

    private int assignmentID;
    private int policyObjectID;
    private EPODirNode node;
    private String productCode;

    public int getAssignmentID() {
        return assignmentID;
    }

    public void setAssignmentID(int assignmentID) {
        this.assignmentID = assignmentID;
    }

    public int getPolicyObjectID() {
        return policyObjectID;
    }

    public void setPolicyObjectID(int policyObjectID) {
        this.policyObjectID = policyObjectID;
    }

    /** The group or system the policy is assigned to. */
    public EPODirNode getNode() {
        return node;
    }

    public void setNode(EPODirNode node) {
        this.node = node;
    }

    public int getNodeID() {
        return node == null ? 0 : node.getNodeID();
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }
}

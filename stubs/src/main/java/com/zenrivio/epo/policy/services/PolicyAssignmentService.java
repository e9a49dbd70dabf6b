package com.zenrivio.epo.policy.services;

import com.zenrivio.epo.core.EpoPermissionException;
import com.zenrivio.epo.core.EpoValidateException;
import com.zenrivio.epo.core.model.EPOComputer;
import com.zenrivio.epo.core.model.EPODirNode;
import com.zenrivio.epo.core.model.EPOGroup;
import com.zenrivio.epo.policy.model.PolicyAssignment;
import com.zenrivio.epo.policy.model.PolicyObject;
import com.zenrivio.orion.core.auth.OrionUser;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host's policy assignment service: assignments of policy objects to groups or
 * systems are the rows of EPOPolicyAssignment; a node may hold several policies of a type (one
 * "slot" each). Work is done on the caller's connection and not committed.
 */
public class PolicyAssignmentService {

    /**
     * The assignments of the policy object, oldest first.
     *
     * @param withNodeNames whether to read the assigned nodes' names (else only id and type)
     */
    public List<PolicyAssignment> getPolicyAssignments(Connection con, OrionUser user, PolicyObject po,
            boolean withNodeNames) throws SQLException, EpoValidateException {
        if (po == null) {
            throw new EpoValidateException("No policy object given");
        }
        return getPolicyAssignments(con, user, po.getId(), withNodeNames);
    }

    /**
     * The assignments of the policy object with the given id, oldest first.
     *
     * @param withNodeNames whether to read the assigned nodes' names (else only id and type)
     */
    public List<PolicyAssignment> getPolicyAssignments(Connection con, OrionUser user, int policyObjectId,
            boolean withNodeNames) throws SQLException, EpoValidateException {
        List<PolicyAssignment> list = new ArrayList<>();
        try (PreparedStatement ps = con.prepareStatement("SELECT AssignmentID, PolicyObjectID, NodeID, NodeType, "
                + "ProductCode FROM EPOPolicyAssignment WHERE PolicyObjectID = ? ORDER BY AssignmentID")) {
            ps.setInt(1, policyObjectId);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    PolicyAssignment assignment = new PolicyAssignment();
                    assignment.setAssignmentID(rs.getInt("AssignmentID"));
                    assignment.setPolicyObjectID(rs.getInt("PolicyObjectID"));
                    assignment.setProductCode(rs.getString("ProductCode"));
                    int nodeType = rs.getInt("NodeType");
                    EPODirNode node = nodeType == EPODirNode.TYPE_COMPUTER ? new EPOComputer() : new EPOGroup();
                    node.setNodeID(rs.getInt("NodeID"));
                    node.setNodeType(nodeType);
                    assignment.setNode(node);
                    list.add(assignment);
                }
            }
        }
        if (withNodeNames) {
            for (PolicyAssignment assignment : list) {
                EPODirNode node = assignment.getNode();
                String table = node.isGroup() ? "EPOBranchNode" : "EPOLeafNode";
                try (PreparedStatement ps = con.prepareStatement(
                        "SELECT NodeName, ParentID FROM " + table + " WHERE AutoID = ?")) {
                    ps.setInt(1, node.getNodeID());
                    try (ResultSet rs = ps.executeQuery()) {
                        if (rs.next()) {
                            node.setNodeName(rs.getString(1));
                            node.setParentID(rs.getInt(2));
                        }
                    }
                }
            }
        }
        return list;
    }

    /**
     * Assigns the policy object to the node in a new slot, next to the policies of its type the
     * node holds already.
     *
     * @param breakInheritance whether the node stops inheriting policies of the type from above
     * @param locked whether nodes below may not replace the assignment
     * @return the new assignment
     * @throws EpoValidateException if the node or the policy object is missing or not stored
     */
    public PolicyAssignment assignPolicyToDirNodeNewSlot(Connection con, OrionUser user, EPODirNode node,
            PolicyObject po, String productCode, boolean breakInheritance, boolean locked)
            throws SQLException, EpoValidateException, EpoPermissionException {
        if (node == null || po == null || po.getId() <= 0) {
            throw new EpoValidateException("A node and a stored policy object are needed");
        }
        String table = node.isGroup() ? "EPOBranchNode" : "EPOLeafNode";
        try (PreparedStatement ps = con.prepareStatement("SELECT 1 FROM " + table + " WHERE AutoID = ?")) {
            ps.setInt(1, node.getNodeID());
            try (ResultSet rs = ps.executeQuery()) {
                if (!rs.next()) {
                    throw new EpoValidateException("No system-tree node with id " + node.getNodeID());
                }
            }
        }
        PolicyAssignment assignment = new PolicyAssignment();
        try (PreparedStatement ps = con.prepareStatement("INSERT INTO EPOPolicyAssignment (PolicyObjectID, NodeID, "
                + "NodeType, ProductCode, BreakInheritance, Locked) VALUES (?, ?, ?, ?, ?, ?)",
                Statement.RETURN_GENERATED_KEYS)) {
            ps.setInt(1, po.getId());
            ps.setInt(2, node.getNodeID());
            ps.setInt(3, node.getNodeType());
            ps.setString(4, productCode);
            ps.setBoolean(5, breakInheritance);
            ps.setBoolean(6, locked);
            ps.executeUpdate();
            try (ResultSet keys = ps.getGeneratedKeys()) {
                keys.next();
                assignment.setAssignmentID(keys.getInt(1));
            }
        }
        assignment.setPolicyObjectID(po.getId());
        assignment.setNode(node);
        assignment.setProductCode(productCode);
        return assignment;
    }

    /**
     * Removes the assignment.
     *
     * @throws EpoValidateException if no assignment is given
     */
    public void removePolicyAssignment(Connection con, OrionUser user, PolicyAssignment assignment)
            throws SQLException, EpoValidateException, EpoPermissionException {
        if (assignment == null) {
            throw new EpoValidateException("No policy assignment given");
        }
        try (PreparedStatement ps = con.prepareStatement("DELETE FROM EPOPolicyAssignment WHERE AssignmentID = ?")) {
            ps.setInt(1, assignment.getAssignmentID());
            ps.executeUpdate();
        }
    }
}

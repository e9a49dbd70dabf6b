package com.zenrivio.epo.computermgmt.auth;

import com.zenrivio.epo.computermgmt.auth.util.AuthUtil;
import com.zenrivio.epo.core.EpoValidateException;
import com.zenrivio.epo.core.model.EPODirNode;
import com.zenrivio.epo.core.model.EPOGroup;
import com.zenrivio.orion.core.auth.OrionUser;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the host's system-tree node permission check. An administrator may see every
 * group; any other user may see the groups that EPONodePermissions lists for one of the user's
 * permission groups (see {@link AuthUtil#getCSVGroupIDs(OrionUser)}).
 */
public class NodePermission {

    /**
     * Whether the user may see the group.
     *
     * @throws EpoValidateException if no user or group is given
     */
    public boolean isUserAllowed(Connection con, OrionUser user, EPOGroup group)
            throws SQLException, EpoValidateException {
        if (user == null || group == null) {
            throw new EpoValidateException("A user and a group are needed");
        }
        return isAllowed(con, user, group.getNodeID());
    }

    /**
     * The group nearest below the given group (breadth first, the group itself included) that the
     * user may see, or null if there is none.
     *
     * @throws EpoValidateException if no user is given
     */
    public EPODirNode getClosestChildWithPermission(Connection con, OrionUser user, int nodeId)
            throws SQLException, EpoValidateException {
        if (user == null) {
            throw new EpoValidateException("A user is needed");
        }
        Deque<Integer> queue = new ArrayDeque<>();
        Set<Integer> seen = new HashSet<>();
        queue.add(nodeId);
        while (!queue.isEmpty()) {
            int id = queue.poll();
            if (!seen.add(id)) {
                continue;
            }
            if (isAllowed(con, user, id)) {
                return loadGroup(con, id);
            }
            try (PreparedStatement ps = con.prepareStatement(
                    "SELECT AutoID FROM EPOBranchNode WHERE ParentID = ? ORDER BY NodeName, AutoID")) {
                ps.setInt(1, id);
                try (ResultSet rs = ps.executeQuery()) {
                    while (rs.next()) {
                        queue.add(rs.getInt(1));
                    }
                }
            }
        }
        return null;
    }

    private static boolean isAllowed(Connection con, OrionUser user, int nodeId) throws SQLException {
        if (user.getAdmin()) {
            return true;
        }
        String groups = AuthUtil.getCSVGroupIDs(user);
        try (PreparedStatement ps = con.prepareStatement(
                "SELECT 1 FROM EPONodePermissions WHERE NodeID = ? AND GroupID IN (" + groups + ")")) {
            ps.setInt(1, nodeId);
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next();
            }
        }
    }

    private static EPOGroup loadGroup(Connection con, int id) throws SQLException {
        try (PreparedStatement ps = con.prepareStatement(
                "SELECT AutoID, ParentID, Type, NodeName, NodeTextPath FROM EPOBranchNode WHERE AutoID = ?")) {
            ps.setInt(1, id);
            try (ResultSet rs = ps.executeQuery()) {
                if (!rs.next()) {
                    return null;
                }
                EPOGroup group = new EPOGroup();
                group.setNodeID(rs.getInt("AutoID"));
                group.setParentID(rs.getInt("ParentID"));
                group.setNodeType(rs.getInt("Type"));
                group.setNodeName(rs.getString("NodeName"));
                group.setNodeTextPath(rs.getString("NodeTextPath"));
                return group;
            }
        }
    }
}

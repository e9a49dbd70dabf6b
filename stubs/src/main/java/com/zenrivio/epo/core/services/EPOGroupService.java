package com.zenrivio.epo.core.services;

import com.zenrivio.epo.core.EpoValidateException;
import com.zenrivio.epo.core.model.EPODirNode;
import com.zenrivio.epo.core.model.EPOGroup;
import com.zenrivio.orion.core.auth.OrionUser;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Stand-in for the host's system-tree group service (bean "epo.groupService" of "EPOCore").
 * Groups are the rows of EPOBranchNode; the directory root is the row of type 2. Work is done on
 * the caller's connection and not committed.
 */
public class EPOGroupService {

    static final String COLUMNS = "AutoID, ParentID, Type, NodeName, NodeTextPath";

    /** The directory root group ("My Organization"). */
    public EPOGroup getDirectoryRootNode(OrionUser user, Connection con) throws SQLException {
        List<EPOGroup> groups = query(con, "SELECT " + COLUMNS + " FROM EPOBranchNode WHERE Type = "
                + EPODirNode.TYPE_ROOT + " ORDER BY AutoID", null);
        if (groups.isEmpty()) {
            throw new SQLException("The system tree has no root group");
        }
        return groups.get(0);
    }

    /** The group with the given AutoID, or null if there is none. */
    public EPOGroup getById(OrionUser user, Connection con, int groupId) throws SQLException {
        List<EPOGroup> groups = query(con, "SELECT " + COLUMNS + " FROM EPOBranchNode WHERE AutoID = ?", groupId);
        return groups.isEmpty() ? null : groups.get(0);
    }

    /** Whether a group with the given AutoID exists. */
    public boolean doesGroupExist(OrionUser user, Connection con, int groupId) throws SQLException {
        return getById(user, con, groupId) != null;
    }

    /** The direct child groups of the group, ordered by name. */
    public List<EPOGroup> getChildGroups(OrionUser user, Connection con, EPOGroup group)
            throws SQLException, EpoValidateException {
        if (group == null) {
            throw new EpoValidateException("No group given");
        }
        return query(con, "SELECT " + COLUMNS + " FROM EPOBranchNode WHERE ParentID = ? ORDER BY NodeName",
                group.getNodeID());
    }

    /**
     * Appends to {@code path} the AutoIDs of the groups from the root down to the given group,
     * joined with {@code separator} (e.g. {@code 1/4/9}); nothing for a null group.
     */
    public void createGroupSystemTreePath(OrionUser user, Connection con, EPOGroup group, String separator,
            StringBuffer path) throws SQLException, EpoValidateException {
        if (group == null) {
            return;
        }
        LinkedList<Integer> ids = new LinkedList<>();
        EPOGroup current = group;
        while (current != null) {
            if (ids.contains(current.getNodeID())) {
                throw new EpoValidateException("The system tree has a cycle at group " + current.getNodeID());
            }
            ids.addFirst(current.getNodeID());
            current = current.getParentID() > 0 ? getById(user, con, current.getParentID()) : null;
        }
        for (int i = 0; i < ids.size(); i++) {
            if (i > 0) {
                path.append(separator);
            }
            path.append(ids.get(i));
        }
    }

    static List<EPOGroup> query(Connection con, String sql, Integer arg) throws SQLException {
        List<EPOGroup> groups = new ArrayList<>();
        try (PreparedStatement ps = con.prepareStatement(sql)) {
            if (arg != null) {
                ps.setInt(1, arg);
            }
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    groups.add(toGroup(rs));
                }
            }
        }
        return groups;
    }

    static EPOGroup toGroup(ResultSet rs) throws SQLException {
        EPOGroup group = new EPOGroup();
        group.setNodeID(rs.getInt("AutoID"));
        group.setParentID(rs.getInt("ParentID"));
        group.setNodeType(rs.getInt("Type"));
        group.setNodeName(rs.getString("NodeName"));
        group.setNodeTextPath(rs.getString("NodeTextPath"));
        return group;
    }
}

package com.zenrivio.epo.computermgmt.services;

import com.zenrivio.epo.core.model.EPOComputer;
import com.zenrivio.epo.core.model.EPOTag;
import com.zenrivio.orion.core.auth.OrionUser;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

/**
 * Stand-in for the host's tag-to-system assignment service (bean
 * "ComputerMgmt.tagComputer.services" of "ComputerMgmt"): rows of EPOTagAssignment, mirrored in
 * the comma-separated EPOLeafNode.Tags column. Work is done on the caller's connection and not
 * committed.
 */
public class EPOTagAssignmentService {

    /**
     * Applies the tag to each system of the list (null entries and systems that carry the tag
     * already are skipped).
     *
     * @return whether the tag was applied to at least one system
     * @throws IllegalArgumentException if the tag was never stored
     * @throws IllegalStateException if the database fails
     */
    public boolean ApplyTagsToComputers(OrionUser user, Connection con, EPOTag tag, List<EPOComputer> computers) {
        if (tag == null || tag.getId() <= 0) {
            throw new IllegalArgumentException("The tag is not stored");
        }
        boolean applied = false;
        try {
            for (EPOComputer computer : computers) {
                if (computer == null || hasTag(con, tag.getId(), computer.getNodeID())) {
                    continue;
                }
                try (PreparedStatement ps = con.prepareStatement(
                        "INSERT INTO EPOTagAssignment (TagID, LeafNodeID) VALUES (?, ?)")) {
                    ps.setInt(1, tag.getId());
                    ps.setInt(2, computer.getNodeID());
                    ps.executeUpdate();
                }
                computer.setTags(updateTagNames(con, computer.getNodeID()));
                applied = true;
            }
        } catch (SQLException e) {
            throw new IllegalStateException("Could not apply tag " + tag.getName(), e);
        }
        return applied;
    }

    private static boolean hasTag(Connection con, int tagId, int leafNodeId) throws SQLException {
        try (PreparedStatement ps = con.prepareStatement(
                "SELECT 1 FROM EPOTagAssignment WHERE TagID = ? AND LeafNodeID = ?")) {
            ps.setInt(1, tagId);
            ps.setInt(2, leafNodeId);
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next();
            }
        }
    }

    /** Rewrites EPOLeafNode.Tags of the system from its tag assignments and returns it. */
    private static String updateTagNames(Connection con, int leafNodeId) throws SQLException {
        StringBuilder names = new StringBuilder();
        try (PreparedStatement ps = con.prepareStatement("SELECT t.Name FROM EPOTag t INNER JOIN EPOTagAssignment a "
                + "ON a.TagID = t.TagID WHERE a.LeafNodeID = ? ORDER BY t.Name")) {
            ps.setInt(1, leafNodeId);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    if (names.length() > 0) {
                        names.append(", ");
                    }
                    names.append(rs.getString(1));
                }
            }
        }
        String tags = names.length() == 0 ? null : names.toString();
        try (PreparedStatement ps = con.prepareStatement("UPDATE EPOLeafNode SET Tags = ? WHERE AutoID = ?")) {
            ps.setString(1, tags);
            ps.setInt(2, leafNodeId);
            ps.executeUpdate();
        }
        return tags;
    }
}

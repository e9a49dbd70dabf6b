package com.zenrivio.epo.core.services;

import com.zenrivio.epo.core.EpoValidateException;
import com.zenrivio.epo.core.model.EPOTag;
import com.zenrivio.orion.core.auth.OrionUser;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the host's tag service (bean "epo.tagService" of "EPOCore"): tags are the rows of
 * EPOTag. Work is done on the caller's connection and not committed.
 */
public class EPOTagService {

    private static final String COLUMNS = "TagID, Name, Family, Notes, Criteria, WhereClause, ExecuteOnASCI, "
            + "UniqueKey, CreatedBy, CreatedOn, ModifiedBy, ModifiedOn";

    /** The tag with the given name, or null. */
    public EPOTag getTagByName(OrionUser user, Connection con, String name) throws SQLException {
        return queryOne(con, "SELECT " + COLUMNS + " FROM EPOTag WHERE Name = ?", name);
    }

    /** The tag with the given id, or null. */
    public EPOTag getTagByID(OrionUser user, Connection con, int tagId) throws SQLException {
        return queryOne(con, "SELECT " + COLUMNS + " FROM EPOTag WHERE TagID = ?", tagId);
    }

    /**
     * Stores a new tag and sets its id.
     *
     * @throws EpoValidateException if the tag has no name or its name is taken
     */
    public EPOTag createTag(Connection con, OrionUser user, EPOTag tag) throws SQLException, EpoValidateException {
        if (tag == null || tag.getName() == null || tag.getName().trim().isEmpty()) {
            throw new EpoValidateException("A tag needs a name");
        }
        if (getTagByName(user, con, tag.getName()) != null) {
            throw new EpoValidateException("A tag named " + tag.getName() + " exists already");
        }
        Timestamp now = new Timestamp(System.currentTimeMillis());
        try (PreparedStatement ps = con.prepareStatement("INSERT INTO EPOTag (Name, Family, Notes, Criteria, "
                + "WhereClause, ExecuteOnASCI, UniqueKey, CreatedBy, CreatedOn, ModifiedBy, ModifiedOn) "
                + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", Statement.RETURN_GENERATED_KEYS)) {
            ps.setString(1, tag.getName());
            ps.setString(2, tag.getFamily());
            ps.setString(3, tag.getNotes());
            ps.setString(4, tag.getCriteria());
            ps.setString(5, tag.getWhereClause());
            ps.setBoolean(6, tag.getExecuteOnASCI());
            ps.setString(7, tag.getUniqueKey());
            ps.setString(8, tag.getCreatedBy());
            ps.setTimestamp(9, tag.getCreatedOn() != null ? tag.getCreatedOn() : now);
            ps.setString(10, tag.getModifiedBy());
            ps.setTimestamp(11, tag.getModifiedOn() != null ? tag.getModifiedOn() : now);
            ps.executeUpdate();
            try (ResultSet keys = ps.getGeneratedKeys()) {
                keys.next();
                tag.setId(keys.getInt(1));
            }
        }
        return tag;
    }

    /**
     * Deletes the tag and removes it from every system and client-task assignment.
     *
     * @throws EpoValidateException if no tag is given
     */
    public void deleteTag(Connection con, OrionUser user, EPOTag tag, Locale locale)
            throws SQLException, EpoValidateException {
        if (tag == null) {
            throw new EpoValidateException("No tag to delete");
        }
        List<Integer> systems = new ArrayList<>();
        try (PreparedStatement ps = con.prepareStatement("SELECT LeafNodeID FROM EPOTagAssignment WHERE TagID = ?")) {
            ps.setInt(1, tag.getId());
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    systems.add(rs.getInt(1));
                }
            }
        }
        try (PreparedStatement ps = con.prepareStatement("DELETE FROM EPOTagAssignment WHERE TagID = ?")) {
            ps.setInt(1, tag.getId());
            ps.executeUpdate();
        }
        try (PreparedStatement ps = con.prepareStatement("DELETE FROM EPOTaskAssignmentTags WHERE TagID = ?")) {
            ps.setInt(1, tag.getId());
            ps.executeUpdate();
        }
        try (PreparedStatement ps = con.prepareStatement("DELETE FROM EPOTag WHERE TagID = ?")) {
            ps.setInt(1, tag.getId());
            ps.executeUpdate();
        }
        for (int system : systems) {
            updateTagNames(con, system);
        }
    }

    /** Rewrites EPOLeafNode.Tags of the system from its tag assignments. */
    private static void updateTagNames(Connection con, int leafNodeId) throws SQLException {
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
        try (PreparedStatement ps = con.prepareStatement("UPDATE EPOLeafNode SET Tags = ? WHERE AutoID = ?")) {
            ps.setString(1, names.length() == 0 ? null : names.toString());
            ps.setInt(2, leafNodeId);
            ps.executeUpdate();
        }
    }

    private static EPOTag queryOne(Connection con, String sql, Object arg) throws SQLException {
        try (PreparedStatement ps = con.prepareStatement(sql)) {
            ps.setObject(1, arg);
            try (ResultSet rs = ps.executeQuery()) {
                if (!rs.next()) {
                    return null;
                }
                EPOTag tag = new EPOTag();
                tag.setId(rs.getInt("TagID"));
                tag.setName(rs.getString("Name"));
                tag.setFamily(rs.getString("Family"));
                tag.setNotes(rs.getString("Notes"));
                tag.setCriteria(rs.getString("Criteria"));
                tag.setWhereClause(rs.getString("WhereClause"));
                tag.setExecuteOnASCI(rs.getBoolean("ExecuteOnASCI"));
                tag.setUniqueKey(rs.getString("UniqueKey"));
                tag.setCreatedBy(rs.getString("CreatedBy"));
                tag.setCreatedOn(rs.getTimestamp("CreatedOn"));
                tag.setModifiedBy(rs.getString("ModifiedBy"));
                tag.setModifiedOn(rs.getTimestamp("ModifiedOn"));
                return tag;
            }
        }
    }
}

package com.zenrivio.epo.task.dao;

import com.zenrivio.epo.task.model.ClientTaskType;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Stand-in for the host's data access to client task types (EPOTaskTypes) on a given connection;
 * changes are not committed.
 */
public class TaskTypeDBDao {

    private final Connection con;

    public TaskTypeDBDao(Connection con) {
        this.con = con;
    }

    /** The product's task type with the given name, or null. */
    public ClientTaskType getTaskTypeByTypeName(String productCode, String typeName) throws SQLException {
        try (PreparedStatement ps = con.prepareStatement("SELECT TaskTypeID, ProductCode, TaskType FROM EPOTaskTypes "
                + "WHERE ProductCode = ? AND TaskType = ? ORDER BY TaskTypeID")) {
            ps.setString(1, productCode);
            ps.setString(2, typeName);
            try (ResultSet rs = ps.executeQuery()) {
                if (!rs.next()) {
                    return null;
                }
                ClientTaskType type = new ClientTaskType();
                type.setTaskTypeId(rs.getInt(1));
                type.setProductCode(rs.getString(2));
                type.setTaskType(rs.getString(3));
                return type;
            }
        }
    }

    /**
     * Deletes the task type.
     *
     * @throws SQLException also if client tasks of the type remain
     */
    public void delete(ClientTaskType type) throws SQLException {
        try (PreparedStatement ps = con.prepareStatement("SELECT COUNT(*) FROM EPOTaskObjects WHERE TaskTypeID = ?")) {
            ps.setInt(1, type.getTaskTypeId());
            try (ResultSet rs = ps.executeQuery()) {
                rs.next();
                if (rs.getInt(1) > 0) {
                    throw new SQLException("Client tasks of type " + type.getTaskType() + " remain");
                }
            }
        }
        try (PreparedStatement ps = con.prepareStatement("DELETE FROM EPOTaskTypes WHERE TaskTypeID = ?")) {
            ps.setInt(1, type.getTaskTypeId());
            ps.executeUpdate();
        }
    }
}

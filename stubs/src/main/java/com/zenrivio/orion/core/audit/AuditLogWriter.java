package com.zenrivio.orion.core.audit;

import com.zenrivio.orion.core.OrionCore;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Stand-in for the host's audit-log writer: each entry is a row of the host table
 * {@code OrionAuditLog}, written through {@link OrionCore#getDatabase()} and committed at once.
 */
public class AuditLogWriter {

    public void writeAuditLogEntry(AuditLogWriterData data) {
        try (Connection con = OrionCore.getDatabase().getConnection()) {
            try (PreparedStatement ps = con.prepareStatement("INSERT INTO OrionAuditLog (UserId, UserName, Priority, "
                    + "CmdKey, CmdName, Message, Success, StartTime, EndTime) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)")) {
                ps.setObject(1, data.getUser() == null ? null : data.getUser().getId());
                ps.setString(2, data.getUser() == null ? null : data.getUser().getName());
                ps.setInt(3, data.getPriority());
                ps.setString(4, data.getCmdKey());
                ps.setString(5, data.getCmdName());
                ps.setString(6, data.getMessage());
                ps.setBoolean(7, data.isSuccess());
                ps.setTimestamp(8, data.getStartTime());
                ps.setTimestamp(9, data.getEndTime());
                ps.executeUpdate();
                con.commit();
            } catch (SQLException e) {
                con.rollback();
                throw e;
            }
        } catch (SQLException e) {
            throw new IllegalStateException("Can't write the audit log", e);
        }
    }
}

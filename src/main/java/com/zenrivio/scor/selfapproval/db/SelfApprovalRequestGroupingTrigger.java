package com.zenrivio.scor.selfapproval.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.h2.api.Trigger;

/**
 * The self-approval schema's grouping trigger on SCOR_SA_REQUEST, in the form H2 runs it (a
 * trigger's body is Java there): a request of an agent (not audited, not approved at the client,
 * with its binary) that has no group yet joins the group of its checksum and memory-protection flag,
 * which is created with the request's data when there is none (a network request is grouped under
 * its folder). The group's prevalence is the number of agents of its requests; a pending request
 * makes the group pending. SelfApprovalRequestManagerImpl looks the group up right after storing
 * the request. Created by sql/selfapproval.sql.
 */
public class SelfApprovalRequestGroupingTrigger implements Trigger {

    @Override
    public void fire(Connection connection, Object[] oldRow, Object[] newRow) throws SQLException {
        // newRow[0] is taken as the request's AUTO_ID; the row is read again below so the other
        // columns are looked up by name, not by position.
        Object requestId = newRow[0];
        String checksum;
        boolean mpViolation;
        int status;
        try (PreparedStatement ps = connection.prepareStatement("SELECT CHECKSUM, IS_MP_VIOLATION,"
                + " APPROVAL_STATUS, GROUPED_REQ_ID, BINARY_INFO_ID FROM SCOR_SA_REQUEST WHERE AUTO_ID = ?")) {
            ps.setObject(1, requestId);
            try (ResultSet rs = ps.executeQuery()) {
                // Nothing is done when the row is gone, has no checksum, already has a group, has
                // no binary info, or its status is 9 or 12. Because an already grouped request is
                // left alone, running again for the same row changes nothing.
                if (!rs.next() || rs.getString(1) == null || rs.getObject(4) != null || rs.getObject(5) == null
                        || rs.getInt(3) == 9 || rs.getInt(3) == 12) {
                    return;
                }
                checksum = rs.getString(1);
                mpViolation = rs.getBoolean(2);
                status = rs.getInt(3);
            }
        }
        Integer groupId = null;
        try (PreparedStatement ps = connection.prepareStatement(
                "SELECT AUTO_ID FROM SCOR_SA_GROUPED_REQUEST WHERE CHECKSUM = ? AND IS_MP_VIOLATION = ?")) {
            ps.setString(1, checksum);
            ps.setBoolean(2, mpViolation);
            try (ResultSet rs = ps.executeQuery()) {
                if (rs.next()) {
                    groupId = rs.getInt(1);
                }
            }
        }
        if (groupId == null) {
            // PREVALANCE starts at 0 and is counted below. The LEFT OUTER JOIN keeps the group
            // even without a binary info row, with a null reputation id; a null ACTIVITY is stored
            // as 0.
            try (PreparedStatement ps = connection.prepareStatement("INSERT INTO SCOR_SA_GROUPED_REQUEST"
                    + " (CHECKSUM, DETECTED_UTC, ACTIVITY, FILE_NAME, PREVALANCE, BINARY_INFO_ID, BINARY_REPUTATION_ID,"
                    + " IS_MP_VIOLATION, BINARY_SHA256) SELECT r.CHECKSUM, r.DETECTED_UTC, COALESCE(r.ACTIVITY, 0),"
                    + " CASE WHEN r.IS_NETWORK_PATH = 1 THEN r.OBJECT_NAME ELSE r.BINARY_BASE_NAME END, 0,"
                    + " r.BINARY_INFO_ID, b.BINARY_REPUTATION_ID, r.IS_MP_VIOLATION, r.BINARY_SHA256"
                    + " FROM SCOR_SA_REQUEST r LEFT OUTER JOIN SCOR_COMMON_BINARY_INFO b ON b.AUTO_ID = r.BINARY_INFO_ID"
                    + " WHERE r.AUTO_ID = ?", Statement.RETURN_GENERATED_KEYS)) {
                ps.setObject(1, requestId);
                ps.executeUpdate();
                try (ResultSet keys = ps.getGeneratedKeys()) {
                    keys.next();
                    groupId = keys.getInt(1);
                }
            }
        }
        // The request is linked before the count below, so it counts toward its own group's
        // prevalence.
        try (PreparedStatement ps = connection.prepareStatement(
                "UPDATE SCOR_SA_REQUEST SET GROUPED_REQ_ID = ? WHERE AUTO_ID = ?")) {
            ps.setInt(1, groupId);
            ps.setObject(2, requestId);
            ps.executeUpdate();
        }
        // Distinct agents, not requests: three requests from two agents give 2. Status 0 sets the
        // pending flag to 1; any other status leaves the flag as it was, so it is never cleared
        // here.
        try (PreparedStatement ps = connection.prepareStatement("UPDATE SCOR_SA_GROUPED_REQUEST SET PREVALANCE ="
                + " (SELECT COUNT(DISTINCT AGENTGUID) FROM SCOR_SA_REQUEST WHERE GROUPED_REQ_ID = ?),"
                + " APPROVAL_STATUS_PENDING = CASE WHEN ? = 0 THEN 1 ELSE APPROVAL_STATUS_PENDING END WHERE AUTO_ID = ?")) {
            ps.setInt(1, groupId);
            ps.setInt(2, status);
            ps.setInt(3, groupId);
            ps.executeUpdate();
        }
    }
}

package com.zenrivio.orion.core.auth;

import com.zenrivio.orion.core.OrionCore;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * Stand-in for the host's helper of the permission-set editor, into which a plug-in's role page
 * is embedded.
 */
public final class RoleConfigUtil {

    /** Request parameter naming the permission set being edited. */
    public static final String GROUP_ID_PARAMETER = "groupId";

    private RoleConfigUtil() {
    }

    /**
     * The roles of the permission set being edited: the one whose id the request parameter
     * {@value #GROUP_ID_PARAMETER} gives; none for a new permission set (no parameter).
     */
    public static List<OrionRole> getCurrentRoleList(HttpServletRequest request) {
        String groupId = request.getParameter(GROUP_ID_PARAMETER);
        if (groupId == null || groupId.trim().isEmpty()) {
            return new ArrayList<>();
        }
        try (Connection con = OrionCore.getDatabase().getConnection()) {
            return OrionRole.DB.getByGroup(null, con, Integer.parseInt(groupId.trim()));
        } catch (SQLException e) {
            throw new IllegalStateException("Can't read the roles of permission set " + groupId, e);
        }
    }
}

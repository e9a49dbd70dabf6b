package com.zenrivio.epo.computermgmt.auth;

import com.zenrivio.epo.core.model.EPOGroup;
import com.zenrivio.orion.core.OrionCore;
import com.zenrivio.orion.core.auth.OrionRole;
import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.auth.Role;
import com.zenrivio.orion.core.auth.RoleFactory;
import com.zenrivio.orion.core.auth.ToStringContext;
import com.zenrivio.orion.core.auth.UpdateContext;
import com.zenrivio.orion.core.util.OrionURI;

import java.sql.Connection;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the host's system-tree role: a permission set holding the role
 * {@code role:epo.dir.access} grants {@link EPODirPermissionEnum#ACCESS} on the groups that
 * {@link NodePermission} allows (EPONodePermissions), the group given in parameter "nodeID".
 * The launcher registers this factory with the user loader under the prefix "epo".
 */
public class EPODirRoleFactory implements RoleFactory {

    /** The role's URI subject, also the permission's subject. */
    public static final String SUBJECT = "epo.dir.access";

    @Override
    public Role createRole(OrionURI roleURI) {
        if (roleURI == null || !SUBJECT.equals(roleURI.getSubject())) {
            return null;
        }
        return EPODirRoleFactory::isAllowed;
    }

    private static boolean isAllowed(OrionUser user, String permissionId, Map<String, ?> parameters) {
        Object nodeId = parameters == null ? null : parameters.get("nodeID");
        if (!SUBJECT.equals(permissionId) || nodeId == null) {
            return false;
        }
        EPOGroup group = new EPOGroup();
        group.setNodeID(Integer.parseInt(nodeId.toString()));
        try (Connection con = OrionCore.getDatabase().getConnection()) {
            return NodePermissionFactory.createNodePermission().isUserAllowed(con, user, group);
        } catch (Exception e) {
            throw new IllegalStateException("Could not check access to group " + nodeId, e);
        }
    }

    /**
     * The stand-in's permission-set editor has no system-tree part, so a saved set keeps the
     * {@code role:epo.dir.access} role(s) it has.
     */
    @Override
    public List<OrionRole> handleUpdate(Map<String, String> parameterMap, UpdateContext context) {
        try (Connection con = OrionCore.getDatabase().getConnection()) {
            List<OrionRole> roles = OrionRole.DB.getByGroup(null, con, context.getGroupId());
            roles.removeIf(role -> !SUBJECT.equals(role.getRoleURI().getSubject()));
            return roles;
        } catch (Exception e) {
            throw new IllegalStateException("Could not read the roles of permission set " + context.getGroupId(), e);
        }
    }

    @Override
    public String roleToString(OrionURI roleURI, Locale locale, ToStringContext context) {
        return "System tree access";
    }

    @Override
    public String getDisplayName(Locale locale) {
        return "System Tree";
    }
}

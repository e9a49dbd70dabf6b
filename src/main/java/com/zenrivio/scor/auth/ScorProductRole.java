/*
 * A role takes its subject from its URI, and its isAllowed matches permission IDs against that
 * subject by name alone, without using the user or parameters.
 */
package com.zenrivio.scor.auth;

import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.auth.RoleBase;
import com.zenrivio.orion.core.util.OrionURI;

import java.util.Map;

public class ScorProductRole extends RoleBase  {

    private String roleSubject;

    public ScorProductRole(OrionURI roleURI) {
        m_uri = roleURI;
        roleSubject = roleURI.getSubject();
    }

    public void setRoleSubject(String roleSubject) {
        this.roleSubject = roleSubject;
    }

    public String getRoleSubject() {
        return roleSubject;
    }

    public boolean isAllowed(OrionUser ciUser, String permissionID, Map<String, ?> parameters) {

        if (getRoleSubject() == null || permissionID == null || getRoleSubject().endsWith("noaccess")) {
            return false;
        }

        // Example: the subject scor.alerts.view.dismiss.allow and the permission
        // scor.alerts.view.allow become scor.alerts.view.dismiss and scor.alerts.view, and the
        // containment test returns true.
        String strippedRoleSubject = getRoleSubject();
        String strippedPermissionID = permissionID; // = scor.events.view.allow etc
        if (getRoleSubject().endsWith(".allow")) {
            // lastIndexOf finds the dot before allow, so only the last segment is cut off.
            strippedRoleSubject = getRoleSubject().substring(0, getRoleSubject().lastIndexOf('.'));
        }

        if (permissionID.endsWith(".allow")) {
            strippedPermissionID = permissionID.substring(0, permissionID.lastIndexOf('.'));
        }

        return strippedRoleSubject.contains(strippedPermissionID);

    }

}

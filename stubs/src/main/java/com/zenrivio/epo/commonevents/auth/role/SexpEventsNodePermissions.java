package com.zenrivio.epo.commonevents.auth.role;

import com.zenrivio.epo.computermgmt.auth.util.AuthUtil;
import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.query.sexp.Sexp;
import com.zenrivio.orion.core.query.sexp.SexpException;
import com.zenrivio.orion.core.query.sexp.ToSqlEnvironment;

/**
 * Stand-in for the host's query condition that keeps the rows of systems the user may see: the
 * agent GUID property must belong to a system (EPOLeafNode) in a group that EPONodePermissions
 * opens to one of the user's permission groups. For an administrator it keeps every row.
 */
public class SexpEventsNodePermissions extends Sexp {

    public static final String TYPE = "eventsNodePermissions";

    private final OrionUser user;
    private final String agentGuidProperty;

    /**
     * @param agentGuidProperty the property ("table.column") holding the rows' agent GUIDs
     */
    public SexpEventsNodePermissions(OrionUser user, String agentGuidProperty) {
        this.user = user;
        this.agentGuidProperty = agentGuidProperty;
    }

    @Override
    public String type() {
        return TYPE;
    }

    @Override
    public void toSql(ToSqlEnvironment env, StringBuffer buf) throws SexpException {
        if (user != null && user.getAdmin()) {
            buf.append("( 1 = 1 )");
            return;
        }
        buf.append("( ").append(env.propertyToSql(agentGuidProperty))
                .append(" IN (SELECT EPOLeafNode.AgentGUID FROM EPOLeafNode WHERE EPOLeafNode.AgentGUID IS NOT NULL")
                .append(" AND EPOLeafNode.ParentID IN (SELECT EPONodePermissions.NodeID FROM EPONodePermissions")
                .append(" WHERE EPONodePermissions.GroupID IN (").append(AuthUtil.getCSVGroupIDs(user)).append("))) )");
    }

    @Override
    public void write(StringBuffer buf) {
        buf.append("( ").append(TYPE).append(" \"").append(agentGuidProperty).append("\" )");
    }
}

package com.zenrivio.epo.core.services;

import com.zenrivio.epo.core.model.EPOComputer;
import com.zenrivio.epo.core.model.EPOComputerProperties;
import com.zenrivio.epo.core.mapper.EPOComputerPropertiesDatabaseMapper;
import com.zenrivio.orion.core.auth.OrionUser;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

/**
 * Stand-in for the host's managed-system service (bean "epo.computerService" of "EPOCore"):
 * reads EPOLeafNode and EPOComputerProperties on the caller's connection.
 */
public class EPOComputerService {

    /** The system with the given EPOLeafNode AutoID, or null if there is none. */
    public EPOComputer getComputerById(Connection con, OrionUser user, int nodeId) throws SQLException {
        try (PreparedStatement ps = con.prepareStatement(
                "SELECT AutoID, ParentID, Type, NodeName, AgentGUID, Tags FROM EPOLeafNode WHERE AutoID = ?")) {
            ps.setInt(1, nodeId);
            try (ResultSet rs = ps.executeQuery()) {
                if (!rs.next()) {
                    return null;
                }
                EPOComputer computer = new EPOComputer();
                computer.setNodeID(rs.getInt("AutoID"));
                computer.setParentID(rs.getInt("ParentID"));
                computer.setNodeType(rs.getInt("Type"));
                computer.setNodeName(rs.getString("NodeName"));
                computer.setAgentGUID(rs.getString("AgentGUID"));
                computer.setTags(rs.getString("Tags"));
                return computer;
            }
        }
    }

    /** The properties of the system with the given EPOLeafNode AutoID, or null if it has none. */
    public EPOComputerProperties getComputerProperties(Connection con, OrionUser user, int nodeId)
            throws SQLException {
        List<EPOComputerProperties> list = new EPOComputerPropertiesDatabaseMapper()
                .getWherePrepared(con, "ParentID = ?", new Object[] {nodeId});
        return list.isEmpty() ? null : list.get(0);
    }
}

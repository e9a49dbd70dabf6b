package com.zenrivio.epo.policy.services;

import com.zenrivio.epo.policy.model.PolicyType;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host's policy type service (bean "epo.policyTypeService" of "PolicyMgmt"):
 * policy types are the rows of EPOPolicyTypes. Work is done on the caller's connection and not
 * committed.
 */
public class PolicyTypeService {

    private static final String COLUMNS = "TypeID, ProductCode, FeatureTextID, CategoryTextID, TypeTextID";

    /** The policy type with the given feature, category and type text ids, or null. */
    public PolicyType getPolicyTypeByTextID(Connection con, String featureTextId, String categoryTextId,
            String typeTextId) throws SQLException {
        List<PolicyType> types = query(con, "SELECT " + COLUMNS + " FROM EPOPolicyTypes WHERE FeatureTextID = ? "
                + "AND CategoryTextID = ? AND TypeTextID = ? ORDER BY TypeID",
                featureTextId, categoryTextId, typeTextId);
        return types.isEmpty() ? null : types.get(0);
    }

    /** The policy types of a product's feature. */
    public List<PolicyType> getPolicyTypesByProductFeature(Connection con, String productCode, String featureTextId)
            throws SQLException {
        return query(con, "SELECT " + COLUMNS + " FROM EPOPolicyTypes WHERE ProductCode = ? AND FeatureTextID = ? "
                + "ORDER BY TypeID", productCode, featureTextId);
    }

    /**
     * Deletes a policy type with its policy objects, their settings and assignments.
     *
     * @return whether the type existed
     */
    public boolean deletePolicyType(Connection con, int typeId) throws SQLException {
        String objectsOfType = " IN (SELECT PolicyObjectID FROM EPOPolicyObjects WHERE TypeID = ?)";
        String settingsOfType = " IN (SELECT PolicySettingsID FROM EPOPolicySettings WHERE TypeID = ?)";
        String[] statements = {
            "DELETE FROM EPOPolicyAssignment WHERE PolicyObjectID" + objectsOfType,
            "DELETE FROM EPOPolicyObjectOwners WHERE PolicyObjectID" + objectsOfType,
            "DELETE FROM EPOPolicyObjectToSettings WHERE PolicyObjectID" + objectsOfType,
            "DELETE FROM EPOPolicyObjectToSettings WHERE PolicySettingsID" + settingsOfType,
            "DELETE FROM EPOPolicySettingValues WHERE PolicySettingsID" + settingsOfType,
            "DELETE FROM EPOPolicySettings WHERE TypeID = ?",
            "DELETE FROM EPOPolicyObjects WHERE TypeID = ?"
        };
        for (String sql : statements) {
            try (PreparedStatement ps = con.prepareStatement(sql)) {
                ps.setInt(1, typeId);
                ps.executeUpdate();
            }
        }
        try (PreparedStatement ps = con.prepareStatement("DELETE FROM EPOPolicyTypes WHERE TypeID = ?")) {
            ps.setInt(1, typeId);
            return ps.executeUpdate() > 0;
        }
    }

    private static List<PolicyType> query(Connection con, String sql, Object... args) throws SQLException {
        List<PolicyType> types = new ArrayList<>();
        try (PreparedStatement ps = con.prepareStatement(sql)) {
            for (int i = 0; i < args.length; i++) {
                ps.setObject(i + 1, args[i]);
            }
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    PolicyType type = new PolicyType();
                    type.setId(rs.getInt("TypeID"));
                    type.setProductCode(rs.getString("ProductCode"));
                    type.setFeatureTextID(rs.getString("FeatureTextID"));
                    type.setCategoryTextID(rs.getString("CategoryTextID"));
                    type.setTypeTextID(rs.getString("TypeTextID"));
                    types.add(type);
                }
            }
        }
        return types;
    }
}

/*
 * Builds the XML of a product's policy objects on one connection. All object rows are read into
 * memory first, so the per-object settings queries run only after that result set is closed. Each
 * settings object's values are then read. Attribute text goes through escape, which turns null
 * into an empty attribute and replaces the five XML special characters with entities.
 */
package com.zenrivio.epo.policy.services;

import com.zenrivio.orion.core.OrionCore;
import com.zenrivio.orion.core.auth.OrionUser;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the host's policy import/export service: writes a product's policy objects with
 * their settings as XML, read from the policy tables over a connection of its own:
 *
 * <pre>
 * &lt;EPOPolicySchema product="..."&gt;
 *   &lt;EPOPolicyObject name="..." featureid="..." categoryid="..." typeid="..." description="..."&gt;
 *     &lt;PolicySettings name="..."&gt;
 *       &lt;Section name="..."&gt;&lt;Setting name="..." value="..."/&gt;...&lt;/Section&gt;
 * </pre>
 *
 * Sections keep their stored order; settings within a section are sorted by name.
 */
public class PolicyImportExportServiceInternal {

    /** The XML of every policy object of the product's policy types. */
    public String exportPolicyObjectToXMLByProduct(OrionUser user, String productCode) throws SQLException {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        xml.append("<EPOPolicySchema product=\"").append(escape(productCode)).append("\">\n");
        try (Connection con = OrionCore.getDatabase().getConnection()) {
            List<String[]> objects = new ArrayList<>();
            try (PreparedStatement ps = con.prepareStatement("SELECT o.PolicyObjectID, o.Name, o.Description, "
                    + "t.FeatureTextID, t.CategoryTextID, t.TypeTextID FROM EPOPolicyObjects o INNER JOIN "
                    + "EPOPolicyTypes t ON t.TypeID = o.TypeID WHERE t.ProductCode = ? ORDER BY t.TypeID, o.Name")) {
                ps.setString(1, productCode);
                try (ResultSet rs = ps.executeQuery()) {
                    while (rs.next()) {
                        objects.add(new String[] {rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4),
                            rs.getString(5), rs.getString(6)});
                    }
                }
            }
            for (String[] o : objects) {
                xml.append("  <EPOPolicyObject name=\"").append(escape(o[1])).append("\" featureid=\"")
                        .append(escape(o[3])).append("\" categoryid=\"").append(escape(o[4])).append("\" typeid=\"")
                        .append(escape(o[5])).append("\" description=\"").append(escape(o[2])).append("\">\n");
                appendSettings(con, Integer.parseInt(o[0]), xml);
                xml.append("  </EPOPolicyObject>\n");
            }
            con.rollback();
        }
        return xml.append("</EPOPolicySchema>\n").toString();
    }

    private static void appendSettings(Connection con, int policyObjectId, StringBuilder xml) throws SQLException {
        Map<Integer, String> settings = new LinkedHashMap<>();
        try (PreparedStatement ps = con.prepareStatement("SELECT s.PolicySettingsID, s.Name FROM EPOPolicySettings s "
                + "INNER JOIN EPOPolicyObjectToSettings o ON o.PolicySettingsID = s.PolicySettingsID "
                + "WHERE o.PolicyObjectID = ? ORDER BY s.PolicySettingsID")) {
            ps.setInt(1, policyObjectId);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    settings.put(rs.getInt(1), rs.getString(2));
                }
            }
        }
        for (Map.Entry<Integer, String> entry : settings.entrySet()) {
            xml.append("    <PolicySettings name=\"").append(escape(entry.getValue())).append("\">\n");
            Map<String, Map<String, String>> sections = new LinkedHashMap<>();
            try (PreparedStatement ps = con.prepareStatement("SELECT SectionName, SettingName, SettingValue FROM "
                    + "EPOPolicySettingValues WHERE PolicySettingsID = ? ORDER BY AutoID")) {
                ps.setInt(1, entry.getKey());
                try (ResultSet rs = ps.executeQuery()) {
                    while (rs.next()) {
                        // A TreeMap per section sorts its settings by name, and a repeated setting
                        // name keeps the value of its last row by AutoID.
                        sections.computeIfAbsent(rs.getString(1), s -> new TreeMap<>()).put(rs.getString(2),
                                rs.getString(3));
                    }
                }
            }
            for (Map.Entry<String, Map<String, String>> section : sections.entrySet()) {
                xml.append("      <Section name=\"").append(escape(section.getKey())).append("\">\n");
                for (Map.Entry<String, String> setting : section.getValue().entrySet()) {
                    xml.append("        <Setting name=\"").append(escape(setting.getKey())).append("\" value=\"")
                            .append(escape(setting.getValue())).append("\"/>\n");
                }
                xml.append("      </Section>\n");
            }
            xml.append("    </PolicySettings>\n");
        }
    }

    private static String escape(String s) {
        if (s == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(s.length());
        for (char c : s.toCharArray()) {
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}

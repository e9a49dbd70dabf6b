package com.zenrivio.epo.policy.services;

import static com.zenrivio.epo.core.util.JdbcRows.generatedKey;
import static com.zenrivio.epo.core.util.JdbcRows.ints;
import static com.zenrivio.epo.core.util.JdbcRows.prepare;
import static com.zenrivio.epo.core.util.JdbcRows.update;

import com.zenrivio.epo.core.EpoPermissionException;
import com.zenrivio.epo.core.EpoValidateException;
import com.zenrivio.epo.policy.model.PolicyObject;
import com.zenrivio.epo.policy.model.PolicySettings;
import com.zenrivio.orion.core.auth.OrionUser;

import java.nio.ByteBuffer;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the host's policy object service: policy objects (EPOPolicyObjects, owners in
 * EPOPolicyObjectOwners), the settings objects they hold (EPOPolicyObjectToSettings) and the
 * settings themselves (EPOPolicySettings, values in EPOPolicySettingValues). Objects are always
 * read with their settings and values. Work is done on the caller's connection and not committed.
 */
public class PolicyObjectService {

    private static final String PO_COLUMNS = "PolicyObjectID, TypeID, Name, Description, EditFlag";
    private static final String PS_COLUMNS = "PolicySettingsID, TypeID, Name, ParamInt, ParamStr, TheTimestamp";
    private static final AtomicLong ROW_VERSION = new AtomicLong(System.currentTimeMillis());

    // ---- policy objects ----

    /**
     * The policy object with the given id, or null.
     *
     * @param withSettings whether to read the settings objects it holds (else its list is empty)
     */
    public PolicyObject getPolicyObjectById(Connection con, OrionUser user, int policyObjectId, boolean withSettings)
            throws SQLException, EpoValidateException, EpoPermissionException {
        List<PolicyObject> list = queryObjects(con, "SELECT " + PO_COLUMNS
                + " FROM EPOPolicyObjects WHERE PolicyObjectID = ?", withSettings, policyObjectId);
        return list.isEmpty() ? null : list.get(0);
    }

    /** The policy objects of a policy type, ordered by name, with their settings. */
    public List<PolicyObject> getPolicyObjectsByPolicyType(Connection con, OrionUser user, int typeId)
            throws SQLException, EpoValidateException, EpoPermissionException {
        return queryObjects(con, "SELECT " + PO_COLUMNS + " FROM EPOPolicyObjects WHERE TypeID = ? ORDER BY Name",
                true, typeId);
    }

    /** The policy object of the type with the given name, with its settings, or null. */
    public PolicyObject getPolicyObjectByName(Connection con, OrionUser user, int typeId, String name)
            throws SQLException, EpoValidateException, EpoPermissionException {
        List<PolicyObject> list = queryObjects(con, "SELECT " + PO_COLUMNS
                + " FROM EPOPolicyObjects WHERE TypeID = ? AND Name = ? ORDER BY PolicyObjectID", true, typeId, name);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Stores the policy object (inserting it and setting its id if it is new; a new object is
     * owned by the user when it has no owner).
     *
     * @param saveSettingsAssignment whether to also store the settings objects of its list and
     *        make that list the exact set of settings the policy holds; a copy of a stored settings
     *        object read before that object was last saved is not written over the newer version
     * @param notify kept for the host's signature; the stand-in has no listeners to tell
     * @throws EpoValidateException if the object has no name or an unknown policy type
     */
    public void savePolicyObject(Connection con, OrionUser user, PolicyObject po, boolean saveSettingsAssignment,
            boolean notify) throws SQLException, EpoValidateException, EpoPermissionException {
        if (po == null || po.getName() == null || po.getName().trim().isEmpty()) {
            throw new EpoValidateException("A policy object needs a name");
        }
        checkType(con, po.getTypeID());
        if (po.getId() <= 0) {
            try (PreparedStatement ps = con.prepareStatement("INSERT INTO EPOPolicyObjects (TypeID, Name, Description, "
                    + "EditFlag) VALUES (?, ?, ?, ?)", Statement.RETURN_GENERATED_KEYS)) {
                ps.setInt(1, po.getTypeID());
                ps.setString(2, po.getName());
                ps.setString(3, po.getPolicyDescription());
                ps.setInt(4, po.getEditFlag());
                ps.executeUpdate();
                po.setId(generatedKey(ps));
            }
            if (po.getOwnerIds().isEmpty() && user != null) {
                po.getOwnerIds().add(user.getId());
            }
        } else {
            try (PreparedStatement ps = con.prepareStatement("UPDATE EPOPolicyObjects SET TypeID = ?, Name = ?, "
                    + "Description = ?, EditFlag = ? WHERE PolicyObjectID = ?")) {
                ps.setInt(1, po.getTypeID());
                ps.setString(2, po.getName());
                ps.setString(3, po.getPolicyDescription());
                ps.setInt(4, po.getEditFlag());
                ps.setInt(5, po.getId());
                if (ps.executeUpdate() == 0) {
                    throw new EpoValidateException("No policy object with id " + po.getId());
                }
            }
        }
        update(con, "DELETE FROM EPOPolicyObjectOwners WHERE PolicyObjectID = ?", po.getId());
        for (Integer ownerId : po.getOwnerIds()) {
            update(con, "INSERT INTO EPOPolicyObjectOwners (PolicyObjectID, OwnerID) VALUES (?, ?)", po.getId(),
                    ownerId);
        }
        if (saveSettingsAssignment) {
            update(con, "DELETE FROM EPOPolicyObjectToSettings WHERE PolicyObjectID = ?", po.getId());
            for (PolicySettings settings : po.getPolicySettingsList()) {
                if (settings.getId() <= 0 || isCurrent(con, settings)) {
                    savePolicySettings(con, user, settings, true, notify);
                }
                assignPolicySettings(con, po.getId(), settings.getId());
            }
        }
    }

    /** Whether the settings object is stored as the version this copy was read as (or not stored at all). */
    private static boolean isCurrent(Connection con, PolicySettings settings) throws SQLException {
        try (PreparedStatement ps = con.prepareStatement(
                "SELECT TheTimestamp FROM EPOPolicySettings WHERE PolicySettingsID = ?")) {
            ps.setInt(1, settings.getId());
            try (ResultSet rs = ps.executeQuery()) {
                return !rs.next() || java.util.Arrays.equals(rs.getBytes(1), settings.getTimestamp());
            }
        }
    }

    /**
     * Copies a policy object with copies of all its settings objects under a new name; a settings
     * object named like the policy gets the new name.
     *
     * @return the new policy object, owned by {@code ownerId}
     */
    public PolicyObject copyPolicyObject(Connection con, OrionUser user, PolicyObject source, String name,
            String description, int ownerId, boolean notify)
            throws SQLException, EpoValidateException, EpoPermissionException {
        if (source == null || source.getId() <= 0) {
            throw new EpoValidateException("No stored policy object to copy");
        }
        PolicyObject original = getPolicyObjectById(con, user, source.getId(), true);
        if (original == null) {
            throw new EpoValidateException("No policy object with id " + source.getId());
        }
        PolicyObject copy = new PolicyObject();
        copy.setTypeID(original.getTypeID());
        copy.setName(name);
        copy.setPolicyDescription(description);
        copy.setEditFlag(0);
        copy.getOwnerIds().add(ownerId);
        for (PolicySettings settings : original.getPolicySettingsList()) {
            PolicySettings settingsCopy = new PolicySettings();
            settingsCopy.setTypeID(settings.getTypeID());
            settingsCopy.setName(settings.getName() != null && settings.getName().equals(original.getName())
                    ? name : settings.getName());
            settingsCopy.setParamInt(settings.getParamInt());
            settingsCopy.setParamStr(settings.getParamStr());
            for (String section : settings.getSectionNameSet()) {
                for (String setting : settings.getSettingNamesForSection(section)) {
                    settingsCopy.addSetting(section, setting, settings.getSetting(section, setting));
                }
            }
            copy.addPolicySettings(settingsCopy);
        }
        savePolicyObject(con, user, copy, true, notify);
        return copy;
    }

    /**
     * Deletes a policy object with its assignments, and the settings objects no other policy
     * holds.
     *
     * @return whether the policy object existed
     */
    public boolean deletePolicyObject(Connection con, OrionUser user, PolicyObject po)
            throws SQLException, EpoValidateException, EpoPermissionException {
        if (po == null) {
            throw new EpoValidateException("No policy object to delete");
        }
        List<Integer> settingsIds = ints(con, "SELECT PolicySettingsID FROM EPOPolicyObjectToSettings "
                + "WHERE PolicyObjectID = ?", po.getId());
        update(con, "DELETE FROM EPOPolicyAssignment WHERE PolicyObjectID = ?", po.getId());
        update(con, "DELETE FROM EPOPolicyObjectOwners WHERE PolicyObjectID = ?", po.getId());
        update(con, "DELETE FROM EPOPolicyObjectToSettings WHERE PolicyObjectID = ?", po.getId());
        int deleted = update(con, "DELETE FROM EPOPolicyObjects WHERE PolicyObjectID = ?", po.getId());
        for (int settingsId : settingsIds) {
            if (ints(con, "SELECT PolicyObjectID FROM EPOPolicyObjectToSettings WHERE PolicySettingsID = ?",
                    settingsId).isEmpty()) {
                deleteSettingsRows(con, settingsId);
            }
        }
        return deleted > 0;
    }

    /** Makes the policy object hold the settings object (no change if it does already). */
    public void assignPolicySettings(Connection con, int policyObjectId, int policySettingsId) throws SQLException {
        if (ints(con, "SELECT PolicySettingsID FROM EPOPolicyObjectToSettings WHERE PolicyObjectID = ? "
                + "AND PolicySettingsID = ?", policyObjectId, policySettingsId).isEmpty()) {
            update(con, "INSERT INTO EPOPolicyObjectToSettings (PolicyObjectID, PolicySettingsID) VALUES (?, ?)",
                    policyObjectId, policySettingsId);
        }
    }

    /** Makes the policy object no longer hold the settings object. */
    public void unassignPolicySettings(Connection con, int policyObjectId, int policySettingsId) throws SQLException {
        update(con, "DELETE FROM EPOPolicyObjectToSettings WHERE PolicyObjectID = ? AND PolicySettingsID = ?",
                policyObjectId, policySettingsId);
    }

    // ---- policy settings ----

    /**
     * The settings object with the given id, or null.
     *
     * @param withValues whether to read its sections (else it has none)
     */
    public PolicySettings getPolicySettingsById(Connection con, OrionUser user, int policySettingsId,
            boolean withValues) throws SQLException, EpoValidateException, EpoPermissionException {
        List<PolicySettings> list = querySettings(con, "SELECT " + PS_COLUMNS
                + " FROM EPOPolicySettings WHERE PolicySettingsID = ?", withValues, policySettingsId);
        return list.isEmpty() ? null : list.get(0);
    }

    /** The settings object of the policy type with the given name, or null. */
    public PolicySettings getPolicySettingsByName(Connection con, OrionUser user, int typeId, String name,
            boolean withValues) throws SQLException, EpoValidateException, EpoPermissionException {
        List<PolicySettings> list = querySettings(con, "SELECT " + PS_COLUMNS + " FROM EPOPolicySettings "
                + "WHERE TypeID = ? AND Name = ? ORDER BY PolicySettingsID", withValues, typeId, name);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * The settings objects the policy object holds, with their values; when {@code sectionName}
     * is given only those having that section (and, when {@code settingName} is given too, that
     * setting in it).
     */
    public List<PolicySettings> getPolicySettings(Connection con, OrionUser user, PolicyObject po, String sectionName,
            String settingName) throws SQLException, EpoValidateException, EpoPermissionException {
        if (po == null) {
            throw new EpoValidateException("No policy object given");
        }
        List<PolicySettings> all = querySettings(con, "SELECT s.PolicySettingsID, s.TypeID, s.Name, s.ParamInt, "
                + "s.ParamStr, s.TheTimestamp FROM EPOPolicySettings s INNER JOIN EPOPolicyObjectToSettings o "
                + "ON o.PolicySettingsID = s.PolicySettingsID WHERE o.PolicyObjectID = ? ORDER BY s.PolicySettingsID",
                true, po.getId());
        if (sectionName == null) {
            return all;
        }
        List<PolicySettings> matching = new ArrayList<>();
        for (PolicySettings settings : all) {
            if (settings.getSectionNameSet().contains(sectionName)
                    && (settingName == null || settings.getSettingNamesForSection(sectionName).contains(settingName))) {
                matching.add(settings);
            }
        }
        return matching;
    }

    /**
     * Stores the settings object with all its sections (inserting it and setting its id if it is
     * new) and gives it a new row version.
     *
     * @param validate whether to check the name and policy type first
     * @param notify kept for the host's signature; the stand-in has no listeners to tell
     * @return the settings object's id
     * @throws EpoValidateException if validation fails or an updated object no longer exists
     */
    public int savePolicySettings(Connection con, OrionUser user, PolicySettings settings, boolean validate,
            boolean notify) throws SQLException, EpoValidateException, EpoPermissionException {
        if (settings == null) {
            throw new EpoValidateException("No policy settings given");
        }
        if (validate) {
            if (settings.getName() == null || settings.getName().trim().isEmpty()) {
                throw new EpoValidateException("Policy settings need a name");
            }
            checkType(con, settings.getTypeID());
        }
        byte[] version = ByteBuffer.allocate(8).putLong(ROW_VERSION.incrementAndGet()).array();
        if (settings.getId() <= 0) {
            try (PreparedStatement ps = con.prepareStatement("INSERT INTO EPOPolicySettings (TypeID, Name, ParamInt, "
                    + "ParamStr, TheTimestamp) VALUES (?, ?, ?, ?, ?)", Statement.RETURN_GENERATED_KEYS)) {
                ps.setInt(1, settings.getTypeID());
                ps.setString(2, settings.getName());
                ps.setInt(3, settings.getParamInt());
                ps.setString(4, settings.getParamStr());
                ps.setBytes(5, version);
                ps.executeUpdate();
                settings.setId(generatedKey(ps));
            }
        } else {
            int updated = update(con, "UPDATE EPOPolicySettings SET TypeID = ?, Name = ?, ParamInt = ?, ParamStr = ?, "
                    + "TheTimestamp = ? WHERE PolicySettingsID = ?", settings.getTypeID(), settings.getName(),
                    settings.getParamInt(), settings.getParamStr(), version, settings.getId());
            if (updated == 0) {
                throw new EpoValidateException("No policy settings with id " + settings.getId());
            }
            update(con, "DELETE FROM EPOPolicySettingValues WHERE PolicySettingsID = ?", settings.getId());
        }
        settings.setTimestamp(version);
        try (PreparedStatement ps = con.prepareStatement("INSERT INTO EPOPolicySettingValues (PolicySettingsID, "
                + "SectionName, SettingName, SettingValue) VALUES (?, ?, ?, ?)")) {
            for (String section : settings.getSectionNameSet()) {
                for (String setting : settings.getSettingNamesForSection(section)) {
                    ps.setInt(1, settings.getId());
                    ps.setString(2, section);
                    ps.setString(3, setting);
                    ps.setString(4, settings.getSetting(section, setting));
                    ps.addBatch();
                }
            }
            ps.executeBatch();
        }
        return settings.getId();
    }

    /**
     * Deletes the settings object, its values and its place in every policy object.
     *
     * @param notify kept for the host's signature; the stand-in has no listeners to tell
     */
    public void deletePolicySettings(Connection con, OrionUser user, PolicySettings settings, boolean notify)
            throws SQLException, EpoValidateException, EpoPermissionException {
        if (settings == null) {
            throw new EpoValidateException("No policy settings to delete");
        }
        deleteSettingsRows(con, settings.getId());
    }

    // ---- JDBC ----

    private static void deleteSettingsRows(Connection con, int settingsId) throws SQLException {
        update(con, "DELETE FROM EPOPolicyObjectToSettings WHERE PolicySettingsID = ?", settingsId);
        update(con, "DELETE FROM EPOPolicySettingValues WHERE PolicySettingsID = ?", settingsId);
        update(con, "DELETE FROM EPOPolicySettings WHERE PolicySettingsID = ?", settingsId);
    }

    private static void checkType(Connection con, int typeId) throws SQLException, EpoValidateException {
        if (ints(con, "SELECT TypeID FROM EPOPolicyTypes WHERE TypeID = ?", typeId).isEmpty()) {
            throw new EpoValidateException("No policy type with id " + typeId);
        }
    }

    private List<PolicyObject> queryObjects(Connection con, String sql, boolean withSettings, Object... args)
            throws SQLException {
        List<PolicyObject> list = new ArrayList<>();
        try (PreparedStatement ps = prepare(con, sql, false, args); ResultSet rs = ps.executeQuery()) {
            while (rs.next()) {
                PolicyObject po = new PolicyObject();
                po.setId(rs.getInt("PolicyObjectID"));
                po.setTypeID(rs.getInt("TypeID"));
                po.setName(rs.getString("Name"));
                po.setPolicyDescription(rs.getString("Description"));
                po.setEditFlag(rs.getInt("EditFlag"));
                list.add(po);
            }
        }
        for (PolicyObject po : list) {
            po.getOwnerIds().addAll(ints(con, "SELECT OwnerID FROM EPOPolicyObjectOwners WHERE PolicyObjectID = ? "
                    + "ORDER BY OwnerID", po.getId()));
            if (withSettings) {
                List<PolicySettings> settingsList = querySettings(con, "SELECT s.PolicySettingsID, s.TypeID, s.Name, "
                        + "s.ParamInt, s.ParamStr, s.TheTimestamp FROM EPOPolicySettings s INNER JOIN "
                        + "EPOPolicyObjectToSettings o ON o.PolicySettingsID = s.PolicySettingsID "
                        + "WHERE o.PolicyObjectID = ? ORDER BY s.PolicySettingsID", true, po.getId());
                po.getPolicySettingsList().addAll(settingsList);
            }
        }
        return list;
    }

    private static List<PolicySettings> querySettings(Connection con, String sql, boolean withValues, Object... args)
            throws SQLException {
        List<PolicySettings> list = new ArrayList<>();
        try (PreparedStatement ps = prepare(con, sql, false, args); ResultSet rs = ps.executeQuery()) {
            while (rs.next()) {
                PolicySettings settings = new PolicySettings();
                settings.setId(rs.getInt("PolicySettingsID"));
                settings.setTypeID(rs.getInt("TypeID"));
                settings.setName(rs.getString("Name"));
                settings.setParamInt(rs.getInt("ParamInt"));
                settings.setParamStr(rs.getString("ParamStr"));
                settings.setTimestamp(rs.getBytes("TheTimestamp"));
                list.add(settings);
            }
        }
        if (withValues) {
            for (PolicySettings settings : list) {
                try (PreparedStatement ps = prepare(con, "SELECT SectionName, SettingName, SettingValue FROM "
                        + "EPOPolicySettingValues WHERE PolicySettingsID = ? ORDER BY AutoID", false, settings.getId());
                        ResultSet rs = ps.executeQuery()) {
                    while (rs.next()) {
                        settings.addSetting(rs.getString(1), rs.getString(2), rs.getString(3));
                    }
                }
            }
        }
        return list;
    }




}

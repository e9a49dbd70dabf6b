package com.zenrivio.epo.policy.model;

import com.zenrivio.epo.core.EpoValidateException;
import com.zenrivio.orion.core.OrionCore;
import com.zenrivio.orion.core.auth.OrionUser;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the host's policy object (a row of EPOPolicyObjects): a named policy of one
 * policy type that holds policy settings objects (EPOPolicyObjectToSettings) and has owners
 * (EPOPolicyObjectOwners). An unsaved object has id 0.
 */
public class PolicyObject {

    private int id;
    private int typeID;
    private String name;
    private String policyDescription;
    private int editFlag;
    private final Set<Integer> ownerIds = new LinkedHashSet<>();
    private final List<PolicySettings> policySettingsList = new ArrayList<>();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTypeID() {
        return typeID;
    }

    public void setTypeID(int typeID) {
        this.typeID = typeID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPolicyDescription() {
        return policyDescription;
    }

    public void setPolicyDescription(String policyDescription) {
        this.policyDescription = policyDescription;
    }

    /** 0 (and 2) = editable, 1 = read-only. */
    public int getEditFlag() {
        return editFlag;
    }

    public void setEditFlag(int editFlag) {
        this.editFlag = editFlag;
    }

    /** The ids of the users who own this policy. */
    public Set<Integer> getOwnerIds() {
        return ownerIds;
    }

    /** The users who own this policy, looked up among the host's users. */
    public List<OrionUser> getOwnerList() {
        List<OrionUser> owners = new ArrayList<>();
        if (ownerIds.isEmpty()) {
            return owners;
        }
        try {
            for (OrionUser user : OrionCore.getUserLoader().getAll(true)) {
                if (ownerIds.contains(user.getId())) {
                    owners.add(user);
                }
            }
        } catch (SQLException e) {
            throw new IllegalStateException("Could not read the users", e);
        }
        return owners;
    }

    /** The settings objects held by this policy, in order. */
    public Collection<PolicySettings> getPolicySettingsList() {
        return policySettingsList;
    }

    /**
     * Adds a settings object to this policy, replacing one with the same id; it is stored with the
     * policy when the policy object is saved with its settings assignment.
     *
     * @throws EpoValidateException if the settings object is of another policy type
     */
    public void addPolicySettings(PolicySettings settings) throws EpoValidateException {
        if (settings == null) {
            throw new EpoValidateException("No policy settings given");
        }
        if (settings.getTypeID() != typeID) {
            throw new EpoValidateException("Policy settings of type " + settings.getTypeID()
                    + " cannot be added to a policy of type " + typeID);
        }
        if (settings.getId() > 0) {
            policySettingsList.removeIf(ps -> ps.getId() == settings.getId());
        }
        policySettingsList.add(settings);
    }

    /** Removes every settings object from this policy (in memory). */
    public void clearPolicySettingsList() {
        policySettingsList.clear();
    }

    @Override
    public String toString() {
        return "PolicyObject[" + id + ", " + name + ", type " + typeID + "]";
    }
}

package com.zenrivio.scor.rulegroup.db.model;

/**
 * One row of the SCOR_POLICY_GROUP_USER_ASSOC table: a user who owns a rule group. User id 0
 * stands for all global administrators.
 *
 * @see RuleGroupUserAssocModelConstants
 */
public class RuleGroupUserAssoc {

    /** Row id, assigned by the database. */
    private int id;

    /**
     * Id of the rule group the user owns.
     */
    private int policyGroupId;

    /**
     * 0 here means every global administrator rather than one user.
     */
    private int userId;

    public RuleGroupUserAssoc() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPolicyGroupId() {
        return policyGroupId;
    }

    public void setPolicyGroupId(int policyGroupId) {
        this.policyGroupId = policyGroupId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}

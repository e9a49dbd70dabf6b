package com.zenrivio.scor.rulegroup.db.model;

/**
 * One row of the SCOR_POLICY_GROUP_RULES table: a single name/value pair of a rule in a rule
 * group. A rule is made of all the rows of a group that share one rule id, for example the
 * "type", "path", "action" and "updater" rows of a trusted directory rule.
 *
 * @see RuleGroupRuleModelConstants
 */
public class RuleGroupRule {

    /** Row id, assigned by the database. */
    private int id;

    /** Id of the rule group that holds the row. */
    private int groupId;

    /** Id of the rule, shared by all rows of one rule. */
    private int ruleId;

    /** Rule attribute name, at most {@link RuleGroupRuleModelConstants#LEN_COL_RULE_NAME} long. */
    private String name;

    /**
     * Value of the name/value pair; null counts as equal to null in equals and hashes as 0.
     */
    private String value;

    public RuleGroupRule() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getRuleId() {
        return ruleId;
    }

    public void setRuleId(int ruleId) {
        this.ruleId = ruleId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Uses the same fields as equals: the rule id, name and value. The row id and the group id are
     * left out, so rows built in memory (row id 0) match the stored rows they describe, and a rule
     * group's equality, which ignores the group's id, does not depend on it through its rules.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ruleId;
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        result = prime * result + ((value == null) ? 0 : value.hashCode());
        return result;
    }

    /**
     * Must stay in step with hashCode: compares only the rule id, name and value. The getClass
     * test, not instanceof, means an instance of a subclass never equals a plain row.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        RuleGroupRule other = (RuleGroupRule) obj;
        // Rows of different rules differ even with the same name and value, so a rule's rows never
        // match those of another rule.
        if (ruleId != other.ruleId) {
            return false;
        }
        if (name == null) {
            if (other.name != null) {
                return false;
            }
        } else if (!name.equals(other.name)) {
            return false;
        }
        if (value == null) {
            if (other.value != null) {
                return false;
            }
        } else if (!value.equals(other.value)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Prints the row and group ids, which equals ignores, so two equal rows can print
        // differently.
        return "RuleGroupRule ( id = " + id + ", groupId = " + groupId + ", ruleId = " + ruleId + ", name = " + name
                + ", value = " + value + " )";
    }
}

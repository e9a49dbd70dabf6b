package com.zenrivio.scor.rulegroup.db.model;

/**
 * The Model Class constants for Rule Group
 */
public class RuleGroupRuleModelConstants {

    /** Constants for dynamic SQL statements. */
    public static final String TABLE_NAME = "SCOR_POLICY_GROUP_RULES";

    // Database Column Names for SCOR_POLICY_GROUP_RULES
    public static final String COL_ID = "ID";

    public static final String COL_GROUP_ID = "GROUP_ID";

    public static final String COL_RULE_ID = "RULE_ID";

    public static final String COL_RULE_NAME = "RULE_NAME";

    public static final String COL_RULE_VALUE = "RULE_VALUE";

    /*
     * RULE_NAME max size is 128.
     */
    public static final int LEN_COL_RULE_NAME = 128;

    // Java bean property names for RuleGroupRule Class
    public static final String PROP_ID = "id";

    public static final String PROP_GROUP_ID = "groupId";

    public static final String PROP_RULE_ID = "ruleId";

    public static final String PROP_RULE_NAME = "name";

    public static final String PROP_RULE_VALUE = "value";

}

package com.zenrivio.scor.rulegroup.db.model;

/**
 * This class holds the tables constants for RuleGroupUserAssoc Model class
 */
public class RuleGroupUserAssocModelConstants {

    /** Constants for dynamic SQL statements. */
    public static final String TABLE_NAME = "SCOR_POLICY_GROUP_USER_ASSOC";

    // Database Column Names for SCOR_POLICY_GROUP_USER_ASSOC
    public static final String COL_ID = "ID";

    /**
     * The DAO builds its where clauses on this column and on USER_ID by name, so renaming either
     * one means changing those clauses too.
     */
    public static final String COL_POLICY_GROUP_ID = "POLICY_GROUP_ID";

    public static final String COL_USER_ID = "USER_ID";

    // Java bean property names for Model Class
    public static final String PROP_ID = "id";

    public static final String PROP_POLICY_GROUP_ID = "policyGroupId";

    public static final String PROP_USER_ID = "userId";

}

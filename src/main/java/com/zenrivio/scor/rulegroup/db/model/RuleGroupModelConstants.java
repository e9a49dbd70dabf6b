package com.zenrivio.scor.rulegroup.db.model;

/**
 * The class contains constants related to Rule Group
 *
 */
public class RuleGroupModelConstants {

    /** Constants for dynamic SQL statements. */
    public static final String TABLE_NAME = "SCOR_POLICY_GROUP";

    // Database Column Names for SCOR_POLICY_GROUP
    public static final String COL_ID = "ID";

    public static final String COL_GROUP_NAME = "GROUP_NAME";

    public static final String COL_GROUP_PLATFORM = "GROUP_PLATFORM";

    public static final String COL_GROUP_TYPE = "GROUP_TYPE";

    public static final String COL_IS_READ_ONLY = "IS_READ_ONLY";

    // Java bean property names for Model Class
    public static final String PROP_ID = "id";

    public static final String PROP_GROUP_NAME = "groupName";

    public static final String PROP_PLATFORM = "platform";

    public static final String PROP_TYPE = "type";

    public static final String PROP_READ_ONLY = "readOnly";

    /**
     * This property has no matching column constant in this class.
     */
    public static final String PROP_ACTIONS = "actions";

    /**
     * isReadOnly compares against this value ignoring case; the column holds the text rather than
     * a boolean.
     */
    public static final String IS_READ_ONLY_TRUE = "true";

    public static final String IS_READ_ONLY_FALSE = "false";

}

/*
 * Names the table and columns for individual system rows, the table-qualified forms of three of
 * them, and the property names that row values are bound to.
 */
package com.zenrivio.scor.systemtree.db.model;

public class SystemModelConstants {

    public static final String TABLE_NAME               = "EPOLeafNode";

    public static final String COL_ID                   = "AutoID";
    public static final String COL_NODE_NAME            = "NodeName";
    public static final String COL_AGENT_GUID           = "AgentGUID";
    public static final String COL_TAGS                 = "Tags";
    public static final String COL_NODE_TYPE            = "Type";
    public static final String COL_PARENT_ID            = "ParentID";

    /**
     * These are qualified with the table name because the group table shares column names such as
     * AutoID and NodeName, and a bare name would be ambiguous in a join.
     */
    public static final String COL_TABLE_AGENTGUID      = "EPOLeafNode.AgentGUID";
    public static final String COL_TABLE_NODE_NAME      = "EPOLeafNode.NodeName";
    public static final String COL_TABLE_PARENT_ID      = "EPOLeafNode.ParentID";

    /**
     * Property keys are kept separate from the column names because several of them differ, for
     * example NodeName against systemName.
     */
    public static final String PROP_ID                  = "id";
    public static final String PROP_SYSTEM_NAME         = "systemName";
    public static final String PROP_GROUP_PATH          = "groupPath";
    public static final String PROP_AGENT_GUID          = "agentGuid";
    public static final String PROP_TAGS                = "systemTags";
    public static final String PROP_PARENT_ID           = "parentID";
}

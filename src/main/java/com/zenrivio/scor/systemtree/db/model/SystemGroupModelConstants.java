/*
 * Names the table and columns that group rows are read from, together with the bean property names
 * those columns map to.
 */
package com.zenrivio.scor.systemtree.db.model;

public class SystemGroupModelConstants {
    public static final String TABLE_NAME                          = "EPOBranchNode";

    public static final String COL_PRIMARY_KEY                     = "AutoID";
    public static final String COL_NODE_TEXT_PATH                  = "NodeTextPath";
    public static final String COL_NODE_NAME                       = "NodeName";
    public static final String COL_NODE_TYPE						= "Type";
    /**
     * These are qualified with the table name so they stay unambiguous in joins.
     */
    public static final String COL_TABLE_NODE_TEXT_PATH            = "EPOBranchNode.NodeTextPath";
    public static final String COL_TABLE_PRIMARY_KEY               = "EPOBranchNode.AutoID";

    /**
     * These values match the field names in SystemGroup exactly, so renaming a field there means
     * changing its string here.
     */
    public static final String PROP_SYSTEM_GROUP_NAME              = "systemGroupName";
    public static final String PROP_NODE_TEXT_PATH                 = "systemGroupNodeTextPath";
    public static final String PROP_AUTO_ID                        = "autoID";
}

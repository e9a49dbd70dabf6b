/*
 * Names the tag table, its key and name columns, and the two bean property names those columns map
 * to.
 */
package com.zenrivio.scor.systemtree.db.model;

public class SystemTagModelConstants {
    public static final String TABLE_NAME              = "EPOTag";

    public static final String COL_PRIMARY_KEY         = "TagID";
    public static final String COL_TAG_NAME            = "Name";

    public static final String PROP_SYSTEM_TAG_NAME    = "tagName";
    public static final String PROP_TAG_ID             = "tagID";
}

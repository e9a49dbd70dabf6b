package com.zenrivio.scor.contentupdate;

/**
 * <p/>
 * Class encapsulating the constants used for content update hot fixes.
 */

public class ContentUpdateConstants {
    /**
     * Matched case-insensitively against the event's PRODUCTID property.
     */
    public static final String PRODUCT_ID = "SOLIDCORE_CONTENT";
    public static final String PLUGIN_ID = "SOLIDCORE_META";
    public static final String PRODUCT_ID_STRING = "PRODUCTID";
    public static final String BRANCH_STRING = "BRANCH";
    public static final String PRODUCT_TYPE_STRING = "PRODUCTTYPE";
    public static final String LANGID_STRING = "LANGID";
    public static final String SOFTWARE_STRING = "Software";
    public static final String CONTENT_UPDATE_PROPERTIES_FILE = "content-update.properties";
    public static final String CONTENT_UPDATE_VERSION_PROPERTY_STRING = "solidcore.content.version";
    // Example :For Rule Group: RG:Added,Jul 23 description test;Policy:Added,Jul 23 description test;Policy:Removed,Jul 22 method
    // For GTI: GTI:Changed,GTI IP Reputation methof
    // For no change: noChange:Added,No change at all method
    public static final String CONTENT_UPDATE_CHANGES_PROPERTY_STRING = "solidcore.content.changes";
    // Key example: scor.contentUpdate.command.changes.RG, this key has value similar to above
    public static final String CHANGE_KEY_PREFIX = "scor.contentUpdate.command.changes.";
    /**
     * Separates a change token such as RG from its details.
     */
    public static final String CHANGE_ATTRIBUTE_DELIMITER = ":";
    /**
     * Separates one change entry from the next within a single value.
     */
    public static final String CHANGE_INSTANCE_DELIMITER = ";";
    public static final String CHANGE_KEY_RULE_GROUP_PREFIX_TOKEN = "RG";
    public static final String CHANGE_KEY_GTI_PREFIX_TOKEN = "GTI";
    public static final String CHANGE_KEY_POLICY_PREFIX_TOKEN = "Policy";
    public static final String CHANGE_KEY_NO_CHANGE_PREFIX_TOKEN = "noChange";
    public static final int CONTENT_UPDATE_VERSION_FOR_CHECK_FAILURE = 1000000;
    public static final String KEY_CONTENT_UPDATE_COMMAND_DISPLAY_NAME = "scor.contentUpdate.command.displayName";
    /**
     * Prepended to each extracted file name to form its config name in the "contentUpdate"
     * context.
     */
    public static final String CONTENT_FILE_PREFIX = "CUFile_";

    /**
     * Numbers are assigned explicitly, so reordering the constants does not change getValue().
     */
    public enum CONTENT_UPDATE_STATE {
        PENDING(0),
        DELAY_START(1),
        IN_PROGRESS(2),
        SUCCESS(3);

        int value;

        CONTENT_UPDATE_STATE(int v) {
            value = v;
        }

        public int getValue() {
            return value;
        }
    }
}

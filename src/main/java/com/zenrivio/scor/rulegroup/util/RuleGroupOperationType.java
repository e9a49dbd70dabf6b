package com.zenrivio.scor.rulegroup.util;

/**
 * The operations that RuleGroupSyncCommand carries a rule group's change into the policies with.
 */
public enum RuleGroupOperationType {
    EDIT,
    DELETE,
    SYNC_ALL_GROUPS,
    RENAME_RULE_GROUP;

    /**
     * The operation named by the given text (case ignored), or null when no operation has that name.
     */
    public static RuleGroupOperationType get(String name) {
        // A null or unknown name matches nothing and gives null, so callers must check for null.
        for (RuleGroupOperationType type : values()) {
            if (type.name().equalsIgnoreCase(name)) {
                return type;
            }
        }
        return null;
    }

    /**
     * The names of all operations, comma separated, for messages that list the allowed values.
     */
    public static String getPossibleValuesStr() {
        // Listed in declaration order: "EDIT, DELETE, SYNC_ALL_GROUPS, RENAME_RULE_GROUP".
        StringBuilder values = new StringBuilder();
        for (RuleGroupOperationType type : values()) {
            if (values.length() > 0) {
                values.append(", ");
            }
            values.append(type.name());
        }
        return values.toString();
    }
}

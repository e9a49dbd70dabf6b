package com.zenrivio.scor.policy.ui.vo;

/**
 * A rule group as the rule group sanity task compares it: a group found in a policy matches a
 * group in the database when their name, type and platform are equal. The read-only flag is kept
 * but not compared.
 */
public class PolicyGroupSanityTaskVO {

    /**
     * This name is compared ignoring case, so "my rules" also counts as the policy's own group.
     */
    private static final String MY_RULES_GROUP_NAME = "My Rules";

    private String groupName;
    private String type;
    private String platform;
    private String readOnly;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setReadOnly(String readOnly) {
        this.readOnly = readOnly;
    }

    /**
     * True for the policy's own "My Rules" group, which has no rule group in the database.
     */
    public boolean isPolicyMyRulesRuleGroup() {
        // A null group name is never the My Rules group.
        return MY_RULES_GROUP_NAME.equalsIgnoreCase(groupName);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Only name, type and platform are hashed, the same fields equals compares, so groups
        // differing only in readOnly hash alike.
        result = prime * result + ((groupName == null) ? 0 : groupName.hashCode());
        result = prime * result + ((type == null) ? 0 : type.hashCode());
        result = prime * result + ((platform == null) ? 0 : platform.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        PolicyGroupSanityTaskVO other = (PolicyGroupSanityTaskVO) obj;
        // The comparison is exact and case sensitive, unlike isPolicyMyRulesRuleGroup.
        return equal(groupName, other.groupName) && equal(type, other.type) && equal(platform, other.platform);
    }

    private static boolean equal(String a, String b) {
        return (a == null) ? b == null : a.equals(b);
    }
}

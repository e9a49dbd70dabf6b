/*
 * Carries one trusted directory group as a RuleVO: its name, tag, directory id, DN, subgroup flag
 * and LDAP and OS attributes, set through the constructor or setters. The rule key is built from
 * the group DN and the directory id, and a display form drops the separator when the id is empty.
 * Equality and hashing cover seven of the fields, not tag or osType. Two helpers turn the string
 * ids into ints, each with its own fallback.
 */
package com.zenrivio.scor.trusteduser.ui.vo;

import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.vo.RuleVO;

import org.apache.log4j.Logger;

public class TrustedGroupVO extends RuleVO {
    /**
     * Used only by getActiveDirectoryIdAsInt, to log at debug level an id that would not parse.
     */
    private static final Logger logger = SCLogger.getLogger();
    /**
     * The value of TAG, GROUP_NAME, AD_ID and GROUP_DN each spells the matching field name of this
     * class.
     */
    public static final String TAG = "tag";
    public static final String GROUP_NAME = "groupName";
    public static final String AD_ID = "activeDirectoryId";
    public static final String GROUP_DN = "groupDN";
    private String groupName;
    private String tag;
    /**
     * These defaults keep includeSubgroups, activeDirectoryId and groupDN non-null on a
     * default-built object, so getKey yields a lone backslash rather than text containing "null";
     * the setters can still store null.
     */
    private String includeSubgroups = "No";
    private String activeDirectoryId = "";
    private String groupDN = "";
    private String gidNumber;
    private String ldapServerId;
    private String ldapServerType;
    /**
     * osType, like tag, takes no part in equals or hashCode.
     */
    private String osType;

    public TrustedGroupVO() {
    }

    /**
     * The first four arguments are stored as given, even null; includeSubgroups goes through the
     * setter so it is normalized to "Yes" or "No".
     */
    public TrustedGroupVO(String groupName, String tag, String activeDirectoryId, String groupDN,
            String includeSubgroups) {
        this.groupName = groupName;
        this.tag = tag;
        this.activeDirectoryId = activeDirectoryId;
        this.groupDN = groupDN;
        setIncludeSubgroups(includeSubgroups);
    }

    /**
     * @return the activeDirectoryId
     */
    public String getActiveDirectoryId() {
        return activeDirectoryId;
    }

    /**
     * @param activeDirectoryId the activeDirectoryId to set
     */
    public void setActiveDirectoryId(String activeDirectoryId) {
        this.activeDirectoryId = activeDirectoryId;
    }

    /**
     * @return the groupDN
     */
    public String getGroupDN() {
        return groupDN;
    }

    /**
     * @param groupDN the groupDN to set
     */
    public void setGroupDN(String groupDN) {
        this.groupDN = groupDN;
    }

    public String getTag() {
        return this.tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getGroupName() {
        return this.groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    /**
     * @return the includeSubgroups
     */
    public String getIncludeSubgroups() {
        return includeSubgroups;
    }

    /**
     * @param includeSubgroups the includeSubgroups to set
     */
    public final void setIncludeSubgroups(String includeSubgroups) {
        // Any casing of "yes" is stored as "Yes"; null, "true", "No" or anything else becomes
        // "No", so equals can compare the flag exactly. The method is final, so a subclass cannot
        // override it and the constructor's call never runs subclass code.
        if ("Yes".equalsIgnoreCase(includeSubgroups)) {
            this.includeSubgroups = "Yes";
        }else{
            this.includeSubgroups = "No";
        }
    }

    /**
     * Returns -1 instead of throwing: the default "" and null both make parseInt throw, which the
     * catch turns into -1, and so does padded text such as " 12", while "12" gives 12.
     */
    public int getActiveDirectoryIdAsInt() {
        try {
            return Integer.parseInt(this.activeDirectoryId);

        } catch (Exception e) {
            logger.debug(e.getMessage() + "::invalid or empty active directory id"
                    + this.activeDirectoryId);
            return -1;
        }
    }

    /**
     * Hashes the same seven fields that equals compares, in the same order, so equal groups always
     * share a hash code.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((activeDirectoryId == null) ? 0 : activeDirectoryId.hashCode());
        result = prime * result + ((gidNumber == null) ? 0 : gidNumber.hashCode());
        result = prime * result + ((groupDN == null) ? 0 : groupDN.hashCode());
        result = prime * result + ((groupName == null) ? 0 : groupName.hashCode());
        result = prime * result + ((includeSubgroups == null) ? 0 : includeSubgroups.hashCode());
        result = prime * result + ((ldapServerId == null) ? 0 : ldapServerId.hashCode());
        result = prime * result + ((ldapServerType == null) ? 0 : ldapServerType.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // The exact-class check means a subclass instance is never equal to a TrustedGroupVO, even
        // with the same field values.
        if (getClass() != obj.getClass())
            return false;
        // Groups that differ only in tag or osType are equal.
        TrustedGroupVO other = (TrustedGroupVO) obj;
        if (activeDirectoryId == null) {
            if (other.activeDirectoryId != null)
                return false;
        } else if (!activeDirectoryId.equals(other.activeDirectoryId))
            return false;
        if (gidNumber == null) {
            if (other.gidNumber != null)
                return false;
        } else if (!gidNumber.equals(other.gidNumber))
            return false;
        if (groupDN == null) {
            if (other.groupDN != null)
                return false;
        } else if (!groupDN.equals(other.groupDN))
            return false;
        if (groupName == null) {
            if (other.groupName != null)
                return false;
        } else if (!groupName.equals(other.groupName))
            return false;
        if (includeSubgroups == null) {
            if (other.includeSubgroups != null)
                return false;
        } else if (!includeSubgroups.equals(other.includeSubgroups))
            return false;
        if (ldapServerId == null) {
            if (other.ldapServerId != null)
                return false;
        } else if (!ldapServerId.equals(other.ldapServerId))
            return false;
        if (ldapServerType == null) {
            if (other.ldapServerType != null)
                return false;
        } else if (!ldapServerType.equals(other.ldapServerType))
            return false;
        return true;
    }

    /*
     * (non-Javadoc)
     * @see com.zenrivio.scor.vo.RuleVO#getKey()
     */
    @Override
    public String getKey() {
        // The Java literal holds a single backslash, so DN "cn=ops" with id "3" gives the key
        // cn=ops\3; this key is always built, even when the id is empty.
        return getGroupDN() + "\\" + getActiveDirectoryId();
    }

    /*
     * (non-Javadoc)
     * @see com.zenrivio.scor.vo.RuleVO#getDisplayKeyValue()
     */
    @Override
    public String getDisplayKeyValue() {
        String displayString = getGroupDN();
        // The separator and id are appended only when the id passes CommonUtilities.isNotEmpty, so
        // DN "cn=ops" with id "3" shows cn=ops\3, while an empty id shows just cn=ops.
        if (CommonUtilities.isNotEmpty(getActiveDirectoryId())) {
            displayString = displayString + "\\" + getActiveDirectoryId();
        }
        return displayString;
    }

    /**
     * @return the gid
     */
    public String getGidNumber() {
        return gidNumber;
    }

    /**
     * @param gid the gid to set
     */
    public void setGidNumber(String gid) {
        this.gidNumber = gid;
    }

    /**
     * @return the ldapServerId
     */
    public String getLdapServerId() {
        return ldapServerId;
    }

    /**
     * @param ldapServerId the ldapServerId to set
     */
    public void setLdapServerId(String ldapServerId) {
        this.ldapServerId = ldapServerId;
    }

    /**
     * @return the ldapServerType
     */
    public String getLdapServerType() {
        return ldapServerType;
    }

    /**
     * @param ldapServerType the ldapServerType to set
     */
    public void setLdapServerType(String ldapServerType) {
        this.ldapServerType = ldapServerType;
    }

    public String getOsType() {

        return osType;
    }

    public void setOsType(String osType) {
        this.osType = osType;

    }

    /**
     * Returns 0 for an id that CommonUtilities.isNullOrEmpty accepts, unlike
     * getActiveDirectoryIdAsInt, which falls back to -1.
     */
    public int getLdapServerIdAsInt() {
        if(CommonUtilities.isNullOrEmpty(ldapServerId)){
            return 0;
        }
        // There is no catch here, so non-numeric text such as "x" makes parseInt throw
        // NumberFormatException to the caller.
        return Integer.parseInt(ldapServerId);
    }


}

/*
 * Carries one trusted user as a RuleVO, with user and display names, tag and NetBIOS name, plus
 * optional directory, LDAP, uid and gid data. isBelongsToADGroup reads two pairs of those fields
 * to tell whether the user was tied to a group. The rule key is the user name alone, while equals
 * and hashCode compare eleven fields. netbiosName is kept non-null by its initializer, constructor
 * and setter, and the other fields are stored exactly as passed.
 */
package com.zenrivio.scor.trusteduser.ui.vo;

import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.vo.RuleVO;

public class TrustedUserVO extends RuleVO {

    /**
     * TAG, GROUP_DN, AD_ID, DISPLAY_NAME and NETBIOS_NAME spell field names of this class, while
     * USER does not match the userName field.
     */
    public static final String USER = "user";
    public static final String TAG = "tag";
    public static final String GROUP_DN = "groupDN";
    public static final String AD_ID = "activeDirectoryId";
    public static final String DISPLAY_NAME = "displayName";
    public static final String NETBIOS_NAME = "netbiosName";

    private String userName;
    private String displayName;
    private String tag;
    /**
     * netbiosName is never null: the initializer, the four-argument constructor and the setter all
     * map null to "".
     */
    private String netbiosName = "";
    /**
     * groupDN, activeDirectoryId, ldapServerType and ldapServerId start as "", so
     * isBelongsToADGroup and equals work on a default-built user; the plain setters and the
     * six-argument constructor can still put null here.
     */
    private String groupDN = "";
    private String activeDirectoryId = "";
    private String ldapServerType = "";
    private String ldapServerId = "";
    private String uidNumber;
    private String gidNumber;
    private String groupName;
    /**
     * referenceGid also starts as "" and pairs with ldapServerId in isBelongsToADGroup.
     */
    private String referenceGid = "";
    private String osType;


    public TrustedUserVO() {
    }

    /**
     * Only netbiosName is normalized; userName, tag and displayName keep null if passed it.
     */
    public TrustedUserVO(String userName, String tag, String displayName, String netbiosName) {
        this.userName = userName;
        this.tag = tag;
        this.displayName = displayName;
        if (netbiosName == null) {
            this.netbiosName = "";
        } else {
            this.netbiosName = netbiosName;
        }
    }

    /**
     * @param userName
     * @param tag
     * @param displayName
     * @param groupDN
     * @param activeDirectoryId
     * @param netbiosName
     */
    public TrustedUserVO(String userName, String tag, String displayName, String groupDN,
            String activeDirectoryId, String netbiosName) {
        // Delegating first runs the null-to-"" mapping for netbiosName, and the two directory
        // fields are then assigned afterwards.
        this(userName, tag, displayName, netbiosName);
        // Unlike netbiosName, a null groupDN or activeDirectoryId replaces the "" default.
        this.groupDN = groupDN;
        this.activeDirectoryId = activeDirectoryId;
    }

    public String getTag() {
        return this.tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getUserName() {
        return this.userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getActiveDirectoryId() {
        return activeDirectoryId;
    }

    public void setActiveDirectoryId(String activeDirectoryId) {
        this.activeDirectoryId = activeDirectoryId;
    }

    public String getNetbiosName() {
        // Given the field invariant this branch does not fire, but it keeps the getter from
        // returning null in any case.
        if (netbiosName == null) {
            return "";
        } else {
            return this.netbiosName;
        }
    }

    public void setNetbiosName(String netbiosName) {
        if (netbiosName == null) {
            this.netbiosName = "";
        } else {
            this.netbiosName = netbiosName;
        }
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

    public boolean isBelongsToADGroup() {
        // True when both the directory id and group DN pass CommonUtilities.isNotEmpty, or else
        // when both the LDAP server id and reference gid do. The || short-circuits, so once the
        // first pair is set, for example id "2" with DN "cn=ops", the LDAP pair is not read.
        return (CommonUtilities.isNotEmpty(getActiveDirectoryId()) && CommonUtilities
                .isNotEmpty(getGroupDN()))
                || (CommonUtilities.isNotEmpty(getLdapServerId()) && CommonUtilities
                        .isNotEmpty(getReferenceGid()));

    }

    /**
     * Hashes the same eleven fields equals compares; groupName and osType are left out of both.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((activeDirectoryId == null) ? 0 : activeDirectoryId.hashCode());
        result = prime * result + ((displayName == null) ? 0 : displayName.hashCode());
        result = prime * result + ((gidNumber == null) ? 0 : gidNumber.hashCode());
        result = prime * result + ((groupDN == null) ? 0 : groupDN.hashCode());
        result = prime * result + ((ldapServerId == null) ? 0 : ldapServerId.hashCode());
        result = prime * result + ((ldapServerType == null) ? 0 : ldapServerType.hashCode());
        result = prime * result + ((netbiosName == null) ? 0 : netbiosName.hashCode());
        result = prime * result + ((referenceGid == null) ? 0 : referenceGid.hashCode());
        result = prime * result + ((tag == null) ? 0 : tag.hashCode());
        result = prime * result + ((uidNumber == null) ? 0 : uidNumber.hashCode());
        result = prime * result + ((userName == null) ? 0 : userName.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // A subclass instance never equals a TrustedUserVO, since the exact classes must match.
        if (getClass() != obj.getClass())
            return false;
        // Users differing only in groupName or osType are equal, while a change in any other
        // field, including tag or displayName, makes them differ.
        TrustedUserVO other = (TrustedUserVO) obj;
        if (activeDirectoryId == null) {
            if (other.activeDirectoryId != null)
                return false;
        } else if (!activeDirectoryId.equals(other.activeDirectoryId))
            return false;
        if (displayName == null) {
            if (other.displayName != null)
                return false;
        } else if (!displayName.equals(other.displayName))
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
        if (netbiosName == null) {
            if (other.netbiosName != null)
                return false;
        } else if (!netbiosName.equals(other.netbiosName))
            return false;
        if (referenceGid == null) {
            if (other.referenceGid != null)
                return false;
        } else if (!referenceGid.equals(other.referenceGid))
            return false;
        if (tag == null) {
            if (other.tag != null)
                return false;
        } else if (!tag.equals(other.tag))
            return false;
        if (uidNumber == null) {
            if (other.uidNumber != null)
                return false;
        } else if (!uidNumber.equals(other.uidNumber))
            return false;
        if (userName == null) {
            if (other.userName != null)
                return false;
        } else if (!userName.equals(other.userName))
            return false;
        return true;
    }

    @Override
    public String toString() {
        // Lists seven fields; the LDAP fields, uidNumber, referenceGid, groupName and osType are
        // not printed.
        return "TrustedUserVO [userName=" + userName + ", tag=" + tag + ", displayName="
                + displayName + ", groupDN=" + groupDN + ", activeDirectoryId="
                + activeDirectoryId + ", netbiosName=" + netbiosName + ", gidNumber=" + gidNumber
                + "]";
    }

    /*
     * (non-Javadoc)
     * @see com.zenrivio.scor.vo.RuleVO#getKey()
     */
    @Override
    public String getKey() {
        // The key is just the user name, so two users with the same name from different
        // directories share a key even though equals tells them apart.
        return getUserName();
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
        // Like the other plain setters, this stores the value as given, so null can replace the ""
        // default and then fail the isNotEmpty check in isBelongsToADGroup.
        this.ldapServerId = ldapServerId;
    }

    /**
     * @return the uidNumber
     */
    public String getUidNumber() {
        return uidNumber;
    }

    /**
     * @param uidNumber the uidNumber to set
     */
    public void setUidNumber(String uidNumber) {
        this.uidNumber = uidNumber;
    }

    /**
     * @return the gidNumber
     */
    public String getGidNumber() {
        return gidNumber;
    }

    /**
     * @param gidNumber the gidNumber to set
     */
    public void setGidNumber(String gidNumber) {
        this.gidNumber = gidNumber;
    }

    /**
     * @return the osType
     */
    public String getOsType() {
        return osType;
    }

    /**
     * @param osType the osType to set
     */
    public void setOsType(String osType) {
        this.osType = osType;
    }

    /**
     * @return the groupName
     */
    public String getGroupName() {
        return groupName;
    }

    /**
     * @param groupName the groupName to set
     */
    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    /**
     * @return the referenceGid
     */
    public String getReferenceGid() {
        return referenceGid;
    }

    /**
     * @param referenceGid the referenceGid to set
     */
    public void setReferenceGid(String referenceGid) {
        this.referenceGid = referenceGid;
    }

}

package com.zenrivio.scor.installer.ui.vo;

import com.zenrivio.scor.installer.InstallerConstants;
import com.zenrivio.scor.vo.RuleVO;

/**
 * An installer rule of an application control policy or rule group: the installer's product name,
 * version and vendor, its checksum and the label (tag) of the rule. The rule type ("ruletype" in
 * the policy, "makeBy" in the installer dialog) says which checksum the rule holds:
 * {@link InstallerConstants#MAKE_BY_VALUE} ("checksum", SHA-1) or
 * {@link InstallerConstants#MAKE_BY_VALUE256} ("checksum256", SHA-256).
 */
public class InstallerUnitVO extends RuleVO {

    private String appName;

    private String version;

    /**
     * SHA-1 or SHA-256 depending on makeBy; it is also the rule's key (see getKey).
     */
    private String checksum;

    /**
     * The rule type; read and written both as makeBy and as ruleType. Only the no-argument
     * constructor keeps the default "checksum".
     */
    private String makeBy = InstallerConstants.MAKE_BY_VALUE;

    private String vendor;

    private String tag = InstallerConstants.DEFAULT_TAG;

    /** Binary name of the installer; not part of the policy rule. */
    private String binaryName = InstallerConstants.DEFAULT_BINARY_PATH;

    public InstallerUnitVO() {
    }

    /**
     * The arguments replace the field defaults as given, so a null makeBy or tag here stays null
     * rather than falling back to "checksum" or DEFAULT_TAG. binaryName keeps its default.
     */
    public InstallerUnitVO(String appName, String version, String checksum, String makeBy, String vendor, String tag) {
        this.appName = appName;
        this.version = version;
        this.checksum = checksum;
        this.makeBy = makeBy;
        this.vendor = vendor;
        this.tag = tag;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getChecksum() {
        return checksum;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public String getMakeBy() {
        return makeBy;
    }

    public void setMakeBy(String makeBy) {
        this.makeBy = makeBy;
    }

    /**
     * Same value as {@link #getMakeBy()}, under the name of the policy setting "ruletype".
     */
    public String getRuleType() {
        return makeBy;
    }

    /**
     * Same value as {@link #setMakeBy(String)}, under the name of the policy setting "ruletype".
     */
    public void setRuleType(String ruleType) {
        this.makeBy = ruleType;
    }

    public String getVendor() {
        return vendor;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getBinaryName() {
        return binaryName;
    }

    public void setBinaryName(String binaryName) {
        this.binaryName = binaryName;
    }

    /**
     * An installer rule is identified by its checksum. A missing checksum gives
     * {@link InstallerConstants#NULL_VALUE_FOR_KEY}, so the key is never null.
     */
    @Override
    public String getKey() {
        return (checksum == null) ? InstallerConstants.NULL_VALUE_FOR_KEY : checksum;
    }

    /**
     * Uses the fields that the policy rule holds, the same as equals. The rule id (where the rule
     * is stored) and the binary name (not stored in the rule) are left out.
     */
    @Override
    public int hashCode() {
        // Keep the field list the same as in equals. A field added to only one of them breaks
        // lookups in HashMap and HashSet.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((appName == null) ? 0 : appName.hashCode());
        result = prime * result + ((checksum == null) ? 0 : checksum.hashCode());
        result = prime * result + ((makeBy == null) ? 0 : makeBy.hashCode());
        result = prime * result + ((tag == null) ? 0 : tag.hashCode());
        result = prime * result + ((vendor == null) ? 0 : vendor.hashCode());
        result = prime * result + ((version == null) ? 0 : version.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // getClass, not instanceof: an instance of a subclass never equals an InstallerUnitVO,
        // even with the same fields.
        if (getClass() != obj.getClass())
            return false;
        InstallerUnitVO other = (InstallerUnitVO) obj;
        return equalsOrBothNull(appName, other.appName) && equalsOrBothNull(checksum, other.checksum)
                && equalsOrBothNull(makeBy, other.makeBy) && equalsOrBothNull(tag, other.tag)
                && equalsOrBothNull(vendor, other.vendor) && equalsOrBothNull(version, other.version);
    }

    /**
     * Two nulls are equal; a null and a value are not.
     */
    private static boolean equalsOrBothNull(String left, String right) {
        return (left == null) ? (right == null) : left.equals(right);
    }

    @Override
    public String toString() {
        // Includes binaryName, which equals and hashCode ignore, so two equal rules can print
        // differently.
        return "InstallerUnitVO [appName=" + appName + ", version=" + version + ", vendor=" + vendor + ", checksum="
                + checksum + ", makeBy=" + makeBy + ", tag=" + tag + ", binaryName=" + binaryName + "]";
    }
}

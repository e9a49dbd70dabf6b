/*
 * Represents one inventory binary: file identity (base name, hashes, size, type), embedded
 * application metadata, normalized application fields, system counts and reputation data, plus an
 * optional application parsed from XML. Most text setters pass input through InventoryUtil length
 * helpers, the Boolean setters for isInstaller, gtiIsInstaller and gtiIsSystemFile turn null into
 * FALSE, and getPrevalence fills a missing prevalence from the system counts. toInventoryApp turns
 * the normalized fields into an InventoryApplication. Equality and hashing use only base name and
 * SHA-1.
 */
package com.zenrivio.scor.inventory.db.model;

import com.zenrivio.scor.inventory.InventoryUtil;
import com.zenrivio.scor.reputation.ReputationConstants;

import java.sql.Timestamp;

public class InventoryBinary {
    private Integer id;
    private Long binarySize;
    private Boolean isInstaller;
    /**
     * Primitive, so it is false until set; unlike isInstaller it needs no null handling.
     */
    private boolean hasCerts;
    private Integer appId;
    private String embedName;
    private String embedVersion;
    private String embedAppName;
    private String embedAppVersion;
    private String embedAppVendor;
    private String binaryBaseName;
    private String binarySHA1;
    private String binarySHA256;
    private String binaryMD5;
    private String binaryType;
    /**
     * allowedSystemCount and bannedSystemCount may be null; getPrevalence treats null as 0 when
     * summing them.
     */
    private Integer allowedSystemCount;
    private Integer bannedSystemCount;
    /**
     * Zero and null both count as unset for getPrevalence, which replaces either with the count
     * sum.
     */
    private Integer prevalence;
    private Timestamp firstSeenTime;
    private String firstSeenHost;
    private boolean hidden;
    /**
     * binaryReputationId, gtiScoreMapped, macEtl, certId and certReputation are plain nullable
     * holders with no defaults or checks.
     */
    private Integer binaryReputationId;
    private Integer gtiScoreMapped;
    private Integer macEtl;
    // Default trust levels
    private Integer gtiTrustLevel = ReputationConstants.REPUTATION.NOT_AVAILABLE
            .getCode();
    private Integer effectiveLevel = ReputationConstants.REPUTATION.UNKNOWN
            .getCode();
    /**
     * effectiveLevelReason starts at the NOT_SYNCHRONIZED reason value; these three defaults hold
     * only until their setters overwrite them, and those setters accept null.
     */
    private Integer effectiveLevelReason = ReputationConstants.EFFECTIVE_TRUST_LEVEL_REASON.NOT_SYNCHRONIZED
            .getReasonValue();
    private String gtiClassification;
    private Boolean gtiIsInstaller;
    private Boolean gtiIsSystemFile;
    private Timestamp gtiTtlExpiryUtc;
    private Integer certId;
    private String certSubject;
    private Integer certReputation;
    private String normalizedAppName;
    private String normalizedAppVersion;
    private String versionCPE;
    private String normalizedAppVendor;

    /**
     * Held only for callers; toInventoryApp builds its result from the normalized fields, not from
     * this object.
     */
    private InventoryApplication applicationFromXml;

    public boolean getHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    /**
     * Returns false exactly when REPUTATION.valueOf(gtiTrustLevel) equals NOT_AVAILABLE and true
     * for any other result, including null, because equals is called on the constant rather than
     * on the lookup result.
     */
    public boolean isTrustScoreAvailable() {

        return !(ReputationConstants.REPUTATION.NOT_AVAILABLE
                .equals(ReputationConstants.REPUTATION
                        .valueOf(gtiTrustLevel)));
    }

    /**
     * May return null if neither installer setter has run, since the field starts null.
     */
    public Boolean getIsInstaller() {
        return isInstaller;
    }

    /**
     * Stores FALSE for null so getIsInstaller returns non-null once this setter has run.
     */
    public void setIsInstaller(Boolean isInstaller) {
        if (isInstaller == null) {
            this.isInstaller = Boolean.FALSE;
        } else {
            this.isInstaller = isInstaller;
        }
    }

    public boolean getHasCerts() {
        return hasCerts;
    }

    public void setHasCerts(boolean hasCerts) {
        this.hasCerts = hasCerts;
    }

    public Integer getAppId() {
        return appId;
    }

    public void setAppId(Integer appId) {
        this.appId = appId;
    }

    public String getEmbedName() {
        return embedName;
    }

    /**
     * Name and vendor strings go through retain256Chars and version strings through retain64Chars
     * before storing; the same split applies to the other embed fields, binaryBaseName (256) and
     * binaryType (64).
     */
    public void setEmbedName(String embedName) {
        this.embedName = InventoryUtil.retain256Chars(embedName);
    }

    public String getEmbedVersion() {
        return embedVersion;
    }

    public void setEmbedVersion(String embedVersion) {
        this.embedVersion = InventoryUtil.retain64Chars(embedVersion);
    }

    public String getEmbedAppName() {
        return embedAppName;
    }

    public void setEmbedAppName(String embedAppName) {
        this.embedAppName = InventoryUtil.retain256Chars(embedAppName);
    }

    public String getEmbedAppVersion() {
        return embedAppVersion;
    }

    public void setEmbedAppVersion(String embedAppVersion) {
        this.embedAppVersion = InventoryUtil.retain64Chars(embedAppVersion);
    }

    public String getEmbedAppVendor() {
        return embedAppVendor;
    }

    public void setEmbedAppVendor(String embedAppVendor) {
        this.embedAppVendor = InventoryUtil.retain256Chars(embedAppVendor);
    }

    public String getBinaryBaseName() {
        return binaryBaseName;
    }

    public void setBinaryBaseName(String binaryBaseName) {
        this.binaryBaseName = InventoryUtil.retain256Chars(binaryBaseName);
    }

    public String getBinarySHA1() {
        return binarySHA1;
    }

    /**
     * Hash strings are stored as given, with no length helper; SHA-1 also takes part in equals and
     * hashCode.
     */
    public void setBinarySHA1(String binarySHA1) {
        this.binarySHA1 = binarySHA1;
    }

    public String getBinarySHA256() {
        return binarySHA256;
    }

    public void setBinarySHA256(String binarySHA256) {
        this.binarySHA256 = binarySHA256;
    }

    public String getBinaryType() {
        return binaryType;
    }

    public void setBinaryType(String binaryType) {
        this.binaryType = InventoryUtil.retain64Chars(binaryType);
    }

    public InventoryApplication getApplicationFromXml() {
        return applicationFromXml;
    }

    public void setApplicationFromXml(InventoryApplication applicationFromXml) {
        this.applicationFromXml = applicationFromXml;
    }

    /**
     * Combines binaryBaseName then binarySHA1 with multiplier 31, null counting as 0; both null
     * gives 31*31 = 961.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result
                + ((binaryBaseName == null) ? 0 : binaryBaseName.hashCode());
        result = prime * result
                + ((binarySHA1 == null) ? 0 : binarySHA1.hashCode());
        return result;
    }

    /**
     * Matches on base name and SHA-1 only, so records with different id, SHA-256, MD5 or size are
     * still equal; this agrees with hashCode.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        InventoryBinary other = (InventoryBinary) obj;
        if (binaryBaseName == null) {
            if (other.binaryBaseName != null) {
                return false;
            }
        } else if (!binaryBaseName.equals(other.binaryBaseName)) {
            return false;
        }
        if (binarySHA1 == null) {
            if (other.binarySHA1 != null) {
                return false;
            }
        } else if (!binarySHA1.equals(other.binarySHA1)) {
            return false;
        }
        return true;
    }

    /**
     * Builds the application from the normalized name, vendor and version through the
     * InventoryApplication setters, so their length helpers apply; versionCPE and id are copied
     * directly, and display fields, counts and trust level keep the InventoryApplication defaults
     * (trust level 1).
     */
    public InventoryApplication toInventoryApp() {
        InventoryApplication app = new InventoryApplication();

        app.setName(normalizedAppName);
        app.setVendor(normalizedAppVendor);
        app.setVersion(normalizedAppVersion);
        app.setVersionCPE(versionCPE);
        app.setId(this.getAppId());

        return app;
    }

    /**
     * Side-effecting getter: the derived sum is stored, so later changes to the counts are not
     * reflected until prevalence is reset to null or 0. Example: allowed 3 and banned null gives
     * and stores 3; both null stores 0, which is then recomputed on every call.
     */
    public Integer getPrevalence() {
        // Derive prevalence from the allowed and banned system counts when unset
        if (prevalence == null || prevalence == 0) {
            // Sums unboxed ints, so totals past Integer.MAX_VALUE wrap to negative values.
            this.setPrevalence((this.getAllowedSystemCount() == null ? 0 : this
                    .getAllowedSystemCount())
                    + (this.getBannedSystemCount() == null ? 0 : this
                            .getBannedSystemCount()));
        }

        return prevalence;
    }

    public void setPrevalence(Integer prevalence) {
        this.prevalence = prevalence;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Long getBinarySize() {
        return binarySize;
    }

    public void setBinarySize(Long binarySize) {
        this.binarySize = binarySize;
    }

    public Integer getAllowedSystemCount() {
        return allowedSystemCount;
    }

    public void setAllowedSystemCount(Integer allowedSystemCount) {
        this.allowedSystemCount = allowedSystemCount;
    }

    public Integer getBannedSystemCount() {
        return bannedSystemCount;
    }

    public void setBannedSystemCount(Integer bannedSystemCount) {
        this.bannedSystemCount = bannedSystemCount;
    }

    /**
     * Primitive alternative to setIsInstaller that writes the same field; it cannot receive null.
     */
    public void setInstaller(boolean isInstaller) {
        this.isInstaller = isInstaller;
    }

    /**
     * Normalized fields are stored as given, without length helpers; toInventoryApp applies them
     * when it copies these into an application.
     */
    public void setNormalizedAppName(String normalizedAppName) {
        this.normalizedAppName = normalizedAppName;
    }

    public String getNormalizedAppName() {
        return normalizedAppName;
    }

    public void setNormalizedAppVersion(String normalizedAppVersion) {
        this.normalizedAppVersion = normalizedAppVersion;
    }

    public String getNormalizedAppVersion() {
        return normalizedAppVersion;
    }

    public void setNormalizedAppVendor(String normalizedAppVendor) {
        this.normalizedAppVendor = normalizedAppVendor;
    }

    public String getNormalizedAppVendor() {
        return normalizedAppVendor;
    }

    public String getBinaryMD5() {
        return binaryMD5;
    }

    public void setBinaryMD5(String binaryMD5) {
        this.binaryMD5 = binaryMD5;
    }

    /**
     * Prints id, appId, the three embedded application fields, base name, SHA-1 and MD5; SHA-256,
     * counts and reputation fields are left out.
     */
    @Override
    public String toString() {
        return "InventoryBinary [id=" + id + ", appId=" + appId
                + ", embedAppName=" + embedAppName + ", embedAppVersion="
                + embedAppVersion + ", embedAppVendor=" + embedAppVendor
                + ", binaryBaseName=" + binaryBaseName + ", binarySHA1="
                + binarySHA1 + ", binaryMD5=" + binaryMD5 + "]";
    }

    /**
     * @return the firstSeenTime
     */
    public Timestamp getFirstSeenTime() {
        return firstSeenTime;
    }

    /**
     * @param firstSeenTime
     *            the firstSeenTime to set
     */
    public void setFirstSeenTime(Timestamp firstSeenTime) {
        this.firstSeenTime = firstSeenTime;
    }

    /**
     * @return the firstSeenHost
     */
    public String getFirstSeenHost() {
        return firstSeenHost;
    }

    /**
     * @param firstSeenHost
     *            the firstSeenHost to set
     */
    public void setFirstSeenHost(String firstSeenHost) {
        this.firstSeenHost = firstSeenHost;
    }

    public Integer getBinaryReputationId() {
        return binaryReputationId;
    }

    public void setBinaryReputationId(Integer binaryReputationId) {
        this.binaryReputationId = binaryReputationId;
    }

    public Integer getGtiScoreMapped() {
        return gtiScoreMapped;
    }

    public void setGtiScoreMapped(Integer gtiScoreMapped) {
        this.gtiScoreMapped = gtiScoreMapped;
    }

    /**
     * This is the value isTrustScoreAvailable inspects; setting null here passes null to
     * REPUTATION.valueOf in that check.
     */
    public Integer getGtiTrustLevel() {
        return gtiTrustLevel;
    }

    public void setGtiTrustLevel(Integer gtiTrustLevel) {
        this.gtiTrustLevel = gtiTrustLevel;
    }

    public Integer getEffectiveLevel() {
        return effectiveLevel;
    }

    public void setEffectiveLevel(Integer effectiveLevel) {
        this.effectiveLevel = effectiveLevel;
    }

    public Integer getEffectiveLevelReason() {
        return effectiveLevelReason;
    }

    public void setEffectiveLevelReason(Integer effectiveLevelReason) {
        this.effectiveLevelReason = effectiveLevelReason;
    }

    /** @return the gtiClassification */
    public String getGtiClassification() {
        return gtiClassification;
    }

    /** @param gtiClassification
     *            the gtiClassification to set */
    public void setGtiClassification(String gtiClassification) {
        this.gtiClassification = gtiClassification;
    }

    /** @return the gtiIsInstaller */
    public Boolean getGtiIsInstaller() {
        return gtiIsInstaller;
    }

    /** @param gtiIsInstaller
     *            the gtiIsInstaller to set */
    public void setGtiIsInstaller(Boolean gtiIsInstaller) {
        // Null becomes FALSE, as in setIsInstaller; setGtiIsSystemFile follows the same rule.
        if (gtiIsInstaller == null) {
            this.gtiIsInstaller = Boolean.FALSE;
        } else {
            this.gtiIsInstaller = gtiIsInstaller;
        }
    }

    /** @return the gtiIsSystemFile */
    public Boolean getGtiIsSystemFile() {
        return gtiIsSystemFile;
    }

    /** @param gtiIsSystemFile
     *            the gtiIsSystemFile to set */
    public void setGtiIsSystemFile(Boolean gtiIsSystemFile) {
        if (gtiIsSystemFile == null) {
            this.gtiIsSystemFile = Boolean.FALSE;
        } else {
            this.gtiIsSystemFile = gtiIsSystemFile;
        }
    }

    /** @return the gtiTtlExpiryUtc */
    public Timestamp getGtiTtlExpiryUtc() {
        return gtiTtlExpiryUtc;
    }

    /** @param gtiTtlExpiryUtc
     *            the gtiTtlExpiryUtc to set */
    public void setGtiTtlExpiryUtc(Timestamp gtiTtlExpiryUtc) {
        this.gtiTtlExpiryUtc = gtiTtlExpiryUtc;
    }

    public Integer getCertId() {
        return certId;
    }

    public void setCertId(Integer certId) {
        this.certId = certId;
    }

    public String getCertSubject() {
        return certSubject;
    }

    public void setCertSubject(String certSubject) {
        this.certSubject = certSubject;
    }

    public Integer getMacEtl() {
        return this.macEtl;
    }

    public void setMacEtl(Integer macEtl) {
        this.macEtl = macEtl;
    }

    /** @return the certReputation */
    public Integer getCertReputation() {
        return certReputation;
    }

    /** @param certReputation
     *            the certReputation to set */
    public void setCertReputation(Integer certReputation) {
        this.certReputation = certReputation;
    }
    
    public String getVersionCPE() {
        return versionCPE;
    }
    
    /**
     * Copied unchanged into the application built by toInventoryApp.
     */
    public void setVersionCPE(String versionCPE) {
        this.versionCPE = versionCPE;
    }
}

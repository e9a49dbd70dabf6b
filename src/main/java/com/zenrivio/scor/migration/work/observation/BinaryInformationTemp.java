/*
 * Holds one binary file's inventory record: application name, vendor and version, size, SHA-1 and
 * MD5 digests, type, version, path, base name, certificate text, three Boolean flags, a trust
 * level and a publisher id. Equality and hashing look only at the SHA-1 digest, so two instances
 * with the same digest, or with none, are equal and collapse to one entry in a hash set whatever
 * their paths or names. The flag setters turn null into FALSE. The trust level is kept as an enum
 * and is also read and written as its integer code. Setting the certificate model copies that
 * model's id into the publisher id.
 */
package com.zenrivio.scor.migration.work.observation;

import com.zenrivio.scor.cert.db.model.Certificate;
import com.zenrivio.scor.inventory.InventoryConstants;

/**
 * Model class for BINARY_INFORMATION, maps binary/files stored in orion In case
 * of installed software, this may include files like /etc/redhat-release, link
 * files etc. that are installed relative to a specific application
 */
//-------------------------------------------------------------------------------------------------
public class BinaryInformationTemp {

    private Integer                         id;
    
    private String                          binaryAppName;
    
    private String                          binaryAppVendor;
    
    private String                          binaryAppVersion;
    
    private Long                            binarySize;
    
    private String                          binarySHA1;
    
    private String                          binaryMD5;
    
    private String                          binaryType;

    private String                          binaryVersion;
    
    private String                          certificate;
    
    /**
     * The three flag fields are null until their setters run; after any set they hold TRUE or
     * FALSE, never null.
     */
    private Boolean                         isSystemFile;
    
    private Boolean                         isInstaller;
    
    private Boolean                         isNetworkPath;
    
    /**
     * Starts as UNKNOWN so getCustomTrustLevelInt has a value before any setter runs;
     * setCustomTrustLevel stores whatever it is given, including null, and getCode is then called
     * on that value.
     */
    private InventoryConstants.TRUST_LEVEL customTrustLevel = InventoryConstants.TRUST_LEVEL.UNKNOWN;
    
    private Integer                         publisherId;
    
    /*
     * Associated certificate model; setting it also sets the publisher id
     */
    private Certificate                     certificateModel;
    
    private String                          binaryBaseName;
    
    private String                          binaryPath;
    
    public Integer getId() {
    
        return id;
    }
    
    public void setId(Integer id) {
    
        this.id = id;
    }
    
    public String getBinaryAppName() {
    
        return binaryAppName;
    }
    
    public void setBinaryAppName(String binaryAppName) {
    
        this.binaryAppName = binaryAppName;
    }
    
    public String getBinaryAppVendor() {
    
        return binaryAppVendor;
    }
    
    public void setBinaryAppVendor(String binaryAppVendor) {
    
        this.binaryAppVendor = binaryAppVendor;
    }
    
    public String getBinaryAppVersion() {
    
        return binaryAppVersion;
    }
    
    public void setBinaryAppVersion(String binaryAppVersion) {
    
        this.binaryAppVersion = binaryAppVersion;
    }
    
    public Long getBinarySize() {
    
        return binarySize;
    }
    
    public void setBinarySize(Long binarySize) {
    
        this.binarySize = binarySize;
    }
    
    public String getBinarySHA1() {
    
        return binarySHA1;
    }
    
    /**
     * The value is stored as the SHA-1 digest, which is the only key used by equals and hashCode;
     * changing it while the object is in a hash set leaves the object under its old hash.
     */
    public void setBinarySHA1(String binaryCksum) {
    
        this.binarySHA1 = binaryCksum;
    }
    
    public String getBinaryType() {
    
        return binaryType;
    }
    
    public void setBinaryType(String binaryType) {
    
        this.binaryType = binaryType;
    }
    
    public String getBinaryVersion() {
    
        return binaryVersion;
    }
    
    public void setBinaryVersion(String binaryVersion) {
    
        this.binaryVersion = binaryVersion;
    }
    
    public String getCertificate() {
    
        return certificate;
    }
    
    public void setCertificate(String certificate) {
    
        this.certificate = certificate;
    } 
    
    public Boolean getIsSystemFile() {
    
        return isSystemFile;
    }
    
    public void setIsSystemFile(Boolean isSystemFile) {
    
        // A null argument becomes FALSE, so callers that read the flag after any set can unbox it
        // without a null check; the same rule holds in the other two flag setters.
        if (isSystemFile == null) {
            this.isSystemFile = Boolean.FALSE;
        } else {
            this.isSystemFile = isSystemFile;
        }
    }

    public Boolean getIsInstaller() {
    
        return isInstaller;
    }
    
    public void setIsInstaller(Boolean isInstaller) {
    
        if (isInstaller == null) {
            this.isInstaller = Boolean.FALSE;
        } else {
            this.isInstaller = isInstaller;
        }
    }
    
    public Boolean getIsNetworkPath() {
    
        return isNetworkPath;
    }
    
    public void setIsNetworkPath(Boolean isNetworkPath) {
    
        if (isNetworkPath == null) {
            this.isNetworkPath = Boolean.FALSE;
        } else {
            this.isNetworkPath = isNetworkPath;
        }
    }
    
    public void setBinaryMD5(String binaryMD5) {
    
        this.binaryMD5 = binaryMD5;
    }
    
    public String getBinaryMD5() {
    
        return binaryMD5;
    }
    
    public int getCustomTrustLevelInt() {
    
        return this.customTrustLevel.getCode();
    }
    
    public void setCustomTrustLevelInt(int customTrustLevelInt) {
    
        // The integer is turned back into an enum through TRUST_LEVEL.valueOf(int); what an
        // unmatched code yields is decided by that lookup.
        this.setCustomTrustLevel(InventoryConstants.TRUST_LEVEL.valueOf(customTrustLevelInt));
    }
    
    public InventoryConstants.TRUST_LEVEL getCustomTrustLevel() {
    
        return this.customTrustLevel;
    }
    
    public void setCustomTrustLevel(InventoryConstants.TRUST_LEVEL customTrustLevel) {
    
        this.customTrustLevel = customTrustLevel;
    }
    
    public Integer getPublisherId() {
    
        return publisherId;
    }
    
    public void setPublisherId(Integer publisherId) {
    
        this.publisherId = publisherId;
    }
    
    @Override
    public int hashCode() {
    
        final int prime = 31;
        int result = 1;
        // Only the SHA-1 digest feeds the hash, to match equals: a null digest gives 31 * 1 + 0 =
        // 31, and any other digest gives 31 + its String hashCode.
        result = prime * result + ((this.binarySHA1 == null) ? 0 : this.binarySHA1.hashCode());
        return result;
    }
    
    @Override
    public boolean equals(Object obj) {
    
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Exact class comparison rather than instanceof, so an instance of a subclass never equals
        // a BinaryInformationTemp, even with the same digest.
        if (getClass() != obj.getClass()) {
            return false;
        }
        BinaryInformationTemp other = (BinaryInformationTemp) obj;
        // Two null digests count as equal, so all records without a SHA-1 compare equal to one
        // another.
        if (this.binarySHA1 == null) {
            if (other.getBinarySHA1() != null) {
                return false;
            }
        } else if (!this.binarySHA1.equals(other.getBinarySHA1())) {
            return false;
        }
        return true;
    }
    
    public String getBinaryBaseName() {
    
        return binaryBaseName;
    }
    
    public void setBinaryBaseName(String binaryBaseName) {
    
        this.binaryBaseName = binaryBaseName;
    }
    
    public String getBinaryPath() {
    
        return binaryPath;
    }
    
    public void setBinaryPath(String binaryPath) {
    
        this.binaryPath = binaryPath;
    }
    
    public Certificate getCertificateModel() {
    
        return certificateModel;
    }
    
    public void setCertificateModel(Certificate certificateModel) {
    
        this.certificateModel = certificateModel;
        // A null model leaves the earlier publisherId as it was rather than clearing it.
        if (null != certificateModel) {
            this.setPublisherId(certificateModel.getId());
        }
    }
    
}

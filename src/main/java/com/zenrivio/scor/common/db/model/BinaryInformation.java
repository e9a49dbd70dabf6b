package com.zenrivio.scor.common.db.model;

import com.zenrivio.scor.cert.CertificateConstants;
import com.zenrivio.scor.cert.db.model.Certificate;
import com.zenrivio.scor.cert.db.model.CertificateDetailed;

import java.util.Map;

/**
 * This is the model class to represent the information about a binary.
 */
public class BinaryInformation
{
    /**
     * Database identity of the row; not part of equals or hashCode, so two instances with
     * different ids but the same SHA-1 compare equal.
     */
    private Integer id;

    // Name of the application, if available.
    private String binaryAppName;

    // Vendor of the application, if available.
    private String binaryAppVendor;

    // Version of the application, if available.
    private String binaryAppVersion;

    /**
     * Boxed so that an unknown size stays null rather than reading as zero.
     */
    private Long binarySize;

    // SHA-1 checksum; used for equality and hashing.
    private String binarySHA1;

    private String binarySHA256;

    private String binaryMD5;

    // Type of the binary.
    private String binaryType;

    // Version of the binary.
    private String binaryVersion;

    private String certificate;

    private Boolean isSystemFile;

    private Boolean isInstaller;

    /**
     * Primitive, so it defaults to false and can never be null, unlike the two boxed flags above.
     */
    private boolean isNetworkPath;

    /**
     * Overwritten with the certificate's id whenever a non-null certificate model is set.
     */
    private Integer publisherId;

    private Certificate certificateModel;

    private Integer binaryReputationId;

    private Integer certificateStatus;

    // Parsed certificate data
    private Map <String, CertificateDetailed> certHashToCertificate;

    // Parsed signing type for certificate
    private Map <String, CertificateConstants.CERT_SIGNING_TYPE> fileCertHashToSigningType;


    /**
     * @return the binarySHA256
     */
    public String getBinarySHA256() {
        return binarySHA256;
    }

    /**
     * @param binarySHA256 the binarySHA256 to set
     */
    public void setBinarySHA256(String binarySHA256) {
        this.binarySHA256 = binarySHA256;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * @return the binaryAppName
     */
    public String getBinaryAppName() {
        return binaryAppName;
    }

    /**
     * @param binaryAppName the binaryAppName to set
     */
    public void setBinaryAppName(String binaryAppName) {
        this.binaryAppName = binaryAppName;
    }

    /**
     * @return the binaryAppVendor
     */
    public String getBinaryAppVendor() {
        return binaryAppVendor;
    }

    /**
     * @param binaryAppVendor the binaryAppVendor to set
     */
    public void setBinaryAppVendor(String binaryAppVendor) {
        this.binaryAppVendor = binaryAppVendor;
    }

    /**
     * @return the binaryAppVersion
     */
    public String getBinaryAppVersion() {
        return binaryAppVersion;
    }

    /**
     * @param binaryAppVersion the binaryAppVersion to set
     */
    public void setBinaryAppVersion(String binaryAppVersion) {
        this.binaryAppVersion = binaryAppVersion;
    }

   /**
     * @return the binarySize
     */
    public Long getBinarySize() {
        return binarySize;
    }

    /**
     * @param binarySize the binarySize to set
     */
    public void setBinarySize(Long binarySize) {
        this.binarySize = binarySize;
    }

    /**
     * @return the binaryCksum
     */
    public String getBinarySHA1() {
        return binarySHA1;
    }

    /**
     * @param binaryCksum the binaryCksum to set
     */
    public void setBinarySHA1(String binaryCksum) {
        this.binarySHA1 = binaryCksum;
    }
    /**
     * @return the binaryType
     */
    public String getBinaryType() {
        return binaryType;
    }

    /**
     * @param binaryType the binaryType to set
     */
    public void setBinaryType(String binaryType) {
        this.binaryType = binaryType;
    }

    /**
     * @return the binaryVersion
     */
    public String getBinaryVersion() {
        return binaryVersion;
    }

    /**
     * @param binaryVersion the binaryVersion to set
     */
    public void setBinaryVersion(String binaryVersion) {
        this.binaryVersion = binaryVersion;
    }

    /**
     * @return the certificate
     */
    public String getCertificate() {
        return certificate;
    }

    /**
     * @param certificate the certificate to set
     */
    public void setCertificate(String certificate) {
        this.certificate = certificate;
    }

    public Boolean getIsSystemFile() {
        return isSystemFile;
    }

    /**
     * A null argument is stored as false, so after this setter runs the getter never returns null;
     * before any call it still returns null.
     */
    public void setIsSystemFile(Boolean isSystemFile) {
        if (isSystemFile == null) {
            this.isSystemFile = false;
        }
        else {
            this.isSystemFile = isSystemFile;
        }
    }

    public Boolean getIsInstaller() {
        return isInstaller;
    }

    /**
     * A null argument is stored as false, so after this setter runs the getter never returns null;
     * before any call it still returns null.
     */
    public void setIsInstaller(Boolean isInstaller) {
        if (isInstaller == null) {
            this.isInstaller = false;
        }
        else {
            this.isInstaller = isInstaller;
        }
    }

    public boolean getIsNetworkPath() {
        return isNetworkPath;
    }

    public void setIsNetworkPath(boolean isNetworkPath) {
        this.isNetworkPath = isNetworkPath;
    }

    public void setBinaryMD5(String binaryMD5)
    {
        this.binaryMD5 = binaryMD5;
    }
    public String getBinaryMD5()
    {
            return this.binaryMD5;
    }

    /**
     * @return the publisherId
     */
    public Integer getPublisherId() {
        return publisherId;
    }

    /**
     * @param publisherId the publisherId to set
     */
    public void setPublisherId(Integer publisherId) {
        this.publisherId = publisherId;
    }

    /**
     * @return the binaryReputationId
     */
    public Integer getBinaryReputationId() {
        return binaryReputationId;
    }

    /**
     * @param binaryReputationId the binaryReputationId to set
     */
    public void setBinaryReputationId(Integer binaryReputationId) {
        this.binaryReputationId = binaryReputationId;
    }

    /**
     * Hashes only binarySHA1, matching equals; changing the SHA-1 of an instance held in a HashSet
     * or used as a HashMap key leaves it under the old bucket.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result
                + ((binarySHA1 == null) ? 0 : binarySHA1.hashCode());
        return result;
    }

    /**
     * Two instances are equal exactly when their SHA-1 strings are equal or both null; every other
     * field is ignored, so a set keeps at most one entry per SHA-1.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Exact class comparison rather than instanceof, so a subclass instance is never equal to
        // a plain BinaryInformation with the same SHA-1.
        if (getClass() != obj.getClass()) {
            return false;
        }
        BinaryInformation other = (BinaryInformation) obj;
        // Two objects whose SHA-1 is still null compare equal to each other.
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
     * @return the certHashToCertificate
     */
    public Map<String, CertificateDetailed> getCertHashToCertificate() {
        return certHashToCertificate;
    }

    /**
     * @param certHashToCertificate the certHashToCertificate to set
     */
    public void setCertHashToCertificate(Map<String, CertificateDetailed> certHashToCertificate) {
        this.certHashToCertificate = certHashToCertificate;
    }

    /**
     * @return the certificateModel
     */
    public Certificate getCertificateModel() {
        return certificateModel;
    }

    /**
     * @param certificateModel the certificateModel to set
     */
    public void setCertificateModel(Certificate certificateModel) {
        // Setting the model also copies its id into publisherId, so call this after any explicit
        // setPublisherId or the value passed there is replaced; a null model clears the model but
        // leaves publisherId unchanged.
        this.certificateModel = certificateModel;
        if (certificateModel != null) {
        	setPublisherId(certificateModel.getId());
        }
    }

    /**
     * @return the fileCertHashToSigningType
     */
    public Map<String, CertificateConstants.CERT_SIGNING_TYPE> getFileCertHashToSigningType() {
        return fileCertHashToSigningType;
    }

    /**
     * @param fileCertHashToSigningType the fileCertHashToSigningType to set
     */
    public void setFileCertHashToSigningType(
            Map<String, CertificateConstants.CERT_SIGNING_TYPE> fileCertHashToSigningType) {
        this.fileCertHashToSigningType = fileCertHashToSigningType;
    }

    /**
     * @return the certificateStatus
     */
    public Integer getCertificateStatus() {
        return certificateStatus;
    }

    /**
     * @param certificateStatus the certificateStatus to set
     */
    public void setCertificateStatus(Integer certificateStatus) {
        this.certificateStatus = certificateStatus;
    }
}

package com.zenrivio.scor.cloud.feedback;

/**
 * The Class SigningCertVO.
 */

public class SigningCertVO {


    /**
     * Only issuerKey takes part in equals and hashCode; the other fields are ignored there.
     */
    private String issuedTo;
    private String issuedBy;
    /**
     * A primitive long, so an unset expiry reads as zero.
     */
    private long expiryTimestamp;
    private String base64EncodedCert;
    private String issuerKey;
    
	/**
	 * @return the issuedTo
	 */
	public String getIssuedTo() {
		return issuedTo;
	}
	/**
	 * @param issuedTo the issuedTo to set
	 */
	public void setIssuedTo(String issuedTo) {
		this.issuedTo = issuedTo;
	}
	/**
	 * @return the expiryTimestamp
	 */
	public long getExpiryTimestamp() {
		return expiryTimestamp;
	}
	/**
	 * @param expiryTimestamp the expiryTimestamp to set
	 */
	public void setExpiryTimestamp(long expiryTimestamp) {
		this.expiryTimestamp = expiryTimestamp;
	}
	/**
	 * @return the base64EncodedCert
	 */
	public String getBase64EncodedCert() {
		return base64EncodedCert;
	}
	/**
	 * @param base64EncodedCert the base64EncodedCert to set
	 */
	public void setBase64EncodedCert(String base64EncodedCert) {
		this.base64EncodedCert = base64EncodedCert;
	}
	/**
	 * @return the issuedBy
	 */
	public String getIssuedBy() {
		return issuedBy;
	}
	/**
	 * @param issuedBy the issuedBy to set
	 */
	public void setIssuedBy(String issuedBy) {
		this.issuedBy = issuedBy;
	}
	/**
	 * @return the issuerKey
	 */
	public String getIssuerKey() {
		return issuerKey;
	}
	/**
	 * @param issuerKey the issuerKey to set
	 */
	public void setIssuerKey(String issuerKey) {
		this.issuerKey = issuerKey;
	}
	
	/**
	 * Hashes issuerKey alone, matching equals. Certificates that share a key collapse to one entry
	 * in a HashSet.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Example: a null issuerKey gives 31 * 1 + 0 = 31.
		result = prime * result
				+ ((issuerKey == null) ? 0 : issuerKey.hashCode());
		return result;
	}
	/**
	 * Two certificates with different subjects, issuers or bodies are still equal when their
	 * issuerKey matches, and equal when both keys are null.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		SigningCertVO other = (SigningCertVO) obj;
		if (issuerKey == null) {
			if (other.issuerKey != null)
				return false;
		} else if (!issuerKey.equals(other.issuerKey))
			return false;
		return true;
	}	
	
}

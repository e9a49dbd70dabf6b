/*
 * Holds one link between a binary reputation row and a certificate, together with the signing
 * type. Equality and hashing use the binary reputation id, the certificate id and the signing type
 * but not the link's own id, so a link with no id yet equals one that has an id, as long as the
 * other three values match.
 */
package com.zenrivio.scor.reputation.db.model;

import com.zenrivio.scor.cert.CertificateConstants;

/**
 *  POJO for binary_reputation_cert_assoc table
 *
 */
public class BinaryReputationCertAssoc {
	private Integer id;
	private Integer binaryReputationId;
	private Integer certId;
	/**
	 * The no-arg constructor leaves this at the embedded signing type; the three-argument
	 * constructor replaces it with whatever is passed, including null.
	 */
	private Integer signingType = CertificateConstants.CERT_SIGNING_TYPE.EMBEDDED.getCode();
	
	public BinaryReputationCertAssoc(){

	}
	
	public BinaryReputationCertAssoc(Integer binaryReputationId, Integer certId, Integer signingType){
		this.binaryReputationId = binaryReputationId;
		this.certId = certId;
		this.signingType = signingType;
	}
	
	/**
	 * Combines the same three fields that equals checks, multiplying the running value by 31 and
	 * adding each field's hash, or 0 for null.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime
				* result
				+ ((binaryReputationId == null) ? 0 : binaryReputationId
						.hashCode());
		result = prime * result + ((certId == null) ? 0 : certId.hashCode());
		result = prime * result
				+ ((signingType == null) ? 0 : signingType.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		BinaryReputationCertAssoc other = (BinaryReputationCertAssoc) obj;
		if (binaryReputationId == null) {
			if (other.binaryReputationId != null)
				return false;
		} else if (!binaryReputationId.equals(other.binaryReputationId))
			return false;
		if (certId == null) {
			if (other.certId != null)
				return false;
		} else if (!certId.equals(other.certId))
			return false;
		if (signingType == null) {
			if (other.signingType != null)
				return false;
		} else if (!signingType.equals(other.signingType))
			return false;
		return true;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getBinaryReputationId() {
		return binaryReputationId;
	}

	public void setBinaryReputationId(Integer binaryReputationId) {
		this.binaryReputationId = binaryReputationId;
	}

	public Integer getCertId() {
		return certId;
	}

	public void setCertId(Integer certId) {
		this.certId = certId;
	}

	public Integer getSigningType() {
		return signingType;
	}

	public void setSigningType(Integer signingType) {
		this.signingType = signingType;
	}

	/**
	 * Omits id, matching the fields that define equality.
	 */
	@Override
	public String toString() {
		return "BinaryReputationCertAssoc [binaryReputationId="
				+ binaryReputationId + ", certId=" + certId + ", signingType="
				+ signingType + "]";
	}
	
}

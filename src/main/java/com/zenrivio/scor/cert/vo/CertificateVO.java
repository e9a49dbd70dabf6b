/*
 * Bundles a Certificate, its CertReputation and a signing type into one mutable holder with no
 * behavior beyond accessors and value equality. Two holders are equal and hash alike when all
 * three fields match, and a null field matches only null.
 */
package com.zenrivio.scor.cert.vo;

import com.zenrivio.scor.cert.CertificateConstants;
import com.zenrivio.scor.cert.db.model.CertReputation;
import com.zenrivio.scor.cert.db.model.Certificate;

public class CertificateVO {

	private Certificate cert;

	private CertReputation certReputation;

	private CertificateConstants.CERT_SIGNING_TYPE signingType;

	public Certificate getCert() {
		return cert;
	}

	public void setCert(Certificate cert) {
		this.cert = cert;
	}

	public CertReputation getCertReputation() {
		return certReputation;
	}

	public void setCertReputation(CertReputation certReputation) {
		this.certReputation = certReputation;
	}


	public CertificateConstants.CERT_SIGNING_TYPE getSigningType() {
		return signingType;
	}

	public void setSigningType(CertificateConstants.CERT_SIGNING_TYPE signingType) {
		this.signingType = signingType;
	}

	public CertificateVO(Certificate cert, CertReputation certReputation, CertificateConstants.CERT_SIGNING_TYPE signingType) {
		this.cert = cert;
		this.certReputation = certReputation;
		this.signingType = signingType;
	}

	/**
	 * Leaves all three fields null until the setters or the other constructor fill them.
	 */
	public CertificateVO() {
		super();
	}


	@Override
	public int hashCode() {
		// Each field is folded in as result = 31 * result + fieldHash, with null counting as 0;
		// with all three fields null the result is 31 * 31 * 31 = 29791.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((cert == null) ? 0 : cert.hashCode());
		result = prime * result
				+ ((certReputation == null) ? 0 : certReputation.hashCode());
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
		// Compares exact classes rather than using instanceof, so an instance of a subclass is
		// never equal to a plain CertificateVO.
		if (getClass() != obj.getClass())
			return false;
		CertificateVO other = (CertificateVO) obj;
		if (cert == null) {
			if (other.cert != null)
				return false;
		} else if (!cert.equals(other.cert))
			return false;
		if (certReputation == null) {
			if (other.certReputation != null)
				return false;
		} else if (!certReputation.equals(other.certReputation))
			return false;
		// signingType is an enum constant, so a reference comparison decides equality and also
		// covers null on either side.
		if (signingType != other.signingType)
			return false;
		return true;
	}
	
	
}

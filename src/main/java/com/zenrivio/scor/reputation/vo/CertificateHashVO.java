/*
 * Holds a certificate hash together with a public-key hash. Equality and hash code use both
 * strings, so two instances match only when both values match, with null matching only null.
 */
package com.zenrivio.scor.reputation.vo;

public class CertificateHashVO {
	private String certHash;
	private String publicKeyHash;
	/**
	 * Leaves both hashes null until the setters run.
	 */
	public CertificateHashVO(){
		
	}
	public CertificateHashVO(String certHash,String publicKeyHash){
		this.certHash = certHash;
		this.publicKeyHash = publicKeyHash;
	}

	/**
	 * Combines certHash and then publicKeyHash, with null counting as 0; when both are null, the
	 * result is 961.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((certHash == null) ? 0 : certHash.hashCode());
		result = prime * result
				+ ((publicKeyHash == null) ? 0 : publicKeyHash.hashCode());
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
		CertificateHashVO other = (CertificateHashVO) obj;
		if (certHash == null) {
			if (other.certHash != null)
				return false;
		} else if (!certHash.equals(other.certHash))
			return false;
		if (publicKeyHash == null) {
			if (other.publicKeyHash != null)
				return false;
		} else if (!publicKeyHash.equals(other.publicKeyHash))
			return false;
		return true;
	}

	public String getCertHash() {
		return certHash;
	}

	public void setCertHash(String certHash) {
		this.certHash = certHash;
	}

	public String getPublicKeyHash() {
		return publicKeyHash;
	}

	public void setPublicKeyHash(String publicKeyHash) {
		this.publicKeyHash = publicKeyHash;
	}

}

/*
 * Describes one certificate reputation change event: the public-key SHA-1, the reputations before
 * and after the change, the certificate hashes involved, and an update time. The old and new
 * reputations reuse TIECertificateReputationResponseVO, and the hash list reuses its nested
 * CertificateHash type, so changes to that class reshape this one too.
 */
package com.zenrivio.scor.reputation.tie.vo.cert;

import java.util.List;

public class TIECertificateReputationChangeEventResponseVO {

	private String publicKeySha1;
	private TIECertificateReputationResponseVO oldReputations;
	private TIECertificateReputationResponseVO newReputations;
	private List<TIECertificateReputationResponseVO.CertificateHash> hashes;
	/**
	 * Primitive long, so it reads 0 until set rather than null.
	 */
	private long updateTime;

	public String getPublicKeySha1() {
		return publicKeySha1;
	}

	public void setPublicKeySha1(String publicKeySha1) {
		this.publicKeySha1 = publicKeySha1;
	}

	public TIECertificateReputationResponseVO getOldReputations() {
		return oldReputations;
	}

	public void setOldReputations(TIECertificateReputationResponseVO oldReputations) {
		this.oldReputations = oldReputations;
	}

	public TIECertificateReputationResponseVO getNewReputations() {
		return newReputations;
	}

	public void setNewReputations(
			TIECertificateReputationResponseVO newReputations) {
		this.newReputations = newReputations;
	}

	public List<TIECertificateReputationResponseVO.CertificateHash> getHashes() {
		return hashes;
	}

	public void setHashes(List<TIECertificateReputationResponseVO.CertificateHash> hashes) {
		this.hashes = hashes;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

}

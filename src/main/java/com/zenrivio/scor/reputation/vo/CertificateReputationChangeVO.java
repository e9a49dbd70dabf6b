/*
 * Pairs a CertReputation from before a change with the one from after it. Unlike
 * BinaryReputationChangeVO, it defines no equals or hashCode, so two instances compare by identity
 * in sets and maps even when both sides match.
 */
package com.zenrivio.scor.reputation.vo;

import com.zenrivio.scor.cert.db.model.CertReputation;

public class CertificateReputationChangeVO {
	private CertReputation oldCertificateReputation;
	private CertReputation newCertificateReputation;

	/**
	 * Leaves both sides null until the setters run.
	 */
	public CertificateReputationChangeVO() {

	}

	public CertificateReputationChangeVO(
			CertReputation oldCertificateReputation,
			CertReputation newCertificateReputation) {
		this.oldCertificateReputation = oldCertificateReputation;
		this.newCertificateReputation = newCertificateReputation;
	}

	public CertReputation getOldCertificateReputation() {
		return oldCertificateReputation;
	}

	public void setOldCertificateReputation(
			CertReputation oldCertificateReputation) {
		this.oldCertificateReputation = oldCertificateReputation;
	}

	public CertReputation getNewCertificateReputation() {
		return newCertificateReputation;
	}

	public void setNewCertificateReputation(
			CertReputation newCertificateReputation) {
		this.newCertificateReputation = newCertificateReputation;
	}

	@Override
	public String toString() {
		// Prints each side through CertReputation's toString; a null side prints as "null".
		return "CertificateReputationChangeVO [oldCertificateReputation="
				+ oldCertificateReputation + ", newCertificateReputation="
				+ newCertificateReputation + "]";
	}

}

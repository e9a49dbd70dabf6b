package com.zenrivio.scor.cert.db.model;

/**
 * A certificate together with its PEM text (the PEM column of SCOR_CERTIFICATE); see
 * CertificateMapper.DETAILED_MAPPER.
 */
public class CertificateDetailed extends Certificate {

	private String pem;

	/**
	 * Every property, the PEM included, starts null.
	 */
	public CertificateDetailed() {
	}

	/**
	 * Copies the certificate's properties; the PEM stays null.
	 */
	public CertificateDetailed(Certificate certificate) {
		super(certificate);
	}

	/**
	 * Copies the certificate's properties and sets the PEM.
	 */
	public CertificateDetailed(Certificate certificate, String pem) {
		// The copy shares the source's Timestamp objects.
		super(certificate);
		this.pem = pem;
	}

	public String getPem() {
		return pem;
	}

	public void setPem(String pem) {
		this.pem = pem;
	}
}

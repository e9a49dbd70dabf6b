/*
 * Holds one certificate row as a mutable bean: the no-argument constructor and a setter per field
 * let a row be filled column by column, and the getters hand the values back unchanged. The
 * protected copy constructor is how a subclass such as CertificateDetailed takes over every stored
 * property of an existing instance before adding its own. Neither equals nor hashCode is
 * overridden, so two instances are equal only when they are the same object, even if their
 * certHash values match.
 */
package com.zenrivio.scor.cert.db.model;

import java.sql.Timestamp;

/**
 * A certificate (publisher) as stored in SCOR_CERTIFICATE, without its PEM text; see
 * CertificateMapper.MAPPER for the columns. CertificateDetailed adds the PEM.
 */
public class Certificate {

	/**
	 * Row id (ID).
	 */
	private Integer id;

	private String subject;

	private String issuedBy;

	/**
	 * SHA-1 of the issuer's certificate.
	 */
	private String issuerSha1;

	private Timestamp lastModified;

	private String purpose;

	/**
	 * Database value of the feature that first reported the certificate.
	 */
	private Integer firstFeatureSource;

	private String publicKeyHash;

	private String publicKeyHashAlgo;

	private String publicKeyAlgo;

	/**
	 * Boxed, so it is null until set rather than 0.
	 */
	private Integer publicKeyLength;

	/**
	 * Lower-case hex hash of the whole certificate; certificates are told apart by it.
	 */
	private String certHash;

	private String certHashAlgo;

	private String certVersion;

	private String signatureAlgo;

	private String signatureHashAlgo;

	private Timestamp validFrom;

	private Timestamp validTo;

	/**
	 * Held as text, so it compares as a string and has no numeric ordering.
	 */
	private String serialNumber;

	/**
	 * Id of the row of SCOR_CERT_REPUTATION holding the certificate's reputation.
	 */
	private Integer certReputationId;

	/**
	 * Leaves every field null; the setters fill it in.
	 */
	public Certificate() {
	}

	/**
	 * Copies every property of the given certificate.
	 */
	protected Certificate(Certificate other) {
		// Each field is assigned directly, so the copy shares the same Timestamp objects as the
		// original, and changing one through either instance shows in both. A field added to this
		// class has to be added here too, or CertificateDetailed copies will have it null.
		this.id = other.id;
		this.subject = other.subject;
		this.issuedBy = other.issuedBy;
		this.issuerSha1 = other.issuerSha1;
		this.lastModified = other.lastModified;
		this.purpose = other.purpose;
		this.firstFeatureSource = other.firstFeatureSource;
		this.publicKeyHash = other.publicKeyHash;
		this.publicKeyHashAlgo = other.publicKeyHashAlgo;
		this.publicKeyAlgo = other.publicKeyAlgo;
		this.publicKeyLength = other.publicKeyLength;
		this.certHash = other.certHash;
		this.certHashAlgo = other.certHashAlgo;
		this.certVersion = other.certVersion;
		this.signatureAlgo = other.signatureAlgo;
		this.signatureHashAlgo = other.signatureHashAlgo;
		this.validFrom = other.validFrom;
		this.validTo = other.validTo;
		this.serialNumber = other.serialNumber;
		this.certReputationId = other.certReputationId;
	}

	/**
	 * The Integer properties are boxed, so a getter returns null for a value that was never set,
	 * and unboxing that into an int throws NullPointerException.
	 */
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getIssuedBy() {
		return issuedBy;
	}

	public void setIssuedBy(String issuedBy) {
		this.issuedBy = issuedBy;
	}

	public String getIssuerSha1() {
		return issuerSha1;
	}

	public void setIssuerSha1(String issuerSha1) {
		this.issuerSha1 = issuerSha1;
	}

	/**
	 * Returns the held Timestamp itself, so changing it changes this certificate.
	 */
	public Timestamp getLastModified() {
		return lastModified;
	}

	public void setLastModified(Timestamp lastModified) {
		this.lastModified = lastModified;
	}

	public String getPurpose() {
		return purpose;
	}

	public void setPurpose(String purpose) {
		this.purpose = purpose;
	}

	public Integer getFirstFeatureSource() {
		return firstFeatureSource;
	}

	public void setFirstFeatureSource(Integer firstFeatureSource) {
		this.firstFeatureSource = firstFeatureSource;
	}

	public String getPublicKeyHash() {
		return publicKeyHash;
	}

	public void setPublicKeyHash(String publicKeyHash) {
		this.publicKeyHash = publicKeyHash;
	}

	public String getPublicKeyHashAlgo() {
		return publicKeyHashAlgo;
	}

	public void setPublicKeyHashAlgo(String publicKeyHashAlgo) {
		this.publicKeyHashAlgo = publicKeyHashAlgo;
	}

	public String getPublicKeyAlgo() {
		return publicKeyAlgo;
	}

	public void setPublicKeyAlgo(String publicKeyAlgo) {
		this.publicKeyAlgo = publicKeyAlgo;
	}

	public Integer getPublicKeyLength() {
		return publicKeyLength;
	}

	public void setPublicKeyLength(Integer publicKeyLength) {
		this.publicKeyLength = publicKeyLength;
	}

	public String getCertHash() {
		return certHash;
	}

	public void setCertHash(String certHash) {
		this.certHash = certHash;
	}

	public String getCertHashAlgo() {
		return certHashAlgo;
	}

	public void setCertHashAlgo(String certHashAlgo) {
		this.certHashAlgo = certHashAlgo;
	}

	public String getCertVersion() {
		return certVersion;
	}

	public void setCertVersion(String certVersion) {
		this.certVersion = certVersion;
	}

	public String getSignatureAlgo() {
		return signatureAlgo;
	}

	public void setSignatureAlgo(String signatureAlgo) {
		this.signatureAlgo = signatureAlgo;
	}

	public String getSignatureHashAlgo() {
		return signatureHashAlgo;
	}

	public void setSignatureHashAlgo(String signatureHashAlgo) {
		this.signatureHashAlgo = signatureHashAlgo;
	}

	public Timestamp getValidFrom() {
		return validFrom;
	}

	public void setValidFrom(Timestamp validFrom) {
		this.validFrom = validFrom;
	}

	public Timestamp getValidTo() {
		return validTo;
	}

	public void setValidTo(Timestamp validTo) {
		this.validTo = validTo;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	/**
	 * Only the id is held; the reputation row itself is not loaded into this object.
	 */
	public Integer getCertReputationId() {
		return certReputationId;
	}

	public void setCertReputationId(Integer certReputationId) {
		this.certReputationId = certReputationId;
	}
}

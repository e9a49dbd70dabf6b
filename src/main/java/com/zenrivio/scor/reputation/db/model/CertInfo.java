package com.zenrivio.scor.reputation.db.model;

/**
 * Holds a certificate's database id and public key hash; both stay null until set.
 */
public class CertInfo {
	private Integer id;
	private String pubKeyHash;
	/**
	 * @return the id
	 */
	public Integer getId() {
		return id;
	}
	/**
	 * @param id the id to set
	 */
	public void setId(Integer id) {
		this.id = id;
	}
	/**
	 * @return the public key hash
	 */
	public String getPubKeyHash() {
		return pubKeyHash;
	}
	/**
	 * @param pubKeyHash the public key hash to set
	 */
	public void setPubKeyHash(String pubKeyHash) {
		this.pubKeyHash = pubKeyHash;
	}
}

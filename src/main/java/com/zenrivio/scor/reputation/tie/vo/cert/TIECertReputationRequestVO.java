/*
 * Carries a certificate reputation request: a public-key SHA-1 string and a set of HashVO entries,
 * with plain accessors and no validation.
 */
package com.zenrivio.scor.reputation.tie.vo.cert;

import com.zenrivio.scor.reputation.tie.vo.file.HashVO;

import java.util.Set;

public class TIECertReputationRequestVO {
	
	/**
	 * These fields have package access, so same-package code can bypass the accessors.
	 */
	String publicKeySha1;
	Set<HashVO> hashes;
	
	public String getPublicKeySha1() {
		return publicKeySha1;
	}
	public void setPublicKeySha1(String publicKeySha1) {
		this.publicKeySha1 = publicKeySha1;
	}
	public Set<HashVO> getHashes() {
		return hashes;
	}
	public void setHashes(Set<HashVO> hashes) {
		this.hashes = hashes;
	}
	
	
	
}

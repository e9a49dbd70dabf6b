/*
 * Wraps the set of HashVO entries sent in a file reputation request; the set starts as null.
 */
package com.zenrivio.scor.reputation.tie.vo.file;

import java.util.Set;

public class TIEFileReputationRequestVO {

	private Set<HashVO> hashes = null;

	public Set<HashVO> getHashes() {
		return hashes;
	}

	public void setHashes(Set<HashVO> hashes) {
		this.hashes = hashes;
	}

}

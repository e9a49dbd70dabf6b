/*
 * Carries one batch of reputation updates: the SHA-1 strings of files and of certificates, plus
 * the time of the last update. Sets keep each digest only once; none of the fields is initialized,
 * so unset sets are null.
 */
package com.zenrivio.scor.reputation.vo;

import java.util.Set;

public class TIEReputationUpdatesVO {
	
	private Set<String> fileSHA1s;
	private Set<String> certSHA1s;
	private long lastUpdateTime;
	
	public Set<String> getFileSHA1s() {
		return fileSHA1s;
	}
	public void setFileSHA1s(Set<String> fileSHA1s) {
		this.fileSHA1s = fileSHA1s;
	}
	public Set<String> getCertSHA1s() {
		return certSHA1s;
	}
	public void setCertSHA1s(Set<String> certSHA1s) {
		this.certSHA1s = certSHA1s;
	}
	public long getLastUpdateTime() {
		return lastUpdateTime;
	}
	public void setLastUpdateTime(long lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}
	
	

}

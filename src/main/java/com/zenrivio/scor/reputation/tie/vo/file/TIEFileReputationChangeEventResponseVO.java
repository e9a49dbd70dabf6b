package com.zenrivio.scor.reputation.tie.vo.file;

import java.util.List;

/**
 * A file reputation change the reputation server broadcasts: the file's hashes, the reputations
 * before and after, and when it changed (epoch seconds).
 */
public class TIEFileReputationChangeEventResponseVO {

	/**
	 * Null until set; a FileHash never equals a CertificateHash with the same type and value.
	 */
	private List<FileHash> hashes;
	private TIEFileReputationResponseVO oldReputations;
	private TIEFileReputationResponseVO newReputations;
	/**
	 * Seconds, not milliseconds: multiply by 1000 for Date or System.currentTimeMillis
	 * comparisons, e.g. 1500 becomes 1500000.
	 */
	private long updateTime;

	public List<FileHash> getHashes() {
		return hashes;
	}

	public void setHashes(List<FileHash> hashes) {
		this.hashes = hashes;
	}

	public TIEFileReputationResponseVO getOldReputations() {
		return oldReputations;
	}

	public void setOldReputations(TIEFileReputationResponseVO oldReputations) {
		this.oldReputations = oldReputations;
	}

	public TIEFileReputationResponseVO getNewReputations() {
		return newReputations;
	}

	public void setNewReputations(TIEFileReputationResponseVO newReputations) {
		this.newReputations = newReputations;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	/** One hash of the file: type ("sha1", "md5") and Base64 value. */
	public static class FileHash extends HashVO {
	}
}

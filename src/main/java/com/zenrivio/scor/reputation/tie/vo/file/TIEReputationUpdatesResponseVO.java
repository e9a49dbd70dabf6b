/*
 * Holds the result of a reputation updates query: the latest update time, plus separate HashVO
 * lists for certificate hashes and file hashes.
 */
package com.zenrivio.scor.reputation.tie.vo.file;

import java.util.List;

public class TIEReputationUpdatesResponseVO {

		/**
		 * Defaults to 0 when never set, whereas both lists default to null.
		 */
		private long latestUpdateTime;
	    private List<HashVO> certificateHashes;

	    private List<HashVO> fileHashes;

	    public long getLatestUpdateTime() {
	        return latestUpdateTime;
	    }

	    public void setLatestUpdateTime(long latestUpdateTime) {
	        this.latestUpdateTime = latestUpdateTime;
	    }

	    public List<HashVO> getCertificateHashes() {
	        return certificateHashes;
	    }

	    public void setCertificateHashes(List<HashVO> certificateHashes) {
	        this.certificateHashes = certificateHashes;
	    }

	    public List<HashVO> getFileHashes() {
	        return fileHashes;
	    }

	    public void setFileHashes(List<HashVO> fileHashes) {
	        this.fileHashes = fileHashes;
	    }
}

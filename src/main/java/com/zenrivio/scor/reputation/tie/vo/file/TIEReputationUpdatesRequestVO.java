/*
 * Holds the parameters of a reputation updates query: a result limit and a since-time.
 */
package com.zenrivio.scor.reputation.tie.vo.file;

public class TIEReputationUpdatesRequestVO {

	/**
	 * Both are primitives, so an untouched request carries a limit of 0 and a since-time of 0.
	 */
	private int queryLimit;
	private long sinceTime;

	public int getQueryLimit() {
		return queryLimit;
	}

	public void setQueryLimit(int queryLimit) {
		this.queryLimit = queryLimit;
	}

	public long getSinceTime() {
		return sinceTime;
	}

	public void setSinceTime(long sinceTime) {
		this.sinceTime = sinceTime;
	}
}

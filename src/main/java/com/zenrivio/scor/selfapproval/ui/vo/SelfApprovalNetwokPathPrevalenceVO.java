package com.zenrivio.scor.selfapproval.ui.vo;

/**
 * A network path and the number of pending self-approval requests whose path begins with it.
 */
public class SelfApprovalNetwokPathPrevalenceVO {

	private String path;

	/**
	 * An int, so 0 until set.
	 */
	private int count;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}

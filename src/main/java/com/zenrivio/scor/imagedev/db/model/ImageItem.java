/*
 * Holds one binary entry (an id, a path and whether execution is allowed), with equality and
 * hashing over all three fields, so equal entries always hash alike.
 */
package com.zenrivio.scor.imagedev.db.model;

public class ImageItem {
	private int binaryId;
	private String binaryPath;
	private boolean executionAllowed;

	public ImageItem() {

	}

	public ImageItem(int binaryId, String binaryPath, boolean executionAllowed) {
		this.binaryId = binaryId;
		this.binaryPath = binaryPath;
		this.executionAllowed = executionAllowed;
	}

	public int getBinaryId() {
		return binaryId;
	}

	public void setBinaryId(int binaryId) {
		this.binaryId = binaryId;
	}

	public String getBinaryPath() {
		return binaryPath;
	}

	public void setBinaryPath(String binaryPath) {
		this.binaryPath = binaryPath;
	}

	public boolean getExecutionAllowed() {
		return executionAllowed;
	}

	public void setExecutionAllowed(boolean executionAllowed) {
		this.executionAllowed = executionAllowed;
	}

	@Override
	public int hashCode() {
		// Starts at 1 and folds in id, path (0 when null) and flag, where 1231 and 1237 are the
		// values Boolean.hashCode gives for true and false; for example, id 5, a null path and
		// true give 31 * (31 * (31 + 5) + 0) + 1231 = 34596 + 1231 = 35827.
		final int prime = 31;
		int result = 1;
		result = prime * result + binaryId;
		result = prime * result
				+ ((binaryPath == null) ? 0 : binaryPath.hashCode());
		result = prime * result + (executionAllowed ? 1231 : 1237);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// An exact class check, so subclass instances never compare equal.
		if (getClass() != obj.getClass())
			return false;
		ImageItem other = (ImageItem) obj;
		if (binaryId != other.binaryId)
			return false;
		if (binaryPath == null) {
			if (other.binaryPath != null)
				return false;
		} else if (!binaryPath.equals(other.binaryPath))
			return false;
		if (executionAllowed != other.executionAllowed)
			return false;
		return true;
	}

}

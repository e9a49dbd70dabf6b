/*
 * Holds one binary path row with its id and a hash of the path string. The path constructor and
 * setBinaryPath both recompute pathHash through computeBinaryPathHashCode, which keeps the two
 * aligned, while setPathHash stores whatever it is given. Equality and hashCode depend on
 * binaryPath alone, never on id or pathHash.
 */
package com.zenrivio.scor.inventory.db.model;

public class BinaryPath {

	private Integer id;
	private String binaryPath;
	private Integer pathHash;

	public BinaryPath(String binaryPath) {
		this.binaryPath = binaryPath;
		this.pathHash = computeBinaryPathHashCode(binaryPath);
	}

	public BinaryPath() {

	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((binaryPath == null) ? 0 : binaryPath.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		BinaryPath other = (BinaryPath) obj;
		if (binaryPath == null) {
			if (other.binaryPath != null)
				return false;
		} else if (!binaryPath.equals(other.binaryPath))
			return false;
		return true;
	}

	public String getBinaryPath() {
		return binaryPath;
	}

	public void setBinaryPath(String binaryPath) {
		this.binaryPath = binaryPath;
		this.pathHash = computeBinaryPathHashCode(binaryPath);
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getPathHash() {
		return pathHash;
	}

	public void setPathHash(Integer pathHash) {
		this.pathHash = pathHash;
	}
	
	/**
	 * Returns String.hashCode of the path, so "a" gives 97. A null path throws
	 * NullPointerException, which the path constructor and setBinaryPath pass on to their callers.
	 */
	public static Integer computeBinaryPathHashCode(String binaryPath) {
		return binaryPath.hashCode();
	}

}

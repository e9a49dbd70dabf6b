/*
 * Groups the SHA-1, MD5 and SHA-2 strings of one binary. Equality and hash code look only at the
 * SHA-1, so two instances with the same SHA-1 but different MD5 or SHA-2 values count as the same
 * element in sets and as the same map key.
 */
package com.zenrivio.scor.reputation.vo;

public class BinaryHashVO {
	private String binarySHA1;
	private String binaryMD5;
	private String binarySHA2;

	public String getBinarySHA2() {
		return binarySHA2;
	}

	public void setBinarySHA2(String binarySHA2) {
		this.binarySHA2 = binarySHA2;
	}

	public BinaryHashVO() {
	}

	/**
	 * Leaves the SHA-2 null.
	 */
	public BinaryHashVO(String binarySHA1, String binaryMD5) {
		this.binarySHA1 = binarySHA1;
		this.binaryMD5 = binaryMD5;
	}

	public BinaryHashVO(String binarySHA1, String binaryMD5, String binarySHA2) {
		this.binarySHA1 = binarySHA1;
		this.binaryMD5 = binaryMD5;
		this.binarySHA2 = binarySHA2;
	}

	public String getBinarySHA1() {
		return binarySHA1;
	}

	public void setBinarySHA1(String binarySHA1) {
		this.binarySHA1 = binarySHA1;
	}

	public String getBinaryMD5() {
		return binaryMD5;
	}

	public void setBinaryMD5(String binaryMD5) {
		this.binaryMD5 = binaryMD5;
	}

	/**
	 * Built from the SHA-1 alone to stay consistent with equals; a null SHA-1 gives 31*1+0 = 31.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((binarySHA1 == null) ? 0 : binarySHA1.hashCode());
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
		BinaryHashVO other = (BinaryHashVO) obj;
		// Two null SHA-1 values count as equal.
		if (binarySHA1 == null) {
			if (other.binarySHA1 != null)
				return false;
		} else if (!binarySHA1.equals(other.binarySHA1))
			return false;
		return true;
	}

}

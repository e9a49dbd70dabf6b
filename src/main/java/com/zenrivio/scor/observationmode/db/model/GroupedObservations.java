package com.zenrivio.scor.observationmode.db.model;

/**
 * One group of observations under a statistic: the binary (or parent process) name and checksum,
 * how many observations the group holds, and the binary's effective trust level (null when the
 * binary is not in the inventory). The name is shown as the binary name on the multiple-binary page
 * and as the parent name on the multiple-process page.
 */
public class GroupedObservations {
	private int rowNum;
	private String name;
	private String cksum;
	private Integer count;
	/**
	 * Null when the binary is not in the inventory; check it before unboxing.
	 */
	private Integer customTrustLevel;

	public int getRowNum() {
		return rowNum;
	}

	public void setRowNum(int rowNum) {
		this.rowNum = rowNum;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * getBinaryName and getParentName both return name, so one result type serves both the binary
	 * page and the process page.
	 */
	public String getBinaryName() {
		return name;
	}

	public String getParentName() {
		return name;
	}

	public String getCksum() {
		return cksum;
	}

	public void setCksum(String cksum) {
		this.cksum = cksum;
	}

	public Integer getCount() {
		return count;
	}

	public void setCount(Integer count) {
		this.count = count;
	}

	public Integer getCustomTrustLevel() {
		return customTrustLevel;
	}

	public void setCustomTrustLevel(Integer customTrustLevel) {
		this.customTrustLevel = customTrustLevel;
	}

	@Override
	public String toString() {
		return "GroupedObservations[rowNum=" + rowNum + ", name=" + name + ", cksum=" + cksum + ", count=" + count
				+ ", customTrustLevel=" + customTrustLevel + "]";
	}
}

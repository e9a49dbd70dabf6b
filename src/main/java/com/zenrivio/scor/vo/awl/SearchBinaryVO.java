/*
 * Mutable pair of a file name and its checksum string; the no-argument constructor leaves both
 * null until the setters run.
 */
package com.zenrivio.scor.vo.awl;

public class SearchBinaryVO {

	private String fileName;
	private String chkSum;

	public SearchBinaryVO() {
	}

	public SearchBinaryVO(String fileName, String chkSum) {
		super();
		this.fileName = fileName;
		this.chkSum = chkSum;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getChkSum() {
		return chkSum;
	}

	public void setChkSum(String chkSum) {
		this.chkSum = chkSum;
	}

}

/*
 * Holds the outcome of a CPE item import, a success flag plus the count of items imported, which
 * callers fill through the two-argument constructor or the setters and read through isSuccess and
 * the count getter.
 */
package com.zenrivio.scor.cpe.command;

public class CPEResponseImportResult {
	
	private boolean success;
	
	private int numberOfCPEItemsImportedImported;

	public void setNumberOfCPEItemsImportedImported(int numberOfCPEItemsImportedImported) {
		this.numberOfCPEItemsImportedImported = numberOfCPEItemsImportedImported;
	}

	public CPEResponseImportResult(int numberOfCPEItemsImportedImported, boolean success) {
		this.numberOfCPEItemsImportedImported = numberOfCPEItemsImportedImported;
		this.success=success;
	}
	
	/**
	 * Leaves success false and the count zero until the setters run.
	 */
	public CPEResponseImportResult() {
	}

	/**
	 * @return the success
	 */
	public boolean isSuccess() {
		return success;
	}


	/**
	 * @param success the success to set
	 */
	public void setSuccess(boolean success) {
		this.success = success;
	}

	/**
	 * @return the number of imported CPE items
	 */
	public int getNumberOfCPEItemsImportedImported() {
		return numberOfCPEItemsImportedImported;
	}

}

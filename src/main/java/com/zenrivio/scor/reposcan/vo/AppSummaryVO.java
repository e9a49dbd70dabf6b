/*
 * Holds three counts for an app scan summary (added, already existing and total found), each
 * starting at zero and filled either by the three-argument constructor or by the setters.
 */
package com.zenrivio.scor.reposcan.vo;

public class AppSummaryVO {
	
	private int existingApp = 0;
	private int addedApp = 0;
    private int totalAppFound = 0;
    
	public AppSummaryVO () {
		
	}
	
	/**
	 * Arguments come in added, existing, total order, which is not the order the fields are
	 * declared in.
	 */
	public AppSummaryVO (int addedApp, int existingApp, int totalAppFound) {
		
		this.addedApp = addedApp;
        this.existingApp = existingApp;
        this.totalAppFound = totalAppFound;
	}

	public int getExistingApp() {
		return existingApp;
	}

	public void setExistingApp(int existingApp) {
		this.existingApp = existingApp;
	}

	public int getAddedApp() {
		return addedApp;
	}

	public void setAddedApp(int addedApp) {
		this.addedApp = addedApp;
	}

	public int getTotalAppFound() {
		return totalAppFound;
	}

	public void setTotalAppFound(int totalAppFound) {
		this.totalAppFound = totalAppFound;
	}

}

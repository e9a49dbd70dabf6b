/*
 * Collects the result of checking one batch of license keys: one LicenseStatus per classified key,
 * flags for which kinds of license were seen, and whether the combination is acceptable.
 * licensesValid starts true and only goes false through setLicensesValid(false) or
 * setInvalidLicensePresent(true). Calling setInvalidLicensePresent(false) afterwards does not set
 * it back to true.
 */
package com.zenrivio.scor.serversettings.manager;

import java.util.ArrayList;
import java.util.List;

public class LicenseValidationResult {
  
  /**
   * List of license statuses 
   * @see LicenseStatus
   */
  private List<LicenseStatus> licenseStatusList;
  
  /** true if at least one invalid license is present */
  private boolean invalidLicensePresent;
  
  /** true if normal license is present */
  private boolean normalLicensePresent;
  
  /** true if evaluation license is present */
  private boolean evalLicensePresent;
  
  /** true if license combination is valid */
  private boolean licensesValid;
  
  public LicenseValidationResult() {
    
    // Starts empty. setLicenseStatusList swaps in the given list object itself rather than copying
    // its entries.
    licenseStatusList = new ArrayList<LicenseStatus>();
    invalidLicensePresent = false;
    normalLicensePresent = false;
    evalLicensePresent = false;
    licensesValid = true;
  }

  public List<LicenseStatus> getLicenseStatusList() {
    return licenseStatusList;
  }

  public void setLicenseStatusList(List<LicenseStatus> licenseStatusList) {
    this.licenseStatusList = licenseStatusList;
  }

  public boolean isInvalidLicensePresent() {
    return invalidLicensePresent;
  }

  public void setInvalidLicensePresent(boolean invalidLicensePresent) {
    this.invalidLicensePresent = invalidLicensePresent;
    // Only a true value touches licensesValid.
    if(invalidLicensePresent){
      setLicensesValid(false);
    }
  }
  
  public void addLicenseStatus(LicenseStatus licenseStatus) {
    // Appends in call order and keeps duplicates as given.
    this.licenseStatusList.add(licenseStatus);
  }
  public boolean isNormalLicensePresent() {
    return normalLicensePresent;
  }

  public void setNormalLicensePresent(boolean normalLicensePresent) {
    this.normalLicensePresent = normalLicensePresent;
  }

  public boolean isEvalLicensePresent() {
    return evalLicensePresent;
  }

  public void setEvalLicensePresent(boolean evalLicensePresent) {
    this.evalLicensePresent = evalLicensePresent;
  }
  public boolean isLicensesValid() {
    return licensesValid;
  }
  public void setLicensesValid(boolean licensesValid) {
    this.licensesValid = licensesValid;
  }

}

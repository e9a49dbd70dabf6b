/*
 * Holds the outcome for one license key: the key's Config entry, the license type it was
 * classified as, and a return code. With the no-argument constructor, config and type start null
 * and are filled in through setters by the validation code.
 */
package com.zenrivio.scor.serversettings.manager;

import com.zenrivio.scor.common.ReturnCode;
import com.zenrivio.scor.common.ScorReturnCodes;
import com.zenrivio.scor.config.db.model.Config;
import com.zenrivio.scor.license.manager.LicenseManager;

public class LicenseStatus {
  
  private Config configParam = null;
  private LicenseManager.LicenseType licenseType = null;
  /**
   * Defaults to SUCCESS, so a status that no later check overwrites reports success.
   */
  private ReturnCode returnCode = ScorReturnCodes.SUCCESS;
  
  public LicenseStatus(){
    
  }
  public LicenseStatus(Config configParam, LicenseManager.LicenseType licenseType, ReturnCode returnCode) {
    this.configParam = configParam;
    this.licenseType = licenseType;
    this.returnCode = returnCode;
  }
  
  public Config getConfigParam() {
    return configParam;
  }
  public void setConfigParam(Config configParam) {
    this.configParam = configParam;
  }
  public LicenseManager.LicenseType getLicenseType() {
    return licenseType;
  }
  public void setLicenseType(LicenseManager.LicenseType licenseType) {
    this.licenseType = licenseType;
  }
  public ReturnCode getReturnCode() {
    return returnCode;
  }
  public void setReturnCode(ReturnCode returnCode) {
    this.returnCode = returnCode;
  }
  
  
}

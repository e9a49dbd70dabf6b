/*
 * Turns a batch of submitted config changes that carry feature license keys into a checked,
 * expanded batch. validateLicenses classifies each key through the license manager and stops if
 * any key is invalid. Otherwise it picks a rule set from the stored license type (0 none, 1
 * evaluation, 2 extended evaluation, 3 normal) and appends derived entries such as feature flags,
 * expiry time and the new license type. The list passed in is changed in place, so the caller sees
 * the added Config entries. getSpecificConfigParamsToBeUpdated separately adds a batch-check flag
 * for data compression when JVM memory is below a configured size.
 */
package com.zenrivio.scor.serversettings.manager;

import com.zenrivio.scor.common.ScorReturnCodes;
import com.zenrivio.scor.common.services.ScorSystemRuntimeService;
import com.zenrivio.scor.config.ScorConfig;
import com.zenrivio.scor.config.db.model.Config;
import com.zenrivio.scor.config.manager.ConfigManager;
import com.zenrivio.scor.license.manager.LicenseManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class ServerSettingsManagerImpl implements ServerSettingsManager{

  private ConfigManager configManager = null;
  private LicenseManager licenseManager = null;
  private ScorSystemRuntimeService scorSystemRuntimeService = null;

  /** The logger */
  private static final Logger logger = Logger.getLogger(ServerSettingsManagerImpl.class);


  /**
   * Maps each license key config name to the feature flag config it switches. Only these four key
   * names have a flag.
   */
  private static Map<String, String> licenseFlagMap = new HashMap<String, String>();
  static {
    licenseFlagMap.put(ScorConfig.applicationControlLicenseKey.getName(),
        ScorConfig.applicationControl.getName());
    licenseFlagMap.put(ScorConfig.integrityControlLicenseKey.getName(),
        ScorConfig.integrityControl.getName());
    licenseFlagMap.put(ScorConfig.changeControlLicenseKey.getName(),
        ScorConfig.changeControl.getName());
    licenseFlagMap.put(ScorConfig.reconciliationLicenseKey.getName(), ScorConfig.reconciliation.getName());
  }

  public ConfigManager getConfigManager() {
    return configManager;
  }

  public void setConfigManager(ConfigManager configManager) {
    this.configManager = configManager;
  }

  /* (non-Javadoc)
   * @see com.zenrivio.scor.serversettings.manager.ServerSettingsManager#validateLicenses(java.util.List)
   */
  @Override
  public LicenseValidationResult validateLicenses(List<Config> configParamList) {
    LicenseValidationResult validationResult = new LicenseValidationResult();
    
    // checkLicenseTypes may already append "false" flags for cleared keys before an early return.
    checkLicenseTypes(validationResult,configParamList);
    
    //if invalid license(s) present
    if(validationResult.isInvalidLicensePresent()){
      // With any invalid key, no combination rules run, so no license type, expiry or "true" flag
      // entries are added.
      return validationResult;
    }
    
    //if evaluation and/or normal license present.
    if(validationResult.isEvalLicensePresent() || validationResult.isNormalLicensePresent()){
      checkLicenseCombinations(validationResult,configParamList);
    } 
    return validationResult;
  }

  private void checkLicenseCombinations(LicenseValidationResult validationResult,List<Config> configParamList) {
    int storedLicenseType = getLicenseManager().getCurrentLicenseType();
    logger.debug("Existing license type is "+storedLicenseType);
    
    // Any other stored type falls to default and leaves both the list and the result unchanged.
    switch(storedLicenseType){
    case 0: // no license
      validateLicenseOverNoLicense(validationResult,configParamList);
      break;
      
    case 1: // evaluation
      validateLicenseOverEvalLicense(validationResult,configParamList);
      break;
      
    case 2: // extended evaluation
      validateLicenseOverExtdEval(validationResult, configParamList);
    break;
      
    case 3: // normal
      validateLicenseOverNormal(validationResult, configParamList);
      break;
      
    default: break;
    }
    
  }

  private void checkLicenseTypes(LicenseValidationResult validationResult,
      List<Config> configParamList) {
    LicenseManager.LicenseType licenseType;
    // The loop runs over a copy because addToConfigParamList appends to configParamList inside it.
    // Iterating the original list while adding would throw ConcurrentModificationException.
    List<Config> list = new ArrayList<Config>(configParamList);
      
      for(Config configParam : list) {

        // Only entries whose context is featureLicenseKey, compared case-insensitively, are
        // license keys.
        if (!("featureLicenseKey".equalsIgnoreCase(configParam.getContext()))) {
          continue;
        }

        // An empty value means the key is being cleared, so its feature flag is set to "false" and
        // no status is recorded. The value must not be null.
        if(configParam.getValue().isEmpty()){
            String licenseFlagName = licenseFlagMap.get(configParam.getName());
            addToConfigParamList(configParamList, licenseFlagName, "false");
            
        }else{
          
          LicenseStatus licenseStatus = new LicenseStatus();
          // Any type other than INVALID or EVAL is recorded as NORMAL.
          licenseType = licenseManager.getLicenseType(configParam.getName(), configParam.getValue());
          if(licenseType.equals(LicenseManager.LicenseType.INVALID)){
            validationResult.setInvalidLicensePresent(true);
            licenseStatus.setConfigParam(configParam);
            licenseStatus.setReturnCode(ScorReturnCodes.LICENSE_ERROR_INVALID_LICENSE_KEY);
            licenseStatus.setLicenseType(LicenseManager.LicenseType.INVALID);
            logger.debug("License key for "+configParam.getName()+" is invalid");
          }else if(licenseType.equals(LicenseManager.LicenseType.EVAL)){
            licenseStatus.setConfigParam(configParam);
            licenseStatus.setLicenseType(LicenseManager.LicenseType.EVAL);
            validationResult.setEvalLicensePresent(true);
          }else{
            licenseStatus.setConfigParam(configParam);
            licenseStatus.setLicenseType(LicenseManager.LicenseType.NORMAL);
            validationResult.setNormalLicensePresent(true);
          }
          
          validationResult.addLicenseStatus(licenseStatus);
        }
    }
  }

  private void validateLicenseOverNoLicense(LicenseValidationResult validationResult,
      List<Config> configParamList) {

    // Over no license, evaluation and normal keys together reject the whole batch. Every status,
    // including those of normal keys, gets the same error code.
    if(validationResult.isEvalLicensePresent() && validationResult.isNormalLicensePresent() ){
      validationResult.setLicensesValid(false);
      logger.debug("Evaluation license and normal license not allowed together.");
      List<LicenseStatus> licenseStatusList = validationResult.getLicenseStatusList();
      for(LicenseStatus licenseStatus : licenseStatusList){
        licenseStatus.setReturnCode(ScorReturnCodes.LICENSE_ERROR_EVAL_NORMAL_NOT_ALLOWED_TOGETHER);
      }
    }else if (validationResult.isEvalLicensePresent()) {
      // The expiry is computed at this call and the type becomes "1".
      logger.debug("Applying evaluation license.");
      long evalLicenseExpiryTimeInMillis = licenseManager
          .calculateEvalLicenseExpiryInMillisToApply();
      String evalLicenseExpiryConfigName = ScorConfig.evalLicenseExpiryInMillis.getName();
      addToConfigParamList(configParamList, evalLicenseExpiryConfigName,
          evalLicenseExpiryTimeInMillis + "");
      String licenseTypeParamName = ScorConfig.licenseType.getName();
      addToConfigParamList(configParamList, licenseTypeParamName, "1");
      setLicenseFlagsToTrue(configParamList, validationResult);
    } else {
      // Reached only with normal keys, because checkLicenseCombinations runs only when at least
      // one kind was seen.
      logger.debug("Applying normal license.");
      addToConfigParamList(configParamList, ScorConfig.licenseType.getName(), "3");
      setLicenseFlagsToTrue(configParamList, validationResult);
    }
  }

  /**
   * Adds one "true" flag per recorded status. Each status here was built with its Config set in
   * checkLicenseTypes.
   */
  private void setLicenseFlagsToTrue(List<Config> configParamList,
      LicenseValidationResult validationResult) {
    List<LicenseStatus> licenseStatusList = validationResult.getLicenseStatusList();
    for(LicenseStatus licenseStatus : licenseStatusList){
      Config configParam = licenseStatus.getConfigParam();
      
      String licenseFlagName = licenseFlagMap.get(configParam.getName());
      addToConfigParamList(configParamList, licenseFlagName, "true");
    }
  }

  private void validateLicenseOverEvalLicense(LicenseValidationResult validationResult,
      List<Config> configParamList) {
    // Normal keys take precedence. A mix of evaluation and normal keys over an evaluation license
    // takes the normal path, which clears the evaluation keys.
    if (validationResult.isNormalLicensePresent()) {
      applyNormalLicenseOverEval(validationResult,configParamList);
    }else if(validationResult.isEvalLicensePresent()){
      applyEvalLicenseOverEval(validationResult,configParamList);
    }
    
  }

  private void applyNormalLicenseOverEval(LicenseValidationResult validationResult, List<Config> configParamList) {
    logger.debug("Applying normal license over evaluation license.");
    // Every license key not already in the batch is added with an empty value and its flag set to
    // "false". Example: if the batch holds only a normal change control key, the application
    // control, integrity control and reconciliation keys are blanked and their flags switched off.
    for(Map.Entry<String, String> licenseEntry : licenseFlagMap.entrySet()){
      Config configParam = configManager.getConfigFor(licenseEntry.getKey());
      if(getIndexOfParam(configParamList, configParam.getName()) < 0){
        configParam.setValue("");
        configParamList.add(configParam);
        String licenseFlagName = licenseEntry.getValue();
        addToConfigParamList(configParamList, licenseFlagName, "false");
      }
    }
    
    List<LicenseStatus> licenseStatusList = validationResult.getLicenseStatusList();
    for(LicenseStatus licenseStatus : licenseStatusList){
      Config configParam = licenseStatus.getConfigParam();
      // An evaluation key's Config is the same object found in the batch. It is removed by name
      // and added again at the end with an empty value, and its flag is set to "false". Normal
      // keys get their flag set to "true".
      if(LicenseManager.LicenseType.EVAL.equals(licenseStatus.getLicenseType())){
        int index = getIndexOfParam(configParamList, configParam.getName());
        if(index >= 0){
          configParamList.remove(index);
        }
        configParam.setValue("");
        configParamList.add(configParam);
        
        addToConfigParamList(configParamList,licenseFlagMap.get(configParam.getName()), "false");
      }else{
        addToConfigParamList(configParamList,
            licenseFlagMap.get(configParam.getName()), "true");
      }
    }
    String licenseTypeParamName = ScorConfig.licenseType.getName();
    // License type "3" is added after all key and flag entries.
    addToConfigParamList(configParamList, licenseTypeParamName, "3");
  }

  private void applyEvalLicenseOverEval(LicenseValidationResult validationResult,
      List<Config> configParamList) {
    logger.debug("applying extd/eval license over evaluation license.");
    // No type or expiry entries are added, so the stored type and expiry time stay as they were.
    setLicenseFlagsToTrue(configParamList, validationResult);
    
  }

  private void validateLicenseOverExtdEval(LicenseValidationResult validationResult,
      List<Config> configParamList) {
    // Extended evaluation follows exactly the rules used over an evaluation license.
    validateLicenseOverEvalLicense(validationResult,configParamList); 
  }

  private void validateLicenseOverNormal(LicenseValidationResult validationResult,
      List<Config> configParamList) {
    // Evaluation keys over a normal license reject the batch. Only the evaluation statuses get the
    // error code, and normal ones keep SUCCESS.
    if(validationResult.isEvalLicensePresent()){
      validationResult.setLicensesValid(false);
      List<LicenseStatus> licenseStatusList = validationResult.getLicenseStatusList();
      for(LicenseStatus licenseStatus : licenseStatusList){
        if(LicenseManager.LicenseType.EVAL.equals(licenseStatus.getLicenseType())){
          licenseStatus.setReturnCode(ScorReturnCodes.LICENSE_ERROR_EVAL_OVER_NORMAL_NOT_ALLOWED);
        }
      }
    }else if(validationResult.isNormalLicensePresent()){
      // Only flags are added. The type entry is not written, so it stays "3".
      logger.debug("Applying normal license over normal.");
      setLicenseFlagsToTrue(configParamList, validationResult);
    }
    
  }

  /**
   * Fetches the existing Config by name, overwrites its value and appends it with no duplicate
   * check. The name must resolve to a Config.
   */
  private void addToConfigParamList(List<Config> configParamList, String paramName, String value) {
    Config configParam = configManager.getConfigFor(paramName);
    configParam.setValue(value);
    configParamList.add(configParam);
    logger.debug("Added parameter " + paramName + " with value " + value + " for updating in DB");
  }

  public LicenseManager getLicenseManager() {
    return licenseManager;
  }

  public void setLicenseManager(LicenseManager licenseManager) {
    this.licenseManager = licenseManager;
  }
  
  /**
   * Returns the position of the first entry whose name matches case-insensitively, or -1 when none
   * matches.
   */
  private int getIndexOfParam(List<Config> configParamList,String configParamName){
    int index = -1;
    int i = 0;
    for(Config scorConfigParam : configParamList){
      if(configParamName.equalsIgnoreCase(scorConfigParam.getName())){
        index = i;
        break;
      }
      i++;
    }
    return index;
  }
  
  @Override
  public List<Config> getSpecificConfigParamsToBeUpdated(Config config) {
    List<Config> configParams = new ArrayList<Config>();
    populateDataCompressionRelatedSettings(config, configParams);
    return configParams;
  }
  
  private void populateDataCompressionRelatedSettings(Config config, List<Config> configParams) {
    // Only a change to this one config produces an entry; any other config yields an empty list.
    if(!ScorConfig.isDataCompressionEnabledAtEventParser.getName().equalsIgnoreCase(config.getName())) {
      return;
    }
    
    // A null memory value skips the threshold test and falls through. The threshold is in GB and
    // is converted to MB with long arithmetic, so 8 gives 8192 MB.
    Long maxMemoryInMB = getScorSystemRuntimeService().getJvmMaxMemoryInMegaBytes();
    if(maxMemoryInMB != null && maxMemoryInMB >= (ScorConfig.requiredMemoryInGBForFastDCToSDCMove.get().intValue()*1024L)) {
      return;
    }
    
    // When the flag is already true, nothing is added.
    if(ScorConfig.doCheckForDCToSDCBatchConfig.get()) {
      return;
    }
    
    Config doCheckDCToSDCBatchSizeConifg = getConfigManager().getConfigFor(ScorConfig.doCheckForDCToSDCBatchConfig.getName());
    if(doCheckDCToSDCBatchSizeConifg == null) {
      return;
    }
    // The fetched Config is set to "true" in place and returned to the caller for updating.
    doCheckDCToSDCBatchSizeConifg.setValue(Boolean.TRUE.toString());
    configParams.add(doCheckDCToSDCBatchSizeConifg);
  }

  public ScorSystemRuntimeService getScorSystemRuntimeService() {
    return scorSystemRuntimeService;
  }

  public void setScorSystemRuntimeService(ScorSystemRuntimeService scorSystemRuntimeService) {
    this.scorSystemRuntimeService = scorSystemRuntimeService;
  }


}

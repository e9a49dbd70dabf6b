/*
 * Extends a current evaluation license into an extended evaluation license. invokeTask checks the
 * stored license type, then the supplied key through the license manager, and on success writes a
 * new expiry time and license type "2" through the config manager in a single update. The key and
 * both managers are injected through setters before invokeTask runs. auditLogMsg is set on every
 * outcome path, so getDescription returns the localized error text after a failure and the success
 * message after an extension.
 */
package com.zenrivio.scor.serversettings.command;

import com.zenrivio.orion.core.cmd.Auditable;
import com.zenrivio.scor.common.CommonAuthUtilities;
import com.zenrivio.scor.common.ScorCommand;
import com.zenrivio.scor.common.ScorReturnCodes;
import com.zenrivio.scor.common.ScorUtilities;
import com.zenrivio.scor.config.ScorConfig;
import com.zenrivio.scor.config.db.model.Config;
import com.zenrivio.scor.config.manager.ConfigManager;
import com.zenrivio.scor.license.manager.LicenseManager;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class ExtendEvalLicenseCommand extends ScorCommand implements Auditable {
  private static final Logger logger = Logger.getLogger(ExtendEvalLicenseCommand.class);
  private String licenseKey;
  private String auditLogMsg;
  private LicenseManager licenseManager;
  private ConfigManager configManager;

  @Override
  public boolean authorizeUser() throws URISyntaxException {
    // The null check comes first so isEpoAdmin is only reached with a non-null user; a null user
    // is refused like a non-admin.
    if (user != null && CommonAuthUtilities.isEpoAdmin(user)) {
      return true;
    } else {
      logger.debug("User is not admin." + "Not allowed to execute command.");
      return false;
    }
  }

  public String getDescription() {
    // Null until invokeTask has run.
    return auditLogMsg;
  }

  @Override
  public String getDisplayName() {
    return ScorUtilities.getMsg(getResource(), getLocale(),
        "scor.serversettings.license.extdEval.command.executed");
  }

  @Override
  public Object invokeTask() throws Exception {
    logger.debug("Extension of evaluation license period started.");
    // The type is read before the key is looked at, so a non-evaluation license reports "not
    // applicable" even when no key was entered.
    int licenseType = licenseManager.getCurrentLicenseType();
    // only an evaluation license (type 1) can be extended
    if (licenseType != 1) {
      logger.error("Extend evaluation license command cannot be applied over current license.");
      String displayKey = ScorReturnCodes.LICENSE_ERROR_EXTEND_EVAL_NOT_APPLICABLE.getDisplayKey();
      // The same localized text is kept for the audit description and used as the exception
      // message.
      auditLogMsg = getResource().getString(displayKey, getLocale());
      throw new Exception(auditLogMsg);
    } else if (licenseKey == null || licenseKey.isEmpty()) {
      logger.error("No license key entered.");
      String displayKey = ScorReturnCodes.LICENSE_ERROR_EXTEND_EVAL_NO_LICENSE.getDisplayKey();
      auditLogMsg = getResource().getString(displayKey, getLocale());
      throw new Exception(auditLogMsg);
    } else {
      // The key is only checked when the current type is evaluation and a non-empty key was
      // supplied.
      boolean validExtendedLicense = getLicenseManager().isValidExtendedEvalLicense(licenseKey);
      if (!validExtendedLicense) {
        logger.error("Invalid license key.");
        String displayKey = ScorReturnCodes.LICENSE_ERROR_INVALID_LICENSE_KEY.getDisplayKey();
        auditLogMsg = getResource().getString(displayKey, getLocale());
        throw new Exception(auditLogMsg);
      } else {
        // Both entries are collected first so updateConfigs applies the new expiry and the new
        // type together.
        List<Config> configParamList = new ArrayList<Config>();
        long evalLicenseExpiryInMillis = licenseManager
            .calculateExtendedEvalLicenseExpiryInMillisToApply();
        // The expiry is stored as the decimal string of the millisecond value, e.g. 86400000
        // becomes "86400000".
        String evalLicenseExpiryString = String.valueOf(evalLicenseExpiryInMillis);
        String evalLicenseExpiryParam = ScorConfig.evalLicenseExpiryInMillis.getName();
        addToConfigParamList(configParamList, evalLicenseExpiryParam, evalLicenseExpiryString);
        String paramName = ScorConfig.licenseType.getName();
        // license type 2: extended evaluation
        String paramValue = "2";
        addToConfigParamList(configParamList, paramName, paramValue);
        configManager.updateConfigs(configParamList);
        // The success message is filled with the extension period in days as reported by the
        // license manager.
        auditLogMsg =
            getResource().formatString("scor.serversettings.license.extdEval.extended",
                this.getLocale(),
                new Object[] {licenseManager.getExtendedEvalLicensePeriodInDays()});
        logger.debug("Extension of evaluation license period successful.");
      }
    }
    return auditLogMsg;
  }

  /**
   * Precondition: paramName must resolve to an existing Config. The fetched object is changed in
   * place and only appended to the list; it is written to the database by the later updateConfigs
   * call.
   */
  private void addToConfigParamList(List<Config> configParamList, String paramName, String value) {
    Config configParam = configManager.getConfigFor(paramName);
    configParam.setValue(value);
    configParamList.add(configParam);
    logger.debug("Added parameter " + paramName + " with value " + value + " for updating in DB");
  }

  public String getLicenseKey() {
    return licenseKey;
  }

  public void setLicenseKey(String licenseKey) {
    this.licenseKey = licenseKey;
  }

  public int getPriority() {
    return 2;
  }

  public LicenseManager getLicenseManager() {
    return licenseManager;
  }

  public void setLicenseManager(LicenseManager licenseManager) {
    this.licenseManager = licenseManager;
  }

  public ConfigManager getConfigManager() {
    return configManager;
  }

  public void setConfigManager(ConfigManager configManager) {
    this.configManager = configManager;
  }
}

package com.zenrivio.scor.serversettings.manager;

import com.zenrivio.scor.config.db.model.Config;

import java.util.List;

/**
 * Validates submitted license settings and works out which extra config values must change along
 * with them.
 */
public interface ServerSettingsManager {
  /**
   * Validates the list of licenses
   * @param configParamList
   * @return license validation result
   */
  public LicenseValidationResult validateLicenses(List<Config> configParamList);

  /**
   * Returns the extra configs to save with the given config; the list is empty when none are
   * needed.
   */
  public List<Config> getSpecificConfigParamsToBeUpdated(Config config);
}

package com.zenrivio.scor.license.manager;

/**
 * This interface defines methods to provide license related operations.
 * 
 */

public interface LicenseManager {

    enum LicenseType {
        INVALID,//licence key whose value doesn't match with given
        EVAL,
        NORMAL
    }

	/**
	 * Checks whether the given feature URI is supported. If any parent URI
	 * of the given feature URI is enabled, then access to this child URI
	 * will also be granted.
	 * 
	 * @param featureURI
	 * @return boolean
	 */
	boolean isSupported(String featureURI);
	
	/**
	 * This method checks if all the features are disabled or not.
	 * 
	 * @return boolean
	 * 				 whether all the features are disabled or not
	 */
	boolean isAllFeaturesDisabled();
	
	/**
	 * This method determines which license type the given license key value matches
	 * @param licenseName The specific feature KEY
	 * @param licenseValue The license key value to check
	 * @return LicenseType
	 */
	LicenseType getLicenseType(String licenseName, String licenseValue);

	/**
	 * Returns true when the configured license type is 1 (eval) or 2 (extended eval), whether or
	 * not it has expired.
	 */
	public boolean isEvalLicensePresent();
	
	/**
	 * Only an eval or extended eval license can expire; a normal license always reports false.
	 */
	public boolean hasLicenseExpired();
	
	/**
	 * Rounds the remaining whole days up by one, so less than a day left still reports 1.
	 */
	public int getNumOfDaysRemainingForLicenseExpiry();

    /**
     * Returns the raw configured type code; 1 means eval and 2 means extended eval.
     */
    public int getCurrentLicenseType();
    
    /**
     * This method returns the evaluation license period in number of days (as per the config). 
     */
    public int getEvalLicensePeriodInDays();
    
    /**
     * This method returns the extended evaluation license period in number of days (as per the config). 
     */
    public int getExtendedEvalLicensePeriodInDays();

    /**
     * This method checks if the given extended license key value is a valid extended eval license key
     * @param extendedEvalKeyValue
     */
    public boolean isValidExtendedEvalLicense(String extendedEvalKeyValue);

    /**
     * This method calculates the eval license expiry in terms of "millis since January 01, 1970 UTC"
     */
    public long calculateEvalLicenseExpiryInMillisToApply();
    
    /**
     * This method calculates the extended eval license expiry in terms of "millis since January 01, 1970 UTC"
     */
    public long calculateExtendedEvalLicenseExpiryInMillisToApply();
}

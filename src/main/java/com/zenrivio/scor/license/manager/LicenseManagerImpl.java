/*
 * Decides which features the product may use and classifies licence keys. init fills two maps from
 * licence-key config name to expected hash, one for normal keys and one for eval keys, and
 * getLicenseType hashes a supplied key and looks it up in both. isSupported walks a dotted feature
 * URI upward through the feature-to-SKU mapping and grants access when a product line switched on
 * in ScorConfig is marked on the mapping, unless an eval licence has expired. Licence type, expiry
 * and period values are read from ScorConfig on every call, and nothing here writes them back.
 */
package com.zenrivio.scor.license.manager;

import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorUtilities;
import com.zenrivio.scor.config.Initialize;
import com.zenrivio.scor.config.ScorConfig;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.license.featuremapping.model.FeatureSKUMapping;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Provides operations related to license and SKU.
 */
public class LicenseManagerImpl implements LicenseManager, Initialize {
	/**
	 * Expected hashes for normal licence keys, one per product line; getLicenseType matches the
	 * hash of a supplied key against these.
	 */
	private static final String LICENSE_CHANGE_CONTROL = "07d6c9bb67d5222e9baf15c03e22879ef822a312"; 
	private static final String LICENSE_APPLICATION_CONTROL = "a3796fe1effdf0d4c4fe78f52840499a37a6fce0";
	private static final String LICENSE_RECONCILIATION = "616185aef97f1041e23f91e4e4b89b878ac355a9";
    private static final String LICENSE_INTEGRITY_CONTROL = "35ecfb9ca7098af148ac044c98dd531012a051b4";
	
	
	/**
	 * Expected hashes for eval keys of the same four product lines; a key matching one of these
	 * yields EVAL rather than NORMAL.
	 */
	private static final String EVAL_LICENSE_CHANGE_CONTROL = "dbac2e2b7a5ac12a7b1bd0710559b9ad7ab8cb45"; 
	private static final String EVAL_LICENSE_APPLICATION_CONTROL = "f32c289f139d403ab045edee9bc186ad4a5e94ea";
	private static final String EVAL_LICENSE_RECONCILIATION = "7ca2120a3922f75da221915da5f959a9157a7fb4";
	private static final String EVAL_LICENSE_INTEGRITY_CONTROL = "2c97505f0c37193241c0ef03c60514a0cfb23c5b";
	
	// SHA1 hash of the extended evaluation license key
    private static final String EXTENDED_EVAL_LICENSE_HASH = "24b75cc386a96a815d637a5f2aeccc911ce60721";

	private static final Logger logger = SCLogger.getLogger();
	private static final String URI_SEPERATOR = ".";
	protected Resource resource;
	/**
	 * Feature URI to product-line mapping, supplied by the caller and only read here.
	 */
	private final Map<String, FeatureSKUMapping> featureMap;
	
	/**
	 * Both maps are filled by init; before that they are empty and getLicenseType returns INVALID
	 * for every key.
	 */
	private final Map<String, String> licenseKeyMap = new HashMap<String, String>();
	private final Map<String, String> evalLicenseMap = new HashMap<String, String>();
	
	public LicenseManagerImpl(Resource resource,
			Map<String, FeatureSKUMapping> featureMap) {
		this.resource = resource;
		this.featureMap = featureMap;
	}

	/**
	 * @see com.zenrivio.scor.config.Initialize#init()
	 */
	@Override
	public void init() {
		logger.info("Loading SKU feature mapping...");
		
		initializeLicenseMap();
		initializeEvalLicenseMap();			
	}

	private void initializeLicenseMap() {		
		
		licenseKeyMap.put(ScorConfig.changeControlLicenseKey.getName(), LICENSE_CHANGE_CONTROL);
		licenseKeyMap.put(ScorConfig.applicationControlLicenseKey.getName(), LICENSE_APPLICATION_CONTROL);
		licenseKeyMap.put(ScorConfig.reconciliationLicenseKey.getName(), LICENSE_RECONCILIATION);
	    licenseKeyMap.put(ScorConfig.integrityControlLicenseKey.getName(), LICENSE_INTEGRITY_CONTROL);
		
	}		
		
	private void initializeEvalLicenseMap(){
		evalLicenseMap.put(ScorConfig.changeControlLicenseKey.getName(), EVAL_LICENSE_CHANGE_CONTROL);
		evalLicenseMap.put(ScorConfig.applicationControlLicenseKey.getName(), EVAL_LICENSE_APPLICATION_CONTROL);
		evalLicenseMap.put(ScorConfig.reconciliationLicenseKey.getName(), EVAL_LICENSE_RECONCILIATION);
	    evalLicenseMap.put(ScorConfig.integrityControlLicenseKey.getName(), EVAL_LICENSE_INTEGRITY_CONTROL);
	}

	/**
	 * The expiry check runs again at each level of the recursive parent walk, so an expired eval
	 * licence denies every URI. A URI found in the map is decided there, and its parents are not
	 * consulted even when the result is false.
	 */
	@Override
	public boolean isSupported(String featureURI){
        
        //All supported functionality stops if current license is eval and has expired
        if(isCurrentLicenseEvalAndHasExpired()){
            return false;
        }
        
		//check if the featureURI is available in featureMap
		FeatureSKUMapping featureMapping = featureMap.get(featureURI);
		if(featureMapping != null){
		    boolean supported = false;
		    boolean isChangeControlEnabled = ScorConfig.changeControl.get();
		    boolean isApplicationControlEnabled = ScorConfig.applicationControl.get();
		    boolean isIntegrityControlEnabled = ScorConfig.integrityControl.get();
		    boolean isReconciliationEnabled = ScorConfig.reconciliation.get();
		    boolean isMacLiteEnabled = ScorConfig.macLite.get();
		    
		    boolean isSupportedInChangeControl = featureMapping.getChangeControl();
		    boolean isSupportedInApplicationControl = featureMapping.getApplicationControl();
		    boolean isSupportedInIntegrationControl = featureMapping.getIntegrityControl();
		    boolean isSupportedInReconciliation = featureMapping.getReconciliation();
		    boolean isSupportInMacLite = featureMapping.getMacLite();
		    
		    // True when at least one product line is both switched on in config and marked on the
		    // mapping; a feature marked only for reconciliation is allowed only while
		    // reconciliation is enabled.
		    supported = ((isChangeControlEnabled && isSupportedInChangeControl) || (isApplicationControlEnabled && isSupportedInApplicationControl)
		    				|| (isReconciliationEnabled && isSupportedInReconciliation) || (isIntegrityControlEnabled && isSupportedInIntegrationControl)
		    				|| (isMacLiteEnabled && isSupportInMacLite));
		    
		    return supported;			
		}
		
		
		//If URI is not present in map then remove the URI till next seperator and
		//check if the parent URI is supported.
		
		int indexOfSeperator = featureURI.lastIndexOf(URI_SEPERATOR);
        
        //URI doesn't have any other parent to be checked
        if (indexOfSeperator == -1) {
            return false;
        }
        
        // Drops one segment per call: for "a.b.c" absent from the map, "a.b" is tried, then "a",
        // and with no separator left the answer is false.
        String higherURI = featureURI.substring(0, indexOfSeperator);
        return isSupported(higherURI);
	}
	
	/**
	 * A current time equal to the expiry still counts as unexpired; access stops only once the
	 * clock passes it.
	 */
	private boolean isCurrentLicenseEvalAndHasExpired() {
	    int licenseType = ScorConfig.licenseType.get();
        // 1 = eval license, 2 = extended eval license
        if(licenseType == 1 || licenseType == 2){
            long currentTimeInMillis = System.currentTimeMillis();
            long evalLicenseExpiryTimeInMillis = ScorConfig.evalLicenseExpiryInMillis.get();
            if(currentTimeInMillis > evalLicenseExpiryTimeInMillis){
                return true;
            }
        }
        
        return false;
    }

	/**
	 * True when "scor" is absent from the feature map, when its mapping enables no product line
	 * that config has switched on, or when an eval licence has expired; with no separator, "scor"
	 * has no parent to fall back to.
	 */
	@Override
	public boolean isAllFeaturesDisabled() {
		return !isSupported("scor");
	}
	

	/**
	 * Normal hashes are checked before eval hashes, and the comparison is case-sensitive. An
	 * unknown licenseName has no entry in either map and gives INVALID; a null hash is logged and
	 * raised as ScorException.
	 */
	@Override
	public LicenseType getLicenseType(String licenseName, String licenseKeyValue) {
		String hash = ScorUtilities.generateSha1Hash(licenseKeyValue);
		
		if(hash == null){
			logger.error("Unable to get hash from licence key-");
			throw new ScorException("Unable to get hash from licence key");
		}

		//check if the given hash matches with the respective hash for a Normal License
		if(licenseKeyMap.get(licenseName) != null && licenseKeyMap.get(licenseName).equals(hash)){
			return LicenseType.NORMAL;
		}					
				
		//check if the given Hash matches with the respective hash for a Eval License
		if((evalLicenseMap.get(licenseName) != null) && (evalLicenseMap.get(licenseName).equals(hash))){
			return LicenseType.EVAL;
		}
				
		return LicenseType.INVALID;
	}


	public Resource getResource() {
		return resource;
	}

	public void setResource(Resource resource) {
		this.resource = resource;
	}

	
    /**
     * Type codes 1 and 2 count as eval; any other value gives false.
     */
    @Override
    public boolean isEvalLicensePresent() {
        int licenseType = ScorConfig.licenseType.get();
        // 1 = eval license, 2 = extended eval license
        return (licenseType == 1 || licenseType == 2);
    }

    /**
     * Only eval licences can expire; for any other type this is false whatever expiry is stored.
     */
    @Override
    public boolean hasLicenseExpired() {
        if(isEvalLicensePresent()){
            return (System.currentTimeMillis() > ScorConfig.evalLicenseExpiryInMillis.get());
        }
        
        return false;
    }

    /**
     * Reads the eval expiry without checking which licence type is active.
     */
    @Override
    public int getNumOfDaysRemainingForLicenseExpiry() {
        long evalLicenseExpiryInMillis = ScorConfig.evalLicenseExpiryInMillis.get();
        long currentTimeInMillis = System.currentTimeMillis();
        
        long timeRemainingInMillis = evalLicenseExpiryInMillis - currentTimeInMillis; 
        // Division truncates toward zero before one is added: 1.5 days left gives 1 + 1 = 2, and
        // half a day past expiry gives 0 + 1 = 1.
        int daysRemaining = (int) (timeRemainingInMillis/86400000L);
        daysRemaining = daysRemaining + 1;
        
        return daysRemaining;
    }
    
    @Override
    public int getCurrentLicenseType(){
        return ScorConfig.licenseType.get();
    }

    @Override
    public int getEvalLicensePeriodInDays() {
        return ScorConfig.evalLicensePeriodInDays.get();
    }

    @Override
    public int getExtendedEvalLicensePeriodInDays() {
        return ScorConfig.extendedEvalLicensePeriodInDays.get();
    }

    @Override
    public boolean isValidExtendedEvalLicense(String extendedEvalKeyValue) {
        String hash = ScorUtilities.generateSha1Hash(extendedEvalKeyValue);
        if(hash == null){
            logger.error("Unable to get hash from licence key-");
            throw new ScorException("Unable to get hash from licence key");
        }
        
        // Unlike getLicenseType, this comparison ignores case; a null hash raises ScorException.
        return(EXTENDED_EVAL_LICENSE_HASH.equalsIgnoreCase(hash));
    }

    @Override
    public long calculateEvalLicenseExpiryInMillisToApply() {
        int evalPeriodInDays = ScorConfig.evalLicensePeriodInDays.get();
        // The long literals make the product long, so a 30-day period gives 2,592,000,000 ms
        // without int overflow.
        long evalPeriodInMillis = (evalPeriodInDays * 24L  * 60L * 60L * 1000L /*ms*/) ;
        return ((System.currentTimeMillis() + evalPeriodInMillis)); 
    }

    @Override
    public long calculateExtendedEvalLicenseExpiryInMillisToApply() {
        int extdEvalPeriodInDays = ScorConfig.extendedEvalLicensePeriodInDays.get();
        long extdEvalPeriodInMillis = (86400000L * extdEvalPeriodInDays);
        long evalLicenseExpiryInMillis = ScorConfig.evalLicenseExpiryInMillis.get();
        long currentTimeInMillis = System.currentTimeMillis();
        
        // An expired eval period restarts from now; otherwise the extension is added to the
        // current expiry, so 10 days left plus a 15-day extension ends 25 days from now.
        if(currentTimeInMillis > evalLicenseExpiryInMillis){
            evalLicenseExpiryInMillis = currentTimeInMillis + extdEvalPeriodInMillis;
        }else{
            evalLicenseExpiryInMillis = evalLicenseExpiryInMillis + extdEvalPeriodInMillis;
        }
        
        return evalLicenseExpiryInMillis;
    }
}

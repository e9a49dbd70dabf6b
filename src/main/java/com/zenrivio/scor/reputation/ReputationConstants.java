/*
 * Holds the reputation constants and enums: resource keys, action paths, and lookups from stored
 * codes and GTI values to enum constants. A GTI score resolves through GTI_CLASSIFICATIONS_SPEC2
 * to a classification name. Each name that enum or the two GtiRest octet enums carries is one that
 * GTI_CLASSIFICATION_TO_REPUTATION.getByGtiClassification matches case-insensitively. That lookup
 * yields a REPUTATION, which in turn gives a resource key and, through REPUTATION_TO_TTL, a TTL in
 * days. Most code lookups fall back to a default constant on no match; the octet lookups return
 * null instead, and getByGtiScore throws ScorException.
 */
package com.zenrivio.scor.reputation;

import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.inventory.InventoryConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ReputationConstants {
	 /**
	  * Size of one batch of new binary hashes; no loop over batches is shown here.
	  */
	 public static final int NEW_BINARY_HASHES_BATCH_SIZE =1000;
	
	//Trust Level Reason
	public static final String TRUST_LEVEL_REASON_UNKOWN = "scor.reputation.trustLevelReason.unknown";
	public static final String TRUST_LEVEL_NOT_SET = "scor.reputation.trustLevelReason.notset";
	public static final String TRUST_LEVEL_REASON_NOT_APPLICABLE = "scor.reputation.trustLevelReason.notApplicable";
	public static final String TRUST_LEVEL_REASON = "scor.reputation.trustLevelReason";
	
	//Trust Level Source
	public static final String TRUST_LEVEL_SOURCE_GTI = "scor.reputation.trustLevelSource.gti";
	public static final String TRUST_LEVEL_SOURCE_TIE = "scor.reputation.trustLevelSource.tie";
	public static final String TRUST_LEVEL_SOURCE_APPLICATION_CONTROL = "scor.reputation.trustLevelSource.applicationControl";
	
	/**
	 * Resource keys carried by the FIRST_MACC_FEATURE_SOURCE constants, one per stored db value.
	 */
	public static final String FIRST_MACC_FEATURE_SOURCE_DEFAULT = "scor.binary.reputation.firstMACCFeatureSource.default";
	public static final String FIRST_MACC_FEATURE_SOURCE_POLICY_DISCOVERY = "scor.selfapproval";
	public static final String FIRST_MACC_FEATURE_SOURCE_INVENTORY = "scor.inventory";
	public static final String FIRST_MACC_FEATURE_SOURCE_TIE = "scor.binary.reputation.firstMACCFeatureSource.tie";
	
	// Resource keys of reputation names
	public static final String REPUTATION_KNOWN_TRUSTED = "scor.reputation.known.trusted";
	public static final String REPUTATION_MOST_LIKELY_TRUSTED = "scor.reputation.most.likely.trusted";
	public static final String REPUTATION_MIGHT_BE_TRUSTED = "scor.reputation.might.be.trusted";
	public static final String REPUTATION_UNKNOWN = "scor.reputation.unknown";
	public static final String REPUTATION_MIGHT_BE_MALICIOUS = "scor.reputation.might.be.malicious";
	public static final String REPUTATION_MOST_LIKELY_MALICIOUS = "scor.reputation.most.likely.malicious";
	public static final String REPUTATION_KNOWN_MALICIOUS = "scor.reputation.known.malicious";

	// TIE Server action and url related constants
	public static final String TIE_SERVER_URL = "/TIEServerMgmt/showReputationTab.do";
	/**
	 * Each action path below is a separate request path; TIE_SERVER_URL above is the path on the
	 * TIE server side.
	 */
	public static final String ACTION_SHOW_REPUTATION_ON_TIE = "/SOLIDCORE_META/showReputationOnTIE.do";
	public static final String INV_ACTION_SHOW_REPUTATION_ON_TIE = "/SOLIDCORE_META/invshowReputationOnTIE.do";
	public static final String IMAGE_DEV_ACTION_SHOW_REPUTATION_ON_TIE = "/SOLIDCORE_META/imageDevShowReputationOnTIE.do";
	public static final String EVENT_ACTION_SHOW_REPUTATION_ON_TIE = "/SOLIDCORE_META/evtShowReputationOnTIE.do";

	// Trust level code to reputation resource key mapping.
	public static final Map<Integer, String> REPUTATION_TO_RESOURCE_KEY_MAP_FOR_SOURCE;
	static {
		// The map is filled locally and then wrapped as unmodifiable, so any put on the public map
		// after class initialization throws UnsupportedOperationException.
		Map<Integer, String> TEMP_REPUTATION_TO_RESOURCE_KEY_MAP_FOR_SOURCE = new HashMap<Integer, String>();
		TEMP_REPUTATION_TO_RESOURCE_KEY_MAP_FOR_SOURCE.put(InventoryConstants.TRUST_LEVEL.GOOD.getCode(),
				"scor.reputation.trusted");
		TEMP_REPUTATION_TO_RESOURCE_KEY_MAP_FOR_SOURCE.put(InventoryConstants.TRUST_LEVEL.BAD.getCode(),
				"scor.reputation.malicious");
		TEMP_REPUTATION_TO_RESOURCE_KEY_MAP_FOR_SOURCE.put(InventoryConstants.TRUST_LEVEL.UNKNOWN.getCode(),
				"scor.reputation.unknown");
		REPUTATION_TO_RESOURCE_KEY_MAP_FOR_SOURCE = Collections
				.unmodifiableMap(TEMP_REPUTATION_TO_RESOURCE_KEY_MAP_FOR_SOURCE);
	}

	// server task related constants
	public static final String SERVER_TASK_LOG_REP_CHANGED_TITLE_RESOURCE_KEY = "scor.reputation.change.server.task.log.name";
	public static final String SERVER_TASK_LOG_REP_CHANGED_MESG_RESOURCE_KEY = "scor.reputation.change.server.task.log.mesg";
	
	// Hash not available constant
	public static final String HASH_NOT_AVAILABLE_RESOURCE_KEY = "scor.reputation.hash.not.available";
	
	//last update trust source for binary reputation
	public static final String LAST_UPDATE_TRUST_SOURCE_NONE = "scor.binary.reputation.lastUpdateTrustSource.none";
	public static final String LAST_UPDATE_TRUST_SOURCE_GTI = "scor.binary.reputation.lastUpdateTrustSource.gti";
	public static final String LAST_UPDATE_TRUST_SOURCE_TIE = "scor.binary.reputation.lastUpdateTrustSource.tie";
	
	/**
	 * 60 * 1000 = 60,000; the long literal keeps the product a long.
	 */
	public static final long APP_CLASSIFICATION_LISTENER_JOB_PICKING_WAIT_INTERVAL = 60*1000L;
	/**
	 * 3 * 60 * 1000 = 180,000, three times the classification listener interval.
	 */
	public static final long RAISE_EVENT_LISTENER_JOB_PICKING_WAIT_INTERVAL = 3*60*1000L;
	
	//MAC ETL constants
	public static final String MAC_ETL_NOT_AVAILABLE = "scor.reputation.macEtl.notAvailable";
	
	/**
	 * Links a numeric reason value to a trust level source resource key; NOT_SYNCHRONIZED carries
	 * the unknown-reason key.
	 */
	public static enum EFFECTIVE_TRUST_LEVEL_REASON{
		
		
		GTI(1,TRUST_LEVEL_SOURCE_GTI),
		TIE(2,TRUST_LEVEL_SOURCE_TIE),
		APPLICATION_CONTROL(3,TRUST_LEVEL_SOURCE_APPLICATION_CONTROL),
		NOT_SYNCHRONIZED(4,TRUST_LEVEL_REASON_UNKOWN), 
		 ; 
		
		
		private int reasonValue;
		private String resourceKey;

		EFFECTIVE_TRUST_LEVEL_REASON(int reasonValue, String resourceKey) {
			this.reasonValue = reasonValue;
			this.resourceKey = resourceKey;
		}
		
		
		public int getReasonValue(){
			return reasonValue;
		}
		
		public String getResourceKey() {
			return resourceKey;
		}
		
		/**
		 * Overloads the built-in valueOf(String) with a lookup by reasonValue; any unmatched
		 * value, such as 7, gives NOT_SYNCHRONIZED rather than an exception.
		 */
		public static EFFECTIVE_TRUST_LEVEL_REASON valueOf(int reasonValue){
			for(EFFECTIVE_TRUST_LEVEL_REASON trustLevelReason : EFFECTIVE_TRUST_LEVEL_REASON.values()){
				if(trustLevelReason.getReasonValue() == reasonValue){
			
					return trustLevelReason;
				}
			}
            return NOT_SYNCHRONIZED;
		}



		
		
		
	}
	
	/**
	 * Splits GTI scores into ranges with no gaps or overlaps from -127 to 127, so every score in
	 * that span matches exactly one constant. Each constructor call passes the upper bound before
	 * the lower one, e.g. UNKNOWN(30, -19) covers -19 through 30.
	 */
	public static enum GTI_CLASSIFICATIONS_SPEC2 {

		KNOWN_CLEAN("Known_clean" , -127, -127),
		ASSUMED_CLEAN("Analysed_clean",-110,-126),
		ANALYZED_CLEAN("Assumed_clean",-50,-109),
		RAIDEN_ANALYZED_CLEAN("Raiden_analysed_Clean",-20,-49),
		
		UNKNOWN("Unknown",30,-19),
		
		ASSUMED_DIRTY("Assumed_Dirty",90,31),
		ASSUMED_DIRTY2("Assumed_Dirty2",100,91),
		ASSUMED_DIRTY3("Assumed_Dirty3",110,101),
		ASSUMED_DIRTY4("Assumed_Dirty4",120,111),
		
		 PUP("PUP",121,121),
		 TROJAN("Trojan",126,122),
		 VIRUS("Virus",127,127);
		 

		private final String gtiClassification;
		private final Integer upperBound;
		private final Integer lowerBound;

		private GTI_CLASSIFICATIONS_SPEC2(String gTICLassification,
				Integer upperBound, Integer lowerBound) {
			this.gtiClassification = gTICLassification;
			this.upperBound = upperBound;
			this.lowerBound = lowerBound;
		}

		public String getgTICLassification() {
			return gtiClassification;
		}

		
		/**
		 * Scans the constants in declaration order and returns the one whose inclusive range
		 * contains the score. Example: -115 fails KNOWN_CLEAN (-127..-127) and matches
		 * ASSUMED_CLEAN (-126..-110). A score such as 200 or -128 matches nothing and throws
		 * ScorException. A null score fails on unboxing with NullPointerException.
		 */
		public static GTI_CLASSIFICATIONS_SPEC2 getByGtiScore(Integer gtiScore ) {
			for (GTI_CLASSIFICATIONS_SPEC2 gtiClassification : GTI_CLASSIFICATIONS_SPEC2
					.values()) {
				if (gtiClassification.getUpperBound() >= gtiScore && gtiScore >= gtiClassification.getLowerBound() ) {
					return gtiClassification;
				}
			}
			// No range contains the score
			throw new ScorException("GTI Score " + gtiScore + " not supported");
		}

		public Integer getUpperBound() {
			return upperBound;
		}

		

		/**
		 * Private, so callers outside the enum can only read the upper bound.
		 */
		private Integer getLowerBound() {
			return lowerBound;
		}
		
	}
	
	
	/**
	 * Reason codes for the original effective trust level, spaced by tens; NOT_SYNCHRONIZED uses 0
	 * and is also the lookup fallback.
	 */
	public static enum ORIGINAL_EFFECTIVE_TRUST_LEVEL_REASON{
		
		
		FILE_GTI(10),
		CERT_GTI(20),
		FILE_TIE_ETL(30),
		CERT_TIE_ETL(40),
		FILE_ATD(50),
		FILE_MACC(60),
		NOT_SYNCHRONIZED(0),
		UNKNOWN(100),
		;  
		
		private int reasonValue;

		ORIGINAL_EFFECTIVE_TRUST_LEVEL_REASON(int reasonValue) {
			this.reasonValue = reasonValue;
		}
		
		
		public int getReasonValue(){
			return reasonValue;
		}
		
		/**
		 * Linear search by reasonValue; an unmatched value such as 15 returns NOT_SYNCHRONIZED
		 * (0), not UNKNOWN (100).
		 */
		public static ORIGINAL_EFFECTIVE_TRUST_LEVEL_REASON valueOf(int reasonValue){
			for(ORIGINAL_EFFECTIVE_TRUST_LEVEL_REASON trustLevelReason : ORIGINAL_EFFECTIVE_TRUST_LEVEL_REASON.values()){
				if(trustLevelReason.getReasonValue() == reasonValue){
			
					return trustLevelReason;
				}
			}
            return NOT_SYNCHRONIZED;
		}



		
		
		
	}
	
	/**
	 * Codes fall from 99 for KNOWN_TRUSTED to 1 for KNOWN_MALICIOUS, with 50 for UNKNOWN. NOT_SET
	 * uses 0, and NOT_AVAILABLE is the only constant with a null code.
	 */
	public static enum REPUTATION {
		KNOWN_TRUSTED(99, REPUTATION_KNOWN_TRUSTED), MOST_LIKELY_TRUSTED(85,
				REPUTATION_MOST_LIKELY_TRUSTED), MIGHT_BE_TRUSTED(70, REPUTATION_MIGHT_BE_TRUSTED), UNKNOWN(50,
				REPUTATION_UNKNOWN), MIGHT_BE_MALICIOUS(30, REPUTATION_MIGHT_BE_MALICIOUS), MOST_LIKELY_MALICIOUS(15,
				REPUTATION_MOST_LIKELY_MALICIOUS), KNOWN_MALICIOUS(1, REPUTATION_KNOWN_MALICIOUS), NOT_SET(0,
				"scor.inventory.trustlevel.notset"), NOT_AVAILABLE(null,
						"scor.inventory.trustlevel.notavailable"),
						/* NOT_SET is kept but not listed for UI display. */
		                ; 

		private Integer code;
		private String resourceKey;

		private REPUTATION(Integer code, String resourceKey) {
			this.code = code;
			this.resourceKey = resourceKey;
		}

		public Integer getCode() {
			return code;
		}


		public String getResourceKey() {
			return resourceKey;
		}


		/**
		 * The identity check lets a null code match NOT_AVAILABLE, whose code is also null. The
		 * equals check matches boxed values that are equal but are not the same object. Example:
		 * 85 returns MOST_LIKELY_TRUSTED, while 42 or null falls through to NOT_AVAILABLE.
		 */
		public static REPUTATION valueOf(Integer code) {
			for (REPUTATION trustLevel : REPUTATION.values()) {
				if (trustLevel.getCode() == code) {
					return trustLevel;
				}
				if((trustLevel.getCode() != null) && (trustLevel.getCode().equals(code))) {
					return trustLevel;
				}
			}
			return NOT_AVAILABLE;
		}
		
		
		/**
		 * Lists reputations by rising code from 1 to 99, leaving out NOT_SET and NOT_AVAILABLE.
		 * Each call builds a new list, so a caller may change it without affecting others.
		 */
		public static List<REPUTATION> getReputationsForUIDisplay() {
			List<REPUTATION> effectiveReputations = new ArrayList<REPUTATION>();
			effectiveReputations.add(KNOWN_MALICIOUS);
			effectiveReputations.add(MOST_LIKELY_MALICIOUS);
			effectiveReputations.add(MIGHT_BE_MALICIOUS);
			effectiveReputations.add(UNKNOWN);
			effectiveReputations.add(MIGHT_BE_TRUSTED);
			effectiveReputations.add(MOST_LIKELY_TRUSTED);
			effectiveReputations.add(KNOWN_TRUSTED);
			return effectiveReputations;
		}
		
		
		
		/**
		 * Only these four constants, including NOT_SET, count as valid for MAC ETL;
		 * checkIfValidMacReputation depends on this list.
		 */
		public static List<REPUTATION> getReputationsForMacEtl() {
			List<REPUTATION> macEtlReputations = new ArrayList<REPUTATION>();
			macEtlReputations.add(KNOWN_MALICIOUS);
			macEtlReputations.add(UNKNOWN);
			macEtlReputations.add(KNOWN_TRUSTED);
			macEtlReputations.add(NOT_SET);
			return macEtlReputations;
		}
		
		
		public static List<REPUTATION> getAllMaliciousReputations() {
			List<REPUTATION> allMaliciousReputations = new ArrayList<REPUTATION>();
			allMaliciousReputations.add(KNOWN_MALICIOUS);
			allMaliciousReputations.add(MOST_LIKELY_MALICIOUS);
			allMaliciousReputations.add(MIGHT_BE_MALICIOUS);
			return allMaliciousReputations;
		}
		
		/**
		 * Codes 70, 50, 15 and 30, in that order; this is not a contiguous span of the scale.
		 */
		public static List<REPUTATION> getAllATDReputations() {
			List<REPUTATION> allATDsReputations = new ArrayList<REPUTATION>();
			allATDsReputations.add(MIGHT_BE_TRUSTED);
			allATDsReputations.add(UNKNOWN);
			allATDsReputations.add(MOST_LIKELY_MALICIOUS);
			allATDsReputations.add(MIGHT_BE_MALICIOUS);
			return allATDsReputations;
		}
		
		/**
		 * The three constants with codes 70 and above, the same set isTrusted accepts.
		 */
		public static List<REPUTATION> getAllTrustedReputations() {
			List<REPUTATION> allMaliciousReputations = new ArrayList<REPUTATION>();
			allMaliciousReputations.add(KNOWN_TRUSTED);
			allMaliciousReputations.add(MOST_LIKELY_TRUSTED);
			allMaliciousReputations.add(MIGHT_BE_TRUSTED);
			return allMaliciousReputations;
		}

	

		/**
		 * The int is boxed and passed to valueOf(Integer), which falls back to NOT_AVAILABLE. So
		 * an unmatched code such as 42 yields NOT_AVAILABLE's resource key.
		 */
		public static String getResourceKeyForReputation(int reputationCode) {
			REPUTATION reputation = REPUTATION.valueOf(reputationCode);
			if (reputation == null)
				throw new ScorException("Reputation not found for code : " + reputationCode);
			return reputation.getResourceKey();
		}
		
		/**
		 * A null argument returns false, since equals on an enum constant is false for null.
		 */
		public static boolean isMalicious(REPUTATION reputation){
			if( KNOWN_MALICIOUS.equals(reputation) || MOST_LIKELY_MALICIOUS.equals(reputation) || MIGHT_BE_MALICIOUS.equals(reputation)){
				return true; 
			}
			return false;
		}
		
		public static boolean isTrusted(REPUTATION reputation){
			if( KNOWN_TRUSTED.equals(reputation) || MOST_LIKELY_TRUSTED.equals(reputation) || MIGHT_BE_TRUSTED.equals(reputation)){
				return true; 
			}
			return false;
		}
		
		
		/**
		 * A null list gives an empty map. A repeated entry rewrites the same key with the same
		 * value. NOT_AVAILABLE, if passed, is stored under a null key, which HashMap allows.
		 */
		public static Map<Integer, String> getReputationCodeToResourceKeyMap(List<REPUTATION> effectiveReputationsOnUI) {
		
			Map<Integer, String> reputationCodeToResourceKeyMap = new HashMap<Integer, String>();
			if (effectiveReputationsOnUI == null)
				return reputationCodeToResourceKeyMap;
			
			// Create  map of Reputation Code vs relative translation resource key 
			for (REPUTATION reputation : effectiveReputationsOnUI) {
				reputationCodeToResourceKeyMap.put(reputation.getCode(), reputation.getResourceKey());
			}
			return reputationCodeToResourceKeyMap;
		
}
		
		
		// check if reputation is valid for MAC ETL
		public static boolean checkIfValidMacReputation(REPUTATION reputation){
			// Builds the four-entry MAC ETL list on each call and tests membership with equals;
			// null returns false.
			if(getReputationsForMacEtl().contains(reputation)){
				return true;
			}else{
				return false;
			}	

		}
		
	}



	// Reputation code constants against the gti classifications Description
		 public static enum GTI_CLASSIFICATION_TO_REPUTATION {
		 /**
		  * Maps GTI classification names to reputations; several names share a reputation, e.g.
		  * ANALYZED_CLEAN and ASSUMED_CLEAN both give MOST_LIKELY_TRUSTED.
		  */
		 KNOWN_CLEAN("Known_clean" , REPUTATION.KNOWN_TRUSTED),
		 ANALYZED_CLEAN("Analysed_clean",REPUTATION.MOST_LIKELY_TRUSTED),
		 ASSUMED_CLEAN("Assumed_clean",REPUTATION.MOST_LIKELY_TRUSTED),
		 RAIDEN_ANALYZED_CLEAN("Raiden_analysed_Clean",REPUTATION.MIGHT_BE_TRUSTED),
		 NOISE_CLEAN("Noise_Clean",REPUTATION.MIGHT_BE_TRUSTED),
		 
		 GARBAGE("garbage", REPUTATION.UNKNOWN),
		 UNKNOWN("Unknown", REPUTATION.UNKNOWN),
		 FALSE("False", REPUTATION.UNKNOWN),
		 
		 ASSUMED_DIRTY("Assumed_Dirty", REPUTATION.MIGHT_BE_MALICIOUS),
		 ASSUMED_DIRTY2("Assumed_Dirty2", REPUTATION.MIGHT_BE_MALICIOUS),
		 ASSUMED_DIRTY3("Assumed_Dirty3", REPUTATION.MOST_LIKELY_MALICIOUS),
		 ASSUMED_DIRTY4("Assumed_Dirty4", REPUTATION.MOST_LIKELY_MALICIOUS),
		 
		 TROJAN("Trojan", REPUTATION.KNOWN_MALICIOUS),
		 VIRUS("Virus", REPUTATION.KNOWN_MALICIOUS),
		 PUP("PUP", REPUTATION.KNOWN_MALICIOUS),
		 APPLICATION("Application", REPUTATION.KNOWN_MALICIOUS),
		 DIRTY("Dirty", REPUTATION.KNOWN_MALICIOUS),
		 TEST("Test", REPUTATION.KNOWN_MALICIOUS),
		 NOT_AVAILABLE(null, REPUTATION.NOT_AVAILABLE);
		 
	
		 private final String gtiClassification;
		 private REPUTATION reputation;
	
		 private GTI_CLASSIFICATION_TO_REPUTATION(String gTICLassification,
		 REPUTATION reputation) {
		 this.gtiClassification = gTICLassification;
		 this.reputation = reputation;
		 }
	
		 public String getgTICLassification() {
		 return gtiClassification;
		 }
	
		 public REPUTATION getReputation() {
		 return reputation;
		 }
	
		 /**
		  * Returns the first constant whose name equals the input ignoring case, e.g. "trojan"
		  * gives TROJAN and so KNOWN_MALICIOUS. Null or an unlisted name returns NOT_AVAILABLE.
		  */
		 public static GTI_CLASSIFICATION_TO_REPUTATION
		 getByGtiClassification(String gtiClassification) {
		 for (GTI_CLASSIFICATION_TO_REPUTATION gtiClassificationToReputation :
		 GTI_CLASSIFICATION_TO_REPUTATION
		 .values()) {
		 // NOT_AVAILABLE has a null name, so calling equalsIgnoreCase on it would throw; skipping
		 // it keeps the loop going to the fallback.
		 if( NOT_AVAILABLE.equals(gtiClassificationToReputation)){
			 continue;
		 }
		 if (gtiClassificationToReputation.getgTICLassification().equalsIgnoreCase(gtiClassification)) {
		 return gtiClassificationToReputation;
		 }
		 }
		 //In case of no matched results, return NOT_AVAILABLE
		 return NOT_AVAILABLE; 
		 }
		 }


	/**
	 * Pairs each stored db value from 0 to 3 with a resource key; DEFAULT (0) is also the lookup
	 * fallback.
	 */
	public static enum FIRST_MACC_FEATURE_SOURCE {
		
		DEFAULT(0,FIRST_MACC_FEATURE_SOURCE_DEFAULT),
		POLICY_DISCOVERY(1,FIRST_MACC_FEATURE_SOURCE_POLICY_DISCOVERY),
		INVENTORY(2,FIRST_MACC_FEATURE_SOURCE_INVENTORY),
		TIE(3,FIRST_MACC_FEATURE_SOURCE_TIE),
		;
		
		private final int dbValue;
		private final String resourceKey;
	
		private FIRST_MACC_FEATURE_SOURCE(int dbValue, String resourceKey) {
			this.dbValue = dbValue;
			this.resourceKey = resourceKey;
	
		}
		
		

		public int getDbValue() {
			return dbValue;
		}
		
		public String getResourceKey() {
			return resourceKey;
		}

		/**
		 * Linear search on dbValue; any value outside 0–3, including negatives, returns DEFAULT.
		 */
		public static FIRST_MACC_FEATURE_SOURCE valueOf(int value) {
			for (FIRST_MACC_FEATURE_SOURCE firstMACCFeatureSource : FIRST_MACC_FEATURE_SOURCE.values()) {
				if (firstMACCFeatureSource.getDbValue() == value) {
					return firstMACCFeatureSource;
				}
			}
			return DEFAULT;
		}


	}

	
	
	/**
	 * TTL in days per reputation: 5 for the three trusted levels and KNOWN_MALICIOUS, 1 for the
	 * rest. NOT_AVAILABLE has no entry.
	 */
	public static enum REPUTATION_TO_TTL {
		KNOWN_TRUSTED(REPUTATION.KNOWN_TRUSTED, 5),
		MOST_LIKELY_TRUSTED(REPUTATION.MOST_LIKELY_TRUSTED, 5),
		MIGHT_BE_TRUSTED(REPUTATION.MIGHT_BE_TRUSTED, 5),
		UNKNOWN(REPUTATION.UNKNOWN, 1),
		NOT_SET(REPUTATION.NOT_SET, 1),
		MIGHT_BE_MALICIOUS(REPUTATION.MIGHT_BE_MALICIOUS, 1),
		MOST_LIKELY_MALICIOUS(REPUTATION.MOST_LIKELY_MALICIOUS, 1),
		KNOWN_MALICIOUS(REPUTATION.KNOWN_MALICIOUS, 5), ;

		private REPUTATION reputation;
		private final Integer ttlInDays;
		/**
		 * Filled by the static block below. Enum constants are built before the static block runs,
		 * so every constant is present when the map is filled.
		 */
		private static final Map<REPUTATION, Integer> reputationToTtlMap = new HashMap<REPUTATION, Integer>();

		static {

			for (REPUTATION_TO_TTL rep_tp_ttl : EnumSet.allOf(REPUTATION_TO_TTL.class)) {
				reputationToTtlMap.put(rep_tp_ttl.getReputation(), rep_tp_ttl.getTtlInDays());
			}
		}

		private REPUTATION_TO_TTL(REPUTATION reputation, Integer ttlInDays) {
			this.reputation = reputation;
			this.ttlInDays = ttlInDays;
		}

		public REPUTATION getReputation() {
			return reputation;
		}

		public Integer getTtlInDays() {
			return ttlInDays;
		}
		
		/**
		 * A reputation with no entry, such as NOT_AVAILABLE or null (HashMap.get accepts null),
		 * gets UNKNOWN's TTL of 1 day.
		 */
		public static Integer getTTLfromReputation(REPUTATION reputation) {
			if (reputationToTtlMap.get(reputation) != null) {
				return reputationToTtlMap.get(reputation);
			}else{
			return UNKNOWN.getTtlInDays();
			}
		}

	}
	
	/**
	 * Maps single-bit values of the third octet to classification names that
	 * GTI_CLASSIFICATION_TO_REPUTATION resolves, e.g. "Pup" matches PUP ignoring case.
	 */
	public static enum GtiRestThirdOctetBitValueToMeaningMapping {
		
		
		APPLICATION(2,"Application"),
		VIRUS(4,"Virus"),
		TROJAN(8,"Trojan"),
		PUP(16,"Pup");
		

		 private int octetValue;
		 private String meaning;
		
		 private GtiRestThirdOctetBitValueToMeaningMapping(int value,String meaning)
		{
		setOctetValue(value);
		setMeaning(meaning);
		}
		
		 /**
		  * Compares for exact equality, so a value with several bits set, such as 6 (2 | 4), or
		  * any value not listed returns null.
		  */
		 public static GtiRestThirdOctetBitValueToMeaningMapping getClassificationUsingOctetBitValue(int octetValue) {
			 for (GtiRestThirdOctetBitValueToMeaningMapping gtiRestThirdOctetValueToMeaningMapping : values()) {
		 if( gtiRestThirdOctetValueToMeaningMapping.getOctetValue()== octetValue){
				 return gtiRestThirdOctetValueToMeaningMapping;}
				 }

		 return null;
		 }

		 public int getOctetValue() {
			 return octetValue;
		 }

		 public void setOctetValue(int octetValue) {
			 this.octetValue = octetValue;
		 }

		 public String getMeaning() {
			 return meaning;
		 }

		 public void setMeaning(String meaning) {
			 this.meaning = meaning;
		 }

		 
	}
	
	
	/**
	 * Maps single-bit values of the fourth octet to classification names; 128 maps to
	 * "Known_clean" despite the constant name.
	 */
	public static enum GtiRestFourthOctetBitValueToMeaningMapping {
		
		ASSUME_DIRTY_4(2,"Assumed_Dirty4"),
		DIRTY(4,"Dirty"),
		ASSUME_DIRTY_1(8,"Assumed_Dirty"),
		ASSUME_DIRTY_3(16,"Assumed_Dirty3"),
		ASSUME_DIRTY_2(32,"Assumed_Dirty2"),
		ASSUMED_CLEAN(64,"Assumed_clean"),
		ASSUMED_SPACE_CLEAN(128 , "Known_clean");

		 private int octetValue;
		 private String meaning;
		
		 private GtiRestFourthOctetBitValueToMeaningMapping(int value,String meaning)
		{
		setOctetValue(value);
		setMeaning(meaning);
		}
		
		/**
		 * Exact match as in the third-octet lookup; combined bits or unlisted values return null.
		 */
		public static GtiRestFourthOctetBitValueToMeaningMapping getClassificationUsingOctetBitValue(int octetValue) {
			 for (GtiRestFourthOctetBitValueToMeaningMapping gtiRestFourthOctetBitValueToMeaningMapping : values()) {
		 if( gtiRestFourthOctetBitValueToMeaningMapping.getOctetValue()== octetValue){
				 return gtiRestFourthOctetBitValueToMeaningMapping;}
				 }

		 return null;
		 }

		 public int getOctetValue() {
			 return octetValue;
		 }

		 public void setOctetValue(int octetValue) {
			 this.octetValue = octetValue;
		 }

		 public String getMeaning() {
			 return meaning;
		 }

		 public void setMeaning(String meaning) {
			 this.meaning = meaning;
		 }
	}
	
	/**
	 * Holds the same four bit values as GtiRestThirdOctetBitValueToMeaningMapping, filled by an
	 * instance initializer when the anonymous subclass is created.
	 */
	public static final Set<Integer> GTI_REST_FILE_REP_OCTET_3_VALID_VALUES = new HashSet<Integer>() {
		{
			add(2);
			add(4);
			add(8);
			add(16);
		}
	};

	/**
	 * Holds the same seven bit values, 2 through 128, as
	 * GtiRestFourthOctetBitValueToMeaningMapping.
	 */
	public static final Set<Integer> GTI_REST_FILE_REP_OCTET_4_VALID_VALUES = new HashSet<Integer>() {
		{
			add(2);
			add(4);
			add(8);
			add(16);
			add(32);
			add(64);
			add(128);
		}
	};
	

}

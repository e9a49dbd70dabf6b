/*
 * Static helpers for reputation data. They convert between hash VOs, inventory binaries and
 * reputation entities, pull SHA-1 sets out of VO collections, build localized dropdown options for
 * reputation codes sorted from highest to lowest, and format small values for display. The
 * REPUTATION_SOURCE enum links database integers to a source, a resource key and an
 * effective-trust reason. Every converter returns a new empty collection for null or empty input,
 * never null.
 */
package com.zenrivio.scor.reputation;

import com.zenrivio.orion.core.ui.tags.html.SelectBeans;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorUtilities;
import com.zenrivio.scor.inventory.db.model.InventoryBinary;
import com.zenrivio.scor.reputation.db.model.BinaryReputation;
import com.zenrivio.scor.reputation.vo.BinaryHashVO;
import com.zenrivio.scor.reputation.vo.InventoryBinaryMigrationVO;
import com.zenrivio.scor.ui.SelectBeanItem;
import com.zenrivio.scor.ui.color.ReputationColorFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class ReputationUtil {
    private static final Logger logger = SCLogger.getLogger();
    /**
     * Each constant ties the integer stored in the database to a display resource key and to the
     * reason reported for the effective trust level.
     */
    public enum REPUTATION_SOURCE {
        NONE(0, ReputationConstants.LAST_UPDATE_TRUST_SOURCE_NONE, ReputationConstants.EFFECTIVE_TRUST_LEVEL_REASON.NOT_SYNCHRONIZED),
        GTI(1, ReputationConstants.LAST_UPDATE_TRUST_SOURCE_GTI, ReputationConstants.EFFECTIVE_TRUST_LEVEL_REASON.GTI),
        TIE(2, ReputationConstants.LAST_UPDATE_TRUST_SOURCE_TIE, ReputationConstants.EFFECTIVE_TRUST_LEVEL_REASON.TIE),
        APPLICATION_CONTROL(3, ReputationConstants.TRUST_LEVEL_SOURCE_APPLICATION_CONTROL, ReputationConstants.EFFECTIVE_TRUST_LEVEL_REASON.APPLICATION_CONTROL);

        private final int dbValue;
        private ReputationConstants.EFFECTIVE_TRUST_LEVEL_REASON effectiveTrustLevelReason;

        private final String resourceKey;

        REPUTATION_SOURCE(int dbValue, String resourceKey, ReputationConstants.EFFECTIVE_TRUST_LEVEL_REASON effectiveTrustLevelReason) {
            this.dbValue = dbValue;
            this.effectiveTrustLevelReason = effectiveTrustLevelReason;
            this.resourceKey = resourceKey;
        }

        public int getDbValue() {
            return dbValue;
        }

        public String getResourceKey() {
            return resourceKey;
        }

        /**
         * Linear scan of the constants; an unknown value falls back to NONE instead of failing.
         * Example: 2 gives TIE, 7 gives NONE.
         */
        public static REPUTATION_SOURCE getByValue(int dbValue) {
            for (REPUTATION_SOURCE reputationSource : REPUTATION_SOURCE.values()) {
                if (reputationSource.getDbValue() == dbValue)
                    return reputationSource;
            }
            return NONE;
        }
        
        public ReputationConstants.EFFECTIVE_TRUST_LEVEL_REASON getEffectiveTrustLevelReason() {
			return effectiveTrustLevelReason;
		}

    }

    /**
     * No validation is done: each VO's SHA-1 is added as it is, so a null or malformed value can
     * enter the set, while equal strings collapse into one entry.
     */
    public static Set<String> getSha1sFrom(final Set<BinaryHashVO> binaryReputationSyncVOs) {
		Set<String> sha1s = new HashSet<String>();
		if (CommonUtilities.isNullOrEmpty(binaryReputationSyncVOs)) {
			return sha1s;
		}
		for (BinaryHashVO binaryHashReputationVO : binaryReputationSyncVOs) {
			sha1s.add(binaryHashReputationVO.getBinarySHA1());
		}
		return sha1s;
	}

	/**
	 * Unlike the overload above, values that fail isValidSHA1 are dropped and each one is logged
	 * at trace level.
	 */
	public static Set<String> getSha1sFrom(List<InventoryBinaryMigrationVO> binaryReputationMigrationVOs) {
		Set<String> sha1s = new HashSet<String>();
		if (CommonUtilities.isNullOrEmpty(binaryReputationMigrationVOs)) {
			return sha1s;
		}
		for (InventoryBinaryMigrationVO binaryReputationMigrationVO : binaryReputationMigrationVOs) {
            String sha1 = binaryReputationMigrationVO.getSha1();
            if(CommonUtilities.isValidSHA1(sha1)){
                sha1s.add(sha1);
            }else{
                logger.trace("Discarding invalid SHA-1 - " + sha1);
        }
        }
		return sha1s;
	}

	/**
	 * Builds new entities that copy all three hashes and carry the given first feature source; no
	 * id is set here.
	 */
	public static List<BinaryReputation> convertToBinaryReputation(Set<BinaryHashVO> binaryReputationSyncVOsWithoutReputationId, ReputationConstants.FIRST_MACC_FEATURE_SOURCE feature_source) {
        List<BinaryReputation> binaryReputations = new ArrayList<BinaryReputation>();
		if (CommonUtilities.isNullOrEmpty(binaryReputationSyncVOsWithoutReputationId)) {
			return binaryReputations;
		}
		for (BinaryHashVO binaryHashReputationVO : binaryReputationSyncVOsWithoutReputationId) {
            BinaryReputation binaryReputation = new BinaryReputation();
            binaryReputation.setSha1(binaryHashReputationVO.getBinarySHA1());
            binaryReputation.setMd5(binaryHashReputationVO.getBinaryMD5());
            binaryReputation.setSha2(binaryHashReputationVO.getBinarySHA2());
            binaryReputation.setFirstMACCFeatureSource(feature_source);
            binaryReputations.add(binaryReputation);
		}
        return binaryReputations;
    }

    /**
     * MD5 and SHA-1 are copied as they are, while SHA-256 is copied only when it is non-empty,
     * otherwise leaving whatever default the VO has.
     */
    public static Set<BinaryHashVO> convertToBinaryHashVos(List<InventoryBinary> inventoryBinaries) {
        Set<BinaryHashVO> binaryHashVos = new HashSet<BinaryHashVO>();
        if (CommonUtilities.isNullOrEmpty(inventoryBinaries)) {
            return binaryHashVos;
        }
        for (InventoryBinary inventoryBinary : inventoryBinaries) {
            BinaryHashVO binaryHashVO = new BinaryHashVO();
            binaryHashVO.setBinaryMD5(inventoryBinary.getBinaryMD5());
            binaryHashVO.setBinarySHA1(inventoryBinary.getBinarySHA1());
            if (CommonUtilities.isNotEmpty(inventoryBinary.getBinarySHA256())) {
                binaryHashVO.setBinarySHA2(inventoryBinary.getBinarySHA256());
            }
            binaryHashVos.add(binaryHashVO);
        }
        return binaryHashVos;
	}

	/**
	 * Each VO carries only a SHA-1; MD5 and SHA-256 stay unset.
	 */
	public static Set<BinaryHashVO> convertToBinaryHashVosFromSHA1(List<String> sha1List) {
	    final Set<BinaryHashVO> binaryHashVos = new HashSet<BinaryHashVO>();
		if (CommonUtilities.isNullOrEmpty(sha1List)) {
			return binaryHashVos;
		}
		for (String sha1 : sha1List) {
			BinaryHashVO binaryHashVO = new BinaryHashVO();
			binaryHashVO.setBinarySHA1(sha1);
			binaryHashVos.add(binaryHashVO);
		}
		return binaryHashVos;
		}

	/**
	 * Keyed by SHA-1; when two VOs share a SHA-1, the one iterated later wins, and HashSet order
	 * decides which one that is.
	 */
	public static Map<String, BinaryHashVO> convertToSha1ToBinaryHashVOMap( Set<BinaryHashVO> binaryHashVos) {
	    final Map<String, BinaryHashVO> sha1ToBinaryHashVO = new HashMap<String, BinaryHashVO>();
		if (CommonUtilities.isNullOrEmpty(binaryHashVos)) {
			return sha1ToBinaryHashVO;
		}
		for (BinaryHashVO binaryHashVO : binaryHashVos) {
			sha1ToBinaryHashVO.put(binaryHashVO.getBinarySHA1(), binaryHashVO);
		}
		return sha1ToBinaryHashVO;
	}

    /**
     * This builder and the three after it differ only in which reputation list they pass in; each
     * wraps the items with the property names id and name.
     */
    public static SelectBeans getSelectBeanForTrustedReputationsForUIDisplay(Resource resource, Locale locale) {
        final List<SelectBeanItem> items = getSelectBeanItemsForReputationsForUIDisplay(resource, locale, ReputationConstants.REPUTATION.getAllTrustedReputations());
        return new SelectBeans(items, "id", "name");
        }

    public static SelectBeans getSelectBeanForMaliciousReputationsForUIDisplay(Resource resource, Locale locale) {
        final List<SelectBeanItem> items = getSelectBeanItemsForReputationsForUIDisplay(resource, locale, ReputationConstants.REPUTATION.getAllMaliciousReputations());
        return new SelectBeans(items, "id", "name");
        }

    public static SelectBeans getSelectBeanForATDReputationsForUIDisplay(Resource resource, Locale locale) {
        final List<SelectBeanItem> items = getSelectBeanItemsForReputationsForUIDisplay(resource, locale, ReputationConstants.REPUTATION.getAllATDReputations());
        return new SelectBeans(items, "id", "name");
    }

    public static SelectBeans getSelectBeanForReputationsForUIDisplay(Resource resource, Locale locale) {
        final List<SelectBeanItem> items = getSelectBeanItemsForReputationsForUIDisplay(resource, locale, ReputationConstants.REPUTATION.getReputationsForUIDisplay());
        return new SelectBeans(items, "id", "name");
    }

    /**
     * Looks up the resource key for each code, orders the codes from high to low, and localizes
     * each key for the locale; the item id is the code as a string. Example: codes 15, 85 and 50
     * give items in the order 85, 50, 15.
     */
    public static List<SelectBeanItem> getSelectBeanItemsForReputationsForUIDisplay(Resource resource, Locale locale, List<ReputationConstants.REPUTATION> effectiveReputationsOnUI) {
        final List<SelectBeanItem> items = new ArrayList<SelectBeanItem>();
        Comparator<Integer> reputationComparator = getReputationComparator();
        Map<Integer, String> reputationCodeToResourceKeyMap = ReputationConstants.REPUTATION.getReputationCodeToResourceKeyMap(effectiveReputationsOnUI);
        List<Integer> sortedReputationCodes = sortAndGetReputationsUsing(reputationComparator, reputationCodeToResourceKeyMap);
        for (Integer reputationCode : sortedReputationCodes) {
            String reputationResouceKey = reputationCodeToResourceKeyMap.get(reputationCode);
            String localizedReputationStr = resource.getString(reputationResouceKey, locale);
            items.add(new SelectBeanItem("" + reputationCode, localizedReputationStr));
        }
        return items;
        }

    /**
     * Sorts a copy of the map's keys, so the map itself is left unchanged.
     */
    public static List<Integer> sortAndGetReputationsUsing(Comparator<Integer> ReputationComparator, Map<Integer, String> reputationCodeToResourceKeyMap) {
        Set<Integer> reputationsCodes = reputationCodeToResourceKeyMap.keySet();
        List<Integer> reputationCodeList = new ArrayList<Integer>(reputationsCodes);
        Collections.sort(reputationCodeList, ReputationComparator);
        return reputationCodeList;
    }

    // sorts reputation codes in descending order
    public static Comparator<Integer> getReputationComparator() {
        // Returns 1 when the first code is smaller, so larger codes sort first; compare(15, 85)
        // returns 1 and puts 85 before 15. Equality uses intValue because == on two Integer
        // objects compares references. A null code is not allowed, since the < operator unboxes
        // both values.
        Comparator<Integer> ReputationComparator = new Comparator<Integer>() {
            public int compare(Integer o1, Integer o2) {
                return o1 < o2 ? 1 : o1.intValue() == o2.intValue() ? 0 : -1;
            }
        };
        return ReputationComparator;
    }

    /**
     * A null or empty MD5 becomes the localized not-available text wrapped in angle brackets; any
     * other value is returned unchanged.
     */
    public static String getLocalizedMD5String(String md5, Resource resource, Locale locale) {
        if (ScorUtilities.isNullOrEmpty(md5)) {
            return '<' + resource.getString(ReputationConstants.HASH_NOT_AVAILABLE_RESOURCE_KEY, locale) + '>';
        }
        return md5;
    }

    /**
     * A null code is passed on as a null string; the colour comes from whichever formatter
     * constant getReputationByValue returns for that string.
     */
    public static String getReputationColor(Integer reputationCode) {
        String reputationCodeString = null;
        if (reputationCode != null) {
            reputationCodeString = reputationCode.toString();
        }
        ReputationColorFormatter.REPUTATIONS reputationColor = ReputationColorFormatter.REPUTATIONS.getReputationByValue(reputationCodeString);
        return reputationColor.getColor();
    }

    /**
     * Wraps each element's toString in double quotes; null or empty input gives a new empty array.
     * Example: {5, abc} becomes two strings whose characters include the quotes, "5" and "abc". A
     * null element throws NullPointerException.
     */
    public static Object[] addQuotesTo(Object[] params) {
        if (params == null || params.length == 0) {
            return new Object[0];
        }

        List<String> quotedParams = new ArrayList<String>(params.length);
        for (Object o : params) {
            String str = '"' + o.toString() + '"';
            quotedParams.add(str);
        }
        return quotedParams.toArray(new Object[quotedParams.size()]);
    }

    /**
     * Same as the builders above, but over the list returned by getReputationsForMacEtl.
     */
    public static SelectBeans getSelectBeanForMacReputations(Resource resource, Locale locale) {
        final List<SelectBeanItem> items = getSelectBeanItemsForReputationsForUIDisplay(resource, locale, ReputationConstants.REPUTATION.getReputationsForMacEtl());
        return new SelectBeans(items, "id", "name");

    }
}

package com.zenrivio.scor.gti.service;

import com.google.gson.Gson;
import com.zenrivio.scor.cloud.response.HashResponseVO;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.gti.service.vo.GTICertReputationVO;
import com.zenrivio.scor.gti.service.vo.GTICertResponseVO;
import com.zenrivio.scor.gti.service.vo.message.GTICertReputationResponse;
import com.zenrivio.scor.gti.service.vo.message.GTIFileReputationResponse;
import com.zenrivio.scor.reputation.ReputationConstants;
import com.zenrivio.scor.reputation.ReputationConstants.GTI_CLASSIFICATION_TO_REPUTATION;
import com.zenrivio.scor.reputation.ReputationConstants.GtiRestFourthOctetBitValueToMeaningMapping;
import com.zenrivio.scor.reputation.ReputationConstants.GtiRestThirdOctetBitValueToMeaningMapping;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns the cloud reputation service's JSON answers (online, or imported from an offline ratings
 * file) into the plug-in's value objects.
 */
public class GTIReputationServiceHelper {

    /**
     * Reads a JSON answer into the given message class; malformed JSON throws a
     * com.google.gson.JsonParseException.
     */
    public static Object parseJsonResponseToObject(Class<?> messageClass, String json) {
        // Gson returns null for an empty string, so callers must handle a null result as well as
        // an exception.
        return new Gson().fromJson(json, messageClass);
    }

    /**
     * Gives, for each asked-for MD5 the answer holds, its GTI classification (keys lower case).
     * MD5s the answer leaves out are left out here too.
     */
    public static Map<String, GTI_CLASSIFICATION_TO_REPUTATION> parseFileReputation(
            GTIFileReputationResponse response, List<String> md5s) {
        Map<String, GTI_CLASSIFICATION_TO_REPUTATION> md5ToClassification = new LinkedHashMap<>();
        if (response == null || response.getFiles() == null || md5s == null) {
            return md5ToClassification;
        }
        // Keys are trimmed and lower-cased, so a match depends neither on case nor on surrounding
        // spaces. Only the keys are consulted below.
        Map<String, String> askedFor = new HashMap<>();
        for (String md5 : md5s) {
            if (!CommonUtilities.isNullOrEmpty(md5)) {
                askedFor.put(md5.trim().toLowerCase(), md5);
            }
        }
        for (GTIFileReputationResponse.FileReputation file : response.getFiles()) {
            if (file == null || file.getMd5() == null) {
                continue;
            }
            // Normalized the same way as the asked-for keys. The result is keyed by this form, not
            // by the caller's spelling.
            String md5 = file.getMd5().trim().toLowerCase();
            if (askedFor.containsKey(md5)) {
                // A later answer for the same MD5 replaces an earlier one. The LinkedHashMap keeps
                // the order of the answer.
                md5ToClassification.put(md5, GTI_CLASSIFICATION_TO_REPUTATION.getByGtiClassification(
                        getClassificationOfRating(file.getRep())));
            }
        }
        return md5ToClassification;
    }

    /**
     * The classification a dotted rating names: a known bit of the third octet (malware) wins,
     * then a known bit of the fourth; otherwise, or when the rating is not four numbers, "Unknown".
     */
    static String getClassificationOfRating(String rating) {
        String unknown = GTI_CLASSIFICATION_TO_REPUTATION.UNKNOWN.getgTICLassification();
        if (rating == null) {
            return unknown;
        }
        String[] octets = rating.trim().split("\\.");
        if (octets.length != 4) {
            return unknown;
        }
        int third;
        int fourth;
        try {
            third = Integer.parseInt(octets[2]);
            fourth = Integer.parseInt(octets[3]);
        } catch (NumberFormatException e) {
            return unknown;
        }
        // Any third-octet value that is not in the valid set falls through to the fourth octet.
        if (ReputationConstants.GTI_REST_FILE_REP_OCTET_3_VALID_VALUES.contains(third)) {
            return GtiRestThirdOctetBitValueToMeaningMapping.getClassificationUsingOctetBitValue(third).getMeaning();
        }
        if (ReputationConstants.GTI_REST_FILE_REP_OCTET_4_VALID_VALUES.contains(fourth)) {
            return GtiRestFourthOctetBitValueToMeaningMapping.getClassificationUsingOctetBitValue(fourth).getMeaning();
        }
        return unknown;
    }

    /**
     * One cloud hash answer per MD5, carrying the classification and, as its time to live, the
     * days its reputation keeps (REPUTATION_TO_TTL) in seconds.
     */
    public static List<HashResponseVO> initializeHashResponseVO(
            Map<String, GTI_CLASSIFICATION_TO_REPUTATION> md5ToClassification) {
        List<HashResponseVO> hashResponseVOs = new ArrayList<>();
        if (md5ToClassification == null) {
            return hashResponseVOs;
        }
        for (Map.Entry<String, GTI_CLASSIFICATION_TO_REPUTATION> entry : md5ToClassification.entrySet()) {
            HashResponseVO hashResponseVO = new HashResponseVO();
            hashResponseVO.setMd5(entry.getKey());
            hashResponseVO.setClassification(entry.getValue().getgTICLassification());
            hashResponseVO.setReputation(entry.getValue().getReputation().name());
            // Converts days to seconds: 1 day gives 86400, 7 days give 604800.
            hashResponseVO.setTtl(ReputationConstants.REPUTATION_TO_TTL.getTTLfromReputation(
                    entry.getValue().getReputation()) * 24 * 60 * 60);
            hashResponseVOs.add(hashResponseVO);
        }
        return hashResponseVOs;
    }

    /**
     * Fills the response VO with one reputation per asked-for public key SHA-1. A key the answer
     * leaves out, or every key of a safe-mode answer, gets a safe-mode reputation (the stored one
     * is kept).
     */
    public static void convertGTIResponseToVO(GTICertReputationResponse response, List<String> pubKeySHA1s,
            GTICertResponseVO certResponseVO) {
        // A null answer counts as a failed query and is treated as safe mode, so every asked-for
        // key still gets an entry.
        certResponseVO.setSuccess(response != null);
        certResponseVO.setSafeModeResponse(response == null || response.isSafeMode());
        Map<String, GTICertReputationResponse.CertReputation> answered = new HashMap<>();
        if (response != null && response.getCerts() != null) {
            for (GTICertReputationResponse.CertReputation cert : response.getCerts()) {
                // Entries without a key or a score are dropped, so those keys fall back to safe
                // mode below.
                if (cert != null && cert.getPubKeySha1() != null && cert.getScore() != null) {
                    // Lower-cased to match the normalized asked-for keys. For duplicate keys, the
                    // last entry wins.
                    answered.put(cert.getPubKeySha1().trim().toLowerCase(), cert);
                }
            }
        }
        List<GTICertReputationVO> certReputationVOs = new ArrayList<>();
        if (pubKeySHA1s != null) {
            for (String pubKeySHA1 : pubKeySHA1s) {
                // Null or empty keys get no entry, so the output list can be shorter than the
                // input.
                if (CommonUtilities.isNullOrEmpty(pubKeySHA1)) {
                    continue;
                }
                GTICertReputationVO certReputationVO = new GTICertReputationVO();
                certReputationVO.setPubKeySHA1(pubKeySHA1.trim().toLowerCase());
                GTICertReputationResponse.CertReputation cert = answered.get(certReputationVO.getPubKeySHA1());
                // In safe mode neither score nor ttl is set, so gtiScore stays null and ttl stays
                // 0.
                if (certResponseVO.isSafeModeResponse() || cert == null) {
                    certReputationVO.setSafeModeResponse(true);
                } else {
                    certReputationVO.setGtiScore(cert.getScore());
                    certReputationVO.setTtl(cert.getTtl());
                }
                certReputationVOs.add(certReputationVO);
            }
        }
        certResponseVO.setCertReputationVOs(certReputationVOs);
    }
}

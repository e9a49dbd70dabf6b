package com.zenrivio.scor.reputation.db.dao;

import com.zenrivio.scor.common.db.dao.CommonBaseDAO;
import com.zenrivio.scor.common.db.model.BinaryTrustInfo;
import com.zenrivio.scor.reputation.ReputationConstants;
import com.zenrivio.scor.reputation.db.model.BinaryMD5Info;
import com.zenrivio.scor.reputation.db.model.BinaryReputation;
import com.zenrivio.scor.reputation.db.model.BinarySha1Info;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface BinaryReputationDAO
                                    extends
                                    CommonBaseDAO<BinaryReputation>
{

    /**
     * Get all new SHA1s added.
     */
    Set<String> getNewSHA1s(int limit);

    /**
     * Get all MD5s added.
     */
    Set<String> getMD5s(int limit);

    /**
     * Returns at most limit SHA1s whose expiry falls before expiredBefore.
     */
    Set<String> getSHA1sExpiredBefore(int limit, Date expiredBefore);

    /**
     * Same as the SHA1 variant but for MD5 values, bounded by limit.
     */
    Set<String> getMD5sExpiredBefore(int limit, Date expiredBefore);

    /**
     * Returns the Binary Reputation Info for the list of SHA1s.
     */
    List<BinaryReputation> getBinaryReputationForSHA1s(Set<String> sha1s);

    /**
     * Returns the Binary Reputation Info for the list of MD5s.
     */
    List<BinaryReputation> getBinaryReputationForMD5s(Set<String> md5s);

    /**
     * Returns an int, the count of rows changed for the given SHA1s.
     */
    public int updateTrustLevel(Set<String> sha1s,
                                ReputationConstants.REPUTATION trustLevel);

    public void updateBinaryTrustInfos(List<BinaryTrustInfo> binaryTrustInfoList);

    /**
     * @return Map<String,Integer> sha1 ---> Reputation Id
     */
    public Map<String, Integer> getSha1ToReputationIdFor(Set<String> sha1s);

    /**
     * Returns null if binaryhash is not present else returns the already stored binaryinfo
     */
    public BinaryReputation getBySHA1(String binaryhash);

    /**
     * Clears the GTI score columns of one binary row and returns the affected row count.
     */
    public int setGTIScoresToNull(int binaryId);

    public List<BinaryReputation> getBinaryReputationsFor(
        ReputationConstants.FIRST_MACC_FEATURE_SOURCE featureSource, Set<String> calculatedExeSha1s);

    /**
     * Pages through binaries in id order after lastCalculatedBinaryId; pass the last id seen to
     * fetch the next page of up to limit rows.
     */
    public List<BinarySha1Info> getBinarySha1sAfterBinaryId(int lastCalculatedBinaryId, int limit);

    /**
     * MD5 counterpart of the SHA1 paging query, using the same id cursor rules.
     */
    public List<BinaryMD5Info> getBinaryMD5sAfterBinaryId(int lastCalculatedBinaryId, int limit);

    /**
     * Overload that looks up by binary reputation ids instead of feature source and SHA1s.
     */
    List<BinaryReputation> getBinaryReputationsFor(Set<Integer> binaryReputationIds);

}

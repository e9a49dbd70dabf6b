package com.zenrivio.scor.common.db.dao;

import com.zenrivio.scor.common.db.model.BinaryInformation;
import com.zenrivio.scor.common.db.model.BinaryReputationInfo;
import com.zenrivio.scor.reputation.vo.BinaryHashVO;

import java.util.List;
import java.util.Set;

public interface BinaryInformationDAO extends CommonBaseDAO<BinaryInformation>{

    /**
     * Fetches binary rows by their AUTO_ID values; null or empty input gives an empty list.
     */
    List<BinaryInformation> getByIds(List<Integer> listOfBinaryIds);
    /**
     * To fetch binary file information using set of publisher ids
     *
     * @param publisherIds
     * @return List
     */
    List<BinaryInformation> getByPublisherIds(List<Integer> publisherIds);

    /**
     * Finds BinaryInformation with the specified checksum
     *
     * @param checksum checksum
     * @return BinaryInformation
     */
    BinaryInformation getBinaryByChecksum(String checksum);

    /**
     * This method will execute a query to delete rows from scor_common_binary_info table which are not
     * referenced by sa requests or sa rules, since it is used as common table
     *
     * @param maxBinaryInfosToDelete maximum number of binary infos to delete
     * @return number of binary infos deleted
     */
    int cleanupCommonBinaryInfo(int maxBinaryInfosToDelete);

    /**
     * Gets binary checksums of binaries that have no reputation id
     *
     * @param maxCountToBeReturned max rows to be returned
     * @return List<BinaryHashVO>
     */
    List<BinaryHashVO> getBinaryHashesWithNullReputation(int maxCountToBeReturned);

    /**
     * get binary information for set of sha1 checksums
     * 
     */
    List<BinaryReputationInfo> getBinaryReputationInfoForHashes(Set<String> sha1Checksums);

    /**
     * update binary reputaion info in binary information table
     * 
     */
    void updateBinaryReputationInfos(List<BinaryReputationInfo> binaryReputationInfos);
}

package com.zenrivio.scor.reputation.manager;

import com.zenrivio.scor.reputation.ReputationConstants;
import com.zenrivio.scor.reputation.db.model.BinaryMD5Info;
import com.zenrivio.scor.reputation.db.model.BinaryReputation;
import com.zenrivio.scor.reputation.db.model.BinaryReputationCertAssoc;
import com.zenrivio.scor.reputation.db.model.BinarySha1Info;
import com.zenrivio.scor.reputation.vo.BinaryHashVO;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface ReputationManager {
	/**
	 * <p>
	 * Adds new binary to binary reputation table and updates existing binary
	 * information in the binary reputation table for a given file.
	 * </p>
	 * 
	 * @param sha1s
	 *            - the set of binary hashes that need to be updated or added
	 * @param feature_source
	 *            - The ID used to identify the feature/component/sub-component
	 *            triggering this call
	 */
	public void updateBinaryReputationTableWithNewHashes(Set<BinaryHashVO> sha1s, ReputationConstants.FIRST_MACC_FEATURE_SOURCE feature_source);

	/**
	 * <p>
	 * Gets the map of the sha1s where the key is sha1 and value is the
	 * reputation id
	 * </p>
	 * 
	 * @param sha1s
	 *            - the set of sha1s whose reputation changed
	 * 
	 * @return A map of SHA1 binary hashes to their respective ID's. The key of
	 *         the map is the SHA1 and the value is the ID of that binary
	 *         hashes.
	 */
	public Map<String, Integer> getSha1ToReputationIdFor(Set<String> sha1s);

	/**
	 * The argument is the maximum number of SHA1s to return in one set.
	 */
	public Set<String> getNewSHA1s(int numberOfRecordsInASet);

	public Set<String> getMD5s(int numberOfRecordsInASet);

	/**
	 * The parameter is named for SHA1 batches, but it is also used as the batch size for MD5s
	 * below.
	 */
	public Set<String> getSHA1sExpiredBefore(int sha1batchSize, Date cutOffDate);

	public Set<String> getMD5sExpiredBefore(int sha1batchSize, Date cutOffDate);

	public List<BinaryReputation> getBinaryReputationForSHA1s(Set<String> newGTISHA1s);

	public void addOrUpdateBatch(List<BinaryReputation> binaryReputations);

	/**
	 * The argument is the number of records handled per commit, and the int returned comes from
	 * the DAO.
	 */
	public int setGTIScoresToNull(int numberOfRecordsForCommit);

	public List<BinaryReputation> getBinaryReputationsFor(ReputationConstants.FIRST_MACC_FEATURE_SOURCE source, Set<String> SHA1s);

	/**
	 * Pages through SHA1s whose binary id is above startBinaryId, returning at most the number
	 * requested.
	 */
	public List<BinarySha1Info> getBinarySha1sAfterBinaryId(int startBinaryId, int numberOfBinarySha1sRequired);

	public List<BinaryMD5Info> getBinaryMd5sAfterBinaryId(int startBinaryId, int numberOfBinaryMd5sRequired);

	/**
	 * <p>
	 * Gets a list of binary reputations based on the binary reputation ids
	 * provided.
	 * </p>
	 * 
	 * @param binaryReputationIds
	 *            <p>
	 *            Represents a set of binary reputation ids
	 *            </p>
	 * @param populateCertificates
	 * 
	 * @return <p>
	 *         Returns a list of binary reputations that match the provided
	 *         reputation ids.
	 *         </p>
	 */
	public List<BinaryReputation> getBinaryReputationsFor(Set<Integer> binaryReputationIds, boolean populateCertificates);

	/**
	 * Returns the binary-to-certificate associations for the given reputation ids.
	 */
	public List<BinaryReputationCertAssoc> getMatchingBinaryReputationCertAssocsFor(List<Integer> binaryReputationIds);

	public void addReputationCertAssocBatch(List<BinaryReputationCertAssoc> classificationReputationAssocsToAdd);

	public void populateCertificatesInformationIn(List<BinaryReputation> binaryReputations);

	public void populateEffectiveCertificatesInformationIn(BinaryReputation binaryReputation);

	/**
	 * Looks up associations by certificate id, the reverse of the lookup by reputation id.
	 */
	public List<BinaryReputationCertAssoc> getBinaryReputationCertAssocsForCertificateIds(Set<Integer> idsOfObftdCerts);

	/**
	 * Keys are SHA1s and values are SHA256s, limited to binaries from the given source.
	 */
	public void updateSHA256(ReputationConstants.FIRST_MACC_FEATURE_SOURCE source, Map<String, String> sha1Tosha256Map);
}

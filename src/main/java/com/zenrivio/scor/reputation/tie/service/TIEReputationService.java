package com.zenrivio.scor.reputation.tie.service;

import com.zenrivio.scor.reputation.vo.BinaryHashVO;
import com.zenrivio.scor.reputation.vo.CertificateHashVO;
import com.zenrivio.scor.reputation.vo.TIEBinaryReputationVO;
import com.zenrivio.scor.reputation.vo.TIECertificateReputationVO;
import com.zenrivio.scor.reputation.vo.TIEReputationUpdatesVO;

import java.util.List;
import java.util.Set;

/**
 * Requests reputation data from TIE for file hashes and certificate hashes, and asks it for
 * reputation changes made since a given time.
 */
public interface TIEReputationService { 
	/*****
	 * 
	 * @param binaryHashVOs
	 * 			Hash VO contains sha1 and md5 hash
	 * @return
	 * 		List of TIEBinaryReputationVO.
	 */
	List<TIEBinaryReputationVO>  getFileReputations(Set<BinaryHashVO> binaryHashVOs); 
	
	/****
	 * Fetch the Reputation updates from TIE made after the given time
	 * @param queryLimit limit to be queried (if the updates are more than this limit, the response
	 * 		will suggest to call again with appropriate parameters
	 * @param fromTimeEpoch time in the epoch from which the reputation updates are to be fetched
	 * @return the reputation updates
	 */
	TIEReputationUpdatesVO getReputationUpdates(int queryLimit, long fromTimeEpoch);
	
	/**
	 * Returns a reputation for each certificate hash that TIE answered. An empty or null set gives
	 * an empty list.
	 */
	List<TIECertificateReputationVO> getCertReputations(Set<CertificateHashVO> certHashVOs);
}

/*
 * Looks up file reputations, certificate reputations and bulk reputation updates by sending
 * synchronous JSON requests over the injected DXL client to channels read from ScorConfig. Hashes
 * arrive as hex and are converted to Base64 for the request, while the returned objects keep the
 * hex values. The per-hash lookups share sendRequestToTIE, which turns a DXL failure into a null
 * response so that the hash is skipped. The updates query instead throws on any DXL failure. The
 * DXL client must be set before any call.
 */
package com.zenrivio.scor.reputation.tie.service;

import com.zenrivio.dxl.client.api.DxlClientService;
import com.zenrivio.dxl.client.exception.DxlException;
import com.zenrivio.dxl.client.message.Request;
import com.zenrivio.dxl.client.message.Response;
import com.zenrivio.scor.cloud.util.JsonUtil;
import com.zenrivio.scor.common.CommonConstants;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.config.ScorConfig;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.reputation.tie.TieConstants;
import com.zenrivio.scor.reputation.tie.TieUtils;
import com.zenrivio.scor.reputation.tie.vo.cert.TIECertReputationRequestVO;
import com.zenrivio.scor.reputation.tie.vo.cert.TIECertificateReputationResponseVO;
import com.zenrivio.scor.reputation.tie.vo.file.HashVO;
import com.zenrivio.scor.reputation.tie.vo.file.TIEFileReputationRequestVO;
import com.zenrivio.scor.reputation.tie.vo.file.TIEFileReputationResponseVO;
import com.zenrivio.scor.reputation.tie.vo.file.TIEReputationUpdatesRequestVO;
import com.zenrivio.scor.reputation.tie.vo.file.TIEReputationUpdatesResponseVO;
import com.zenrivio.scor.reputation.vo.BinaryHashVO;
import com.zenrivio.scor.reputation.vo.CertificateHashVO;
import com.zenrivio.scor.reputation.vo.TIEBinaryReputationVO;
import com.zenrivio.scor.reputation.vo.TIECertificateReputationVO;
import com.zenrivio.scor.reputation.vo.TIEReputationUpdatesVO;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class TIEReputationServiceImpl implements TIEReputationService {

	private static final Logger logger = Logger.getLogger(TIEReputationUpdatesResponseVO.class);

	/**
	 * Stays null until setDxlClientService is called; every lookup dereferences it.
	 */
	private DxlClientService dxlClientService = null;

	/****
	 * Returns the List of TIEBinaryReputationVO for the provided hash list.
	 * A hash whose request to TIE fails is skipped; an exception is thrown
	 * if the DXL service is not connected.
	 */
	@Override
	public List<TIEBinaryReputationVO> getFileReputations(Set<BinaryHashVO> binaryHashVOs) {
		List<TIEBinaryReputationVO> binaryReputations = new ArrayList<TIEBinaryReputationVO>();
		// A null or empty set returns an empty list without touching DXL.
		if(CommonUtilities.isNullOrEmpty(binaryHashVOs)) {
			return binaryReputations;
		}
		for ( BinaryHashVO binaryHashVO : binaryHashVOs ) {
			// The connection check runs per hash inside getFileReputation, so a dropped connection
			// throws mid-loop and the reputations gathered so far are lost. Null comes back when
			// sendRequestToTIE yields a null or empty reply, such as after a DxlException.
			TIEBinaryReputationVO binaryReputationVO = getFileReputation(binaryHashVO);
			if (binaryReputationVO == null) {
				continue;
			}
			binaryReputations.add(binaryReputationVO);
		}
		return binaryReputations;
	}



	private TIEBinaryReputationVO getFileReputation(BinaryHashVO binaryHashVO) {
		if (!getDxlClientService().isConnected()) {
			throw new ScorException("The DXL service is not connected. So, will not fetch the TIE file reputations.");
		}
		logger.debug("Going to fetch file reputations from TIE for hashes.");
		TIEFileReputationRequestVO fileReputationRequestVO = new TIEFileReputationRequestVO();
		Set<HashVO> fileHashes=new HashSet<HashVO>();

		// Each hash type is added only when present; if both are empty, the request goes out with
		// an empty hash set.
		if (CommonUtilities.isNotEmpty(binaryHashVO.getBinarySHA1())) {
			String base64Str = CommonUtilities.convertHexToBase64(binaryHashVO.getBinarySHA1());
			fileHashes.add(new HashVO(TieConstants.TIE_SHA1_STR, base64Str));
		}
		if (CommonUtilities.isNotEmpty(binaryHashVO.getBinaryMD5())) {
			String base64Str = CommonUtilities.convertHexToBase64(binaryHashVO.getBinaryMD5());
			fileHashes.add(new HashVO(TieConstants.TIE_MD5_STR, base64Str));
		}
		fileReputationRequestVO.setHashes(fileHashes);
		String requestJson = JsonUtil.toJson(fileReputationRequestVO);
		
		String jsonResponse = sendRequestToTIE(requestJson, ScorConfig.tieGetFileReputationChannel.get());
		// Null covers a DxlException caught in sendRequestToTIE as well as an empty reply.
		if (CommonUtilities.isNullOrEmpty(jsonResponse)) {
			return null;
		}
		TIEFileReputationResponseVO responseVO = JsonUtil.fromJson(jsonResponse, TIEFileReputationResponseVO.class);
		TIEBinaryReputationVO binaryReputationVO = new TIEBinaryReputationVO();
		// The original hex hashes are stored, not the Base64 forms sent to TIE.
		binaryReputationVO.setSha1(binaryHashVO.getBinarySHA1());
		binaryReputationVO.setMd5(binaryHashVO.getBinaryMD5());
		// The update time is in whole seconds: 5,250 ms since the epoch becomes 5.
		binaryReputationVO.setUpdateTime(System.currentTimeMillis()/1000);
		TieUtils.convertFileReputationResponseVOTo(responseVO, binaryReputationVO);
		return binaryReputationVO;
	}

	private String sendRequestToTIE(String requestJson, String destinationDataChannel) {
		logger.debug("TIE destination channel: " + destinationDataChannel + " TIE json request: " + requestJson);
		// Each request gets an id from the client's getUniqueId, and the payload is the JSON
		// encoded as UTF-8.
		Request request = new Request(getDxlClientService().getUniqueId(), destinationDataChannel);
		request.setPayload(requestJson.getBytes(CommonConstants.charsetUtf8));
		try {
			Response response = getDxlClientService().syncRequest(request);
			byte[] payload = response.getPayload();
			String responseStr = CommonUtilities.decodeUTF8(payload);
			logger.debug("TIE response for file reputation: " + responseStr);
			return responseStr;
		} catch (DxlException e) {
			logger.error("An error occurred while sending Get File Reputation Request to TIE.", e);
		}
		
		return null;
	}
	
	
	@Override
	public TIEReputationUpdatesVO getReputationUpdates(int queryLimit, long fromTimeEpoch) {
		// Both arguments must be positive: a limit of 0 or a start time of 0 is rejected before
		// any DXL call.
		if (queryLimit<=0 || fromTimeEpoch<=0)
		{
			throw new ScorException("Invalid input to get reputation updates.");
		}
		if (!getDxlClientService().isConnected()) {
			throw new ScorException("The DXL service is not connected.");
		}
		// Unlike the per-hash lookups, DXL failures here are rethrown wrapped in ScorException
		// rather than turned into null.
		try{
			TIEReputationUpdatesRequestVO requestVO=new TIEReputationUpdatesRequestVO();
			requestVO.setQueryLimit(queryLimit);
			requestVO.setSinceTime(fromTimeEpoch);
			String jsoanRequest = JsonUtil.toJson(requestVO);
			Request request = new Request(getDxlClientService().getUniqueId(), ScorConfig.tieReputationUpdatesChannel.get() );
			request.setPayload(jsoanRequest.getBytes("UTF-8"));

			Response response = getDxlClientService().syncRequest(request);

			String responseStr = CommonUtilities.decodeUTF8(response.getPayload());
			logger.debug("TIE reputation update response: " + responseStr);
			TIEReputationUpdatesResponseVO tieResponseVO=JsonUtil.fromJson(responseStr, TIEReputationUpdatesResponseVO.class);
			// Only one request is made per call; any follow-up query that the response suggests is
			// left to the caller.
			return TieUtils.convertToReputationUpdateVO(tieResponseVO);
		} catch (DxlException e) {
			throw new ScorException("A DXL exception occurred while fetching reputation updates from TIE.",e); 
		}
		catch (UnsupportedEncodingException e)
		{
			throw new ScorException("Json conversion exception creating request for TIE.",e);
		}
	}
	
	@Override
	public List<TIECertificateReputationVO> getCertReputations(Set<CertificateHashVO> certHashVOs) {
		List<TIECertificateReputationVO> certReputationVOs = new ArrayList<TIECertificateReputationVO>();
		// Empty input is handled the same way as for file lookups: a null or empty set yields an
		// empty list.
		if(CommonUtilities.isNullOrEmpty(certHashVOs)) {
			return certReputationVOs;
		}
		for( CertificateHashVO certHashVO : certHashVOs) {
			TIECertificateReputationVO tieCertReputationVO = getCertReputation(certHashVO);
			if(tieCertReputationVO == null) {
				continue;
			}
			certReputationVOs.add(tieCertReputationVO);
		}
		return certReputationVOs;
	}
	
	/**
	 * Unlike getFileReputation, this does not check the connection first. The certificate hash is
	 * always converted and sent as SHA-1, and the public key hash is added only when it is
	 * non-empty.
	 */
	private TIECertificateReputationVO getCertReputation(CertificateHashVO certHashVO) {
		TIECertReputationRequestVO certReputationRequestVO = new TIECertReputationRequestVO();
		Set<HashVO> hashVOs = new HashSet<HashVO>();
		String base64SHA1 = CommonUtilities.convertHexToBase64(certHashVO.getCertHash());
		HashVO hashVO = new HashVO(TieConstants.TIE_SHA1_STR, base64SHA1);
		hashVOs.add(hashVO);
		certReputationRequestVO.setHashes(hashVOs);
		if (CommonUtilities.isNotEmpty(certHashVO.getPublicKeyHash())) {
			String base64PublicKeySHA1 = CommonUtilities.convertHexToBase64(certHashVO.getPublicKeyHash());
			certReputationRequestVO.setPublicKeySha1(base64PublicKeySHA1);
		}
		
		String jsonRequest = JsonUtil.toJson(certReputationRequestVO);
		String jsonResponse = sendRequestToTIE(jsonRequest, ScorConfig.tieGetCertReputationChannel.get());
		if (CommonUtilities.isNullOrEmpty(jsonResponse)) {
			return null;
		}
		TIECertificateReputationResponseVO tieCertReputationResponseVO = JsonUtil.fromJson(jsonResponse, TIECertificateReputationResponseVO.class);
		
		TIECertificateReputationVO tieCertReputationVO = new TIECertificateReputationVO();
		// The result keeps the hex values, and the public key hash is copied even when it is null
		// or empty.
		tieCertReputationVO.setSha1(certHashVO.getCertHash());
		tieCertReputationVO.setPublicKeyHash(certHashVO.getPublicKeyHash());
		TieUtils.convertTIECertReputationResponseToCertReputationVO(tieCertReputationResponseVO, tieCertReputationVO);
		return tieCertReputationVO;
	}
	
	public DxlClientService getDxlClientService() {
		return dxlClientService;
	}
	
	public void setDxlClientService(DxlClientService dxlClientService) {
		this.dxlClientService = dxlClientService;
	}

	
	
}

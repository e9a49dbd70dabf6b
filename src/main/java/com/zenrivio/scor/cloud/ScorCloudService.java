/*
 * Looks up binary reputation by hash from a cloud service and sends inventory, event, policy and
 * policy-discovery feedback to it. All of this goes through an injected CloudHandler, using the
 * proxy that an injected ProxySettingsManager supplies. Hash lookups build QueryParams with SHA-1
 * filters, and getHashResponseFromCloud fetches the first page, reads the record count and TTL
 * from its properties, and fetches further pages up to a fixed cap. Each feedback method wraps its
 * payload in CloudFeedbackData, then a SolidcoreFeedbackVO tagged as JSON with its feedback type,
 * then a CloudFeedback, before sending. Both collaborators must be set before any of these methods
 * runs.
 */
package com.zenrivio.scor.cloud;

import com.zenrivio.scor.cloud.feedback.ApplicationAvailabilityVO;
import com.zenrivio.scor.cloud.feedback.BaseDetailsVO;
import com.zenrivio.scor.cloud.feedback.BinaryAvailabilityVO;
import com.zenrivio.scor.cloud.feedback.CloudFeedback;
import com.zenrivio.scor.cloud.feedback.CloudFeedbackData;
import com.zenrivio.scor.cloud.feedback.EventPackageVO;
import com.zenrivio.scor.cloud.feedback.InventoryDataVO;
import com.zenrivio.scor.cloud.feedback.InventoryDetailsVO;
import com.zenrivio.scor.cloud.feedback.InventoryHostDetailsVO;
import com.zenrivio.scor.cloud.feedback.InventoryPackageVO;
import com.zenrivio.scor.cloud.feedback.PolicyDiscoveryPackageVO;
import com.zenrivio.scor.cloud.feedback.PolicyDiscoveryRequestVO;
import com.zenrivio.scor.cloud.feedback.PolicyPackageVO;
import com.zenrivio.scor.cloud.feedback.SigningCertVO;
import com.zenrivio.scor.cloud.feedback.SolidcoreFeedbackVO;
import com.zenrivio.scor.cloud.feedback.model.FeedbackInventoryItem;
import com.zenrivio.scor.cloud.feedback.model.PolicyDiscoveryFeedbackItem;
import com.zenrivio.scor.cloud.filter.ColumnCriteria;
import com.zenrivio.scor.cloud.filter.Criteria;
import com.zenrivio.scor.cloud.filter.QueryParams;
import com.zenrivio.scor.cloud.response.CloudHashResponse;
import com.zenrivio.scor.cloud.response.CloudResponseInfo;
import com.zenrivio.scor.cloud.response.HashResponseVO;
import com.zenrivio.scor.cloud.service.vo.CloudHashResponseDetail;
import com.zenrivio.scor.cloud.util.CloudUtil;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.config.ScorConfig;
import com.zenrivio.scor.proxysettings.manager.ProxySettingsManager;
import com.zenrivio.scor.proxysettings.vo.ProxyServerVO;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class ScorCloudService implements CloudService {
	
	/**
	 * Caps pagination at 10 pages, so one query returns at most 10 times the configured row count,
	 * whatever record count the cloud reports.
	 */
	private static final int MAX_NUMBER_OF_PAGES_TO_QUERY = 10;
	/**
	 * Null until setCloudHandler is called; every cloud call goes through it, so using the service
	 * before injection ends in a NullPointerException.
	 */
	private CloudHandler cloudHandler = null;
	/**
	 * Null until setProxySettingsManager is called; every public cloud method reads the proxy
	 * through it.
	 */
	private ProxySettingsManager proxySettingsManager = null;
	private static final Logger logger = Logger.getLogger(ScorCloudService.class);

	
	/**
	 * Queries with an equality filter on SHA-1 and no column list, and returns one element of the
	 * result set, or null when nothing matched. If the set holds several details, which one comes
	 * back depends on the set's iteration order.
	 */
	@Override
	public CloudBinaryDetail getStatusFromCloud(String hash, int numberOfAttempts, int attemptsIntervalInSeconds) {
		List<Criteria> filters = new ArrayList<>();
		filters.add(new ColumnCriteria(CloudResponseInfo.HashColumns.HASH_SHA1, Criteria.EQUALS, hash));
		QueryParams queryParams = new QueryParams();
		queryParams.setFilters(filters);
		CloudHashResponseDetail cloudResponseDetail = getHashResponseFromCloud(queryParams, numberOfAttempts, attemptsIntervalInSeconds); 
		if(cloudResponseDetail == null || CommonUtilities.isNullOrEmpty(cloudResponseDetail.getCloudBinaryDetailSet())){
			return null;
		}
		return cloudResponseDetail.getCloudBinaryDetailSet().iterator().next();
	}

	/**
	 * Returns null for a null or empty set without contacting the cloud. Otherwise it queries all
	 * hashes at once with an IN filter and the fixed column list. Unlike the single-hash form, a
	 * lookup with no matches yields a detail object with no binaries rather than null.
	 */
	@Override
	public CloudHashResponseDetail getStatusFromCloud(Set<String> hashes, int numberOfAttempts, int attemptsIntervalInSeconds) {
		if(CommonUtilities.isNullOrEmpty(hashes)){
			return null;
		}
		List<Criteria> filters = new ArrayList<>();
		filters.add(getFilterCriteriaForHashes(hashes));
		List<String> columns = getListOfColunsToFetchFromCloud();
		QueryParams queryParams = new QueryParams();
		queryParams.setFilters(filters);
		queryParams.setColumns(columns);
		return getHashResponseFromCloud(queryParams, numberOfAttempts, attemptsIntervalInSeconds);
	}

	/**
	 * Builds a fresh list on each call, so a caller that alters it affects only its own query.
	 */
	private List<String> getListOfColunsToFetchFromCloud() {
		List<String> columns = new ArrayList<>();
		columns.add(CloudResponseInfo.HashColumns.HASH_SHA1);
		columns.add(CloudResponseInfo.HashColumns.CLASSIFICATION);
		columns.add(CloudResponseInfo.HashColumns.TRUST_RANK);
		columns.add(CloudResponseInfo.HashColumns.IS_INSTALLER);
		columns.add(CloudResponseInfo.HashColumns.IS_OS);
		columns.add(CloudResponseInfo.HashColumns.TTL);
		return columns;
	}

	/**
	 * Joins the hashes with commas into a single IN value, for example {a, b, c} gives "a,b,c".
	 * The order follows the set's iteration order.
	 */
	private Criteria getFilterCriteriaForHashes(Set<String> hashes) {
		StringBuilder builder = new StringBuilder();
		boolean first = true;
		for (String hash : hashes) {
			if(first){
				builder.append(hash);
				first = false;
			} else {
				builder.append(',').append(hash);
			}
		}
		return new ColumnCriteria(CloudResponseInfo.HashColumns.HASH_SHA1, Criteria.IN, builder.toString());
	}

	/**
	 * Fetches page 1 with the configured row count, then more pages only if the reported record
	 * count exceeds one page and page 1 came back full. It returns a detail object in every case,
	 * with nothing added when the first response, its properties or its data are missing. The
	 * caller's QueryParams is modified in place with page and rows, so it ends holding the last
	 * page number requested.
	 */
	private CloudHashResponseDetail getHashResponseFromCloud(QueryParams queryParams, int numberOfAttempts, int attemptsIntervalInSeconds) {
		CloudHashResponseDetail hashResponseDetail = new CloudHashResponseDetail();
		ProxyServerVO proxyServerVO = getProxyServer();
		
		int pageNum = 1;
		queryParams.setPage(pageNum);
		queryParams.setRows(ScorConfig.noOfRowsToFetchFromCloudInOneQuery.get());
		// The handler's own retry settings apply to each page request separately.
		CloudHashResponse currentResponse = getCloudHandler().getHashResponse(queryParams, proxyServerVO, numberOfAttempts, attemptsIntervalInSeconds);
		if(currentResponse == null) {
			return hashResponseDetail;
		}
		CloudHashResponse result = currentResponse;
		Map<String, String> respProps = currentResponse.getProperties();
		if (respProps == null) {
			return hashResponseDetail;
		}
		
		// Stays -1 when the record count is absent or not a number, because parseLong throws
		// NumberFormatException for null as well. A value of -1 skips paging below.
		long totalRecordCount = -1;
		try{
			totalRecordCount = Long.parseLong(respProps.get(CloudResponseInfo.RECORD_COUNT));
		} catch(NumberFormatException e){
			logger.debug("Could not parse totalRecordCount from cloud hashresponse: " + e.getMessage());
		}
		
		// A missing, non-numeric, zero or negative TTL leaves the detail's TTL unset.
		try{
			int ttl = Integer.parseInt(respProps.get(CloudResponseInfo.TTL));
			if(ttl > 0){
				hashResponseDetail.setTtl(ttl);
			}
		} catch(NumberFormatException e){
			logger.debug("Could not parse defaultttl from cloud hashresponse: " + e.getMessage());
		}
		
		List<HashResponseVO> hashResponseVOList = result.getData();
		
		if(CommonUtilities.isNullOrEmpty(hashResponseVOList)){
			return hashResponseDetail;
		}
		Set<CloudBinaryDetail> binaryDetails = CloudUtil.getCloudBinaryDetails(hashResponseVOList);
		hashResponseDetail.addBinaryDetails(binaryDetails);
		
		// Worked example with 100 rows per query: 250 records and a full first page give 250/100 =
		// 2, plus 1 for the remainder, so 3 pages. 5000 records give 50, which is capped to 10. A
		// first page shorter than the row count means everything has already arrived.
		if(totalRecordCount > ScorConfig.noOfRowsToFetchFromCloudInOneQuery.get()
				&& hashResponseVOList.size() >= ScorConfig.noOfRowsToFetchFromCloudInOneQuery.get()){
			long numberOfPages = totalRecordCount/ScorConfig.noOfRowsToFetchFromCloudInOneQuery.get();
			if(totalRecordCount % ScorConfig.noOfRowsToFetchFromCloudInOneQuery.get() != 0){
				numberOfPages += 1;
			}
			numberOfPages = Math.min(numberOfPages, MAX_NUMBER_OF_PAGES_TO_QUERY);
			// Page 1 is already in hand, so the loop starts at 2, and results from every page are
			// merged into the one detail object.
			for(pageNum = 2; pageNum <= numberOfPages; pageNum++){
				queryParams.setPage(pageNum);
				currentResponse = getCloudHandler().getHashResponse(queryParams, proxyServerVO, numberOfAttempts, attemptsIntervalInSeconds);
				// A missing or empty page ends paging and keeps the details gathered so far.
				if(currentResponse == null || CommonUtilities.isNullOrEmpty(currentResponse.getData())){
					break;
				}
				List<HashResponseVO> currentResponseVOList = currentResponse.getData();
				hashResponseDetail.addBinaryDetails(CloudUtil.getCloudBinaryDetails(currentResponseVOList));
				// A page with fewer rows than requested is treated as the last one.
				if(currentResponseVOList == null || currentResponseVOList.size() < queryParams.getRows()){
					break;
				}
			}
			
		} else {
			return hashResponseDetail;
		}
		return hashResponseDetail;
	}

	/**
	 * Asks the manager on each call rather than caching the proxy in this class.
	 */
	private ProxyServerVO getProxyServer() {
		return getProxySettingsManager().getProxyServer();
	}

	/**
	 * Runs a one-row, page-1 lookup of a fixed hash with the standard column list against the
	 * given URL and certificates. The boolean comes straight from the handler.
	 */
	@Override
	public boolean testConnection(String cloudURL, X509Certificate[] certificates, int numberOfAttempts, int attemptsIntervalInSeconds) {
		ProxyServerVO proxyServerVO = getProxyServer();
		List<Criteria> filters = new ArrayList<>();
		filters.add(new ColumnCriteria(CloudResponseInfo.HashColumns.HASH_SHA1, Criteria.EQUALS, "7eb0139d2175739b3ccb0d1110067820be6abd29")); // this is just to test the connection
		QueryParams queryParams = new QueryParams();
		queryParams.setFilters(filters);
		queryParams.setPage(1);
		queryParams.setRows(1);
		queryParams.setColumns(getListOfColunsToFetchFromCloud());
		return getCloudHandler().testConnection(cloudURL, queryParams, certificates, proxyServerVO, numberOfAttempts, attemptsIntervalInSeconds);
	}

	public CloudHandler getCloudHandler() {
		return cloudHandler;
	}

	public void setCloudHandler(CloudHandler cloudHandler) {
		this.cloudHandler = cloudHandler;
	}

	/**
	 * Sends nothing when the item list is null or empty, so the availability arguments are dropped
	 * too in that case. Otherwise it converts the items, attaches the per-type binary availability
	 * and the application availability, and sends one inventory feedback carrying the given base
	 * details.
	 */
	@Override
	public void sendInventoryFeedbackToCloud(BaseDetailsVO epoBaseDetail,
			List<FeedbackInventoryItem> feedbackInvItemList,
			List<BinaryAvailabilityVO> binaryAvailabilitiesbyType,
			ApplicationAvailabilityVO appAvailability,
			boolean sendInventorySystemInformation, int numberOfAttempts, int attemptsIntervalInSeconds) {
		if (CommonUtilities.isNullOrEmpty(feedbackInvItemList)) {
			return;
		}
		ProxyServerVO proxyServerVO = getProxyServer();
		InventoryPackageVO invPackage = convertToInvFeedbackData(feedbackInvItemList, sendInventorySystemInformation);
		invPackage.setAvailabilityOfBinariesByType(binaryAvailabilitiesbyType);
		invPackage.setApplicationAvailabilityInCloud(appAvailability);
		
		SolidcoreFeedbackVO solidcoreFeedback = new SolidcoreFeedbackVO();
		solidcoreFeedback.setFormat(CloudHandler.FormatType.JSON.toString());
		solidcoreFeedback.setType(CloudHandler.FeedbackType.INVENTORY_FEEDBACK.toString());
		solidcoreFeedback.setBaseDetails(epoBaseDetail);
		CloudFeedbackData feedbackData = new CloudFeedbackData();
		feedbackData.setInventoryPackage(invPackage);
		solidcoreFeedback.setData(feedbackData);
		CloudFeedback feedback = new CloudFeedback();
		feedback.setSolidcoreFeedbackData(solidcoreFeedback);
		getCloudHandler().sendFeedback(feedback, proxyServerVO, numberOfAttempts, attemptsIntervalInSeconds);
	}

	/**
	 * Maps each item, in input order, to exactly one InventoryDataVO holding its SHA-1 and a
	 * details object of file, product and trust fields. Host details and node count are added only
	 * when sendInventorySystemInformation is true; otherwise those fields stay unset on every
	 * entry.
	 */
	private InventoryPackageVO convertToInvFeedbackData(
			List<FeedbackInventoryItem> feedbackInvItemList, boolean sendInventorySystemInformation) {
		InventoryPackageVO invPackageVO = new InventoryPackageVO();
		List<InventoryDataVO> inventoryList = new ArrayList<>();
		// for each feedbackInventory item, create and populate the corresponding InventoryDataVO
		for (FeedbackInventoryItem fbInvItem : feedbackInvItemList) {
			InventoryDataVO invData = new InventoryDataVO();
			// Adding the entry before filling it is harmless, because the list holds the same
			// object that the setters below modify.
			inventoryList.add(invData);
			invData.setSha1(fbInvItem.getBinarySha1());
				
			InventoryDetailsVO invDetailVO = new InventoryDetailsVO();
			invDetailVO.setMd5(fbInvItem.getBinaryMD5());
			invDetailVO.setCompanyName(fbInvItem.getCompanyName());
			invDetailVO.setHasCerts(fbInvItem.isHasCerts());
			invDetailVO.setInstaller(fbInvItem.isInstaller());
			invDetailVO.setName(fbInvItem.getBinaryBaseName());
			invDetailVO.setProductName(fbInvItem.getProductName());
			invDetailVO.setProductVersion(fbInvItem.getProductVersion());
			invDetailVO.setSize(fbInvItem.getSize());
			invDetailVO.setType(fbInvItem.getType());
			invDetailVO.setVersion(fbInvItem.getVersion());
			invDetailVO.setEffectiveTrustLevel(fbInvItem.getEffectiveTrustLevel());
			invDetailVO.setMacTrustLevel(fbInvItem.getMacTrustLevel());
			invDetailVO.setTieEtl(fbInvItem.getTieETL());
			invDetailVO.setGtiTrustLevel(fbInvItem.getGtiTrustLevel());
			invDetailVO.setAtdTrustLevel(fbInvItem.getAtdTrustLevel());
			invDetailVO.setGtiClassification(fbInvItem.getGtiClassification());
			
			invData.setInventoryDetails(invDetailVO);
			if(sendInventorySystemInformation){
				// Per-host counts and file paths are built only for this system-information case.
				InventoryHostDetailsVO invHostDetailsVO = new InventoryHostDetailsVO();
				invHostDetailsVO.setAllowByChecksum(fbInvItem.getAllowByChecksumCount()); 
				invHostDetailsVO.setBanByChecksum(fbInvItem.getBanByChecksumCount());
				invHostDetailsVO.setAuthByCert(fbInvItem.getAllowByCertCount());
				invHostDetailsVO.setExecAllowed(fbInvItem.getExecAllowedCount());
				invHostDetailsVO.setIsSystemFile(fbInvItem.getIsSystemFileCount());
				invHostDetailsVO.setIsUpdater(fbInvItem.getIsUpdaterCount());
				invHostDetailsVO.setSolidified(fbInvItem.getSolidifiedCount());
				invHostDetailsVO.setFilePath(fbInvItem.getFilePath());
				invHostDetailsVO.setFilePathList(fbInvItem.getFilePathEntryVOList());
				
				invData.setInventoryHostDetails(invHostDetailsVO);
				invData.setNodeCount(fbInvItem.getNodeCount());
			}
		}
		invPackageVO.setInventoryDataList(inventoryList);
		return invPackageVO;
	}

	/**
	 * Sends the event package as given, with no null or empty check, as one JSON event feedback.
	 */
	@Override
	public void sendEventFeedback(BaseDetailsVO baseDetailVO, EventPackageVO eventPackageVO, int numberOfAttempts, int attemptsIntervalInSeconds) {
		SolidcoreFeedbackVO feedback = new SolidcoreFeedbackVO();
		ProxyServerVO proxyServerVO = getProxyServer();
		CloudFeedbackData feedbackData = new CloudFeedbackData();
		feedbackData.setEventPackage(eventPackageVO);
		feedback.setData(feedbackData);
		feedback.setFormat(CloudHandler.FormatType.JSON.toString());
		feedback.setType(CloudHandler.FeedbackType.EVENT_FEEDBACK.toString());
		feedback.setBaseDetails(baseDetailVO);
		CloudFeedback cloudFeedback = new CloudFeedback();
		cloudFeedback.setSolidcoreFeedbackData(feedback);
		getCloudHandler().sendFeedback(cloudFeedback, proxyServerVO, numberOfAttempts, attemptsIntervalInSeconds);
	}

	/**
	 * The policy and rule-group XML strings are passed through unchanged in a single policy
	 * package.
	 */
	@Override
	public void sendPolicyFeedback(BaseDetailsVO baseDetailVO, String policyXML, String ruleGroupXML,
	                                int numberOfAttempts, int attemptsIntervalInSeconds) {
		ProxyServerVO proxyServerVO = getProxyServer();
		SolidcoreFeedbackVO feedback = new SolidcoreFeedbackVO();
		feedback.setFormat(CloudHandler.FormatType.JSON.toString());
		feedback.setType(CloudHandler.FeedbackType.POLICY_FEEDBACK.toString());
		feedback.setBaseDetails(baseDetailVO);
		CloudFeedbackData feedbackData = new CloudFeedbackData();
		PolicyPackageVO policyPackage = new PolicyPackageVO();
		policyPackage.setPolicyXML(policyXML);
		policyPackage.setRuleGroupXML(ruleGroupXML);
		feedbackData.setPolicyPackage(policyPackage);
		feedback.setData(feedbackData);
		CloudFeedback cloudFeedback = new CloudFeedback();
		cloudFeedback.setSolidcoreFeedbackData(feedback);
		getCloudHandler().sendFeedback(cloudFeedback, proxyServerVO, numberOfAttempts, attemptsIntervalInSeconds);
	}

	/**
	 * Delegates entirely to the handler and only adds the current proxy.
	 */
	@Override
	public boolean testConnectionToCloudEtlURL(String cloudEtlURL, X509Certificate[] certificates, int numberOfAttempts,
	                                            int attemptsIntervalInSeconds) {
		return getCloudHandler().testConnectionToCloudEtlURL(cloudEtlURL, certificates, getProxyServer(), numberOfAttempts,
																attemptsIntervalInSeconds );
	}

	public ProxySettingsManager getProxySettingsManager() {
		return proxySettingsManager;
	}

	public void setProxySettingsManager(ProxySettingsManager proxySettingsManager) {
		this.proxySettingsManager = proxySettingsManager;
	}

	/**
	 * Logs and returns without sending when the items are null or empty. Otherwise one feedback
	 * carries all the requests and their distinct signing certificates.
	 */
	@Override
	public void sendPolicyDiscoveryFeedback(BaseDetailsVO ePOBaseDetails,
	                                        List<PolicyDiscoveryFeedbackItem> feedbackItems,
	                                        int numberOfAttempts, int attemptsIntervalInSeconds)
	{
		if(CommonUtilities.isNullOrEmpty(feedbackItems)) {
			logger.debug("The input parameter for feedback items is null or empty.");
			return;
		}
		CloudFeedback feedback = new CloudFeedback();

		SolidcoreFeedbackVO feedbackVO = new SolidcoreFeedbackVO();
		// The wrappers are linked before they are filled, which is fine because the send happens
		// only after the package is attached.
		feedback.setSolidcoreFeedbackData(feedbackVO);
		feedbackVO.setBaseDetails(ePOBaseDetails);
		feedbackVO.setType(CloudHandler.FeedbackType.POLICY_DISCOVERY_FEEDBACK.toString());
		feedbackVO.setFormat(CloudHandler.FormatType.JSON.toString());

		CloudFeedbackData data = new CloudFeedbackData();
		feedbackVO.setData(data);

		PolicyDiscoveryPackageVO policyDiscoveryPackage = convertToPolicyDiscoveryPackage(feedbackItems);
		data.setPolicyDiscoveryPackage(policyDiscoveryPackage);

		ProxyServerVO proxyServer = getProxyServer();
		getCloudHandler().sendFeedback(feedback, proxyServer, numberOfAttempts, attemptsIntervalInSeconds);
	}

	/**
	 * Converts each item to a request in input order and collects its signing certificate when it
	 * has one, tracking the earliest and latest generation timestamps along the way.
	 */
	private PolicyDiscoveryPackageVO convertToPolicyDiscoveryPackage(List<PolicyDiscoveryFeedbackItem> feedbackItems)
	{
		PolicyDiscoveryPackageVO policyDiscoveryPackage = new PolicyDiscoveryPackageVO();
		List<PolicyDiscoveryRequestVO> policyDiscoveryRequests = new ArrayList<PolicyDiscoveryRequestVO>();
		// The HashSet collapses certificates that are equal under SigningCertVO's equals and
		// hashCode, so each appears once. The resulting list follows the set's iteration order,
		// not the input order.
		Set<SigningCertVO> distinctSigningCerts = new HashSet<SigningCertVO>();

		for(PolicyDiscoveryFeedbackItem feedbackItem : feedbackItems) {
			PolicyDiscoveryRequestVO policyDiscoveryRequest = feedbackItem.toPolicyDiscoveryRequestVO();
			policyDiscoveryRequests.add(policyDiscoveryRequest);
			SigningCertVO certVO = feedbackItem.toSigningCertVO();
			if(certVO != null) {
				distinctSigningCerts.add(certVO);
			}
			// A first timestamp of 0 counts as unset and is replaced by the first request's value;
			// after that only smaller values replace it. Example, with both package timestamps
			// starting at 0: timestamps 30, 10 and 20 give first 10 and last 30.
			if(policyDiscoveryPackage.getFirstRequestTimestamp() > policyDiscoveryRequest.getGenerationTimestamp()
				|| policyDiscoveryPackage.getFirstRequestTimestamp() == 0) {
				policyDiscoveryPackage.setFirstRequestTimestamp(policyDiscoveryRequest.getGenerationTimestamp());
			}
			if(policyDiscoveryPackage.getLastRequestTimestamp() < policyDiscoveryRequest.getGenerationTimestamp()) {
				policyDiscoveryPackage.setLastRequestTimestamp(policyDiscoveryRequest.getGenerationTimestamp());
			}
		}
		List<SigningCertVO> signingCerts = new ArrayList<SigningCertVO>();
		signingCerts.addAll(distinctSigningCerts);
		logger.info("Number of PolicyDiscoveryRequests = " + policyDiscoveryRequests.size()
			+ ", number of certificates = " + signingCerts.size());
		policyDiscoveryPackage.setPolicyDiscoveryRequests(policyDiscoveryRequests);
		policyDiscoveryPackage.setSigningCertificates(signingCerts);
		return policyDiscoveryPackage;
	}
}

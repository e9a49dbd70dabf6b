/*
 * Takes self-approval requests and rules reported by endpoints, stores them with their binary,
 * certificate and reputation data, and turns administrator decisions on them into
 * application-control rule groups. Incoming data goes through saveRequest and saveRule. The binary
 * is normalized, its certificates and reputation entry are found or created, and the stored binary
 * row is reused by SHA-1. Each request is then tied to a grouped request found by checksum, whose
 * status, activity and time fields are merged from it. Admin actions run the other way: rules
 * built by the "GLOBAL" or "CUSTOM" rules engine are merged into the target rule group and saved,
 * then request and grouped-request statuses are updated under the policy-discovery write lock.
 * Several reads and updates pick a global-admin or site-admin DAO variant depending on the current
 * user.
 */
package com.zenrivio.scor.selfapproval.manager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.orion.core.query.sexp.Sexp;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.cert.CertificateConstants;
import com.zenrivio.scor.cert.CertificateCreationHelper;
import com.zenrivio.scor.cert.db.model.CertReputation;
import com.zenrivio.scor.cert.db.model.Certificate;
import com.zenrivio.scor.cert.db.model.CertificateDetailed;
import com.zenrivio.scor.cert.manager.CertReputationManager;
import com.zenrivio.scor.cert.manager.CertificateManager;
import com.zenrivio.scor.cert.vo.CertificateVO;
import com.zenrivio.scor.common.CommonAuthUtilities;
import com.zenrivio.scor.common.CommonConstants;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorFeatureLocks;
import com.zenrivio.scor.common.ScorReturnCodes;
import com.zenrivio.scor.common.db.dao.BinaryInformationDAO;
import com.zenrivio.scor.common.db.model.BinaryInformation;
import com.zenrivio.scor.common.manager.CommonBaseManager;
import com.zenrivio.scor.config.ScorConfig;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.normalization.manager.NormalizationService;
import com.zenrivio.scor.observationmode.manager.TimeLimit;
import com.zenrivio.scor.policy.PolicyHelper;
import com.zenrivio.scor.policy.ui.vo.ApplicationControlPolicyVO;
import com.zenrivio.scor.policy.ui.vo.PolicyGroupVO;
import com.zenrivio.scor.policy.ui.vo.TrustedDirectoriesVO;
import com.zenrivio.scor.publisher.db.model.Publisher;
import com.zenrivio.scor.publisher.manager.PublisherManager;
import com.zenrivio.scor.reputation.BinaryReputationToCertAssocCreationHelper;
import com.zenrivio.scor.reputation.ReputationConstants;
import com.zenrivio.scor.reputation.ReputationSyncHelper;
import com.zenrivio.scor.reputation.db.dao.BinaryReputationDAO;
import com.zenrivio.scor.reputation.db.model.BinaryReputation;
import com.zenrivio.scor.reputation.db.model.BinaryReputationCertAssoc;
import com.zenrivio.scor.reputation.events.BinaryReputationChangeEventGenerator;
import com.zenrivio.scor.reputation.manager.ReputationManager;
import com.zenrivio.scor.reputation.vo.BinaryHashVO;
import com.zenrivio.scor.rulediscovery.RuleDiscoveryConstants;
import com.zenrivio.scor.rulediscovery.ruleEngine.AbstractRulesEngine;
import com.zenrivio.scor.rulegroup.RuleGroupConstants;
import com.zenrivio.scor.rulegroup.db.model.RuleGroup;
import com.zenrivio.scor.rulegroup.manager.RuleGroupManager;
import com.zenrivio.scor.rulegroup.service.RuleGroupService;
import com.zenrivio.scor.rulegroup.util.RuleGroupFactory;
import com.zenrivio.scor.rulegroup.util.RuleGroupUtil;
import com.zenrivio.scor.rulegroup.util.RuleGroupsInterface;
import com.zenrivio.scor.selfapproval.RuleDiscoveryAppControlPolicyVO;
import com.zenrivio.scor.selfapproval.SelfApprovalConstants;
import com.zenrivio.scor.selfapproval.SelfApprovalConstants.SA_ACTIVITY;
import com.zenrivio.scor.selfapproval.SelfApprovalConstants.SA_EVENT_TYPE;
import com.zenrivio.scor.selfapproval.SelfApprovalRequestConstants.SelfApprovalRequestAction;
import com.zenrivio.scor.selfapproval.SelfApprovalRuleType;
import com.zenrivio.scor.selfapproval.SelfApprovalUtils;
import com.zenrivio.scor.selfapproval.db.dao.SelfApprovalGroupedRequestDAO;
import com.zenrivio.scor.selfapproval.db.dao.SelfApprovalRequestDAO;
import com.zenrivio.scor.selfapproval.db.dao.SelfApprovalRequestWithBinaryInfoDAO;
import com.zenrivio.scor.selfapproval.db.dao.SelfApprovalRuleDAO;
import com.zenrivio.scor.selfapproval.db.model.SelfApprovalGroupedRequest;
import com.zenrivio.scor.selfapproval.db.model.SelfApprovalGroupedRequest.GroupedRequestComment;
import com.zenrivio.scor.selfapproval.db.model.SelfApprovalRequest;
import com.zenrivio.scor.selfapproval.db.model.SelfApprovalRequestWithBinaryInfo;
import com.zenrivio.scor.selfapproval.db.model.SelfApprovalRule;
import com.zenrivio.scor.selfapproval.rulesgenerator.AuthAndUpdaterByTrustedPathRulesGenerator;
import com.zenrivio.scor.selfapproval.ui.vo.SelfApprovalDetailPageDataVO;
import com.zenrivio.scor.selfapproval.ui.vo.SelfApprovalNetwokPathPrevalenceVO;
import com.zenrivio.scor.selfapproval.util.SelfApprovalRequestUtil;
import com.zenrivio.scor.systemtree.manager.SystemTreeManager;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Type;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.log4j.Logger;

public class SelfApprovalRequestManagerImpl extends CommonBaseManager implements SelfApprovalRequestManager{

	private SelfApprovalRequestDAO selfApprovalRequestDAO;
	
	private SelfApprovalRequestWithBinaryInfoDAO selfApprovalRequestWithBinaryInfoDAO;
	
	private SelfApprovalRuleDAO selfApprovalRuleDAO;

	private BinaryInformationDAO binaryInformationDAO;
	
	private BinaryReputationDAO binaryReputationDAO;
	
	private RuleGroupService ruleGroupService;
	
	private RuleGroupManager ruleGroupManager;
	
	/**
	 * Supplies the application-control converter used to turn a RuleGroup into a policy VO and
	 * back, so it must be injected before any rule-group path runs.
	 */
	private RuleGroupFactory ruleGroupFactory = null;
	
	private NormalizationService normalizationService;
	
	private SystemTreeManager systemTreeManager;
	
	private PublisherManager publisherManager;
	
	private SelfApprovalPublisherManager selfApprovalPublisherManager;

	
	/**
	 * Must hold engines under the keys "GLOBAL" and "CUSTOM", which the rule-generation paths look
	 * up by those literal strings; a missing key yields null from get and the generateRules call
	 * then fails.
	 */
	private Map<String, AbstractRulesEngine> rulesEngineMap;
	private SelfApprovalGroupedRequestDAO selfApprovalGroupedRequestDAO;
	
	private ReputationSyncHelper reputationSyncHelper;
	private List<BinaryReputationChangeEventGenerator> binaryReputationChangeEventGenerators;
	
	private CertificateCreationHelper certificateCreationHelper;
	private CertificateManager certificateManager;
	
	private BinaryReputationToCertAssocCreationHelper binaryReputationToCertAssocCreationHelper;
	
	private static final Logger logger = SCLogger.getLogger();
	
	/**
	 * Passed to convertToPolicyGroupVO by the network-path and rule-group merge paths;
	 * addNewRulesToRuleGroup passes null there instead.
	 */
	private Resource resource;

	private CertReputationManager certReputationManager;
	
	private ReputationManager reputationManager;
	@Override
	public List<SelfApprovalRequestWithBinaryInfo> getRequestsWithBinaryInfoLike(
			List<Integer> approvalStatusCriteria, String timeFilterCriteria,
			int startIndex, int numRowsPerPage, String sortColumn,
			DatabaseMapper.SortOrder order, String valueToMatch, Object[] args) {
		// Paged, sortable search delegated straight to the DAO; the manager adds no filtering of
		// its own.
		return selfApprovalRequestWithBinaryInfoDAO.getRequestsWithBinaryInfoLike(approvalStatusCriteria, timeFilterCriteria, startIndex,
				numRowsPerPage, sortColumn, order,valueToMatch,args);
	}

	/**
	 * Prepares a binary for storage and returns the object the caller must keep, which is the
	 * already stored row when the SHA-1 is known. Certificates are persisted first so their ids
	 * can be linked, then the binary is either merged into the stored row or inserted with a fresh
	 * reputation id.
	 */
	private BinaryInformation checkAndUpdateCertificateAndBinaryWithNormalization(BinaryInformation binaryInfo) {
		
		// Runs before any lookup or save so that a newly inserted binary carries normalized name,
		// vendor and version.
		normalizeApplicationInformation(binaryInfo); // normalize binary information info here
		
		//update the certificates in DB
		Map<String,CertificateDetailed> certHashToCertificate= binaryInfo.getCertHashToCertificate();
		if(CommonUtilities.isNotEmpty(certHashToCertificate)){
			// The helper returns certificate hash to database id; writing the ids back into the
			// CertificateDetailed objects is what later lets
			// checkAndCreateBinaryRepToCertAssocsFor build associations from certificate.getId().
			Map<String, Integer> certificateHashToId = getCertificateCreationHelper().checkAndAddCertificatesAndReputationEntryInDb(certHashToCertificate);
			logger.trace("added/found certs:"+certificateHashToId+"for binary info: "+binaryInfo );
			for(Entry<String, Integer> certHashToIdEntry : certificateHashToId.entrySet()){
				certHashToCertificate.get(certHashToIdEntry.getKey()).setId(certHashToIdEntry.getValue());
			}
			
			//bin info can have one publisher id, taken from its certificate model
			if(binaryInfo.getCertificateModel() != null && certificateHashToId.containsKey(binaryInfo.getCertificateModel().getCertHash())){
				// The publisher id of a binary is the database id of its own certificate model,
				// and it is only set when that model's hash was among the certificates just
				// persisted.
				Integer certificateId = certificateHashToId.get(binaryInfo.getCertificateModel().getCertHash());
				binaryInfo.setPublisherId(certificateId); //store the publisherId for this binary
				logger.trace("associating bin info with cert: "+binaryInfo.getCertificateModel().getCertHash()+" id: "+certificateId);
			}
		}
		
		//save/update the binary information
		BinaryInformation existingBinaryinfo = getBinaryInformationDAO().getBinaryByChecksum(binaryInfo.getBinarySHA1());
		
		// On this path no reputation entry is created and the incoming object is not saved itself;
		// only its SHA-256 and certificate data are merged into the stored row that is returned.
		if(existingBinaryinfo != null){
			checkAndUpdateSHA256InExistingBinary(existingBinaryinfo,binaryInfo);
			checkAndUpdateCertInExistingBinary(existingBinaryinfo,binaryInfo); 
			return existingBinaryinfo;
		}
		
		// The reputation id must be set before addOrUpdate so that the new binary row is written
		// with it.
		checkAndAddBinaryReputationData(binaryInfo); //insert reputation if not there yet
		getBinaryInformationDAO().addOrUpdate(binaryInfo);
		return binaryInfo;
	}
	
	/**
	 * Keeps the rule that one SHA-1 maps to at most one SHA-256. If the stored row has no SHA-256,
	 * the incoming one is written and also pushed to the reputation manager. If both are present
	 * and differ, a ScorException is thrown. If the incoming SHA-256 is empty, nothing changes;
	 * for example, stored "" and incoming "ab12" stores "ab12", while stored "ab12" and incoming
	 * "cd34" throws.
	 */
	private void checkAndUpdateSHA256InExistingBinary(BinaryInformation existingBinaryinfo, BinaryInformation binaryInfo) {
		if(CommonUtilities.isNotEmpty(binaryInfo.getBinarySHA256())){
			if(CommonUtilities.isNotEmpty(existingBinaryinfo.getBinarySHA256()) &&
					!binaryInfo.getBinarySHA256().equals(existingBinaryinfo.getBinarySHA256())){ //different SHA-256 for same SHA-1 is not allowed
				logger.error("Existing SHA-256 in binary info differ from current SHA-256 while SHA-1 are same");
				throw new ScorException("Existing SHA-256 in binary info differ from current SHA-256 while SHA-1 are same");
			}
			
			// Also runs when the stored value already equals the incoming one, so the row is saved
			// and the reputation update is sent again.
			existingBinaryinfo.setBinarySHA256(binaryInfo.getBinarySHA256());
			getBinaryInformationDAO().addOrUpdate(existingBinaryinfo);
			
			Map<String,String> sha1Tosha256Map = new HashMap<String, String>();
			if(CommonUtilities.isNotEmpty(binaryInfo.getBinarySHA256())){
				sha1Tosha256Map.put(binaryInfo.getBinarySHA1(), binaryInfo.getBinarySHA256());
			}
			if(CommonUtilities.isNotEmpty(sha1Tosha256Map)){
				getReputationManager().updateSHA256(ReputationConstants.FIRST_MACC_FEATURE_SOURCE.POLICY_DISCOVERY, sha1Tosha256Map);
			}
		}
	}
	
	/**
	 * Creates or finds the reputation entry for this one binary and stores its id on the binary.
	 * All three hashes are lowercased before being sent to the sync helper.
	 */
	private void checkAndAddBinaryReputationData(BinaryInformation binaryInfo) {
		//create the binary reputation if not stored yet
		Set<BinaryHashVO> binaryHashVOs = new HashSet<BinaryHashVO>();
		BinaryHashVO binaryHashVO = new BinaryHashVO();
		binaryHashVO.setBinarySHA1(binaryInfo.getBinarySHA1().toLowerCase());
		binaryHashVO.setBinaryMD5(binaryInfo.getBinaryMD5().toLowerCase());
		binaryHashVO.setBinarySHA2(binaryInfo.getBinarySHA256().toLowerCase());			
		
		binaryHashVOs.add(binaryHashVO);		
		// The helper returns a map from lowercase SHA-1 to reputation id for the submitted hash
		// set, here holding a single entry.
		Map<String, Integer> sha1ToReputationIdMap = getReputationSyncHelper().checkAndCreateBinaryReputationsFor(binaryHashVOs, ReputationConstants.FIRST_MACC_FEATURE_SOURCE.POLICY_DISCOVERY);
		// The id is looked up with the lowercased SHA-1, as the map is keyed.
		binaryInfo.setBinaryReputationId(sha1ToReputationIdMap.get(binaryInfo.getBinarySHA1().toLowerCase()));	
	}

	/**
	 * Merges certificate data from a newly reported binary into the stored one, using publisher id
	 * presence as the test for having a certificate on each side.
	 */
	private void checkAndUpdateCertInExistingBinary(
			BinaryInformation existingBinaryinfo, BinaryInformation binaryInfo) {
		
		//if both doesn't have any cerificates do nothing
		
		//if both have the certificates, replace the existing certs with certs in new bin info
		if(existingBinaryinfo.getPublisherId() != null && binaryInfo.getPublisherId() != null){
			existingBinaryinfo.setCertHashToCertificate(binaryInfo.getCertHashToCertificate());
			existingBinaryinfo.setPublisherId(binaryInfo.getPublisherId());
			existingBinaryinfo.setCertificateModel(binaryInfo.getCertificateModel());
			return;
		}
		
		//if no cert in existing binary and new bin info has the cert, add cert in existing binary info & update
		if(existingBinaryinfo.getPublisherId() == null && binaryInfo.getPublisherId() != null){
			existingBinaryinfo.setCertHashToCertificate(binaryInfo.getCertHashToCertificate());
			existingBinaryinfo.setPublisherId(binaryInfo.getPublisherId());
			existingBinaryinfo.setCertificateModel(binaryInfo.getCertificateModel());
			getBinaryInformationDAO().addOrUpdate(existingBinaryinfo);
		}
		
		//if cert is there in existing but not in new bin info, load the stored cert into the existing object
		if(existingBinaryinfo.getPublisherId() != null && binaryInfo.getPublisherId() == null){
			CertificateDetailed certificateDetailed = getCertificateManager().getCertificateDetailedById(existingBinaryinfo.getPublisherId());
			existingBinaryinfo.setCertificateModel(certificateDetailed);
			HashMap<String, CertificateDetailed> certHashToCertificate = new HashMap<String, CertificateDetailed>();
			certHashToCertificate.put(certificateDetailed.getCertHash(), certificateDetailed);
			existingBinaryinfo.setCertHashToCertificate(certHashToCertificate);
		}
	}
	
	@Override
	public void saveRequest(SelfApprovalRequest request) {
		// Runs even for requests that return early below, so the host name is set on every request
		// object passed in.
		populateHostName(request);
		
		// Set when a request with the same approval tag is already stored, as saveRule does when a
		// rule arrives before its request; the follow-up rule handling below depends on it.
		boolean doesDummyRequestExist = false; //set it to true if dummy request was present before
		
		Integer binaryReputationId = null;
		// Per the log text, such a request lacks binary information, so nothing in this method
		// stores it.
		if(request.isDummyRequest()){
			logger.debug("binaryInformation missing in request from agent  " + request.getAgentGuid() + " approval id " + request.getApprovalTag() + " status " + request.getApprovalStatus() + " app name " + request.getBinaryBaseName() + ", not proceeding further.");
			return;
		}
		
		SelfApprovalRequest existingSelfApprovalRequest = getByApprovalTag(request.getApprovalTag());
		
		if(existingSelfApprovalRequest!=null){
			doesDummyRequestExist = true; //request id is not null so
			// Reusing the stored id makes the later addOrUpdate update that row, so one approval
			// tag never ends up with two request rows.
			request.setId(existingSelfApprovalRequest.getId());
			// Event type and activity may be taken from the stored request before the new one
			// overwrites it.
			updateActivityFromExistingRequest(existingSelfApprovalRequest, request);
		}
		
		// Read before the binary is replaced: when the SHA-1 is already stored, the returned row
		// is a different object and would not carry this file's certificate signing types.
		Map<String, CertificateConstants.CERT_SIGNING_TYPE> fileCertHashToSigningType = request.getBinaryInformation().getFileCertHashToSigningType();
		BinaryInformation updatedBinaryInformation = checkAndUpdateCertificateAndBinaryWithNormalization(request.getBinaryInformation());
		// The request must point to the stored binary row, since that object holds the ids used by
		// the association step and by the DAO save.
		request.setBinaryInformation(updatedBinaryInformation); //renew the binary information with the one stored in db
		
		binaryReputationId = updatedBinaryInformation.getBinaryReputationId();
		logger.trace("reputation id in binary info is set as: "+ binaryReputationId);
		
		//add rep id to cert assoc map if present
		checkAndCreateBinaryRepToCertAssocsFor(updatedBinaryInformation,fileCertHashToSigningType);
		
		// Stored before the grouped request is synced; syncGroupedRequestData saves the request
		// again once it has set the grouped request id.
		selfApprovalRequestDAO.addOrUpdate(request);
		// Audit requests and requests that the util classes as dummy skip all grouping, status
		// takeover, rule auto-approval and reputation feature updates.
		if(!SelfApprovalRequestUtil.isAuditOrDummyRequest(request)){			
			// May return null when no grouped request matches the checksum; both calls below
			// accept null.
			SelfApprovalGroupedRequest approvalGroupedRequest = syncGroupedRequestData(request,binaryReputationId);
			
			// migration requests carry their status in the grouped request already
			if(!request.getIsMigrationRequest()){
				// a new request arriving after a global approval/ban of the same checksum takes over that status
				evaluateSimilarRequestsAndUpdateRequestandGroupedRequestFields(request, approvalGroupedRequest);
				
				// network request approval
				if(approvalGroupedRequest!=null && request.getIsNetworkPath() && !SelfApprovalConstants.SA_APPROVAL_STATUS.APPROVED_GLOBAL.getSaStatusCode().equals(request.getApprovalStatus())){
					handleNetworkPathApprovalBasedOnParentApproval(request, approvalGroupedRequest);
				}
			}

			// Rules stored before this request arrived were attached to its earlier row, so they
			// are repointed to the grouped request and then pushed into the request's rule group.
			if(doesDummyRequestExist){
				updateGroupReqIdInRulesFor(request);
				handleAutoApprovalOfAllRulesFor(request);
			}
			
			//Set first mac feature 
			Set<String> sha1s = new HashSet<String>();
			// The request checksum is passed as a one-element SHA-1 set to mark policy discovery
			// as a feature source for that binary.
			sha1s.add(request.getChecksum());
			getReputationSyncHelper().updateFirstMACFeatureSourceAndRaiseBadBinaryEvent(sha1s,ReputationConstants.FIRST_MACC_FEATURE_SOURCE.POLICY_DISCOVERY);
		} else {
			logger.debug("Auto approval not handled and Grouped request not saved/updated for : "+request+" as it is either a dummy request, audit or auto approved at end point request.");
		}
	}
	
	/**
	 * Builds one binary-reputation-to-certificate association per certificate of the binary, each
	 * with a signing type. A type found in the file's map is used, otherwise EMBEDDED; for
	 * example, certificates A and B with map {B: catalog type} give A as EMBEDDED and B with the
	 * map's code. Certificate ids must already be set, and a binary with no certificates is
	 * skipped.
	 */
	private void checkAndCreateBinaryRepToCertAssocsFor(BinaryInformation binaryInformation,Map<String, CertificateConstants.CERT_SIGNING_TYPE> fileCertHashToSigningType){
		Map<String, CertificateDetailed> certHashToCertificate = binaryInformation.getCertHashToCertificate();
		
		if(CommonUtilities.isNullOrEmpty(certHashToCertificate)){
			logger.trace("No certificates found to create assoc..returning");
			return;
		}
		
		List<BinaryReputationCertAssoc> binaryReputationCertAssocs = new ArrayList<BinaryReputationCertAssoc>();
		for(Certificate certificate : certHashToCertificate.values()){
			int signingTypeInt = CertificateConstants.CERT_SIGNING_TYPE.EMBEDDED.getCode();
			if(CommonUtilities.isNotEmpty(fileCertHashToSigningType) && fileCertHashToSigningType.containsKey(certificate.getCertHash())){
				signingTypeInt = fileCertHashToSigningType.get(certificate.getCertHash()).getCode();
			}
			binaryReputationCertAssocs.add(new BinaryReputationCertAssoc(binaryInformation.getBinaryReputationId(),certificate.getId(),signingTypeInt));
		}
		List<Integer> reputationIds = new ArrayList<Integer>();
		// The helper is given the single reputation id whose associations are being checked,
		// alongside the associations built above.
		reputationIds.add(binaryInformation.getBinaryReputationId());
		getBinaryReputationToCertAssocCreationHelper().checkAndCreateAssocsFor(binaryReputationCertAssocs,reputationIds);
	}
	
	/**
	 * Approves a network path request if a trusted updater directory in one of the global rule groups
	 * equals or is a parent of the path in the request.
	 */
	private void handleNetworkPathApprovalBasedOnParentApproval(
			SelfApprovalRequest request, SelfApprovalGroupedRequest approvalGroupedRequest) {
		// Repeats the caller's check so the method can be called on its own without approving a
		// local-path request.
		if(!request.getIsNetworkPath()){
			return; // quit this method if request is not a network request
		}
		
		// Each configured global group is loaded by name as a Windows application-control rule
		// group and converted to a policy VO to read its trusted directories; the loop stops at
		// the first group whose directories approve the request.
		List<String> globalRuleGroups = ScorConfig.ruleGroupsAppliedAsGlobalRuleGroup.get();
		// iterate over all those global rule groups and check if the trusted updater dir is the preix for this path in request
		for(String gloablRuleGroup : globalRuleGroups){
			
			RuleGroup ruleGroup = ruleGroupManager.getRuleGroupDetailed(gloablRuleGroup, RuleGroupConstants.RULE_GROUP_TYPES.APPLICATION_CONTROL.getValue(),RuleGroupConstants.RULE_GROUP_OS.WIN.getValue());
			
			RuleGroupsInterface ruleGroupsInterface = ruleGroupFactory.getPolicyGroup(RuleGroupConstants.RULE_GROUP_TYPES.APPLICATION_CONTROL.getValue());
			PolicyGroupVO exisitngPolicyGroupVO = ruleGroupsInterface.convertToPolicyGroupVO(ruleGroup, getUser(),resource);
			// The cast relies on the application-control converter returning an
			// ApplicationControlPolicyVO.
			ApplicationControlPolicyVO appControlPolicyVO = (ApplicationControlPolicyVO) exisitngPolicyGroupVO;
			List<TrustedDirectoriesVO> trustedDirVOs = appControlPolicyVO.getTrustedDirectories();
			
			if(findParentAndApproveRequest(trustedDirVOs,approvalGroupedRequest,request,ruleGroup)){
				break;
			}
		}
	}
	
	
	/**
	 * Approves the request and its grouped request when an included, updater-marked trusted
	 * directory equals the request path or is one of its parent directories, ignoring case. For
	 * example, the directory \\srv\share\ becomes \\srv\share and matches \\srv\share\bin\a.exe.
	 * It does not match \\srv\shared\a.exe, because the character right after the prefix is 'd'
	 * rather than a backslash. Returns true after saving both records, false when nothing matched.
	 */
	private boolean findParentAndApproveRequest(List<TrustedDirectoriesVO> trustedDirVOs,SelfApprovalGroupedRequest approvalGroupedRequest,SelfApprovalRequest request,RuleGroup ruleGroup){
		String pathInRequest = request.getObjectName();
		// An empty request path or a group with no trusted directories cannot match, so the caller
		// moves on to the next global group.
		if(pathInRequest.isEmpty() || CommonUtilities.isNullOrEmpty(trustedDirVOs)){
			logger.info("Could not auto approve grouped request "+approvalGroupedRequest + " as path in request is empty or no trusted network path rules found in global rule groups");
			return false;
		}
		
		for(TrustedDirectoriesVO trustedDirVO : trustedDirVOs){
			if("Include".equalsIgnoreCase(trustedDirVO.getAction()) && "true".equalsIgnoreCase(trustedDirVO.getUpdater())){
				String rawPathInVo = trustedDirVO.getPath();
				String pathInVo = rawPathInVo;
				// One trailing backslash is dropped so that a directory written with or without it
				// compares the same way against the request path.
				if('\\' == rawPathInVo.charAt(rawPathInVo.length()-1)){
					pathInVo = rawPathInVo.substring(0, rawPathInVo.length()-1);
				}
				
				// The separator check after the prefix keeps sibling directories that share a name
				// prefix from being treated as parents. When the prefix matches but the paths are
				// not equal, the request path is longer, so the index read is in range.
				if(pathInRequest.equalsIgnoreCase(pathInVo)|| (pathInRequest.toLowerCase().startsWith(pathInVo.toLowerCase()) && pathInRequest.charAt(pathInVo.length()) == '\\')){  /// path in request starts starts with the path in rule group, so this request should be approved
					logger.info("Rule with parent directory "+pathInVo+" of path "+pathInRequest+" in request found.");
					// The request records the rule group that approved it, the same way an admin
					// approval through that group would.
					request.setApprovalStatus(SelfApprovalConstants.SA_APPROVAL_STATUS.APPROVED_GLOBAL.getSaStatusCode());
					request.setRuleGroupId(ruleGroup.getId());
					getSelfApprovalRequestDAO().addOrUpdate(request);
					
					// Allowed and pending flags on the grouped request are changed here; the
					// banned flag is left as it was.
					approvalGroupedRequest.setApprovalStatusAllowed(true);
					approvalGroupedRequest.setApprovalStatusPending(false);
					getSelfApprovalGroupedRequestDAO().addOrUpdate(approvalGroupedRequest);
					logger.info("Request "+ request+ "approved as parent path of path in request already approved globally.");
					return true;
				}
			}
		}
		logger.info("Could not auto approve grouped request "+approvalGroupedRequest + " as path in request did not match any path in rules from global rule groups");
		return false;
	}
	
	/**
	 * For a non-migration request that already has an action taken on it, every stored rule of the
	 * request is added to the request's rule group, one rule at a time through the same path
	 * saveRule uses.
	 */
	private void handleAutoApprovalOfAllRulesFor(SelfApprovalRequest request) {
		if(!request.getIsMigrationRequest() && SelfApprovalRequestUtil.isActionPerformedOnRequest(request)){
			List<SelfApprovalRule> approvalRules = selfApprovalRuleDAO.getSelfApprovalRules(request.getId());
			if(CommonUtilities.isNotEmpty(approvalRules)){
				for(SelfApprovalRule rule: approvalRules){
					logger.debug("adding rule: "+rule+ " for previously dummy request " + request + " to rule group");
					addRuleToSameRuleGroupAsOtherRules(request, rule);
				}
			}
		}
	}

	private void evaluateSimilarRequestsAndUpdateRequestandGroupedRequestFields(
			SelfApprovalRequest request,
			SelfApprovalGroupedRequest approvalGroupedRequest) {
		if(null == approvalGroupedRequest){
			return; // do not proceed further as grouped request is unavailable
		}
		
		// Checked before querying the DAO, so a grouped request with neither flag set leaves the
		// request status exactly as the endpoint sent it.
		if(!approvalGroupedRequest.getApprovalStatusAllowed() && !approvalGroupedRequest.getApprovalStatusBanned()){
			// grouped request is neither allowed nor banned, so there is no global status to take over
			return;
		}
		
		List<Integer> globalApprovalStatusCodes = SelfApprovalRequestUtil.getGlobalStatusCodes();
		// Fetches one request of the same grouped request that has a global status, along with its
		// rule group id; its status is copied into the new request.
		SelfApprovalRequest similarRequestWithGlobalStatus = getOneRequestWithGlobalStatusByGroupedRequestId(request.getGroupedReqId(),globalApprovalStatusCodes);
		
		// No request carries a global status even though the grouped flags say allowed or banned,
		// so the new request falls back to pending and the grouped request is marked pending as
		// well.
		if(similarRequestWithGlobalStatus == null){
					logger.info("No similar global approved/banned requests found for request with grouped request id "+request.getGroupedReqId()+" setting status pending");
					request.setApprovalStatus(SelfApprovalConstants.SA_APPROVAL_STATUS.PENDING.getSaStatusCode());
					approvalGroupedRequest.setApprovalStatusPending(true);
					getSelfApprovalGroupedRequestDAO().addOrUpdate(approvalGroupedRequest);
		} else {
				logger.info("Similar request found for request with grouped request id "+request.getGroupedReqId()+" setting status as"+similarRequestWithGlobalStatus.getApprovalStatus());
				request.setApprovalStatus(similarRequestWithGlobalStatus.getApprovalStatus());
				// The rule group id is copied with the status, so later rules for this request go
				// into the same rule group as its siblings.
				request.setRuleGroupId(similarRequestWithGlobalStatus.getRuleGroupId());
		}
		
		// Saved in both branches, since each one changes the request's status.
		selfApprovalRequestDAO.addOrUpdate(request);
	}
	
	private SelfApprovalRequest getOneRequestWithGlobalStatusByGroupedRequestId(Integer groupedReqId,List<Integer> approvalStatusCodes) {
		// Grouped request id and status codes are passed through; the DAO decides which single
		// request is returned.
		return selfApprovalRequestDAO.getTopOneRequestWithApprovalStatusAndRuleGroupIdBy(groupedReqId,approvalStatusCodes);
	}

	/*
	*  If the dummy request has a higher or equal event, keep its event type and recompute the activity of the new request
	 */
	private void updateActivityFromExistingRequest(SelfApprovalRequest existingSelfApprovalRequest, SelfApprovalRequest request) {
		if(existingSelfApprovalRequest != null){
			SA_EVENT_TYPE newEventType  = SA_EVENT_TYPE.getEventTypeByValue(request.getEventType());
			SA_EVENT_TYPE existingEventType = SA_EVENT_TYPE.getEventTypeByValue(existingSelfApprovalRequest.getEventType());
			
			logger.debug("Dummy request event type: "+existingEventType.getValue() + " new request event type: "+request.getEventType());

			// When the new request's event is higher, its own event type and activity stay
			// unchanged and the stored values are discarded.
			if(!SA_EVENT_TYPE.isNewEventHigherThanPreviousEvent(newEventType, existingEventType)){
				logger.debug("Setting event type of dummmy request in new request.");
				request.setEventType(existingSelfApprovalRequest.getEventType());
				// Activity is derived from the event type, so it is recomputed after the event
				// type is replaced.
				SA_ACTIVITY newActivity = SelfApprovalRequestUtil.determineSAActivity(request);
				request.setActivity(newActivity);
				logger.debug("Changed request activity to: "+newActivity.getActivityCode());

			}
		}
	}
	
	private void updateGroupReqIdInRulesFor(SelfApprovalRequest request) {
		// Bulk update that sets the grouped request id on every rule of this request id, so rules
		// stored earlier point to the grouped request resolved in syncGroupedRequestData.
		selfApprovalRuleDAO.updateGroupReqIdInRulesFor(request.getGroupedReqId(),request.getId());
	}
	
	private SelfApprovalGroupedRequest syncGroupedRequestData(SelfApprovalRequest request,Integer binaryReputationId){
		// Grouped requests are keyed by checksum together with the MP violation flag, so the same
		// checksum can have one grouped request with the flag and one without.
		SelfApprovalGroupedRequest groupedRequest = selfApprovalGroupedRequestDAO.getGroupedRequestFor(request.getChecksum(), request.getIsMpViolation());
		if(groupedRequest != null){	
			// The request is linked before the merge, and both records are saved only when a
			// grouped request exists; otherwise the method only logs and returns null.
			request.setGroupedReqId(groupedRequest.getId());
			updateGroupedRequestWithRequestData(request, groupedRequest);
			
			/* set reputation id in grouped request only if request is not from network, as grouped requests of same path which will 
			be grouped together by the grouping request crawler job can have multiple reputation ids*/
			if(!SelfApprovalRequestUtil.isTheRequestFromNetwork(groupedRequest)){
				logger.trace("setting reputation id in grouped request as: "+binaryReputationId);
				groupedRequest.setBinaryReputationId(binaryReputationId);
			}
			
			selfApprovalRequestDAO.addOrUpdate(request);
			selfApprovalGroupedRequestDAO.addOrUpdate(groupedRequest);
		}
		if(groupedRequest==null){
			logger.warn("No grouped request found for request:"+request);
		}
		return groupedRequest;
	}
	
	/**
	 * Merges one request into its grouped request. A conflicting SHA-256 throws, network requests
	 * clear app name and reputation, the later detection time wins, migration requests recompute
	 * the status flags, the installer flag is overwritten, and the higher activity wins. For
	 * example, a grouped time of 10:00 and a request time of 11:00 gives 11:00, while a request
	 * time of 09:00 leaves 10:00.
	 */
	private void updateGroupedRequestWithRequestData(SelfApprovalRequest request, SelfApprovalGroupedRequest groupedRequest) {
		
		if(CommonUtilities.isNotEmpty(request.getChecksum256())){
			// Same SHA-1 to SHA-256 rule as for stored binaries: an empty grouped SHA-256 is
			// filled in, an equal one is kept, a different one throws.
			if(CommonUtilities.isNotEmpty(groupedRequest.getChecksum256()) && !request.getChecksum256().equals(groupedRequest.getChecksum256())){//different SHA-256 for same SHA-1 is not allowed
				logger.error("Grouped request's SHA-256 differ from  request's SHA256");
				throw new ScorException("Grouped request's SHA256 differ from  request's SHA256");
			}
			groupedRequest.setChecksum256(request.getChecksum256());
		}
		
		// for network request, app name and reputation in the grouped request are cleared
		if(request.getIsNetworkPath()){
			groupedRequest.setAppName("");
			groupedRequest.setReputationInt(null);			
		}else{
			groupedRequest.setAppName(request.getBinaryInformation().getBinaryAppName());
		}
		
		if(request.getDetectedUTC().after(groupedRequest.getDetectedUTC())){
			logger.debug("detectedUtc from request is greater than grouped request..updating time in grouped request ");
			groupedRequest.setDetectedUTC(request.getDetectedUTC());
		}
		
		if(request.getIsMigrationRequest()){
			// With a prevalence of 1, the existing status flags are cleared first, so
			// determineAndSetStatus sets them from this request alone rather than adding to
			// earlier flags.
			if(groupedRequest.getPrevalance() == 1){
				groupedRequest.clearGroupRequestStatus();
			}
			groupedRequest.determineAndSetStatus(request);
		}
		
		groupedRequest.setIsInstaller(request.getBinaryInformation().getIsInstaller());
	
		// Activity only moves upward: a request with lower activity leaves the grouped request's
		// activity as it is.
		if(SA_ACTIVITY.isNewActivityHigherThanExistingActivity(request.getActivity(), groupedRequest.getActivity())){
			groupedRequest.setActivity(request.getActivity());
		}
	}
	
	/**
	 * Looks up the system for the agent GUID; an unknown agent gives an empty host name, so the
	 * field is never left null by this step.
	 */
	private void populateHostName(SelfApprovalRequest request) {
		com.zenrivio.scor.systemtree.db.model.System system = getSystemTreeManager().getSystemForAgentGuid(request.getAgentGuid());
		String hostName = "";
		if(system!=null){
			hostName = system.getSystemName();
		}
		request.setHostNameSARequest(hostName);
	}
	
	private void normalizeApplicationInformation(BinaryInformation binaryInformation){
		// Name, vendor and version are normalized separately by the normalization service and
		// written back onto the same object.
		String appName = getNormalizationService().normalizeApplicationName(binaryInformation.getBinaryAppName());
		String vendor = getNormalizationService().normalizeVendor(binaryInformation.getBinaryAppVendor());
		String version = getNormalizationService().normalizeVersion(binaryInformation.getBinaryAppVersion());
		
		binaryInformation.setBinaryAppName(appName);
		binaryInformation.setBinaryAppVendor(vendor);
		binaryInformation.setBinaryAppVersion(version);
	}

	@Override
	public int getRequestsCountByGroupedRequestIdAndApprovalStatus(
			Integer groupedRequestId, Integer approvalStatusCode, String agentGUID, String valueToMatch) {
		// Counting is done entirely in the DAO, filtered by grouped request, status, agent GUID
		// and search text.
		return selfApprovalRequestDAO.getRequestCountByGroupedRequestIdAndApprovalStatus(groupedRequestId, approvalStatusCode, agentGUID, valueToMatch);
	}

	@Override
	public SelfApprovalRequest getByApprovalTag(String selfApprovalTag) {
		return selfApprovalRequestDAO.getByApprovalTag(selfApprovalTag);
	}
	
	@Override
	public void saveRule(SelfApprovalRule rule, String agentGuid, String approvalTag) {
		
		// Resolves the parent request, creating and saving a placeholder request when none is
		// stored for the tag yet; this step throws when the tag, or the agent GUID for a new
		// placeholder, is missing.
		SelfApprovalRequest approvalRequest = getUpdatedRequestForRule(rule,agentGuid,approvalTag);
		
		//updated activity and event in existing request and grouped request table, if the rule has higher activity/event
		updateActivityAndEventInRequestAndGroupedRequestByRuleEvent(rule.getEventType(),approvalRequest);
		
		// The rule takes both ids from the parent request; the grouped id may still change later
		// via updateGroupReqIdInRulesFor when the real request arrives.
		rule.setSelfApprovalRequestId(approvalRequest.getId());
		rule.setGroupedReqId(approvalRequest.getGroupedReqId());
		
		// A rule without binary information is never stored, but the request changes made above
		// remain.
		if(rule.getBinaryInformation() == null){
			logger.debug("Binary Information missing for self approval rule:"+rule+"Cannot Save Self Approval Rule without saving Binary Information");
			return;
		}
		
		BinaryInformation updatedBinaryInformation = checkAndUpdateCertificateAndBinaryWithNormalization(rule.getBinaryInformation());
		
		//add cert ids to binary rep ids which needs to be updated 
		checkAndCreateBinaryRepToCertAssocsFor(updatedBinaryInformation,rule.getBinaryInformation().getFileCertHashToSigningType());
		
		rule.setBinaryInformation(updatedBinaryInformation);
		
		selfApprovalRuleDAO.addOrUpdate(rule);
		
		// A rule reaching a request that already has an action is applied to that request's rule
		// group straight away; migration rules are only stored.
		if(!rule.getIsMigrationRule() && SelfApprovalRequestUtil.isActionPerformedOnRequest(approvalRequest)){
			addRuleToSameRuleGroupAsOtherRules(approvalRequest,rule);
		}
		
		//Set first mac feature 
		Set<String> sha1s = new HashSet<String>();
		// The rule checksum is used as a one-element SHA-1 set for the first-feature-source
		// update, the same way saveRequest uses the request checksum.
		sha1s.add(rule.getChecksum());
		getReputationSyncHelper().updateFirstMACFeatureSourceAndRaiseBadBinaryEvent(sha1s,ReputationConstants.FIRST_MACC_FEATURE_SOURCE.POLICY_DISCOVERY);
	}
	
	/**
	 * Only update activity/event in request and grouped request if rule has higher activity then request and grouped request 
	 * 
	 * @param eventType of the rule
	 * @param approvalRequest the request to be updated
	 */
	private void updateActivityAndEventInRequestAndGroupedRequestByRuleEvent(String eventType, SelfApprovalRequest approvalRequest){
		
		SA_EVENT_TYPE newEventTypeInRule = SA_EVENT_TYPE.getEventTypeByValue(eventType);
		SA_EVENT_TYPE previousEventTypeInRequest = SA_EVENT_TYPE.getEventTypeByValue(approvalRequest.getEventType());
		
		// When the rule's event is higher, the request takes that event type, its activity is
		// recomputed and saved. The grouped request's activity is then replaced with the new one
		// whenever the codes differ, without a higher-only comparison.
		if(SA_EVENT_TYPE.isNewEventHigherThanPreviousEvent(newEventTypeInRule, previousEventTypeInRequest)){
			approvalRequest.setEventType(eventType);
			
			SA_ACTIVITY newUpgradedRequestActivity = SelfApprovalRequestUtil.determineSAActivity(approvalRequest);
			approvalRequest.setActivity(newUpgradedRequestActivity);
			
			selfApprovalRequestDAO.addOrUpdate(approvalRequest);
			if(approvalRequest.getGroupedReqId() != null){
				// Only reached when the request has a grouped request id; a request without one is
				// updated alone.
				SelfApprovalGroupedRequest approvalGroupedRequest = getSAGroupedRequestById(approvalRequest.getGroupedReqId());
				if(approvalGroupedRequest.getActivityCode() != newUpgradedRequestActivity.getActivityCode()){
					approvalGroupedRequest.setActivity(newUpgradedRequestActivity);
					selfApprovalGroupedRequestDAO.addOrUpdate(approvalGroupedRequest);
				}
			}
		}
	}
	
	private SelfApprovalRequest getUpdatedRequestForRule(SelfApprovalRule rule, String agentGuid, String approvalTag) {
		// The approval tag is the only link between a rule and its request, so a missing tag
		// throws before any lookup.
		if(CommonUtilities.isNullOrEmpty(approvalTag)){
			logger.debug("Approval Tag is null, cannot fetch parent request for rule.");
			throw new ScorException("Approval Tag is not provided : Unable to Save Self Approval Rule");
		}
		
		SelfApprovalRequest approvalRequest = getByApprovalTag(approvalTag);
		
		if(approvalRequest==null){
			// The agent GUID is needed only to build a new placeholder request, so it is checked
			// only when no request is stored for the tag.
			if(CommonUtilities.isNullOrEmpty(agentGuid)){
				logger.debug("Agent Guid is null, cannot save dummy request for rule");
				throw new ScorException("Agent Guid is not provided : Unable to Save Self Approval Rule");
			}
			
			logger.debug("getDummySelfApprovalRequest for "+approvalTag+ " agent id " + agentGuid + " app name " + rule.getBinaryBaseName() + " checksum " + rule.getChecksum() );
			approvalRequest = SelfApprovalRequestUtil.getDummySelfApprovalRequest(rule, agentGuid,approvalTag);
			
			// The placeholder goes through saveRequest before being returned, and the rule then
			// takes its id and grouped id from it.
			saveRequest(approvalRequest);
		}
		return approvalRequest;
	}

	/**
	 * Adds one rule to the rule group already recorded on its request, using the action implied by
	 * the request's status. Returns without change when the rule group is not found or the status
	 * maps to no action. The rule group id must be set on the request, since it is unboxed here.
	 */
	private void addRuleToSameRuleGroupAsOtherRules(SelfApprovalRequest approvalRequest,	SelfApprovalRule rule) {
		SelfApprovalGroupedRequest approvalGroupedRequestForRule = getSAGroupedRequestById(rule.getGroupedReqId());
		
		List<SelfApprovalRule> ruleList = new ArrayList<SelfApprovalRule>();
		ruleList.add(rule); 
		
		Integer ruleGroupID = approvalRequest.getRuleGroupId();
		RuleGroup ruleGroup = ruleGroupManager.getRuleGroupDetailed(ruleGroupID.intValue());
		
		if(ruleGroup == null){
			logger.error("no rule group found corresponding to id: "+ruleGroupID + "for request with approval tag " + approvalRequest.getApprovalTag() +" no action taken on rule..");
			return;
		}
		
		// A status with no matching action returns null here, and in that case no rule is added.
		SelfApprovalRequestAction approvalRequestAction = SelfApprovalRequestUtil.getActionForStatus(approvalRequest.getApprovalStatus());
		
		if(approvalRequestAction==null){
			logger.debug("rule not added to any rule group as no matching action found for status: "+approvalRequest.getApprovalStatus()+ "for request with approval tag " + approvalRequest.getApprovalTag());
			return;
		}
		
		PolicyGroupVO ruleDiscoveryAppControlPolicyVO= null;
		ApplicationControlPolicyVO newPolicyGroupVO = new ApplicationControlPolicyVO();
		
		// Allow-by-publisher is split in two: a publisher rule is collected in newPolicyGroupVO,
		// and the action is switched to ALLOW so that the engine generates plain allow rules. The
		// map lookup below then uses that same ALLOW key.
		if(approvalRequestAction.isAllowByPublisher()){
			handleAllowByPublisherForStrayRule(approvalGroupedRequestForRule, rule, newPolicyGroupVO);
			approvalRequestAction = SelfApprovalRequestAction.ALLOW;
		}
		
		// The status filter passed to the engine is the grouped-status resource key that belongs
		// to the request's own status.
		String statusFilterString = SelfApprovalConstants.SA_APPROVAL_STATUS.valueOf(approvalRequest.getApprovalStatus().intValue()).getResourceKeyOfGroupedApprovalStatus();
		// The GLOBAL engine is used for single-rule additions, given a list holding only this
		// rule.
		Map<SelfApprovalRequestAction, RuleDiscoveryAppControlPolicyVO> actionToRuleDiscoveryPolicyVoMap = rulesEngineMap.get("GLOBAL").generateRules(approvalRequestAction,statusFilterString,approvalGroupedRequestForRule,ruleList);
		ruleDiscoveryAppControlPolicyVO = actionToRuleDiscoveryPolicyVoMap.get(approvalRequestAction);
		
		// Publisher rules from the allow-by-publisher step replace the publishers in the engine's
		// result before the merge into the group.
		if(CommonUtilities.isNotEmpty(newPolicyGroupVO.getPublishers())){
			((RuleDiscoveryAppControlPolicyVO)ruleDiscoveryAppControlPolicyVO).setPublishers(newPolicyGroupVO.getPublishers());
		}
		addNewRulesToRuleGroup(ruleGroup, ruleDiscoveryAppControlPolicyVO, rule);
	}
	
	/**
	 * Prepares a publisher rule for a rule whose request is allowed by publisher. The certificate
	 * is loaded onto the grouped request, the rule's binary is reloaded from the database, and the
	 * rule gets its certificate PEM. A publisher rule is added only when the util confirms that
	 * the rule's binary and the grouped request match and have a certificate; otherwise
	 * newPolicyGroupVO stays empty and only ALLOW rules result.
	 */
	private void handleAllowByPublisherForStrayRule(
			SelfApprovalGroupedRequest approvalGroupedRequestForRule,
			SelfApprovalRule rule, ApplicationControlPolicyVO newPolicyGroupVO) {
		populateCertInRequest(approvalGroupedRequestForRule);
		// Reloaded by id so that the publisher id comes from the stored row, not from the rule's
		// in-memory copy.
		BinaryInformation binaryInformation = getBinaryInformationDAO().getById(rule.getBinaryInformationId().intValue());
		rule.setBinaryInformation(binaryInformation);
		
		CertificateDetailed certificateDetailed = getSelfApprovalPublisherManager().findDetailedPublisher(binaryInformation.getPublisherId());
		binaryInformation.setCertificateModel(certificateDetailed);
		
		if(certificateDetailed!=null){
			rule.setCertificate(certificateDetailed.getPem());
			
			if(SelfApprovalRequestUtil.isRuleBinaryAndGroupedRequestSameAndHasCert(rule,approvalGroupedRequestForRule)){
				int publisherId = savePublisherAndGetIdFrom(approvalGroupedRequestForRule);
				SelfApprovalRequestUtil.addPublisherRuleToPolicyVO(rule,newPolicyGroupVO,publisherId);
			}
		}
	}
	
	/**
	 * Stores or finds the publisher for the grouped request's PEM certificate and returns its id,
	 * or -1 when the publisher manager returns null. A grouped request without a certificate
	 * throws, naming its checksum.
	 */
	private int savePublisherAndGetIdFrom(SelfApprovalGroupedRequest approvalRequest) {
		String certificate = approvalRequest.getCertificate();
		if(CommonUtilities.isNullOrEmpty(certificate)){
			throw new ScorException(" Certificate info is missing for grouped request with checksum" + approvalRequest.getChecksum());
		}
		
		Publisher publisher = null;
				
		// The PEM text is turned into UTF-8 bytes and passed as a stream, the form
		// findOrSavePublisher takes.
		publisher=getPublisherManager().findOrSavePublisher(new ByteArrayInputStream(
					certificate.getBytes(CommonConstants.charsetUtf8)));
		if (publisher != null) {
			return publisher.getId();
		} else {
			return -1;
		}
	}

	/**
	 * Merges the generated rules into the existing rule group and saves it, unless the util finds
	 * the rule already present there; in that case nothing is written.
	 */
	private void addNewRulesToRuleGroup(RuleGroup ruleGroup,
			PolicyGroupVO ruleDiscoveryAppControlPolicyVO, SelfApprovalRule rule) {
		
		RuleGroupsInterface ruleGroupsInterface = ruleGroupFactory.getPolicyGroup(RuleGroupConstants.RULE_GROUP_TYPES.APPLICATION_CONTROL.getValue());
		PolicyGroupVO existingPolicyGroupVO = ruleGroupsInterface.convertToPolicyGroupVO(ruleGroup, getUser(),null);
		
		if(!SelfApprovalRequestUtil.isRuleAlreadyExistInRuleGroup(rule,(ApplicationControlPolicyVO) ruleDiscoveryAppControlPolicyVO, existingPolicyGroupVO)){
			PolicyHelper.addNewRulesToExistingAwlPolicyGroup(existingPolicyGroupVO, ruleDiscoveryAppControlPolicyVO);
			logger.info("updating rule group "+ruleGroup.getGroupName());
			ruleGroupManager.updatePolicyGroupVOToRuleGroup(existingPolicyGroupVO, RuleGroupConstants.RULE_GROUP_TYPES.APPLICATION_CONTROL.getValue());
			
			logger.info("stary rule with checksum "+rule.getChecksum()+" and ruletype "+rule.getApprovalRuleTypeString()+" added to existing rule group: "+ruleGroup.getGroupName());
		} 
	}

	/**
	 * Applies an admin action to the selected grouped requests. Rules are generated, merged into
	 * the target rule group and saved; only after a successful save are request statuses and
	 * grouped-request flags updated, and the generated rules are returned. The grouped request
	 * list must not be empty, as its first element alone decides whether trusted-path generation
	 * is used for the whole batch.
	 */
	@Override
	public Map<SelfApprovalRequestAction, RuleDiscoveryAppControlPolicyVO> addSelfApprovalRulesToRuleGroup(List<Integer> selectedGroupedRequestsIds, List<SelfApprovalGroupedRequest> groupedRequests,
			RuleGroup ruleGroup, SelfApprovalRequestAction selfApprovalRequestAction, String selectedStatusFilter, Map<String, Object> extraParams) {
		
		if(ruleGroup ==  null){
			logger.error("Not able to process requests as the target rule group does not exist.");
			throw new ScorException("Not able to process requests as the target rule group does not exist.", ScorReturnCodes.INVALID_GROUP_ID);
		}
		
		Map<SelfApprovalRequestAction, RuleDiscoveryAppControlPolicyVO> actionToRulesMap = null;
		
		// Trusted-path rules are built only for a network grouped request with non-empty extra
		// parameters; every other case falls back to rules generated from each grouped request's
		// stored rules.
		if(SelfApprovalRequestUtil.isTheRequestFromNetwork(groupedRequests.get(0)) && !extraParams.isEmpty()){
			actionToRulesMap = AuthAndUpdaterByTrustedPathRulesGenerator.generateRuleForTrustedNetworkPath(selfApprovalRequestAction,extraParams);
		} else {
			actionToRulesMap = fetchAllRulesForSelectedRequestsAndAction(groupedRequests,
					selfApprovalRequestAction,selectedStatusFilter);
		}
		
		// The rule group is saved before any status changes, so a failed save leaves every request
		// and grouped request as it was.
		boolean isRuleGroupSaveSuccessful =  addNewPolicyGroupRulesToExistingRulesInRuleGroup(ruleGroup,actionToRulesMap);
		
		if(isRuleGroupSaveSuccessful){
			logger.debug("Updating status and rule group ID in requests similar to grouped requests with ID:"+ selectedGroupedRequestsIds + " and selected status filter: "+selectedStatusFilter);
			// Request statuses and grouped flags are updated together under the write lock, and
			// the finally block releases the lock even if an update throws.
			try {
				ScorFeatureLocks.POLICY_DISCOVERY_FEATURE_LOCK.aquireWriteLock();
				updateStatusAndRuleGroupIdForActionInRequestsSimilarTo(selectedGroupedRequestsIds,selectedStatusFilter,selfApprovalRequestAction,ruleGroup);
				updateGroupedRequestsIsAllowBanValues(groupedRequests,selfApprovalRequestAction,selectedStatusFilter);
			} finally {
				ScorFeatureLocks.POLICY_DISCOVERY_FEATURE_LOCK.releaseWriteLock();
			}
			return actionToRulesMap;
		} else {
			// A false result from the rule group save becomes a ScorException with a dedicated
			// return code, and no status is changed.
			logger.error("Error saving rules to rule group: "+ruleGroup.getGroupName());
			throw new ScorException("Error saving rules to rule group: "+ruleGroup.getGroupName(), ScorReturnCodes.SA_ERROR_SAVING_RULES_TO_RULE_GROUP);
		}
	}

	@Override
	public void updateGroupedRequestsIsAllowBanValues(
			List<SelfApprovalGroupedRequest> groupedApprovalRequests,
			SelfApprovalRequestAction selfApprovalRequestAction, String selectedStatusFilter) {
		// The util sets the allowed, pending and banned flags on the objects in memory; each
		// grouped request is then saved on its own.
		SelfApprovalRequestUtil.setAllowedPendingBannedValuesInGroupedRequest(
				groupedApprovalRequests, selfApprovalRequestAction,
				selectedStatusFilter);
		for (SelfApprovalGroupedRequest approvalGroupedRequest : groupedApprovalRequests) {
			selfApprovalGroupedRequestDAO.addOrUpdate(approvalGroupedRequest);
		}
	}


	@Override
	public void updateStatusAndRuleGroupIdForActionInRequestsSimilarTo(List<Integer> selectedGroupedRequestsIds, String selectedStatusFilter,
			SelfApprovalRequestAction selfApprovalRequestAction, RuleGroup ruleGroup) {
		
		// The filter string is parsed into the status codes that a custom action uses to pick
		// which requests change.
		List<Integer> statusCodes = SelfApprovalRequestUtil.getStatusCodesFromString(selectedStatusFilter);
		int statusCodeForAction = SelfApprovalRequestUtil.getStatusForAction(selfApprovalRequestAction);
		
		// Without a rule group, requests are written with rule group id 0.
		int ruleGroupId = 0;
		if(ruleGroup!=null){
			ruleGroupId = ruleGroup.getId();
		}
		
		
		logger.debug("Going to update status code "+statusCodeForAction+" and rule group id "+ruleGroupId + " for grouped requests ");
		
		// The global DAO variant receives no status codes, while the custom variant receives those
		// parsed from selectedStatusFilter to narrow which requests of the grouped requests are
		// updated.
		if(selfApprovalRequestAction.isGlobalAction()){
			selfApprovalRequestDAO.updateStatusAndRuleGroupIdInRequestsForGlobalAction(selectedGroupedRequestsIds, statusCodeForAction,ruleGroupId);
		} else {
			selfApprovalRequestDAO.updateStatusAndRuleGroupIdInRequestsForCustomAction(selectedGroupedRequestsIds,statusCodes,statusCodeForAction,ruleGroupId);
		}
	}
	
	/**
	 * Merges every action's generated rules into the current contents of the rule group and saves
	 * it once, returning the rule group manager's success flag.
	 */
	private boolean addNewPolicyGroupRulesToExistingRulesInRuleGroup(RuleGroup ruleGroup,Map<SelfApprovalRequestAction, RuleDiscoveryAppControlPolicyVO> actionToRulesMap) {
		RuleGroupsInterface ruleGroupsInterface = ruleGroupFactory.getPolicyGroup(RuleGroupConstants.RULE_GROUP_TYPES.APPLICATION_CONTROL.getValue());
		PolicyGroupVO exisitngPolicyGroupVO = ruleGroupsInterface.convertToPolicyGroupVO(ruleGroup, getUser(), resource);
		
		for (Entry<SelfApprovalRequestAction, RuleDiscoveryAppControlPolicyVO> entry : actionToRulesMap.entrySet()) {
			
			if(entry.getKey().isAllowedByAnyType()){
				// drop existing ban rules for the checksums that are being allowed now
				SelfApprovalRequestUtil.removeSABanRulesByChecksum((ApplicationControlPolicyVO)exisitngPolicyGroupVO,entry.getValue().getAllChecksumsFromAllowTypeRules());
				SelfApprovalRequestUtil.removeSABanRulesByChecksum256((ApplicationControlPolicyVO)exisitngPolicyGroupVO,entry.getValue().getAllChecksums256FromAllowTypeRules());
			}
			
			// Each action's rules are merged into the same VO, so one save covers every entry of
			// the map.
			PolicyHelper.addNewRulesToExistingAwlPolicyGroup(exisitngPolicyGroupVO, entry.getValue());
		}
		
		return getRuleGroupManager().updatePolicyGroupVOToRuleGroup(exisitngPolicyGroupVO, RuleGroupConstants.RULE_GROUP_TYPES.APPLICATION_CONTROL.getValue());
	}
	
	@Override
	public void updateRequests(List<SelfApprovalRequest> requests) {
		// Saved as one batch in a single DAO call rather than one call per request.
		selfApprovalRequestDAO.addOrUpdateBatch(requests);
	}

	@Override
	public List<SelfApprovalRequest> getRequestByIds(List<Integer> requestIds) {
		return selfApprovalRequestDAO.getRequests(requestIds);
	}

	@Override
	public List<SelfApprovalGroupedRequest> getGroupedRequestByIds(
			List<Integer> requestIds) {
		return selfApprovalGroupedRequestDAO.getByIds(requestIds);
	}

	@Override
	public List<SelfApprovalGroupedRequest> getPendingGroupedRequestsForNetworkPath(
			String selectedPath) {
		// Prefix match on the path is done by the DAO, which returns pending grouped requests
		// only.
		return selfApprovalGroupedRequestDAO.getPendingGroupedRequestsBeginingWithPath(selectedPath);
	}

	public void setSelfApprovalRequestDAO(
			SelfApprovalRequestDAO selfApprovalRequestDAO) {
		this.selfApprovalRequestDAO = selfApprovalRequestDAO;
	}
	
	public SelfApprovalRequestDAO getSelfApprovalRequestDAO() {
		return selfApprovalRequestDAO;
	}

	public void setSelfApprovalRuleDAO(SelfApprovalRuleDAO selfApprovalRuleDAO) {
		this.selfApprovalRuleDAO = selfApprovalRuleDAO;
	}

	public SelfApprovalRuleDAO getSelfApprovalRuleDAO() {
		return selfApprovalRuleDAO;
	}
	
	public void setSelfApprovalRequestWithBinaryInfoDAO(
			SelfApprovalRequestWithBinaryInfoDAO selfApprovalRequestWithBinaryInfoDAO) {
		this.selfApprovalRequestWithBinaryInfoDAO = selfApprovalRequestWithBinaryInfoDAO;
	}

	public SelfApprovalRequestWithBinaryInfoDAO getSelfApprovalRequestWithBinaryInfoDAO() {
		return selfApprovalRequestWithBinaryInfoDAO;
	}

	public void setRuleGroupManager(RuleGroupManager ruleGroupManager) {
		this.ruleGroupManager = ruleGroupManager;
	}

	public RuleGroupManager getRuleGroupManager() {
		return ruleGroupManager;
	}

	public RuleGroupService getRuleGroupService() {
		return ruleGroupService;
	}

	public void setRuleGroupService(RuleGroupService ruleGroupService) {
		this.ruleGroupService = ruleGroupService;
	}

        public void setRuleGroupFactory(RuleGroupFactory ruleGroupFactory) {
                this.ruleGroupFactory = ruleGroupFactory;
        }

	public RuleGroupFactory getRuleGroupFactory() {
		return ruleGroupFactory;
	}

	@Override
	public List<SelfApprovalRequest> getSimilarRequests(Integer groupedRequestId,
			Integer approvalStatusCode, String agentGUID,
			CommonConstants.POLICY_GROUP_OS policyGroupOS, int startIndex, int numRowsPerPage,
			String valueToMatch, String sortColumn,DatabaseMapper.SortOrder order) {
		// Paged listing of the requests inside one grouped request, filtered by status, agent, OS
		// and search text.
		return selfApprovalRequestDAO.getAllRequestsFor(groupedRequestId, approvalStatusCode, agentGUID,
				policyGroupOS, startIndex, numRowsPerPage, valueToMatch, sortColumn,order);
	}

	@Override
	public void deleteAllSimilarRequests(List<Integer> groupedRequestIds) {
		// Loaded before the lock and before the deletion, because the site-admin branch still
		// needs these objects after their requests are gone.
		List<SelfApprovalGroupedRequest> groupedRequestsToDelete = getGroupedRequestByIds(groupedRequestIds);
		try{
			ScorFeatureLocks.POLICY_DISCOVERY_FEATURE_LOCK.aquireWriteLock();

			logger.info("deleting all requests and their rules with grouped requests ids: "+groupedRequestIds);
			// Requests are deleted for every caller; only the handling of the grouped requests
			// depends on the caller's access.
			selfApprovalRequestDAO.deleteByGroupedReqIds(groupedRequestIds);
			logger.info("deleting all grouped requests with ids: "+groupedRequestIds);
			if(SelfApprovalUtils.isGlobalAdminAccessAllowed(CommonAuthUtilities.isEpoAdmin(getUser()))){
			selfApprovalGroupedRequestDAO.delete(groupedRequestsToDelete);
			}else { //site admin
				// Site admins keep the grouped requests; their status flags are recomputed from
				// whatever requests remain.
				updateGroupedRequestApprovalStatus(groupedRequestsToDelete);
			}
		} finally {
			ScorFeatureLocks.POLICY_DISCOVERY_FEATURE_LOCK.releaseWriteLock();
		}
	}
	
	/**
	 * For each grouped request, reads the statuses of its remaining requests and clears the
	 * allowed, banned or pending flag when no remaining request falls in that category. A flag
	 * whose category is still present is left as stored, not set to 1. For example, remaining
	 * statuses that are all pending clear allowed and banned and leave pending unchanged; no
	 * remaining requests clear all three.
	 */
	private void updateGroupedRequestApprovalStatus(
			List<SelfApprovalGroupedRequest> groupedRequestsToDelete) {
		for(SelfApprovalGroupedRequest grpRequest : groupedRequestsToDelete){
			boolean isAnyRequestAllowed = false; //true if for any indiviual request getisallowed value is true
			boolean isAnyRequestBanned = false;
			boolean isAnyRequestPending = false;
			
			int grpReqId = grpRequest.getId();
			
			List<Integer> approvalStatusList = selfApprovalRequestDAO.getApprovalStatusListForGroupedReq(grpReqId);
			for(Integer approvalStatus :approvalStatusList){
				// The checks form an else-if chain, so a code found in more than one set counts
				// only for the first set it matches.
				if(SelfApprovalConstants.SA_APPROVAL_STATUS.getAllowedStatusCodes().contains(approvalStatus)){
					isAnyRequestAllowed = true;
				}
				else if(SelfApprovalConstants.SA_APPROVAL_STATUS.getBannedStatusCodes().contains(approvalStatus)){
					isAnyRequestBanned = true;
				}
				else if(SelfApprovalConstants.SA_APPROVAL_STATUS.getPendingStatusCodes().contains(approvalStatus)){
					isAnyRequestPending = true;
				}
			}
			List<SelfApprovalGroupedRequest> saGroupedRequestList = new ArrayList<SelfApprovalGroupedRequest>();
			saGroupedRequestList.add(grpRequest);
			
			if(!isAnyRequestAllowed){
				// The DAO is given the status filter resource key, a value of 0 and a one-element
				// list, so each grouped request is updated on its own.
				selfApprovalGroupedRequestDAO.updateGroupedRequestApprovalStatus("scor.selfapproval.approvalfilter.allowed", 0, saGroupedRequestList);
			}
			if(!isAnyRequestBanned){
				selfApprovalGroupedRequestDAO.updateGroupedRequestApprovalStatus("scor.selfapproval.approvalfilter.banned", 0, saGroupedRequestList);
			}
			if(!isAnyRequestPending){
				selfApprovalGroupedRequestDAO.updateGroupedRequestApprovalStatus("scor.selfapproval.approvalfilter.pending", 0, saGroupedRequestList);
			}
		}
	}

	/*
	 * To be used while creating approval request by path and creating rule by selecting a path
	 */
	@Override
	public List<SelfApprovalNetwokPathPrevalenceVO> getSuggestedNetworkPathList(
			String selectedPath, int maxNumberOfNetworkPathToSuggest) {
		// Builds suggestions from the parent directories of the selected path, keeps at most the
		// requested number in the util's order, and attaches to each the count of pending requests
		// under that path. For example, four parents with a maximum of 2 keep the first two. The
		// maximum must be zero or more; zero yields an empty list.
		List<String> suggestedPaths = SelfApprovalRequestUtil.getParentNetworkDirectories(selectedPath,true);
		List<SelfApprovalNetwokPathPrevalenceVO> suggestedPathPrevalenceVOs = new ArrayList<SelfApprovalNetwokPathPrevalenceVO>();
		
		if(CommonUtilities.isNullOrEmpty(suggestedPaths)){
			return suggestedPathPrevalenceVOs;
		}
		
		// subList returns a view of the util's list; it is only iterated here.
		suggestedPaths = suggestedPaths.subList(0, Math.min(maxNumberOfNetworkPathToSuggest,suggestedPaths.size()));
		
		for(String path: suggestedPaths){
			SelfApprovalNetwokPathPrevalenceVO saPathVO = new SelfApprovalNetwokPathPrevalenceVO();
			saPathVO.setPath(path);
			
			int count = selfApprovalRequestDAO.getPendingRequestCountBeginningWithPath(path);
			
			saPathVO.setCount(count);
			
			suggestedPathPrevalenceVOs.add(saPathVO);
		}
		return suggestedPathPrevalenceVOs;
	}

	/* 	
	 *  Returns the count of pending requests beginning with each network path
	 */
	@Override
	public List<SelfApprovalNetwokPathPrevalenceVO> getNetworkPathPrevalanceCount(
			List<String> paths) {
	
		// One VO is returned per input path, in input order, each with its own DAO count, so a
		// duplicate path appears twice.
		List<SelfApprovalNetwokPathPrevalenceVO> suggestedPathPrevalenceVOs = new ArrayList<SelfApprovalNetwokPathPrevalenceVO>();
				
		if(CommonUtilities.isNullOrEmpty(paths)){
			return suggestedPathPrevalenceVOs;
		}
		
		for(String path: paths){
			SelfApprovalNetwokPathPrevalenceVO saPathVO = new SelfApprovalNetwokPathPrevalenceVO();
			saPathVO.setPath(path);
			
			int count = selfApprovalRequestDAO.getPendingRequestCountBeginningWithPath(path);
			
			saPathVO.setCount(count);
			
			suggestedPathPrevalenceVOs.add(saPathVO);
		}
		return suggestedPathPrevalenceVOs;
	}

	@Override
	public List<Integer> getGroupedRequestIdsForNetworkPathsAndSubDirs(
			List<String> paths) {
		// Null or empty input returns an empty list without any query.
		List<Integer> uids = new ArrayList<Integer>();
		
		if(CommonUtilities.isNullOrEmpty(paths)){
			return uids;
		}
		
		// A set removes duplicates across paths, since a path and its subdirectory return
		// overlapping grouped requests. For example, \\srv\a and \\srv\a\b both returning grouped
		// request 7 yield 7 once. The result order follows the HashSet, not the input.
		Set<Integer> uidSet = new HashSet<Integer>();
		List<SelfApprovalGroupedRequest> saGroupedRequestList;
		for(String path: paths){
			saGroupedRequestList = getPendingGroupedRequestsForNetworkPath(path);
			for(SelfApprovalGroupedRequest saGr: saGroupedRequestList){
				uidSet.add(saGr.getId());
			}
		}
		uids.addAll(uidSet);
		return uids;
	}

	@Override
	public int getRequestsWithBinaryInfoCountLike(
			List<Integer> approvalStatusCrit, String timeFilterCriteria, String valueToMatch, Object[] args) {
		// Count companion of getRequestsWithBinaryInfoLike, taking the same filters without paging
		// or sorting.
		return selfApprovalRequestWithBinaryInfoDAO.getRequestsWithBinaryInfoCountLike(approvalStatusCrit,timeFilterCriteria,valueToMatch,args);
	}

	public NormalizationService getNormalizationService() {
		return normalizationService;
	}

	public void setNormalizationService(NormalizationService normalizationService) {
		this.normalizationService = normalizationService;
	}

	public void setSystemTreeManager(SystemTreeManager systemTreeManager) {
		this.systemTreeManager = systemTreeManager;
	}

	public SystemTreeManager getSystemTreeManager() {
		return systemTreeManager;
	}

	public void setPublisherManager(PublisherManager publisherManager) {
		this.publisherManager = publisherManager;
	}

	public PublisherManager getPublisherManager() {
		return publisherManager;
	}

	public void setRulesEngineMap(Map<String, AbstractRulesEngine> rulesEngineMap) {
		this.rulesEngineMap = rulesEngineMap;
	}

	public Map<String, AbstractRulesEngine> getRulesEngineMap() {
		return rulesEngineMap;
	}
	
	@Override
	public boolean isRequestSuitableForAllowByPublisherAction(SelfApprovalGroupedRequest approvalRequest) {
		// A null grouped request is reported as unsuitable instead of being passed on to the util.
		if(approvalRequest==null){
			logger.error("null request allow by publisher action cannot be performed..returning false");
			return false;
		}
		return SelfApprovalRequestUtil.isGroupedRequestSuitableForAllowByPublisherAction(approvalRequest);
	}


	@Override
	public void addSelfApprovalRuleToRuleGroup(int requestid, RuleGroup ruleGroup, String groupData, 
			SelfApprovalRequestAction requestAction, Resource resource, boolean syncToPolicies) {
		
		//Get ACVPolicyVO for the given rulegroup.
		RuleGroupsInterface awlIntf = getRuleGroupFactory().getPolicyGroup(RuleGroupConstants.RULE_GROUP_TYPES.APPLICATION_CONTROL.getValue());
		// Uses the resource given by the caller, which here shadows the field of the same name.
		ApplicationControlPolicyVO existingAwlPolicyGroupVo = (ApplicationControlPolicyVO) awlIntf.convertToPolicyGroupVO(ruleGroup, getUser(),resource);
		
		// Remove Ban rules by BinaryName of existing rulegroup
		if(requestAction.isAllowedByAnyType()){
			
			// The requestid argument is used as a grouped request id; an unknown id throws with
			// the invalid-request return code.
			SelfApprovalGroupedRequest saRequest = getSAGroupedRequestById(requestid);
			if(saRequest==null){
				throw new ScorException("No SARequest found for requestid " + requestid, ScorReturnCodes.SA_REQUEST_INVALID_REQUEST_ID);
			}
			List<SelfApprovalRule> saRules = null;
			// Grouped requests with an MP violation use the rule query that includes MP rules; the
			// others use the one that excludes them.
			if(saRequest.getIsMPViolation()){
				saRules = selfApprovalRuleDAO.getUnionOfRulesForGroupedReqIncludingMP(saRequest.getId(), SelfApprovalRuleType.ATTR_BYPASS_BY_NAME.getSelfApprovalRuleType());
			}else{
				saRules = selfApprovalRuleDAO.getUnionOfRulesForGroupedReqExcludingMP(saRequest.getId(), SelfApprovalRuleType.ATTR_BYPASS_BY_NAME.getSelfApprovalRuleType());
			}
			// Ban rules of these rules are removed before the merge so that the group does not end
			// up banning what this action allows.
			SelfApprovalRequestUtil.removeSABanRules(existingAwlPolicyGroupVo, saRules);
		}
		
		// Create new ACVPolicyVO
		Type acPolType = new TypeToken<ApplicationControlPolicyVO>() {}.getType();
		// The admin's rule data arrives as JSON and is parsed by Gson into an application-control
		// VO; malformed JSON makes Gson throw before the rule group is touched.
		ApplicationControlPolicyVO newAcPolVo = new Gson().fromJson(groupData, acPolType);
		
		//Add rules to new acp.
		PolicyHelper.addNewRulesToExistingAwlPolicyGroup(existingAwlPolicyGroupVo, newAcPolVo);
		
		//Convert ACPolicyVo to Rulegroup and Save in DB
		RuleGroup updatedRuleGroup = RuleGroupUtil.convertPolicyGroupVOToRuleGroup(ruleGroupFactory, existingAwlPolicyGroupVo);
		// Saved through the rule group service with the DIFF update type, and syncToPolicies
		// passed through from the caller.
		getRuleGroupService().addOrUpdateRuleGroup(getUser(), updatedRuleGroup, RuleGroupService.RuleGroupRulesUpdateType.DIFF, false,syncToPolicies);
	}
	
	@Override
	public Map<SelfApprovalRequestAction, RuleDiscoveryAppControlPolicyVO> fetchAllRulesForSelectedRequestsAndAction(List<SelfApprovalGroupedRequest> groupedApprovalRequests,
			SelfApprovalRequestAction requestAction, String selectedStatusFilter) {
		// Collects the GLOBAL engine output of every grouped request into a single VO, returned as
		// the only entry of the result map under the requested action. An empty list gives that
		// action mapped to an empty VO.
		RuleDiscoveryAppControlPolicyVO mergedRuleDiscoveryAppControlPolicyVO = new RuleDiscoveryAppControlPolicyVO();
		RuleDiscoveryAppControlPolicyVO newRuleDiscoveryAppControlPolicyVO = null;
		
		for(SelfApprovalGroupedRequest selfApprovalGroupedRequest : groupedApprovalRequests){
			// Allow-by-publisher needs each grouped request's certificate, so a missing one is
			// loaded before rules are generated.
			if(requestAction.isAllowByPublisher() && selfApprovalGroupedRequest.getCertificate()==null){
				populateCertInRequest(selfApprovalGroupedRequest);
			}
			List<SelfApprovalRule> rulesList=null;
			if(selfApprovalGroupedRequest.getIsMPViolation()){	
				rulesList = selfApprovalRuleDAO.getUnionOfRulesForGroupedReqIncludingMP(selfApprovalGroupedRequest.getId(), SelfApprovalRuleType.ATTR_BYPASS_BY_NAME.getSelfApprovalRuleType());
			} else {
				rulesList = selfApprovalRuleDAO.getUnionOfRulesForGroupedReqExcludingMP(selfApprovalGroupedRequest.getId(), SelfApprovalRuleType.ATTR_BYPASS_BY_NAME.getSelfApprovalRuleType());
			}
			
			// A custom action returns the CUSTOM engine result for the first grouped request
			// straight away, so later grouped requests in the list are not processed.
			if(requestAction.isCustomAction()){
				return rulesEngineMap.get("CUSTOM").generateRules(requestAction, selectedStatusFilter, selfApprovalGroupedRequest, rulesList);
			} else {
				Map<SelfApprovalRequestAction,RuleDiscoveryAppControlPolicyVO> perRequestActionToPolicyVoMap = rulesEngineMap.get("GLOBAL").generateRules(requestAction,selectedStatusFilter,selfApprovalGroupedRequest,rulesList);
				newRuleDiscoveryAppControlPolicyVO = perRequestActionToPolicyVoMap.get(requestAction);
				
				PolicyHelper.addNewRulesToExistingAwlPolicyGroup(mergedRuleDiscoveryAppControlPolicyVO, newRuleDiscoveryAppControlPolicyVO);
				
				// The allow-type checksum sets are added separately, because
				// addNewPolicyGroupRulesToExistingRulesInRuleGroup reads them from this merged VO
				// to remove ban rules for the same binaries.
				mergedRuleDiscoveryAppControlPolicyVO.getAllChecksumsFromAllowTypeRules().addAll(newRuleDiscoveryAppControlPolicyVO.getAllChecksumsFromAllowTypeRules());
				mergedRuleDiscoveryAppControlPolicyVO.getAllChecksums256FromAllowTypeRules().addAll(newRuleDiscoveryAppControlPolicyVO.getAllChecksums256FromAllowTypeRules());
				
			}
		}
		Map<SelfApprovalRequestAction,RuleDiscoveryAppControlPolicyVO> actionToRuleDiscoveryPolicyVOMap = new HashMap<SelfApprovalRequestAction, RuleDiscoveryAppControlPolicyVO>();
		actionToRuleDiscoveryPolicyVOMap.put(requestAction, mergedRuleDiscoveryAppControlPolicyVO);
		
		return actionToRuleDiscoveryPolicyVOMap;
	}

	@Override
	public void populateCertInRequest(SelfApprovalGroupedRequest selfApprovalGroupedRequest) {
		// Only the first certificate of the list is used; with none, the grouped request is left
		// unchanged and its certificate stays as it was.
		List<CertificateDetailed> certificateDetailed = selfApprovalPublisherManager.getPublisherInfoForRequest(selfApprovalGroupedRequest.getId());
		if(CommonUtilities.isNotEmpty(certificateDetailed)){
			selfApprovalGroupedRequest.setCertificateModel(certificateDetailed.get(0));
			selfApprovalGroupedRequest.setCertificate(certificateDetailed.get(0).getPem());
		}
	}

	public void setSelfApprovalGroupedRequestDAO(
			SelfApprovalGroupedRequestDAO selfApprovalGroupedRequestDAO) {
		this.selfApprovalGroupedRequestDAO = selfApprovalGroupedRequestDAO;
	}

	public SelfApprovalGroupedRequestDAO getSelfApprovalGroupedRequestDAO() {
		return selfApprovalGroupedRequestDAO;
	}

	@Override
	public SelfApprovalGroupedRequest getSAGroupedRequestById(
			int saGroupedRequestId) {
		// Single lookup by grouped request id; callers in this class check for null only where
		// they throw on it.
		return selfApprovalGroupedRequestDAO.getByGroupedRequestId(saGroupedRequestId);
	}
	
	
	public SelfApprovalPublisherManager getSelfApprovalPublisherManager() {
		return selfApprovalPublisherManager;
	}

	public void setSelfApprovalPublisherManager(
			SelfApprovalPublisherManager selfApprovalPublisherManager) {
		this.selfApprovalPublisherManager = selfApprovalPublisherManager;
	}
	
	public Resource getResource() {
		return resource;
	}

	public void setResource(Resource resource) {
		this.resource = resource;
	}

	public BinaryInformationDAO getBinaryInformationDAO() {
		return binaryInformationDAO;
	}

	public void setBinaryInformationDAO(BinaryInformationDAO binaryInformationDAO) {
		this.binaryInformationDAO = binaryInformationDAO;
	}

	public BinaryReputationDAO getBinaryReputationDAO() {
		return binaryReputationDAO;
	}

	public void setBinaryReputationDAO(BinaryReputationDAO binaryReputationDAO) {
		this.binaryReputationDAO = binaryReputationDAO;
	}

	@Override
	public String getEventTypeForGroupedRequestAndApprovalStatus(
			int groupedReqId, SelfApprovalConstants.REQ_APPROVAL_STATUS approvalStatus) {
		// The status enum's filter string is parsed into status codes, the same form that
		// request-level status updates use.
		String statusFilter = approvalStatus.getStatusFilterString();
		List<Integer> statusCodes = SelfApprovalRequestUtil.getStatusCodesFromString(statusFilter);
		return selfApprovalRequestDAO.getEventTypeForGroupedRequestAndApprovalStatus(groupedReqId,statusCodes);
	}

	@Override
	public int getGroupedRequestCountFor(SelfApprovalConstants.REQ_APPROVAL_STATUS approvalStatus,
			String timeFilter, String searchFilter, Sexp customFilter) {
		 // This overload has no admin split; it always uses the global DAO count.
		 return selfApprovalGroupedRequestDAO.getGroupedRequestCountFor(approvalStatus, timeFilter, searchFilter, customFilter);
	}

	@Override
	public BinaryInformation getBinaryInformationById(Integer binaryInfoId) {
		return getBinaryInformationDAO().getById(binaryInfoId.intValue());
	}

	@Override
	public SelfApprovalGroupedRequest getGroupedRequestByRequestId(int requestId) {
		return selfApprovalGroupedRequestDAO.getByRequestId(requestId);
	}

	@Override
	public int getMaxAutoIdForObservation() {
		// Observation is the OBSERVE mode, so this is getMaxAutoIdForMode fixed to that mode.
		return getMaxAutoIdForMode(RuleDiscoveryConstants.MODE.OBSERVE);
	}

	@Override
	public int getMaxAutoIdForMode(RuleDiscoveryConstants.MODE mode) {
		return selfApprovalRequestDAO.getMaxAutoIdForMode(mode.getValue());
	}

	@Override
	public String getAgentGUIDHavingMaxAutoId() {
		return selfApprovalRequestDAO.getAgentGUIDHavingMaxAutoId();
	}

	@Override
	public int getObservationsCountByTimeLimit(TimeLimit timeLimit,
			int minimumAutoId) {
		// The time limit is passed to the DAO as a number of days, together with the lowest auto
		// id to count from.
		return selfApprovalRequestDAO.getObservationsCountByDaysElapsed(timeLimit.getDays(),minimumAutoId);
	}
	
	/* Collects the local binary paths of all rules of the request; network paths are skipped.
	 * Returns an empty list if any rule is of memory protection or updater type.
	 */
	@Override
	public List<String> getBinaryPathsForAllowLocallyForRequestWithId(int selfApprovalRequestId) {

		List<String> paths = new ArrayList<String>();
		List<SelfApprovalRule> listOfRules = selfApprovalRuleDAO.getSelfApprovalRules(selfApprovalRequestId);
		if(CommonUtilities.isNullOrEmpty(listOfRules)){
			logger.error("no rules found for request...returning empty paths list");
			return paths;
		}
		
		for(SelfApprovalRule approvalRule : listOfRules){
			SA_EVENT_TYPE event_TYPE = SA_EVENT_TYPE.getEventTypeByValue(approvalRule.getEventType());
			// A single memory-protection or updater rule discards every path collected so far and
			// returns an empty list.
			if(SelfApprovalConstants.SA_EVENT_TYPE.isMemoryProtectionTypeEvent(approvalRule.getEventType()) || event_TYPE.isUpdaterTypeEvent() ){
				logger.error("allow localy not applicable for updater type/MP type requests...returning empty paths list. event type: "+approvalRule.getEventType());
				return new ArrayList<String>();
			}
			
			String path = approvalRule.getBinaryPath();
			// The literal is two backslashes, the start of a network path. For example,
			// \\srv\x.exe is skipped, while C:\app\x.exe is kept.
			if(path.startsWith("\\\\")){
				logger.debug("network path found... "+path+" not adding to the list");
				continue;
			}
			
			paths.add(approvalRule.getBinaryPath());
		}
		return paths;
	}
	
	@Override
	public int getGroupedRequestCountFor(SelfApprovalConstants.REQ_APPROVAL_STATUS approvalStatus,
			String timeFilter, String searchFilter, 
			Map<String, List<Object>> moreFiltersColumnToValueMap, Sexp customFilter) {
		// Global admins count across all grouped requests; everyone else goes through the
		// site-admin DAO variant with the same filters.
		if(SelfApprovalUtils.isGlobalAdminAccessAllowed(CommonAuthUtilities.isEpoAdmin(getUser()))){
			return selfApprovalGroupedRequestDAO.getGroupedRequestCountFor(approvalStatus, timeFilter, searchFilter, moreFiltersColumnToValueMap,customFilter);
		}else{			
			return selfApprovalGroupedRequestDAO.getGroupedRequestsCountForSiteAdmin(approvalStatus,timeFilter,searchFilter,moreFiltersColumnToValueMap,customFilter);
		}
	}
	
	@Override
	public List<SelfApprovalGroupedRequest> getGroupedRequestsFor(SelfApprovalConstants.REQ_APPROVAL_STATUS approvalStatus,
			String timeFilter, String valuesToMatch,
			String sortColumn, DatabaseMapper.SortOrder order, int startIndex,
			int numRowsPerPage, Map<String, List<Object>> moreFiltersColumnToValueMap, Sexp customFilter) {

		// Same admin split as the count above, so paging and the count come from matching queries.
		if(SelfApprovalUtils.isGlobalAdminAccessAllowed(CommonAuthUtilities.isEpoAdmin(getUser()))){
			 return selfApprovalGroupedRequestDAO.getGroupedRequestsFor(approvalStatus, timeFilter, valuesToMatch, sortColumn, order, startIndex, numRowsPerPage,moreFiltersColumnToValueMap,customFilter);
		}else{
			return selfApprovalGroupedRequestDAO.getGroupedRequestsForSiteAdmin(approvalStatus, timeFilter, valuesToMatch, sortColumn, order, startIndex, numRowsPerPage,moreFiltersColumnToValueMap,customFilter);
		}
	}
		
	
	@Override
	public List<SelfApprovalRequest> getRequests(Timestamp time,
			int timeDurationInDays, String sortColumn, DatabaseMapper.SortOrder order,
			int startIndex, int numRowsPerPage,
			Map<String, List<Object>> moreFilters_ColumnToValueMap) {
		return selfApprovalRequestDAO.getRequests(time, timeDurationInDays, sortColumn, order, startIndex, numRowsPerPage, moreFilters_ColumnToValueMap);
	}
	
	@Override
	public int getRequestCount(Timestamp time, int timeDurationInDays,
			Map<String, List<Object>> moreFilters_ColumnToValueMap) {
		return selfApprovalRequestDAO.getRequestCount(time, timeDurationInDays, moreFilters_ColumnToValueMap);
	}

	/**
	 * Site-admin version of the grouped flag update. The flag for the action is set to 1 on every
	 * grouped request. The selected filter's flag is then set to 0 on those not returned by
	 * getGroupedRequestIdsForApprovalStatus for that filter. For example, with a pending filter,
	 * an allow action and grouped requests 1 and 2 where only 2 is returned, both get allowed set,
	 * and only 1 loses pending. An empty DAO result clears the flag on all of them.
	 */
	private void updateGroupedRequestsIsAllowBanValuesForSiteAdmin(
			List<SelfApprovalGroupedRequest> groupedApprovalRequests,
			SelfApprovalRequestAction selfApprovalRequestAction, String selectedStatusFilter) {
		if (CommonUtilities.isNullOrEmpty(groupedApprovalRequests)) {
			return;
		}
		String statusFilter = getStatusFilterForSARequestAction(selfApprovalRequestAction);
		getSelfApprovalGroupedRequestDAO().updateGroupedRequestApprovalStatus(statusFilter,1,groupedApprovalRequests);

		List<Integer> groupedReqIds = selfApprovalRequestDAO.getGroupedRequestIdsForApprovalStatus(groupedApprovalRequests, selectedStatusFilter);
		List<SelfApprovalGroupedRequest> saGroupedReqStatusFilterToggledList = new ArrayList<SelfApprovalGroupedRequest>();
		
		if(CommonUtilities.isNullOrEmpty(groupedReqIds)){
			saGroupedReqStatusFilterToggledList.addAll(groupedApprovalRequests);
		} else {
			for(SelfApprovalGroupedRequest saGroupedRequest: groupedApprovalRequests){
				if(!groupedReqIds.contains(saGroupedRequest.getId())){
					saGroupedReqStatusFilterToggledList.add(saGroupedRequest);
				}
			}
		}
		
		getSelfApprovalGroupedRequestDAO().updateGroupedRequestApprovalStatus(selectedStatusFilter,0,saGroupedReqStatusFilterToggledList);
	}
	/**
	 * Maps an action to a grouped status filter key. Allow of any type and memory-protection
	 * bypass map to the allowed key, ban maps to the banned key, and anything else maps to
	 * pending. The allow check comes first, so an action that is both goes to allowed.
	 */
	private String getStatusFilterForSARequestAction(SelfApprovalRequestAction selfApprovalRequestAction){
		String statusFilter = "scor.selfapproval.approvalfilter.pending"; 
		if((selfApprovalRequestAction.isAllowedByAnyType()) || (selfApprovalRequestAction.isBypassFromMemoryProtection())){
			statusFilter = "scor.selfapproval.approvalfilter.allowed";
		}
		else if(selfApprovalRequestAction.isBanned()){
			statusFilter = "scor.selfapproval.approvalfilter.banned";
		}
		return statusFilter;
	}

	public ReputationSyncHelper getReputationSyncHelper() {
		return reputationSyncHelper;
	}

	public void setReputationSyncHelper(ReputationSyncHelper reputationSyncHelper) {
		this.reputationSyncHelper = reputationSyncHelper;
	}

	public List<BinaryReputationChangeEventGenerator> getBinaryReputationChangeEventGenerators() {
		return binaryReputationChangeEventGenerators;
	}

	public void setBinaryReputationChangeEventGenerators(
			List<BinaryReputationChangeEventGenerator> binaryReputationChangeEventGenerators) {
		this.binaryReputationChangeEventGenerators = binaryReputationChangeEventGenerators;
	}
	
	@Override
	public SelfApprovalDetailPageDataVO getDetailsPageDataForUiD(String selectedIds) {
		// Only the first id of a comma-separated list is used: "12,15,20" loads request 12. A
		// non-numeric first entry makes parseInt throw NumberFormatException.
		String[] selectedIdsArray = selectedIds.split(",");
		int id = Integer.parseInt(selectedIdsArray[0]);
		SelfApprovalRequest  selfApprovalRequest = selfApprovalRequestDAO.getById(id);
		
		SelfApprovalDetailPageDataVO detailPageDataVO = new SelfApprovalDetailPageDataVO();
		detailPageDataVO.setBinaryPath(selfApprovalRequest.getBinaryPath());
		detailPageDataVO.setHostName(selfApprovalRequest.getHostName());
		detailPageDataVO.setUserName(selfApprovalRequest.getUserName());
		detailPageDataVO.setProcessName(selfApprovalRequest.getParentProcessName());
		detailPageDataVO.setFilesChanged(selfApprovalRequest.getFilesChanged());
		detailPageDataVO.setBinaryName(selfApprovalRequest.getBinaryBaseName());
		
		// SHA-256 is copied only when present, so the page VO keeps its default value for binaries
		// reported without one.
		if(CommonUtilities.isNotEmpty(selfApprovalRequest.getChecksum256())){
			detailPageDataVO.setBinarySHA256(selfApprovalRequest.getChecksum256());
		}
		
		return detailPageDataVO;
	}
	
	public CertificateCreationHelper getCertificateCreationHelper() {
		return certificateCreationHelper;
	}

	public void setCertificateCreationHelper(
			CertificateCreationHelper certificateCreationHelper) {
		this.certificateCreationHelper = certificateCreationHelper;
	}

	public CertificateManager getCertificateManager() {
		return certificateManager;
	}

	public void setCertificateManager(CertificateManager certificateManager) {
		this.certificateManager = certificateManager;
	}

	public BinaryReputationToCertAssocCreationHelper getBinaryReputationToCertAssocCreationHelper() {
		return binaryReputationToCertAssocCreationHelper;
	}

	public void setBinaryReputationToCertAssocCreationHelper(
			BinaryReputationToCertAssocCreationHelper binaryReputationToCertAssocCreationHelper) {
		this.binaryReputationToCertAssocCreationHelper = binaryReputationToCertAssocCreationHelper;
	}

	@Override
	public List<SelfApprovalGroupedRequest> getPendingGroupedRequestByChecksum(String agentGUID, String sha1, boolean isMp) {
		return getSelfApprovalGroupedRequestDAO().getPendingRequestsByChecksum(agentGUID,sha1,isMp);
	}


	@Override
	public void updateStatusAndRuleGroupIdInReqAndGroupedReq(
			RuleGroup ruleGroup,
			List<SelfApprovalGroupedRequest> selfApprovalGroupedRequests,
			SelfApprovalRequestAction requestAction, String selectedStatusFilter) {
		
		// An empty list returns before the lock is taken, so no status update is issued.
		if(CommonUtilities.isNullOrEmpty(selfApprovalGroupedRequests)){
			logger.debug("No requests found to update status.. returning");
			return;
		}

		List<Integer> groupedRequestIds = new ArrayList<Integer>();

		try {
					
			for(SelfApprovalGroupedRequest selfApprovalGroupedRequest: selfApprovalGroupedRequests){
				groupedRequestIds.add(selfApprovalGroupedRequest.getId());
			}
			
			// Only the updates run under the lock; the grouped request ids are collected before it
			// is taken.
			ScorFeatureLocks.POLICY_DISCOVERY_FEATURE_LOCK.aquireWriteLock();

			updateStatusAndRuleGroupIdForActionInRequestsSimilarTo(groupedRequestIds,selectedStatusFilter , requestAction, ruleGroup);
			if(SelfApprovalUtils.isGlobalAdminAccessAllowed(CommonAuthUtilities.isEpoAdmin(getUser()))){
				// Global admins replace the grouped flags through the util, while site admins go
				// through the flag toggling that checks the remaining request statuses.
				updateGroupedRequestsIsAllowBanValues	(selfApprovalGroupedRequests,requestAction,selectedStatusFilter);
			} else {
				updateGroupedRequestsIsAllowBanValuesForSiteAdmin(selfApprovalGroupedRequests,requestAction,selectedStatusFilter);
			}
		} finally{
			ScorFeatureLocks.POLICY_DISCOVERY_FEATURE_LOCK.releaseWriteLock();
		}
	
		
	}


	@Override
	public CertificateVO getEffectiveCertificateDetail(
			BinaryInformation binaryInfomation) {
		
		// Returns null when there is no binary, no reputation id, or a reputation without a
		// certificate. Otherwise the VO holds the reputation's certificate and that certificate's
		// reputation.
		if(binaryInfomation != null && binaryInfomation.getBinaryReputationId()!=null){
			CertificateVO certVO = new CertificateVO();
			BinaryReputation binaryReputation =  getBinaryReputationDAO().getById(binaryInfomation.getBinaryReputationId().intValue());
			
			Certificate cert = null;
			CertReputation certReputation = null;
			
			if(binaryReputation.getCertId()== null){
				return null;
			}
			cert = getCertificateManager().getById(binaryReputation.getCertId());	
			certReputation = getCertReputationManager().getById(cert.getCertReputationId());
			certVO.setCert(cert);
			certVO.setCertReputation(certReputation);
			
			return certVO;
		}
		
		return null;
	}

	@Override
	public String getBinaryPathFor(SelfApprovalGroupedRequest saGroupedRequest) {
		// The binary path is taken from one request with the same checksum as the grouped request,
		// or null when none exists.
		SelfApprovalRequest saRequest =  selfApprovalRequestDAO.getTopOneRequestFor(saGroupedRequest.getChecksum());
		if(saRequest!=null){
			return saRequest.getBinaryPath();
		}
		return null;
	}

	public CertReputationManager getCertReputationManager() {
		return certReputationManager;
	}

	public void setCertReputationManager(CertReputationManager certReputationManager) {
		this.certReputationManager = certReputationManager;
	}

	@Override
	public boolean checkIsAllCertificatesCatalog(SelfApprovalGroupedRequest saGroupedRequest) {
		//get all cert assoc 
		List<Integer> reputationIds = new ArrayList<Integer>();
		// The grouped request's reputation id is sent as a one-element list to fetch its
		// certificate associations.
		reputationIds.add(saGroupedRequest.getBinaryReputationId());
		
		List<BinaryReputationCertAssoc> matchingBinaryReputationCertAssocs = getReputationManager().getMatchingBinaryReputationCertAssocsFor(reputationIds);
		
		//if embedded cert assoc exists return false
		boolean isAllCatalogCerts = true;
		
		// Returns false as soon as one association is EMBEDDED and true otherwise, including when
		// there are no associations at all. For example, catalog and embedded give false, while
		// catalog and catalog give true.
		for(BinaryReputationCertAssoc binaryReputationCertAssoc: matchingBinaryReputationCertAssocs){
			if(CertificateConstants.CERT_SIGNING_TYPE.EMBEDDED.getCode().equals(binaryReputationCertAssoc.getSigningType())){
				isAllCatalogCerts = false;
				break;
			}
		}
		
		return isAllCatalogCerts;
	}

	public ReputationManager getReputationManager() {
		return reputationManager;
	}

	public void setReputationManager(ReputationManager reputationManager) {
		this.reputationManager = reputationManager;
	}
	
	@Override
	public SelfApprovalRequest getTopOneSARequestForGroupedReqId(Integer groupedReqId) {
		// Used when one representative request of a grouped request is needed; which one it
		// returns is decided by the DAO.
		return getSelfApprovalRequestDAO().getTopOneRequestForGroupedReqId(groupedReqId);
	}
	
	@Override
	public void updateUserCommentsInGroupedRequest(Map<Integer, Set<Integer>> requestIdsMap, String userComment) {
		// The map is keyed by grouped request id, each with the request ids whose comment changes.
		// All comments are loaded in one query, updated in memory, and written back in one call.
		Map<Integer, GroupedRequestComment> groupedRequestCommentsMap = getSelfApprovalGroupedRequestDAO().getUserCommentsByGroupedRequestIds(requestIdsMap.keySet());
		
		for(Entry<Integer, Set<Integer>> requestIdsEntry : requestIdsMap.entrySet()){
			Integer groupedId  = requestIdsEntry.getKey();
			GroupedRequestComment groupedRequestComment = groupedRequestCommentsMap.get(groupedId);
			groupedRequestComment.updateCommentByRequestIds(requestIdsEntry.getValue(),userComment);			
		}
		getSelfApprovalGroupedRequestDAO().updateUserCommentsInGroupedRequests(groupedRequestCommentsMap.values());
	}
}

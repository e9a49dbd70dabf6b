/*
 * Shows the cloud reputation detail page for one inventory binary and brings the binary's stored
 * GTI reputation in line with what the cloud returns. The request's binaryId selects a database
 * row, and that row's SHA-1 drives a cloud lookup whose result is compared with the stored GTI
 * fields. If they differ, or the cloud has no record for a binary that still has a stored score,
 * the reputation goes to each injected GTIFileReputationConsumer and the work is committed. The
 * detail, its DA and the binary's base name then go to a JSP.
 */
package com.zenrivio.scor.cloud.action;

import com.zenrivio.orion.core.servlet.ActionResponse;
import com.zenrivio.orion.core.servlet.Forward;
import com.zenrivio.orion.core.servlet.Response;
import com.zenrivio.scor.cloud.CloudBinaryDetail;
import com.zenrivio.scor.cloud.CloudService;
import com.zenrivio.scor.cloud.ui.da.CloudBinaryDetailDA;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.ReturnCode;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorAction;
import com.zenrivio.scor.common.URLConstants;
import com.zenrivio.scor.common.action.interceptor.ScorActionResponse;
import com.zenrivio.scor.common.db.interceptor.ConnectionScope;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.inventory.db.model.InventoryBinary;
import com.zenrivio.scor.inventory.manager.InventoryManager;
import com.zenrivio.scor.license.interceptor.License;
import com.zenrivio.scor.reputation.gti.GTIFileReputationConsumer;
import com.zenrivio.scor.reputation.gti.GTIUtils;
import com.zenrivio.scor.reputation.gti.vo.GTIBinaryReputationVO;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class CloudActions extends ScorAction {

	private CloudService cloudService = null;
	private CloudBinaryDetailDA cloudBinaryDetailDA = null;
	private InventoryManager inventoryManager = null;
	/**
	 * Injected through the setter; when null or empty, reputation changes are only logged as a
	 * warning and nothing is written.
	 */
	private List<GTIFileReputationConsumer> gtiFileReputationConsumers;

	private static final Logger logger = SCLogger.getLogger();

	/**
	 * Failures surface as ScorException with distinct return codes: 1101 for a missing or
	 * non-numeric binaryId, 1102 for no matching row, 1104 when the cloud call throws and 1103
	 * when the cloud has no record.
	 */
	@ConnectionScope(isolationLevel = 1)
	@ScorActionResponse(responseType = Forward.class, errorPageType = 1)
	@License(featureURI = "scor.awl.cloud")
	public Response showCloudBinaryDetail(HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		// Fetch binary id
		InventoryBinary inventoryBinary = getInventoryBinaryToShowDetail(request);
		// fetch cloud binary detail
		CloudBinaryDetail binaryDetail = getBinaryDetailFromCloud(inventoryBinary);

		// update cloud details in database		
		updateCloudDetailsInDatabase(binaryDetail, inventoryBinary);
		// set parameters required to render the page
		if (binaryDetail == null) {
			// The null check comes after the update, so a cloud miss still resets the stored GTI
			// values and commits them before this error is thrown.
			throw new ScorException("No record found for sha1 = "
					+ inventoryBinary.getBinarySHA1() + " in cloud.",
					new ReturnCode(1103));
		}

		request.setAttribute("cloudBinaryDetail", binaryDetail);
		request.setAttribute("cloudBinaryDetailDA", getCloudBinaryDetailDA());
		request.setAttribute("binaryName",
				inventoryBinary.getBinaryBaseName());

		// forward to content details
		return ActionResponse.forward(URLConstants.SLASH_WEB_APP_NAME, "/cloud/cloudBinaryDetail.jsp");
	}

	//update cloud details in database when they are different from details in database
	private void updateCloudDetailsInDatabase(CloudBinaryDetail binaryDetail,
			InventoryBinary invBinary) throws Exception {
		// A binary without an id has no row to update, so nothing is compared or written.
		if (invBinary == null || invBinary.getId() == null) {
			return;
		}
		// The cloud has no record but the row still holds a mapped score, so default reputation
		// values replace the stored ones; a row with no score is left alone.
		if(binaryDetail == null && invBinary.getGtiScoreMapped() != null){
			consumeEmptyGTIReputation(invBinary.getBinarySHA1());
			commitCurrentConnection();
			return;
		}
		if (isGTIReputationDifferentFromReputationInDB(binaryDetail, invBinary)) {
			consumeReputation(binaryDetail);
			commitCurrentConnection();
		}
	}

	private boolean isGTIReputationDifferentFromReputationInDB(
			CloudBinaryDetail gtiBinaryDetail, InventoryBinary invBinaryInDB) {
		// True only when the cloud detail exists and the stored score is null, or the trust score,
		// classification, installer flag or OS/system-file flag differs. Example: stored score 50
		// and cloud trust score 70 gives true; an empty cloud classification never counts as a
		// difference, and classifications are compared ignoring case.
		boolean isDifferent = (gtiBinaryDetail != null 
				&& (invBinaryInDB.getGtiScoreMapped() == null 
				|| gtiBinaryDetail.getTrustScore() != invBinaryInDB.getGtiScoreMapped()
					.intValue()
					|| (CommonUtilities.isNotEmpty(gtiBinaryDetail.getClassification()) && !gtiBinaryDetail
							.getClassification().equalsIgnoreCase(
									invBinaryInDB.getGtiClassification()))
					|| !gtiBinaryDetail.getIsInstaller().equals(
							invBinaryInDB.getGtiIsInstaller()) || !gtiBinaryDetail
					.getIsOS().equals(invBinaryInDB.getGtiIsSystemFile())));
		return isDifferent;
	}

	
	/**
	 * Wraps default reputation values for the SHA-1 in a one-item list so it takes the same
	 * consumer path as a real reputation.
	 */
	private void consumeEmptyGTIReputation(String binarySHA1) throws Exception{
		// update cloud details
		GTIBinaryReputationVO reputationVO = GTIUtils.createGTIBinaryReputationVOWithDefaultValues(binarySHA1, null); 
		List<GTIBinaryReputationVO> reputationVOs = new ArrayList<GTIBinaryReputationVO>();
		reputationVOs.add(reputationVO);
		consumeReputations(reputationVOs);
	}
	
	private void consumeReputations(List<GTIBinaryReputationVO> reputationVOs) throws Exception {
		if (CommonUtilities.isNullOrEmpty(getGtiFileReputationConsumers())) {
			logger.warn("No consumer for GTI reputation change.");
			return;
		}
		if (CommonUtilities.isNullOrEmpty(reputationVOs)) {
			logger.warn("Reputation VOs is empty.");
			return;
		}
		// Each consumer gets the same list, and its work is committed before the next one runs, so
		// an exception in a later consumer leaves the earlier consumers' writes committed.
		for (GTIFileReputationConsumer reputationConsumer : getGtiFileReputationConsumers()) {
			reputationConsumer.consumeGTIFileReputation(reputationVOs);
			commitCurrentConnection();
		}
	}
	
	private void consumeReputation(CloudBinaryDetail binaryDetail)
			throws Exception {
		// update cloud details
		GTIBinaryReputationVO reputationVO = GTIUtils
				.toGTIBinaryReputationVO(binaryDetail);

		List<GTIBinaryReputationVO> reputationVOs = new ArrayList<GTIBinaryReputationVO>();
		reputationVOs.add(reputationVO);

		consumeReputations(reputationVOs);
	}

  private CloudBinaryDetail getBinaryDetailFromCloud(InventoryBinary inventoryBinary){
			
		//get cloud binary detail from cloud
		CloudBinaryDetail binaryDetail = null;
		try {
			// The SHA-1 is the lookup key. Any exception from the service becomes a ScorException
			// with code 1104, while a null result passes through for the caller to handle; since
			// this method declares no checked exceptions, ScorException is unchecked.
			binaryDetail = cloudService.getStatusFromCloud(inventoryBinary.getBinarySHA1(),
					1, 0);
		} catch(Exception e) {
			throw new ScorException("An error occurred in fetching details for sha1 = "
					+ inventoryBinary.getBinarySHA1() + " from cloud.",e,
					new ReturnCode(1104));
		}		
		return binaryDetail;
	}
	
	private InventoryBinary getInventoryBinaryToShowDetail(HttpServletRequest request){
		//fetch id of binary for which details are to be shown
		String binaryIdStr = request.getParameter("binaryId");
		if (CommonUtilities.isNullOrEmpty(binaryIdStr)) {
			throw new ScorException("binaryId parameter not found in request.",new ReturnCode(
					1101));
		}
		int binaryId = -1;
		try {
			// Example: binaryId=abc throws NumberFormatException here and is reported with the
			// same code 1101 as a missing parameter.
			binaryId = Integer.parseInt(binaryIdStr);
		} catch (NumberFormatException e) {
			throw new ScorException("error in parsing binaryId from request.", e, new ReturnCode(1101));
		}

		// Fetch binary record from database
		InventoryBinary inventoryBinary = getInventoryManager().getBinaryForBinaryId(
				binaryId);
		// The read is committed before its result is checked, so a missing row does not leave the
		// read open when the exception is thrown.
		commitCurrentConnection();
		if (inventoryBinary == null) {
			throw new ScorException("No binary found with id = " + binaryId
					+ " in database,", new ReturnCode(1102));
		}
		return inventoryBinary;
	}


	public CloudService getCloudService() {
		return cloudService;
	}

	public void setCloudService(CloudService cloudService) {
		this.cloudService = cloudService;
	}

	public CloudBinaryDetailDA getCloudBinaryDetailDA() {
		return cloudBinaryDetailDA;
	}

	public void setCloudBinaryDetailDA(
			CloudBinaryDetailDA cloudBinaryDetailDA) {
		this.cloudBinaryDetailDA = cloudBinaryDetailDA;
	}

	public InventoryManager getInventoryManager() {
		return inventoryManager;
	}

	public void setInventoryManager(InventoryManager inventoryManager) {
		this.inventoryManager = inventoryManager;
	}

	public List<GTIFileReputationConsumer> getGtiFileReputationConsumers() {
		return gtiFileReputationConsumers;
	}

	public void setGtiFileReputationConsumers(
			List<GTIFileReputationConsumer> gtiFileReputationConsumers) {
		this.gtiFileReputationConsumers = gtiFileReputationConsumers;
	}

}

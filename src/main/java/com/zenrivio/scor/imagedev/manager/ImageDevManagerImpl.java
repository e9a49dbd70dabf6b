/*
 * Runs image deviation work for the UI layer: it starts a comparison by handing a server task
 * command to a command invoker, stores the results of a finished comparison, and passes every read
 * query straight to a DAO. compareHosts only packs the gold system and target systems into a task
 * value object and invokes the command by name. saveImageDevResults then stores one history row
 * for the target and a batch of detail rows, each detail holding the history's id. The only state
 * is the five DAOs and the invoker, all set through setters and reached through their getters.
 */
package com.zenrivio.scor.imagedev.manager;

import com.zenrivio.orion.core.cmd.CommandException;
import com.zenrivio.orion.core.cmd.CommandInvoker;
import com.zenrivio.scor.common.ScorReturnCodes;
import com.zenrivio.scor.common.manager.CommonBaseManager;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.imagedev.ImageDevConstants;
import com.zenrivio.scor.imagedev.db.dao.ImageDevDetailsDAO;
import com.zenrivio.scor.imagedev.db.dao.ImageDevDetailsExtendedDAO;
import com.zenrivio.scor.imagedev.db.dao.ImageDevHistoryDAO;
import com.zenrivio.scor.imagedev.db.dao.ImageItemDAO;
import com.zenrivio.scor.imagedev.db.model.ImageDevDetails;
import com.zenrivio.scor.imagedev.db.model.ImageDevDetailsExtended;
import com.zenrivio.scor.imagedev.db.model.ImageDevHistory;
import com.zenrivio.scor.imagedev.db.model.ImageItem;
import com.zenrivio.scor.imagedev.ui.vo.ImageDevDetailsVO;
import com.zenrivio.scor.imagedev.ui.vo.ImageDevServerTaskVO;
import com.zenrivio.scor.imagedev.util.ImageDevCommandType;
import com.zenrivio.scor.imagedev.util.ImageDevDeviationType;
import com.zenrivio.scor.inventory.db.dao.InventoryApplicationDAO;
import com.zenrivio.scor.inventory.db.model.InventoryApplication;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps no per-call state, so one instance can serve every call once its collaborators are set.
 */
public class ImageDevManagerImpl extends CommonBaseManager implements ImageDevManager {

	/**
	 * Each field stays null until its setter is called; a method that uses an unset one fails with
	 * a NullPointerException.
	 */
	private ImageDevHistoryDAO imageDevHistoryDAO;
	private ImageDevDetailsDAO imageDevDetailsDAO;
	private ImageDevDetailsExtendedDAO imageDevDetailsExtendedDAO;
	private ImageItemDAO imageItemDAO;
	private InventoryApplicationDAO inventoryApplicationDAO;
	private CommandInvoker commandInvoker;
	
	
	/**
	 * Replaces the stored history of the target system with the given one.
	 * @param targetSystemGUID
	 * @param history
	 */
	private void addOrUpdateSystemImageDevHistory(String targetSystemGUID, ImageDevHistory history) {		
		
		// Deletes the target's stored history before adding the new one, so the new history takes
		// the place of earlier runs for that system rather than sitting beside them.
		getImageDevHistoryDAO().deleteSystemHistory(targetSystemGUID);
		getImageDevHistoryDAO().addOrUpdate(history);
	}
	
	/**
	 * @param detailsList
	 */
	private void addOrUpdateSystemImageDevDetails(List<ImageDevDetails> detailsList) {
		
		// Writes all rows in one batch call; an empty list is passed on as it is.
		getImageDevDetailsDAO().addOrUpdateBatch(detailsList);
	}

	@Override
	public List<ImageItem> getSystemImageItems(String agentGUID) {
		
		return getImageItemDAO().getImageItems(agentGUID);
	}

	@Override
	public void compareHosts(String goldSystemName, String goldSystemAgentGUID, Map<String, String> compositeTargetHosts) {
		
		// Prepare the input parameters and invoke the server task command.
		Map<String,Object> params = new LinkedHashMap<String,Object>();
		// The task object holds the target map by reference, so the caller should not change the
		// map while the command may still be using it.
		ImageDevServerTaskVO taskVO = new ImageDevServerTaskVO();
		taskVO.setGoldSystemName(goldSystemName);
		taskVO.setGoldSystemAgentGUID(goldSystemAgentGUID);
		taskVO.setTargetSystems(compositeTargetHosts);
		params.put("taskVO", taskVO);
		// The command receives its inputs as named entries, so these key strings must stay as they
		// are.
		params.put("commandType", ImageDevCommandType.IMMEDIATE_IMAGEDEV);
    	try {
			// Runs the command for the user supplied by the base manager and turns its checked
			// CommandException into a ScorException carrying the server task error code; because
			// the method declares no checked exception, that exception must be unchecked.
			this.getCommandInvoker().invoke("scor.imagedev.servertask.imageDevServerTask", params, getUser());
		} catch (CommandException e) {
			throw new ScorException(e, ScorReturnCodes.IMAGE_DEV_ERROR_SERVER_TASK);
		}
		
	}

	@Override
	public void saveImageDevResults(String goldSystemName, String targetSystemName,
									String goldSystemGroupNodePath, String targetSystemGroupNodePath,
								    String goldSystemAgentGUID, String targetSystemAgentGUID,
								    Timestamp goldInvFetchTime, Timestamp targetInvFetchTime,
								    int numAddedItems, int numModifiedItems,
								    int numExecAllowedMismatchItems, int numDeletedItems,
								    List<ImageDevDetailsVO> deviatedItemVOs, Timestamp imageDevExecutionTime) {
		
		// Save the image dev comparison parameters to the db.
		ImageDevHistory history = new ImageDevHistory(goldSystemName, targetSystemName,
													  goldSystemGroupNodePath, targetSystemGroupNodePath,
													  goldSystemAgentGUID, targetSystemAgentGUID,
													  goldInvFetchTime, targetInvFetchTime,
													  numAddedItems, numModifiedItems,
													  numExecAllowedMismatchItems, numDeletedItems,
													  imageDevExecutionTime);
		// History is stored before the details are built, so history.getId() below reads the id as
		// it stands after the store.
		addOrUpdateSystemImageDevHistory(targetSystemAgentGUID, history);
		
		// Save the deviated item details to the db.
		List<ImageDevDetails> detailsList = new ArrayList<ImageDevDetails>();
		// A null list throws a NullPointerException here, after the history has already been
		// saved; an empty list saves the history with no detail rows.
		for (ImageDevDetailsVO vo : deviatedItemVOs) {
			ImageItem goldItem = vo.getGoldItem();
			ImageItem targetItem = vo.getTargetItem();
			// The deviation type picks which side exists: ADDED has no gold item and DELETED has
			// no target item, so the missing side gives a null binary id and a false execution
			// flag and is never read. The path comes from the gold item only for DELETED and from
			// the target item otherwise. For example, a DELETED item becomes (historyId,
			// goldBinaryId, null, goldPath, goldExecAllowed, false, DELETED), and a MODIFIED item
			// keeps both ids and the target path.
			detailsList.add(new ImageDevDetails(history.getId(),
									(vo.getType() == ImageDevDeviationType.ADDED) ? null : goldItem.getBinaryId(), 
									(vo.getType() == ImageDevDeviationType.DELETED) ? null : targetItem.getBinaryId(),
									(vo.getType() == ImageDevDeviationType.DELETED) ? goldItem.getBinaryPath() : targetItem.getBinaryPath(),
									(vo.getType() == ImageDevDeviationType.ADDED) ? false : goldItem.getExecutionAllowed(),
									(vo.getType() == ImageDevDeviationType.DELETED) ? false : targetItem.getExecutionAllowed(),
									vo.getType()));
		}
		
		addOrUpdateSystemImageDevDetails(detailsList);
	}

	
	@Override
	public List<ImageDevHistory> getImageDevHistory(String targetSystemSearchString, int startIndex,
													int numRows, String sortCol, int sortOrder) {

		// Paging and sorting are passed unchanged to the DAO; getImageDevHistoryCount gives the
		// total for the same search string.
		return getImageDevHistoryDAO().getByTargetSystemSearchString(targetSystemSearchString, startIndex, numRows, sortCol, sortOrder);
	}

	@Override
	public ImageDevHistory getImageDevHistory(String targetSystemAgentGUID) {
		
		// Looks up a single history by the target's agent GUID rather than by a search string.
		return getImageDevHistoryDAO().getByTargetSystemAgentGUID(targetSystemAgentGUID);
	}
	
	@Override
	public int getImageDevHistoryCount(String targetSystemSearchString) {
		
		// Counts with the same search string as the paged query above, so page controls can be
		// sized.
		return getImageDevHistoryDAO().getCountByTargetSystemSearchString(targetSystemSearchString);
	}


	@Override
	public List<InventoryApplication> getApplications(String targetSystemAgentGUID, List<ImageDevDeviationType> deviationTypes,
													  String searchFilePath) {

		// Lists the applications tied to the target's deviation details, filtered by deviation
		// types and file path.
		return getInventoryApplicationDAO().getApplicationsForImageDev(targetSystemAgentGUID, deviationTypes, searchFilePath);
	 }
	
	@Override
	public Map<String, Integer> getOtherBinaryCountMap(String targetSystemAgentGUID, List<ImageDevDeviationType> deviationTypes, String searchFilePath) {

		// Uses the same three filters as getApplications, so the counts match the application list
		// built from those filters.
		return getImageDevDetailsExtendedDAO().getImageDevDetailsOtherBinaryCountMap(targetSystemAgentGUID, 
																					 deviationTypes, searchFilePath);
	 }


	@Override
	public List<ImageDevDetailsExtended> getImageDevDetailsExtended(String targetSystemAgentGUID, 
			                                                        List<ImageDevDeviationType> deviationTypes,
			                                                        String searchFilePath,
			                                                        ImageDevConstants.IMAGE_DEV_DETAILS_VIEW_TYPES_ENUM viewType,
			                                                        int applicationId,
			                                                        Integer entTrustLevel,
			                                                        String certificateSubject,
			                                                        int startIndex, int numRowsPerPage,
			                                                        String sortColumn, int sortOrder) {
		
		// Every filter and the paging and sort arguments go straight to the DAO; this class does
		// no checking or changing of them.
		return getImageDevDetailsExtendedDAO().getImageDevDetailsExtended(targetSystemAgentGUID, deviationTypes, searchFilePath,
				                                                          viewType, applicationId, entTrustLevel, certificateSubject, 
				                                                          startIndex, numRowsPerPage, sortColumn, sortOrder);
	}


	@Override
	public int getImageDevDetailsExtendedCount(String targetSystemAgentGUID, List<ImageDevDeviationType> deviationTypes,
			                                   String searchFilePath,
			                                   ImageDevConstants.IMAGE_DEV_DETAILS_VIEW_TYPES_ENUM viewType,
			                                   int applicationId, Integer entTrustLevel,
			                                   String certificateSubject) {

		// Takes the same filters as getImageDevDetailsExtended but no paging or sort, giving the
		// total that the paged list is taken from.
		return getImageDevDetailsExtendedDAO().getImageDevDetailsExtendedCount(targetSystemAgentGUID, deviationTypes, searchFilePath,
								                                               viewType, applicationId, entTrustLevel, certificateSubject);
	}

	/**
	 * The accessors below are the only way collaborators are injected, and the methods above
	 * always read them through the getters.
	 */
	public ImageDevHistoryDAO getImageDevHistoryDAO() {
		return imageDevHistoryDAO;
	}

	public void setImageDevHistoryDAO(ImageDevHistoryDAO imageDevHistoryDAO) {
		this.imageDevHistoryDAO = imageDevHistoryDAO;
	}

	public ImageDevDetailsDAO getImageDevDetailsDAO() {
		return imageDevDetailsDAO;
	}

	public void setImageDevDetailsDAO(ImageDevDetailsDAO imageDevDetailsDAO) {
		this.imageDevDetailsDAO = imageDevDetailsDAO;
	}
	
	public ImageDevDetailsExtendedDAO getImageDevDetailsExtendedDAO() {
		return imageDevDetailsExtendedDAO;
	}

	public void setImageDevDetailsExtendedDAO(ImageDevDetailsExtendedDAO imageDevDetailsExtendedDAO) {
		this.imageDevDetailsExtendedDAO = imageDevDetailsExtendedDAO;
	}

	public ImageItemDAO getImageItemDAO() {
		return imageItemDAO;
	}

	public void setImageItemDAO(ImageItemDAO imageItemDAO) {
		this.imageItemDAO = imageItemDAO;
	}


	public InventoryApplicationDAO getInventoryApplicationDAO() {
		return inventoryApplicationDAO;
	}

	public void setInventoryApplicationDAO(InventoryApplicationDAO inventoryApplicationDAO) {
		this.inventoryApplicationDAO = inventoryApplicationDAO;
	}

	/**
	 * @return the commandInvoker
	 */
	public CommandInvoker getCommandInvoker() {
		// Returns null until setCommandInvoker is called, and compareHosts would then fail on its
		// invoke call.
		return commandInvoker;
	}

	/**
	 * @param commandInvoker the commandInvoker to set
	 */
	public void setCommandInvoker(CommandInvoker commandInvoker) {
		this.commandInvoker = commandInvoker;
	}
}

package com.zenrivio.scor.imagedev.manager;

import com.zenrivio.scor.imagedev.ImageDevConstants;
import com.zenrivio.scor.imagedev.db.model.ImageDevDetailsExtended;
import com.zenrivio.scor.imagedev.db.model.ImageDevHistory;
import com.zenrivio.scor.imagedev.db.model.ImageItem;
import com.zenrivio.scor.imagedev.ui.vo.ImageDevDetailsVO;
import com.zenrivio.scor.imagedev.util.ImageDevDeviationType;
import com.zenrivio.scor.inventory.db.model.InventoryApplication;

import java.sql.Timestamp;
import java.util.List;
import java.util.Map;

/**
 * Contract for running image deviation comparisons between a gold system and target systems,
 * storing the outcome, and querying the stored history and per-item details.
 */
public interface ImageDevManager {

	/**
	 * This method gets the current image items for the system
	 * @param agentGUID
	 * @return
	 */
	public List<ImageItem> getSystemImageItems(String agentGUID);

	/**
	 * This method triggers the Image Deviation engine which compares the given Gold image 
	 * with each of the Target image.
	 * @param goldSystemName
	 * @param goldSystemAgentGUID
	 * @param targetSystems
	 */
	public void compareHosts(String goldSystemName, String goldSystemAgentGUID, Map<String, String> targetSystems);
	
	/**
	 * This method saves the image dev compare results for the specified system
	 * @param goldSystemName
	 * @param targetSystemName
	 * @param goldSystemGroupNodePath
	 * @param targetSystemGroupNodePath
	 * @param goldSystemAgentGUID
	 * @param targetSystemAgentGUID
	 * @param goldInvFetchTime
	 * @param targetInvFetchTime
	 * @param numAddedItems
	 * @param numModifiedItems
	 * @param numExecAllowedMismatchItems
	 * @param numDeletedItems
	 * @param deviatedItemVOs
	 * @param imageDevExecutionTime 
	 */
	public void saveImageDevResults(String goldSystemName, String targetSystemName,
									String goldSystemGroupNodePath, String targetSystemGroupNodePath,
								    String goldSystemAgentGUID, String targetSystemAgentGUID,
								    Timestamp goldInvFetchTime, Timestamp targetInvFetchTime,
								    int numAddedItems, int numModifiedItems,
								    int numExecAllowedMismatchItems, int numDeletedItems,
								    List<ImageDevDetailsVO> deviatedItemVOs, Timestamp imageDevExecutionTime); 
	
	
	/**
	 * This method fetches the image dev history by target system search string
	 * @param targetSystemSearchString
	 * @param startIndex
	 * @param numRows
	 * @param sortCol
	 * @param sortOrder
	 * @return
	 */
	public List<ImageDevHistory> getImageDevHistory(String targetSystemSearchString, int startIndex,
									   				int numRows, String sortCol, int sortOrder);
	
	/**
	 * This method fetches the image dev history count by target system search string
	 * @param targetSystemSearchString
	 * @return
	 */
	public int getImageDevHistoryCount(String targetSystemSearchString);
	
	/**
	 * This method retrieves the Image Dev History for the specified system.
	 * @param targetSystemAgentGUID
	 * @return
	 */
	public ImageDevHistory getImageDevHistory(String targetSystemAgentGUID);
	
	/**
	 * This method gets the list of applications associated with the Image Dev details of the target system
	 * @param targetSystemAgentGUID
	 * @param deviationTypes
	 * @param searchFilePath
	 * @return
	 */
	public List<InventoryApplication> getApplications(String targetSystemAgentGUID, List<ImageDevDeviationType> deviationTypes,
									   				  String searchFilePath);
	
	/**
	 * This method gets the Map containing counts of Other binaries
	 * @param targetSystemAgentGUID
	 * @param deviationTypes
	 * @param searchFilePath
	 * @return
	 */
	public Map<String, Integer> getOtherBinaryCountMap(String targetSystemAgentGUID, List<ImageDevDeviationType> deviationTypes, String searchFilePath);
	
	/**
	 * This method gets the Image Dev details extended view depending on the view type
	 * and filter criteria specified.
	 * @param targetSystemAgentGUID
	 * @param deviationTypes
	 * @param viewType
	 * @param applicationId
	 * @param entTrustLevel
	 * @param startIndex
	 * @param numRowsPerPage
	 * @param sortColumn
	 * @param sortOrder
	 * @return
	 */
	public List<ImageDevDetailsExtended> getImageDevDetailsExtended(String targetSystemAgentGUID, 
			                                                        List<ImageDevDeviationType> deviationTypes,
			                                                        String searchFilePath,
			                                                        ImageDevConstants.IMAGE_DEV_DETAILS_VIEW_TYPES_ENUM viewType,
			                                                        int applicationId,
			                                                        Integer entTrustLevel,
			                                                        String certificateSubject,
			                                                        int startIndex, int numRowsPerPage,
			                                                        String sortColumn, int sortOrder);

	/**
	 * This method gets the Image Dev details extended view record count depending on the view type
	 * and filter criteria specified.
	 * @param targetSystemAgentGUID
	 * @param deviationTypes
	 * @param viewType
	 * @param applicationId
	 * @param entTrustLevel
	 * @return
	 */
	public int getImageDevDetailsExtendedCount(String targetSystemAgentGUID, List<ImageDevDeviationType> deviationTypes,
                                               String searchFilePath,
                                               ImageDevConstants.IMAGE_DEV_DETAILS_VIEW_TYPES_ENUM viewType,
                                               int applicationId, Integer entTrustLevel,
                                               String certificateSubject);
}

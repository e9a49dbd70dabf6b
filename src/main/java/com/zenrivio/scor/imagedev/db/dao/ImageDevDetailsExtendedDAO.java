package com.zenrivio.scor.imagedev.db.dao;

import com.zenrivio.scor.common.db.dao.CommonBaseDAO;
import com.zenrivio.scor.imagedev.ImageDevConstants;
import com.zenrivio.scor.imagedev.db.model.ImageDevDetailsExtended;
import com.zenrivio.scor.imagedev.util.ImageDevDeviationType;

import java.util.List;
import java.util.Map;

/**
 * The DAO that defines the db operations for a image deviation details extended
 */
public interface ImageDevDetailsExtendedDAO  extends CommonBaseDAO<ImageDevDetailsExtended>  {

	/**
	 * Returns one page of rows for the given view type, application and trust level. entTrustLevel
	 * is an Integer while the application id is an int. Rows are ordered by sortColumn in the
	 * direction given by sortOrder.
	 */
	public List<ImageDevDetailsExtended> getImageDevDetailsExtended(String targetSystemAgentGUID, List<ImageDevDeviationType> deviationTypes, String searchFilePath, ImageDevConstants.IMAGE_DEV_DETAILS_VIEW_TYPES_ENUM viewType, int applicationId, Integer entTrustLevel, String certificateSubject, int startIndex, int numRowsPerPage, String sortColumn, int sortOrder);
	/**
	 * Takes the same filters as the paged query without paging or sorting, so it gives the total
	 * for pagination.
	 */
	public int getImageDevDetailsExtendedCount(String targetSystemAgentGUID, List<ImageDevDeviationType> deviationTypes, String searchFilePath, ImageDevConstants.IMAGE_DEV_DETAILS_VIEW_TYPES_ENUM viewType, int applicationId, Integer entTrustLevel, String certificateSubject);
	/**
	 * Returns a count per string key for the target system, deviation type and search path filters.
	 */
	public Map<String, Integer> getImageDevDetailsOtherBinaryCountMap(String targetSystemAgentGUID, List<ImageDevDeviationType> deviationTypes, String searchFilePath);


}

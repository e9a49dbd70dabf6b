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
	 * Returns one page of rows for the given view type, group and tag. selectedTagID is an Integer
	 * while the group id is an int. Rows are ordered by sortField in the direction given by
	 * sortOrder.
	 */
	public List<ImageDevDetailsExtended> getImageDevDetailsExtended(String beginsWithFilter, List<ImageDevDeviationType> templateIdentifierFilterList, String searchText, ImageDevConstants.IMAGE_DEV_DETAILS_VIEW_TYPES_ENUM viewType, int selectedGroupAutoID, Integer selectedTagID, String searchCriteria, int startIndex, int numRowsPerPage, String sortField, int sortOrder);
	/**
	 * Takes the same filters as the paged query without paging or sorting, so it gives the total
	 * for pagination.
	 */
	public int getImageDevDetailsExtendedCount(String beginsWithFilter, List<ImageDevDeviationType> templateIdentifierFilterList, String searchText, ImageDevConstants.IMAGE_DEV_DETAILS_VIEW_TYPES_ENUM viewType, int selectedGroupAutoID, Integer selectedTagID, String searchCriteria);
	/**
	 * Returns a count per string key for the prefix, deviation type and search text filters.
	 */
	public Map<String, Integer> getImageDevDetailsOtherBinaryCountMap(String beginsWithFilter, List<ImageDevDeviationType> templateIdentifierFilterList, String searchText);


}

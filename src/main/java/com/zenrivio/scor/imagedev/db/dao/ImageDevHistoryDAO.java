package com.zenrivio.scor.imagedev.db.dao;

import com.zenrivio.scor.common.db.dao.CommonBaseDAO;
import com.zenrivio.scor.imagedev.db.model.ImageDevHistory;

import java.util.List;

/**
 * DAO Interface for <i>ImageDeviationHistory</i>.
 */
public interface ImageDevHistoryDAO extends CommonBaseDAO<ImageDevHistory> {

    /**
     * Deletes the image history depending on the system agent guid
     */
    boolean deleteSystemHistory(String targetSystemAgentGUID);

    /**
     * Returns one page of the list for a search string on the target system name
     */
    List<ImageDevHistory> getByTargetSystemSearchString(String targetSystemSearchString, int startIndex, int numRows,
            String sortCol, int sortOrder);

    /**
     * Returns the count of matching image history records
     */
    int getCountByTargetSystemSearchString(String targetSystemSearchString);

    /**
     * Return the Image Deviation History
     */
    ImageDevHistory getByTargetSystemAgentGUID(String sysAgentGuid);
}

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
     * Returns the list for the targetSystemAgentGUID and a search string
     */
    List<ImageDevHistory> getByTargetSystemSearchString(String targetSystemAgentGUID, int sortColumn, int sortOrder,
            String searchString, int devStatus);

    /**
     * Returns the count of matching image history records
     */
    int getCountByTargetSystemSearchString(String targetSystemAgentGUID);

    /**
     * Return the Image Deviation History
     */
    ImageDevHistory getByTargetSystemAgentGUID(String sysAgentGuid);
}

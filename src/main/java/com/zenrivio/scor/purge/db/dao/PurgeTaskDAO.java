package com.zenrivio.scor.purge.db.dao;

import com.zenrivio.scor.common.db.dao.CommonBaseDAO;
import com.zenrivio.scor.purge.ui.vo.PurgeFeatureConfig;

/**
 * PurgeTaskDAO defines the interface for DAO which will perform purge actions in DB.
 */
public interface PurgeTaskDAO extends CommonBaseDAO {

    /**
     * Get count for how many records are to be deleted. 
     * @param purgeFeatureConfig
     * @param date : records with a time column value older than this date are counted.
     * @return number of records to be deleted.
     */
    public long getCountForDeleteByAge(PurgeFeatureConfig purgeFeatureConfig, String date);

    /**
     * Purge records based on the age threshold.
     * @param purgeFeatureConfig 
     * @param date : records with a time column value older than this date are purged.
     * @param maxNumToDel : max number of records to delete 
     * @return number of records deleted.
     */
    public int purgeByAge(PurgeFeatureConfig purgeFeatureConfig, String date, int maxNumToDel);

    /**
     * Get count for how many records are to be deleted based on the fromSQL.
     * @param fromSQL : the FROM ... part of the SQL.
     * @param purgeFeatureConfig 
     * @return number of records to be deleted.
     */
    public long getCountForDeleteByQuery(String fromSQL, PurgeFeatureConfig purgeFeatureConfig);

    /**
     * Purge records with the SQL 'FROM ...' query
     * @param fromSQL : the FROM ... part of the SQL.
     * @param purgeFeatureConfig 
     * @param maxNumToDel : max number of records to delete 
     * @return number of records deleted.
     */
    public int purgeByQuery(String fromSQL, PurgeFeatureConfig purgeFeatureConfig, int maxNumToDel);

    /**
     * Returns the SELECT SQL to fetch purge records by age.
     * @param purgeFeatureConfig 
     * @param date
     * @param maxNumToDel 
     * @return the SELECT SQL.
     */
    public String getSelectSQL(PurgeFeatureConfig purgeFeatureConfig, String date, int maxNumToDel);

    /**
     * Returns the SELECT SQL to fetch purge records to be purged by Query select item.
     * @param fromSQL
     * @param purgeFeatureConfig 
     * @param maxNumToDelete 
     * @return the SELECT SQL.
     */
    public String getSelectSQL(String fromSQL, PurgeFeatureConfig purgeFeatureConfig, int maxNumToDelete);
}

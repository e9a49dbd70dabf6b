package com.zenrivio.scor.purge.ui.vo;

import com.zenrivio.scor.purge.listener.PurgeTaskListener;
import com.zenrivio.scor.purge.manager.PurgeHandler;

/**
 * This class encapsulates the feature configuration of a feature that is requested to be purged by 
 * the end user. This has the details that would help in the purge of a feature
 *
 */
public class PurgeFeatureConfig {

	/**
	 * Also the key used to look up this feature's lock in ScorFeatureLocks.PURGE_FEATURE_LOCK_MAP.
	 */
	private String featureId; //Id of the feature
	private String featureURI; //URI for fetching the feature
	private String featureNameDisplayKey; //Feature name - display key is the key for fetching the propery from Resource Bundle
	private String tableName; //The table name that needs to be purged
	private String aliasNameForSQL; // This is the alias that is used in sql query for the table
	private String timeColumnName; //The column name that has the date used for building the purge query
	private String idColumnName; //The id column - to be used for building the purge query
	/**
	 * Kept as a string flag, not a boolean, and passed unchanged to PurgeFeatureConfigVO.
	 */
	private String isQuerySupported; //Whether query is supported
	private String isPurgeByAgeSupported; // whether purge by age is supported
	private String registeredTypeUID;
	private String helpTextDisplayKey; //Display key for the help text
	/**
	 * Optional. When set, it is called after every purge run with the success or failure outcome.
	 */
	private PurgeTaskListener purgeTaskListener;
	private String parentTableName;  //Parent table name - to be used for building the purge query
	private String idColumnParentTable; //  id column for the parent table - to be used for building the purge query
	private String referenceColumnToParentTable;  //The column that refers to the parent table column - used for building the purge query
	/**
	 * -1 is the default when the feature sets no override of its own.
	 */
	private int purgeBatchSize = -1; //Batch size to be used for getting the purge ids. This can be used to override the table purge batch size. 
	/**
	 * When set, the purge task passes it the id-selecting SQL for each batch and commits the count
	 * it returns, instead of the task manager's own delete.
	 */
	private PurgeHandler purgeHandler; // If the logic of the purge is more complicated than that can be handled by simple query.
	
	public int getPurgeBatchSize() {
		return purgeBatchSize;
	}
	public void setPurgeBatchSize(int purgeBatchSize) {
		this.purgeBatchSize = purgeBatchSize;
	}
	public String getFeatureId() {
		return featureId;
	}
	public void setFeatureId(String featureId) {
		this.featureId = featureId;
	}
	
	public String getTableName() {
		return tableName;
	}
	public void setTableName(String tableName) {
		this.tableName = tableName;
	}
	public String getAliasNameForSQL() {
		return aliasNameForSQL;
	}
	public void setAliasNameForSQL(String aliasNameForSQL) {
		this.aliasNameForSQL = aliasNameForSQL;
	}
	public String getIsQuerySupported() {
		return isQuerySupported;
	}
	public void setIsQuerySupported(String isQuerySupported) {
		this.isQuerySupported = isQuerySupported;
	}
	public String getRegisteredTypeUID() {
		return registeredTypeUID;
	}
	public void setRegisteredTypeUID(String registeredTypeUID) {
		this.registeredTypeUID = registeredTypeUID;
	}
	public void setFeatureNameDisplayKey(String featureNameDisplayKey) {
		this.featureNameDisplayKey = featureNameDisplayKey;
	}
	public String getFeatureNameDisplayKey() {
		return featureNameDisplayKey;
	}
	public String getTimeColumnName() {
		return timeColumnName;
	}
	public void setTimeColumnName(String timeColumnName) {
		this.timeColumnName = timeColumnName;
	}
	public String getIdColumnName() {
		return idColumnName;
	}
	public void setIdColumnName(String idColumnName) {
		this.idColumnName = idColumnName;
	}
	public String getIsPurgeByAgeSupported() {
		return isPurgeByAgeSupported;
	}
	public void setIsPurgeByAgeSupported(String isPurgeByAgeSupported) {
		this.isPurgeByAgeSupported = isPurgeByAgeSupported;
	}
	public String getHelpTextDisplayKey() {
		return helpTextDisplayKey;
	}
	public void setHelpTextDisplayKey(String helpTextDisplayKey) {
		this.helpTextDisplayKey = helpTextDisplayKey;
	}
	public PurgeTaskListener getPurgeTaskListener() {
		return purgeTaskListener;
	}
	public void setPurgeTaskListener(PurgeTaskListener purgeTaskListener) {
		this.purgeTaskListener = purgeTaskListener;
	}
	public String getParentTableName() {
		return parentTableName;
	}
	public void setParentTableName(String parentTableName) {
		this.parentTableName = parentTableName;
	}
	public String getIdColumnParentTable() {
		return idColumnParentTable;
	}
	public void setIdColumnParentTable(String idColumnParentTable) {
		this.idColumnParentTable = idColumnParentTable;
	}
	public String getReferenceColumnToParentTable() {
		return referenceColumnToParentTable;
	}
	public void setReferenceColumnToParentTable(String referenceColumnToParentTable) {
		this.referenceColumnToParentTable = referenceColumnToParentTable;
	}
	public void setFeatureURI(String featureURI) {
		this.featureURI = featureURI;
	}
	public String getFeatureURI() {
		return featureURI;
	}
	public PurgeHandler getPurgeHandler() {
		return purgeHandler;
	}
	public void setPurgeHandler(PurgeHandler purgeHandler) {
		this.purgeHandler = purgeHandler;
	}
	
	
}

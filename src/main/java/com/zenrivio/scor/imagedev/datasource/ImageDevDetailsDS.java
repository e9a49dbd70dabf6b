package com.zenrivio.scor.imagedev.datasource;

import com.google.gson.reflect.TypeToken;
import com.zenrivio.orion.core.data.DataSourceFilter;
import com.zenrivio.scor.common.ScorUtilities;
import com.zenrivio.scor.common.datasource.CommonDS;
import com.zenrivio.scor.common.db.interceptor.ConnectionScope;
import com.zenrivio.scor.imagedev.ImageDevConstants;
import com.zenrivio.scor.imagedev.db.dao.ImageDevDetailsExtendedDAO;
import com.zenrivio.scor.imagedev.db.dao.ImageDevDetailsExtendedMapper;
import com.zenrivio.scor.imagedev.db.model.ImageDevDetailsExtended;
import com.zenrivio.scor.imagedev.manager.ImageDevManager;
import com.zenrivio.scor.imagedev.ui.da.ImageDevDetailsDA;
import com.zenrivio.scor.imagedev.util.ImageDevDeviationType;
import com.zenrivio.scor.inventory.InventoryConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Pages deviation details for one target system; the filter string decides which deviation types,
 * path, view and application are queried.
 */
public class ImageDevDetailsDS extends CommonDS<ImageDevDetailsExtended> {

	private static final long serialVersionUID = 1805322721653365672L;

	private ImageDevManager imageDevManager;
	
	private String targetSystemAgentGUID;
	
	private List<ImageDevDeviationType> deviationTypes;
	
	private String searchFilePath;
	
	private ImageDevConstants.IMAGE_DEV_DETAILS_VIEW_TYPES_ENUM viewType;
	
	private int applicationId;
	
	private Integer entTrustLevel;
	
	private String certificateSubject;
	
	private ImageDevDetailsExtendedDAO imageDevDetailsExtendedDAO;
	
	public String getCertificateSubject() {
		return certificateSubject;
	}

	public void setCertificateSubject(String certificateSubject) {
		this.certificateSubject = certificateSubject;
	}
	
	/**
	 * This method should be invoked to construct a Data Source.
	 * 
	 * @param displayAdapter ImageDevDetailsDA
	 */
	public ImageDevDetailsDS(ImageDevDetailsDA displayAdapter) {
		super(ImageDevDetailsExtendedMapper.getMapper(), displayAdapter);
	}

	/**
	 * No-arg constructor
	 */
	public ImageDevDetailsDS() {
		super();
	}

	/**
	 * Isolation level 1 means read uncommitted, so pages may show rows another transaction has not
	 * committed yet.
	 */
	@Override
	protected int getTransactionIsolationLevel() {
		// read uncommitted
		return 1;
	}

	@Override
	@ConnectionScope
	protected List<ImageDevDetailsExtended> getResult() throws Exception {
		List<ImageDevDetailsExtended> result = null;
		
	    // With no deviation types chosen or an application id of -1 the database is skipped, and
	    // the result stays in step with getResultLength, which returns 0 in the same case.
	    if(isBinaryListEmpty()) {
	        // If one of the select list is empty, ensure empty result.
	        result = new ArrayList<ImageDevDetailsExtended>();
        } else {
        	result = getImageDevManager().getImageDevDetailsExtended(targetSystemAgentGUID, deviationTypes, 
        			searchFilePath, viewType, applicationId, entTrustLevel, certificateSubject,
        			getStartIndex(), getNumRowsPerPage(), getSortColumn(), getSortOrder());
        }
		
		return result;
	}
	
	/**
	 * Helper method to check if a select list is empty.
	 * 
	 * @return
	 */
	private boolean isBinaryListEmpty() {
	    // Throws NullPointerException if deviationTypes was never set; setFilter always sets it to
	    // a list when the filter is not null.
	    return deviationTypes.isEmpty()|| getApplicationId()==-1;
    }

	@Override
	protected int getResultLength() throws Exception {
		int resultSetCount = 0;
		// Must use the same check as getResult so the count and the rows agree.
		if(isBinaryListEmpty()){
	           resultSetCount = 0;
        }
		else{
			resultSetCount =getImageDevManager().getImageDevDetailsExtendedCount(targetSystemAgentGUID, deviationTypes, 
					searchFilePath, viewType, applicationId, entTrustLevel, certificateSubject);
		}
		return resultSetCount;
	}

	/**
	 * Parse the filter output and load the filter object.
	 */
	@Override
	public void setFilter(String filter) {
		if(filter != null) {
	         String[] filters = filter.split(Character.toString(';'), 5);
	         // split always returns at least one element, so the "" branch is never taken; "abc"
	         // gives filters[0] = "abc".
	         setTargetSystemAgentGUID(filters.length <= 0 ? "" : filters[0]);
	         if(filters.length <= 1 || filters[1].isEmpty()) {
	             setDeviationTypes(new ArrayList<ImageDevDeviationType>());	   
	         } else {
	             setDeviationTypes(ScorUtilities.fromJsonStr(filters[1], new TypeToken<List<ImageDevDeviationType>>() {}.getType()));
	         }
	         setSearchFilePath(filters.length <= 2 ? "" : filters[2]);
	         // A missing or empty view type falls back to APPS.
	         if(filters.length <= 3 || filters[3].isEmpty()) {// Apps by default
	             setViewType(ImageDevConstants.IMAGE_DEV_DETAILS_VIEW_TYPES_ENUM.APPS);
	         } else {
	             setViewType(ImageDevConstants.IMAGE_DEV_DETAILS_VIEW_TYPES_ENUM.getByValue(filters[3]));
	         }
			
	         // Only the APPS view reads an application node; other views use application id 0 and
	         // no trust level.
	         if (ImageDevConstants.IMAGE_DEV_DETAILS_VIEW_TYPES_ENUM.APPS == getViewType()) {
	        	 if (filters.length <= 4 || filters[4].isEmpty()) {
	        		 setApplicationId(-1);
	        	 } else {
	        		 List<String> applicationNodePath = ScorUtilities.fromJsonStr(filters[4],new TypeToken<List<String>>() {}.getType());
	        		 // The last element of the node path picks the application, e.g.
	        		 // ["root","appId:42"] gives "appId:42".
	        		 final String applicationNodeKey = applicationNodePath.get(applicationNodePath.size() - 1);
	        		 // The three binary buckets query application 0 narrowed by the matching
	        		 // enterprise trust level code.
	        		 if("appId:goodBinaries".equals(applicationNodeKey)){
	        			 setApplicationId(0);
	        			 setEntTrustLevel(InventoryConstants.TRUST_LEVEL.GOOD.getCode());
	        		} else if("appId:badBinaries".equals(applicationNodeKey)) {
	        			 setApplicationId(0);
	        			 setEntTrustLevel(InventoryConstants.TRUST_LEVEL.BAD.getCode());
	        		} else if("appId:unclassifiedBinaries".equals(applicationNodeKey)) {
	        			 setApplicationId(0);
	        			 setEntTrustLevel(InventoryConstants.TRUST_LEVEL.UNKNOWN.getCode());
	        		} else if(applicationNodeKey.startsWith("appId")) {
	        			 // "appId:42" gives 42; a key with no ':' throws
	        			 // ArrayIndexOutOfBoundsException and a non-numeric id throws
	        			 // NumberFormatException.
	        			 final String appIdStr = applicationNodeKey.split(":")[1];
	        			 setApplicationId(Integer.parseInt(appIdStr));
	        			 setEntTrustLevel(null);
	        		} else {
	        			 // An application id of -1 makes isBinaryListEmpty true, so an unknown
	        			 // node shows no rows.
	        			 setApplicationId(-1);
	        			 setEntTrustLevel(null);
	        		}
	        	 }
	         } else {
	        	 setApplicationId(0);
    			 setEntTrustLevel(null);
	         }
        }
	}
	
	/**
     * Make sure that these properties are sortable through DAO. 
     * Otherwise, method {@link #getSortColumn()} will have to format these
     * property names so that they can be sorted through the DAO. 
     * 
     * @return
     */
	@Override
	public String[] getSortableColumns() {
		return new String[] {
				"filePath",
				"targetBinaryCloudTrustScore",
				"targetBinaryCloudTrustLevel",
				"targetBinaryEntTrustLevel",
				"targetFileExecAllowed",
				"deviationType",
				"effectiveLevelReason",				
				"certificateSubject"
		};
	}
	
    /**
     * Format on model property names before sorting.
     * 
     * @see com.zenrivio.scor.common.datasource.CommonDS#getSortColumn()
     */
	@Override
	public String getSortColumn() {
		String sortProperty = super.getSortColumn();
        if("filePath".equals(sortProperty)) {
            return "FILE_PATH";
        } else if("targetBinaryCloudTrustScore".equals(sortProperty)) {
            return "GTI_SCORE_MAPPED";
        } else if("targetBinaryCloudTrustLevel".equals(sortProperty)) {
            return "GTI_TRUST_LEVEL";
        } else if("targetBinaryEntTrustLevel".equals(sortProperty)) {
            return "EFFECTIVE_LEVEL";
        } else if("targetFileExecAllowed".equals(sortProperty)) {
            return "TARGET_FILE_EXECUTION_ALLOWED";
        } else if("deviationType".equals(sortProperty)) {
            return "DEVIATION_TYPE";
        } else if("effectiveLevelReason".equals(sortProperty)) {
            return "EFFECTIVE_LEVEL_REASON";
        }else if("certificateSubject".equals(sortProperty)) {
            return "SUBJECT";
        } else {
            return sortProperty;
        }
	}

	/**
	 * 	Getter for ImageDevManager
	 *  @return the imageDevManager
	 */
	public ImageDevManager getImageDevManager() {
		return imageDevManager;
	}

	/**
	 * 	Setter for ImageDevManager
	 *  @param imageDevManager the imageDevManager to set
	 */
	public void setImageDevManager(ImageDevManager imageDevManager) {
		this.imageDevManager = imageDevManager;
	}

	
	/**
     * Returns the value to be used to display descriptive name of this instance of the data source on the
     * UI.
     * 
     * @param locale UI locale
     * @return Display name of the data source.
     */
	@Override
	public String getDisplayName(Locale locale) {
        return getResource().getString("scor.imageDev.imageDevDetailsDS.displayName", locale);
	}

	@Override
	public DataSourceFilter getFilter() {
		return null;
	}

	@Override
	public List<DataSourceFilter> getFilters() {
		return null;
	}

	/**
	 * Getter for targetSystemAgentGUID
	 *  
	 * @return the targetSystemAgentGUID
	 */
	public String getTargetSystemAgentGUID() {
		return targetSystemAgentGUID;
	}

	/**
	 * Setter for targetSystemAgentGUID
	 * 
	 * @param targetSystemAgentGUID the targetSystemAgentGUID to set
	 */
	public void setTargetSystemAgentGUID(String targetSystemAgentGUID) {
		this.targetSystemAgentGUID = targetSystemAgentGUID;
	}

	/**
	 * Getter for deviationTypes
	 *  
	 * @return the deviationTypes
	 */
	public List<ImageDevDeviationType> getDeviationTypes() {
		return deviationTypes;
	}

	/**
	 * Setter for deviationTypes
	 * 
	 * @param deviationTypes the deviationTypes to set
	 */
	public void setDeviationTypes(List<ImageDevDeviationType> deviationTypes) {
		this.deviationTypes = deviationTypes;
	}

	/**
	 * Getter for searchFilePath
	 *  
	 * @return the searchFilePath
	 */
	public String getSearchFilePath() {
		return searchFilePath;
	}

	/**
	 * Setter for searchFilePath
	 * 
	 * @param searchFilePath the searchFilePath to set
	 */
	public void setSearchFilePath(String searchFilePath) {
		this.searchFilePath = searchFilePath;
	}

	/**
	 * Getter for viewType
	 *  
	 * @return the viewType
	 */
	public ImageDevConstants.IMAGE_DEV_DETAILS_VIEW_TYPES_ENUM getViewType() {
		return viewType;
	}

	/**
	 * Setter for viewType
	 * 
	 * @param viewType the viewType to set
	 */
	public void setViewType(ImageDevConstants.IMAGE_DEV_DETAILS_VIEW_TYPES_ENUM viewType) {
		this.viewType = viewType;
	}

	/**
	 * Getter for applicationId
	 *  
	 * @return the applicationId
	 */
	public int getApplicationId() {
		return applicationId;
	}

	/**
	 * Setter for applicationId
	 * 
	 * @param applicationId the applicationId to set
	 */
	public void setApplicationId(int applicationId) {
		this.applicationId = applicationId;
	}

	/**
	 * Getter for entTrustLevel
	 *  
	 * @return the entTrustLevel
	 */
	public Integer getEntTrustLevel() {
		return entTrustLevel;
	}

	/**
	 * Setter for entTrustLevel
	 * 
	 * @param entTrustLevel the entTrustLevel to set
	 */
	public void setEntTrustLevel(Integer entTrustLevel) {
		this.entTrustLevel = entTrustLevel;
	}

	/**
	 * Getter for imageDevDetailsExtendedDAO
	 *  
	 * @return the imageDevDetailsExtendedDAO
	 */
	public ImageDevDetailsExtendedDAO getImageDevDetailsExtendedDAO() {
		return imageDevDetailsExtendedDAO;
	}

	/**
	 * Setter for imageDevDetailsExtendedDAO
	 * 
	 * @param imageDevDetailsExtendedDAO the imageDevDetailsExtendedDAO to set
	 */
	public void setImageDevDetailsExtendedDAO(
			ImageDevDetailsExtendedDAO imageDevDetailsExtendedDAO) {
		this.imageDevDetailsExtendedDAO = imageDevDetailsExtendedDAO;
	}

	@Override
	public String[] getAvailableColumns() {
		return ImageDevDetailsDA.getPropNames();
	}
}

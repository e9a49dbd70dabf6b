package com.zenrivio.scor.imagedev.datasource;

import com.zenrivio.orion.core.data.DataSourceFilter;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.datasource.CommonDS;
import com.zenrivio.scor.common.db.interceptor.ConnectionScope;
import com.zenrivio.scor.imagedev.db.dao.ImageDevHistoryMapper;
import com.zenrivio.scor.imagedev.db.model.ImageDevHistory;
import com.zenrivio.scor.imagedev.manager.ImageDevManager;
import com.zenrivio.scor.imagedev.ui.da.ImageDevHistoryDA;

import java.util.List;
import java.util.Locale;

/**
 * Pages image deviation history rows, narrowed by a text filter on the target system.
 */
public class ImageDevHistoryDS extends CommonDS<ImageDevHistory> {

	private static final long serialVersionUID = 1805322721653365672L;

	/**
	 * The starts with filter string on the target System Host Name.
	 */
	private String targetSystemSearchString;
	
	private ImageDevManager imageDevManager;
	
	/**
	 * This method should be invoked to construct a Data Source.
	 * 
	 * @param displayAdapter ImageDevHistoryDA
	 */
	public ImageDevHistoryDS(ImageDevHistoryDA displayAdapter) {
		super(ImageDevHistoryMapper.getMapper(), displayAdapter);
	}

	/**
	 * Isolation level 1 means read uncommitted, so uncommitted history rows can appear.
	 */
	@Override
	protected int getTransactionIsolationLevel() {
		// read uncommitted
		return 1;
	}

	@Override
	@ConnectionScope
	protected List<ImageDevHistory> getResult() throws Exception {
		return getImageDevManager().getImageDevHistory(
				getTargetSystemSearchString(), getStartIndex(),
				getNumRowsPerPage(), getSortColumn(), getSortOrder());
	}

	@Override
	protected int getResultLength() throws Exception {
		return getImageDevManager().getImageDevHistoryCount(getTargetSystemSearchString());
	}

	@Override
	public void setFilter(String filter) {
        // Null or empty becomes "" so the manager never receives null; other values are trimmed,
        // so "  web " becomes "web".
        if(CommonUtilities.isNullOrEmpty(filter)) {
            setTargetSystemSearchString("");
        } else {
            setTargetSystemSearchString(filter.trim());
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
				"targetSystemName",
				"targetSystemGroupNodePath",
				"goldSystemName",
				"imageDevRunTime"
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
        if("targetSystemName".equals(sortProperty)) {
            return "TARGET_SYSTEM_NAME";  
        } else if("targetSystemGroupNodePath".equals(sortProperty)) {
            return "TARGET_SYSTEM_GROUP_NODE_PATH";
        } else if("goldSystemName".equals(sortProperty)) {
            return "GOLD_SYSTEM_NAME";
        } else if("imageDevRunTime".equals(sortProperty)) {
            return "IMAGE_DEV_RUN_TIME";
        } else {
            return sortProperty;
        }
	}

	/**
	 * Getter for targetSystemSearchString
	 * 
	 * @return the targetSystemSearchString
	 */
	public String getTargetSystemSearchString() {
		return targetSystemSearchString;
	}

	/**
	 * Setter for targetSystemSearchString
	 * 
	 * @param beginsWithFilter the targetSystemSearchString to set
	 */
	public void setTargetSystemSearchString(String beginsWithFilter) {
		this.targetSystemSearchString = beginsWithFilter;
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
	
	@Override
	public String getDisplayName(Locale locale) {
        return getResource().getString("scor.awl.imgdev.imageDeviationDatasource.displayName", locale);
	}

	@Override
	public DataSourceFilter getFilter() {
		return null;
	}

	@Override
	public List<DataSourceFilter> getFilters() {
		return null;
	}

	
}

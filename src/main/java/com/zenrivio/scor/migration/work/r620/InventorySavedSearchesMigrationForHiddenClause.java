/*
 * Migration step that loads all inventory saved searches through the injected manager, has
 * InventoryUtil add a hidden-binary clause to each advanced filter, writes the returned list back
 * and commits. The manager must be set through setInvSavedSearchManager before doWork runs, or the
 * first call fails with a NullPointerException. The step returns true on success; failures surface
 * as exceptions rather than a false result.
 */
package com.zenrivio.scor.migration.work.r620;

import com.zenrivio.orion.core.db.base.DatabaseUtil;
import com.zenrivio.scor.exception.JDBCExceptionHandler;
import com.zenrivio.scor.inventory.InventoryUtil;
import com.zenrivio.scor.inventory.db.model.InventorySavedSearch;
import com.zenrivio.scor.inventory.manager.InventorySavedSearchManager;
import com.zenrivio.scor.migration.work.MigrationWorkBase;

import java.sql.SQLException;
import java.util.List;

import org.apache.log4j.Logger;

public class InventorySavedSearchesMigrationForHiddenClause extends MigrationWorkBase {

	private static final Logger logger = Logger.getLogger(InventorySavedSearchesMigrationForHiddenClause.class);
	private InventorySavedSearchManager invSavedSearchManager;
	
	
	public InventorySavedSearchesMigrationForHiddenClause() {
	    
	}
	
	public InventorySavedSearchManager getInvSavedSearchManager() {
		return invSavedSearchManager;
	}
	
	public void setInvSavedSearchManager(InventorySavedSearchManager invSavedSearchManager) {
		this.invSavedSearchManager = invSavedSearchManager;
	}
	
	@Override
	public boolean getShouldWaitForRuleGroupSync() {
		return false;
	}
	
	@Override
	public boolean doWork() {
	    return executeQueries();
	}

	private boolean executeQueries() {
		logger.info("Migrating Inventory Saved Searches to include hidden clause");			
		List<InventorySavedSearch> existingSavedSearches = invSavedSearchManager.getAllSavedSearches();
		// The saved searches written back are the list this call returns, not the list that was
		// loaded.
		List<InventorySavedSearch> updatedSavedsearches = InventoryUtil.updateAdvancedFilterToAddBinaryHiddenProperty(existingSavedSearches);
		invSavedSearchManager.updateSavedSearches(updatedSavedsearches);

		commitConnection();	
		logger.info("Completed migration of Inventory Saved Searches to include hidden clause");		
		return true;
	}
	
	@Override
	public boolean isExecutionAllowed() {
		return true;
	}
	
	/**
	 * Commits the manager's updates on the connection from getConnection. On SQLException it logs,
	 * rolls back that same connection and rethrows the converted exception, so doWork ends by
	 * throwing instead of returning true.
	 */
	private void commitConnection() {
	    try {
            getConnection().commit();
        } catch (SQLException e) {
            logger.error("Error in committing connection.", e);
            DatabaseUtil.rollback(getConnection());
            throw JDBCExceptionHandler.convertToScorException(e);
        }
    }
}

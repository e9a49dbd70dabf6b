/*
 * Normalizes the application name and vendor of every row in the application table, working in
 * batches. doWork walks the rows in ascending APP_ID order, using fromId as a cursor and the
 * configured JDBC batch size as the page size. For each page it normalizes the names in memory
 * with the configured trim characters, writes the page back through the shared mapper and commits
 * before fetching the next one. Because each page is committed on its own, a failure partway
 * through leaves the earlier pages already normalized.
 */
package com.zenrivio.scor.migration.work.r620;

import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.orion.core.db.base.DatabaseUtil;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorDatabaseUtils;
import com.zenrivio.scor.common.ScorUtilities;
import com.zenrivio.scor.config.ScorConfig;
import com.zenrivio.scor.exception.JDBCExceptionHandler;
import com.zenrivio.scor.inventory.db.model.InventoryApplication;
import com.zenrivio.scor.migration.work.MigrationWorkBase;
import com.zenrivio.scor.normalization.NormalizationUtil;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.List;

import org.apache.log4j.Logger;

public class InvAppsRegisteredTradeMarkMigraiton extends MigrationWorkBase {
    
    private static final Logger   logger        = SCLogger.getLogger();
    /**
     * Maps the five SCOR_INV_APPS columns to model properties. The same mapper reads each page and
     * writes it back, so its column list has to stay in step with the select built in
     * getInvAppsOrderedById.
     */
    private static final DatabaseMapper<InventoryApplication>   invAppsMapper      = new DatabaseMapper<InventoryApplication>(InventoryApplication.class,
                                                                    "SCOR_INV_APPS",
                                                                    new DatabaseMapper.Column[] {
                                                                            new DatabaseMapper.IntegerColumn(
                                                                                    "APP_ID",
                                                                                    "id",
                                                                                    11),
                                                                            new DatabaseMapper.StringColumn(
                                                                                    "APP_NAME",
                                                                                    "name",
                                                                                    0,
                                                                                    256),
                                                                            new DatabaseMapper.StringColumn(
                                                                                    "APP_DISP_NAME",
                                                                                    "displayName",
                                                                                    0,
                                                                                    256),
                                                                            new DatabaseMapper.StringColumn(
                                                                                    "APP_VENDOR",
                                                                                    "vendor",
                                                                                    0,
                                                                                    256),
                                                                            new DatabaseMapper.StringColumn(
                                                                                    "APP_DISP_VENDOR",
                                                                                    "displayVendor",
                                                                                    0,
                                                                                    256) });                                                                       
    public InvAppsRegisteredTradeMarkMigraiton(){
        
    }
    @Override
    public boolean isExecutionAllowed() {
    
        return true;
    }

    @Override
    public boolean getShouldWaitForRuleGroupSync() {
    
        return false;
    }
    
    @Override
    public boolean doWork() {
    
        boolean success = true;
        // The first page takes APP_ID >= 1; after each full page the cursor moves to one past the
        // last id seen.
        int fromId = 1;
        int totalNumberOfInvAppsUpdated = 0; 
        while(true){
            // The batch size is read again on every round, so a changed setting applies from the
            // next page on; the same value decides the short-page exit below.
            final int batchSize = ScorConfig.jdbcParametersBatchSize.get();
            List<InventoryApplication> invApps = getInvAppsOrderedById(batchSize, fromId);
            // An empty page ends the run; this happens when the previous page was exactly full and
            // no rows remain, or when the table is empty.
            if(CommonUtilities.isNullOrEmpty(invApps)){
                logger.info("No more invapps to migrate for registered trade mark. Total number of Inv app names normalized: " + totalNumberOfInvAppsUpdated);
                return success;
            }
            for(InventoryApplication invApp : invApps){
                String normalizedAppName = normalizeAppName(invApp.getName());
                String normalizedVendorName = normalizeVendor(invApp.getVendor());
                invApp.setName(normalizedAppName);
                invApp.setVendor(normalizedVendorName);
                // Runs after both setters, so anything it copies is based on the normalized name
                // and vendor, not the old values.
                invApp.replicateToDisplayCounterparts();
            }
            updateInvAppName(invApps);
            // The page is committed before the cursor moves on, so each page is durable before the
            // next one is read.
            commitConnection();
            logger.info("Number of application names normalized: " + invApps.size());
            totalNumberOfInvAppsUpdated += invApps.size();
            //every time we cannot get same number of records as defined by batch size. 
            //Below is another check for the batch size.
            if(invApps.size() < batchSize){ // if we get less invApps than the batch size it means no more update to be done.
                // A short page means the table is exhausted; for example, a batch size of 500 with
                // 230 rows returned ends the loop without one more empty query.
                break;
            }
            // For example, a page ending at APP_ID 1500 makes the next query ask for APP_ID >=
            // 1501; this relies on the ascending order of the query.
            int lastAppId = invApps.get(invApps.size() - 1).getId();
            fromId = lastAppId + 1;
        }
        logger.info("Normalization of app names complete. Total number of Inv app names normalized: " + totalNumberOfInvAppsUpdated);
        return success;
    }

    
    //---------------------------------------------------------------------------------------------
    private String normalizeAppName(String appName) {
    
        // Null or empty names are returned unchanged, so the update writes them back as they were.
        if (CommonUtilities.isNullOrEmpty(appName)) {
            return appName;
        }
        // We just use this to normalize appName
        return NormalizationUtil.normalizeApplicationName(
                appName,
                ScorConfig.normalizationTrimCharsAppLeft.get().toCharArray(),
                ScorConfig.normalizationTrimCharsAppRight.get().toCharArray());
    }

    //---------------------------------------------------------------------------------------------
    private String normalizeVendor(String vendor) {
    
        // Unlike app names, a null or empty vendor becomes "", so a null vendor column is written
        // back as an empty string.
        if (ScorUtilities.isNullOrEmpty(vendor)) {
            return "";
        }

        // A new empty set is passed on each call, so nothing carries over from one vendor to the
        // next through it.
        return NormalizationUtil
                .normalizeVendor(vendor,
                        ScorConfig.normalizationTrimCharsVendor.get().toCharArray(),
                        new HashSet<String>());
    }

   
    //---------------------------------------------------------------------------------------------
    private List<InventoryApplication> getInvAppsOrderedById(int batchSize, int fromId) {

        final String id = "APP_ID";
        final String appName = "APP_NAME";
        final String appDispName = "APP_DISP_NAME";
        final String vendorName = "APP_VENDOR";
        final String vendorDispName = "APP_DISP_VENDOR";
        final String invAppsTable = "SCOR_INV_APPS";
        // TOP with a parameter is SQL Server syntax: the first placeholder is the row limit, the
        // second is the lowest APP_ID. Ascending order makes the last row of each page the one
        // with the highest id.
        final String query = "select top(?) " + id + ", " + appName + ", " + appDispName + ", " + vendorName + ", " + vendorDispName + " from " + invAppsTable + " where " + id + " >= ? order by " +  id + " asc";
        PreparedStatement ps = null;
        logger.debug("Going to fetch next " + batchSize + " inv apps from appId " + fromId);
        try {
            ps = getConnection().prepareStatement(query);
            ps.setInt(1, batchSize); // batch size limit on eligible inv apps from the catalogue
            ps.setInt(2, fromId); // get apps with Id more than or equal to last search id
            // The mapper runs the prepared statement on the shared connection; the finally block
            // closes the statement once the list is returned.
            return invAppsMapper.getByQuery(getConnection(), ps);
        } catch (SQLException e) {
            logger.error("An error occurred while fetching application names from INV_APPS", e);
            // The SQLException is turned into the project's exception and thrown, so doWork stops
            // without committing the current page.
            throw JDBCExceptionHandler.convertToScorException(e);
        } finally {
            ScorDatabaseUtils.close(ps);
        }
    }
    
    //---------------------------------------------------------------------------------------------
    private void updateInvAppName(List<InventoryApplication> invApps) {
    
        if (CommonUtilities.isNullOrEmpty(invApps)) {
            logger.debug("No inv apps to update.");
            return;
        }
        logger.debug("Going to update " + invApps.size() + "inv apps.");
        try {
            // The whole page is sent as one batch update on the shared connection; the caller
            // commits it.
            invAppsMapper.updateBatch(getConnection(), invApps);
        } catch (SQLException e) {
            logger.error("An error occurred in updating Inventory applications with updated appName.",
                    e);
            throw JDBCExceptionHandler.convertToScorException(e);
        }
    }
    
    private void rollbackConnection() {
    
        DatabaseUtil.rollback(getConnection());
    }
    
    private void commitConnection() {
    
        try {
            getConnection().commit();
        } catch (SQLException e) {
            logger.error("Error in committing connection.", e);
            // If the commit fails, the page's updates are rolled back before the exception is
            // rethrown.
            rollbackConnection();
            throw JDBCExceptionHandler.convertToScorException(e);
        }
    }
}

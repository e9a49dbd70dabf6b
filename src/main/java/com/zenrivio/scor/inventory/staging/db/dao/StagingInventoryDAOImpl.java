/*
 * Loads one agent's inventory from the staging association table. Each association row is joined
 * to its binary record, reputation and path text, and the rows are mapped to InventoryItem through
 * the mapper from StagingHostBinaryAssocMappers. getShortInventory returns every row for an agent
 * in a partition. getInventoryItemsByPath narrows that to the given paths, with an IN list bound
 * after the GUID. Both methods return null when partitionId is null. Both prepare the statement on
 * the inherited connection and close only the statement.
 */
package com.zenrivio.scor.inventory.staging.db.dao;

import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.ScorDatabaseUtils;
import com.zenrivio.scor.common.db.dao.CommonBaseDAOImpl;
import com.zenrivio.scor.exception.JDBCExceptionHandler;
import com.zenrivio.scor.inventory.db.model.InventoryItem;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class StagingInventoryDAOImpl extends CommonBaseDAOImpl<InventoryItem>
                                     implements StagingInventoryDAO {

    private static final Logger logger = Logger.getLogger(StagingInventoryDAOImpl.class);

    public StagingInventoryDAOImpl(){
        // getMapper().getByQuery in both methods uses this mapper, so each select list must
        // provide the columns it reads.
        super(StagingHostBinaryAssocMappers.getStagingHostBinaryAssocWithBinaryInfoMapper());
    }

    @Override
    public List<InventoryItem> getShortInventory(String agentGUID, Integer partitionId) {

        // input check 
        if (partitionId == null) {
            // A missing partition yields null, not an exception, so callers must check for null as
            // well as handle a list.
            logger.error("partitionID is null, cannnot fetch inventory for agentguid:" + agentGUID);
            return null;
        }

        // The bracketed name is used to qualify columns. The join conditions use the bare name,
        // which refers to the same table. The with(index(...)) hint forces the AGENTGUID index for
        // the lookup.
        final String assoc = "[SCOR_STAGING_HOST_BINARY_ASSOC]";
        final String bins = "SCOR_INV_BINARIES";
        final String rep = "SCOR_BINARY_REPUTATION";
        
        // Columns are table-qualified because BINARY_ID exists in both the association and
        // binaries tables. BINARY_PATH comes unqualified from SCOR_BINARY_PATHS. Left joins keep
        // association rows whose binary, reputation or path row is absent, leaving those columns
        // NULL. This query, unlike getInventoryItemsByPath, also selects BINARY_REPUTATION_ID. The
        // partition is concatenated as an Integer, and only the GUID is a placeholder.
        String query = "select "
            //  assoc full
            + assoc + ".ID, " 
            + "BINARY_PATH, " 
            + assoc + ".EXECUTION_STATUS, " 
            + assoc + ".INV_TIME, " 
            + assoc + ".BINARY_ADDITION_TIME, " 
            + assoc + ".IS_ALLOWED_BY_CHECKSUM, " 
            + assoc + ".IS_ALLOWED_BY_CERT, " 
            + assoc + ".IS_ALLOWED_BY_NAME, " 
            + assoc + ".IS_ALLOWED_BY_TRUSTED_PATH, " 
            + assoc + ".IS_SOLIDIFIED, " 
            + assoc + ".IS_UPDATER, " 
            + assoc + ".IS_SYSTEM_FILE, " 
            + assoc + ".BINARY_ID, "
            + assoc + ".PARTITION_ID, "
            + assoc + ".BINARY_PATH_ID, "

            // Binary full
            + bins + ".BINARY_ID, " 
            + bins + ".BINARY_BASE_NAME, " 
            + bins + ".BINARY_SHA1, " 
            + bins + ".BINARY_SHA256, " 
            + bins + ".BINARY_MD5, "
                    
            // Reputation full
            + rep + ".GTI_SCORE_MAPPED, " 
            + rep + ".GTI_TRUST_LEVEL, " 
            + rep + ".GTI_CLASSIFICATION, " 
            + rep + ".EFFECTIVE_LEVEL, "
            
            + bins + ".APP_ID, " 
            + bins + ".FIRST_SEEN_TIME, " 
            + bins + ".FIRST_SEEN_HOST, "
            + assoc + ".BINARY_PATH_ID, " 
            + bins + ".BINARY_REPUTATION_ID " 
            + " from " + assoc 
            + " with(index(SCOR_STAGING_HOST_ASSOC_IDX_AGENTGUID)) "
            + " left join " + bins 
            + " on SCOR_STAGING_HOST_BINARY_ASSOC.BINARY_ID=" + bins + ".BINARY_ID "
            + " left join " + rep 
            + " on " + bins + ".BINARY_REPUTATION_ID=" + rep + ".AUTO_ID "
            + " left join SCOR_BINARY_PATHS on "
            + "SCOR_STAGING_HOST_BINARY_ASSOC.BINARY_PATH_ID=SCOR_BINARY_PATHS.ID "
            + " where PARTITION_ID = " + partitionId 
            + " and AGENTGUID =  ?";

        PreparedStatement ps = null;
        try {
            ps = getConnection().prepareStatement(query);
            // The GUID is the only placeholder in this query.
            ps.setString(1, agentGUID);
            return getMapper().getByQuery(getConnection(), ps);
        }
        catch (SQLException e) {
            logger.error("an error occurred while fetching inventory from staging_host_assoc for agentguid: "
                         + agentGUID);
            throw JDBCExceptionHandler.convertToScorException(e);
        }
        finally {
            // Only the statement is closed here.
            ScorDatabaseUtils.close(ps);
        }
    }
    
    @Override
    public List<InventoryItem> getInventoryItemsByPath(String agentGUID, Integer partitionId, List<String> binaryPaths) {

        // input check 
        if(partitionId == null) {
            logger.error("partitionID is null, cannnot fetch inventory Items for agentguid:" + agentGUID);
            return null;
        }
        
        // The empty list is returned for absent paths, so callers receive an empty list there but
        // null for a missing partition.
        List<InventoryItem> retList = new ArrayList<InventoryItem>();

        if (CommonUtilities.isNullOrEmpty(binaryPaths)) {
            logger.error("No binary paths in input.");
            return retList;
        }

        if(CommonUtilities.isNullOrEmpty(binaryPaths)) {
            return retList;
        }
        
        final String assoc = "[SCOR_STAGING_HOST_BINARY_ASSOC]";
        final String bins = "SCOR_INV_BINARIES";
        final String rep = "SCOR_BINARY_REPUTATION";
        
        // This is the same join and projection as getShortInventory, minus BINARY_REPUTATION_ID,
        // with a BINARY_PATH IN filter. prepareInClause is given the path count so that the number
        // of placeholders matches the binds below.
        String query = "select "
            //  assoc full
            + assoc + ".ID, " 
            + "BINARY_PATH, " 
            + assoc + ".EXECUTION_STATUS, " 
            + assoc + ".INV_TIME, " 
            + assoc + ".BINARY_ADDITION_TIME, " 
            + assoc + ".IS_ALLOWED_BY_CHECKSUM, " 
            + assoc + ".IS_ALLOWED_BY_CERT, " 
            + assoc + ".IS_ALLOWED_BY_NAME, " 
            + assoc + ".IS_ALLOWED_BY_TRUSTED_PATH, " 
            + assoc + ".IS_SOLIDIFIED, " 
            + assoc + ".IS_UPDATER, " 
            + assoc + ".IS_SYSTEM_FILE, " 
            + assoc + ".BINARY_ID, "
            + assoc + ".PARTITION_ID, "
            + assoc + ".BINARY_PATH_ID, "

            // Binary full
            + bins + ".BINARY_ID, " 
            + bins + ".BINARY_BASE_NAME, " 
            + bins + ".BINARY_SHA1, " 
            + bins + ".BINARY_SHA256, " 
            + bins + ".BINARY_MD5, "
                    
            // Reputation full
            + rep + ".GTI_SCORE_MAPPED, " 
            + rep + ".GTI_TRUST_LEVEL, " 
            + rep + ".GTI_CLASSIFICATION, " 
            + rep + ".EFFECTIVE_LEVEL, "
            
            + bins + ".APP_ID, " 
            + bins + ".FIRST_SEEN_TIME, " 
            + bins + ".FIRST_SEEN_HOST, "
            + assoc + ".BINARY_PATH_ID " 
            + " from " + assoc 
            + "  with(index(SCOR_STAGING_HOST_ASSOC_IDX_AGENTGUID)) "
            + " left join " + bins 
            + " on SCOR_STAGING_HOST_BINARY_ASSOC.BINARY_ID=" + bins + ".BINARY_ID "
            + " left join " + rep 
            + " on " + bins + ".BINARY_REPUTATION_ID=" + rep + ".AUTO_ID "
            + " left join SCOR_BINARY_PATHS on "
            + "SCOR_STAGING_HOST_BINARY_ASSOC.BINARY_PATH_ID=SCOR_BINARY_PATHS.ID "
            + " where PARTITION_ID = " + partitionId 
            + " and AGENTGUID =  ? "
            + " AND BINARY_PATH IN " + ScorDatabaseUtils.prepareInClause(binaryPaths.size());

        PreparedStatement ps = null;
        try {            
            ps = getConnection().prepareStatement(query);
            
            ps.setString(1, agentGUID);
            
            // Index 1 holds the GUID, so paths start at 2. For example, the paths ["a","b","c"]
            // are bound to indexes 2, 3 and 4, which fill the three placeholders from
            // prepareInClause(3).
            for(int i = 0 ;i < binaryPaths.size(); i++) { 
                ps.setString(i+2, binaryPaths.get(i));    
            }
            
            // Only rows whose BINARY_PATH equals one of the inputs are returned. A path absent
            // from the agent's staging rows contributes nothing, so the result can be shorter than
            // binaryPaths.
            return getMapper().getByQuery(getConnection(), ps);
        }
        catch (SQLException e) {
            logger.error("Exception occurred while fetching inventory items from staging_host_assoc for agentguid " + 
                         agentGUID);
            throw JDBCExceptionHandler.convertToScorException(e);
        }
        finally {
            ScorDatabaseUtils.close(ps);
        }
    }
}

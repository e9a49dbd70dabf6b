/*
 * Reads an agent's inventory items and the lowest reputation level recorded for a binary path.
 * Base DAO operations use InventoryMapper, while both item lookups use InventoryShortMapper with
 * prepared where clauses. Each SQLException is converted through JDBCExceptionHandler into the
 * caller-facing exception.
 */
package com.zenrivio.scor.inventory.db.dao;

import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.ScorDatabaseUtils;
import com.zenrivio.scor.common.db.dao.CommonBaseDAOImpl;
import com.zenrivio.scor.exception.JDBCExceptionHandler;
import com.zenrivio.scor.inventory.db.model.InventoryItem;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * The DAO implementation class for Inventory 
 *
 */

public class InventoryDAOImpl extends CommonBaseDAOImpl<InventoryItem> implements InventoryDAO  {
    private static final Logger logger = Logger.getLogger(InventoryDAOImpl.class);

	public InventoryDAOImpl() {
		// The base class works through InventoryMapper.MAPPER, not the short mapper used by the
		// lookups below.
		super(InventoryMapper.MAPPER);
	}

	@Override
	public List<InventoryItem> getShortInventory(String agentGUID) {
		try {
			 return InventoryShortMapper.MAPPER.getWherePrepared(getConnection(),"AGENTGUID =  ? ", 
					 new Object[]{agentGUID});
		} catch (SQLException e) {
			throw JDBCExceptionHandler.convertToScorException(e);
		}

	}

	@Override
	public List<InventoryItem> getInventoryItemsByPath(String agentGUID, List<String> binaryPaths) {
		
		List<InventoryItem> retList = new ArrayList<InventoryItem>();        
        // With null or no paths the method returns an empty list without querying, so no IN clause
        // with zero placeholders is ever built.
        if(CommonUtilities.isNullOrEmpty(binaryPaths)){
        	return retList;
        }
        
		// One placeholder per path, so three paths produce an IN list of three placeholders after
		// the agent placeholder.
		String wherePreparedClause = "AGENTGUID =  ? AND BINARY_PATH IN " + ScorDatabaseUtils.prepareInClause(binaryPaths.size());
		List<Object> args = new ArrayList<Object>();
		args.add(agentGUID);
		// The agent GUID goes first and the paths follow in list order, matching the placeholder
		// order in the clause.
		args.addAll(binaryPaths);
		
		try {
			List<InventoryItem> result = InventoryShortMapper.MAPPER.getWherePrepared(getConnection(), wherePreparedClause, args.toArray());
			retList.addAll(result);
		} catch (SQLException e) {
			logger.error("Exception occurred while fetching inventory items for agent "+agentGUID);
			throw JDBCExceptionHandler.convertToScorException(e);
		}
        
        return retList;
	}
	
	/**
	 * Returns null when the path has no joined reputation row, otherwise the smallest effective
	 * level.
	 */
	@Override
	public Integer getLowestReputationForBinary(String binaryPath) {
		
	  /*SQL SERVER*/			
      String sql= " SELECT TOP 1 " +
        		"SCOR_BINARY_REPUTATION.EFFECTIVE_LEVEL " +
				"FROM SCOR_INV_BINARIES " +
				"INNER JOIN SCOR_VW_HOST_BINARY_ASSOC_WITH_PATH " +
				" ON (SCOR_INV_BINARIES.BINARY_ID = SCOR_VW_HOST_BINARY_ASSOC_WITH_PATH.BINARY_ID) " +
				"INNER JOIN SCOR_BINARY_REPUTATION " +
				"ON (SCOR_INV_BINARIES.BINARY_REPUTATION_ID = SCOR_BINARY_REPUTATION.AUTO_ID) " + 
      			" WHERE BINARY_PATH = ? "+
      			" ORDER BY SCOR_BINARY_REPUTATION.EFFECTIVE_LEVEL ASC "; 
			
      // Checking if the query has any results and returning null if the resultset is empty
      try {
           // The same query runs twice, first only to detect an empty result so that null can be
           // returned.
           boolean hasResult = ScorDatabaseUtils.hasResult(getConnection(), sql, new Object[]{binaryPath});
           if (!hasResult) {
        	   return null;
           }
           // Ascending order with TOP 1 yields the lowest effective level, so levels 2, 5 and 7
           // give 2.
           return ScorDatabaseUtils.executePreparedIntQuery(getConnection(), sql,new Object[]{binaryPath});
        } catch (SQLException e) {
   			logger.error("Exception occurred while fetching inventory items with lowest trust level for binary path "+binaryPath);

   			throw JDBCExceptionHandler.convertToScorException(e);
        }
    }
}

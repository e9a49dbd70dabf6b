/*
 * Implements the system-properties DAO on top of SystemPropertiesMapper.MAPPER, so every mapper
 * call targets SCOR_INV_SYSTEM_PROPERTIES. Some methods go through the mapper and its where or
 * identity helpers. Others build SQL strings and run them through ScorDatabaseUtils on the
 * connection from getConnection(). Every SQLException is converted by JDBCExceptionHandler into a
 * ScorException. ScorException is thrown here without a throws clause, so it is unchecked.
 */
package com.zenrivio.scor.inventory.db.dao;

import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.ScorDatabaseUtils;
import com.zenrivio.scor.common.db.dao.CommonBaseDAOImpl;
import com.zenrivio.scor.exception.JDBCExceptionHandler;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.inventory.db.model.SystemProperties;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class SystemPropertiesDAOImpl extends CommonBaseDAOImpl<SystemProperties> implements SystemPropertiesDAO {

	private static final Logger logger = Logger.getLogger(SystemPropertiesDAOImpl.class);

	public SystemPropertiesDAOImpl() {
		super(SystemPropertiesMapper.MAPPER);
	}

	@Override
	public SystemProperties getByAgentGUID(String agentGUID) {

		final String wherePrepared = "AGENTGUID" + " = ? ";
		// The GUID is bound as a parameter rather than concatenated into the where clause.
		List<SystemProperties> sysPropsList = getWherePrepared(wherePrepared, new Object[] {agentGUID});
		if(CommonUtilities.isNullOrEmpty(sysPropsList)) {
			return null;
		} else if(sysPropsList.size() > 1) {
			throw new ScorException("Only one row should be returned.");
		} else {
			return sysPropsList.get(0);
		} 

	}
	@Override
	public List<SystemProperties> getSystemPropertiesListFromAgentGUIDList(List<String> agentGUID) {

		// Returning early avoids building an IN clause with no entries. A caller passing an empty
		// list gets a new empty list, and no query runs.
		if(agentGUID.isEmpty()) {
			return new ArrayList<SystemProperties>();
		}
		// The IN list is sized by the number of GUIDs. The GUIDs are then passed, in list order,
		// as the prepared-statement values; three GUIDs give a three-element parameter array.
		final String whereClause = " " + "AGENTGUID" + " IN " +
				ScorDatabaseUtils.prepareInClause(agentGUID.size());
		List<SystemProperties> systemPropertiesList = null;
		Object[] agentGUIDArray = agentGUID.toArray ();

		try {
			systemPropertiesList = getMapper().getWherePrepared(getConnection(), whereClause, agentGUIDArray);
		} catch(SQLException e) {
			throw JDBCExceptionHandler.convertToScorException(e);
		}
		return systemPropertiesList;
	}

	@Override
	public List<String> getDeletedSystemList() {

		// Selects the GUIDs kept in SCOR_INV_SYSTEM_PROPERTIES that have no EPOLeafNode row with
		// the same AgentGUID. These are the systems treated as deleted.
		final String query = "Select " + "SCOR_INV_SYSTEM_PROPERTIES" + "." + "AGENTGUID"  
				+" FROM " + "SCOR_INV_SYSTEM_PROPERTIES" + " WHERE " +
				" NOT EXISTS (" +
				"SELECT 1 " +
				"FROM " + "EPOLeafNode" + " WHERE " + "EPOLeafNode" + "." + "AgentGUID" + " = " + 
				"SCOR_INV_SYSTEM_PROPERTIES" + "." + "AGENTGUID" + ")";
		logger.debug("Executing query to fetch the list of deleted systems for Inventory internal clean up task: " + query);
		List<String> deletedSystemList = new ArrayList<String>();
		List<SystemProperties> systemList;
		try {
			systemList = getMapper().getByQuery(getConnection(), query);
		} catch(SQLException e) {
			throw JDBCExceptionHandler.convertToScorException(e);
		}
		// Only the agent GUID of each mapped row is used. Each object is reduced to that string.
		for(SystemProperties sysProp: systemList) {
			deletedSystemList.add(sysProp.getAgentGuid());
		}
		return deletedSystemList;
	}

	@Override
	public void removeDeletedSystem(String delAgentGuid) {
		logger.debug("Executing query to delete the systems form " + "scor_inv_system_properties" + " for "
				+"Inventory internal clean up task for agentGuid: " + delAgentGuid);
		try {
		// The delete is driven by the mapper's identity columns, and the single value supplied
		// here is the agent GUID.
		getMapper().deleteByIdentity(getConnection(), new Object[] {
				//values of the identity columns marked in the mapper
				delAgentGuid
		});
		} catch(SQLException e) {
			throw JDBCExceptionHandler.convertToScorException(e);
		}
	}

	/**
	 * Input should be query which selects one id column.  
	 * 
	 */
	@Override
	public List<String> getIDsBySQL(String sqlToSelectIdsForDeletion) {
		try {
			// An empty parameter array is passed, so the query must be complete and carry no
			// placeholders.
			return ScorDatabaseUtils.getStringResults(getConnection(), sqlToSelectIdsForDeletion, new Object[0]);
		} catch(SQLException e) {
			throw JDBCExceptionHandler.convertToScorException(e);
		}
	}

	@Override
	public int deleteBySelectIDsSQL(String sqlToSelectIdsForDeletion) {

		// Deletes every properties row whose agent GUID is returned by the given query. The count
		// of deleted rows is returned.
		final String query = "delete from " + "SCOR_INV_SYSTEM_PROPERTIES" +  " where " 
				+ "AGENTGUID" + " in (" + sqlToSelectIdsForDeletion+")";          

		try {
			return ScorDatabaseUtils.executeUpdatePreparedQuery(getConnection(), query, new Object[0]);
		} catch(SQLException e) {
			throw JDBCExceptionHandler.convertToScorException(e);
		}
	}

	@Override
	public void updateByAgentGUID(SystemProperties sysProp) {
		// Updates inventory fetch status and memory required for the system with the given agent GUID.
		final String query = "update " + "SCOR_INV_SYSTEM_PROPERTIES" + 
				" set " + "INVENTORY_FETCH_STATUS" +" = ?,  " + "JVM_MEMORY_REQUIRED" 
				+" = ? where " + "AGENTGUID" + " = ? ;";
		try {
			// The values follow the placeholder order in the statement: fetch status, then memory
			// required, then the GUID used in the where clause.
			ScorDatabaseUtils.executeUpdatePreparedQuery(getConnection(), query, 
					new Object[] {sysProp.getInventoryFetchStatus(), sysProp.getMemoryRequired(), sysProp.getAgentGuid()});	
		} catch(SQLException e) {
			throw JDBCExceptionHandler.convertToScorException(e);
		}

	}

	@Override
	public void add(SystemProperties systemProperties) {
		try {
			// Inserts a new row built from the object's mapped properties.
			getMapper().add(getConnection(), systemProperties);
		} catch(SQLException e) {
			throw JDBCExceptionHandler.convertToScorException(e);
		}
	}
}

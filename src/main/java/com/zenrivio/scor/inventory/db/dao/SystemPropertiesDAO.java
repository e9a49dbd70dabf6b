/*
 * Declares the data-access operations for per-system inventory properties, keyed by agent GUID.
 */
package com.zenrivio.scor.inventory.db.dao;

import com.zenrivio.scor.common.db.dao.CommonBaseDAO;
import com.zenrivio.scor.inventory.db.model.SystemProperties;

import java.util.List;

public interface SystemPropertiesDAO extends CommonBaseDAO<SystemProperties> {
	
	void removeDeletedSystem(String delAgentGuid);

	List<String> getDeletedSystemList();

	SystemProperties getByAgentGUID(String agentguid);

	List<SystemProperties> getSystemPropertiesListFromAgentGUIDList(List<String> agentGuidList);

	/**
	 * The argument is run as a complete query and must select a single column of IDs.
	 */
	List<String> getIDsBySQL(String sqlToSelectIdsForDeletion);

	/**
	 * The argument is embedded as a subquery matched against AGENTGUID, so it must select agent
	 * GUIDs.
	 */
	int deleteBySelectIDsSQL(String sqlToSelectIdsForDeletion);

	void add(SystemProperties systemProperties);

	void updateByAgentGUID(SystemProperties sysProp);

}

/*
 * Declares storage and lookup of per-agent system property records keyed by agent GUID, tracking
 * of deleted systems, and bulk selection or deletion driven by caller-supplied SQL text.
 */
package com.zenrivio.scor.inventory.manager;

import com.zenrivio.scor.inventory.db.model.SystemProperties;

import java.util.List;

public interface SystemPropertiesManager {
	public void addOrUpdate(SystemProperties sysProp);
	public void add(SystemProperties sysProp);
	public void removeDeletedSystem(String delAgentGuid);
	public List<String> getDeletedSystemList();
	
	public SystemProperties getSystemProperties(String agentGUID);
	
	public List<SystemProperties> getSystemPropertiesListFromAgentGUIDList(List<String> agentGUID);
	
	public List<String> getAgentGUIDsBySQL(String sqlToSelectIdsForDeletion);
	public int deleteBySelectIDsSQL(String sqlToSelectIdsForDeletion);
	
	public void updateByAgentGUID(SystemProperties systemProperties);
	
	public List<SystemProperties> getAllSysProperties();
	
	public void updateBatch(List<SystemProperties> systemProperties);

}

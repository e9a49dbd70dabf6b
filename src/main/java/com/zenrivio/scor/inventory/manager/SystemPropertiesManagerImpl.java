/*
 * Passes each call straight to the SystemPropertiesDAO, which must be set through setSysPropDao
 * before any call. Only updateByAgentGUID adds logic: it turns an update into an insert when no
 * record exists for the agent GUID.
 */
package com.zenrivio.scor.inventory.manager;

import com.zenrivio.scor.common.manager.CommonBaseManager;
import com.zenrivio.scor.inventory.db.dao.SystemPropertiesDAO;
import com.zenrivio.scor.inventory.db.model.SystemProperties;

import java.util.List;

public class SystemPropertiesManagerImpl extends CommonBaseManager implements SystemPropertiesManager {

	private SystemPropertiesDAO sysPropDao;
	
	@Override
	public void addOrUpdate(SystemProperties sysProp) {
		sysPropDao.addOrUpdate(sysProp);
	}

	@Override
	public void add(SystemProperties sysProp) {
		sysPropDao.add(sysProp);
		
	}
	

	@Override
	public SystemProperties getSystemProperties(String agentGUID) {
		return sysPropDao.getByAgentGUID(agentGUID);
	}
	
	@Override
	public List<SystemProperties> getSystemPropertiesListFromAgentGUIDList(List<String> agentGUID) {
		return sysPropDao.getSystemPropertiesListFromAgentGUIDList(agentGUID);
	}

	public SystemPropertiesDAO getSysPropDao() {
		return sysPropDao;
	}
	public void setSysPropDao(SystemPropertiesDAO sysPropDao) {
		this.sysPropDao = sysPropDao;
	}

	@Override
	public List<String> getDeletedSystemList() {
		return sysPropDao.getDeletedSystemList();
	}

	@Override
	public void removeDeletedSystem(String delAgentGuid) {
		sysPropDao.removeDeletedSystem(delAgentGuid);
	}

	/**
	 * Delegates to the DAO's getIDsBySQL and passes the SQL text through unchanged.
	 */
	@Override
	public List<String> getAgentGUIDsBySQL(String sqlToSelectIdsForDeletion) {
		return sysPropDao.getIDsBySQL(sqlToSelectIdsForDeletion);
	}

	@Override
	public int deleteBySelectIDsSQL(String sqlToSelectIdsForDeletion) {
		return sysPropDao.deleteBySelectIDsSQL(sqlToSelectIdsForDeletion);
	}

	/**
	 * Reads the stored record by the argument's agent GUID first. If none exists, the argument is
	 * added as a new row and no update is attempted; otherwise the DAO updates the existing row by
	 * GUID. For example, the first record for a new agent goes to add, and a later record for that
	 * GUID goes to the update.
	 */
	@Override
	public void updateByAgentGUID(SystemProperties systemProperties) {
		SystemProperties systemPropertiesFromDb = getSystemProperties(systemProperties
				.getAgentGuid());
		if (systemPropertiesFromDb == null) {
			add(systemProperties);
			return;
		}

		sysPropDao.updateByAgentGUID(systemProperties);
		
	}

	@Override
	public List<SystemProperties> getAllSysProperties() {
		return sysPropDao.getAll();
	}
	
	@Override
	public void updateBatch(List<SystemProperties> systemProperties){
		sysPropDao.addOrUpdateBatch(systemProperties);
	}
	
	
}

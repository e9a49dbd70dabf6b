/*
 * Implements the system-tree queries by forwarding each call to one of three data-access objects,
 * chosen by subject: systems, groups or tags. The DAOs and the computer service are injected
 * through setters and held in fields, and nothing here creates them, so each must be set before
 * any query that uses it. Every query method except getOSPropertiesForAgentGUID returns the DAO
 * result unchanged. That method chains two lookups: it resolves the agent GUID to a system, then
 * asks the computer service for that system's properties using the connection and user inherited
 * from CommonBaseManager.
 */
package com.zenrivio.scor.systemtree.manager;

import com.zenrivio.epo.core.model.EPOComputerProperties;
import com.zenrivio.epo.core.model.EPODirNode;
import com.zenrivio.epo.core.model.EPOGroup;
import com.zenrivio.epo.core.services.EPOComputerService;
import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.scor.common.manager.CommonBaseManager;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.systemtree.db.dao.SystemTreeSystemDAO;
import com.zenrivio.scor.systemtree.db.dao.SystemTreeSystemGroupDAO;
import com.zenrivio.scor.systemtree.db.dao.SystemTreeSystemTagDAO;
import com.zenrivio.scor.systemtree.db.model.System;
import com.zenrivio.scor.systemtree.db.model.SystemGroup;
import com.zenrivio.scor.systemtree.db.model.SystemTag;

import java.util.List;

/**
 * In this file, System names the imported model class rather than java.lang.System, so any
 * standard-library call such as System.out needs the full java.lang prefix.
 */
public class SystemTreeManagerImpl extends CommonBaseManager implements SystemTreeManager {

    /**
     * Serves the system listings and counts, the single-system and GUID lookups, and the IPv4 and
     * IPv6 queries.
     */
    private SystemTreeSystemDAO         systemTreeSystemDAO;
    /**
     * Serves the group listings and counts, directory-root and node lookups, the access check,
     * tree-path building and sub-group queries.
     */
    private SystemTreeSystemGroupDAO    systemTreeSystemGroupDAO;
    /**
     * Used only by the tag listing and the tag count.
     */
    private SystemTreeSystemTagDAO      systemTreeSystemTagDAO;

    /**
     * @return the epoComputerService
     */
    public EPOComputerService getEpoComputerService() {
        return epoComputerService;
    }

    /**
     * @param epoComputerService the epoComputerService to set
     */
    public void setEpoComputerService(EPOComputerService epoComputerService) {
        this.epoComputerService = epoComputerService;
    }

    /**
     * This field is declared after its accessors. It is used only by getOSPropertiesForAgentGUID,
     * which reads it through getEpoComputerService, so an override of that getter takes effect
     * there.
     */
    private EPOComputerService epoComputerService;

    /**
     * The interface's throws Exception clause is dropped here, so code that holds this class type
     * need not catch it, while code that uses the interface still must.
     */
    @Override
    public List<System> getSystems(String beginsWith, List<String> tobeExcludedAgentGUIDList, int startIndex,
            int numRowsToFetch) {
        return getSystemTreeSystemDAO().getSystems(beginsWith, tobeExcludedAgentGUIDList, startIndex, numRowsToFetch);
    }

    @Override
    public int getSystemCount(String criteria, List<String> existingAgentGUIDList) {
        return getSystemTreeSystemDAO().getSystemCount(criteria, existingAgentGUIDList);
    }

    @Override
    public List<System> getSystemsFromGroups(Integer[] systemGroupIds) {
        return getSystemTreeSystemDAO().getSystemsFromGroups(systemGroupIds);
    }

    @Override
    public List<System> getSystemsFromTags(Integer[] systemTagIds) {
        return getSystemTreeSystemDAO().getSystemsFromTags(systemTagIds);
    }

    @Override
    public List<SystemGroup> getSystemGroups(String beginsWith, Integer[] tobeExcludedGroupIds, int startIndex,
            int numRowsToFetch) {
        return getSystemTreeSystemGroupDAO().getSystemGroups(beginsWith, tobeExcludedGroupIds, startIndex,
                numRowsToFetch);
    }

    @Override
    public int getSystemGroupCount(String beginsWith, Integer[] tobeExcludedGroupIds) {
        return getSystemTreeSystemGroupDAO().getSystemGroupCount(beginsWith, tobeExcludedGroupIds);
    }

    @Override
    public List<SystemTag> getSystemTags(String beginsWith, Integer[] tobeExcludedTagIds, int startIndex,
            int numRowsToFetch) {
        return getSystemTreeSystemTagDAO().getSystemTags(beginsWith, tobeExcludedTagIds, startIndex, numRowsToFetch);
    }

    @Override
    public int getSystemTagCount(String beginsWith, Integer[] tobeExcludedTagIds) {
        return getSystemTreeSystemTagDAO().getSystemTagCount(beginsWith, tobeExcludedTagIds);
    }

    @Override
    public EPOGroup getDirRoot() {
        return getSystemTreeSystemGroupDAO().getDirRoot();
    }

    @Override
    public boolean isUserAllowedOnThisGroup(OrionUser user, EPOGroup dirRoot) {
        return getSystemTreeSystemGroupDAO().isUserAllowedOnThisGroup(user, dirRoot);
    }

    @Override
    public EPODirNode findClosestChild(OrionUser user, int nodeId) {
        return getSystemTreeSystemGroupDAO().findClosestChild(user, nodeId);
    }

    @Override
    public EPOGroup getEpoGroupById(int id) {
        return getSystemTreeSystemGroupDAO().getEpoGroupById(id);
    }

    @Override
    public String createDirNodeTreePath(EPOGroup epoGroup) {
        return getSystemTreeSystemGroupDAO().createDirNodeTreePath(epoGroup);
    }

    public SystemTreeSystemDAO getSystemTreeSystemDAO() {
        return systemTreeSystemDAO;
    }

    public void setSystemTreeSystemDAO(SystemTreeSystemDAO systemDAO) {
        this.systemTreeSystemDAO = systemDAO;
    }

    public SystemTreeSystemGroupDAO getSystemTreeSystemGroupDAO() {
        return systemTreeSystemGroupDAO;
    }

    public void setSystemTreeSystemGroupDAO(SystemTreeSystemGroupDAO systemTreeSystemGroupDAO) {
        this.systemTreeSystemGroupDAO = systemTreeSystemGroupDAO;
    }

    public SystemTreeSystemTagDAO getSystemTreeSystemTagDAO() {
        return systemTreeSystemTagDAO;
    }

    public void setSystemTreeSystemTagDAO(SystemTreeSystemTagDAO systemTreeSystemTagDAO) {
        this.systemTreeSystemTagDAO = systemTreeSystemTagDAO;
    }

    @Override
    public List<System> getSystemsforInventoryAppId(int startIndex, int numRowsPerPage, int sortOrder,
            String sortColumn, List<String> colListtoApplySearch, int appId, String searchString) {

        return getSystemTreeSystemDAO().getSystemsforInventoryAppId(startIndex, numRowsPerPage, sortOrder, sortColumn,
                colListtoApplySearch, appId, searchString);
    }

    @Override
    public int getSystemCountforInventoryAppId(List<String> colListtoApplySearch, int appId, String searchString) {
        return getSystemTreeSystemDAO().getSystemCountforInventoryAppId(colListtoApplySearch, appId, searchString);

    }

    @Override
    public List<System> getSystemsList(int startIndex, int numRows, int sortOrder, String sortColumn,
            String quickSearchString) {
        return getSystemTreeSystemDAO().getSystemsList(startIndex, numRows, sortOrder, sortColumn, quickSearchString);
    }

    @Override
    public int getSystemCountforInventoryAppId(int appId) {
        return getSystemTreeSystemDAO().getSystemCountforInventoryAppId(appId);
    }

    @Override
    public System getSystemForAgentGuid(String agentGuid) {
        return getSystemTreeSystemDAO().getSystemForAgentGuid(agentGuid);
    }

    @Override
    public System getSystem(int systemAutoId) {
        // Reads the field directly instead of calling getSystemTreeSystemDAO as the other methods
        // do, so an override of that getter does not apply to this method.
        return systemTreeSystemDAO.getSystem(systemAutoId);
    }

    @Override
    public List<System> getSystemsForAgentGuids(Object[] agentGuid) {
        return getSystemTreeSystemDAO().getSystemsForAgentGuids(agentGuid);
    }

    @Override
    public int getIPV4ForAgentGUID(String agentGUID) {
        return getSystemTreeSystemDAO().getIPV4ForAgentGUID(agentGUID);
    }

    @Override
    public byte[] getIPV6ForAgentGUID(String agentGUID) {
        return getSystemTreeSystemDAO().getIPV6ForAgentGUID(agentGUID);
    }

    @Override
    public int getSystemCountForSearchString(String searchString) {
        return getSystemTreeSystemDAO().getSystemCountForSearchString(searchString);
    }

    @Override
    public List<SystemGroup> getAllGroups() {
        // Maps the interface's getAllGroups onto the DAO's general getAll, returning whatever that
        // method gives with no filtering or paging added here.
        return getSystemTreeSystemGroupDAO().getAll();
    }

    @Override
    public List<SystemGroup> getSubGroupsForGroups(int systemGroupId) {
        // A single group id is passed straight through, and the DAO method takes just that one id.
        return getSystemTreeSystemGroupDAO().getSubGroupForGroupId(systemGroupId);
    }

	@Override
	public List<SystemGroup> getSystemGroupListFromAutoIDList(List<Integer> autoID) {
		return getSystemTreeSystemGroupDAO().getSystemGroupListFromAutoIDList(autoID);	
	}

    @Override
    public EPOComputerProperties getOSPropertiesForAgentGUID(String agentGUID) throws Exception {
        EPOComputerProperties computerProperties = null;

        // Goes through this class's own getSystemForAgentGuid, so the GUID is resolved by the
        // system DAO. A null result stops the method with a ScorException that names the GUID.
        System system = getSystemForAgentGuid(agentGUID);
        if (system == null) {
            throw new ScorException("Could not find system for agentGUID: " + agentGUID);
        }
        // Only the system's id is passed on. The connection and user come from the
        // CommonBaseManager base and are fetched anew on each call.
        computerProperties = getEpoComputerService().getComputerProperties(getConnection(), getUser(), system.getId());
        // A null from the service is also turned into a ScorException, so callers get either
        // non-null properties or an exception, never null.
        if(computerProperties == null) {
            throw new ScorException("Computer properties not found for agentGUID: " + agentGUID);
        }

        return computerProperties;
    }



}

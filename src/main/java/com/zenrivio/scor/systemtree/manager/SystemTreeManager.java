/*
 * Declares the query operations over the system tree: lookups of systems, groups and tags, paged
 * listings, directory-node access checks, and per-agent address and OS property queries. Paged
 * listings take a start index and a row count. Most are paired with a count method that takes the
 * same filter arguments, so a caller can work out how many pages there are.
 */
package com.zenrivio.scor.systemtree.manager;

import com.zenrivio.epo.core.model.EPOComputerProperties;
import com.zenrivio.epo.core.model.EPODirNode;
import com.zenrivio.epo.core.model.EPOGroup;
import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.scor.systemtree.db.model.System;
import com.zenrivio.scor.systemtree.db.model.SystemGroup;
import com.zenrivio.scor.systemtree.db.model.SystemTag;

import java.util.List;

public interface SystemTreeManager {

    /**
     * Together with getSystemGroups and getSystemTags, this declares throws Exception. Callers
     * that go through this interface must handle it, even though the implementation's overrides
     * declare none.
     */
    public List<System> getSystems(String beginsWith, List<String> tobeExcludedAgentGUIDList, int startIndex,int numRowsToFetch) throws Exception;

    public int getSystemCount(String criteria, List<String> existingAgentGUIDList);

    public List<System> getSystemsFromGroups(Integer[] systemGroupIds);

    public List<System> getSystemsFromTags(Integer[] systemTagIds);

    public List<SystemGroup> getSystemGroups(String beginsWith, Integer[] tobeExcludedGroupIds, int startIndex,
            int numRowsToFetch) throws Exception;

    public List<SystemGroup> getAllGroups();
    
    public int getSystemGroupCount(String beginsWith, Integer[] tobeExcludedGroupIds);

    public List<SystemTag> getSystemTags(String beginsWith, Integer[] tobeExcludedTagIds, int startIndex, int numRowsToFetch) throws Exception;

    public int getSystemTagCount(String beginsWith, Integer[] tobeExcludedTagIds);

    public EPOGroup getDirRoot();

    public boolean isUserAllowedOnThisGroup(OrionUser user, EPOGroup dirRoot);

    public EPODirNode findClosestChild(OrionUser user, int nodeId);

    public EPOGroup getEpoGroupById(int id);

    public String createDirNodeTreePath(EPOGroup epoGroup);

    /**
     * The matching count, getSystemCountforInventoryAppId, is overloaded. One form takes the same
     * column list, app id and search string as this listing, and the other takes only the app id.
     */
    public List<System> getSystemsforInventoryAppId(int startIndex, int numRowsPerPage, int sortOrder,
            String sortColumn, List<String> colListtoApplySearch, int appId, String searchString);

    public int getSystemCountforInventoryAppId(List<String> colListtoApplySearch, int appId, String searchString);

    public int getSystemCountforInventoryAppId(int appId);

    public List<System> getSystemsList(int startIndex, int numRows, int sortOrder, String sortColumn, String quickSearchString);

    public System getSystemForAgentGuid(String agentGuid);

    /**
     * This method has no explicit public modifier, unlike its neighbours, but interface methods
     * are public regardless, so access is the same.
     */
    System getSystem(int systemId);

    public List<System> getSystemsForAgentGuids(Object[] agentGuid);

    public int getIPV4ForAgentGUID(String agentGUID);

    public byte[] getIPV6ForAgentGUID(String agentGUID);

    public int getSystemCountForSearchString(String searchString);

    public List<SystemGroup> getSubGroupsForGroups(int systemGroupId);

    public List<SystemGroup> getSystemGroupListFromAutoIDList(List<Integer> ids);

    /**
     * The implementation throws ScorException when no system is found for the GUID or when the
     * computer service returns no properties for it.
     */
    public EPOComputerProperties getOSPropertiesForAgentGUID(String agentGUID) throws Exception;


}

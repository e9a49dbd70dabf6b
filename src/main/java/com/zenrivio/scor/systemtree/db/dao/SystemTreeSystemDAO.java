/*
 * Declares data access for systems in the system tree on top of CommonBaseDAO: paged name-prefix
 * listings with GUID exclusions and their counts, and lookups by group, tag, agent GUID, auto id
 * or inventory app. It also covers quick-search listings and counts, IP address reads, managed and
 * product counts, and the server GUID.
 */
package com.zenrivio.scor.systemtree.db.dao;

import com.zenrivio.scor.common.db.dao.CommonBaseDAO;
import com.zenrivio.scor.systemtree.db.model.System;

import java.util.List;

public interface SystemTreeSystemDAO extends CommonBaseDAO<System> {

	/**
	 * startIndex and numRowsToFetch page the prefix match; getSystemCount takes the same filters
	 * and gives the total.
	 */
	List<System> getSystems(String beginsWith, List<String> tobeExcludedAgentGUIDList, 
			int startIndex, int numRowsToFetch);

	int getSystemCount(String beginsWith, List<String> tobeExcludedAgentGUIDList);

	List<System> getSystemsFromGroups(Integer[] systemGroupIds);
	

	List<System> getSystemsFromTags(Integer[] systemTagIds);
	
	List<System> getSystemsforInventoryAppId(int startIndex, int numRowsPerPage, int sortOrder, String sortColumn,List<String> colListtoApplySearch,
			int appId, String searchString);
	
	int getSystemCountforInventoryAppId(List<String> colListtoApplySearch,
			int appId, String searchString);

	List<System> getSystemsList(int startIndex, int numRows, int sortOrder,
			String sortColumn, String quickSearchString);

	System getSystemForAgentGuid(String agentGuid);

	System getSystem(int systemAutoId);

	List<System> getSystemsForAgentGuids(Object[] agentGuids);

	int getIPV4ForAgentGUID(String agentGUID);

	byte[] getIPV6ForAgentGUID(String agentGUID);

	int getSystemCountForSearchString(String quickSearchString);

	int getManagedNodeCount();

	int getSystemCountForInstalledProduct(String productFamily);

	String getEPOServerGUID();

	List<System> getSystemsByIdFilteredByUser(List<Integer> systemIdList);

	int getSystemCountforInventoryAppId(int appId);
	
}

package com.zenrivio.scor.inventory.db.dao;

import com.zenrivio.scor.common.db.dao.CommonBaseDAO;
import com.zenrivio.scor.inventory.db.model.InventoryBinaryExecutionStatus;
import com.zenrivio.scor.inventory.db.model.InventoryHostBinaryAssoc;
import com.zenrivio.scor.inventory.db.model.InventorySystem;
import com.zenrivio.scor.inventory.ui.vo.InvCriteria;

import java.util.List;
import java.util.Map;

public interface InventoryHostBinaryAssocDAO extends CommonBaseDAO<InventoryHostBinaryAssoc> {
	/**
	 * Takes the ids to delete and returns one count per batched statement.
	 */
	public int[] deleteByIdBatch(long[] sourceIds);

	/**
	 * The returned map is keyed by binary id, one execution status per distinct binary passed in.
	 */
	public Map<Integer, InventoryBinaryExecutionStatus> getExecutionStatusCountForBinaries(int[] distcinctBinaryIds);

	public void addBatch(List<InventoryHostBinaryAssoc> hostBinaryAssocs);

	/**
	 * Returns one page of host rows for a binary, sorted by the named column and direction,
	 * starting at the offset and holding at most the page length.
	 */
	public List<InventoryHostBinaryAssoc> getHostsBinaryDetailsforBinaryId(
			String sortColumn, int pageOffset, int pageLength,
			String sortDir, int binaryId, Object... params);

	public int getHostBinaryCountForBinaryId(String filterInput);

	public List<InventoryHostBinaryAssoc> getHostAssocsForBinary(int binaryId, String binarySHA1);

	public List<InventorySystem> getAppControlSystemsListWithAdvanceFilter(
			InvCriteria invCriteria);

	public List<InventorySystem>getAppControlSystemsListWithNoAdvanceFilter(
			InvCriteria invCriteria);

	public List<InventorySystem> getSystemArrayListWithAdvanceFilter(
			InvCriteria invCriteria);


	public int getAppControlSystemsCountWithNoAdvanceFilter(
			InvCriteria invCriteria);

	public int getAppControlSystemsCountWithAdvanceFilter(
			InvCriteria invCriteria);

	public List<String> getSystemBinarySHA1ForUnknownAndNotSetReputation(String agentGUID);

	public InventoryHostBinaryAssoc getTopHostAssocForBinarySHA1(String binarySHA1);

	/**
	 * Returns the number of rows deleted for that agent and application.
	 */
	public int deleteBatchByAppId(Integer agentId, Integer appId);
	
	public int getCountFor(int binaryId);
}

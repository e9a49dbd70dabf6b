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
	 * Returns one page of host rows matching the where clause, sorted by the named column and
	 * direction, starting at startIndex and holding at most numRowsPerPage rows.
	 */
	public List<InventoryHostBinaryAssoc> getHostsBinaryDetailsforBinaryId(
			String whereClause, int startIndex, int numRowsPerPage,
			String sortColumn, int sortOrder, Object... args);

	public int getHostBinaryCountForBinaryId(String whereClause);

	public List<InventoryHostBinaryAssoc> getHostAssocsForBinary(int binaryId, String agentGuid);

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
	 * Deletes at most batchSize host rows of the application's binaries and returns the number
	 * deleted.
	 */
	public int deleteBatchByAppId(Integer appId, Integer batchSize);
	
	public int getCountFor(int appId);
}

/*
 * Declares data access for binary path rows, typed on BinaryPath through CommonBaseDAO: id lookup
 * by path text singly or in bulk, batch insert, listing unreferenced path ids, and fetching the
 * path behind one host association.
 */
package com.zenrivio.scor.inventory.db.dao;

import com.zenrivio.scor.common.db.dao.CommonBaseDAO;
import com.zenrivio.scor.inventory.db.model.BinaryPath;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface BinaryPathsDAO extends CommonBaseDAO<BinaryPath> {

	public Integer getPathIdFor(String binaryPath);

	public Map<String, Integer> getPathEntriesFor(Set<String> binaryPaths);

	public void addBatch(List<BinaryPath> binaryPaths);
	
	public List<Integer> getStaleBinaryPathIds(int batchSize);
	
	public BinaryPath getBinaryPathFor(int hostAssocId);
}

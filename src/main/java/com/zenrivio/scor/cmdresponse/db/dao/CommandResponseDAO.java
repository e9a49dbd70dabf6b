/*
 * Declares the data access operations for command response rows: a paged, sortable read that trims
 * command output, a matching count, deletes, lookups by prepared condition, raw query, agent and
 * transaction or expiry, and batch updates.
 */
package com.zenrivio.scor.cmdresponse.db.dao;

import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.scor.cmdresponse.db.model.CommandResponse;
import com.zenrivio.scor.common.db.dao.CommonBaseDAO;

import java.sql.SQLException;
import java.util.List;

public interface CommandResponseDAO extends CommonBaseDAO<CommandResponse> {
		
	/**
	 * whereClause may hold ? placeholders, which are bound in order from args; a fetchSize of -1
	 * returns every matching row.
	 */
	public List<CommandResponse> getCommandResponseWithoutCommandOutput(String whereClause, List<String> args, String sortCol, DatabaseMapper.SortOrder sortOrder, int startIdx, int fetchSize) throws SQLException;

	public int getCommandResponseLengthWithoutCommandOutput(String whereClause, List<String> args) throws SQLException;

	public int deleteAll();

	public void deleteWhere(String whereClause);

	public List<CommandResponse> getWherePrepared(String wherePrepared, Object... args);

	public List<CommandResponse> getByQuery(String query);

	public List<CommandResponse> getCommandResponseList(String agentGuid, String transactionId);
		
	public List<CommandResponse> getExpiredCommandResponses(String expiryIntervalInMinutes);
		
	public void updateBatch(List<CommandResponse> commandResponseList);

	public int deleteCommandResponses(List<Long> ids);


}

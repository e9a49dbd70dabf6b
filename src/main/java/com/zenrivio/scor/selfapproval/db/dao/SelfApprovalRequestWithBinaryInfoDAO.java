/*
 * Declares read access to self approval requests joined with their binary file details: a paged,
 * sortable, searchable list, a count for the same filters, and a lookup by request id.
 */
package com.zenrivio.scor.selfapproval.db.dao;

import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.scor.common.db.dao.CommonBaseDAO;
import com.zenrivio.scor.selfapproval.db.model.SelfApprovalRequestWithBinaryInfo;

import java.util.List;

public interface SelfApprovalRequestWithBinaryInfoDAO  extends CommonBaseDAO<SelfApprovalRequestWithBinaryInfo>{

	  List<SelfApprovalRequestWithBinaryInfo> getRequestsWithBinaryInfoLike(List<Integer> statusCodes, String timeFilterCrit,
				int startRow, int rowsPerPage, String sortColumn, DatabaseMapper.SortOrder sortOrder,final String valueToMatch,final Object[]args);

	
	 /**
     * Gets a single request along with binary info, based on its ID
     */
	SelfApprovalRequestWithBinaryInfo getRequestWithBinaryInfoByID(int requestId);

	/**
	 * Counts rows for the same status, search and time filters that the list method takes, so a
	 * caller can pair the count with the paged list.
	 */
	int getRequestsWithBinaryInfoCountLike(List<Integer> approvalStatusCrit, String timeFilterPrepared, String valueToMatch,
			Object[] args);

}

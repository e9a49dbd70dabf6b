/*
 * Queries self approval requests joined with binary info and endpoint node data. The filters are
 * approval status, an optional substring search over several columns, and a time fragment built by
 * the caller. Both public query methods build the same where clause in the same steps: the status
 * IN list, then an OR group of LIKE tests, then the time fragment, collecting prepared-statement
 * arguments in that same order. The list method runs the clause through the joined mapper with
 * paging and sorting, while the count method wraps it in its own count query. SQL errors are
 * logged and rethrown as converted exceptions.
 */
package com.zenrivio.scor.selfapproval.db.dao;

import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.ScorDatabaseUtils;
import com.zenrivio.scor.common.db.dao.CommonBaseDAOImpl;
import com.zenrivio.scor.exception.JDBCExceptionHandler;
import com.zenrivio.scor.selfapproval.SelfApprovalConstants;
import com.zenrivio.scor.selfapproval.db.model.SelfApprovalRequestWithBinaryInfo;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;

public class SelfApprovalRequestWithBinaryInfoDAOImpl extends CommonBaseDAOImpl<SelfApprovalRequestWithBinaryInfo> implements
		SelfApprovalRequestWithBinaryInfoDAO {
	private static final Logger logger = Logger.getLogger(SelfApprovalRequestWithBinaryInfoDAOImpl.class);


	/**
	 * Hands the joined mapper to the base class, which backs the getMapper() and getById() calls
	 * made here.
	 */
	public SelfApprovalRequestWithBinaryInfoDAOImpl() {
		super(SelfApprovalRequestWithBinaryInfoMapper.requestWithBinaryInfoMapper);
	}

	@Override
	public List<SelfApprovalRequestWithBinaryInfo> getRequestsWithBinaryInfoLike(List<Integer> statusCodes,String timeFilterCrit, int startRow,
			int rowsPerPage, String sortColumn, DatabaseMapper.SortOrder sortOrder,final String valueToMatch,final Object[]args) {
		List<SelfApprovalRequestWithBinaryInfo> ret=new ArrayList<SelfApprovalRequestWithBinaryInfo>();
		List<Integer> statusCodesForQuery =statusCodes;
	    // A null or empty list means no status filter, so every known status code is used instead
	    // and the IN clause is never empty.
	    if (CommonUtilities.isNullOrEmpty(statusCodes)) {
	    	statusCodesForQuery = SelfApprovalConstants.SA_APPROVAL_STATUS.getAllStatusCodes();
	    }
	    String whereClause=getWhereClauseForApprovalStatus(statusCodesForQuery);
	    List<Object> listOfArgs=new ArrayList<Object>();
	    if(CommonUtilities.isNotEmpty(valueToMatch)){
	    	int numberOfColumnsToSearch=SEARCHEABLE_COLUMNS.length;
            // Wrapping the value in % makes LIKE match it anywhere in a column, e.g. abc becomes
            // %abc%.
            String searchString = "%" + valueToMatch + "%";
		    whereClause +=" and "+getWherePreparedForSearchString();
		    // Arguments must follow placeholder order: the status codes first, then the search
		    // string once for each of the searchable columns.
		    populateArgsForStatusCodesAndSearchString(statusCodesForQuery,searchString,numberOfColumnsToSearch,listOfArgs);
	    }else{
	    	//no search string, only query for the status Codes
	    	listOfArgs.addAll(statusCodesForQuery);
	    }
    	// The time fragment comes last, so the values in args, appended after everything else,
    	// bind to its placeholders; args may be null when the fragment has none.
    	whereClause +=" and "+timeFilterCrit;
		if(null!=args){
			listOfArgs.addAll(Arrays.asList(args));
		}

		try {
			List<SelfApprovalRequestWithBinaryInfo> requests = getMapper().getWherePreparedOrdered(getConnection(),whereClause, 
								 startRow, rowsPerPage, sortColumn,sortOrder, true,
								 listOfArgs.toArray(new Object[listOfArgs.size()]));
			// A null result from the mapper leaves the returned list empty.
			if (requests != null) {
				ret.addAll(requests);
			}
			
		} catch (SQLException e) {
			logger.error("Error while getting requests with File Information",e);
			throw JDBCExceptionHandler.convertToScorException(e);
		}

		return ret;
	}
	
	//populate arguments for approval status codes and search string search
	private void populateArgsForStatusCodesAndSearchString(
			List<Integer> statusCodes, String valueToMatch,
			int numberOfColumnsToSearch, List<Object> listOfArgs) {
		//arguments for the approval status in list
		listOfArgs.addAll(statusCodes);
	    //add the search string for each column
		for(int i=0;i<numberOfColumnsToSearch;i++){
			listOfArgs.add(valueToMatch);
		}
	}

	@Override
	public SelfApprovalRequestWithBinaryInfo  getRequestWithBinaryInfoByID(int requestId) {
		
		return getById( requestId);
	}
	
    /**
     * Only the number of codes shapes the IN clause; callers add the codes themselves to the
     * argument list in the same order.
     */
    private String getWhereClauseForApprovalStatus(List<Integer> approvalStatusCodes){
   	return "APPROVAL_STATUS in " + 
						ScorDatabaseUtils.prepareInClause(approvalStatusCodes.size());
   }

	/**
	 * Every column here must be reachable through the joins of both query paths; the count query's
	 * own joins to SCOR_COMMON_BINARY_INFO and EPOLeafNode supply the qualified names.
	 */
	private static final String[] SEARCHEABLE_COLUMNS={"SCOR_COMMON_BINARY_INFO.BINARY_BASE_NAME",
		"SCOR_COMMON_BINARY_INFO.BINARY_APP_NAME",
		"USER_NAME",
        "EPOLeafNode.NodeName",
        "HOST_NAME",
        "FILES_CHANGED",
        "PARENT_PROCESS_NAME"
	};
			
    private String getWherePreparedForSearchString() {
	    StringBuilder likeString=new StringBuilder("(");
		for(int i=0;i<SEARCHEABLE_COLUMNS.length;i++){
			likeString.append(SEARCHEABLE_COLUMNS[i]+"  like ? OR ");
		}
		// Cuts off the trailing OR after the last column and then closes the bracket. lastIndexOf
		// still finds that separator even though SCOR_COMMON_BINARY_INFO also contains OR, because
		// the separator always comes last. With columns A and B the result is (A  like ? OR B
		// like ? ).
		return likeString.substring(0,likeString.lastIndexOf("OR"))+")";
	}

    /**
     * 
     * @param approvalStatusCrit
     * @param timeFilterPrepared
     * @param valueToMatch
     * @param args
     * @return number of matching requests joined with binary info
     */
	@Override
	public int getRequestsWithBinaryInfoCountLike(List<Integer> approvalStatusCrit,String timeFilterPrepared,
			String valueToMatch, Object[] args) {
		List<Integer> statusCodesForQuery =approvalStatusCrit;
		String selectQuery = " select count(1) from SCOR_SA_REQUEST left join " +
				" SCOR_COMMON_BINARY_INFO on (BINARY_INFO_ID = SCOR_COMMON_BINARY_INFO.AUTO_ID) "+
		" left outer join "+ 
				    	" EPOLeafNode" +
				    	" on (SCOR_SA_REQUEST.AGENTGUID = EPOLeafNode.AgentGUID)";
		 // The -1 is overwritten once the query returns; SQL failures throw instead of returning
		 // it.
		 int ret=-1;
	    if (CommonUtilities.isNullOrEmpty(approvalStatusCrit)) {
	    	statusCodesForQuery = SelfApprovalConstants.SA_APPROVAL_STATUS.getAllStatusCodes();
	    }
	    String whereClause=getWhereClauseForApprovalStatus(statusCodesForQuery);
	    List<Object> listOfArgs=new ArrayList<Object>();
	    if(CommonUtilities.isNotEmpty(valueToMatch)){
	    	int numberOfColumnsToSearch=SEARCHEABLE_COLUMNS.length;
            String searchString = "%" + valueToMatch + "%";
		    whereClause +=" and "+getWherePreparedForSearchString();
		    populateArgsForStatusCodesAndSearchString(statusCodesForQuery,searchString,numberOfColumnsToSearch,listOfArgs);
	    }else{
	    	//no search string, only query for the status Codes
	    	listOfArgs.addAll(statusCodesForQuery);
	    }
		whereClause +=" and "+timeFilterPrepared;
		String whereStr= " where "+whereClause;
		String query=selectQuery + whereStr;
		if(null!=args){
			listOfArgs.addAll(Arrays.asList(args));
		}
		try {
			ret = ScorDatabaseUtils.executePreparedIntQuery(getConnection(), query,listOfArgs.toArray(new Object[listOfArgs.size()]));
		} catch (SQLException e) {
			logger.error("Failed to get self approval requests with binary info count ",e);
			throw JDBCExceptionHandler.convertToScorException(e);
		}
		return ret;
	}

	
}

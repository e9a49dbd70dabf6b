/*
 * Stores, looks up, renames and deletes inventory saved searches in SCOR_INV_SAVED_SEARCHES
 * through InventorySavedSearchMapper, building WHERE fragments with ? placeholders that the mapper
 * runs with bound values. Rows with a null USER_ID are shared default searches, so lookups add
 * USER_ID IS NULL, while delete and rename accept only rows whose USER_ID equals the caller. View
 * types split into the literal invSystemView and all other views, and several queries bind that
 * literal instead of the caller's view. SQLExceptions caught in each method are rethrown as
 * ScorException via JDBCExceptionHandler.
 */
package com.zenrivio.scor.inventory.db.dao;

import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.scor.common.ScorDatabaseUtils;
import com.zenrivio.scor.common.ScorReturnCodes;
import com.zenrivio.scor.common.db.dao.CommonBaseDAOImpl;
import com.zenrivio.scor.exception.JDBCExceptionHandler;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.inventory.db.model.InventorySavedSearch;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class InventorySavedSearchDAOImpl extends CommonBaseDAOImpl<InventorySavedSearch> implements InventorySavedSearchDAO {

	private final static Logger logger = Logger.getLogger(InventorySavedSearchDAOImpl.class);
	/**
	 * Ends open after the first view-type comparison; getSavedSearches appends the placeholders
	 * and the closing parenthesis for one to three view types.
	 */
	public static final String GET_SEARCHES_BY_USER = "(SCOR_INV_SAVED_SEARCHES.USER_ID=? OR " +
									"SCOR_INV_SAVED_SEARCHES.USER_ID IS NULL) " +
									"AND (SCOR_INV_SAVED_SEARCHES." + 
									"INV_VIEW_TYPE" + " = ";
	
	public static final String WHERE_BY_SEARCH_NAME_AND_VIEW_TYPE =  "SCOR_INV_SAVED_SEARCHES."+"SEARCH_NAME" +"=? AND " +
			" SCOR_INV_SAVED_SEARCHES."+"INV_VIEW_TYPE" +"=? AND " + "USER_ID" + "=?";
	
	/**
	 * Matches a named search of the user in any view other than the bound one, which
	 * getUnsavedSearch binds to invSystemView.
	 */
	public static final String WHERE_BY_SEARCH_NAME_NOT_SYSTEM_VIEW =  "SCOR_INV_SAVED_SEARCHES."+"SEARCH_NAME" +"=? AND " +
			" SCOR_INV_SAVED_SEARCHES."+"INV_VIEW_TYPE" +"<> ? " +
					" AND "	+ "USER_ID" + "=? ";
	
	/**
	 * A name counts as taken if a shared search or one of the user's own searches already has it,
	 * in any view type.
	 */
	public static final String DETECT_DUP_SEARCH_NAME = "select 1 from SCOR_INV_SAVED_SEARCHES where " +
			"(USER_ID is null and SEARCH_NAME=?) "+
			" or (SEARCH_NAME = ? and USER_ID=?)";
	
	public static final String DETECT_DUP_SEARCH_NAME_SYSTEM_VIEW = "select 1 from SCOR_INV_SAVED_SEARCHES where " +
			"SCOR_INV_SAVED_SEARCHES."+"INV_VIEW_TYPE" +" = ? AND "+
			"((USER_ID is null and SEARCH_NAME=?) "+
			" or (SEARCH_NAME = ? and USER_ID=?))";

	/**
	 * Same test, but limited to view types other than the bound one, so all non-system views share
	 * one set of names.
	 */
	public static final String DETECT_DUP_SEARCH_NAME_NOT_SYSTEM_VIEW = "select 1 from SCOR_INV_SAVED_SEARCHES where " +
			"SCOR_INV_SAVED_SEARCHES."+"INV_VIEW_TYPE" +" <> ? AND "+
			"((USER_ID is null and SEARCH_NAME=?) "+
			" or (SEARCH_NAME = ? and USER_ID=?))";

    public static final String GET_SPECIFIC_SAVED_SEARCH = "SCOR_INV_SAVED_SEARCHES."+"USER_ID" + "=? AND " +
            "SCOR_INV_SAVED_SEARCHES."+"INV_VIEW_TYPE" + " = ? AND " +
            "SCOR_INV_SAVED_SEARCHES."+"SEARCH_NAME" + "=?" ;

    public InventorySavedSearchDAOImpl() {
		super(InventorySavedSearchMapper.MAPPER);
	}

	/**
	 * Finds the user's scratch search stored under the name key scor.inv.aef.unsavedSearchName.
	 * For invSystemView it must be in that view; for any other value it may be in any non-system
	 * view. Only the first matching row is returned, and no match yields null.
	 */
	@Override
	public InventorySavedSearch getUnsavedSearch(String invView, Integer userId) {
		try {
			List<InventorySavedSearch> unsavedSearches;
			if("invSystemView".equals(invView)){
				unsavedSearches = getMapper().getWherePrepared(getConnection(),
					WHERE_BY_SEARCH_NAME_AND_VIEW_TYPE, 
					new Object[] {"scor.inv.aef.unsavedSearchName", "invSystemView", userId});
			}else {
				unsavedSearches = getMapper().getWherePrepared(getConnection(),
						WHERE_BY_SEARCH_NAME_NOT_SYSTEM_VIEW, 
						new Object[] {"scor.inv.aef.unsavedSearchName", "invSystemView", userId});
			}
			
			if(unsavedSearches == null || unsavedSearches.isEmpty()){
				return null;
			} else {
				return unsavedSearches.get(0);
			}
		} catch (SQLException e) {
			throw JDBCExceptionHandler.convertToScorException(e);
		}
	}
	@Override
	public List<InventorySavedSearch> getSavedSearches(OrionUser user, String[] viewTypes) {
		String queryStr = GET_SEARCHES_BY_USER;
		// A null array throws NullPointerException here. Zero or more than three entries are
		// rejected because the clause below has room for at most three.
		if(viewTypes.length == 0 || viewTypes.length > 3){
			throw new IllegalArgumentException("Illegal View Types provided for getting saved searches");
		}
		// For two types the finished clause reads (USER_ID=? OR USER_ID IS NULL) AND
		// (INV_VIEW_TYPE = ? OR INV_VIEW_TYPE = ?), bound with the user id and then each type in
		// order.
		if(viewTypes.length == 1){
			queryStr += "? )";
		} else if(viewTypes.length == 2){
			queryStr += "? OR SCOR_INV_SAVED_SEARCHES." + "INV_VIEW_TYPE" + " = ?)";
		} else if(viewTypes.length == 3){
			queryStr += "? OR SCOR_INV_SAVED_SEARCHES." + "INV_VIEW_TYPE" + " = ? OR" +
							" SCOR_INV_SAVED_SEARCHES." + "INV_VIEW_TYPE" + " = ?)";
		}
			
		try {
			if(viewTypes.length == 1){
				return getMapper().getWherePrepared(getConnection(), queryStr,  new Object[] {
						user.getId(), 
						viewTypes[0]});
			}else if(viewTypes.length == 2){
				return getMapper().getWherePrepared(getConnection(), queryStr,  new Object[] {
						user.getId(), 
						viewTypes[0], 
						viewTypes[1] 
						});
				
			} else if(viewTypes.length == 3){
				return getMapper().getWherePrepared(getConnection(), queryStr,  new Object[] {
						user.getId(), 
						viewTypes[0], 
						viewTypes[1], 
						viewTypes[2] 
						});
				
			}
		} catch (SQLException e) {
			throw JDBCExceptionHandler.convertToScorException(e);	
		}
		
		// Reached only if no branch above matched, which the length check at the top rules out.
		return null;
	}
	@Override
	public void save(InventorySavedSearch savedSearch) {
		try {
    		// The duplicate check uses the session user from getUser(), not the owner set on
    		// savedSearch, and it spans all view types.
    		boolean searchExists = isSearchExistsFor(savedSearch.getSearchName(), getUser().getId());
    		if (searchExists)
    		{
    			throw new ScorException(ScorReturnCodes.SAVED_SEARCH_ERROR_DUPLICATE);
    		}
    		getMapper().add(getConnection(), savedSearch);
		} catch (SQLException e) {
			throw JDBCExceptionHandler.convertToScorException(e);	
		}
	}
	
	@Override
	public boolean isSearchExistsFor(String searchName, int userId)
	{
		try 
		{
			// The helper reports an empty result as a ScorException with NO_ROWS_RETURNED, so
			// returning normally means at least one matching row exists.
			ScorDatabaseUtils.executePreparedIntQuery(getConnection(), DETECT_DUP_SEARCH_NAME, new Object[]{ searchName, searchName, userId} );
			// if search exists
			return true;
		} catch(ScorException ex)
		{
			// Only the no-rows code means the name is free; any other ScorException is passed on.
			if(ex.getRetCode().equals(ScorReturnCodes.NO_ROWS_RETURNED))
			{
				// if search doesn't exist
				return false;
			}
			else
			{
				throw ex;
			}
		}
		catch (SQLException e) {
			throw JDBCExceptionHandler.convertToScorException(e);
		}
		
	}

	@Override
	public void delete(Integer savedSearchId, Integer userId) 
	{
		try 
		{
			InventorySavedSearch invSavedSearch = getMapper().getByUniqueId(getConnection(), savedSearchId.intValue());
			// Integer.equals returns false for a null stored owner, so shared default searches
			// cannot be deleted through this method.
			if(!userId.equals(invSavedSearch.getUserId())){
				logger.error("User cant delete saved search with id "+invSavedSearch.getSearchId()+
						"And Name "+invSavedSearch.getSearchName());
				throw new IllegalArgumentException("User can delete only his own searches");
			}
			getMapper().deleteByUniqueId(getConnection(), savedSearchId);
		} catch (SQLException e) {
			throw JDBCExceptionHandler.convertToScorException(e);	
		}
		
	}
	
	@Override
	public Boolean checkForExistingName(String savedSearchName, String viewType, Integer userId) {
		try {
			
			// The system view is checked only against itself. Every other view is checked against
			// all non-system views by binding the invSystemView literal with <>.
			if(viewType.equalsIgnoreCase("invSystemView")){
				ScorDatabaseUtils.executePreparedIntQuery(getConnection(), DETECT_DUP_SEARCH_NAME_SYSTEM_VIEW,
						new Object[]{viewType, savedSearchName, savedSearchName, userId} );
			} else{
				ScorDatabaseUtils.executePreparedIntQuery(getConnection(), DETECT_DUP_SEARCH_NAME_NOT_SYSTEM_VIEW,
						new Object[]{"invSystemView", savedSearchName, savedSearchName, userId} );
			}
			return true;
		} catch(ScorException ex){
			if(ex.getRetCode().equals(ScorReturnCodes.NO_ROWS_RETURNED)){
				return false;
			}else{
				throw ex;
			}
		} catch (SQLException e) {
			throw JDBCExceptionHandler.convertToScorException(e);
		}
	}

	@Override
	public void renameSearch(InventorySavedSearch invSearch, Integer userId) {
		try {
			InventorySavedSearch savedSearch = getMapper().getByUniqueId(getConnection(), invSearch.getSearchId());
			if(!userId.equals(savedSearch.getUserId())){
				logger.error("User cant Rename saved search with id "+savedSearch.getSearchId()+
						"And Name "+savedSearch.getSearchName());
				throw new IllegalArgumentException("User can Rename only his own searches");
			}
			// Only the name is copied from the request, so the stored view type, filter and owner
			// are kept. No duplicate-name check is made here.
			savedSearch.setSearchName(invSearch.getSearchName());
			getMapper().update(getConnection(), savedSearch);
		} catch (SQLException e) {
			throw JDBCExceptionHandler.convertToScorException(e);	
		}
	}
	
	@Override
	public List<InventorySavedSearch> getDefaultSearches(String invView){
		// StringUtils.isEmpty covers both null and empty strings, returning an empty list without
		// querying.
		if(StringUtils.isEmpty(invView)){
			return new ArrayList<InventorySavedSearch>();
		}
		// For invSystemView the clause keeps the shared searches of that view. Otherwise it keeps
		// shared searches of every other view, because both branches bind the invSystemView
		// literal.
		String whereClause = "USER_ID IS NULL AND ";
		if(invView.equalsIgnoreCase("invSystemView")){
			whereClause += "INV_VIEW_TYPE" + " = ? ";
		}else{
			whereClause += "INV_VIEW_TYPE" + " <> ? ";
		}
		try {
			return getMapper().getWherePrepared(getConnection(), whereClause,
					new Object[] { "invSystemView" });
		} catch (SQLException e) {
			throw JDBCExceptionHandler.convertToScorException(e);
		}
	}

    @Override
    public void deleteInventorySavedSearchesForUser(int orionUserId) {
        String wherePrepared="USER_ID = ?";
        try {
            logger.info("Deleting all inventory saved searches for orion user with id " + orionUserId + " from database.");
            // Removes only rows owned by this id; shared rows with a null USER_ID are left
            // untouched.
            getMapper().deleteWherePrepared(getConnection(), wherePrepared, new Object[]{orionUserId});
        } catch (SQLException ex) {
            logger.error("Error while deleting inventory saved searches for orion user with id " + orionUserId);
            throw JDBCExceptionHandler.convertToScorException(ex);
        }
    }
}

/*
 * Declares the saved-search operations for inventory views, on top of the common DAO base, that
 * InventorySavedSearchDAOImpl implements over SCOR_INV_SAVED_SEARCHES.
 */
package com.zenrivio.scor.inventory.db.dao;

import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.scor.common.db.dao.CommonBaseDAO;
import com.zenrivio.scor.inventory.db.model.InventorySavedSearch;

import java.util.List;

public interface InventorySavedSearchDAO extends CommonBaseDAO<InventorySavedSearch> {
	
	/**
	 * The shown implementation accepts one to three view types and throws IllegalArgumentException
	 * otherwise.
	 */
	public List<InventorySavedSearch> getSavedSearches(OrionUser user, String[] viewType);

	public void save(InventorySavedSearch savedSearch);

	/**
	 * The user id is needed because the implementation refuses to delete a search owned by anyone
	 * else.
	 */
	public void delete(Integer savedSearchId, Integer userid);

	public boolean isSearchExistsFor(String searchName, int orionUserId);
	
	public void renameSearch(InventorySavedSearch invSearch, Integer userId);
			
	public Boolean checkForExistingName(String searchName, String invView, Integer userId);
	
	public InventorySavedSearch getUnsavedSearch(String invView, Integer userId);
	
	public List<InventorySavedSearch> getDefaultSearches(String invView);

	public void deleteInventorySavedSearchesForUser(int orionUserId);
}

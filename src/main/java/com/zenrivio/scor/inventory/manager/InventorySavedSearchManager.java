/*
 * Declares how inventory saved searches are read, localized, named, checked for name clashes and
 * persisted, with most lookups scoped by user, view type or locale.
 */
package com.zenrivio.scor.inventory.manager;

import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.scor.inventory.db.model.InventorySavedSearch;

import java.util.List;
import java.util.Locale;

public interface InventorySavedSearchManager {
	public InventorySavedSearch get(int id, OrionUser user);
	
	public List<InventorySavedSearch> getSavedSearches(OrionUser user, String[] viewTypes);
	
	/**
	 * The localize flag lets a caller receive names exactly as stored instead of display text.
	 */
	public List<InventorySavedSearch> getSavedSearches(OrionUser user, String[] viewTypes, boolean localize);
	
	public InventorySavedSearch getWithOutLocalization(int id, OrionUser user);
	
		
	public InventorySavedSearch getUnsavedSearch(String viewType, Integer userId) ;
	public void delete(Integer searchId, Integer userId) ;
	public boolean isSearchExistsFor(String searchName,OrionUser user);
	
	public void renameSearch(InventorySavedSearch invSearch,Integer userId);
	public void addOrUpdate(InventorySavedSearch savedSearch);
	/**
	 * Answers whether a name would clash with reserved names and default searches as well as with
	 * the user's own searches.
	 */
	public Boolean doesSearchNameExist(String searchName, String viewType, Integer userId, Locale locale);
	public List<String> getDefaultSavedSearchNameList(String invViewType, OrionUser user);
	public List<InventorySavedSearch> getDefaultSavedSearchList(String invViewType);
	public void localize(InventorySavedSearch invSearch, Locale locale);
	public String getLocalizedSavedSearchName(final String savedSearchName, Integer userId, Locale locale);
	public void deleteInventorySavedSearchesForUser(OrionUser orionUser);
	
	public List<InventorySavedSearch> getAllSavedSearches();
	public void updateSavedSearches(List<InventorySavedSearch> savedSearchesList);
	
	
}

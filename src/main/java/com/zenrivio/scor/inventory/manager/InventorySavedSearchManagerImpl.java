/*
 * Implements the saved-search contract over a DAO and a resource bundle, both of which must be set
 * through their setters before use. Lookup by id hides searches owned by another user, while
 * searches with no owner are visible to everyone. Localization treats the stored name as a
 * resource key and swaps in display text, but only for ownerless searches or the unsaved-search
 * placeholder. Names the user typed pass through unchanged. The name-clash check combines reserved
 * names, localized defaults and the user's own names.
 */
package com.zenrivio.scor.inventory.manager;

import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.common.manager.CommonBaseManager;
import com.zenrivio.scor.inventory.db.dao.InventorySavedSearchDAO;
import com.zenrivio.scor.inventory.db.model.InventorySavedSearch;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class InventorySavedSearchManagerImpl extends CommonBaseManager implements InventorySavedSearchManager  {
	private InventorySavedSearchDAO invSearchDao;
	private Resource resource;
		
	@Override
	public void addOrUpdate(InventorySavedSearch savedSearch) {
		getInvSearchDao().addOrUpdate(savedSearch);
	}		
	
	@Override
	public InventorySavedSearch get(int id, OrionUser user) {
		// Returns null both when the id is unknown and when the search belongs to another user, so
		// callers cannot tell the two cases apart. An ownerless search is returned to any user.
		InventorySavedSearch  savedSearch = getInvSearchDao().getById(id);
		if(savedSearch == null)
		{
			return null;
		}
		
		if(savedSearch.getUserId() != null && !savedSearch.getUserId().equals(user.getId())) {
			return null;
		}
	
		localize(savedSearch, getUserLocale(user));
		return savedSearch;
	}
	
	/**
	 * Applies the same ownership rule as get, but returns the name as stored, so a default search
	 * still carries its resource key.
	 */
	@Override
	public InventorySavedSearch getWithOutLocalization(int id, OrionUser user) {
		InventorySavedSearch savedSearch = getInvSearchDao().getById(id);
		if(savedSearch == null)
		{
			return null;
		}
		if(savedSearch.getUserId() != null && !savedSearch.getUserId().equals(user.getId())) {
			return null;
		}
		
		
		return savedSearch;
	}
	
	@Override
	public InventorySavedSearch getUnsavedSearch(String viewType, Integer userId) {
		return getInvSearchDao().getUnsavedSearch(viewType, userId);
	}
	
	@Override
	public List<InventorySavedSearch> getSavedSearches(OrionUser user, String[] viewTypes) {
		return getSavedSearches(user, viewTypes, true);
	}
	
	@Override
	public List<InventorySavedSearch> getSavedSearches(OrionUser user, String[] viewTypes, boolean localize) {
		List<InventorySavedSearch> savedSearches = getInvSearchDao().getSavedSearches(user, viewTypes);
		if(localize) {
			for(InventorySavedSearch savedSearch : savedSearches) {
				localize(savedSearch, getUserLocale(user));
			}
		}
		// Sorting runs after localization, so the natural ordering is applied to the objects as
		// they will be returned.
		Collections.sort(savedSearches);
		return savedSearches;
	}
	
	
	@Override
	public void delete(Integer searchId, Integer userId) {
		getInvSearchDao().delete(searchId, userId);
	}
	
	@Override
	public void renameSearch(InventorySavedSearch invSearch,Integer userId) {
		getInvSearchDao().renameSearch(invSearch,userId);
	}
	
	/**
	 * Checks in order and returns true at the first hit. First come the two reserved placeholder
	 * texts in the given locale, then each default search's localized name for the view type, then
	 * the user's own names through the DAO. For example, entering the locale's text for the
	 * scor.inventory.select key returns true before any DAO call. The string comparisons here are
	 * exact.
	 */
	@Override
	public Boolean doesSearchNameExist(String searchName, String viewType, Integer userId, Locale locale) {
		//first check for the search names "scor.inventory.select" and "scor.inv.aef.unsavedSearchName" since they cannot be used for savedSearches
		
		String noneSavedSearchNameString = (String)getResource().getHtmlString("scor.inventory.select", locale);
		
		if(noneSavedSearchNameString.equals( searchName)){
			return true;
		}
		
		String savedFilterWithUnsavedNameString = (String)getResource().getHtmlString("scor.inv.aef.unsavedSearchName", locale);
		if(savedFilterWithUnsavedNameString.equals( searchName)){
			return true;
		}
		
		//check for the default searchs
		
		List<InventorySavedSearch> defaultSavedSearchList = getInvSearchDao().getDefaultSearches(viewType);
		for(final InventorySavedSearch defaultSavedSearch :  defaultSavedSearchList){
			String defaultSearchLocalizedName = getLocalizedSavedSearchName(defaultSavedSearch.getSearchName(), defaultSavedSearch.getUserId(), locale);
		
			if(defaultSearchLocalizedName.equals(searchName))
				return true;
		}
		
		//check for the user searchs
		boolean userSearchNameExists = getInvSearchDao().checkForExistingName(searchName, viewType, userId);
		if(userSearchNameExists){
			return true;
		}
		
		//if non are present, then it means search name does not exists in any of the search list 
		return false;
	}
	

	public InventorySavedSearchDAO getInvSearchDao() {
		return invSearchDao;
	}
	public void setInvSearchDao(InventorySavedSearchDAO invSearchDao) {
		this.invSearchDao = invSearchDao;
	}

	@Override
	public boolean isSearchExistsFor(String searchName, OrionUser user) {
		return invSearchDao.isSearchExistsFor(searchName, user.getId());
	}
	
	@Override
	public void localize(InventorySavedSearch savedSearch, Locale locale) {
		// A user-owned search keeps its typed name unless that name is the unsaved-search key.
		// Otherwise the name is overwritten with the looked-up text, so calling this twice on one
		// object would look up the already translated text as a key.
		if (savedSearch.getUserId() != null && !"scor.inv.aef.unsavedSearchName".equals(savedSearch.getSearchName()))
			return;
		final String nameKey = savedSearch.getSearchName();
		final String nameValue = (String)getResource().getHtmlString(nameKey, locale);
		savedSearch.setSearchName(nameValue);
	}
	
	@Override
	public String getLocalizedSavedSearchName(final String savedSearchName, Integer userId, Locale locale) {
		// Follows the same rule as localize, but returns the text without changing any object.
		if (userId != null && !"scor.inv.aef.unsavedSearchName".equals(savedSearchName))
			return savedSearchName;
		final String nameValue = (String)getResource().getHtmlString(savedSearchName, locale);
		return nameValue;
	}
	
	public Resource getResource() {
		return resource;
	}
	
	public void setResource(Resource resource) {
		this.resource = resource;
	}

	@Override
	public List<String> getDefaultSavedSearchNameList(String invViewType,
			OrionUser user) {
		List<InventorySavedSearch> savedSearchList = getDefaultSavedSearchList(invViewType);
		
		List<String> savedSearchNameList = new ArrayList<String>();
		// Each default search is localized in place before its name is taken, so the returned list
		// holds display names in the user's locale.
		for(InventorySavedSearch invSavedSearch :savedSearchList){
			localize(invSavedSearch, getUserLocale(user));
			savedSearchNameList.add(invSavedSearch.getSearchName());
		}
		
		return savedSearchNameList;
	}

	@Override
	public List<InventorySavedSearch> getDefaultSavedSearchList(
			String invViewType) {
		return getInvSearchDao().getDefaultSearches(invViewType);
		
	}
	

	@Override
	public void deleteInventorySavedSearchesForUser(OrionUser orionUser) {
		getInvSearchDao().deleteInventorySavedSearchesForUser(orionUser.getId());
	}
	
	@Override
	public List<InventorySavedSearch> getAllSavedSearches(){
		return getInvSearchDao().getAll();
	}
	
	@Override
	public void updateSavedSearches(List<InventorySavedSearch> savedSearchesList){
		getInvSearchDao().addOrUpdateBatch(savedSearchesList);
	}
	
}

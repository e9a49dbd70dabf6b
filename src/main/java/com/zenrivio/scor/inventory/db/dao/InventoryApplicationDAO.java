/*
 * Declares data access for inventory applications, typed on InventoryApplication through
 * CommonBaseDAO. Reads select applications by a name collection or array, by id, vendor or name
 * prefix, by a vendor, display name and version triple, or by an InvCriteria filter. Writes change
 * custom trust level, hidden state and reputation sync status. The trust level recompute comes in
 * both a collection form and a single id form.
 */
package com.zenrivio.scor.inventory.db.dao;

import com.zenrivio.scor.cloud.feedback.ApplicationAvailabilityVO;
import com.zenrivio.scor.common.db.dao.CommonBaseDAO;
import com.zenrivio.scor.imagedev.util.ImageDevDeviationType;
import com.zenrivio.scor.inventory.db.model.InventoryApplication;
import com.zenrivio.scor.inventory.ui.vo.InvCriteria;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface InventoryApplicationDAO extends CommonBaseDAO<InventoryApplication> {

	public List<InventoryApplication> getAppsByNames(Collection<String> appNames);

	public List<InventoryApplication> getAppsWithNoBinaries();

	public InventoryApplication getApplicationDetailsForAppId(int appId);

	public List<InventoryApplication> getApplicationsForImageDev(String targetSystemAgentGUID, List<ImageDevDeviationType> deviationTypes, String searchFilePath);

	public List<InventoryApplication> getApps(InvCriteria invCriteria);

	/**
	 * Recomputes the custom trust level of the given applications in batches, committing after each
	 * batch when doCommitAfterBatchUpdate is set.
	 */
	public void updateAppTrustLevel(Collection<Integer> appIds, boolean doCommitAfterBatchUpdate);
	
	public void updateAppTrustLevel(int appId);	

	public Map<String, Integer> getOtherBinaryCountByGroup(InvCriteria invCriteria);

	public List<InventoryApplication> getAppsForInvCriteria(InvCriteria crit);

	/**
	 * Takes the names as an Object array rather than the Collection that getAppsByNames accepts.
	 */
	public List<InventoryApplication> getAppListFromAppNames(final Object[] allAppNames);

	public Map<Integer, Integer> getRunTimeCustomTrustLevelMapForSystemInventory(final InvCriteria invCriteria);

	/**
	 * Sets a good or bad trust level to unknown on at most the given number of applications and
	 * returns the number of rows changed.
	 */
	public int updateAppTrustLevelToNull(int numberOfRecordsToUpdateInACommit);

	public ApplicationAvailabilityVO getApplicationAvailabilityInCloud();

	public List<InventoryApplication> getApplicationsHavingNameStartWith(final String appPrefix);

	public List<InventoryApplication> getMicrosoftApplications();

	public List<InventoryApplication> getApplicationsMarkedForFiltering();

	public List<InventoryApplication> getApplicationsForVendor(final String vendor);

	public List<InventoryApplication> getApplicationsContaining(String[] appNames, String[] appVendors);

	/**
	 * These three hide or show methods work at different scopes: vendor, display name and version
	 * together; vendor alone; or a name prefix with a vendor.
	 */
	public void showHideApplicationsFor(final String appDisplayVendor, final String appDisplayName, final String appVersion, final boolean hidden);

	public void showHideApplicationsFor(String appDisplayVendor, boolean hidden);

	public void showHideApplicationsForAppNameStartsWith(final String prefix, final String applicationVendor, boolean hidden);

	public List<InventoryApplication> getAppsFor(final String appDisplayVendor, final String appDisplayName, final String appVersion);

	/**
	 * The single isSynced flag applies to every id in the list.
	 */
	public void updateAppReputationSyncStatus(List<Integer> updateableAppIds, boolean isSynced);

	public List<Integer> getAppIdsToBeSynced();
}

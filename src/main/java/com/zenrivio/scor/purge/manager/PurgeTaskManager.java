/*
 * Operations behind the purge feature. They compute record counts, run purges and build the
 * id-selecting SQL, either by age (an amount of units back from now) or by a saved query, and also
 * resolve queries and flatten grouped selects for the UI.
 */
package com.zenrivio.scor.purge.manager;

import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.query.OrionQuery;
import com.zenrivio.orion.core.ui.tags.html.GroupSelect;
import com.zenrivio.orion.core.ui.tags.html.SingleSelect;
import com.zenrivio.scor.purge.ui.vo.PurgeFeatureConfig;

import java.util.ArrayList;

/**
 * Manager class to support purge feature related operations
 */
public interface PurgeTaskManager {

	public long getCountForDeleteByAge(int amount, String unit, PurgeFeatureConfig purgeFeatureConfig);

	public int purgeByAge(int amount, String unit, PurgeFeatureConfig purgeFeatureConfig);

	public String getSqlToSelectIdsForPurgeByAge(int amount, String unit, PurgeFeatureConfig purgeFeatureConfig);

	public long getCountForPurgeByQuery(OrionQuery orionQuery, PurgeFeatureConfig purgeFeatureConfig);

	public int purgeByQuery(OrionQuery query, PurgeFeatureConfig purgeFeatureConfig);

	public String getSqlToSelectIdsForPurgeByQuery(OrionQuery query, PurgeFeatureConfig purgeFeatureConfig);

	/**
	 * In the shown implementation this returns null when no query service is set, and throws
	 * NumberFormatException for a non-numeric id.
	 */
	public OrionQuery getQuery(String queryId, OrionUser user) throws NumberFormatException;

	public ArrayList<OrionQuery> getQueryListForRegisterType(OrionUser user, String registeredTypeUID);

	public SingleSelect flattenGroupSelect(GroupSelect items);

	public String getQueryNameFromQueryId(String queryId, OrionUser user);

	public String getFromSQLFromQuery(OrionQuery query);
}

/*
 * Declares system-group data access on top of CommonBaseDAO: paged name-prefix listings that
 * exclude given ids, with a matching count, and lookups of the directory root, of groups by id or
 * id list and of subgroups. It also declares a per-user access check, a closest-child lookup and
 * building a group's tree path.
 */
package com.zenrivio.scor.systemtree.db.dao;

import com.zenrivio.epo.core.model.EPODirNode;
import com.zenrivio.epo.core.model.EPOGroup;
import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.scor.common.db.dao.CommonBaseDAO;
import com.zenrivio.scor.systemtree.db.model.SystemGroup;

import java.util.List;

public interface SystemTreeSystemGroupDAO extends CommonBaseDAO<SystemGroup> {

	List<SystemGroup> getSystemGroups(String beginsWith,
			Integer[] excludedGroupIds, int startIndex, int numRowsToFetch);

	int getSystemGroupCount(String beginsWith, Integer[] excludedGroupIds);

	EPOGroup getDirRoot();

	boolean isUserAllowedOnThisGroup(OrionUser orionUser, EPOGroup group);

	EPODirNode findClosestChild(OrionUser orionUser, int groupId);

	EPOGroup getEpoGroupById(int groupId);

	String createDirNodeTreePath(EPOGroup group);

	List<SystemGroup> getSubGroupForGroupId(int groupId);

	List<SystemGroup> getSystemGroupListFromAutoIDList(List<Integer> autoIds);

}

/*
 * Declares paged lookups of grouped observations and their counts, keyed either by parent name
 * with a list of observation types or by binary name with one observation type.
 */
package com.zenrivio.scor.observationmode.db.dao;

import com.zenrivio.scor.common.db.dao.CommonBaseDAO;
import com.zenrivio.scor.observationmode.db.model.GroupedObservations;

import java.util.List;

public interface GroupedObservationsDao extends CommonBaseDAO<GroupedObservations> {

	List<GroupedObservations> getGroupedObservations(String parentName,
			List<String> obTypes, int index, int numRowsPerPage);

	List<GroupedObservations> getGroupedObservations(String binaryName,
			String obType, int index, int numRowsPerPage);

	int getGroupedObservationsCount(String parentName, List<String> obTypes);

	int getGroupedObservationsCount(String binaryName, String observationType);

}

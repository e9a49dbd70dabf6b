/*
 * Serves one page of grouped observations, and their total count, for a single observation
 * statistic by delegating to GroupedObservationsDao. Both methods pick the DAO key in the same
 * way. A PARENT_PROCESS statistic uses its parent process name together with the fixed
 * OBSERVATION_TYPE_FOR_PARENT_PROCESS. Any other statistic uses its binary name and its own
 * observation type. Keeping both branches identical keeps the count consistent with the pages it
 * describes. The DAO and the managers are set through setters.
 */
package com.zenrivio.scor.observationmode.manager;

import com.zenrivio.scor.common.manager.CommonBaseManager;
import com.zenrivio.scor.inventory.manager.InventoryManager;
import com.zenrivio.scor.observationmode.ObservationStatisticsConstants;
import com.zenrivio.scor.observationmode.db.dao.GroupedObservationsDao;
import com.zenrivio.scor.observationmode.db.model.GroupedObservations;
import com.zenrivio.scor.observationmode.db.model.ObservationStatistics;

import java.util.List;

public class GroupedObservationsManagerImpl extends CommonBaseManager implements GroupedObservationsManager {

    private ObservationStatisticsManager observationStatisticsManager;
    private GroupedObservationsDao groupedObservationsDao;
    private InventoryManager inventoryManager;

    public ObservationStatisticsManager getObservationStatisticsManager() {
        return observationStatisticsManager;
    }

    public void setObservationStatisticsManager(ObservationStatisticsManager observationStatisticsManager) {
        this.observationStatisticsManager = observationStatisticsManager;
    }

    public GroupedObservationsDao getGroupedObservationsDao() {
        return groupedObservationsDao;
    }

    public void setGroupedObservationsDao(GroupedObservationsDao groupedObservationsDao) {
        this.groupedObservationsDao = groupedObservationsDao;
    }

    @Override
    public List<GroupedObservations> getGroupedObservationsForObStat(ObservationStatistics observationStatistics,
            int index, int numRowsPerPage) {
        // equals is called on the constant, so a statistic with a null type falls through to the
        // binary-name branch instead of throwing.
        if (ObservationStatisticsConstants.OBSERVATION_STATISTIC_TYPE.PARENT_PROCESS.equals(observationStatistics.getObservationStatisticType())) {
            return groupedObservationsDao.getGroupedObservations(observationStatistics.getParentProcessName(),
                    ObservationStatisticsConstants.OBSERVATION_TYPE_FOR_PARENT_PROCESS, index, numRowsPerPage);
        } else {
            // index and numRowsPerPage are passed to the DAO unchanged, so their meaning (offset
            // or page number) is whatever the DAO applies.
            return groupedObservationsDao.getGroupedObservations(observationStatistics.getBinaryName(),
                    observationStatistics.getObservationType(), index, numRowsPerPage);
        }
    }

    public void setInventoryManager(InventoryManager inventoryManager) {
        this.inventoryManager = inventoryManager;
    }

    public InventoryManager getInventoryManager() {
        return inventoryManager;
    }

    @Override
    public int getGroupedObservationsCountForObStat(ObservationStatistics observationStatistics) {
        // This must use the same key choice as getGroupedObservationsForObStat, or the total shown
        // alongside a page would count a different set of rows.
        if (ObservationStatisticsConstants.OBSERVATION_STATISTIC_TYPE.PARENT_PROCESS.equals(observationStatistics.getObservationStatisticType())) {
            return groupedObservationsDao.getGroupedObservationsCount(observationStatistics.getParentProcessName(),
                    ObservationStatisticsConstants.OBSERVATION_TYPE_FOR_PARENT_PROCESS);
        } else {
            return groupedObservationsDao.getGroupedObservationsCount(observationStatistics.getBinaryName(),
                    observationStatistics.getObservationType());
        }
    }
}

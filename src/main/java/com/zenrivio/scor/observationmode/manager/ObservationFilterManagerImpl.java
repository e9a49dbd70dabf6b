/*
 * Manages observation filters, mostly by passing calls straight to ObservationFilterDAO. The one
 * with logic is addFiltersForObservations. It builds a filter for each observation from the binary
 * base name, or the ActiveX base name for ACTX_INSTALL_PREVENTED, plus the parent's base name and
 * the observation type. It removes duplicates and any filters already stored, then adds the rest
 * in one DAO call.
 */
package com.zenrivio.scor.observationmode.manager;

import com.zenrivio.orion.core.db.base.DatabaseMapper;
import com.zenrivio.scor.common.ScorUtilities;
import com.zenrivio.scor.common.manager.CommonBaseManager;
import com.zenrivio.scor.observationmode.db.dao.ObservationFilterDAO;
import com.zenrivio.scor.observationmode.db.model.Observation;
import com.zenrivio.scor.observationmode.db.model.ObservationFilter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ObservationFilterManagerImpl extends CommonBaseManager implements ObservationFilterManager {

    private ObservationFilterDAO observationFilterDAO;

    public ObservationFilterDAO getObservationFilterDAO() {
        return observationFilterDAO;
    }

    public void setObservationFilterDAO(ObservationFilterDAO observationFilterDAO) {
        this.observationFilterDAO = observationFilterDAO;
    }

    @Override
    public List<ObservationFilter> getAllFilters() {
        return observationFilterDAO.getAllFilters();
    }

    @Override
    public int getObservationFilterCount() {
        return observationFilterDAO.getObservationFilterCount();
    }

    @Override
    public List<ObservationFilter> getFilters(int vPage, int numRowsToDisplay, String columnNameToSort,
            DatabaseMapper.SortOrder sortOrder) {
        return observationFilterDAO.getFilters(vPage, numRowsToDisplay, columnNameToSort, sortOrder);
    }

    @Override
    public void deleteFilters(int[] observationFilters) {
        observationFilterDAO.deleteFilters(observationFilters);
    }

    @Override
    public void addFiltersForObservations(List<Observation> observations, List<Observation> parentObservations) {
        // A null or empty observation list returns before getAllFilters is called, so no database
        // work is done.
        if(ScorUtilities.isNullOrEmpty(observations)) {
            return;
        }

        List<ObservationFilter> observationFilters = makeObservationFiltersFromObservations(observations,
                parentObservations);
        observationFilterDAO.addFilters(observationFilters);
    }

    private List<ObservationFilter> makeObservationFiltersFromObservations(List<Observation> observations, List<Observation> parentObservations) {
        // A set collapses observations that give equal filters. How much it collapses depends on
        // ObservationFilter's equals and hashCode.
        Set<ObservationFilter> observationFilters = new HashSet<ObservationFilter>();
        // Every stored filter is loaded on each call so that the ones already present can be
        // removed before insert.
        List<ObservationFilter> existingFilters = this.getAllFilters();
        // Each parentObservations.get(i) is read for each observation index, so the parent list
        // must be at least as long as the observation list.
        for(int i = 0; i < observations.size(); i++) {
            //get the parent observation from parent list specified
            //now, create an observation filter
            String binaryBaseName = "";
            String parentBaseName = "";


            if("ACTX_INSTALL_PREVENTED".equals(observations.get(i).getObservationType())) {
                binaryBaseName = ScorUtilities.getBaseNameFromFullPath(observations.get(i).getActiveXName());
            } else {
                binaryBaseName = ScorUtilities.getBaseNameFromFullPath(observations.get(i).getBinaryName());
            }
            // With no parent, the parent base name stays the empty string and is not null.
            if(parentObservations.get(i) != null) {
                parentBaseName = ScorUtilities.getBaseNameFromFullPath(parentObservations.get(i).getBinaryName());
            }


            ObservationFilter filter = new ObservationFilter();
            filter.setFilterTag(""); //initialize this to empty string
            filter.setFilterName(binaryBaseName);
            filter.setParentBaseName(parentBaseName);
            filter.setObservationType(observations.get(i).getObservationType());
            observationFilters.add(filter);
        }
        //remove the filters that already exist.
        observationFilters.removeAll(existingFilters);



        // The order follows the HashSet, not the order of the input observations.
        return new ArrayList<ObservationFilter>(observationFilters);
    }

}

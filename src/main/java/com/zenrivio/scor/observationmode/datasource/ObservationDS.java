/*
 * Paged list source over a list of observations supplied from outside, rather than loaded by a
 * query. Rows are keyed by auto id, no column is sortable, and single-row lookup by key returns
 * null.
 */
package com.zenrivio.scor.observationmode.datasource;

import com.zenrivio.orion.core.data.DataSourceException;
import com.zenrivio.scor.common.datasource.CommonListDS;
import com.zenrivio.scor.observationmode.db.model.Observation;
import com.zenrivio.scor.observationmode.manager.ObservationModeManager;
import com.zenrivio.scor.observationmode.ui.da.ObservationDA;

import java.util.List;

public class ObservationDS extends CommonListDS<Observation> {
    private static final long serialVersionUID = -942792578081191528L;

    /**
     * Starts as ObservationDA's default properties and is replaced wholesale by
     * setDisplayedColumns.
     */
    private String[] displayedColumns = ObservationDA.getProperties();

    /**
     * Stored for callers through its getter and setter; none of the listing methods here read it.
     */
    private int rootObservationId = 0;

    /**
     * Must be set through setObservations before listing, since getResultLength calls size() on
     * it.
     */
    private List<Observation> observations;

	/**
	 * Kept for callers through its accessors; the listing methods here do not use it.
	 */
	private ObservationModeManager observationModeManager;
	
    public String getRegisteredTypeName() {
        return getResource().getString("scor.obmode.observations.ds.displayname", getUserLocale(getUser()));
    }

    protected List<Observation> getResult() throws Exception {
        // Returns the whole list as given; this class does not slice it by start index or page
        // size.
        return observations;
    }

    protected int getResultLength() throws Exception {
        return observations.size();
    }

    @Override
    protected Observation getByUid(String uid) throws DataSourceException {
        // DESC : Lookup by UID is not supported; rows are identified through 'getUID'.
        return null;
    }

    public String[] getAvailableColumns() {
        return ObservationDA.getAvailableProperties();
    }

    public String[] getDisplayedColumns() {
        return displayedColumns;
    }

    @Override
    public String getUID(Observation observation) {
        // The key is the observation's auto id in decimal, matching the keys used by
        // ObservationBinaryTreeProvider.
        return Integer.toString(observation.getAutoId());
    }

    public void setDisplayedColumns(String[] propertyNames) throws DataSourceException {
        this.displayedColumns = propertyNames;
    }

    public String[] getSortableColumns() {
        return new String[0];
    }

    public void setRootObservationId(int rootObservationId) {
        this.rootObservationId = rootObservationId;
    }

    public int getRootObservationId() {
        return rootObservationId;
    }

	public void setObservationModeManager(ObservationModeManager observationModeManager) {
		this.observationModeManager = observationModeManager;
	}

	public ObservationModeManager getObservationModeManager() {
		return observationModeManager;
	}

	public void setObservations(List<Observation> observations) {
		this.observations = observations;
	}

	public List<Observation> getObservations() {
		return observations;
	}
}

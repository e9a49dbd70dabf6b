/*
 * Display adapter for the observation statistics table. It substitutes resource texts for
 * aggregated rows whose type, parent process name or binary name is empty. `ObservationStatsCR`
 * then turns the empty-name cases into drill-down links. Non-empty values go to the base adapter.
 */
package com.zenrivio.scor.observationmode.ui.da;

import com.zenrivio.orion.core.ui.DefaultDisplayAdapter;
import com.zenrivio.orion.core.ui.DisplayContext;
import com.zenrivio.orion.core.ui.PropertyAccessException;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.observationmode.ObservationModeHelper;
import com.zenrivio.scor.observationmode.ObservationStatisticsConstants;
import com.zenrivio.scor.observationmode.ObservationStatisticsUtil;
import com.zenrivio.scor.observationmode.db.model.ObservationStatistics;

/**
 * Display Adapter for the ObservationStatistics Table
 */
public class ObservationStatsDA extends DefaultDisplayAdapter {

    /**
     * Both arrays hold the same five columns in the same order, so the default and the available
     * lists currently match.
     */
    static final String[] PROP_NAMES_AVAILABLE = { "parentProcessName", "binaryName", "observationType", "count", "actions" };

    static final String[] PROP_NAMES           = { "parentProcessName", "binaryName", "observationType", "count", "actions" };

    /**
     * The no-arg constructor leaves the name, resource and columns to the base class.
     * `getPropertyNames` still reports `PROP_NAMES`.
     */
    public ObservationStatsDA() {
        super();
    }

    public ObservationStatsDA(String name, Resource resource) {
        super(name, resource, PROP_NAMES);
    }

    @Override
    public String getProperty(String propName, Object bean, DisplayContext displayContext) throws PropertyAccessException {
        ObservationStatistics observationstats = (ObservationStatistics) bean;

        if ("observationType".equalsIgnoreCase(propName)) {
            String value = observationstats.getObservationType();
            // An empty observation type is shown with the multiple-observation-types text. A
            // non-empty type is converted through the helper using the whole bean.
            if (ObservationStatisticsUtil.isEmpty(value)) {
                return this.getResource().getString("scor.observationstats.multipleObservationTypes", displayContext.getLocale());
            } else {
                return ObservationModeHelper.getObservationTypeDisplayString(observationstats, this.getResource(), displayContext.getLocale());
            }

        } else if ("parentProcessName".equalsIgnoreCase(propName) && ObservationStatisticsUtil.isEmpty(observationstats.getParentProcessName())) {
            if (ObservationStatisticsConstants.OBSERVATION_STATISTIC_TYPE.TOP_OR_ORPHAN_PROCESS_CREATED.equals(observationstats.getObservationStatisticType())) {
                return this.getResource().getString("scor.observationstats.multipleOrphanProcesCreated", displayContext.getLocale());
            } else {
                return this.getResource().getString("scor.observationstats.multipleParentProcessOrInfoNotAvailable", displayContext.getLocale());
            }

        } else if ("binaryName".equalsIgnoreCase(propName) && ObservationStatisticsUtil.isEmpty((observationstats.getBinaryName()))) {
            return this.getResource().getString("scor.observationstats.multipleChildObservations", displayContext.getLocale());
        } else {
            return super.getProperty(propName, bean, displayContext);
        }
    }

    /**
     * Overridden to return a copy of `PROP_NAMES` whatever was passed to the base constructor.
     */
    @Override
    public String[] getPropertyNames() {
        return PROP_NAMES.clone();
    }

    public static String[] getProperties() {
        return PROP_NAMES.clone();
    }

    public static final String[] getAvailablePropertyNames() {
        return PROP_NAMES_AVAILABLE.clone();
    }
}

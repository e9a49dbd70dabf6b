/*
 * Display adapter for individual observations. It declares eight selectable columns, of which four
 * are shown by default. `detectedUTC` is formatted as a locale-aware time. `observationType` is
 * computed from the whole observation through `ObservationModeHelper` rather than from the raw
 * property.
 */
package com.zenrivio.scor.observationmode.ui.da;

import com.zenrivio.orion.core.ui.DefaultDisplayAdapter;
import com.zenrivio.orion.core.ui.DisplayContext;
import com.zenrivio.orion.core.ui.PropertyAccessException;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.common.ScorUtilities;
import com.zenrivio.scor.observationmode.ObservationModeHelper;
import com.zenrivio.scor.observationmode.db.model.Observation;

import java.sql.Timestamp;

/**
 * Display Adapter for the Observation
 */
public class ObservationDA extends DefaultDisplayAdapter {

    /**
     * Every column that can be chosen. The four default columns come first, in the same order as
     * `PROP_NAMES`.
     */
    static final String[] PROP_NAMES_AVAILABLE = { "detectedUTC",
        "userName",
        "binaryName",
        "observationType",
        "binaryCksum",
        "binaryType",
        "exploitType",
        "activeXName" };

    /**
     * The columns passed to the base adapter at construction, and therefore the default display.
     */
    static final String[] PROP_NAMES = { "detectedUTC",
        "userName",
        "binaryName",
        "observationType" };

    public ObservationDA(String name, Resource resource) {
        super(name, resource, PROP_NAMES);
    }

    public static String[] getProperties() {
        return PROP_NAMES.clone();
    }

    public static final String[] getAvailableProperties() {
        return PROP_NAMES_AVAILABLE.clone();
    }

    @Override
    public String formatPropertyValue(String propName, Object propValue, DisplayContext displayContext) {
        // The value of `detectedUTC` must be a `Timestamp` or null. Any other type fails the cast.
        if ("detectedUTC".equalsIgnoreCase(propName)) {
            return ScorUtilities.formatTime((Timestamp) propValue, displayContext.getLocale());
        } else {
            return super.formatPropertyValue(propName, propValue, displayContext);
        }
    }

    @Override
    public String getProperty(String propName, Object bean, DisplayContext displayContext) throws PropertyAccessException {
        // The display string is built from the whole bean, so it can depend on fields other than
        // the type.
        if ("observationType".equalsIgnoreCase(propName)) {
            Observation observation = (Observation) bean;
            return ObservationModeHelper.getObservationTypeDisplayString(observation, this.getResource(), displayContext.getLocale());
        } else {
            return super.getProperty(propName, bean, displayContext);
        }
    }
}

/*
 * Display adapter for observation filters with three columns. All three are both available and
 * default. The raw `observationType` string is converted to its localized display text through the
 * same helper used for root observations.
 */
package com.zenrivio.scor.observationmode.ui.da;

import com.zenrivio.orion.core.ui.DefaultDisplayAdapter;
import com.zenrivio.orion.core.ui.DisplayContext;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.observationmode.ObservationModeHelper;

public class ObservationFilterDA extends DefaultDisplayAdapter {

    /**
     * The same array is the constructor's column list, and a copy of it is returned by
     * `getAvailableProperties`.
     */
    private static final String[] PROPERTY_NAMES_AVAILABLE = { "filterName", "observationType", "parentBaseName" };

    public ObservationFilterDA(String name, Resource resource) {
        super(name, resource, PROPERTY_NAMES_AVAILABLE);
    }

    @Override
    public String formatPropertyValue(String propName, Object propValue, DisplayContext displayContext) {
        if ("observationType".equalsIgnoreCase(propName)) {
            // The raw value must be a `String` type code. It is shown using the root-observation
            // type naming, not the per-observation one.
            return ObservationModeHelper.getRootObservationTypeDisplayString((String) propValue, this.getResource(), displayContext.getLocale());
        }
        return super.formatPropertyValue(propName, propValue, displayContext);
    }

    public static final String[] getAvailableProperties() {
        return PROPERTY_NAMES_AVAILABLE.clone();
    }
}

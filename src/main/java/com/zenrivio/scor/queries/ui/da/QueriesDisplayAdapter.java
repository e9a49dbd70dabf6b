package com.zenrivio.scor.queries.ui.da;

import com.zenrivio.orion.core.ui.DefaultDisplayAdapter;
import com.zenrivio.orion.core.util.resource.Resource;

public class QueriesDisplayAdapter extends DefaultDisplayAdapter {

    /**
     * Property names passed to the base adapter; displayed objects must expose a "name" property
     * for it to read.
     */
    private static final String[] PROPERTY_NAMES = { "name" };

    /**
     * Constructs a {@link QueriesDisplayAdapter}.
     * Object displayed with this display adapter should have a field named
     * "name".
     * @param resourceKey the resource key
     * @param properties {@link Resource} holding the various externalized strings
     * used to generate the messages displayed in the UI.
     */
    public QueriesDisplayAdapter(final String resourceKey,
            final Resource properties) {
        // The same shared array is passed to every instance, so it must not be changed after
        // construction.
        super(resourceKey, properties, PROPERTY_NAMES);
    }
}

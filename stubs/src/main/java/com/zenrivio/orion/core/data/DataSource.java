package com.zenrivio.orion.core.data;

import com.zenrivio.orion.core.ui.DisplayAdapter;

/** Stand-in for the host's data source: rows of one registered type, shown through display adapters. */
public interface DataSource {

    /** Which view of the rows a display adapter serves. */
    enum DisplayAdapterType {
        LIST, DETAILS
    }

    /** The display adapter for a view. */
    DisplayAdapter getDisplayAdapter(DisplayAdapterType type);

    /** The (localized) name of the type of the rows; the class name unless overridden. */
    default String getRegisteredTypeName() {
        return getClass().getName();
    }
}

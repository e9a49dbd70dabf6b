package com.zenrivio.scor.observationmode;

/**
 * String keys that bind observation filter UI components; values must match the names they are
 * registered under.
 */
public class ObservationFilterConstants {

        //Data Source
	public static final String OBSERVATION_FILTER_DATA_SOURCE_ATTR = "scorObservationFilterDataSource";
        /**
         * Observation Filter Name Cell Renderer constant.
         */
        public static final String OBSERVATION_FILTER_CELL_RENDERER_ATTR = "scorObservationFilterCellRenderer";
       /**
        * Displays Observation Filter UI Module name.
        */
	public static final String OBSERVATION_FILTERS_DS_DISPLAY_NAME = "scor.obmode.observation.filters.ds.displayname";
}

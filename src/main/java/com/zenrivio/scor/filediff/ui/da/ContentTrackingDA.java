/*
 * Supplies the column list of the tracked-files table to the display adapter base and changes how
 * one column is formatted: the integer file status is turned into a localized message. Every other
 * column is formatted by the base class.
 */
package com.zenrivio.scor.filediff.ui.da;

import com.zenrivio.orion.core.ui.DefaultDisplayAdapter;
import com.zenrivio.orion.core.ui.DisplayContext;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.filediff.FileDiffFileStatus;

/**
 * Display adapter of the tracked files table (content change tracking page).
 */
public class ContentTrackingDA extends DefaultDisplayAdapter {

    /**
     * Column order of the table; getPropNames hands out a copy, so callers cannot change the array
     * the adapter was built with.
     */
    private static final String[] PROPERTY_NAMES = {
            "systemName",
            "filePath",
            "fileStatusInt",
            "lastModified"
    };

    public ContentTrackingDA(String name, Resource resource) {
        super(name, resource, PROPERTY_NAMES);
    }

    @Override
    public String formatPropertyValue(String propName, Object propValue, DisplayContext displayContext) {
        // The status code is shown by its name, e.g. 5005 as "scor.fileDiff.fileStatus.EP_FD_ERR_FILE_NOT_FOUND".
        if ("fileStatusInt".equals(propName) && propValue instanceof Integer) {
            // Only Integer values are mapped; a null or any other type falls through to the
            // default formatting. The enum constant's name forms the tail of the resource key,
            // looked up in the display context's locale.
            FileDiffFileStatus status = FileDiffFileStatus.valueOf(((Integer) propValue).intValue());
            return getResource().getString("scor.fileDiff.fileStatus." + status.name(), displayContext.getLocale());
        }
        return super.formatPropertyValue(propName, propValue, displayContext);
    }

    public static String[] getPropNames() {
        return PROPERTY_NAMES.clone();
    }
}

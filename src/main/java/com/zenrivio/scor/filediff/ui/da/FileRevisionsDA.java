package com.zenrivio.scor.filediff.ui.da;

import com.zenrivio.orion.core.ui.DefaultDisplayAdapter;
import com.zenrivio.orion.core.ui.DisplayContext;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.filediff.FileDiffConstants;

/**
 * Display adapter of the revisions table of one tracked file.
 */
public class FileRevisionsDA extends DefaultDisplayAdapter {

    /**
     * Column order of the revisions table.
     */
    private static final String[] PROPERTY_NAMES = {
            "version",
            "eventType",
            "detectedTimestamp",
            "modifiedBy",
            "program",
            "workflowId",
            "baseVersion"
    };

    public FileRevisionsDA(String name, Resource resource) {
        super(name, resource, PROPERTY_NAMES);
    }

    @Override
    public String formatPropertyValue(String propName, Object propValue, DisplayContext displayContext) {
        // A directory rename is stored under an internal event type; it is shown by its message.
        if ("eventType".equals(propName) && FileDiffConstants.FILE_DIFF_EVENT_DIRECTORY_RENAMED.equals(propValue)) {
            return getResource().getString(FileDiffConstants.RESOURCE_KEY_FILE_DIFF_EVENT_DIRECTORY_RENAMED,
                    displayContext.getLocale());
        }
        // Every other value, including other event types, takes the default formatting.
        return super.formatPropertyValue(propName, propValue, displayContext);
    }

    public static String[] getPropNames() {
        // Returns a copy, so a caller cannot change the column list shared by every adapter of
        // this class.
        return PROPERTY_NAMES.clone();
    }
}

/*
 * Defines shared string keys for the image deviation feature: target selection kinds, request and
 * user attribute names, data source and renderer attribute names, and resource bundle keys, plus
 * an enum for the two details views. ImageDevActions uses these names in three ways: to pick data
 * sources and renderers by attribute, to build and split the semicolon-joined filter and search
 * criteria, and to name per-user attributes under the SCOR_ prefix. The enum maps the view type
 * string sent by the page to the resource key that labels that view.
 */
package com.zenrivio.scor.imagedev;

public class ImageDevConstants {

    // Target selection types
    public static final String IMAGE_DEV_GOLD_SYSTEM = "GoldSystem";
    public static final String IMAGE_DEV_SYSTEM = "System";

    public static final String IMAGE_DEV_SYSTEM_GROUP = "SystemGroup";
    public static final String IMAGE_DEV_INCLUDE_SYSTEM_TAG = "IncludeSystemTag";
    public static final String IMAGE_DEV_EXCLUDE_SYSTEM_TAG = "ExcludeSystemTag";

    // How the target systems should be selected
    public static final String SCOR_IMAGE_DEV_SERVER_TASK_SELECT_ATTR = "selectType";

    // Data sources and content renderers for the imagedev assets
    public static final String SCOR_IMAGE_DEV_HISTORY_DS_ATTR = "scorImageDevHistoryDS";
    public static final String SCOR_IMAGE_DEV_HISTORY_CR_ATTR = "scorImageDevHistoryCR";

    public static final String SCOR_IMAGE_DEV_DETAILS_DS_ATTR = "scorImageDevDetailsDS";
    public static final String SCOR_IMAGE_DEV_DETAILS_CR_ATTR = "scorImageDevDetailsCR";

    // Data sources and content renderers for the imagedev server task
    public static final String SCOR_IMAGE_DEV_SERVER_TASK_SYSTEM_DS_ATTR = "scorImageDevServerTaskSystemDS";
    public static final String SCOR_IMAGE_DEV_SERVER_TASK_SYSTEM_CR_ATTR = "scorImageDevServerTaskSystemCR";

    public static final String SCOR_IMAGE_DEV_SERVER_TASK_SYSTEM_GROUP_DS_ATTR = "scorImageDevServerTaskSystemGroupDS";
    public static final String SCOR_IMAGE_DEV_SERVER_TASK_SYSTEM_GROUP_CR_ATTR = "scorImageDevServerTaskSystemGroupCR";

    public static final String SCOR_IMAGE_DEV_SERVER_TASK_SYSTEM_TAG_DS_ATTR = "scorImageDevServerTaskSystemTagDS";
    public static final String SCOR_IMAGE_DEV_SERVER_TASK_SYSTEM_TAG_CR_ATTR = "scorImageDevServerTaskSystemTagCR";

    // Resource File Keys
    public static final String INPUT_PARAM_EMPTY = "scor.task.server.imageDeviation.emptyInputParam";

    public static final String GOLD_SYSTEM_EMPTY = "scor.task.server.imageDeviation.emptyGoldSystem";
    public static final String EMPTY_TARGETS = "scor.task.server.imageDeviation.emptyTargets";
    public static final String SERVER_TASK_SUMMRY_MSG = "scor.task.server.imageDeviation.summaryInfo";
    public static final String GOLD_SYSTEM_INV_NOT_FOUND = "scor.task.server.imageDeviation.emptyGoldSystemInv";
    public static final String TARGET_SYSTEM_NO_INV = "scor.task.server.imageDeviation.noInventoryFound";
    public static final String TARGET_SPECIFIC_FAILURE = "scor.task.server.imageDeviation.targetSpecificFailure";
    public static final String ALL_COMP_SUCCESS = "scor.task.server.imageDeviation.nextToGo";
    public static final String SOME_COMP_SUCCESS = "scor.task.server.imageDeviation.partlySuccess";
    public static final String WARN_MSG = "scor.task.server.imageDeviation.warnMessage";
    public static final String TOTAL_TIME_TAKEN = "scor.task.server.imageDeviation.timeTaken";
    public static final String IMAGE_DEV_COMMAND_ID = "scor.imagedev.servertask.imageDevServerTask";

    public static final String TASK_DISPLAY_NAME = "scor.task.server.imageDeviation.displayName";
    public static final String TASK_DESCRIPTION = "scor.task.server.imageDeviation.description";
    public static final String TASK_LOGGER = "scor.task.server.imageDeviation.logName";

    public static final String RESOURCE_KEY_ADDED = "scor.imgdev.added";
    public static final String RESOURCE_KEY_MODIFIED = "scor.imgdev.modified";
    public static final String RESOURCE_KEY_EXEC_ALLOWED_MISMATCH = "scor.imagedev.execmismatch";
    public static final String RESOURCE_KEY_DELETED = "scor.imgdev.deleted";
    public static final String RESOURCE_KEY_APP_VIEW = "scor.imagedev.details.view.apps";
    public static final String RESOURCE_KEY_BINARY_VIEW = "scor.imagedev.details.view.binaries";
    public static final String RESOURCE_KEY_EXEC_ALLOWED_YES = "scor.imagedev.details.execAllowed.yes";
    public static final String RESOURCE_KEY_EXEC_ALLOWED_NO = "scor.imagedev.details.execAllowed.no";

    public static final String IMAGE_DEV_HISTORY_DS_DISPLAY_NAME = "scor.awl.imgdev.imageDeviationDatasource.displayName";
    public static final String IMAGE_DEV_DETAILS_DS_DISPLAY_NAME = "scor.imageDev.imageDevDetailsDS.displayName";

    // Request parameter and attribute names
    public static final String TARGET_SYSTEM_AGENT_GUID = "targetSystemAgentGUID";
    public static final String SEARCH_CRITERIA = "searchCriteria";
    public static final char JSON_PARAMS_DELIMITER = ';';
    public static final String APP_TREE_NODE_PATH = "appTreeNodePath";

    public static final String COMPARED_AT = "comparedAt";
    public static final String GOLD_INV_FETCH_TIME = "goldInvFetchTime";
    public static final String TARGET_INV_FETCH_TIME = "targetInvFetchTime";
    public static final String GOLD_SYSTEM_NAME = "goldSystemName";
    public static final String TARGET_SYSTEM_NAME = "targetSystemName";
    /**
     * IMAGE_DEV_DETAILS_VIEW_TYPE names the chosen view, and the _BEANS name carries the list of
     * selectable views built from the enum constants.
     */
    public static final String IMAGE_DEV_DETAILS_VIEW_TYPE = "imageDevDetailsViewType";
    public static final String IMAGE_DEV_DETAILS_VIEW_TYPE_BEANS = "imageDevDetailsViewTypeList";
    public static final String PARAM_IMAGE_DEV_TARGET_BINARY_ID="targetBinaryId";
    /**
     * Prepended to a request attribute name when the same value is kept as a user attribute,
     * giving for example SCOR_searchCriteria, so the per-user copy has its own key.
     */
    public static final String SCOR_USER_ATTR_PREFIX = "SCOR_";

    /**
     * The two details views. value is the string carried in the request and user attribute for the
     * view type, and dispKey is the resource key used for the view's label in the selector.
     */
    public enum IMAGE_DEV_DETAILS_VIEW_TYPES_ENUM {
        APPS("Applications", RESOURCE_KEY_APP_VIEW), BINARIES("Binaries", RESOURCE_KEY_BINARY_VIEW);

        String value;
        String dispKey;

        IMAGE_DEV_DETAILS_VIEW_TYPES_ENUM(String value, String dispKey) {
            this.value = value;
            this.dispKey = dispKey;
        }

        public String getValue() {
            return value;
        }

        public String getDispKey() {
            return dispKey;
        }

        /**
         * Compares without regard to case, so "binaries" yields BINARIES; a null or unknown value
         * matches no constant and throws RuntimeException, and the details page fails rather than
         * falling back to a default view.
         */
        public static IMAGE_DEV_DETAILS_VIEW_TYPES_ENUM getByValue(String value) {
            for (IMAGE_DEV_DETAILS_VIEW_TYPES_ENUM viewType : IMAGE_DEV_DETAILS_VIEW_TYPES_ENUM
                    .values()) {
                if (viewType.getValue().equalsIgnoreCase(value)) {
                    return viewType;
                }
            }
            throw new RuntimeException(
                    "Invalid value: " + value + " for Image Dev Details ViewType.");
        }
    }
}

/*
 * Shared string constants for the allow-list policy code: element ids, group type and name values,
 * a map key and data-source keys.
 */
package com.zenrivio.scor.awl;

public class AWLConstants
{

    //Policies constants
    public static final String updaterListId = "updaterListId";
    public static final String updaterTabId = "updaterTabId";
    /**
     * Built by concatenation, so it reads "updaterListId.group.0"; renaming updaterListId changes
     * this id too.
     */
    public static final String updaterListGrpId = updaterListId + ".group.0";

    public static final String GROUP_TYPE_UPDATER="updater";
    public static final String GROUP_TYPE_GENERAL="general";
    public static final String GROUP_TYPE_TRUSTED_GROUP = "trustedGroup";
    public static final String GROUP_NAME_UNGROUPED = "Ungrouped";
    //Policies constants ends

    public static  final  String POLICY_MAP_KEY="scorAwlPolMap";

    public static  final  String BIN_SEARCH_DIALOG_TABLE_DS="SCOR_BIN_SEARCH_DIALOG_TABLE_DS";
    public static  final  String LATEST_TIME_STAMP_OF_BIN_SEARCH="SCOR_LATEST_TIME_STAMP_OF_BIN_SEARCH";

}

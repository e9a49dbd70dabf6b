/*
 * Holds the string keys, values and task type names used to build and describe client tasks, plus
 * enums that map platforms and task types to resource keys and stored values.
 * CommonTaskServiceHelper compares task ids with the TYPE_ID_ names to choose the HANDLER,
 * REQUIRES_RESPONSE and REQ_KEY entries of a task's settings, and resolves a task type's localized
 * label through CLIENT_TASK_TYPE_RESOURCE_KEY_MAPPING. Each platform enum pairs a display resource
 * key with a stored value and offers lookup by value, ignoring case, or by ordinal position,
 * throwing a RuntimeException when nothing matches.
 */
package com.zenrivio.scor.common.services;

import com.zenrivio.scor.exception.ScorException;

public class ClientTaskServiceConstants {

    public static final String SECTION = "General_1";
    public static final String TYPE = "type";
    public static final String ENABLE_FIM_KEY = "enableFim";
    public static final String ENABLE_AWL_KEY = "enableAwl";
    public static final String ENABLE_INVM_KEY = "invm";
    public static final String USE_FIM_KEY = "useFim";
    public static final String USE_AWL_KEY = "useAwl";
    public static final String LABEL_KEY = "labelKey";
    public static final String CLI_STATUS = "cliStatus";
    public static final String CLI_STATUS_ALLOWED = "cliStatusAllowed";
    public static final String CLI_STATUS_RESTRICTED = "cliStatusRestricted";    
    /**
     * Settings key under which the helper stores BU, EU or PULL_INV for the update window and
     * inventory types; Run Commands settings get no entry under it.
     */
    public static final String REQ_KEY = "req";
    
    /**
     * Settings key; every task type the helper recognises stores YES under it.
     */
    public static final String REQUIRES_RESPONSE = "requires_response";
    public static final String URGENT = "urgent";
    public static final String NO = "no";
    public static final String YES = "yes";
    public static final String WORKFLOW_ID = "workflow_id";
    public static final String COMMENT = "comment";
    /**
     * Settings key for the task handler: MAPL for the two update window types and Pull Inventory,
     * SADMIN for Run Commands.
     */
    public static final String HANDLER = "handler";
    public static final String MAPL = "mapl";
    public static final String SADMIN = "sadmin";
    public static final String BU = "bu";
    public static final String EU = "eu";
    public static final String PULL_INV = "PullInventory";
    public static final String CMD_ = "cmd_";
    public static final String SO = "so";
    
    /**
     * Task type ids are compared with case-sensitive equals in both the helper and the resource
     * key mapping, so spacing and capitalisation must match these strings exactly.
     */
    public static final String TYPE_ID_OPEN_UPDATE_WINDOW = "Open Update Window";
    public static final String TYPE_ID_CLOSE_UPDATE_WINDOW = "Close Update Window";
    public static final String TYPE_ID_PULL_INV = "Pull Inventory";
    public static final String TYPE_ID_RUN_COMMANDS = "Run Commands";
    /**
     * Enable MACLite has no branch in the helper's settings method and no entry in
     * CLIENT_TASK_TYPE_RESOURCE_KEY_MAPPING, so both throw ScorException when given this id.
     */
    public static final String TYPE_ID_ENABLE_MACLITE = "Enable MACLite";
    public static final String TASK_NAME_OPEN_UPDATE_WINDOW = "";
    public static final String TASK_NAME_CLOSE_UPDATE_WINDOW = "";    
    public static final String REBOOT_IF_REQUIRED = "reboot_if_required";
    public static final String DELAY_INITIAL_SCAN_AND_ENFORCE = "defer_initial_scan_and_enforce";
    public static final String TASK_VERSION = "task_version";
    public static final String FETCH_INVENTORY_REQD = "fetch_inventory";
    public static final String OBSERVATION_MODE="observation_mode";
    public static final String SAU_DISABLED_MODE = "sau_disabled";
    public static final String MP_DISABLED_MODE = "mp_disabled";
    public static final String INVENTORY_MODE = "inventory_mode";
    
    public static final String OBSERVATION_MODE_CHECKED = "observationModeChecked";
    public static final String LIMITED_ACTIVATION_CHECKED = "limitedActivationChecked";
    public static final String FULL_ACTIVATION_CHECKED = "fullActivationChecked";
    public static final String FETCH_INVENTORY_CHECKED = "inventoryFetchChecked";   
    public static final String SAU_DISABLED_CHECKED = "sauDisabledChecked";    
    public static final String MP_DISABLED_CHECKED = "mpDisabledChecked"; 
    public static final String INVENTORY_MODE_CHECKED = "enableinventoryMode";
    public static final String DEPLOY_ON_NEW_AGENT_CHECKED = "newAgentVersionChecked";
    public static final String DEPLOY_ON_OLD_AGENT_CHECKED = "oldAgentVersionChecked";
    public static final String PLATFORMS_PARAM = "scorPlatforms";
    public static final String TASK_REQ_VALUE_ENABLE = "enable"; 
    public static final String TASK_REQ_VALUE_ENABLE2 = "enable2";   
    public static final String AGENT_VERSION_OPTION = "scorClientVersions";    
    public static final String INVENTORY_FETCH_OPTION = "inventoryFetchRequired";   
    public static final String OBSERVATION_MODE_OPTION = "observationMode"; 
    public static final String ACTIVATION_OPTION = "activation";    
    public static final String SAU_DISABLED = "sauDisabled";    
    public static final String MP_DISABLED = "mpDisabled";    
    public static final String SOLIDIFICATION_PRIORITY_ID = "solidificationPriorityId";
    public static final String SOLIDIFICATION_PRIORITY_LIST = "selectListForSolidificationPriority";
    /**
     * Ends in a dot, so appending a name such as high yields
     * scor.task.status.enable.solidification.priority.high with no separator needed.
     */
    public static final String SOLIDIFICATION_PRIORITY_BASEKEY = "scor.task.status.enable.solidification.priority.";
    public static final String SOLIDIFICATION_PRIORITY_VALUE = "so_priority";    
    public static final String PLATFORMS_ATTR = "scorPlatformsBeansAttr";
    public static final String WIN_SUB_PLATFORMS_ATTR = "scorWinSubPlatformsBeansAttr";
    public static final String UNIX_SUB_PLATFORMS_ATTR = "scorUnixSubPlatformsBeansAttr";
    public static final String ENABLE_CLIENT_VERSIONS_ATTR = "scorClientVersionsBeansAttr";
    public static final String CLIENT_PLATFORM_NAME = "client_platform";    
    public static final String WIN_SUB_PLATFORM_NAME = "win_sub_platform";    
    public static final String UNIX_SUB_PLATFORM_NAME = "unix_sub_platform";
    public static final String UNIX_SUB_PLATFORMS_PARAM = "scorUnixSubPlatforms";   
    public static final String WIN_SUB_PLATFORMS_PARAM = "scorWinSubPlatforms";
    public static final String AUTO_CLIENT_TASK_NAME_PREFIX_RES_KEY = "scor.auto.clienttask.name.prefix";
    /**
     * A colon followed by a space; anything that splits on this delimiter has to include the space
     * or the second part keeps a leading blank.
     */
    public static final String AUTO_CLIENT_TASK_NAME_DELIMITER = ": ";
    
    /**
     * Constant names are lowercase, so name() returns low, normal or high as is, and valueOf
     * accepts only those exact lowercase strings, throwing IllegalArgumentException for anything
     * else.
     */
    public enum SOLIDIFICATION_PRIORITY_OPTIONS{
        
        low, normal, high;
    }
    
    /**
     * Declaration order fixes the ordinals that getByIndex uses: WIN is 0 and UNIX is 1, so
     * reordering the constants changes which platform an index selects.
     */
    public enum CLIENT_TASK_PLATFORM{
        
        WIN("scor.task.status.enable.platform.windows", "WIN"),
        UNIX("scor.task.status.enable.platform.unix", "UNIX");
        
        private final String value ;        
        private final String displayKey;
        
        /**
         * The display key comes first and the stored value second; swapping them for a constant
         * would make getByValue match against the resource key instead.
         */
        CLIENT_TASK_PLATFORM(String dispKey, String val)
        {
            displayKey = dispKey;            
            value = val;
        }
        
        public String getDisplayKey()
        {
            return displayKey;
        }

        public String getValue() {
            return value;
        }
        
        /**
         * Linear scan that compares stored values ignoring case, so "win" and "Win" both return
         * WIN. It never returns null: no match, including a null argument, for which every
         * equalsIgnoreCase call is false, ends in RuntimeException.
         */
        public static CLIENT_TASK_PLATFORM getByValue(String value){            
            for(CLIENT_TASK_PLATFORM platform : CLIENT_TASK_PLATFORM.values()){
                if(platform.getValue().equalsIgnoreCase(value)){
                    return platform;
                }
            }
            
            throw new RuntimeException("invalid value for: " + value);
        }
        
        /**
         * Checks the index against the length of values(): with two constants, 1 returns UNIX,
         * while 2 or -1 throws RuntimeException instead of an ArrayIndexOutOfBoundsException.
         */
        public static CLIENT_TASK_PLATFORM getByIndex(int idx){
            CLIENT_TASK_PLATFORM  result = null;
            
            CLIENT_TASK_PLATFORM[] platformArr = CLIENT_TASK_PLATFORM.values();
          
            if(idx >= 0 && idx < platformArr.length){
                result = platformArr[idx];
            }
            else{
                throw new RuntimeException("Invalid platform index: " + idx);
            }
            
            return result;
        }
    }
    
    /**
     * Windows sub-platforms; WINNT_2K has ordinal 0 and OTHERS has ordinal 1 for getByIndex.
     */
    public enum CLIENT_TASK_WIN_SUB_PLATFORM{
        WINNT_2K("scor.task.status.enable.platform.windows.winntOr2K", "WINNT_2K"),
        OTHERS("scor.task.status.enable.platform.windows.others", "OTHERS");
         
        private final String displayKey;        
        private final String value; 
         
        /**
         * Takes the same display-key-then-value order as the platform enum's constructor.
         */
        CLIENT_TASK_WIN_SUB_PLATFORM(String dispKey, String val){            
            displayKey = dispKey;
            value = val;
        }
         
        public String getDisplayKey(){
            return displayKey;
        }

        public String getValue() {
            return value;
        }
        
        /**
         * Same case-insensitive scan as the platform lookup: "others" returns OTHERS, and any
         * unmatched value throws RuntimeException.
         */
        public static CLIENT_TASK_WIN_SUB_PLATFORM getByValue(String value){
            for(CLIENT_TASK_WIN_SUB_PLATFORM platform : CLIENT_TASK_WIN_SUB_PLATFORM.values()){
                if(platform.getValue().equalsIgnoreCase(value)){
                    return platform;
                }
            }
            
            throw new RuntimeException("invalid value for: " + value);
        }
        
        /**
         * Index 0 gives WINNT_2K and 1 gives OTHERS; any other index throws RuntimeException.
         */
        public static CLIENT_TASK_WIN_SUB_PLATFORM getByIndex(int index){
            CLIENT_TASK_WIN_SUB_PLATFORM  result = null;
         
            CLIENT_TASK_WIN_SUB_PLATFORM[] platformsArr = CLIENT_TASK_WIN_SUB_PLATFORM.values();
            
            if(index >= 0 && index < platformsArr.length){
                result = platformsArr[index];
            } else{
                throw new RuntimeException("Invalid platform index: " + index);
            }
            
            return result;
        }
    }
    
    /**
     * Unix sub-platforms; AIX_HPUX has ordinal 0 and LIN_SOL_WR has ordinal 1 for getByIndex.
     */
    public enum CLIENT_TASK_UNIX_SUB_PLATFORM{
        
        AIX_HPUX("scor.task.status.enable.platform.unix.aixOrHpux", "AIX_HPUX"),
        LIN_SOL_WR("scor.task.status.enable.platform.unix.linOrSolOrWr", "LIN_SOL_WR");
        
        private final String displayKey;             
        private final String value;
        
        CLIENT_TASK_UNIX_SUB_PLATFORM(String dispKey, String val)
        {
            displayKey = dispKey;            
            value = val;
        }
        
        public String getDisplayKey() {
            return displayKey;
        }
        
        public String getValue() {
            return value;
        }
        
        /**
         * Matches on the stored value, not the display key, so "lin_sol_wr" returns LIN_SOL_WR but
         * the full resource key string throws RuntimeException.
         */
        public static CLIENT_TASK_UNIX_SUB_PLATFORM getByValue(String value){
            for(CLIENT_TASK_UNIX_SUB_PLATFORM platform : CLIENT_TASK_UNIX_SUB_PLATFORM.values()){
               if(platform.getValue().equalsIgnoreCase(value)){
                   return platform;
               }
           }
           
           throw new RuntimeException("invalid value for: " + value);
        }
        
        /**
         * Bounds-checked like the other index lookups: 0 gives AIX_HPUX, 1 gives LIN_SOL_WR, and
         * anything else throws.
         */
        public static CLIENT_TASK_UNIX_SUB_PLATFORM getByIndex(int i){
            CLIENT_TASK_UNIX_SUB_PLATFORM result = null;
            
            CLIENT_TASK_UNIX_SUB_PLATFORM[] platformsArr = CLIENT_TASK_UNIX_SUB_PLATFORM.values();
            if(i >= 0 && i < platformsArr.length){
                result = platformsArr[i];
            }
            else{
                throw new RuntimeException("Invalid platform index: " + i);
            }
            
            return result;
        }
    }
    
    /**
     * Links each task type id to the resource key of its display label; Open Update Window and
     * Close Update Window map to the bu and eu keys.
     */
    public enum CLIENT_TASK_TYPE_RESOURCE_KEY_MAPPING{
        
        BU("scor.task.bu", ClientTaskServiceConstants.TYPE_ID_OPEN_UPDATE_WINDOW),
        EU("scor.task.eu", ClientTaskServiceConstants.TYPE_ID_CLOSE_UPDATE_WINDOW),
        PULL_INV("scor.task.pullInventory", ClientTaskServiceConstants.TYPE_ID_PULL_INV),
        RUN_COMMANDS("scor.task.runcommand", ClientTaskServiceConstants.TYPE_ID_RUN_COMMANDS);
        
        private final String resKey;
        private final String taskTypeId;
        
        CLIENT_TASK_TYPE_RESOURCE_KEY_MAPPING(String resKey, String taskTypeId){
            this.resKey = resKey;
            this.taskTypeId = taskTypeId;
        }
     
        public String getResKey() {
            return resKey;
        }

        public String getTaskTypeId(){
            return this.taskTypeId;
        }
        
        /**
         * Exact, case-sensitive match on the stored id, so "Pull Inventory" returns
         * scor.task.pullInventory while "pull inventory" throws. A null id also throws, because
         * equals with null is false for every constant.
         */
        public static String getResKeyByTaskType(String taskTypeId){
            for(CLIENT_TASK_TYPE_RESOURCE_KEY_MAPPING defaultResourceKey : CLIENT_TASK_TYPE_RESOURCE_KEY_MAPPING.values()){
                if(defaultResourceKey.getTaskTypeId().equals(taskTypeId)){
                    return defaultResourceKey.getResKey();
                }
            }
            
            // Throws ScorException, not the RuntimeException used by the platform lookups, and
            // attaches no return code.
            throw new ScorException("Invalid task type Id: " + taskTypeId);                        
        }
    }
}

/*
 * Loads and saves an observation-mode client task whose values sit in the "General_1" section of
 * the ClientTaskSettings held on the user under "epoTaskSettings". The load action turns the
 * stored start, next_state and update_inv values into "true"/"false" checkbox attributes, adds
 * workflow_id and comment, and forwards to the ObservationModeTask page. The save action reads the
 * posted form fields and writes the same keys back. It writes only when the user attributes mark
 * the task as neither inherited nor read-only. In both actions the backward-compatible observation
 * flag from ScorConfig decides the update_inv result.
 */
package com.zenrivio.scor.clienttask.action;

import com.zenrivio.epo.task.model.ClientTaskSettings;
import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.servlet.ActionResponse;
import com.zenrivio.orion.core.servlet.Forward;
import com.zenrivio.orion.core.servlet.NoResponse;
import com.zenrivio.orion.core.servlet.Response;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.action.interceptor.ScorActionResponse;
import com.zenrivio.scor.config.ScorConfig;
import com.zenrivio.scor.license.interceptor.License;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * To load and save observation mode client task.
 *
 */
public class ObservationModeClientTaskActions extends BaseClientTaskActions {
	/**
	 * Keys inside the "General_1" section; load and save must use the same names or saved values
	 * will not be read back.
	 */
	private static final String OB_MODE_START_SETTING = "start";
    private static final String SS_STATE_ON_OB_MODE_END_SETTING = "next_state";
    private static final String UPDATE_INV_ON_OB_MODE_END_SETTING = "update_inv";
    
    // Setting values
    private static final String OB_MODE_START_SETTING_VALUE_YES = "yes";
    /**
     * Written on save when observation mode is ended; load treats this or any other value besides
     * "yes" or empty as end mode.
     */
    private static final String OB_MODE_START_SETTING_VALUE_NO = "no";
    private static final String SS_NEXT_STATE_ENABLED_ON_OB_MODE_END_SETTING_VAL = "enable";
    private static final String SS_NEXT_STATE_DISABLED_ON_OB_MODE_END_SETTING_VAL = "disable";
    private static final String UPDATE_INV_ON_OB_MODE_END_SETTING_VAL_YES = "yes";
    private static final String UPDATE_INV_ON_OB_MODE_END_SETTING_VAL_NO = "no";
    
    // Attribute Names
    private static final String IS_OB_MODE_START_CHECKED = "isObModeStartChecked";
    /**
     * Request attribute names read by the page; each holds the string "true" or "false", except
     * the backward-compatible flag, which is set straight from ScorConfig.
     */
    private static final String IS_OB_MODE_END_CHECKED = "isObModeEndChecked";
    private static final String IS_ENABLE_SS_ON_OB_MODE_END_CHECKED = "isEnableSsOnObModeEndChecked";
    private static final String IS_DISABLE_SS_ON_OB_MODE_END_CHECKED = "isDisableSsOnObModeEndChecked";
    private static final String IS_UPDATE_INV_ON_OB_MODE_END_CHECKED = "isUpdateInvOnObModeEndChecked";
    private static final String IS_BACKWARD_COMPATIBLE_OBS_ENABLED = "isBackwardCompatibleObsEnabled";
    
    @License(featureURI = "scor.awl.clienttask.observation")
    @ScorActionResponse(responseType = Forward.class)
    public Response executeLoadObservationTask(HttpServletRequest req, HttpServletResponse resp) {
    	OrionUser user = (OrionUser) req.getUserPrincipal();
        // Expects the user to carry task settings under "epoTaskSettings"; getSetting is called on
        // it without a null check.
        ClientTaskSettings oTaskSettings = (ClientTaskSettings) user.getAttribute("epoTaskSettings");
       
        // Initializing the default values
        String isObModeStartCheckedVal = "true";
        String isObModeEndCheckedVal = "false";
        
        // A missing, empty or "yes" value means start mode; anything else, e.g. "no", selects end
        // mode, so exactly one of the two flags ends up "true".
        String obModeStartSetting = oTaskSettings.getSetting("General_1", OB_MODE_START_SETTING);
        if (obModeStartSetting == null || obModeStartSetting.isEmpty() || obModeStartSetting.equals(OB_MODE_START_SETTING_VALUE_YES)) {
        	isObModeStartCheckedVal = "true";
        } else {
        	isObModeEndCheckedVal = "true";
        	isObModeStartCheckedVal = "false";
        }
        
        String isEnableSsOnObModeEndCheckedVal = "true";
        String isDisableSsOnObModeEndCheckedVal = "false";
       
        // Same rule as above: missing, empty or "enable" checks the enable option; "disable" or
        // any other value checks the disable option instead.
        String ssStatusOnObModeEndSetting = oTaskSettings.getSetting("General_1", SS_STATE_ON_OB_MODE_END_SETTING); 
        if (ssStatusOnObModeEndSetting == null || ssStatusOnObModeEndSetting.isEmpty() || ssStatusOnObModeEndSetting.equals(SS_NEXT_STATE_ENABLED_ON_OB_MODE_END_SETTING_VAL)) {
        	isEnableSsOnObModeEndCheckedVal = "true";
        } else {
        	isEnableSsOnObModeEndCheckedVal = "false";
        	isDisableSsOnObModeEndCheckedVal = "true";
        }
        
        String isUpdateInvOnObModeEndChecked = "true";
        String updateInvOnObModeEndSetting = oTaskSettings.getSetting("General_1", UPDATE_INV_ON_OB_MODE_END_SETTING);
        // A missing, empty or "yes" value checks the inventory update box; any other stored value,
        // e.g. "no", leaves it unchecked.
        if (updateInvOnObModeEndSetting == null || updateInvOnObModeEndSetting.isEmpty() || updateInvOnObModeEndSetting.equals(UPDATE_INV_ON_OB_MODE_END_SETTING_VAL_YES)) {
        	isUpdateInvOnObModeEndChecked = "true";
        } else {
        	isUpdateInvOnObModeEndChecked = "false";
        }
        
        // With backward-compatible observation off, inventory update is always shown as checked,
        // so a stored "no" still yields "true".
        if(!ScorConfig.isBackwardCompatibleObservationEnabled.get()){
            isUpdateInvOnObModeEndChecked = "true";
        }
        
        String obModeWorkflowID =  oTaskSettings.getSetting("General_1", "workflow_id");
        // Missing or empty workflow id and comment become "" so the page always receives a
        // non-null string.
        if(CommonUtilities.isNullOrEmpty(obModeWorkflowID))
        	obModeWorkflowID = "";
        String obModeComment = oTaskSettings.getSetting("General_1", "comment");
        if(CommonUtilities.isNullOrEmpty(obModeComment))
        	obModeComment = "";
        
        req.setAttribute(IS_BACKWARD_COMPATIBLE_OBS_ENABLED, ScorConfig.isBackwardCompatibleObservationEnabled.get());
        req.setAttribute(IS_OB_MODE_START_CHECKED, isObModeStartCheckedVal);
        req.setAttribute(IS_OB_MODE_END_CHECKED, isObModeEndCheckedVal);
        req.setAttribute(IS_ENABLE_SS_ON_OB_MODE_END_CHECKED, isEnableSsOnObModeEndCheckedVal);
        req.setAttribute(IS_DISABLE_SS_ON_OB_MODE_END_CHECKED, isDisableSsOnObModeEndCheckedVal);
        req.setAttribute(IS_UPDATE_INV_ON_OB_MODE_END_CHECKED, isUpdateInvOnObModeEndChecked);
        req.setAttribute("workflow_id", obModeWorkflowID);
        req.setAttribute("comment", obModeComment);
        
        return new Forward("SOLIDCORE_META",  "/clienttasks/ObservationModeTask.jsp");
    }
    
    @License(featureURI = "scor.awl.clienttask.observation")
    @ScorActionResponse(responseType = NoResponse.class)
    public Response executeSaveObservationTask(HttpServletRequest req, HttpServletResponse resp) {
        // Writes happen only when both attributes equal the string "false"; any other value, null
        // included, skips all writes and the action still returns no response.
        OrionUser orionUser = (OrionUser) req.getUserPrincipal();
        if ("false".equals(orionUser.getAttribute("epoInheritTaskSettings"))
            && "false".equals(orionUser.getAttribute("epoReadOnlyTask"))) {
            ClientTaskSettings tasksettings = (ClientTaskSettings)orionUser.getAttribute("epoTaskSettings");
            if (tasksettings != null) {
            	String obModeOption = req.getParameter("obModeOption");
            	// Any value other than "endObMode", including an absent parameter, saves start
            	// mode; only start mode writes workflow_id and comment, so ending the mode leaves
            	// earlier values in place.
            	if(obModeOption != null && "endObMode".equals(obModeOption)) {
            		tasksettings.addSetting("General_1", OB_MODE_START_SETTING, OB_MODE_START_SETTING_VALUE_NO);		        		
            	} else {
            		tasksettings.addSetting("General_1", OB_MODE_START_SETTING, OB_MODE_START_SETTING_VALUE_YES);
            		String workflow_id = req.getParameter("workflow_id");
                    if(null == workflow_id) workflow_id = "";
                    String comment = req.getParameter("comment");
                    if(null == comment) comment = "";
                    tasksettings.addSetting("General_1", "workflow_id", workflow_id);
                    tasksettings.addSetting("General_1", "comment", comment);
            	}
            	
            	String ssStatusOnObModeEnd = req.getParameter("ssStatusOnObModeEnd");
            	// Only "disableSsOnObModeEnd" stores "disable"; an absent or any other value
            	// stores "enable", matching the load default.
            	if(ssStatusOnObModeEnd != null && "disableSsOnObModeEnd".equals(ssStatusOnObModeEnd)) {
            		tasksettings.addSetting("General_1", SS_STATE_ON_OB_MODE_END_SETTING, SS_NEXT_STATE_DISABLED_ON_OB_MODE_END_SETTING_VAL);
            	} else {
            		tasksettings.addSetting("General_1", SS_STATE_ON_OB_MODE_END_SETTING, SS_NEXT_STATE_ENABLED_ON_OB_MODE_END_SETTING_VAL);
            	}
            	
            	String updateInvOnObModeEndName = req.getParameter("updateInvOnObModeEndName");
            	// The parameter's presence, not its value, means checked, which always stores
            	// "yes"; when absent, "no" is stored only if backward-compatible observation is
            	// on, mirroring the load action forcing the box on when it is off.
            	if(updateInvOnObModeEndName == null) { 
            		if(ScorConfig.isBackwardCompatibleObservationEnabled.get())  { 
            			tasksettings.addSetting("General_1", UPDATE_INV_ON_OB_MODE_END_SETTING,UPDATE_INV_ON_OB_MODE_END_SETTING_VAL_NO); 
            		} else {
            			tasksettings.addSetting("General_1", UPDATE_INV_ON_OB_MODE_END_SETTING,UPDATE_INV_ON_OB_MODE_END_SETTING_VAL_YES); 
            		}
            	} else {
            		tasksettings.addSetting("General_1", UPDATE_INV_ON_OB_MODE_END_SETTING, UPDATE_INV_ON_OB_MODE_END_SETTING_VAL_YES);
            	}        
            }
        }

        return ActionResponse.none();
    }
}

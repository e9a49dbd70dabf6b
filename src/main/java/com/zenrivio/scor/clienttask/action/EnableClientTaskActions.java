/*
 * Builds the settings form for an enable client task from the user's stored task settings, and
 * writes the submitted form back into those settings. The load action reads keys from the
 * "General_1" section of the ClientTaskSettings held in the user principal's "epoTaskSettings"
 * attribute. It turns "yes"/"no" values into "true"/"false" strings, builds localized select lists
 * and puts everything in request attributes before forwarding to EnableTask.jsp. The save action
 * writes the task type and platform keys, then writes one of two setting sets depending on the
 * chosen platform. Both actions work on the same settings object on the user, so a save changes
 * what the next load shows.
 */
package com.zenrivio.scor.clienttask.action;

import com.zenrivio.epo.task.model.ClientTaskSettings;
import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.servlet.ActionResponse;
import com.zenrivio.orion.core.servlet.Forward;
import com.zenrivio.orion.core.servlet.NoResponse;
import com.zenrivio.orion.core.servlet.Response;
import com.zenrivio.orion.core.ui.tags.html.SelectBeans;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SelectTagBean;
import com.zenrivio.scor.common.action.interceptor.ScorActionResponse;
import com.zenrivio.scor.common.services.ClientTaskServiceConstants;
import com.zenrivio.scor.license.interceptor.License;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class EnableClientTaskActions extends BaseClientTaskActions{
	public static final String SOLIDIFIER_VERSION_6_0_0_OR_MORE ="2";
	public static final String SOLIDIFIER_VERSION_5_1_2_OR_LESS ="1";

    /**
     * Needs the user principal to carry a non-null "epoTaskSettings" attribute, because the
     * setting reads below use it directly. Each string local starts at the full-activation,
     * FIM-only default and is overridden from the stored settings.
     */
    @License(featureURI="scor.general.clienttask.enable")
	@ScorActionResponse(responseType=Forward.class)
	public Response executeLoadEnableTask( HttpServletRequest req, HttpServletResponse res) {

		String enable_fim = "true";
        String enable_awl="false";
        String rebootIfRequired_param ="true";
        String fullActivationAttribVal ="true";
        String limitedActivationAttribVal="false";

		OrionUser user = (OrionUser)(req.getUserPrincipal());
        ClientTaskSettings oTaskSettings = (ClientTaskSettings)user.getAttribute("epoTaskSettings");
        String rebootIfRequired = oTaskSettings.getSetting("General_1", "reboot_if_required");
        // A null, empty or "yes" reboot setting gives full activation with reboot "true". Only
        // "no" switches to limited activation with reboot "false". Any other value keeps the
        // defaults from above, which match the full-activation case.
        if( rebootIfRequired != null && !rebootIfRequired.isEmpty() && !"yes".equals( rebootIfRequired) ){
        	if( "no".equals(rebootIfRequired) ){
        		rebootIfRequired_param = "false";
        		limitedActivationAttribVal="true";
        		fullActivationAttribVal="false";
        	}
        }
        else{
	        rebootIfRequired_param = "true";
	        fullActivationAttribVal ="true";
	        limitedActivationAttribVal="false";
        }

        // Each helper maps its stored yes/no key to the "true"/"false" string the form's checkbox
        // attributes expect.
        final String fetchInventoryAttribVal = getFetchInventoryAttribValFromTaskSetting(oTaskSettings);

        final String observationModeAttribVal = getObModeAttribValFromTaskSetting(oTaskSettings);

        final String sauDisabledAttribVal = getSauDisabledAttribValFromTaskSetting(oTaskSettings);
        final String mpDisabledAttribVal = getMpDisabledAttribValFromTaskSetting(oTaskSettings);

        String enableInvM = oTaskSettings.getSetting("General_1", "inventory_mode");
        // Only an exact "yes" enables inventory mode; null, "no" or any other value gives "false".
        enableInvM = (enableInvM!=null && enableInvM.equals("yes"))? "true":"false";

        // The type must be present, since it is used without a null check. "awl_fim" also contains
        // both "fim" and "awl", so the first two tests exclude it. For example, "enable awl" sets
        // awl "true" and fim "false", while "enable awl_fim" sets both "true". A type with none of
        // the three tokens keeps fim "true" and awl "false".
        String type = oTaskSettings.getSetting("General_1", "type");
        if(type.contains("fim") && !type.contains("awl_fim")){
            enable_fim = "true";
        }
        if(type.contains("awl") && !type.contains("awl_fim")){
            enable_awl = "true";
            enable_fim = "false";
        }
        if(type.contains("awl_fim")){
            enable_fim = "true";
            enable_awl = "true";
        }
        boolean useAwl = isFeatureSupported("scor.awl");
		boolean useFim = isFeatureSupported("scor.mon");
		String label = getLocalizedLabel(useFim);
        String solidificationPriority = oTaskSettings.getSetting("General_1", "so_priority");
        // A non-empty priority must be the exact name of a SOLIDIFICATION_PRIORITY_OPTIONS
        // constant, because the helper resolves it with Enum.valueOf, which throws on any other
        // name.
        final SelectBeans selectListForSolidificationPriority = setAndGetSoPrioritySelectList(solidificationPriority);
		final SelectBeans platformSelectList = setSelectedAndGetPlatformList(oTaskSettings.getSetting("General_1", "client_platform"));
		final  SelectBeans winSubPlatformSelectList = setSelectedAndGetWinSubPlatformList(oTaskSettings.getSetting("General_1", "win_sub_platform"));
		final SelectBeans unixSubPlatformSelectList = setSelectedAndGetUnixSubPlatformList(oTaskSettings.getSetting("General_1", "unix_sub_platform"));

		// True only when "req" is exactly "enable". The "enable2" value written by
		// saveVersion2Settings gives false.
		final boolean isSolidiferVersionEnabled = checkReqAttrValueInTaskSetting(oTaskSettings);
		req.setAttribute("scorPlatformsBeansAttr", platformSelectList);
		req.setAttribute("scorWinSubPlatformsBeansAttr", winSubPlatformSelectList);
		req.setAttribute("scorUnixSubPlatformsBeansAttr", unixSubPlatformSelectList);
		req.setAttribute("useFim",useFim);
		req.setAttribute("useAwl",useAwl);
		req.setAttribute("labelKey", label);
		req.setAttribute("enableFim", enable_fim);
		req.setAttribute("enableAwl", enable_awl);
		req.setAttribute("reboot_if_required", rebootIfRequired_param);
		req.setAttribute("fullActivationChecked", fullActivationAttribVal);
		req.setAttribute("limitedActivationChecked", limitedActivationAttribVal);
		req.setAttribute("inventoryFetchChecked", fetchInventoryAttribVal);
		req.setAttribute("observationModeChecked", observationModeAttribVal);
		req.setAttribute("selectListForSolidificationPriority", selectListForSolidificationPriority);
		req.setAttribute("scorClientVersionsBeansAttr", isSolidiferVersionEnabled);
		req.setAttribute("sauDisabledChecked", sauDisabledAttribVal);
		req.setAttribute("mpDisabledChecked", mpDisabledAttribVal);
		req.setAttribute("invm", enableInvM);


		// The forward target renders the form from the request attributes set above.
		return new Forward("SOLIDCORE_META", "/clienttasks/EnableTask.jsp");
	}

	private boolean checkReqAttrValueInTaskSetting(final ClientTaskSettings oTaskSettings) {
		//checks whether the 'req' attribute value in task settings is 'enable'.
		final String taskReq = oTaskSettings.getSetting("General_1", "req");



		return (CommonUtilities.isNotEmpty(taskReq) && "enable".equals(taskReq)) ? true : false;
	}

	/**
	 * A null or empty stored sub-platform falls back to OTHERS. Any other value is passed to
	 * setSelected as is, even if no option has that value.
	 */
	private SelectBeans setSelectedAndGetWinSubPlatformList(String setting) {
		final SelectBeans beans = getWinSubPlatformList();
		if (CommonUtilities.isNullOrEmpty(setting)) {
			beans.setSelected(ClientTaskServiceConstants.CLIENT_TASK_WIN_SUB_PLATFORM.OTHERS.getValue());
		} else {
			beans.setSelected(setting);
		}
		return beans;
	}

	/**
	 * Same fallback rule as the Windows list, with LIN_SOL_WR as the default.
	 */
	private SelectBeans setSelectedAndGetUnixSubPlatformList(String setting) {
		final SelectBeans beans = getUnixSubPlatformList();
		if (CommonUtilities.isNullOrEmpty(setting)) {
			beans.setSelected(ClientTaskServiceConstants.CLIENT_TASK_UNIX_SUB_PLATFORM.LIN_SOL_WR.getValue());
		} else {
			beans.setSelected(setting);
		}
		return beans;
	}

	/**
	 * With no stored platform the list preselects WIN, which is also the value
	 * savePlatformAndSubPlatform writes when the request has no platform.
	 */
	private SelectBeans setSelectedAndGetPlatformList(final String settingVal){
		final SelectBeans beans = getPlatformList();
		if(CommonUtilities.isNullOrEmpty(settingVal)){
			beans.setSelected(ClientTaskServiceConstants.CLIENT_TASK_PLATFORM.WIN.getValue());
		}else{
			beans.setSelected(settingVal);
		}
		return beans;
	}

	/**
	 * Creates one option per enum constant in declaration order, using the constant's value as id
	 * and its display key, localized through the resource bundle, as label. A new list is built on
	 * each call, so setting the selection does not affect other requests.
	 */
	private SelectBeans getWinSubPlatformList() {
		final List<SelectTagBean> beans = new ArrayList<SelectTagBean>();
		for (ClientTaskServiceConstants.CLIENT_TASK_WIN_SUB_PLATFORM subPlatforms : ClientTaskServiceConstants.CLIENT_TASK_WIN_SUB_PLATFORM.values()) {
			final String subPlatformStrValue = getResource().getString(subPlatforms.getDisplayKey(),getLocale());
			beans.add(new SelectTagBean(subPlatforms.getValue(),subPlatformStrValue));
		}
		return new SelectBeans(beans, "id", "name");
	}

	private SelectBeans getUnixSubPlatformList() {
		final List<SelectTagBean> beans = new ArrayList<SelectTagBean>();
		for (ClientTaskServiceConstants.CLIENT_TASK_UNIX_SUB_PLATFORM subPlatforms : ClientTaskServiceConstants.CLIENT_TASK_UNIX_SUB_PLATFORM.values()) {
			final String subPlatformStrValue = getResource().getString(subPlatforms.getDisplayKey(),getLocale());
			beans.add(new SelectTagBean(subPlatforms.getValue(),subPlatformStrValue));
		}
		return new SelectBeans(beans, "id", "name");
	}

	private SelectBeans getPlatformList() {
	final List<SelectTagBean> beans = new ArrayList<SelectTagBean>();
		for (ClientTaskServiceConstants.CLIENT_TASK_PLATFORM platforms : ClientTaskServiceConstants.CLIENT_TASK_PLATFORM.values()) {
			final String platformStrValue = getResource().getString(platforms.getDisplayKey(), getLocale());
			beans.add(new SelectTagBean(platforms.getValue(), platformStrValue));
		}
		return new SelectBeans(beans, "id", "name");
	}

	/**
	 * Selection is by ordinal, which matches the ids built in getSelectListForSoPriority and the
	 * index that findSoPriorityOptionByIndex reverses on save. If a stored value is "normal", the
	 * selection is the ordinal of normal.
	 */
	private SelectBeans setAndGetSoPrioritySelectList(String solidificationPriority){
		final SelectBeans selectListForSolidificationPriority = getSelectListForSoPriority();
		if(CommonUtilities.isNullOrEmpty(solidificationPriority)){

	        selectListForSolidificationPriority.setSelected(ClientTaskServiceConstants.SOLIDIFICATION_PRIORITY_OPTIONS.normal
	        		.ordinal() );
        }else{
	        selectListForSolidificationPriority.setSelected(ClientTaskServiceConstants.SOLIDIFICATION_PRIORITY_OPTIONS.valueOf(solidificationPriority).ordinal());
        }
		return selectListForSolidificationPriority;
	}

	/**
	 * Only an exact "yes" gives "true". Null, empty, "no" and any other value all give "false".
	 */
	private String getObModeAttribValFromTaskSetting(final ClientTaskSettings oTaskSettings) {
		String observationModeAttribVal = "false";
        final String observationModeSetting = oTaskSettings.getSetting("General_1", "observation_mode");
        if( observationModeSetting != null && !observationModeSetting.isEmpty() && !"no".equals(observationModeSetting)){
        	if( "yes".equals(observationModeSetting) ){
        		observationModeAttribVal="true";
        	}
        }
        else{
        	observationModeAttribVal="false";
        }
        return observationModeAttribVal;
	}

	/**
	 * Same rule as observation mode: only "yes" checks the box.
	 */
	private String getSauDisabledAttribValFromTaskSetting(final ClientTaskSettings oTaskSettings) {
		String sauDisabledAttribVal = "false";
        final String sauDisabledSetting = oTaskSettings.getSetting("General_1", "sau_disabled");
        if((sauDisabledSetting != null) && (!sauDisabledSetting.isEmpty()) && (!"no".equals(sauDisabledSetting))){
           	if( "yes".equals(sauDisabledSetting) ){
           		sauDisabledAttribVal="true";
           	}
        }
        else{
        	sauDisabledAttribVal="false";
        }
        return sauDisabledAttribVal;
	}

	/**
	 * Same rule again: only "yes" marks mp_disabled as checked.
	 */
	private String getMpDisabledAttribValFromTaskSetting(final ClientTaskSettings oTaskSettings){
	    String mpDisabledAttribVal = "false";
	    final String mpDisabledSetting = oTaskSettings.getSetting("General_1", "mp_disabled");
	       if((mpDisabledSetting != null) && (!mpDisabledSetting.isEmpty()) && (!"no".equals(mpDisabledSetting))){
	           	if( "yes".equals(mpDisabledSetting) ){
	           		mpDisabledAttribVal="true";
	           	}
	        }
	        else{
	        	mpDisabledAttribVal="false";
	        }


		return mpDisabledAttribVal;
	}

	/**
	 * The default here is the reverse of the other helpers: only an exact "no" gives "false".
	 * Null, empty, "yes" and unknown values all leave inventory fetch checked.
	 */
	private String getFetchInventoryAttribValFromTaskSetting(
			final ClientTaskSettings oTaskSettings) {
		String fetchInventoryAttribVal = "true";
        final String fetchInventorySetting = oTaskSettings.getSetting("General_1", "fetch_inventory");
        if( fetchInventorySetting != null && !fetchInventorySetting.isEmpty() && !"yes".equals(fetchInventorySetting)){
        	if( "no".equals(fetchInventorySetting) ){
        		fetchInventoryAttribVal="false";
        	}
        }
        else{
        	fetchInventoryAttribVal="true";
        }
        return fetchInventoryAttribVal;
	}

	/**
	 * The label is the localized enable text when change control or FIM is supported, and an empty
	 * string otherwise.
	 */
	private String getLocalizedLabel(boolean useFim) {
		boolean useCC = isFeatureSupported("scor.changecontrol");
		String label = "";
		if(useCC || useFim ){
		    label = getResource().getString("scor.task.status.enable.cc", getLocale());
		}
		return label;
	}

    /**
     * Updates the shared settings object in place and returns no response body.
     */
    @License(featureURI="scor.general.clienttask.enable")
    @ScorActionResponse(responseType=NoResponse.class)
	public Response executeSaveEnableTask(HttpServletRequest req, HttpServletResponse res) {

		OrionUser orionuser = (OrionUser)(req.getUserPrincipal());
		StringBuffer buff = new StringBuffer("enable ");
		// Saving goes ahead only when both user attributes equal "false" exactly. A null attribute
		// is not equal to "false", so a missing flag also skips the save.
		if(!"false".equals(orionuser.getAttribute("epoInheritTaskSettings"))||
	                !"false".equals(orionuser.getAttribute("epoReadOnlyTask"))){
	            return ActionResponse.none();
	     }
		ClientTaskSettings tasksettings = (ClientTaskSettings)orionuser.getAttribute("epoTaskSettings");
		// With no settings object on the user, nothing is written.
		if( tasksettings != null ){
			String enableFim=req.getParameter("enableFim");
			String enableAwl=req.getParameter("enableAwl");
			String enableInventoryMode =req.getParameter("enableinventoryMode");

			// Checkbox parameters count by presence alone. Both present gives "enable awl_fim", an
			// absent fim gives "enable awl" even when awl is also absent, and fim alone gives
			// "enable fim".
			if(enableFim!=null && enableAwl!=null){
                buff.append("awl_fim");
            }else if(enableFim==null){
                buff.append("awl");
            }else{
                buff.append("fim");
            }
			tasksettings.addSetting("General_1","type",buff.toString());
			savePlatformAndSubPlatform(tasksettings, req);
			final String platform = req.getParameter("scorPlatforms");
			final String winSubPlatform = req.getParameter("scorWinSubPlatforms");
			// The full setting set is written only when the platform is WIN and the Windows
			// sub-platform is OTHERS. Any other platform, or a missing one, gets the reduced
			// version-1 set.
			if(CommonUtilities.isNotEmpty(platform) && ClientTaskServiceConstants.CLIENT_TASK_PLATFORM.WIN.getValue().equals(platform) && ClientTaskServiceConstants.CLIENT_TASK_WIN_SUB_PLATFORM.OTHERS.getValue().equals(winSubPlatform))
			{
			    saveVersion2Settings(req,tasksettings,enableAwl);
			}else{
			    saveVersion1Settings(req,tasksettings);
			}
			// Written after either branch, so every saved enable task has initial-scan deferral
			// turned off.
			tasksettings.addSetting("General_1","defer_initial_scan_and_enforce","no");
		}
        return ActionResponse.none();
    }

	/**
	 * Writes the version-2 keys. "req" becomes "enable" only when scorClientVersions is "true" in
	 * any case, and "enable2" otherwise, which the load action then shows as unchecked.
	 */
	private void saveVersion2Settings(HttpServletRequest req,ClientTaskSettings tasksettings, String enableAwl ) {
	    String isEnableClientVersion = req.getParameter("scorClientVersions");
	    if("true".equalsIgnoreCase(isEnableClientVersion)){
	    	tasksettings.addSetting("General_1", "req","enable");
	    }else{
	    	tasksettings.addSetting("General_1", "req","enable2");
	    }
	    tasksettings.addSetting("General_1", "task_version","1");
	    // Without AWL the priority is forced to normal. With AWL, solidificationPriorityId must be
	    // a numeric ordinal within the enum's range. A missing or non-numeric id throws
	    // NumberFormatException, and an out-of-range one throws ArrayIndexOutOfBoundsException.
	    if(enableAwl==null){
	        tasksettings.addSetting("General_1", "so_priority",ClientTaskServiceConstants.SOLIDIFICATION_PRIORITY_OPTIONS.normal.toString());
	    }else{
	        final String solidificationPriorityIndex = req.getParameter("solidificationPriorityId");
	        final String solidificationPriority = findSoPriorityOptionByIndex(Integer.parseInt(solidificationPriorityIndex));
	        tasksettings.addSetting("General_1", "so_priority",solidificationPriority);
	    }
        // The presence of the checkbox parameter, whatever its value, means "yes".
        final String observationMode = req.getParameter("observationMode");
        if(observationMode==null){
            tasksettings.addSetting("General_1", "observation_mode","no");
        }else{
                tasksettings.addSetting("General_1", "observation_mode","yes");
        }
        final String fetchInventory = req.getParameter("inventoryFetchRequired");
        if(fetchInventory==null){
            tasksettings.addSetting("General_1", "fetch_inventory","no");
        }else{
            tasksettings.addSetting("General_1", "fetch_inventory","yes");
        }
        // Only the exact value "limitedActivation" sets reboot to "no". A missing or other value
        // means full activation with reboot "yes".
        String activation = req.getParameter("activation");
        if(activation!=null && "limitedActivation".equals(activation)){
        	tasksettings.addSetting("General_1", "reboot_if_required","no");

        }else{
        	tasksettings.addSetting("General_1", "reboot_if_required","yes");
        }
        String sauDisabled = req.getParameter("sauDisabled");
        if(sauDisabled==null){
        	tasksettings.addSetting("General_1", "sau_disabled","no");
        }else{
        	tasksettings.addSetting("General_1", "sau_disabled","yes");
        }
        String mpDisabled = req.getParameter("mpDisabled");
        if(mpDisabled==null){
        	tasksettings.addSetting("General_1", "mp_disabled","no");
        }else{
        	tasksettings.addSetting("General_1", "mp_disabled","yes");
        }
        setInventoryMode(req, tasksettings);
	}

	/**
	 * Stores inventory_mode from whether the enableinventoryMode parameter is present.
	 */
	private void setInventoryMode(HttpServletRequest req,ClientTaskSettings taskSettings){
        final String observationMode = req.getParameter("observationMode");
        String actInvMode=verifyNullInventorySetting(req.getParameter("enableinventoryMode"));
        taskSettings.addSetting("General_1", "inventory_mode",actInvMode);
    }

	/**
	 * A null value gives "no". Any non-null value, including an empty string, gives "yes".
	 */
	public String verifyNullInventorySetting(String inventoryChecked){
        if(inventoryChecked==null){
            return "no";
        }
        return "yes";
    }

	/**
	 * The version-1 set fixes "req" to "enable" and forces fetch_inventory and observation_mode to
	 * "no" and priority to normal. sau_disabled and mp_disabled are not written, so any earlier
	 * values stay.
	 */
	private void saveVersion1Settings(HttpServletRequest req,ClientTaskSettings tasksettings) {

	    tasksettings.addSetting("General_1","req","enable");

        String rebootIfRequired = req.getParameter("reboot_if_required");
        if(rebootIfRequired == null){
            tasksettings.addSetting("General_1", "reboot_if_required","no");
        }else{
            tasksettings.addSetting("General_1", "reboot_if_required","yes");
        }
        tasksettings.addSetting("General_1", "fetch_inventory","no");
        tasksettings.addSetting("General_1", "observation_mode","no");
        tasksettings.addSetting("General_1", "so_priority",ClientTaskServiceConstants.SOLIDIFICATION_PRIORITY_OPTIONS.normal.toString());
        setInventoryMode(req, tasksettings);
    }

	/**
	 * A missing platform parameter is stored as WIN. A sub-platform key is written only when its
	 * parameter is present, so an absent parameter leaves the previously stored value.
	 */
	private void savePlatformAndSubPlatform(ClientTaskSettings tasksettings,
			HttpServletRequest req) {
		final String platform = req.getParameter("scorPlatforms");
		if (platform == null) {
			tasksettings.addSetting("General_1",
					"client_platform", ClientTaskServiceConstants.CLIENT_TASK_PLATFORM.WIN.getValue());
		} else {
			tasksettings.addSetting("General_1",
					"client_platform", platform);
		}
		final String subWinPlatform = req.getParameter("scorWinSubPlatforms");
		if(subWinPlatform != null){
			tasksettings.addSetting("General_1",
					"win_sub_platform", subWinPlatform);
		}
		final String unixSubPlatform = req.getParameter("scorUnixSubPlatforms");
		if(unixSubPlatform != null){
			tasksettings.addSetting("General_1",
					"unix_sub_platform", unixSubPlatform);
		}
	}

   /**
    * Option ids are ordinal strings ("0", "1", ...). Labels come from the key prefix followed by
    * each constant's toString.
    */
   private SelectBeans getSelectListForSoPriority() {
            SelectBeans result = null;
            List<SelectTagBean> beans = new ArrayList<SelectTagBean>();
            for (ClientTaskServiceConstants.SOLIDIFICATION_PRIORITY_OPTIONS priority : ClientTaskServiceConstants.SOLIDIFICATION_PRIORITY_OPTIONS
                       .values()) {
                String priorityValue = getResource().getString(
                                    "scor.task.status.enable.solidification.priority."+priority, getLocale());

                beans.add(new SelectTagBean(Integer.toString(priority.ordinal()), priorityValue));
            }
            result = new SelectBeans(beans, "id", "name");
            return result;
   }

   /**
    * Turns a posted ordinal back into the constant's name, for example index 0 into the name of
    * the first declared constant. The index must be within 0 and values().length - 1.
    */
   private String findSoPriorityOptionByIndex( int index ){
        return ClientTaskServiceConstants.SOLIDIFICATION_PRIORITY_OPTIONS.values()[index].toString();
   }
}

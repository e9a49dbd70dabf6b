/*
 * Serves an admin page that switches a set of task and pull-thread interval settings to short demo
 * values, and back again. A static map, filled once at class load, pairs each setting name with
 * its demo value. switchProductModeToDemo writes those values through the config loader, and
 * resetProductMode resets the same keys. The two stay in step because both read that one map.
 * goToProductModePage only forwards to the page, and authorize gates access on an admin check of
 * the current user.
 */
package com.zenrivio.scor.serversettings.action;

import com.zenrivio.orion.core.servlet.Forward;
import com.zenrivio.orion.core.servlet.Response;
import com.zenrivio.scor.common.CommonAuthUtilities;
import com.zenrivio.scor.common.ScorAction;
import com.zenrivio.scor.common.ScorBeanResponse;
import com.zenrivio.scor.common.action.interceptor.ScorActionResponse;
import com.zenrivio.scor.common.db.interceptor.ConnectionScope;
import com.zenrivio.scor.config.ScorConfig;
import com.zenrivio.scor.config.manager.ConfigManager;
import com.zenrivio.scor.serversettings.ServerSettingsConstants;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Actions for ScorProductMode.
 *
 */
public class ScorProductModeActions extends ScorAction {

	private ConfigManager configManager;
	
	// Low thread interval values used in demo mode.
	private final static String SMALLEST_THREAD_TIME_INTERVAL_IN_SECONDS = "2";
	
	private final static String SMALL_THREAD_TIME_INTERVAL_IN_SECONDS = "10";
	
	/**
	 * Maps setting name to demo value. Nothing changes it after the static block. Because it is a
	 * HashMap, the order in which settings get updated is unspecified.
	 */
	private static final Map<String, String> configValuesForDemoMode = new HashMap<String, String>();
	
	static {
		configValuesForDemoMode.put(ScorConfig.dataChannelStagingInternalTaskIntervalSeconds.getName(), SMALLEST_THREAD_TIME_INTERVAL_IN_SECONDS);
		configValuesForDemoMode.put(ScorConfig.inventoryProcessingJobSchedulerInternalTaskIntervalSeconds.getName(), SMALLEST_THREAD_TIME_INTERVAL_IN_SECONDS);
		configValuesForDemoMode.put(ScorConfig.inventorySyncJobSchedulerInternalTaskIntervalSeconds.getName(), SMALLEST_THREAD_TIME_INTERVAL_IN_SECONDS);
		configValuesForDemoMode.put(ScorConfig.inventorySyncJobSchedulerInternalTaskIntervalSeconds.getName(), SMALLEST_THREAD_TIME_INTERVAL_IN_SECONDS);
		configValuesForDemoMode.put(ScorConfig.inventoryPullThreadIntervalSeconds.getName(), SMALLEST_THREAD_TIME_INTERVAL_IN_SECONDS);
		configValuesForDemoMode.put(ScorConfig.cmdResponsePullThreadIntervalSeconds.getName(), SMALLEST_THREAD_TIME_INTERVAL_IN_SECONDS);
		configValuesForDemoMode.put(ScorConfig.fileDiffPullThreadIntervalSeconds.getName(), SMALLEST_THREAD_TIME_INTERVAL_IN_SECONDS);
		configValuesForDemoMode.put(ScorConfig.selfApprovalPullThreadIntervalSeconds.getName(), SMALLEST_THREAD_TIME_INTERVAL_IN_SECONDS);
		configValuesForDemoMode.put(ScorConfig.observationPullThreadIntervalSeconds.getName(), SMALLEST_THREAD_TIME_INTERVAL_IN_SECONDS);
		configValuesForDemoMode.put(ScorConfig.obsSettingRefreshIntervalInSecondsAtEvtParser.getName(), SMALL_THREAD_TIME_INTERVAL_IN_SECONDS);
	}

	@ScorActionResponse(responseType = Forward.class)
	public Forward goToProductModePage(HttpServletRequest req,
			HttpServletResponse res) throws Exception {
		// The JSP path comes from ServerSettingsConstants, and the first argument is passed as
		// given.
		return new Forward("SOLIDCORE_META", ServerSettingsConstants.SERVER_SETTINGS_PRODUCT_MODE_JSP);
	}

	@ConnectionScope(fromPool = false)
	@ScorActionResponse(responseType = ScorBeanResponse.class)
	public Response switchProductModeToDemo(HttpServletRequest req,
			HttpServletResponse res) throws Exception {
		// Each key is written in its own call with no rollback. If one call throws, settings
		// already written keep their demo values and the exception leaves the method.
		for(Entry<String, String> config : configValuesForDemoMode.entrySet()) {
			getConfigLoader().updateConfigParam(config.getKey(), config.getValue());
		}
		
		return ScorBeanResponse.success();
	}

	@ConnectionScope(fromPool=false)
	@ScorActionResponse(responseType = ScorBeanResponse.class)
	public Response resetProductMode(HttpServletRequest req,
			HttpServletResponse res) throws Exception {
		// This walks the same map as the demo switch, so exactly those keys are reset. For
		// example, a pull interval that was set to "2" goes back to whatever default the loader
		// holds.
		for(Entry<String, String> config : configValuesForDemoMode.entrySet()) {
			getConfigLoader().resetToDefaultValue(config.getKey());
		}
		return ScorBeanResponse.success();
	}



	/**
	 * Authorizes the user if they are an ePO administrator.
	 */
	public boolean authorize(HttpServletRequest request) {
		boolean authorized = false;
		// The initial false is always overwritten, so the result rests solely on the admin check
		// for the current user.
		authorized = CommonAuthUtilities.isEpoAdmin(this.getUser());
		return authorized;
	}
 
	public ConfigManager getConfigManager() {
		return configManager;
	}

	public void setConfigManager(ConfigManager configManager) {
		this.configManager = configManager;
	}


}

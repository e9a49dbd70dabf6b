/*
 * Changes one stored config property at runtime. createSpec declares the name and value as
 * positional arguments 0 and 1, and invokeTask then validates both values. It looks up the config
 * through the config manager, rejects configs whose context is feature or featureLicenseKey, and
 * saves the config together with any related configs from the server settings manager in one
 * updateConfigs call. Empty input comes back as a failed result object, while an unknown or
 * restricted name or a failed save throws ScorException.
 */
package com.zenrivio.scor.config;

import com.zenrivio.orion.core.cmd.CommandSpec;
import com.zenrivio.orion.core.cmd.arg.ArgSpec;
import com.zenrivio.scor.common.CommonAuthUtilities;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorReturnCodes;
import com.zenrivio.scor.common.ScorVisibleCommand;
import com.zenrivio.scor.common.command.ScorVisibleCommandResult;
import com.zenrivio.scor.config.db.model.Config;
import com.zenrivio.scor.config.manager.ConfigManager;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.serversettings.manager.ServerSettingsManager;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Command line utility to set scor config properties at runtime
 */
public class ScorConfigRemoteCommand extends ScorVisibleCommand {
    /**
     * invokeTask reads this result's success flag right after validateInput and returns it when
     * the flag is false; only setValidationFailureResult changes it here.
     */
    private ScorVisibleCommandResult<String> commandResult = new ScorVisibleCommandResult<String>();
    private static final Logger logger = SCLogger.getLogger();

    private String configPropertyName;
    private String configPropertyValue;
    private ServerSettingsManager serverSettingsManager;
    private ConfigManager configManager;


    @Override
    public Object invokeTask() throws Exception
    {
    	//validate input parameters:
        validateInput();
        // Returning early means no lookup or save happens when either input is null or empty.
        if (!commandResult.isSuccess()) {
            logger.error("Invalid inputs for updating config properties.");
            return commandResult;
        }

        List<Config> params = new ArrayList<Config>();
        String configName = getConfigPropertyName();
        String configValue = getConfigPropertyValue();
        // An unknown or restricted name throws here, before any value is changed.
        Config config = getScorConfigDetails(configName);
        config.setValue(configValue);
        params.add(config);

        //related configs that have to be updated along with this one
        List<Config> specificConfigsToUpdate = getServerSettingsManager().getSpecificConfigParamsToBeUpdated(config);
        // The changed config goes first, followed by the dependent configs derived from it, so a
        // single update call saves the whole set.
        params.addAll(specificConfigsToUpdate);

        try
        {
        	// configManager is used directly rather than through its getter, so it must already be
        	// set, like the server settings manager above.
        	configManager.updateConfigs(params);
        }
    	catch(Exception e)
    	{
    		// Any exception from the save is wrapped with the failed-to-update return code and
    		// keeps the original as its cause.
    		throw new ScorException("Unable to save config", e, ScorReturnCodes.ERROR_FAILED_TO_UPDATE_SCOR_CONFIG);
    	}

        logger.info("Scor config " + configName + " changed to " + configValue);
        // On success a plain true is returned instead of the result object used for validation
        // failures.
        return true;
    }

    /**
     * Authorizes the requesting user: only ePO administrators may change settings
     * @return
     * @throws URISyntaxException
     */
    @Override
    public boolean authorizeUser() throws URISyntaxException
    {
        // A null user is refused before the admin check is reached.
        return this.user != null && CommonAuthUtilities.isEpoAdmin(this.user);
    }

    private Config getScorConfigDetails(String configName) {
        Config config = getConfigManager().getConfigFor(configName);
        if (config == null) {
            throw new ScorException("Invalid config name", ScorReturnCodes.ERROR_INVALID_SCOR_CONFIG_NAME);
        }

        // Both context checks ignore case, so "Feature" is also rejected. Restricted configs get
        // the same invalid-name return code as unknown ones.
        if (config.getContext().equalsIgnoreCase("feature") || config.getContext().equalsIgnoreCase("featureLicenseKey")) {
            throw new ScorException("Trying to change restricted config", ScorReturnCodes.ERROR_INVALID_SCOR_CONFIG_NAME);
        }
        return config;
    }

    protected CommandSpec createSpec()
    {
        CommandSpec spec = new CommandSpec("scor.internal.config.parameters");
        spec.setName("scor.internal.config.parameters");
        spec.setResource(getResource());

        // Positions 0 and 1 fix the order as name, then value. The argument names match the
        // property setters below.
        spec.setArgSpecs(Arrays.asList(
                new ArgSpec("configPropertyName",        "scor.internal.config.parameters.name.desc",         false, 0),
                new ArgSpec("configPropertyValue",       "scor.internal.config.parameters.value.desc",        false, 1))
                );

        return spec;
    }

    public String getStatusMessage() {
        return null;
    }

    /**
     * Validates the input
     */
    private void validateInput() {

        // All values should have filled up. No empty values are allowed.
        if (CommonUtilities.isNullOrEmpty(getConfigPropertyName()) || CommonUtilities.isNullOrEmpty(getConfigPropertyValue())) {
            // Both raw inputs are logged, so the log shows which one was null or empty.
            logger.error("Empty values of input parameters. property name: " + getConfigPropertyName() + ", property value: " + getConfigPropertyValue());
            setValidationFailureResult(getResource().getString("scor.internal.config.parameters.emptyparams", getLocale()));
        }
    }

    /**
     * Records the failure flag, the validation failure code and a localized message on the shared
     * result that invokeTask returns.
     */
    private void setValidationFailureResult(String errorMessage) {
        commandResult.setSuccess(false);
        commandResult.setErrorCode(ScorReturnCodes.VALIDATION_FAILURE.getCode());
        commandResult.setMessage(errorMessage);
    }


	public String getConfigPropertyName() {
		return configPropertyName;
	}


	public void setConfigPropertyName(String configPropertyName) {
		this.configPropertyName = configPropertyName;
	}


	public String getConfigPropertyValue() {
		return configPropertyValue;
	}


	public void setConfigPropertyValue(String configPropertyValue) {
		this.configPropertyValue = configPropertyValue;
	}


	public ServerSettingsManager getServerSettingsManager() {
		return serverSettingsManager;
	}


	public void setServerSettingsManager(ServerSettingsManager serverSettingsManager) {
		this.serverSettingsManager = serverSettingsManager;
	}



	public ConfigManager getConfigManager() {
		return configManager;
	}


	public void setConfigManager(ConfigManager configManager) {
		this.configManager = configManager;
	}
}

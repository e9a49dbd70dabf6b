/*
 * Serves the server settings pages. It builds lists of config entries, filtered by license support
 * and by their viewable or editable flags, orders them for display, and saves edited values. The
 * display and edit actions both call getSupportedConfigs and then rearrangeServerSettings, which
 * puts five license key entries first and sorts the rest by a localized "context + suffix + name"
 * string, before forwarding to a JSP. The save actions read request parameters and keep only
 * changed values. They validate licenses through ServerSettingsManager before writing through
 * ConfigManager, and the single-config actions refuse entries in the "feature" and
 * "featureLicenseKey" contexts. The managers and the feature URI map are set through setters and
 * are used without null checks, so they must be set before any action runs.
 */
package com.zenrivio.scor.serversettings.action;

import com.google.gson.reflect.TypeToken;
import com.zenrivio.orion.core.audit.AuditLogWriter;
import com.zenrivio.orion.core.audit.AuditLogWriterData;
import com.zenrivio.orion.core.servlet.Forward;
import com.zenrivio.orion.core.servlet.Response;
import com.zenrivio.scor.common.CommonAuthUtilities;
import com.zenrivio.scor.common.Result;
import com.zenrivio.scor.common.ReturnCode;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorAction;
import com.zenrivio.scor.common.ScorBeanResponse;
import com.zenrivio.scor.common.ScorReturnCodes;
import com.zenrivio.scor.common.action.interceptor.ScorActionResponse;
import com.zenrivio.scor.common.db.interceptor.ConnectionScope;
import com.zenrivio.scor.config.ScorConfig;
import com.zenrivio.scor.config.db.model.Config;
import com.zenrivio.scor.config.manager.ConfigManager;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.policy.manager.PolicyCommonManager;
import com.zenrivio.scor.reputation.ReputationConstants.REPUTATION;
import com.zenrivio.scor.serversettings.ServerSettingsConstants;
import com.zenrivio.scor.serversettings.manager.LicenseStatus;
import com.zenrivio.scor.serversettings.manager.LicenseValidationResult;
import com.zenrivio.scor.serversettings.manager.ServerSettingsManager;
import com.zenrivio.scor.serversettings.ui.vo.ServerSettingMessage;
import com.zenrivio.scor.serversettings.ui.vo.ServerSettingVO;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.Logger;

/**
 * Action for Server Settings.
 */
public class ServerSettingsActions extends ScorAction {
    /**
     * String value for representing "No".
     */
    private static final String VALUE_NO = "N";
    /**
     * The logger instance.
     */
    private static final Logger logger = SCLogger.getLogger();
    /**
     * Source of every Config read here and target of every update; some methods use this field
     * directly and others go through getConfigManager().
     */
    private ConfigManager configManager = null;

    /**
     * Used by saveParams to validate licenses and by executeSaveScorConfig to find the extra
     * configs that change along with the one being saved.
     */
    private ServerSettingsManager serverSettingsManager = null;
    /**
     * Keys are either "context.name" or just "context"; values are feature URIs passed to the
     * license manager's isSupported check in getSupportedConfigs.
     */
    private Map<String, String> configKeyToFeatureURIMapping;

    /**
     * Only used after a save whose request changed the windowsKnownProcesses value.
     */
    private PolicyCommonManager policyManager;


    /**
     * Method to display the details of all server settings configs.
     *
     * @param req - the servlet request
     * @param res - the servlet response
     * @return Reponse
     * @throws Exception
     */
    @ScorActionResponse(responseType = Forward.class)
    public Response executeDisplaySettings(final HttpServletRequest req,
            final HttpServletResponse res) throws Exception {

        // Only viewable configs that the license supports end up in this list;
        // rearrangeServerSettings later reorders it in place.
        List<ServerSettingVO> serverSettings = new ArrayList<>();
        List<Config> list = getSupportedConfigs();
        ServerSettingVO settingBean;

        for (Config configParam : list) {
            // A viewable flag of "N" in any case hides the config; null or any other value keeps
            // it.
            if (VALUE_NO.equalsIgnoreCase(configParam.getViewable())) {
                continue;
            }
            // Get the server setting bean.
            settingBean = getServerSetting(configParam);
            // The known process list is stored comma separated; adding a space after each comma
            // lets the page wrap the long value.
            if (settingBean.getName().equalsIgnoreCase(
                    ScorConfig.windowsKnownProcesses.getName())) {
                settingBean.setValue(insertSpaceForAlignment(settingBean
                        .getValue()));
            }
            serverSettings.add(settingBean);
        }
        // Rearranging also fills display values, descriptions and input options, so it must run
        // before the list is handed to the JSP; the eval message then goes only onto the license
        // key entries.
        rearrangeServerSettings(serverSettings);
        addEvalLicenseMessage(serverSettings);
        // Set the attribute to server settings list.
        req.setAttribute(ServerSettingsConstants.SETTINGS_ATTRIBUTE, serverSettings);

        return new Forward("SOLIDCORE_META", ServerSettingsConstants.SERVER_SETTINGS_DISPLAY_JSP);
    }

    private List<Config> getSupportedConfigs() {

        // A config passes if it has no feature URI mapping at all, or if its mapped feature is
        // supported by the current license.
        List<Config> allConfigs = getConfigManager().getAllConfigs();
        List<Config> supportedConfigs = new ArrayList<>();

        for (Config config : allConfigs) {
            // The specific key wins: for context "x" and name "y" the map is first asked for "x.y"
            // and only then for "x".
            String featureURI = this.configKeyToFeatureURIMapping.get(config
                    .getContext() + "." + config.getName());
            if (featureURI == null) {
                featureURI = this.configKeyToFeatureURIMapping.get(config
                        .getContext());
                if (featureURI == null) {
                    // If the feature uri mapping is unavailable for this config
                    // then it doesn't have any feature uri associated with it.
                    supportedConfigs.add(config);
                    continue;
                }
            }
            // If the config has feature uri associated with it, then add it to
            // list, if it's supported by license.
            if (getLicenseManager().isSupported(featureURI)) {
                supportedConfigs.add(config);
            }
        }
        return supportedConfigs;

    }

    /**
     * Turns "a,b,c" into "a, b, c": each piece gets ", " appended and the final two characters are
     * cut off. Pieces keep their own spaces, and trailing empty pieces are dropped by split, so
     * "a,b," becomes "a, b".
     */
    private String insertSpaceForAlignment(String value) {
        String[] strings = value.split(",");
        StringBuilder builder = new StringBuilder();
        for (String s : strings) {
            builder.append(s).append(", ");
        }
        return builder.substring(0, builder.length() - 2);
    }

    /**
     * Does nothing unless an evaluation license is present. Each featureLicenseKey entry with a
     * non-empty value then gets its own message, named after the setting, carrying the shared text
     * and type.
     */
    private void addEvalLicenseMessage(List<ServerSettingVO> serverSettings) {
        if (getLicenseManager().isEvalLicensePresent()) {
            ServerSettingMessage messageToAppend = getMessageForEvalLicense();
            for (ServerSettingVO setting : serverSettings) {
                if (!setting.getContext().equals("featureLicenseKey")) {
                    continue;
                }
                if (setting.getValue() != null
                        && !setting.getValue().isEmpty()) {
                    ServerSettingMessage message = new ServerSettingMessage(
                            setting.getName(), messageToAppend.getValue(),
                            messageToAppend.getType());
                    setting.setMessage(message);
                }
            }
        }
    }

    /**
     * An expired evaluation license gives an "error" message. Otherwise the remaining day count is
     * formatted into the resource string (for example 12 becomes the argument "12"), and the type
     * is left as the no-argument constructor sets it.
     */
    private ServerSettingMessage getMessageForEvalLicense() {
        ServerSettingMessage message = new ServerSettingMessage();
        if (getLicenseManager().hasLicenseExpired()) {
            message.setValue(getResource().getString(
                    "scor.serversettings.license.eval.expired", getLocale()));
            message.setType("error");
        } else {
            String daysRemaining = getLicenseManager()
                    .getNumOfDaysRemainingForLicenseExpiry() + "";
            String messageToAppend = getResource().formatString(
                    "scor.serversettings.license.eval.daysRemaining",
                    getLocale(), new Object[]{daysRemaining});
            message.setValue(messageToAppend);
        }
        return message;
    }

    /**
     * Moves the five known license keys to the front in a fixed order, then places every other
     * non-license setting after them, sorted by its localized display string. Display values are
     * set for both groups, and descriptions and input options for the second.
     */
    private void rearrangeServerSettings(List<ServerSettingVO> serverSettings) {
        // Map Server setting names to its beans
        Map<String, ServerSettingVO> mapOfServerSettings = new HashMap<>();
        for (ServerSettingVO serverSettingBean : serverSettings) {
            mapOfServerSettings.put(serverSettingBean.getName(),
                    serverSettingBean);
        }

        // Next index to fill; each placed bean is inserted here and the index advances, so the
        // final order follows the order of placement.
        int settingPosition = 0;

        // Rearange change control Key
        ServerSettingVO ccServerSettingBean = mapOfServerSettings
                .get(ScorConfig.changeControlLicenseKey.getName());
        // A missing key gives a null bean from the map, and the list holds no nulls, so contains
        // is false and that key is skipped. For example, if only the application control and
        // reconciliation keys exist, they land at indexes 0 and 1.
        if (serverSettings.contains(ccServerSettingBean)) {
            setConfigDisplayValue(ccServerSettingBean);
            serverSettings.remove(ccServerSettingBean);
            serverSettings.add(settingPosition, ccServerSettingBean);
            settingPosition++;
        }

        // Rearange Applicaion control Key
        ServerSettingVO acServerSettingBean = mapOfServerSettings
                .get(ScorConfig.applicationControlLicenseKey.getName());
        if (serverSettings.contains(acServerSettingBean)) {
            setConfigDisplayValue(acServerSettingBean);
            serverSettings.remove(acServerSettingBean);
            serverSettings.add(settingPosition, acServerSettingBean);
            settingPosition++;
        }

        // Rearrange MAC Lite Key
        ServerSettingVO macLiteServerSettingBean = mapOfServerSettings
                .get(ScorConfig.macLiteLicenseKey.getName());
        if (serverSettings.contains(macLiteServerSettingBean)) {
            setConfigDisplayValue(macLiteServerSettingBean);
            serverSettings.remove(macLiteServerSettingBean);
            serverSettings.add(settingPosition, macLiteServerSettingBean);
            settingPosition++;
        }

        // Rearange Integrity Control Key
        ServerSettingVO icServerSettingBean = mapOfServerSettings
                .get(ScorConfig.integrityControlLicenseKey.getName());
        if (serverSettings.contains(icServerSettingBean)) {
            setConfigDisplayValue(icServerSettingBean);
            serverSettings.remove(icServerSettingBean);
            serverSettings.add(settingPosition, icServerSettingBean);
            settingPosition++;
        }

        // Rearrange Recon Key
        ServerSettingVO reconServerSettingBean = mapOfServerSettings
                .get(ScorConfig.reconciliationLicenseKey.getName());
        if (serverSettings.contains(reconServerSettingBean)) {
            setConfigDisplayValue(reconServerSettingBean);
            serverSettings.remove(reconServerSettingBean);
            serverSettings.add(settingPosition, reconServerSettingBean);
            settingPosition++;
        }

        // Arrange other configs.
        Set<String> displayStrings = new TreeSet<String>();
        Map<String, ServerSettingVO> displayStringToServerSettingMap = new HashMap<String, ServerSettingVO>();
        // Iterates the list after the license keys were moved; entries in the featureLicenseKey
        // context are skipped here whether or not they were among the five moved above.
        for (ServerSettingVO serverSettingBean : serverSettings) {
            if (serverSettingBean.getContext().equals(
                    "featureLicenseKey")) {
                // We have already arranged license key params. Hence not adding
                // them to the display strings.
                continue;
            }
            String displayValue = "";
            // Sets the display key and description for other params.
            String configDisplayKey = "scor.serversettings.keys."
                    + serverSettingBean.getName();
            // Localized name of the setting, which becomes the tail of its sort string.
            String configDisplayValue = getResource().getString(
                    configDisplayKey, getLocale());

            // Set the description value of the server setting bean
            setDescription(serverSettingBean, configDisplayKey);
            setConfigDisplayValue(serverSettingBean);
            fillInputOptions(serverSettingBean);
            String contextDisplayKey = "scor.serversettings.context."
                    + serverSettingBean.getContext();
            String contextDisplayValue = getResource().getString(
                    contextDisplayKey, getLocale());
            String contextSuffixDisplayValue = getResource().getString(
                    ServerSettingsConstants.SERVER_SETTING_CONTEXT_SUFFIX, getLocale());
            // The sort string is the localized context, then the localized suffix, then the
            // localized setting name. The TreeSet orders these by natural String order, which is
            // case sensitive.
            displayValue = contextDisplayValue + contextSuffixDisplayValue
                    + configDisplayValue;

            // If two settings produce the same string, the set keeps one copy and the map keeps
            // the later bean. The earlier bean is never moved and drifts behind the sorted block,
            // as do license entries outside the five known keys.
            displayStrings.add(displayValue);
            displayStringToServerSettingMap.put(displayValue, serverSettingBean);
        }

        // Each bean is removed and reinserted at the next position, giving the order: license
        // keys, then the sorted settings, then anything left unplaced.
        for (String displayString : displayStrings) {
            ServerSettingVO serverSetting = displayStringToServerSettingMap
                    .get(displayString);
            serverSettings.remove(serverSetting);
            serverSettings.add(settingPosition, serverSetting);
            settingPosition++;
        }
    }

    /**
     * Only the trust level threshold setting offers a fixed choice list; every other setting keeps
     * whatever input options it already has.
     */
    private void fillInputOptions(ServerSettingVO serverSettingBean) {
        if (serverSettingBean.getName().equals(
                ScorConfig.thresholdTrustLevelToRaiseThreatEvent.getName())) {
            fillInputOptionsForThresholdTrustLevelToRaiseThreatEvent(serverSettingBean);
        }
    }

    /**
     * Adds seven reputation levels from KNOWN_TRUSTED to KNOWN_MALICIOUS. Each is keyed by its
     * numeric code as a string, and its label is the localized resource text, HTML-escaped because
     * it is rendered into the page.
     */
    private void fillInputOptionsForThresholdTrustLevelToRaiseThreatEvent(
            ServerSettingVO serverSettingBean) {
        serverSettingBean.getInputOptions().put(
                REPUTATION.KNOWN_TRUSTED.getCode().toString(),
                StringEscapeUtils.escapeHtml(getResource().getString(
                        REPUTATION.KNOWN_TRUSTED.getResourceKey(), getLocale())));

        serverSettingBean.getInputOptions().put(
                REPUTATION.MOST_LIKELY_TRUSTED.getCode().toString(),
                StringEscapeUtils.escapeHtml(getResource().getString(
                        REPUTATION.MOST_LIKELY_TRUSTED.getResourceKey(),
                        getLocale())));

        serverSettingBean.getInputOptions().put(
                REPUTATION.MIGHT_BE_TRUSTED.getCode().toString(),
                StringEscapeUtils.escapeHtml(getResource().getString(
                        REPUTATION.MIGHT_BE_TRUSTED.getResourceKey(),
                        getLocale())));

        serverSettingBean.getInputOptions().put(
                REPUTATION.UNKNOWN.getCode().toString(),
                StringEscapeUtils.escapeHtml(getResource().getString(
                        REPUTATION.UNKNOWN.getResourceKey(), getLocale())));

        serverSettingBean.getInputOptions().put(
                REPUTATION.MIGHT_BE_MALICIOUS.getCode().toString(),
                StringEscapeUtils.escapeHtml(getResource().getString(
                        REPUTATION.MIGHT_BE_MALICIOUS.getResourceKey(),
                        getLocale())));

        serverSettingBean.getInputOptions().put(
                REPUTATION.MOST_LIKELY_MALICIOUS.getCode().toString(),
                StringEscapeUtils.escapeHtml(getResource().getString(
                        REPUTATION.MOST_LIKELY_MALICIOUS.getResourceKey(),
                        getLocale())));

        serverSettingBean.getInputOptions().put(
                REPUTATION.KNOWN_MALICIOUS.getCode().toString(),
                StringEscapeUtils.escapeHtml(getResource().getString(
                        REPUTATION.KNOWN_MALICIOUS.getResourceKey(),
                        getLocale())));
    }

    /**
     * For the trust level threshold, the stored value is an integer reputation code. It becomes
     * localized text through getDisplayValueForTrustLevel, and that text is passed through
     * getString once more before being stored. Every other setting displays its raw value.
     */
    private void setConfigDisplayValue(ServerSettingVO serverSettingBean) {
        if (serverSettingBean.getName().equals(
                ScorConfig.thresholdTrustLevelToRaiseThreatEvent.getName())) {
            String configDisplayValue = getDisplayValueForTrustLevel(serverSettingBean
                    .getValue());
            serverSettingBean.setDisplayValue(getResource().getString(
                    configDisplayValue, getLocale()));
        } else {
            serverSettingBean.setDisplayValue(serverSettingBean.getValue());
        }
    }

    private String getDisplayValueForTrustLevel(String value) {
        // Integer.parseInt throws NumberFormatException if the stored value is not numeric, and
        // that exception propagates out of the display and edit actions.
        REPUTATION reputation = REPUTATION.valueOf(Integer.parseInt(value));
        return getResource().getString(reputation.getResourceKey(), getLocale());
    }

    /**
     * A description exists only when the resource lookup returns something other than the key
     * itself. For name "foo", the key "scor.serversettings.keys.foo.description" coming back
     * unchanged leaves the description empty.
     */
    private void setDescription(ServerSettingVO serverSettingBean,
            String configDisplayKey) {
        String value = "";
        String configDescriptionKey = configDisplayKey + "." + "description";
        String configDescriptionValue = getResource().getString(
                configDescriptionKey, getLocale());

        // getString is treated as returning the key when no text is found; in that case the
        // description is set to an empty string.
        if (configDescriptionKey.equals(configDescriptionValue)) {
            serverSettingBean.setDescription(value);
            return;
        }
        serverSettingBean.setDescription(configDescriptionValue);
    }

    /**
     * Gets the server setting bean for given configuration parameter.
     */
    private ServerSettingVO getServerSetting(final Config configParam) {
        // Copies six fields from the Config; the description, display value and message are filled
        // in later by rearrangement.
        return new ServerSettingVO(configParam.getContext(),
                configParam.getName(), configParam.getValue(),
                configParam.getType(), configParam.getViewable(),
                configParam.getEditable());
    }

    /**
     * Method to display the details of all server settings configs in edit
     * mode.
     *
     * @param req
     *            - the servlet request
     * @param res
     *            - the servlet response
     * @return Reponse
     * @throws Exception
     */
    @ScorActionResponse(responseType = Forward.class)
    public Response executeEditSettings(final HttpServletRequest req,
            final HttpServletResponse res) throws Exception {

        // Mirrors executeDisplaySettings but filters on the editable flag. It skips the comma
        // spacing and the eval license message.
        List<ServerSettingVO> serverSettings = new ArrayList<ServerSettingVO>();
        List<Config> list = getSupportedConfigs();
        ServerSettingVO settingBean;

        // Get the list of all editable entries.
        for (Config configParam : list) {
            // An editable flag of "N" in any case leaves the config out of the edit form.
            if (VALUE_NO.equalsIgnoreCase(configParam.getEditable())) {
                continue;
            }
            // Get the server setting bean.
            settingBean = getServerSetting(configParam);
            serverSettings.add(settingBean);
        }
        rearrangeServerSettings(serverSettings);
        // Set the attribute to server settings list.
        req.setAttribute(ServerSettingsConstants.SETTINGS_ATTRIBUTE, serverSettings);
        return new Forward("SOLIDCORE_META", ServerSettingsConstants.SERVER_SETTINGS_EDIT_JSP);
    }

    /**
     * Method to process the params to be updated and update the values in DB
     *
     * @param req
     *            - the servlet request
     * @param res
     *            - the servlet response
     * @return response holding the list of error messages, if any.
     * @throws Exception
     */
    @ConnectionScope(fromPool = false)
    @ScorActionResponse(responseType = ScorBeanResponse.class)
    public Response executeSaveSettings(final HttpServletRequest req,
            final HttpServletResponse res) throws Exception {

        Result<List<ServerSettingMessage>> result = new Result<List<ServerSettingMessage>>();
        List<ServerSettingMessage> messageBeanList = new ArrayList<ServerSettingMessage>();
        List<Config> params = new ArrayList<Config>();
        boolean isCriticalProcessListChanged = false;

        // Get all the parameters to be updated from request
        Enumeration<String> keys = req.getParameterNames();
        Map<String, Config> configNameToOldConfig = new HashMap<String, Config>();
        while (keys.hasMoreElements()) {
            String key = keys.nextElement();
            // Each request parameter name is treated as a config name, and the value is trimmed
            // before it is compared and saved.
            String value = req.getParameter(key).trim();
            logger.info("key = " + key + ", value = " + value);
            // Update config only if value is modified
            Config setting = getConfigManager().getConfigFor(key);
            // Parameters with no matching config are ignored. So are values equal to the stored
            // one after trimming, so unchanged fields are never rewritten or audited.
            if (setting != null && !value.equals(setting.getValue())) {
                if (ScorConfig.windowsKnownProcesses.getName()
                        .equalsIgnoreCase(key)) {
                    isCriticalProcessListChanged = true;
                    // A separate lookup of the process list config is kept by name and handed to
                    // the policy sync once saving is done.
                    configNameToOldConfig
                            .put(ScorConfig.windowsKnownProcesses.getName(),
                                    getConfigManager()
                                            .getConfigFor(
                                                    ScorConfig.windowsKnownProcesses
                                                            .getName()));
                }
                setting.setValue(value);
                params.add(setting);
            } else {
                logger.debug("Will not update the value " + value
                        + " of parameter " + key + " in DB.");
            }
        }

        // Save the parameters in DB
        saveParams(params, messageBeanList);
        // Runs whenever the process list value differed in the request, after saveParams has
        // either written the changes or recorded license errors.
        if (isCriticalProcessListChanged) {
            this.policyManager
                    .syncAdditionalHiddenSettingsToOptionsPolicy(configNameToOldConfig);
        }
        result.setResult(messageBeanList);
        // The anonymous TypeToken subclass captures the full generic type so that Gson can
        // serialize the nested Result and List.
        Type type = new TypeToken<Result<List<ServerSettingMessage>>>() {
        }.getType();
        return new ScorBeanResponse(result, type);
    }

    /**
     * Method to save Scor config param. The scor config has to be initialized
     * in DB. It is not allowed to add a new config.
     */
    @ConnectionScope(fromPool = false)
    @ScorActionResponse(responseType = ScorBeanResponse.class)
    public Response executeSaveScorConfig(final HttpServletRequest req,
            final HttpServletResponse res) throws Exception {

        // Unlike executeSaveSettings, this path saves one named config with no change check, no
        // license validation and no audit entry.
        List<Config> params = new ArrayList<Config>();

        String configName = req.getParameter(ServerSettingsConstants.SCOR_CONFIG_NAME_ATTR);
        String configValue = req.getParameter(ServerSettingsConstants.SCOR_CONFIG_VALUE_ATTR);

        // Throws ScorException if the name is unknown or belongs to a restricted context, so
        // nothing is written in those cases.
        Config config = getScorConfig(configName);

        config.setValue(configValue);
        params.add(config);
        // The related configs returned by the manager are written in the same updateConfigs call
        // as the requested one.
        List<Config> specificConfigsToUpdate = getServerSettingsManager()
                .getSpecificConfigParamsToBeUpdated(config);
        params.addAll(specificConfigsToUpdate);

        try {
            // Any failure during the update is rethrown as ScorException with the failed-update
            // return code, with the cause attached.
            this.configManager.updateConfigs(params);
        } catch (Exception e) {
            throw new ScorException("Unable to save config", e,
                    ScorReturnCodes.ERROR_FAILED_TO_UPDATE_SCOR_CONFIG);
        }

        logger.info("Scor config " + configName + " changed to " + configValue);

        return ScorBeanResponse.success();
    }

    /**
     * Method to reset Scor config to default value
     */
    @ConnectionScope(fromPool = false)
    @ScorActionResponse(responseType = ScorBeanResponse.class)
    public Response executeResetToDefaultValue(final HttpServletRequest req,
            final HttpServletResponse res) throws Exception {

        List<Config> params = new ArrayList<Config>();

        String configName = req.getParameter(ServerSettingsConstants.SCOR_CONFIG_NAME_ATTR);

        Config config = getScorConfig(configName);
        // The restriction checks in getScorConfig apply here too, so feature and license key
        // configs cannot be reset.
        config.setValue(config.getDefaultValue());
        params.add(config);

        try {
            this.configManager.updateConfigs(params);
            this.configManager.getConfigFor(config.getName());
        } catch (Exception e) {
            throw new ScorException("Unable to save config", e,
                    ScorReturnCodes.ERROR_FAILED_TO_UPDATE_SCOR_CONFIG);
        }

        logger.info("Scor config " + configName + " changed to "
                + config.getValue());

        // Returns the Config object with its value now set to the default, so the caller can show
        // the new value.
        Result<Config> result = new Result<Config>();
        result.setResult(config);
        return new ScorBeanResponse(result, new TypeToken<Result<Config>>() {
        }.getType());
    }

    /**
     * Gets the given scor config.
     */
    @ScorActionResponse(responseType = ScorBeanResponse.class)
    public Response executeGetScorConfig(final HttpServletRequest req,
            final HttpServletResponse res) throws Exception {

        // Reads go through the same name and context checks as writes, so restricted configs
        // cannot be fetched this way either.
        String configName = req.getParameter(ServerSettingsConstants.SCOR_CONFIG_NAME_ATTR);
        Config config = getScorConfig(configName);

        Result<Config> result = new Result<Config>();
        result.setResult(config);
        return new ScorBeanResponse(result, new TypeToken<Result<Config>>() {
        }.getType());
    }

    /**
     * Forwards to the page for scor internal params.
     *
     * @return Response forward to the jsp page to display scor internal params.
     */
    @ScorActionResponse(responseType = Forward.class)
    public Response executeUpdateInternalConfiguration(
            final HttpServletRequest req, final HttpServletResponse res)
            throws Exception {

        // Only forwards to the page; that page loads and saves individual configs through the
        // other actions.
        return new Forward("SOLIDCORE_META",
                ServerSettingsConstants.SERVER_SETTINGS_UPDATE_INTERNAL_CONFIGURATION_JSP);
    }

    /**
     * Shared gate for the single-config actions: an unknown name and a restricted context both
     * raise ScorException with the invalid-name return code.
     */
    private Config getScorConfig(String configName) {
        Config config = getConfigManager().getConfigFor(configName);
        if (config == null) {
            throw new ScorException("Invalid config name",
                    ScorReturnCodes.ERROR_INVALID_SCOR_CONFIG_NAME);
        }
        // The context comparison ignores case, so "Feature" and "FEATURELICENSEKEY" are refused as
        // well.
        if (config.getContext().equalsIgnoreCase("feature")
                || config.getContext().equalsIgnoreCase("featureLicenseKey")) {
            throw new ScorException("Trying to change restricted config",
                    ScorReturnCodes.ERROR_INVALID_SCOR_CONFIG_NAME);
        }
        return config;
    }

    /**
     * Saves the params in DB after validating the licenses among them and
     * writes an audit log entry. If license validation fails, error messages
     * are added to the message list instead.
     *
     * @param params
     *            - the config parameters to be updated
     * @param messageBeanList
     *            - list receiving the error messages
     * @throws Exception
     */
    private void saveParams(final List<Config> params,
            final List<ServerSettingMessage> messageBeanList) throws Exception {

        // A null or empty list writes nothing, adds no messages and creates no audit entry.
        if ((params != null) && !params.isEmpty()) {

            // A separate list holding the same Config objects, so membership changes made to
            // params by the later calls do not change what the audit entry lists.
            List<Config> auditLogParams = new ArrayList<Config>(params);
            LicenseValidationResult validationResult = serverSettingsManager
                    .validateLicenses(params);
            // Saving is all or nothing: if any license fails validation, none of the params are
            // written, including non-license settings changed in the same request.
            if (validationResult.isLicensesValid()) {
                configManager.updateConfigs(params);
                addMessagesToAuditLogs(auditLogParams);
                logger.debug("Updated server settings parameters in DB.");
            } else {
                createErrorMessages(validationResult, messageBeanList);
            }
        }
    }

    /**
     * Turns each failed license status into an error message for the client; statuses with a null
     * return code or SUCCESS produce no message.
     */
    private void createErrorMessages(LicenseValidationResult validationResult,
            List<ServerSettingMessage> messageBeanList) {
        for (LicenseStatus licenseStatus : validationResult
                .getLicenseStatusList()) {
            ReturnCode returnCode = licenseStatus.getReturnCode();
            if (returnCode != null
                    && !returnCode.equals(ScorReturnCodes.SUCCESS)) {
                String displayKey = licenseStatus.getReturnCode()
                        .getDisplayKey();
                addErrorMessageToMessageList(messageBeanList, displayKey,
                        licenseStatus.getConfigParam().getName());
            }
        }
    }

    /**
     * Records one successful audit entry with priority 2 covering every saved param. No entry is
     * written when getAuditLogWriter returns null.
     */
    private void addMessagesToAuditLogs(List<Config> params) {
        AuditLogWriterData logWriterData = auditLogWriterDataInit(
                ServerSettingsConstants.AUDIT_LOG_CMD_KEY, getUser(),
                ServerSettingsConstants.AUDIT_LOG_CMD_NAME);
        logWriterData.setMessage(getMessageForAuditLog(params));
        logWriterData.setEndTime(AuditLogWriterData.now());
        logWriterData.setSuccess(true);
        logWriterData.setPriority(2);
        AuditLogWriter auditLogWriter = getAuditLogWriter();
        if (auditLogWriter != null) {
            auditLogWriter.writeAuditLogEntry(logWriterData);
        }
    }

    /**
     * Uses the server locale rather than the user's locale, so audit text does not depend on who
     * saved. Each param adds one formatted message followed by '.', so two params give
     * "first.second.".
     */
    private String getMessageForAuditLog(List<Config> params) {
        StringBuilder auditLogBuilder = new StringBuilder();

        for (Config configParam : params) {
            String paramString = ServerSettingsConstants.SERVER_SETTING_KEYS
                    + "." + configParam.getName();
            String paramName = getResource().getString(paramString,
                    getServerLocale());
            String cmdMessage = getResource().formatString(
                    ServerSettingsConstants.AUDIT_LOG_MESSAGE, getServerLocale(),
                    new Object[]{paramName, configParam.getValue()});
            auditLogBuilder.append(cmdMessage);
            auditLogBuilder.append('.');
        }
        return auditLogBuilder.toString();
    }

    /**
     * Method to add the error message to the list of messages for server
     * settings
     *
     * @param messageList
     *            - list of messages for all server settings
     * @param displayKey
     *            - display key corresponding to the type of error in messsages
     *            properties
     * @param messageKey
     *            - the key of the server setting parameter to which the message
     *            is generated.
     */
    private void addErrorMessageToMessageList(
            final List<ServerSettingMessage> messageList,
            final String displayKey, final String messageKey) {

        // The message is keyed by the config name so the client can attach it to the matching
        // field, and its type is always "error".
        String message = getResource().getString(displayKey, getLocale());
        ServerSettingMessage messageBean = new ServerSettingMessage(messageKey,
                message, "error");
        messageList.add(messageBean);
    }

    /**
     * Method to check if the user is authorized to view server settings.
     *
     * @param request
     *            - the servlet request
     * @return boolean value representing the authorization
     */
    public boolean authorizeServerSettings(final HttpServletRequest request) {

        // Authorization depends only on the current user through CommonAuthUtilities.isEpoAdmin;
        // the request argument is not consulted.
        return CommonAuthUtilities.isEpoAdmin(getUser());
    }

    /**
     * @return the configManager
     */
    public ConfigManager getConfigManager() {
        return configManager;
    }

    /**
     * @param configManager
     *            the configManager to set
     */
    public void setConfigManager(ConfigManager configManager) {
        this.configManager = configManager;
    }

    /**
     * @return the serverSettingsManager
     */
    public ServerSettingsManager getServerSettingsManager() {
        return serverSettingsManager;
    }

    /**
     * @param serverSettingsManager
     *            the serverSettingsManager to set
     */
    public void setServerSettingsManager(
            ServerSettingsManager serverSettingsManager) {
        this.serverSettingsManager = serverSettingsManager;
    }

    /**
     * The map set here is used in getSupportedConfigs without a null check, so display and edit
     * both fail until it is set.
     */
    public void setConfigKeyToFeatureURIMapping(
            Map<String, String> configKeyToFeatureURIMapping) {
        this.configKeyToFeatureURIMapping = configKeyToFeatureURIMapping;
    }

    public Map<String, String> getConfigKeyToFeatureURIMapping() {
        return configKeyToFeatureURIMapping;
    }

    public PolicyCommonManager getPolicyManager() {
        return policyManager;
    }

    /**
     * Needed only by executeSaveSettings, and only when the known process list changes.
     */
    public void setPolicyManager(PolicyCommonManager policyManager) {
        this.policyManager = policyManager;
    }
}

/*
 * Serves the purge-task screens: config prepares the feature, time-unit and query drop-downs and
 * forwards to the config page; getQueryList returns the query list for one registered type;
 * summary turns a saved command summary into a localized description. Features come from the
 * injected PurgeFeatureStore and are kept only when enabled and licensed. Query lookups and name
 * resolution go through the injected PurgeTaskManager. Both collaborators are set through the
 * setters and must be in place before any action runs, because summary and the feature-list
 * builder read the store field directly.
 */
package com.zenrivio.scor.purge.action;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenrivio.orion.core.query.OrionQuery;
import com.zenrivio.orion.core.query.QueryUtil;
import com.zenrivio.orion.core.servlet.ActionResponse;
import com.zenrivio.orion.core.servlet.BeanResponse;
import com.zenrivio.orion.core.servlet.Response;
import com.zenrivio.orion.core.servlet.util.ServletUtil;
import com.zenrivio.orion.core.ui.tags.html.GroupSelect;
import com.zenrivio.orion.core.ui.tags.html.SelectBeans;
import com.zenrivio.orion.core.ui.tags.html.SingleSelect;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.ScorAction;
import com.zenrivio.scor.common.ScorUtilities;
import com.zenrivio.scor.config.ScorConfig;
import com.zenrivio.scor.purge.PurgeConstants;
import com.zenrivio.scor.purge.manager.PurgeFeatureStore;
import com.zenrivio.scor.purge.manager.PurgeTaskManager;
import com.zenrivio.scor.purge.ui.vo.PurgeFeatureConfig;
import com.zenrivio.scor.purge.ui.vo.PurgeFeatureConfigVO;
import com.zenrivio.scor.ui.SelectBeanItem;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class PurgeServerTaskActions extends ScorAction
{

    /**
     * Feature URI matched case-insensitively in isFeatureEnabled; only this feature is gated by a
     * configuration flag.
     */
    private static final String FEATURE_URI_SCOR_AWL_OBSERVATION_PURGE = "scor.awl.observation.purge";
    private static final Logger logger = Logger.getLogger(PurgeServerTaskActions.class);

    private PurgeFeatureStore purgeFeatureStore;
    private PurgeTaskManager purgeTaskManager;

    public Response config(HttpServletRequest request, HttpServletResponse response)
    {
        // set select beans for purge features for use in JSP
        List<PurgeFeatureConfigVO> purgeFeatureConfigVOList = getPurgeFeatureConfigVOList();
        // Drop-down options take their value from each VO's featureId and their label from its
        // featureName.
        SelectBeans purgeFeatureSelectBean = new SelectBeans(purgeFeatureConfigVOList, "featureId", "featureName");
        request.setAttribute("purgeFeatureSelect", purgeFeatureSelectBean);

        // set time units as select beans for use in JSP
        SelectBeans timeUnitBean = new SelectBeans(getTimeUnitList(), "id", "name");
        request.setAttribute("timeUnit", timeUnitBean);

        // The TypeToken keeps the generic element type so Gson writes the same filtered list as a
        // JSON array, including help text and the support flags the select beans leave out.
        Type listType = new TypeToken<List<PurgeFeatureConfigVO>>() {}.getType();
        Gson gson = new Gson();
        String purgeFeatureStoreJSON = gson.toJson(purgeFeatureConfigVOList, listType);
        request.setAttribute("purgeFeatureList", purgeFeatureStoreJSON);

        // Passed back unchanged; it is null when the request has no such parameter.
        request.setAttribute("parentIndex", request.getParameter("parentIndex"));

        // set the available public and users own queries for use in query select drop down box
        GroupSelect queryList = null;
        // The query drop-down is filled only for the first feature in the list, whose order
        // follows the store map's iteration. With no enabled features, queryList stays null and an
        // empty SingleSelect is used instead.
        if (!ScorUtilities.isNullOrEmpty(purgeFeatureConfigVOList))
        {
            ArrayList<OrionQuery> queries = getPurgeTaskManager().getQueryListForRegisterType(getUser(),
                    purgeFeatureConfigVOList.get(0).getRegisteredTypeUID());
            queryList = QueryUtil.createGroupSelect(queries, getUser(),
                    getLocalizedMessage("scor.purge.queries.owned.header"),
                    getLocalizedMessage("scor.purge.queries.public.header"), true);
        }

        SingleSelect flatItemList = (null != queryList) ? getPurgeTaskManager().flattenGroupSelect(queryList)
                : new SingleSelect();

        // Also taken from the first feature only. The flag is a string, so "TRUE" or "true" count
        // as supported, and null or any other text gives false.
        boolean querySupported = false;
        if (CommonUtilities.isNotEmpty(purgeFeatureConfigVOList)) {
            PurgeFeatureConfigVO firstPurgeFeature = purgeFeatureConfigVOList.get(0);
            querySupported = "true".equalsIgnoreCase(firstPurgeFeature.getIsQuerySupported());
        }

        request.setAttribute("querySupported", querySupported);
        // False both when there were no features and when the grouped select came back empty.
        request.setAttribute("hasQueries", queryList != null && !queryList.isEmpty());
        request.setAttribute("items", flatItemList);

        return ActionResponse.forward("SOLIDCORE_META", "/task/PurgeConfig.jsp");
    }

    /**
     * Builds the summary page text from the request's commandSummaryMap, which must hold featureId
     * and, depending on purgeType, age and unit or queryId.
     */
    public Response summary(HttpServletRequest request, HttpServletResponse response)
    {
        String purgeFeature = "";
        String purgeMessage = "";

        // fetch command summary from the request
        @SuppressWarnings("unchecked")
        Map<String, String> commandSummaryMap = (Map<String, String>) ServletUtil.find("commandSummaryMap",
                request);
        String featureId = commandSummaryMap.get("featureId");

        PurgeFeatureConfig purgeFeatureConfig = purgeFeatureStore.getPurgeFeatureConfig(featureId);
        String purgeFeatureDisplayKey = purgeFeatureConfig.getFeatureNameDisplayKey();

        // When the feature has no display key, both attributes stay empty strings and no purge
        // type is examined.
        if (purgeFeatureDisplayKey != null)
        {
            String purgeType = commandSummaryMap.get("purgeType");
            purgeFeature = getHTMLEscapedLocalizedMessage(purgeFeatureDisplayKey);
            if ("age".equals(purgeType))
            {
                String age = commandSummaryMap.get("age");
                String unit = commandSummaryMap.get("unit");
                purgeMessage = getMessageForPurgeByAge(age, unit);
            }
            else if ("query".equals(purgeType))
            {
                String queryIdString = commandSummaryMap.get("queryId");
                purgeMessage = getMessageForPurgeByQuery(queryIdString);
            }
            else
            {
                // Any purgeType other than "age" or "query", including a missing one, gets the
                // generic error text and is logged.
                purgeMessage = getLocalizedMessage("scor.purge.summary.error.undefined");
                logger.error("Invalid value found for purge type from command summary map.Purge type value= " + purgeType);
            }
        }

        request.setAttribute("purgeFeature", purgeFeature);
        request.setAttribute("purgeMessage", purgeMessage);

        return ActionResponse.forward("SOLIDCORE_META", "/task/PurgeSummary.jsp");
    }

    /**
     * Answers a request for the queries of the registeredTypeUID parameter, grouped into owned and
     * public headers and then flattened into one SingleSelect returned as a bean. Unlike config,
     * it builds the group select even when the list is empty.
     */
    public Response getQueryList(HttpServletRequest request, HttpServletResponse response)
    {
        String registeredTypeUID = request.getParameter("registeredTypeUID");

        // set the available public and users own queries for use in query select drop down box
        ArrayList<OrionQuery> queries = getPurgeTaskManager().getQueryListForRegisterType(getUser(), registeredTypeUID);
        GroupSelect queryList = QueryUtil.createGroupSelect(queries, getUser(),
                getLocalizedMessage("scor.purge.queries.owned.header"),
                getLocalizedMessage("scor.purge.queries.public.header"), true);
        SingleSelect flatItemList = getPurgeTaskManager().flattenGroupSelect(queryList);

        return new BeanResponse(flatItemList);

    }

    /**
     * Each ALLOWED_UNITS value is a message key used as the option id while its localized text is
     * the label; the Integer keys are ignored and order follows the map's iteration.
     */
    private List<SelectBeanItem> getTimeUnitList()
    {
        List<SelectBeanItem> timeUnitList = new ArrayList<SelectBeanItem>();
        for (Map.Entry<Integer, String> unit : PurgeConstants.ALLOWED_UNITS.entrySet())
        {
            String localizedName = getLocalizedMessage(unit.getValue());
            // The id stays the raw message key, which is what summary later passes back through
            // getLocalizedMessage in getMessageForPurgeByAge.
            SelectBeanItem timeUnit = new SelectBeanItem(unit.getValue(), localizedName);
            timeUnitList.add(timeUnit);
        }
        return timeUnitList;
    }

    /**
     * A null or empty queryId yields an empty message. Otherwise the query name is looked up for
     * the current user and inserted into the escaped purge-by-query text.
     */
    private String getMessageForPurgeByQuery(String queryIdString)
    {
        String purgeMessage = "";
        if (queryIdString != null && !queryIdString.isEmpty())
        {
            String queryName = getPurgeTaskManager().getQueryNameFromQueryId(queryIdString, getUser());

            purgeMessage = getHTMLEscapedLocalizedMessage("scor.purge.summary.purgeByQuery", queryName);
        }
        return purgeMessage;
    }

    /**
     * Examples: age "0" (or "00") gives the purge-all text; "30" gives the purge-by-age text with
     * "30" and the localized unit. "abc" is logged and still produces the purge-by-age text with
     * "abc". A null or empty age returns "".
     */
    private String getMessageForPurgeByAge(String age, String unit)
    {
        String purgeMessage = "";
        // Localized before the age check, so this lookup runs even when the result is not used.
        String unitLocalizedName = getLocalizedMessage(unit);
        if (age != null && !age.isEmpty())
        {
            try
            {
                int value = Integer.parseInt(age);
                if (0 == value)
                {
                    purgeMessage = getLocalizedMessage("scor.purge.summary.purgeAll");
                }
                else
                {
                    purgeMessage = getHTMLEscapedLocalizedMessage("scor.purge.summary.purgeByAge", age, unitLocalizedName);
                }
            }
            catch (NumberFormatException e)
            {
                logger.error("NumberFormatException occurred while creating purge task summary.", e);
                purgeMessage = getHTMLEscapedLocalizedMessage("scor.purge.summary.purgeByAge", age, unitLocalizedName);
            }
        }
        return purgeMessage;
    }

    /**
     * Copies every store entry that passes both the enable check and the license check into a VO.
     * It localizes the name and help-text keys and copies the id, both support flags and the
     * registered type.
     */
    private List<PurgeFeatureConfigVO> getPurgeFeatureConfigVOList()
    {
        List<PurgeFeatureConfigVO> purgeFeatureConfigVOList = new ArrayList<PurgeFeatureConfigVO>();
        Map<String, PurgeFeatureConfig> purgeFeatureConfigMap = purgeFeatureStore.getPurgeFeatureConfigMap();
        for (Map.Entry<String, PurgeFeatureConfig> entry : purgeFeatureConfigMap.entrySet())
        {
            PurgeFeatureConfig purgeFeatureConfig = entry.getValue();
            if (isFeatureEnabled(purgeFeatureConfig.getFeatureURI())
                    && getLicenseManager().isSupported(purgeFeatureConfig.getFeatureURI()))
            {
                PurgeFeatureConfigVO purgeFeatureConfigVO = new PurgeFeatureConfigVO();

                purgeFeatureConfigVO.setFeatureName(getLocalizedMessage(purgeFeatureConfig.getFeatureNameDisplayKey()));
                purgeFeatureConfigVO.setHelpText(getLocalizedMessage(purgeFeatureConfig.getHelpTextDisplayKey()));
                purgeFeatureConfigVO.setFeatureId(purgeFeatureConfig.getFeatureId());
                purgeFeatureConfigVO.setIsPurgeByAgeSupported(purgeFeatureConfig.getIsPurgeByAgeSupported());
                purgeFeatureConfigVO.setIsQuerySupported(purgeFeatureConfig.getIsQuerySupported());
                purgeFeatureConfigVO.setRegisteredTypeUID(purgeFeatureConfig.getRegisteredTypeUID());
                purgeFeatureConfigVOList.add(purgeFeatureConfigVO);
            }
        }
        return purgeFeatureConfigVOList;
    }

    /**
     * Only the observation-purge URI depends on ScorConfig.isBackwardCompatibleObservationEnabled;
     * every other feature URI counts as enabled.
     */
    private boolean isFeatureEnabled(String featureURI)
    {
        if (PurgeServerTaskActions.FEATURE_URI_SCOR_AWL_OBSERVATION_PURGE.equalsIgnoreCase(featureURI))
        {
            return ScorConfig.isBackwardCompatibleObservationEnabled.get();
        }
        else
        {
            return true;
        }
    }

    /**
     * @return the purgeFeatureStore
     */
    public PurgeFeatureStore getPurgeFeatureStore()
    {
        return purgeFeatureStore;
    }

    /**
     * @param purgeFeatureStore
     *            the purgeFeatureStore to set
     */
    public void setPurgeFeatureStore(PurgeFeatureStore purgeFeatureStore)
    {
        this.purgeFeatureStore = purgeFeatureStore;
    }

    /**
     * @return the purgeTaskManager
     */
    public PurgeTaskManager getPurgeTaskManager()
    {
        return purgeTaskManager;
    }

    /**
     * @param purgeTaskManager
     *            the purgeTaskManager to set
     */
    public void setPurgeTaskManager(PurgeTaskManager purgeTaskManager)
    {
        this.purgeTaskManager = purgeTaskManager;
    }
}

/*
 * Serves the configuration and summary pages of a task that calculates the most actionable
 * observations. config offers the allowed time intervals as a localized selection list. summary
 * reads back the chosen interval in days and shows a localized label for it. Both methods forward
 * into the SOLIDCORE_META layout with a task JSP path.
 */
package com.zenrivio.scor.observationmode.action;

import com.zenrivio.orion.core.servlet.Forward;
import com.zenrivio.orion.core.servlet.Response;
import com.zenrivio.orion.core.servlet.util.ServletUtil;
import com.zenrivio.orion.core.ui.tags.html.SelectBeans;
import com.zenrivio.scor.common.ScorAction;
import com.zenrivio.scor.common.action.interceptor.ScorActionResponse;
import com.zenrivio.scor.license.interceptor.License;
import com.zenrivio.scor.observationmode.ObservationStatisticsConstants;
import com.zenrivio.scor.ui.SelectBeanItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class MostActionableObservationsTaskActions extends ScorAction {
    private static final Logger logger =
        Logger.getLogger(MostActionableObservationsTaskActions.class);

    public MostActionableObservationsTaskActions() {
        super();
    }

    @ScorActionResponse(responseType = Forward.class)
    @License(featureURI = "scor.awl.observation")
    public Response config(HttpServletRequest request, HttpServletResponse response) {
        logger.debug("In the config of most actionable observations config.");

        // Passes the caller's parentIndex parameter through unchanged, so the JSP gets null when
        // the parameter is absent.
        request.setAttribute("parentIndex", request.getParameter("parentIndex"));

        // The "id" and "name" property names must match the SelectBeanItem fields that
        // getTimeIntervals fills: the key string and the localized text.
        SelectBeans selectBeans = new SelectBeans(this.getTimeIntervals(), "id","name");
        request.setAttribute("timeIntervals", selectBeans);

        return new Forward("/SOLIDCORE_META",
                           "/task/calculateMostActionableObsTaskConfig.jsp");
    }
    
    
    /**
     * Builds one item per entry of ALLOWED_TIME_INTERVALS, in that map's iteration order. The key
     * becomes the id as a string, for example 7 gives "7", and the value is a message key that is
     * localized here.
     */
    private List<SelectBeanItem> getTimeIntervals() {
        List<SelectBeanItem> selectBeans = new ArrayList<SelectBeanItem>();
        
        Set<Entry<Integer, String>> entrySet = ObservationStatisticsConstants.ALLOWED_TIME_INTERVALS.entrySet();
        for(Entry<Integer, String> dataIntervals : entrySet) {
            SelectBeanItem beanItem =
                new SelectBeanItem(String.valueOf(dataIntervals.getKey()),
                                   getLocalizedMessage(dataIntervals.getValue()));
            
            selectBeans.add(beanItem);
        }
        
        return selectBeans;
    }

    @ScorActionResponse(responseType = Forward.class)
    @License(featureURI = "scor.awl.observation")
    public Response summary(HttpServletRequest request, HttpServletResponse response) {
        logger.debug("In the summary of most acionable observations");

        // Reads the command summary map found for this request; the selected interval is stored
        // there as a string under timeIntervalInDays.
        Map<String, String> map = (Map<String, String>)ServletUtil.find("commandSummaryMap", request);
        String timeIntervalInDaysStr = map.get("timeIntervalInDays");
        // A missing or non-numeric value makes Integer.parseInt throw NumberFormatException, so no
        // page is forwarded.
        int timeIntervalInDays = Integer.parseInt(timeIntervalInDaysStr);

        String label = getLocalizedMessage("scor.observationmode.calculateactionableobservations.servertask.intervalOfMostActionableObservation");
        String dataInterval = getMessageForNumberOfDays(timeIntervalInDays);

        request.setAttribute("scor_datainterval_label", label);
        request.setAttribute("scor_dataInterval", dataInterval);

        return new Forward("/SOLIDCORE_META", "/task/calculateMostActionableObsTaskSummary.jsp");
    }

    /**
     * Maps the six known day counts 1, 2, 7, 15, 30 and 9999 to their own message keys. Any other
     * count falls back to the 7-day message, so 10 is shown as the last-7-days text.
     */
    private String getMessageForNumberOfDays(int timeIntervalInDays) {
        switch (timeIntervalInDays) {
            case 1:
                return getLocalizedMessage("scor.observationmode.calculateactionableobservations.servertask.timeinterval.last1day");
            case 2:
                return getLocalizedMessage("scor.observationmode.calculateactionableobservations.servertask.timeinterval.last2days");
            case 7:
                return getLocalizedMessage("scor.observationmode.calculateactionableobservations.servertask.timeinterval.last7days");
            case 15:
                return getLocalizedMessage("scor.observationmode.calculateactionableobservations.servertask.timeinterval.last15days");
            case 30:
                // The 30-day interval uses the one-month message key, not a days key.
                return getLocalizedMessage("scor.observationmode.calculateactionableobservations.servertask.timeinterval.last1month");
            case 9999:
                return getLocalizedMessage("scor.observationmode.calculateactionableobservations.servertask.timeinterval.alldata");
            default:
                return getLocalizedMessage("scor.observationmode.calculateactionableobservations.servertask.timeinterval.last7days");
        }
    }

}

/*
 * Static helpers for the observation UI. They build a publisher view from an observation's
 * certificate text and decide whether a binary path names a configured known Windows process. They
 * also build localized, sorted event lists and localized select-box beans for search fields, match
 * operators and observation types.
 */
package com.zenrivio.scor.observationmode.manager;

import com.zenrivio.orion.core.ui.tags.html.SelectBeans;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.config.ScorConfig;
import com.zenrivio.scor.observationmode.ObservationModeConstants;
import com.zenrivio.scor.observationmode.db.model.Observation;
import com.zenrivio.scor.observationmode.ui.selectOptions.ObservationSelectBoxOption;
import com.zenrivio.scor.observationmode.ui.selectOptions.ObservationSelectBoxOptions;
import com.zenrivio.scor.observationmode.ui.vo.ObsPublisherUnitVO;
import com.zenrivio.scor.policy.DisplayEvents;
import com.zenrivio.scor.publisher.db.model.Publisher;
import com.zenrivio.scor.publisher.manager.PublisherUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.apache.commons.io.IOUtils;

/**
 * 
 * The ObservationUtil converts data objects specific for observation manager UI
 */
public class ObservationUtil {
	
	/**
	 * The certificate string is turned into a stream and parsed by PublisherUtil. The expiry date
	 * is shown through its plain toString form.
	 */
	public static ObsPublisherUnitVO getPublisherUnitVOFromObservation(Observation obs) {
		String cert = obs.getCertificate();
		InputStream is = IOUtils.toInputStream(cert);
		
		Publisher publisher = PublisherUtil.getPublisherObject(is);

		ObsPublisherUnitVO obsPublisher = new ObsPublisherUnitVO();
		obsPublisher.setIssuedTo(publisher.getIssuedTo());
		obsPublisher.setIssuedBy(publisher.getIssuedBy());
		obsPublisher.setFriendlyName(publisher.getFriendlyName());
		obsPublisher.setDateString(publisher.getExpDate().toString());
		
		return obsPublisher;
	}

    /**
     * Delegates to the path-based check unchanged.
     */
    public static boolean isCriticalProcess(String binaryPath) {
        return isCriticalProcessByBinaryPath(binaryPath);

    }	
	
    /**
     * Two passes run over the configured list. The first looks for an exact case-insensitive match
     * on the full path. The second looks for a suffix match that begins at a backslash. For
     * example, the entry svchost.exe becomes \svchost.exe, which matches
     * c:\windows\system32\svchost.exe but not c:\tools\mysvchost.exe. A null or empty path returns
     * false.
     */
    public static boolean isCriticalProcessByBinaryPath(String binaryPath) {

        if (CommonUtilities.isNullOrEmpty(binaryPath)) {
            return false;
        }

        // Both the path and each entry are lowercased, because endsWith below is case-sensitive.
        String _binaryPath = binaryPath.toLowerCase();

        // first try absolute binary path match
        final List<String> windowsKnownProcesses = ScorConfig.windowsKnownProcesses.get();

        for (String criticalProcName : windowsKnownProcesses) {

            if (_binaryPath.equalsIgnoreCase(criticalProcName)) {
                return true;
            }
        }

        // now try matching the binary path with suffix of critical process
        for (String criticalProcName : windowsKnownProcesses) {
            String criticalProcessSuffix = criticalProcName.toLowerCase();

            // the suffix must start with a file separator so that only whole file names match
            if (!criticalProcessSuffix.startsWith("\\")) {
                criticalProcessSuffix = "\\" + criticalProcessSuffix;
            }

            if (_binaryPath.endsWith(criticalProcessSuffix)) {
                return true;
            }
        }
        return false;
    }
	
    /**
     * Builds one entry per OBSERVATION_EVENTS constant. Each entry pairs the constant name with
     * text looked up under the scor.evtDisplayKey. prefix plus its display string. The list is
     * then sorted by the natural order of DisplayEvents.
     */
    public static List<DisplayEvents> getObservationdisplayEventsForSelectTag(Locale locale, Resource resource) {
        List<DisplayEvents> displayEvents = new ArrayList<DisplayEvents>();
        for (ObservationModeConstants.OBSERVATION_EVENTS observation_event : ObservationModeConstants.OBSERVATION_EVENTS.values()) {           
            String localizedValue = resource.getString("scor.evtDisplayKey." + observation_event.getDisplayString(), locale);
            DisplayEvents displayEvent = new DisplayEvents(observation_event.toString(),localizedValue);
            displayEvents.add(displayEvent);
        }
        
        Collections.sort(displayEvents);
        return displayEvents;
    }
    
	
    public static SelectBeans getSearchOptionSelectBeans(String selectedCode, Resource resource, Locale locale) {
        List<ObservationSelectBoxOption> observationSelectBoxOptions = ObservationSelectBoxOptions.getObservationSelectBoxOptions();
        return createAndSetSelectBeans(selectedCode, resource, locale, observationSelectBoxOptions);
    }
    
    public static SelectBeans getMatchOperatorSelectBeans(String selectedCode, Resource resource, Locale locale) {
        List<ObservationSelectBoxOption> observationSelectBoxOptions = ObservationSelectBoxOptions.getObservationOperatorOptions();
        return createAndSetSelectBeans(selectedCode, resource, locale, observationSelectBoxOptions);
    }
    
    public static SelectBeans getObservationTypeSelectBeans(String selectedCode, Resource resource, Locale locale) {
        List<ObservationSelectBoxOption> observationSelectBoxOptions = ObservationSelectBoxOptions.getObservationTypeOptions();
        return createAndSetSelectBeans(selectedCode, resource, locale, observationSelectBoxOptions);
    }
    
    /**
     * Overwrites each option's name with its localized text and binds the beans to the options' id
     * and name properties. selectedCode marks which option is preselected.
     */
    private static SelectBeans createAndSetSelectBeans(String selectedCode, Resource resource, Locale locale,
            List<ObservationSelectBoxOption> observationSelectBoxOptions) {
        //get the localized strings
        for(ObservationSelectBoxOption selectBoxOption :  observationSelectBoxOptions){
            String localizedOptionText = resource.getString(selectBoxOption.getResourceBundleKey(), locale);
            selectBoxOption.setName(localizedOptionText);
        }
        
        SelectBeans selectBeans = new SelectBeans(observationSelectBoxOptions, "id", "name");
        selectBeans.setSelected(selectedCode);
        
        return selectBeans;
    }
}

/*
 * Turns observation records into localized UI text and HTML, checks whether a user may view
 * observations, orders observations newest first, and shortens long binary paths for display. Both
 * getObservationTypeDisplayString overloads and getRootObservationTypeDisplayString end in
 * getDisplayStringFromObservationType. That method maps an observation type name to a resource key
 * and fetches the text for the given Locale. The record-based overload first lets a recognized
 * deny reason take precedence over the type. Every method is static, and the shared logger is the
 * only state.
 */
package com.zenrivio.scor.observationmode;

import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorUtilities;
import com.zenrivio.scor.observationmode.db.model.Observation;
import com.zenrivio.scor.observationmode.db.model.ObservationStatistics;

import java.net.URISyntaxException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.apache.log4j.Logger;

public class ObservationModeHelper {

    private final static Logger logger = SCLogger.getLogger();

    /**
     * A recognized deny reason wins over the observation type, so a FILE_CREATED record with
     * reason File-ban-by-name shows the ban-by-name text. A null or unrecognized reason falls
     * through to the ordinary type mapping.
     */
    public static String getObservationTypeDisplayString(
            Observation observation, Resource resource, Locale locale) {
        String observationType = observation.getObservationType();
        String denyReason = observation.getDenyReason();
        if (null != denyReason) {
            // String.matches needs the whole reason to match. These patterns hold no regex
            // metacharacters, since a hyphen outside brackets is literal, so each test is an
            // exact, case-sensitive comparison.
            if (denyReason.matches("File-integrity-protected"))
                return resource.getString("scor.observationmode.integrity.protected",locale);
            else if (denyReason.matches("File-ban-by-cksum"))
                return resource.getString("scor.observationmode.banby.cksum",locale);
            else if (denyReason.matches("File-ban-by-name"))
                return resource.getString("scor.observationmode.banby.name",locale);
            else if (denyReason.matches("File-write-protected"))
                return resource.getString("scor.observationmode.write.protected",locale);
        }
        return getDisplayStringFromObservationType(observationType, resource, locale);
    }

    /**
     * Statistics records are labelled by type alone, with no deny-reason check.
     */
    public static String getObservationTypeDisplayString(ObservationStatistics observationstats,
            Resource resource, Locale locale) {
        String observationType = observationstats.getObservationType();
        return getDisplayStringFromObservationType(observationType, resource, locale);
    }

    /**
     * Comparison ignores case, so "file_created" and "FILE_CREATED" give the same key. A null or
     * unmatched type logs an error and yields an empty string rather than throwing, so callers
     * must accept "" as a label.
     */
    public static String getDisplayStringFromObservationType(String observationType, Resource resource, Locale locale) {
        if ("EXECUTION_DENIED".equalsIgnoreCase(observationType)) {
            return resource.getString("scor.evtDisplayKey.execution_denied", locale);
        }
        else if ("FILE_CREATED".equalsIgnoreCase(observationType)) {
            return resource.getString("scor.evtDisplayKey.file_created", locale);
        }
        else if ("FILE_MODIFIED".equalsIgnoreCase(observationType)) {
            return resource.getString("scor.evtDisplayKey.file_modified", locale);
        }
        else if ("FILE_DELETED".equalsIgnoreCase(observationType)) {
            return resource.getString("scor.evtDisplayKey.file_deleted", locale);
        }
        else if ("PKG_MODIFICATION_PREVENTED".equalsIgnoreCase(observationType)) {
            return resource.getString("scor.evtDisplayKey.package_modification_prevented", locale);
        }
        else if ("WRITE_DENIED".equalsIgnoreCase(observationType)) {
            return resource.getString("scor.evtDisplayKey.write_denied", locale);
        }
        else if ("ACTX_INSTALL_PREVENTED".equalsIgnoreCase(observationType)){
            return resource.getString("scor.evtDisplayKey.activex_install_prevented", locale);
        }
        else if ("PROCESS_HIJACKED".equalsIgnoreCase(observationType)){
            return resource.getString("scor.evtDisplayKey.process_hijacked",locale);
        }
        else if ("NX_VIOLATION_DETECTED".equalsIgnoreCase(observationType)){
            return resource.getString("scor.evtDisplayKey.nx_violation_detected", locale);
        }
        else if("VASR_VIOLATION_DETECTED".equalsIgnoreCase(observationType)){
            return resource.getString("scor.evtDisplayKey.vasr_violation_detected", locale);
        }
        else if("PROCESS_CREATED".equalsIgnoreCase(observationType)){
            return resource.getString("scor.evtDisplayKey.process_started",locale);
        }
        else if("PROCESS_TERMINATED".equalsIgnoreCase(observationType)){
            return resource.getString("scor.evtDisplayKey.process_terminated",locale);
        }
        else {
            logger.error("Unknown Event: " + observationType);
            return "";
        }
    }

    /**
     * For id 42 the href becomes javascript:scorViewDetailsOfRootObservation(42). The localized
     * link text is inserted exactly as the resource returns it.
     */
    public static String createSuggestionsHtml(int observationId, Resource resource, Locale locale) {
        StringBuilder out = new StringBuilder();
        out.append("<a class=\"showSuggestionClass\" href=\"javascript:scorViewDetailsOfRootObservation(").
        append(observationId).
        append(")\">").
        append(resource.getString("scor.observationmode.link.showsuggestions", locale)).
        append("</a>");
        return out.toString();
    }

    /**
     * A null user and a URISyntaxException from the permission check both count as no permission.
     * The exception is only logged at warn level.
     */
    public static boolean doesUserHaveObservationViewPerms(OrionUser user) {
        if (user == null) {
            return false;
        }

        try {
            if (user.isAllowed("perm:scor.observationmode.view.allow"))
                return true;
        } catch (URISyntaxException e) {
            logger.warn("Error in finding if User has Inventory Edit perms.", e);
        }

        return false;
    }

    /**
     * A root PROCESS_CREATED observation is labelled with the execution-denied and write-denied
     * texts joined by a slash, so resource texts A and B give "A/B". Every other type uses the
     * ordinary mapping.
     */
    public static String getRootObservationTypeDisplayString(String observationType, Resource resource, Locale locale){
        if("PROCESS_CREATED".equalsIgnoreCase(observationType)){
            StringBuilder resultString = new StringBuilder(); resultString.append(resource.getString("scor.evtDisplayKey.execution_denied", locale)).
            append('/').
            append(resource.getString("scor.evtDisplayKey.write_denied", locale));
            return resultString.toString();
        }else {
            return getDisplayStringFromObservationType(observationType, resource, locale);
        }
    }


    /**
     * Sorts the caller's list in place, newest detectedUTC first, because the comparator compares
     * the second argument against the first. Collections.sort is stable, so equal timestamps keep
     * their relative order. The list must be modifiable.
     */
    public static void sortDescObservationByDetectedUTC(List<Observation> observations) {
        class TimeComparator implements Comparator<Observation>{
            public int compare(Observation timeStamp1, Observation timeStamp2) {
                return timeStamp2.getDetectedUTC().compareTo(timeStamp1.getDetectedUTC());
            }
        }
        Collections.sort(observations,new TimeComparator());
    }

    /**
     * Names of up to 35 characters are returned unchanged, and a null name throws
     * NullPointerException. For a 50-character path with base name app.exe (7 characters), the
     * first 28 characters are kept, then "...\app.exe", 39 characters in all. A base name of 35 or
     * more characters is cut to its first 35 after "...\".
     */
    public static String prettyBinaryName(String binaryName) {
        int NAME_MAX_LEN = 35;
        StringBuilder name = new StringBuilder();
        if (binaryName.length() <= NAME_MAX_LEN) {
            name.append(binaryName);
        }else {
            String dotDotDotSlash = "...\\";
            String baseName = ScorUtilities.getBaseNameFromFullPath(binaryName);
            if (baseName.length() < NAME_MAX_LEN) {
                name.append(binaryName.substring(0, NAME_MAX_LEN - baseName.length()));
                name.append(dotDotDotSlash).append(baseName);
            } else {
                name.append(dotDotDotSlash).append(baseName.substring(0, NAME_MAX_LEN));
            }
        }
        return name.toString();
    }
}

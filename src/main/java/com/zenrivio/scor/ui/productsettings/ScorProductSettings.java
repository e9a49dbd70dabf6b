/*
 * Turns raw product-setting names and values into localized display text. formatValueForExtension
 * first tests the value against a fixed set of license identifiers, then branches on the setting
 * name. Some settings pass their value through unchanged, some map known words to resource keys,
 * and epoch-millisecond timestamps are formatted for the locale. Anything else is looked up as
 * "prodprops." plus the value. formatSettingName overrides two license setting names and leaves
 * every other name to the parent. The license manager is only stored and returned through its
 * accessors.
 */
package com.zenrivio.scor.ui.productsettings;

import com.zenrivio.scor.common.CommonProductSettings;
import com.zenrivio.scor.common.ScorUtilities;
import com.zenrivio.scor.license.manager.LicenseManager;
import com.zenrivio.scor.report.ReportConstants;

import java.sql.Timestamp;
import java.util.Locale;

import org.apache.log4j.Logger;

public class ScorProductSettings extends CommonProductSettings {
    private static final Logger logger = Logger.getLogger(ScorProductSettings.class);
    private LicenseManager licenseManager;

    /**
     * The value test comes before any setting-name test, so a matching identifier gives the
     * license-enabled text under every setting name. All comparisons ignore case.
     */
    public String formatValueForExtension(String sectionName, String settingName, String value, Locale loc) {
        // License feature identifiers reported as setting values
        if ("6589-7589-5558-0245-3369".equalsIgnoreCase(value)
            || "0710-2208-1402-0108-2708".equalsIgnoreCase(value)
            || "0142-4543-0585-1191-6326".equalsIgnoreCase(value)
            || "3333-3333-3333-3333-3333".equalsIgnoreCase(value)
            || "2222-2222-2222-2222-2222".equalsIgnoreCase(value)
            || "1111-1111-1111-1111-1111".equalsIgnoreCase(value)) {
            return getResource().getString("prodprops.license_enabled", loc);
        } else if ("initial_scan_status".equalsIgnoreCase(settingName)) {
            // Any value other than Solidified or Solidifying, including null, falls through to the
            // unsolidified text.
            if ("Solidified".equalsIgnoreCase(value)) {
                return getResource().getString("prodprops.initialScanStatus.solidified", loc);
            } else if ("Solidifying".equalsIgnoreCase(value)) {
                return getResource().getString("prodprops.initialScanStatus.solidifying", loc);
            } else {
                return getResource().getString("prodprops.initialScanStatus.unsolidified", loc);
            }
        } else if ("szInstallDir".equalsIgnoreCase(settingName)
            || "szProductVer".equalsIgnoreCase(settingName)
            || "files_scanned".equalsIgnoreCase(settingName)
            || "files_solidified".equalsIgnoreCase(settingName)) {
            // Install directory, product version and the two file counts are shown exactly as
            // received, with no resource lookup.
            return value;
        } else if ("DEP".equalsIgnoreCase(settingName)) {
            // A DEP value other than Enabled or Disabled is looked up as "prodprops." plus the raw
            // value, so a value X uses the key prodprops.X.
            if ("Enabled".equalsIgnoreCase(value)) {
                return getResource().getString("prodprops.Dep.Enabled", loc);
            } else if ("Disabled".equalsIgnoreCase(value)) {
                return getResource().getString("prodprops.Dep.Disabled", loc);
            } else
                return getResource().getString("prodprops." + value, loc);
        } else if ("throttling_events_threshold_hit_time".equalsIgnoreCase(settingName)
            || "throttling_invdiff_threshold_hit_time".equalsIgnoreCase(settingName)
            || "throttling_ob_threshold_hit_time".equalsIgnoreCase(settingName)) {

            try {
                // Zero means the threshold has not been hit yet. For example, "0" gives the
                // not-yet-hit text, while "1500000000000" becomes a Timestamp formatted for the
                // locale. A non-numeric value such as "abc" is caught, logged and returned
                // unchanged.
                long milliSecondsSinceEpoch = Long.parseLong(value);
                if (milliSecondsSinceEpoch == 0) {
                    return getResource().getString("prodprops.throttling.NotYetHit", loc);
                } else {
                    return ScorUtilities.formatTime(new Timestamp(milliSecondsSinceEpoch), loc);
                }
            } catch (Exception e) {
                logger.warn("Error in parsing value to integer. value: " + value, e);
                return value;
            }

        } else if ("throttling_events_cache_full_percentage".equalsIgnoreCase(settingName)
            || "throttling_ob_cache_full_percentage".equalsIgnoreCase(settingName)) {
            // The raw value is the single argument of the percentage message, so "75" is inserted
            // into that template as it stands.
            return getResource().formatHtmlString("prodprops.throttling.percentageCacheFull", loc, new Object[] {value});
        } else if ("throttling_events_dropped".equalsIgnoreCase(settingName)
            || "throttling_ob_dropped".equalsIgnoreCase(settingName)) {
            return value;
        } else if ("IsATDSubmissionAllowed".equalsIgnoreCase(settingName)) {
            // The value must be an integer string, because no exception is caught here. The parsed
            // status is mapped through ATD_SUBMISSION_STATUS to a resource key.
            Integer status = Integer.parseInt(value);
            String resourceKey = ReportConstants.ATD_SUBMISSION_STATUS.getStatusFor(status).getResourceKey();
            return getResource().getString(resourceKey, loc);
        } else if ("pull_inv_next_allowed_time".equalsIgnoreCase(settingName)
            || "pull_inv_last_access_time".equalsIgnoreCase(settingName)) {
            String time = value;
            // The four keywords are matched before any parsing, so they never reach
            // Long.parseLong.
            if ("default".equalsIgnoreCase(time)) {
                return getResource().getString("prodprops.default", loc);
            } else if ("now".equalsIgnoreCase(time)) {
                return getResource().getString("prodprops.now", loc);
            } else if ("reset".equalsIgnoreCase(time)) {
                return getResource().getString("prodprops.reset", loc);
            } else if ("val_not_set".equalsIgnoreCase(time)) {
                return getResource().getString("prodprops.val_not_set", loc);
            } else {
                try {
                    // Uses the same epoch-millisecond handling as the throttling times: zero gives
                    // the not-yet-hit text, and an unparseable value is logged and returned as it
                    // is.
                    long milliSecondsSinceEpoch = Long.parseLong(value);
                    if (milliSecondsSinceEpoch == 0) {
                        return getResource().getString("prodprops.throttling.NotYetHit", loc);
                    } else {
                        return ScorUtilities.formatTime(new Timestamp(milliSecondsSinceEpoch), loc);
                    }
                } catch (Exception e) {
                    logger.warn("Error in parsing value to integer. value: " + value, e);
                    return value;
                }
            }
        } else {
            logger.debug("Solidcore Product Settings: Section name: " + sectionName + " - Setting name: " + settingName + " - Value: " + value);
            // Fallback for every other setting: after a debug log of the section, name and value,
            // the value is looked up as a "prodprops." key.
            return getResource().getString("prodprops." + value, loc);
        }
    }

    @Override
    public String formatSettingName(String sectionName, String settingName, Locale locale) {
        // Only these two names are overridden here; all other names get the parent's formatting.
        if ("license_change_control".equalsIgnoreCase(settingName)) {
            return getResource().getString("prodprops.license_change_control", locale);
        } else if ("license_runtime_control".equalsIgnoreCase(settingName)) {
            return getResource().getString("prodprops.license_runtime_control", locale);
        }
        return super.formatSettingName(sectionName, settingName, locale);
    }

    /**
     * Stored for injection; no method in this class reads it.
     */
    public void setLicenseManager(LicenseManager licenseManager) {
        this.licenseManager = licenseManager;
    }

    public LicenseManager getLicenseManager() {
        return licenseManager;
    }
}

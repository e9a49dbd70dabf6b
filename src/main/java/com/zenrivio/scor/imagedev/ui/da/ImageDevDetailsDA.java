/*
 * Formats raw property values of the image deviation details rows into display text.
 * formatPropertyValue maps numeric deviation types and trust levels to localized names. It
 * substitutes localized placeholders for missing trust scores, certificate subjects and checksums.
 * It turns the execution-allowed flags into a localized yes or no. The property list is handed to
 * callers only as copies.
 */
package com.zenrivio.scor.imagedev.ui.da;

import com.zenrivio.orion.core.ui.DefaultDisplayAdapter;
import com.zenrivio.orion.core.ui.DisplayContext;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.imagedev.util.ImageDevDeviationType;
import com.zenrivio.scor.reputation.ReputationConstants;

/**
 * Display adapter for Image Dev Details.
 */
public class ImageDevDetailsDA extends DefaultDisplayAdapter {

    /**
     * Column properties passed to the parent adapter. getPropNames and getProperties return copies
     * of this array.
     */
    private static final String[] PROPERTY_NAMES = {
                "filePath", "targetBinaryCloudTrustScore",
                "targetBinaryCloudTrustLevel", "targetBinaryEntTrustLevel",
                "targetFileExecAllowed", "deviationType",
                "effectiveLevelReason", "certificateSubject",
                "sha1", "sha2", "md5",
    };

    public ImageDevDetailsDA(String name, Resource resource) {
        super(name, resource, PROPERTY_NAMES);
    }

    public static String[] getPropNames() {
        // Cloning keeps callers from changing the shared array.
        return PROPERTY_NAMES.clone();
    }


    /*
     * (non-Javadoc)
     *
     * @see
     * com.zenrivio.orion.core.ui.DefaultDisplayAdapter#formatPropertyValue(java.lang.String,
     * java.lang.Object, com.zenrivio.orion.core.ui.DisplayContext)
     */
    @Override
    public String formatPropertyValue(String propName, Object propValue, DisplayContext displayContext) {
        if ("deviationType".equalsIgnoreCase(propName)) {

            // The integer is used as an index into the enum constants in declaration order, so 0
            // selects the first constant. A value outside that range throws
            // ArrayIndexOutOfBoundsException.
            ImageDevDeviationType deviationType = ImageDevDeviationType.values()[(Integer) propValue];

            return getResource().getString(deviationType.getResourceKey(), displayContext.getLocale());

        } else if ("targetBinaryCloudTrustLevel".equalsIgnoreCase(propName) ||
                "targetBinaryEntTrustLevel".equalsIgnoreCase(propName)) {

            // A missing level shows as empty text rather than a localized name.
            if (propValue == null) {
                return "";
            } else {
                // Maps the numeric level to its REPUTATION constant, whose resource key gives the
                // localized name.
                ReputationConstants.REPUTATION reputation = ReputationConstants.REPUTATION.valueOf((Integer) propValue);
                return getResource().getString(reputation.getResourceKey(), displayContext.getLocale());
            }

        } else if ("targetBinaryCloudTrustScore".equalsIgnoreCase(propName) &&
                (null == propValue || (propValue instanceof String && ((String) propValue).isEmpty()))) {

            // Only a null or empty score reaches this branch. Any other score, for example 57,
            // matches none of the later branches and uses the inherited formatting.
            String trustScoreKey = "scor.inventory.trustScore.unavailable";
            return getResource().getString(trustScoreKey, displayContext.getLocale());

        } else if("targetFileExecAllowed".equalsIgnoreCase(propName) ||
                  "goldFileExecAllowed".equalsIgnoreCase(propName)) {

            // The value must be a non-null Boolean, since it is unboxed to choose between the yes
            // and no keys. This branch serves the gold column as well as the target one.
            Boolean execAllowed = (Boolean) propValue;
            String msgKey = execAllowed ? "scor.imagedev.details.execAllowed.yes" : "scor.imagedev.details.execAllowed.no";
            return getResource().getString(msgKey, displayContext.getLocale());
        } else if("certificateSubject".equalsIgnoreCase(propName)) {
            String certSubject = (String) propValue;
            // A null or empty subject shows the shared not-available text. Any other subject is
            // returned unchanged.
            if(CommonUtilities.isNullOrEmpty(certSubject)) {
                return getResource().getString("scor.common.notavailable", displayContext.getLocale());
            } else {
                return certSubject;
            }
        } else if("sha1".equalsIgnoreCase(propName) ||
                  "sha2".equalsIgnoreCase(propName) ||
                  "md5".equalsIgnoreCase(propName)) {
            String checksum = (String) propValue;
            // All three checksum columns share the same not-available fallback.
            if(CommonUtilities.isNullOrEmpty(checksum)) {
                return getResource().getString("scor.common.notavailable", displayContext.getLocale());
            } else {
                return checksum;
            }
        }

        return super.formatPropertyValue(propName, propValue, displayContext);
    }

    public static final String[] getProperties(){
        // Returns the same copy as getPropNames, under a second name.
        return PROPERTY_NAMES.clone();
    }

}

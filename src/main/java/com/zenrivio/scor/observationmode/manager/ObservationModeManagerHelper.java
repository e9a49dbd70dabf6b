/*
 * Converts Observation rows into RootObservation display rows and builds display labels for tree
 * nodes. getRootObservations copies the common fields and turns the numeric approval status into a
 * resource key. For ActiveX install observations it cuts the name out of the ActiveX string. It
 * fills in the publisher from the certificate and the trust level from the inventory lookup on the
 * passed manager. The manager is called once for each observation.
 */
package com.zenrivio.scor.observationmode.manager;

import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.inventory.db.model.InventoryBinary;
import com.zenrivio.scor.observationmode.ObservationModeConstants;
import com.zenrivio.scor.observationmode.ObservationModeHelper;
import com.zenrivio.scor.observationmode.datasource.ObservationBinaryTreeNode;
import com.zenrivio.scor.observationmode.db.model.Observation;
import com.zenrivio.scor.observationmode.db.model.RootObservation;
import com.zenrivio.scor.publisher.db.model.Publisher;
import com.zenrivio.scor.publisher.manager.PublisherUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.log4j.Logger;

public class ObservationModeManagerHelper {

    private static final Logger logger = SCLogger.getLogger();

    /**
     * The result has one RootObservation per input observation, in the same order.
     */
    public static List<RootObservation> getRootObservations(List<Observation> observations, ObservationModeManager observationModeManager) {
        List<RootObservation> rootObservations = new ArrayList<RootObservation>();
        for (Observation observation : observations) {
            RootObservation rootObservation = new RootObservation();
            rootObservation.setNotificationTime(observation.getDetectedUTC());
            rootObservation.setId(observation.getAutoId());
            rootObservation.setRemarks(observation.getRemarks());
            // The approval status is used as an index into APPROVAL_STATUS.values(), so stored
            // values must match the enum's declaration order.
            rootObservation.setApprovalStatus(toStringApprovalStatus(observation
                    .getApprovalStatus()));

            if (observation.getObservationType().equalsIgnoreCase("ACTX_INSTALL_PREVENTED")) {
                //if it is an active x, copy the string between the "CN=" and "_solid_actx"
                int indexOfActiveXPrefix = observation.getActiveXName().indexOf("CN=");
                int indexOfActiveXSuffix = observation.getActiveXName().indexOf("_solid_actx");

                int startIndexOfActiveXName = 0;    //without the "CN=" prefix the whole active x name is used
                int endIndexOfActiveXName = observation.getActiveXName().length();

                // The suffix is honoured only when the prefix is present. For example,
                // "CN=Widget_solid_actx" gives start 3 and end 6, which yields "Widget".
                // "Widget_solid_actx" without the prefix is kept whole.
                if(indexOfActiveXPrefix != -1) {
                    startIndexOfActiveXName = indexOfActiveXPrefix + "CN=".length();
                    if(indexOfActiveXSuffix != -1) {
                        endIndexOfActiveXName =  indexOfActiveXSuffix;
                    }
                }
                rootObservation.setBinaryName(observation.getActiveXName().substring(startIndexOfActiveXName, endIndexOfActiveXName));
            } else {
                rootObservation.setBinaryName(observation.getBinaryName());
            }

            rootObservation.setObservationType(observation.getObservationType());
            rootObservation.setParentName(observation.getParentName());
            rootObservation.setHostName(observation.getHostName());
            rootObservation.setGroupName(observation.getGroupName());
            rootObservation.setUserName(observation.getUserName());
            String certificate = observation.getCertificate();
            // The publisher is set only for a non-empty certificate, and it uses the name the
            // certificate is issued to.
            if(!CommonUtilities.isNullOrEmpty(certificate)) {
                Publisher publisher = PublisherUtil.getPublisherObject(certificate);
                rootObservation.setPublisher(publisher.getIssuedTo());
            }

            InventoryBinary binaryInfoFromInventory = observationModeManager.getBinaryInfoFromInventoryFor(observation);
            // With no inventory entry, the custom trust level is left unset.
            if(binaryInfoFromInventory != null) {
                rootObservation.setCustomTrustLevelInt(binaryInfoFromInventory.getEffectiveLevel());
            }
            rootObservations.add(rootObservation);
        }
        return rootObservations;
    }

    /**
     * Returns resource keys, not display text, so the caller must look them up to show them.
     */
    private static String toStringApprovalStatus(Integer approvalStatus) {
        ObservationModeConstants.APPROVAL_STATUS status = ObservationModeConstants.APPROVAL_STATUS
                .values()[approvalStatus];
        switch (status) {
        case APPROVED:
            return "scor.observationmode.approvalfilter.approved";

        case DISMISSED:
            return "scor.observationmode.approvalfilter.dismissed";


        case PENDING:
            return "scor.observationmode.approvalfilter.pending";

        default:
            //this should never happen
            logger.warn("ApprovalStatus is not appropriate(ie-approved,dismissed,pending). Value in status = " + status);
            return "scor.observationmode.approvalfilter.unknown";
        }
    }

    public static List<ObservationBinaryTreeNode> createTreeFromObservationList(List<Observation> observations) {
        return null;
    }

    /**
     * Builds a label from the binary's base name, with the type display string in parentheses when
     * it is non-empty. For example, base name "app.exe" with display string "Blocked" gives
     * "app.exe(Blocked)", and an empty display string gives just "app.exe".
     */
    public static String getNameForTreeNode(Observation observation, Resource resource, Locale currentLocale) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(CommonUtilities.getBaseNameFromFullPath(observation.getBinaryName()));

        String displayString = ObservationModeHelper.getObservationTypeDisplayString(observation, resource, currentLocale);
        if (!CommonUtilities.isNullOrEmpty(displayString)) {
            stringBuilder.append('(');
            stringBuilder.append(displayString);
            stringBuilder.append(')');
        }
        return stringBuilder.toString();
    }
}

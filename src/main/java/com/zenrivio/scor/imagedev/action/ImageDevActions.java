/*
 * Serves the image deviation pages: a history list, a details view for one target system, and a
 * redirect that shows a binary's reputation. Each page action prepares request attributes,
 * registers a data source, renderer and filter string through setDSAndCRAndFilter, and forwards to
 * a JSP; getDS and getCR resolve those attribute names back to the injected objects. The details
 * action keeps the last search criteria and view type in SCOR_-prefixed user attributes, so
 * reopening the same target restores them. In the Applications view it fills the tree data
 * provider and stores it as a user attribute before reading the default tree path from it.
 */
package com.zenrivio.scor.imagedev.action;

import com.google.gson.reflect.TypeToken;
import com.zenrivio.orion.core.servlet.Forward;
import com.zenrivio.orion.core.servlet.Response;
import com.zenrivio.orion.core.ui.control.table.TableCellRenderer;
import com.zenrivio.orion.core.ui.tags.html.SelectBeans;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.cert.db.model.Certificate;
import com.zenrivio.scor.cert.manager.CertificateManager;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorAction;
import com.zenrivio.scor.common.ScorReturnCodes;
import com.zenrivio.scor.common.ScorUtilities;
import com.zenrivio.scor.common.SelectTagBean;
import com.zenrivio.scor.common.action.interceptor.ScorActionResponse;
import com.zenrivio.scor.common.datasource.CommonDS;
import com.zenrivio.scor.common.db.interceptor.ConnectionScope;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.imagedev.ImageDevConstants;
import com.zenrivio.scor.imagedev.datasource.ImageDevDetailsDS;
import com.zenrivio.scor.imagedev.datasource.ImageDevHistoryDS;
import com.zenrivio.scor.imagedev.db.model.ImageDevHistory;
import com.zenrivio.scor.imagedev.manager.ImageDevManager;
import com.zenrivio.scor.imagedev.ui.cr.ImageDevDetailsCR;
import com.zenrivio.scor.imagedev.ui.cr.ImageDevHistoryCR;
import com.zenrivio.scor.imagedev.ui.da.ImageDevDetailsDA;
import com.zenrivio.scor.imagedev.ui.da.ImageDevHistoryDA;
import com.zenrivio.scor.imagedev.util.ImageDevDeviationType;
import com.zenrivio.scor.inventory.db.model.InventoryApplication;
import com.zenrivio.scor.inventory.db.model.InventoryBinary;
import com.zenrivio.scor.inventory.manager.InventoryManager;
import com.zenrivio.scor.inventory.treedataprovider.InventoryApplicationTreeDataProvider;
import com.zenrivio.scor.inventory.treedataprovider.InventoryTreeData;
import com.zenrivio.scor.reputation.ReputationConstants;
import com.zenrivio.scor.reputation.db.model.BinaryReputation;
import com.zenrivio.scor.reputation.manager.ReputationManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class ImageDevActions extends ScorAction {

    private static final Logger logger = SCLogger.getLogger();

    private ImageDevHistoryDS imageDevHistoryDS;
    private ImageDevDetailsDS imageDevDetailsDS;

    private ImageDevManager imageDevManager;
    private InventoryManager inventoryManager;
    private ImageDevDetailsCR imageDevDetailsCR;
    private ImageDevHistoryCR imageDevHistoryCR;
    private ReputationManager reputationManager;
    private CertificateManager certificateManager;

    /**
     * One instance serves every details request on this action: each Applications view replaces
     * its tree data, and the same object is stored as the user's scorTreeDataProvider.
     */
    private InventoryApplicationTreeDataProvider applicationTreeDataProvider;

    @ScorActionResponse(responseType = Forward.class, errorPageType = 0)
    public Response showImageDevHistoryPage(HttpServletRequest req, HttpServletResponse res) {

        // get the search value from the UI
        String searchValue = req.getParameter("searchValue");
        // A missing searchValue becomes an empty string, so neither the JSP attribute nor the
        // history filter is null.
        searchValue = (searchValue == null) ? "" : searchValue;
        req.setAttribute("searchValue", searchValue);

        // set the properties for data to be displayed
        getImageDevHistoryDS().setAvailableColumns(ImageDevHistoryDA.getProperties());

        // Registers the history data source and renderer under these attribute names with the
        // search text as the filter; getDS and getCR accept these names.
        this.setDSAndCRAndFilter(ImageDevConstants.SCOR_IMAGE_DEV_HISTORY_DS_ATTR,
                ImageDevConstants.SCOR_IMAGE_DEV_HISTORY_CR_ATTR, searchValue);

        return new Forward("SOLIDCORE_META", "/imgdev/ImageDevHistory.jsp");
    }

    @ConnectionScope
    @ScorActionResponse(responseType = Forward.class, errorPageType = 1)
    public Response executeShowReputationOnTIE(HttpServletRequest req, HttpServletResponse res)
            throws Exception {
        String targetBinaryIdString = req
                .getParameter(ImageDevConstants.PARAM_IMAGE_DEV_TARGET_BINARY_ID);
        // A missing or non-numeric targetBinaryId makes parseInt throw NumberFormatException
        // before any lookup is made.
        int targetBinaryId = Integer.parseInt(targetBinaryIdString);

        InventoryBinary invBinary = getInventoryManager().getBinaryForBinaryId(targetBinaryId);
        // The reputation manager takes a set of hashes; here the set holds only this binary's
        // SHA1.
        Set<String> sha1s = new HashSet<String>();
        sha1s.add(invBinary.getBinarySHA1());

        List<BinaryReputation> binaryReputations = getReputationManager()
                .getBinaryReputationForSHA1s(sha1s);

        if (CommonUtilities.isNotEmpty(binaryReputations)) {
            // Only the first returned reputation decides the redirect.
            BinaryReputation binaryReputation = binaryReputations.get(0);

            // The redirect uses the certificate hash only when the original reason is CERT_TIE_ETL
            // and a certificate id is present; in every other case, including when no reputation
            // is found, control falls through to the SHA1 redirect.
            if (ReputationConstants.ORIGINAL_EFFECTIVE_TRUST_LEVEL_REASON.CERT_TIE_ETL
                    .getReasonValue() == binaryReputation.getOriginalReputationReason().intValue()
                    && binaryReputation.getCertId() != null) {
                // reputation comes from the certificate, redirect using the certificate hash
                Certificate certificate = getCertificateManager()
                        .getById(binaryReputation.getCertId());
                return redirectToCertReputationOnTIE(certificate.getCertHash());
            }
        }

        // this is a normal binary, redirect using its SHA1
        return redirectToTIE(invBinary.getBinarySHA1());
    }

    public ReputationManager getReputationManager() {
        return reputationManager;
    }

    public void setReputationManager(ReputationManager reputationManager) {
        this.reputationManager = reputationManager;
    }

    public CertificateManager getCertificateManager() {
        return certificateManager;
    }

    public void setCertificateManager(CertificateManager certificateManager) {
        this.certificateManager = certificateManager;
    }

    @SuppressWarnings("unchecked")
	@Override
    public <T> CommonDS<T> getDS(String dsAttr) {
        if (dsAttr.compareTo(ImageDevConstants.SCOR_IMAGE_DEV_HISTORY_DS_ATTR) == 0) {
            return (CommonDS<T>) getImageDevHistoryDS();
        } else if (dsAttr.compareTo(ImageDevConstants.SCOR_IMAGE_DEV_DETAILS_DS_ATTR) == 0) {
            return (CommonDS<T>) getImageDevDetailsDS();
        } else {
            throw new RuntimeException("Invalid param value");
        }
    }

    /**
     * Resolves renderers the same way; only the history and details renderer names are accepted.
     */
    public TableCellRenderer getCR(String crAttr) {
        if (crAttr.compareTo(ImageDevConstants.SCOR_IMAGE_DEV_HISTORY_CR_ATTR) == 0) {
            return getImageDevHistoryCR();
        } else if (crAttr.compareTo(ImageDevConstants.SCOR_IMAGE_DEV_DETAILS_CR_ATTR) == 0) {
            return getImageDevDetailsCR();
        } else {
            throw new RuntimeException("Invalid param value");
        }
    }

    @SuppressWarnings("unchecked")
    @ConnectionScope(isolationLevel = 1)
    @ScorActionResponse(responseType = Forward.class, errorPageType = 1)
    public Response showImageDevDetails(HttpServletRequest req, HttpServletResponse res)
            throws Exception {
        String targetSystemAgentGUID = req
                .getParameter(ImageDevConstants.TARGET_SYSTEM_AGENT_GUID);

        req.setAttribute(ImageDevConstants.TARGET_SYSTEM_AGENT_GUID, targetSystemAgentGUID);

        ImageDevHistory imageDevHistory = getImageDevManager()
                .getImageDevHistory(targetSystemAgentGUID);
        // When there is no history for the GUID, the action ends with ScorException and
        // NO_ROWS_RETURNED before any user attribute is written.
        if (imageDevHistory == null) {
            throw new ScorException("No Image Deviation records for AgentGUID: "
                    + targetSystemAgentGUID + " and user: " + getUser(),
                    ScorReturnCodes.NO_ROWS_RETURNED);
        }
        req.setAttribute(ImageDevConstants.GOLD_SYSTEM_NAME, imageDevHistory.getGoldSystemName());
        req.setAttribute(ImageDevConstants.TARGET_SYSTEM_NAME, imageDevHistory.getTargetSystemName());
        // The fetch and run times become display strings in the user's locale.
        req.setAttribute(ImageDevConstants.GOLD_INV_FETCH_TIME,
                ScorUtilities.formatTimeProperty(imageDevHistory.getGoldInvFetchTime(), getLocale()));
        req.setAttribute(ImageDevConstants.TARGET_INV_FETCH_TIME, ScorUtilities
                .formatTimeProperty(imageDevHistory.getTargetInvFetchTime(), getLocale()));
        req.setAttribute(ImageDevConstants.COMPARED_AT,
                ScorUtilities.formatTimeProperty(imageDevHistory.getImageDevRunTime(), getLocale()));

        List<ImageDevDeviationType> deviationTypes = null;
        String searchFilePath = null;
        String searchCriteria = req.getParameter(ImageDevConstants.SEARCH_CRITERIA);
        String viewType = req.getParameter(ImageDevConstants.IMAGE_DEV_DETAILS_VIEW_TYPE);

        // The criteria come from one of three cases. If they are absent and the user last viewed
        // this GUID (compared ignoring case), the stored criteria and view type are reused. If
        // they are absent and no GUID or a different one is stored, defaults are stored along with
        // the new GUID. If the request carries them, they are parsed and stored with the request's
        // view type.
        if (searchCriteria == null) {
            String targetGUIDAttrFromUser = (String) getUser()
                    .getAttribute(ImageDevConstants.SCOR_USER_ATTR_PREFIX
                            + ImageDevConstants.TARGET_SYSTEM_AGENT_GUID);
            if (targetGUIDAttrFromUser != null
                    && targetGUIDAttrFromUser.equalsIgnoreCase(targetSystemAgentGUID)) {
                // In this class the GUID attribute is written only together with the criteria and
                // view type, so a matching GUID means a stored criteria string exists to split.
                searchCriteria = (String) getUser()
                        .getAttribute(ImageDevConstants.SCOR_USER_ATTR_PREFIX
                                + ImageDevConstants.SEARCH_CRITERIA);
                // With a limit of 2, jsonData[0] is the deviation type JSON and jsonData[1] is
                // everything after the first ';'; the string must contain at least one ';' for
                // jsonData[1] to exist.
                String[] jsonData = searchCriteria
                        .split(Character.toString(ImageDevConstants.JSON_PARAMS_DELIMITER), 2);
                deviationTypes = (List<ImageDevDeviationType>) ScorUtilities.fromJsonStr(jsonData[0],
                        new TypeToken<List<ImageDevDeviationType>>() {
                        }.getType());
                searchFilePath = jsonData[1];
                viewType = (String) getUser()
                        .getAttribute(ImageDevConstants.SCOR_USER_ATTR_PREFIX
                                + ImageDevConstants.IMAGE_DEV_DETAILS_VIEW_TYPE);
            } else {
                getUser().setAttribute(ImageDevConstants.SCOR_USER_ATTR_PREFIX
                        + ImageDevConstants.TARGET_SYSTEM_AGENT_GUID, targetSystemAgentGUID);
                // The defaults are ADDED, MODIFIED and EXEC_ALLOWED_MISMATCH, an empty file path
                // and the Applications view, so the stored criteria become "<JSON of the three
                // types>;" with nothing after the separator.
                deviationTypes = getDefaultDeviationTypes();
                searchFilePath = getDefaultSearchFilePath();
                viewType = getDefaultViewType();

                String jsonDeviationTypes = ScorUtilities.getJsonStr(deviationTypes,
                        new TypeToken<List<ImageDevDeviationType>>() {
                        }.getType());
                searchCriteria = jsonDeviationTypes
                        + ImageDevConstants.JSON_PARAMS_DELIMITER + searchFilePath;
                getUser().setAttribute(ImageDevConstants.SCOR_USER_ATTR_PREFIX
                        + ImageDevConstants.IMAGE_DEV_DETAILS_VIEW_TYPE, viewType);
                getUser().setAttribute(ImageDevConstants.SCOR_USER_ATTR_PREFIX
                        + ImageDevConstants.SEARCH_CRITERIA, searchCriteria);
            }
        } else {
            // Criteria sent by the request are parsed as in the restore branch, but the view type
            // is taken from the request as given and stored, while the GUID attribute is not
            // rewritten here.
            String[] jsonData = searchCriteria
                    .split(Character.toString(ImageDevConstants.JSON_PARAMS_DELIMITER), 2);
            deviationTypes = (List<ImageDevDeviationType>) ScorUtilities.fromJsonStr(jsonData[0],
                    new TypeToken<List<ImageDevDeviationType>>() {
                    }.getType());
            searchFilePath = jsonData[1];
            getUser().setAttribute(
                    ImageDevConstants.SCOR_USER_ATTR_PREFIX + ImageDevConstants.SEARCH_CRITERIA,
                    searchCriteria);
            getUser().setAttribute(ImageDevConstants.SCOR_USER_ATTR_PREFIX
                    + ImageDevConstants.IMAGE_DEV_DETAILS_VIEW_TYPE, viewType);
        }

        // These values are read back from the user attributes, so the page receives exactly what
        // was stored for the next visit.
        req.setAttribute(ImageDevConstants.SEARCH_CRITERIA, getUser().getAttribute(
                ImageDevConstants.SCOR_USER_ATTR_PREFIX + ImageDevConstants.SEARCH_CRITERIA));
        req.setAttribute(ImageDevConstants.IMAGE_DEV_DETAILS_VIEW_TYPE, getUser()
                .getAttribute(ImageDevConstants.SCOR_USER_ATTR_PREFIX
                        + ImageDevConstants.IMAGE_DEV_DETAILS_VIEW_TYPE));

        logger.debug("Image Dev Details asked for targetSystemGUID: " + targetSystemAgentGUID
                + ", search criteria: " + searchCriteria + ", viewType: " + viewType);

        String jsonApplicationPath = "";

        // getByValue throws for anything other than Applications or Binaries, so an unexpected
        // view type fails the request at this point.
        if (ImageDevConstants.IMAGE_DEV_DETAILS_VIEW_TYPES_ENUM.APPS == ImageDevConstants.IMAGE_DEV_DETAILS_VIEW_TYPES_ENUM
                .getByValue(viewType)) {
            List<InventoryApplication> imageDevApps = null;
            Map<String, Integer> otherBinaryCountMap = null;

            // When no deviation types are selected, the tree is built from an empty list and map
            // and the manager is not queried.
            if (deviationTypes == null || deviationTypes.isEmpty()) {
                imageDevApps = new ArrayList<InventoryApplication>();
                otherBinaryCountMap = new HashMap<String, Integer>();
            } else {
                // Get the Applications which have imagedev deviations
                imageDevApps = getImageDevManager().getApplications(targetSystemAgentGUID,
                        deviationTypes, searchFilePath);
                otherBinaryCountMap = getImageDevManager().getOtherBinaryCountMap(
                        targetSystemAgentGUID, deviationTypes, searchFilePath);
            }

            InventoryTreeData treeData = new InventoryTreeData();
            treeData.setApplicationsList(imageDevApps);
            treeData.setOtherBinaryCountMap(otherBinaryCountMap);

            // The order of these calls matters. The tree must be created from the new data before
            // getJsonDefaultApplicationPath reads its first node path at the end of this branch.
            applicationTreeDataProvider.setInventoryTreeData(treeData);
            applicationTreeDataProvider.createTree();
            applicationTreeDataProvider.setLocale(getLocale());

            // Setup the tree data provider
            getUser().setAttribute("scorTreeDataProvider",
                    applicationTreeDataProvider);
            jsonApplicationPath = getJsonDefaultApplicationPath();
            req.setAttribute(ImageDevConstants.APP_TREE_NODE_PATH, jsonApplicationPath);
        }

        // Setup the filter string for the DA
        String filter = targetSystemAgentGUID + ImageDevConstants.JSON_PARAMS_DELIMITER
                + searchCriteria + ImageDevConstants.JSON_PARAMS_DELIMITER + viewType
                + ImageDevConstants.JSON_PARAMS_DELIMITER + jsonApplicationPath;
        getImageDevDetailsDS().setAvailableColumns(ImageDevDetailsDA.getProperties());
        this.setDSAndCRAndFilter(ImageDevConstants.SCOR_IMAGE_DEV_DETAILS_DS_ATTR,
                ImageDevConstants.SCOR_IMAGE_DEV_DETAILS_CR_ATTR, filter);

        // Supplies the options for the view selector, with labels resolved in the user's locale.
        req.setAttribute(ImageDevConstants.IMAGE_DEV_DETAILS_VIEW_TYPE_BEANS,
        getImageDevDetailsViewTypeBeans(getResource(), getLocale()));

        return new Forward("SOLIDCORE_META", "/imgdev/ImageDevDetails.jsp");
    }

    private List<ImageDevDeviationType> getDefaultDeviationTypes() {
        // Arrays.asList gives a fixed-size list; in this class it is only serialised and passed to
        // the manager, never resized.
        List<ImageDevDeviationType> defaultDeviationTypes = Arrays.asList(
                ImageDevDeviationType.ADDED, ImageDevDeviationType.MODIFIED,
                ImageDevDeviationType.EXEC_ALLOWED_MISMATCH);
        return defaultDeviationTypes;
    }

    private String getDefaultSearchFilePath() {
        // The default criteria therefore carry nothing after the ';' separator.
        return "";
    }

    private String getDefaultViewType() {
        return ImageDevConstants.IMAGE_DEV_DETAILS_VIEW_TYPES_ENUM.APPS.getValue();
    }

    /**
     * Serialises the provider's first node path as a JSON list of strings. It reads the tree built
     * in showImageDevDetails, so it must run after createTree.
     */
    private String getJsonDefaultApplicationPath() throws Exception {
        Type listType = new TypeToken<List<String>>() {
        }.getType();
        return ScorUtilities.getJsonStr(getApplicationTreeDataProvider().getFirstNodePath(),
                listType);
    }

    private SelectBeans getImageDevDetailsViewTypeBeans(Resource resource, Locale locale) {
        // Adds one option per enum constant in declaration order, Applications then Binaries, each
        // with the enum value as its id and the localized label as its name.
        List<SelectTagBean> viewTypeBeans = new ArrayList<SelectTagBean>();
        for (ImageDevConstants.IMAGE_DEV_DETAILS_VIEW_TYPES_ENUM viewType : ImageDevConstants.IMAGE_DEV_DETAILS_VIEW_TYPES_ENUM
                .values()) {
            viewTypeBeans.add(new SelectTagBean(viewType.getValue(), resource
                    .getString(viewType.getDispKey(), locale)));
        }
        // SelectBeans is given "id" and "name" as the property names to read from each
        // SelectTagBean.
        return new SelectBeans(viewTypeBeans, "id", "name");
    }

    public ImageDevManager getImageDevManager() {
        return imageDevManager;
    }

    public void setImageDevManager(ImageDevManager imageDevManager) {
        this.imageDevManager = imageDevManager;
    }

    public InventoryManager getInventoryManager() {
        return inventoryManager;
    }

    public void setInventoryManager(InventoryManager inventoryManager) {
        this.inventoryManager = inventoryManager;
    }

    public InventoryApplicationTreeDataProvider getApplicationTreeDataProvider() {
        return applicationTreeDataProvider;
    }

    public void setApplicationTreeDataProvider(
            InventoryApplicationTreeDataProvider applicationTreeDataProvider) {
        this.applicationTreeDataProvider = applicationTreeDataProvider;
    }

    /**
     * Data Sources
     */

    public ImageDevHistoryDS getImageDevHistoryDS() {
        return imageDevHistoryDS;
    }

    public void setImageDevHistoryDS(ImageDevHistoryDS historyDS) {
        this.imageDevHistoryDS = historyDS;
    }

    public ImageDevDetailsDS getImageDevDetailsDS() {
        return imageDevDetailsDS;
    }

    public void setImageDevDetailsDS(ImageDevDetailsDS imageDevDetailsDS) {
        this.imageDevDetailsDS = imageDevDetailsDS;
    }

    /**
     * Content Renderers
     */

    public ImageDevDetailsCR getImageDevDetailsCR() {
        return imageDevDetailsCR;
    }

    public void setImageDevDetailsCR(ImageDevDetailsCR imageDevDetailsCR) {
        this.imageDevDetailsCR = imageDevDetailsCR;
    }

    public ImageDevHistoryCR getImageDevHistoryCR() {
        return imageDevHistoryCR;
    }

    public void setImageDevHistoryCR(ImageDevHistoryCR imageDevHistoryCR) {
        this.imageDevHistoryCR = imageDevHistoryCR;
    }

}

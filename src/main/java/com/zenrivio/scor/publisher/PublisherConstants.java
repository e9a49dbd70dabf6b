/*
 * Holds the string keys, request parameter and attribute names, JSP paths and numeric settings
 * that the publisher actions and pages share, so that both sides look values up by the same names.
 * The audit and result keys are passed on as message keys. The request names let the action
 * methods read parameters and set attributes that the JSPs also use. The nested enum turns a
 * certificate source into a localized label by building a message key from its own constant name.
 */
package com.zenrivio.scor.publisher;

import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.common.ScorUtilities;

import java.util.Locale;

public class PublisherConstants {
    /** audit message keys */
    public final static String AUDIT_REMOVE_MSG = "scor.publisher.remove.audit";
    /**
     * Each operation has a *_MSG and *_CMD pair; PublisherActions passes the remove, update,
     * upload and extract *_MSG keys to writeToAuditLog with certificate details as arguments.
     */
    public final static String AUDIT_REMOVE_CMD = "scor.publisher.remove";
    public final static String AUDIT_ADD_MSG = "scor.publisher.add.audit";
    public final static String AUDIT_ADD_CMD = "scor.publisher.add";
    public final static String AUDIT_UPDATE_MSG = "scor.publisher.update.audit";
    public final static String AUDIT_UPDATE_CMD = "scor.publisher.update";
    public final static String AUDIT_UPLOAD_MSG = "scor.publisher.upload.audit";
    public final static String AUDIT_UPLOAD_CMD = "scor.publisher.upload";
    public final static String AUDIT_EXTRACT_MSG = "scor.publisher.extract.audit";
    public final static String AUDIT_EXTRACT_CMD = "scor.publisher.extract";

    public static final String AUDIT_CMD_KEY = "scor.publisher";


    /** Remove message success key */
    public final static String PUBLISHER_REMOVE_SUCCESS = "scor.pub.actions.removeSuccess";
    /**
     * Result keys handed to createResponse; the edit key comes back after an update even when the
     * friendly name was blank and nothing changed.
     */
    public final static String PUBLISHER_EDIT_SUCCESS = "scor.pub.actions.editSuccess";
    public final static String ADD_TO_RULE_GROUP_SUCCESS = "scor.groupList.updateGrp.success";
    public final static String ADD_TO_RULE_GROUP_ERROR = "scor.groupList.updateGrp.error";
    /**
     * Returned in place of the success key when a rule-group request carries no publisher IDs.
     */
    public final static String ADD_TO_RULE_GROUP_INVALID_PARAM = "scor.groupList.error.invalidSelection";

    public final static String PUBLISHER_DS_DISPLAY_NAME = "scor.awl.table.publisherDatasource.displayName";

    public static final int    PUBLISHER_BATCH_SIZE   = 100;
    public final static String PUBLISHER_RULE_TYPE    = "cert";
    public final static String PUBLISHER_ID_RULE_KEY    = "id";
    public final static String GENERAL_RULE_PREFIX    = "General_Rule_";
    /**
     * Splits the comma-joined ID lists in request parameters; for example "3,7" yields "3" and
     * "7".
     */
    public final static String BINARY_NAME_SEPARATOR = ",";

    public final static String PEM_LENGTH = "pem_length";
    public final static String PEM_I_PREFIX = "pem_";
    public final static int CHUNK_SIZE = 2048;

    public final static String UPDATER = "updater";
    public final static String TAG = "tag";
    /**
     * TAG and UPDATERTAG hold the same value, so either name reaches the same key, while
     * UPDATERTAG_PREVVERSIONS is a different key.
     */
    public final static String UPDATERTAG  ="tag";
    public final static String UPDATERTAG_PREVVERSIONS  ="updaterTag";

    public final static String UPDATER_NO = "No";
    public final static String UPDATER_YES= "Yes";
    public final static String DEFAULT_BINARY = "";

    /* Attribute keys */
    public final static String PURPOSE_DIGITAL_SIGNATURE = "scor.publisher.purpose.digitalSignature";
    public final static String PURPOSE_NON_REPUDIATION = "scor.publisher.purpose.nonRepudiation";
    public final static String PURPOSE_KEY_ENCIPHERMENT = "scor.publisher.purpose.keyEncipherment";
    public final static String PURPOSE_DATA_ENCIPHERMENT = "scor.publisher.purpose.dataEncipherment";
    public final static String PURPOSE_KEY_AGREEMENT = "scor.publisher.purpose.keyAgreement";
    public final static String PURPOSE_KEY_CERTSIGN = "scor.publisher.purpose.keyCertSign";
    public final static String PURPOSE_CRL_SIGN = "scor.publisher.purpose.cRLSign";
    public final static String PURPOSE_ENCIPHER_ONLY = "scor.publisher.purpose.encipherOnly";
    public final static String PURPOSE_DECIPHER_ONLY = "scor.publisher.purpose.decipherOnly";

    /**
     * User attribute names for datasources and cell renderers; the main list and the search dialog
     * use separate names, so each keeps its own entry.
     */
    public final static String PUBLISHER_DATASOURCE_ATTR = "scor-pubDataSource";
    public final static String PUBLISHER_CELL_RENDR_ATTR = "scor-cell-render";
    public final static String PUBLISHER_FRD_NAME_ATTR   = "scorPubFriendlyNameAttr";
    public final static String PUB_DIALOG_DATASOURCE_ATTR = "scor-pub-dialogDataSource";
    public final static String PUB_DIALOG_CELL_RENDR_ATTR = "scor-dialog-cell-render";

    public final static String SCOR_UPLOAD_CERT_HELP_URL_ATTR = "scorUploadCertHelpURL";
    public final static String SCOR_EXTRACT_PUB_HELP_PATH_ATTR = "scorExtractPubHelpPath";

    /* JSP path */
    public final static String PUBLISHER_MANAGE_JSP = "/awl/ShowPublisher.jsp";
    public final static String PUBLISHER_SEARCH_JSP = "/awl/searchPublisher.jsp";
    public final static String PUBLISHER_UPLOAD_JSP = "/awl/uploadPublisher.jsp";
    public final static String PUBLISHER_EXTRACT_JSP = "/awl/extractPublisher.jsp";
    public final static String PUBLISHER_EDIT_JSP = "/awl/editPublisher.jsp";

    /**
     * Parameter names read when loading selected publishers: PUBLISHER_ID carries the chosen IDs
     * and PUBLISHER_EXISTING those already present, both joined with BINARY_NAME_SEPARATOR.
     */
    public final static String PUBLISHER_CRITERIA = "PUBLISHER_HINT";
    public final static String PUBLISHER_ID_CRITERIA = "PUBLISHER_ID";
    public final static String PUBLISHER_ID_EXISTING = "PUBLISHER_EXISTING";
    public final static String PUBLISHER_ID_UPDATER = "PUBLISHER_UPDATER";
    public final static String PUBLISHER_ID_UPDATER_LABEL = "PUBLISHER_UPDATER_LABEL";
    public final static String PUBLISHER_ALREADY = "ALREADY_ADDED";
    /**
     * Parameter carrying the new friendly name on update; it is trimmed, and a blank value is
     * ignored.
     */
    public final static String PUBLISHER_FRD_NAME = "FRD_NAME";
    public final static String PUBLISHER_ID_LIST = "PUBLISHER_ID_LIST";
    public final static String USER_DEFINED_GROUPS = "userDefinedGroups";
    /* JSP path */
    public final static String USER_DEFINED_GROUPS_JSP = "/task/groupListing.jsp";
    public final static String USER_GROUPS_NAME = "userGroupSelect";

    public final static String ISSUED_TO = "issuedTo";
    public final static String ISSUED_BY = "issuedBy";
    public final static String EXP_DATE  = "expirationDate";

    /** Certificate source: uploaded/extracted */
    public static enum CERT_SRC {
        UPLOADED,
        EXTRACTED;

        /**
         * Builds the key from the constant's name, since toString is not overridden: UPLOADED
         * gives "scor.publisher.certSrc.UPLOADED", so renaming a constant changes which message is
         * looked up.
         */
        public String getString(Resource resource, Locale locale) {

            String key = "scor.publisher.certSrc." + this.toString();
            return (ScorUtilities.getMsg(resource, locale, key));
        }
    }
}

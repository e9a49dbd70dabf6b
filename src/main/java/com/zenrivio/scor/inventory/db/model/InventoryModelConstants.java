/*
 * Gathers, as String constants, the table names, column names and camelCase property keys for the
 * inventory store: applications, binaries, the host-binary association, reputation and certificate
 * columns, and the SCOR_FIDB table. Qualified column names are built by joining a table name that
 * ends in a dot to a bare column name, so each qualified form agrees with its bare form. Every
 * initializer is a constant expression, so the compiler copies the values into the classes that
 * read them, and those classes must be recompiled after any value here changes.
 */
package com.zenrivio.scor.inventory.db.model;

public class InventoryModelConstants
{
	// table names
	public static final String TABLE_NAME_APPLICATION = "SCOR_INV_APPS";
	/**
	 * The trailing dot lets a bare column name be appended directly; the plain name above serves
	 * places that take only the table.
	 */
	public static final String TABLE_NAME_APPLICATION_WITH_DOT = "SCOR_INV_APPS.";
	public static final String TABLE_NAME_BINARY = "SCOR_INV_BINARIES";
	public static final String TABLE_NAME_BINARY_WITH_DOT = "SCOR_INV_BINARIES.";
	/**
	 * The columns of this table, qualified further down, include AGENTGUID and a BINARY_ID key
	 * alongside path, time and allow-flag columns.
	 */
	public static final String TABLE_NAME_HOST_BINARY_ASSOC = "SCOR_HOST_BINARY_ASSOC";
	public static final String TABLE_NAME_HOST_BINARY_ASSOC_WITH_DOT = "SCOR_HOST_BINARY_ASSOC.";

	//Common Properties
	public static final String PROP_APP_ID = "appId";
	public static final String PROP_APP_NAME = "appName";
	public static final String PROP_APP_VERSION = "appVersion";
	public static final String PROP_APP_VENDOR = "appVendor";
	public static final String PROP_APP_DISP_NAME = "appDispName";
	public static final String PROP_APP_DISP_VERSION = "appDispVersion";
	public static final String PROP_APP_DISP_VENDOR = "appDispVendor";
	public static final String PROP_APP_CUSTOM_TRUST_LEVEL = "appCustomTrustLevel";
	/**
	 * Key values are lowerCamelCase whatever the constant's own casing, so PROP_BINARY_Id still
	 * yields "binaryId"; code matching on keys must use these values, not text derived from the
	 * constant identifiers.
	 */
	public static final String PROP_BINARY_Id = "binaryId";
	public static final String PROP_BINARY_EMBED_NAME = "binaryEmbedName";
	public static final String PROP_BINARY_EMBED_VERSION = "binaryEmbedVersion";
	public static final String PROP_BINARY_EMBED_APP_NAME = "binaryEmbedAppName";
	public static final String PROP_BINARY_EMBED_APP_VERSION = "binaryEmbedAppVersion";
	public static final String PROP_BINARY_EMBED_APP_VENDOR = "binaryEmbedAppVendor";
	public static final String PROP_BINARY_BASE_NAME = "binaryBaseName";
	public static final String PROP_BINARY_SHA1 = "binarySha1";
	/**
	 * The key says sha2 while its paired column, COL_BINARY_SHA256_WITH_DOT, names SHA256; keys
	 * and columns pair by constant name, not by matching text.
	 */
	public static final String PROP_BINARY_SHA2 = "binarySha2";
	public static final String PROP_BINARY_MD5 = "binaryMd5";
	public static final String PROP_BINARY_SIZE = "binarySize";
	public static final String PROP_BINARY_TYPE = "binaryType";
	/**
	 * These four keys pair with columns of SCOR_BINARY_REPUTATION rather than of the binaries
	 * table; binaryCustomTrustLevel, for instance, pairs with
	 * SCOR_BINARY_REPUTATION.EFFECTIVE_LEVEL.
	 */
	public static final String PROP_BINARY_CLOUD_TRUST_SCORE = "binaryCloudTrustScore";
	public static final String PROP_BINARY_CLOUD_TRUST_LEVEL = "binaryCloudTrustLevel";
	public static final String PROP_BINARY_CLOUD_CLASSIFICATION = "binaryCloudClassification";
	public static final String PROP_BINARY_CUSTOM_TRUST_LEVEL = "binaryCustomTrustLevel";
	public static final String PROP_HAS_CERTS = "hasCerts";
	public static final String PROP_IS_INSTALLER = "isInstaller";
	/**
	 * cloudIsSystemFile and cloudIsInstaller also pair with reputation columns, while isInstaller
	 * pairs with a binaries column and isSystemFile with an association column.
	 */
	public static final String PROP_CLOUD_IS_SYSTEM_FILE = "cloudIsSystemFile";
	public static final String PROP_CLOUD_IS_INSTALLER = "cloudIsInstaller";
	public static final String PROP_APP_ID_BINARY_Table_FK = "appIdBinaryTableFk"; //Foreign key in Binary table.
	public static final String PROP_IS_CUSTOM_TRUST_LEVEL_OVERRIDEN = "isCustomTrustLevelOverriden";
	public static final String PROP_FIRST_SEEN_TIME = "firstSeenTime";
	public static final String PROP_FIRST_SEEN_HOST = "firstSeenHost";
	public static final String PROP_HIDDEN = "hidden";

	/**
	 * Keys from here through agentGuid pair with columns of SCOR_HOST_BINARY_ASSOC, e.g.
	 * isExecutionAllowed with EXECUTION_STATUS.
	 */
	public static final String PROP_HOST_BINARY_ASSOC_ID = "hostBinaryAssocId";
	public static final String PROP_BINARY_PATH = "binaryPath";
	public static final String PROP_IS_EXECUTION_ALLOWED = "isExecutionAllowed";
	/**
	 * The key text is "updateTime" while its column is FETCH_TIME, so callers matching on key text
	 * must use "updateTime".
	 */
	public static final String PROP_FETCH_TIME = "updateTime";
	public static final String PROP_INV_TIME = "fileInvTime";
	public static final String PROP_BINARY_ADDITION_TIME = "binaryAdditionTime";
	public static final String PROP_IS_ALLOWED_BY_CHECKSUM = "isAllowedByChecksum";
	public static final String PROP_IS_ALLOWED_BY_CERT = "isAllowedByCert";
	public static final String PROP_IS_ALLOWED_BY_NAME = "isAllowedByName";
	public static final String PROP_IS_ALLOWED_BY_TRUSTED_PATH = "isAllowedByTrustedPath";
	public static final String PROP_IS_SOLIDIFIED = "isSolidified";
	public static final String PROP_IS_UPDATER = "isUpdater";
	public static final String PROP_IS_SYSTEM_FILE = "isSystemFile";
	public static final String PROP_BINARY_ID_ASSOC_TABLE_FK = "binaryIdAssocTableFk"; //Foreign key in the assoc table
	/**
	 * Holds the same text, "agentGuid", as PROP_AGENTGUID in InventorySystemModelConstants and
	 * SystemPropertiesModelConstants.
	 */
	public static final String PROP_AGENTGUID = "agentGuid";
	public static final String PROP_BINARY_PATH_ID = "binaryPathId";
	public static final String PROP_BINARY_REPUTATION_ID = "binaryReputationId";
	public static final String PROP_EFFECTIVE_LEVEL_REASON = "effectiveLevelReason";
	public static final String PROP_GTI_CLASSIFICATION = "gtiClassification";

	// Common Columns
	public static final String  COL_APP_ID_WITHOUT_TABLE_NAME = "APP_ID";


	//Columns for Application
	public static final String COL_APP_ID =  "APP_ID";
	/**
	 * Application columns are bare names; the _WITH_DOT forms below prefix them with
	 * "SCOR_INV_APPS.", and COL_APP_ID holds the same "APP_ID" text as
	 * COL_APP_ID_WITHOUT_TABLE_NAME.
	 */
	public static final String COL_APP_NAME =  "APP_NAME";
	public static final String COL_APP_VERSION =  "APP_VERSION";
	public static final String COL_APP_VENDOR =  "APP_VENDOR";
	public static final String COL_APP_DISP_NAME =  "APP_DISP_NAME";
	public static final String COL_APP_DISP_VERSION =  "APP_DISP_VERSION";
	public static final String COL_APP_DISP_VENDOR =  "APP_DISP_VENDOR";
	/**
	 * Unlike the other application columns this one has no APP_ prefix, so its name cannot be
	 * derived from the key.
	 */
	public static final String COL_APP_CUSTOM_TRUST_LEVEL = "CUSTOM_TRUST_LEVEL";
	/**
	 * Traced: "SCOR_INV_APPS." + "APP_ID" gives "SCOR_INV_APPS.APP_ID"; without the trailing dot
	 * on the prefix constant every qualified name here would fuse into text such as
	 * "SCOR_INV_APPSAPP_ID".
	 */
	public static final String COL_APP_ID_WITH_DOT = TABLE_NAME_APPLICATION_WITH_DOT + COL_APP_ID;
	public static final String COL_APP_NAME_WITH_DOT = TABLE_NAME_APPLICATION_WITH_DOT + COL_APP_NAME;
	public static final String COL_APP_VERSION_WITH_DOT = TABLE_NAME_APPLICATION_WITH_DOT + COL_APP_VERSION;
	public static final String COL_APP_VENDOR_WITH_DOT = TABLE_NAME_APPLICATION_WITH_DOT + COL_APP_VENDOR;
	public static final String COL_APP_DISP_NAME_WITH_DOT = TABLE_NAME_APPLICATION_WITH_DOT + COL_APP_DISP_NAME;
	public static final String COL_APP_DISP_VERSION_WITH_DOT = TABLE_NAME_APPLICATION_WITH_DOT + COL_APP_DISP_VERSION;
	public static final String COL_APP_DISP_VENDOR_WITH_DOT = TABLE_NAME_APPLICATION_WITH_DOT + COL_APP_DISP_VENDOR;
	public static final String COL_APP_CUSTOM_TRUST_LEVEL_WITH_DOT = TABLE_NAME_APPLICATION_WITH_DOT + COL_APP_CUSTOM_TRUST_LEVEL;


	//Columns for Binary Table
	public static final String COL_BINARY_ID_WITHOUT_TABLE_NAME = "BINARY_ID";
	/**
	 * Only BINARY_ID, BINARY_MD5 and APP_ID of SCOR_INV_BINARIES have bare constants; the other
	 * binary columns appear only in qualified form, with the bare name written inline.
	 */
	public static final String COL_BINARY_MD5_WITHOUT_TABLE_NAME = "BINARY_MD5";
	/**
	 * Same text as COL_APP_ID, so SQL joining SCOR_INV_APPS to SCOR_INV_BINARIES needs the
	 * qualified "SCOR_INV_BINARIES.APP_ID", since an unqualified APP_ID there is ambiguous.
	 */
	public static final String COL_APP_ID_BINARY_Table_FK_WITHOUT_TABLE_NAME = "APP_ID";
	public static final String COL_BINARY_ID_WITH_DOT = TABLE_NAME_BINARY_WITH_DOT + COL_BINARY_ID_WITHOUT_TABLE_NAME;
	public static final String COL_BINARY_EMBED_NAME_WITH_DOT = TABLE_NAME_BINARY_WITH_DOT + "BINARY_EMBED_NAME";
	public static final String COL_BINARY_EMBED_VERSION_WITH_DOT = TABLE_NAME_BINARY_WITH_DOT + "BINARY_EMBED_VERSION";
	public static final String COL_BINARY_EMBED_APP_NAME_WITH_DOT = TABLE_NAME_BINARY_WITH_DOT + "BINARY_EMBED_APP_NAME";
	public static final String COL_BINARY_EMBED_APP_VERSION_WITH_DOT = TABLE_NAME_BINARY_WITH_DOT + "BINARY_EMBED_APP_VERSION";
	public static final String COL_BINARY_EMBED_APP_VENDOR_WITH_DOT = TABLE_NAME_BINARY_WITH_DOT + "BINARY_EMBED_APP_VENDOR";
	public static final String COL_BINARY_BASE_NAME_WITH_DOT = TABLE_NAME_BINARY_WITH_DOT + "BINARY_BASE_NAME";
	public static final String COL_BINARY_SHA1_WITH_DOT = TABLE_NAME_BINARY_WITH_DOT + "BINARY_SHA1";
	public static final String COL_BINARY_SHA256_WITH_DOT = TABLE_NAME_BINARY_WITH_DOT + "BINARY_SHA256";
	/**
	 * Qualified like its neighbours despite the _QUALIFIED_BY_TABLE_NAME suffix; it yields
	 * "SCOR_INV_BINARIES.BINARY_MD5".
	 */
	public static final String COL_BINARY_MD5_QUALIFIED_BY_TABLE_NAME = TABLE_NAME_BINARY_WITH_DOT + COL_BINARY_MD5_WITHOUT_TABLE_NAME;
	public static final String COL_BINARY_SIZE_WITH_DOT = TABLE_NAME_BINARY_WITH_DOT + "BINARY_SIZE";
	public static final String COL_BINARY_TYPE_WITH_DOT = TABLE_NAME_BINARY_WITH_DOT + "BINARY_TYPE";
	public static final String COL_HAS_CERTS_WITH_DOT = TABLE_NAME_BINARY_WITH_DOT + "HAS_CERTS";
	public static final String COL_IS_INSTALLER_WITH_DOT = TABLE_NAME_BINARY_WITH_DOT + "IS_INSTALLER";
	public static final String COL_APP_ID_BINARY_Table_FK_WITH_DOT = TABLE_NAME_BINARY_WITH_DOT + COL_APP_ID_BINARY_Table_FK_WITHOUT_TABLE_NAME;
	/**
	 * These three are already qualified with "SCOR_INV_BINARIES." despite lacking the _WITH_DOT
	 * suffix, so prefixing them again would give an invalid doubly qualified name.
	 */
	public static final String COL_FIRST_SEEN_TIME = TABLE_NAME_BINARY_WITH_DOT + "FIRST_SEEN_TIME";
	public static final String COL_FIRST_SEEN_HOST = TABLE_NAME_BINARY_WITH_DOT + "FIRST_SEEN_HOST";
	public static final String COL_HIDDEN = TABLE_NAME_BINARY_WITH_DOT + "HIDDEN";
	/**
	 * The SCOR_CERTIFICATE prefix is written into the literal and follows no table-name constant,
	 * so renaming that table means editing this string.
	 */
	public static final String COL_SUBJECT_WITH_TABLE_NAME = "SCOR_CERTIFICATE.SUBJECT";

	//Binary table properties of Binary Reputation
	public static final String COL_BINARY_CLOUD_TRUST_SCORE_WITH_DOT = "SCOR_BINARY_REPUTATION.GTI_SCORE_MAPPED";
	/**
	 * Like the certificate subject, these six literals embed the "SCOR_BINARY_REPUTATION." prefix,
	 * so each is already qualified and changes only by editing the string itself.
	 */
	public static final String COL_BINARY_CLOUD_TRUST_LEVEL_WITH_DOT = "SCOR_BINARY_REPUTATION.GTI_TRUST_LEVEL";
	public static final String COL_BINARY_CLOUD_CLASSIFICATION_WITH_DOT = "SCOR_BINARY_REPUTATION.GTI_CLASSIFICATION";
	public static final String COL_BINARY_CUSTOM_TRUST_LEVEL_WITH_DOT = "SCOR_BINARY_REPUTATION.EFFECTIVE_LEVEL";
	public static final String COL_CLOUD_IS_SYSTEM_FILE_WITH_DOT = "SCOR_BINARY_REPUTATION.GTI_IS_SYSTEM_FILE";
	public static final String COL_CLOUD_IS_INSTALLER_WITH_DOT = "SCOR_BINARY_REPUTATION.GTI_IS_INSTALLER";


	//Columns for Assoc table
	public static final String COL_BINARY_ID_ASSOC_TABLE_FK_WITHOUT_TABLE_NAME = "BINARY_ID";
	/**
	 * COL_BINARY_ID_ASSOC_TABLE_FK and COL_AGENTGUID below repeat these texts, "BINARY_ID" and
	 * "AGENTGUID".
	 */
	public static final String COL_AGENTGUID_WITHOUT_TABLE_NAME = "AGENTGUID";

	public static final String COL_HOST_BINARY_ASSOC_ID = "ID";
	public static final String COL_BINARY_PATH = "BINARY_PATH";
	public static final String COL_IS_EXECUTION_ALLOWED = "EXECUTION_STATUS";
	public static final String COL_FETCH_TIME = "FETCH_TIME";
	public static final String COL_INV_TIME = "INV_TIME";
	public static final String COL_BINARY_ADDITION_TIME = "BINARY_ADDITION_TIME";
	public static final String COL_IS_ALLOWED_BY_CHECKSUM = "IS_ALLOWED_BY_CHECKSUM";
	public static final String COL_IS_ALLOWED_BY_CERT = "IS_ALLOWED_BY_CERT";
	public static final String COL_IS_ALLOWED_BY_NAME = "IS_ALLOWED_BY_NAME";
	public static final String COL_IS_ALLOWED_BY_TRUSTED_PATH = "IS_ALLOWED_BY_TRUSTED_PATH";
	public static final String COL_IS_SOLIDIFIED = "IS_SOLIDIFIED";
	public static final String COL_IS_UPDATER = "IS_UPDATER";
	public static final String COL_IS_SYSTEM_FILE = "IS_SYSTEM_FILE";
	/**
	 * BINARY_ID is also the bare key name in SCOR_INV_BINARIES, so a join of the two tables
	 * qualifies both sides, SCOR_HOST_BINARY_ASSOC.BINARY_ID against SCOR_INV_BINARIES.BINARY_ID.
	 */
	public static final String COL_BINARY_ID_ASSOC_TABLE_FK = "BINARY_ID";
	public static final String COL_AGENTGUID = "AGENTGUID";

	/**
	 * Each form below prefixes a bare constant above with "SCOR_HOST_BINARY_ASSOC.", e.g.
	 * "SCOR_HOST_BINARY_ASSOC.BINARY_PATH", so renaming a bare column updates its qualified form
	 * too.
	 */
	public static final String COL_HOST_BINARY_ASSOC_ID_WITH_DOT = TABLE_NAME_HOST_BINARY_ASSOC_WITH_DOT + COL_HOST_BINARY_ASSOC_ID;
	public static final String COL_BINARY_PATH_WITH_DOT = TABLE_NAME_HOST_BINARY_ASSOC_WITH_DOT + COL_BINARY_PATH;
	public static final String COL_IS_EXECUTION_ALLOWED_WITH_DOT = TABLE_NAME_HOST_BINARY_ASSOC_WITH_DOT + COL_IS_EXECUTION_ALLOWED;
	public static final String COL_FETCH_TIME_WITH_DOT = TABLE_NAME_HOST_BINARY_ASSOC_WITH_DOT + COL_FETCH_TIME;
	public static final String COL_IS_ALLOWED_BY_CHECKSUM_WITH_DOT = TABLE_NAME_HOST_BINARY_ASSOC_WITH_DOT + COL_IS_ALLOWED_BY_CHECKSUM;
	public static final String COL_IS_ALLOWED_BY_CERT_WITH_DOT = TABLE_NAME_HOST_BINARY_ASSOC_WITH_DOT + COL_IS_ALLOWED_BY_CERT;
	public static final String COL_IS_ALLOWED_BY_NAME_WITH_DOT = TABLE_NAME_HOST_BINARY_ASSOC_WITH_DOT + COL_IS_ALLOWED_BY_NAME;
	public static final String COL_IS_ALLOWED_BY_TRUSTED_PATH_WITH_DOT = TABLE_NAME_HOST_BINARY_ASSOC_WITH_DOT + COL_IS_ALLOWED_BY_TRUSTED_PATH;
	public static final String COL_IS_SOLIDIFIED_WITH_DOT = TABLE_NAME_HOST_BINARY_ASSOC_WITH_DOT + COL_IS_SOLIDIFIED;
	public static final String COL_IS_UPDATER_WITH_DOT = TABLE_NAME_HOST_BINARY_ASSOC_WITH_DOT + COL_IS_UPDATER;
	public static final String COL_IS_SYSTEM_FILE_WITH_DOT = TABLE_NAME_HOST_BINARY_ASSOC_WITH_DOT + COL_IS_SYSTEM_FILE;
	public static final String COL_BINARY_ID_ASSOC_TABLE_FK_WITH_DOT = TABLE_NAME_HOST_BINARY_ASSOC_WITH_DOT + COL_BINARY_ID_ASSOC_TABLE_FK;
	public static final String COL_AGENTGUID_WITH_DOT = TABLE_NAME_HOST_BINARY_ASSOC_WITH_DOT + COL_AGENTGUID;



	// FIDB table and columns
	public static final String TABLE_INVENTORY = "SCOR_FIDB";
	/**
	 * SCOR_FIDB columns are kept bare only; COL_ID shares "ID" with COL_HOST_BINARY_ASSOC_ID, so a
	 * query naming both tables must prefix it with TABLE_INVENTORY and a dot.
	 */
	public static final String COL_ID = "ID";
	public static final String COL_AUTHORIZED = "AUTHORIZED";
	public static final String COL_CKSUM_AUTHORIZATION = "CKSUM_AUTHORIZATION";
	public static final String COL_RECORD_CREATION_ON = "RECORD_CREATION_ON";
	public static final String COL_EMBD_COMPANY_NAME = "EMBD_COMPANY_NAME";
	public static final String COL_EMBD_FILE_VERS = "EMBD_FILE_VERS";
	public static final String COL_EMBD_PROD_NAME = "EMBD_PROD_NAME";
	public static final String COL_EMBD_PROD_VER = "EMBD_PROD_VER";
	public static final String COL_FILE_BASE_NAME = "FILE_BASE_NAME";
	public static final String COL_FILE_CHKSUM = "FILE_CHKSUM";
	public static final String COL_FILE_MTIME = "FILE_MTIME";
	public static final String COL_FILE_PATH_NAME = "FILE_PATH_NAME";
	public static final String COL_FILE_SIZE = "FILE_SIZE";
	public static final String COL_FILE_TYPE = "FILE_TYPE";
	public static final String COL_MACHINE_NAME = "MACHINE_NAME";
	public static final String COL_EXEC_ALLOWED = "EXEC_ALLOWED";
	public static final String COL_AUTH_BYCERT = "AUTH_BYCERT";
	public static final String COL_ALLOW_BYNAME = "ALLOW_BYNAME";
	public static final String COL_BAN_BYNAME = "BAN_BYNAME";
	public static final String COL_TRUSTED_PATH = "TRUSTED_PATH";


}

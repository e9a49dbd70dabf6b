/*
 * Holds one binary's inventory and cloud reputation data as seen on a host, and later splits it
 * into two persistence records: toInventoryBinary builds the per-binary row and toHostBinaryAssoc
 * builds the host-to-binary association row. Several setters keep paired fields in step: the app
 * id with its binary-table foreign key, the binary id with its association-table foreign key, and
 * the app name, version and vendor with their embedded-app counterparts. Because of this pairing,
 * whichever setter of a pair runs last decides both values. Text setters pass values through
 * InventoryUtil retain helpers, and hash setters lower-case them. Equality and hashing look only
 * at the base name, path, SHA-1 and the allow and flag fields.
 */
package com.zenrivio.scor.inventory.db.model;

import com.zenrivio.scor.cert.CertificateConstants;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.inventory.InventoryUtil;
import com.zenrivio.scor.reputation.ReputationConstants;

import java.sql.Timestamp;
import java.util.Map;

/**
 * Intermediate object populated with inventory and gti data. Needs to be converted to InventoryBinary and
 * InventoryHostBinaryAssoc for database persistence
 */
public class InventoryItem
{
	/**
	 * Sentinel app id that toInventoryBinary treats like null. For example, setAppId(-100) also
	 * sets appIdBinaryTableFk to -100, and the resulting InventoryBinary then gets a null app id
	 * instead of -100.
	 */
	public static final int INVALID_N0_FOR_NULL_APP_ID = -100;

	private Integer appId;

	private String appName;

	private String appVersion;

	private String appVendor;

	private String appDispName;

	private String appDispVersion;

	private String appDispVendor;

	/**
	 * Starts at 1 for every new item and changes only through setAppCustomTrustLevel. Neither
	 * conversion method copies it.
	 */
	private Integer appCustomTrustLevel = 1;

	/**
	 * A primitive, so it reads 0 until setBinaryId or setBinaryIdAssocTableFk runs.
	 * toInventoryBinary passes it as the row id, and toHostBinaryAssoc passes it as the
	 * association's binary id.
	 */
	private int binaryId;

	private String binaryEmbedName;

	private String binaryEmbedVersion;

	private String binaryEmbedAppName;

	private String binaryEmbedAppVersion;

	private String binaryEmbedAppVendor;

	private String binaryBaseName;

	/**
	 * Only ever written by setBinarySha1, so it holds the lower-cased form. equals, hashCode and
	 * toInventoryBinary read this stored value directly.
	 */
	private String binarySha1;

	private String binarySha2;

	private String binaryMd5;

	/**
	 * A boxed Long, so it stays null when no size was supplied, and toInventoryBinary passes that
	 * null through.
	 */
	private Long binarySize;

	private String binaryType;
	
	private String binaryCloudClassification;

	/* flag for checking if the binary has certificates */
	private boolean hasCerts;

	/**
	 * Null only until setIsInstaller first runs, because that setter replaces a null argument with
	 * FALSE.
	 */
	private Boolean isInstaller;

	// this is to make sure relation b/w binaryTable.app_id => applicationTable.id setup properly
	private Integer appIdBinaryTableFk;

	private Timestamp firstSeenTime;

	private String firstSeenHost;

	private boolean hidden;

	private Integer binaryReputationId;

	private Integer binaryCloudTrustScore;

	/**
	 * Starts at the NOT_AVAILABLE reputation code, so a binary with no cloud lookup still carries
	 * a defined level. toInventoryBinary copies it as the GTI trust level.
	 */
	private Integer binaryCloudTrustLevel = ReputationConstants.REPUTATION.NOT_AVAILABLE.getCode();

	/**
	 * Starts at the UNKNOWN reputation code. toInventoryBinary writes it to the binary's effective
	 * level, not to a custom-level column.
	 */
	private Integer binaryCustomTrustLevel = ReputationConstants.REPUTATION.UNKNOWN.getCode();

	private Boolean cloudIsSystemFile;

	private Boolean cloudIsInstaller;

	private boolean isCustomTrustLevelOverriden;

	private Timestamp cloudTtlExpiryUTC;

	/**
	 * Defaults to the NOT_SYNCHRONIZED reason value. toInventoryBinary passes it through
	 * unchanged.
	 */
	private Integer effectiveLevelReason = ReputationConstants.EFFECTIVE_TRUST_LEVEL_REASON.NOT_SYNCHRONIZED
		.getReasonValue();

	private String gtiClassification;

	/**
	 * Becomes the id of the association built by toHostBinaryAssoc. It stays null when no existing
	 * association row has been assigned.
	 */
	private Long hostBinaryAssocId;

	private String binaryPath;

	private boolean isExecutionAllowed;

	/**
	 * Read through getUpdateTime by toHostBinaryAssoc and stored there as the fetch time.
	 */
	private Timestamp updateTime;

	/**
	 * Boxed, unlike the boolean allow flags, so it can be null. equals and hashCode treat null as
	 * a distinct value.
	 */
	private Integer isAllowedByChecksum;

	private boolean isAllowedByCert;

	/**
	 * Boxed like isAllowedByChecksum. A null here compares equal only to another null.
	 */
	private Integer isAllowedByName;

	private boolean isAllowedByTrustedPath;

	/**
	 * Boxed and nullable. hashCode contributes 0 for null, and equals requires both sides to be
	 * null to match.
	 */
	private Integer isSolidified;

	private boolean isUpdater;

	private boolean isSystemFile;

	/**
	 * Mirror of binaryId. setBinaryId and setBinaryIdAssocTableFk each write both fields, so the
	 * two stay equal.
	 */
	private int binaryIdAssocTableFk;

	private String agentGuid;

	private Integer binaryPathId;

	private Integer partitionId;
	
	// app name
	private String normalizedAppName;
	// app version
	private String normalizedAppVersion;
	// app vendor
	private String normalizedAppVendor;

	// change status type
	private String type;

	// action
	private String action;

	private Timestamp fileInvTime;

	private Timestamp binaryAdditionTime;

	private InventoryApplication applicationFromXml;

	/**
	 * Read and written only through its own accessors. Neither conversion method nor equality uses
	 * it.
	 */
	private boolean isBinaryToBeUpdated = false;

	/**
	 * Keyed by certificate hash. isCertificateMappingExists reports whether it holds any entries.
	 */
	private Map<String, CertificateConstants.CERT_SIGNING_TYPE> fileCertHashToSigningType;

	/**
	 * @return the appId
	 */
	public Integer getAppId()
	{
		return appId;
	}

	/**
	 * @param appId
	 *            the appId to set
	 */
	public void setAppId(Integer appId)
	{
		// Writes both the app id and its foreign-key copy. A later setAppIdBinaryTableFk call
		// overrides both values again.
		this.appId = appId;
		this.appIdBinaryTableFk = appId;
	}

	/**
	 * @return the appName
	 */
	public String getAppName()
	{
		return appName;
	}

	/**
	 * @param appName
	 *            the appName to set
	 */
	public void setAppName(String appName)
	{
		// Writes the same retained value into binaryEmbedAppName as well. setAppName("X") followed
		// by setBinaryEmbedAppName("Y") therefore leaves both fields holding "Y".
		this.appName = InventoryUtil.retain256Chars(appName);
		binaryEmbedAppName = InventoryUtil.retain256Chars(appName);
	}

	/**
	 * @return the appVersion
	 */
	public String getAppVersion()
	{
		return appVersion;
	}

	/**
	 * @param appVersion
	 *            the appVersion to set
	 */
	public void setAppVersion(String appVersion)
	{
		// Also writes binaryEmbedAppVersion, which toInventoryBinary uses for both the embed app
		// version and the CPE version.
		this.appVersion = InventoryUtil.retain64Chars(appVersion);
		binaryEmbedAppVersion = InventoryUtil.retain64Chars(appVersion);
	}

	/**
	 * @return the appVendor
	 */
	public String getAppVendor()
	{
		return appVendor;
	}

	/**
	 * @param appVendor
	 *            the appVendor to set.
	 */
	public void setAppVendor(String appVendor)
	{
		// Also writes binaryEmbedAppVendor. The last of setAppVendor and setBinaryEmbedAppVendor
		// to run decides both fields.
		this.appVendor = InventoryUtil.retain256Chars(appVendor);
		binaryEmbedAppVendor = InventoryUtil.retain256Chars(appVendor);
	}

	/**
	 * @return the appDispName
	 */
	public String getAppDispName()
	{
		return appDispName;
	}

	/**
	 * @param appDispName
	 *            the appDispName to set
	 */
	public void setAppDispName(String appDispName)
	{
		this.appDispName = InventoryUtil.retain256Chars(appDispName);
	}

	/**
	 * @return the appDispVersion
	 */
	public String getAppDispVersion()
	{
		return appDispVersion;
	}

	/**
	 * @param appDispVersion
	 *            the appDispVersion to set
	 */
	public void setAppDispVersion(String appDispVersion)
	{
		this.appDispVersion = InventoryUtil.retain64Chars(appDispVersion);
	}

	/**
	 * @return the appDispVendor
	 */
	public String getAppDispVendor()
	{
		return appDispVendor;
	}

	/**
	 * @param appDispVendor
	 *            the appDispVendor to set
	 */
	public void setAppDispVendor(String appDispVendor)
	{
		this.appDispVendor = InventoryUtil.retain256Chars(appDispVendor);
	}

	/**
	 * @return the appCustomTrustLevel
	 */
	public Integer getAppCustomTrustLevel()
	{
		return appCustomTrustLevel;
	}

	/**
	 * @param appCustomTrustLevel
	 *            the appCustomTrustLevel to set
	 */
	public void setAppCustomTrustLevel(Integer appCustomTrustLevel)
	{
		this.appCustomTrustLevel = appCustomTrustLevel;
	}

	/**
	 * @return the binaryId
	 */
	public int getBinaryId()
	{
		return binaryId;
	}

	/**
	 * @param binaryId
	 *            the binaryId to set
	 */
	public void setBinaryId(int binaryId)
	{
		// Keeps binaryIdAssocTableFk equal to the new id, so both records built from this item
		// point at the same binary.
		this.binaryId = binaryId;
		this.binaryIdAssocTableFk = binaryId;
	}

	/**
	 * @return the binaryEmbedName
	 */
	public String getBinaryEmbedName()
	{
		return binaryEmbedName;
	}

	/**
	 * @param binaryEmbedName
	 *            the binaryEmbedName to set
	 */
	public void setBinaryEmbedName(String binaryEmbedName)
	{
		this.binaryEmbedName = InventoryUtil.retain256Chars(binaryEmbedName);
	}

	/**
	 * @return the binaryEmbedVersion
	 */
	public String getBinaryEmbedVersion()
	{
		return binaryEmbedVersion;
	}

	/**
	 * @param binaryEmbedVersion
	 *            the binaryEmbedVersion to set
	 */
	public void setBinaryEmbedVersion(String binaryEmbedVersion)
	{
		this.binaryEmbedVersion = InventoryUtil.retain64Chars(binaryEmbedVersion);
	}

	/**
	 * @return the binaryEmbedAppName
	 */
	public String getBinaryEmbedAppName()
	{
		return binaryEmbedAppName;
	}

	/**
	 * @param binaryEmbedAppName
	 *            the binaryEmbedAppName to set
	 */
	public void setBinaryEmbedAppName(String binaryEmbedAppName)
	{
		// Also writes appName. This is the reverse of setAppName, so the pair stays linked
		// whichever setter is called.
		this.binaryEmbedAppName = InventoryUtil.retain256Chars(binaryEmbedAppName);
		this.appName = InventoryUtil.retain256Chars(binaryEmbedAppName);
	}

	/**
	 * @return the binaryEmbedAppVersion
	 */
	public String getBinaryEmbedAppVersion()
	{
		return binaryEmbedAppVersion;
	}

	/**
	 * @param binaryEmbedAppVersion
	 *            the binaryEmbedAppVersion to set
	 */
	public void setBinaryEmbedAppVersion(String binaryEmbedAppVersion)
	{
		// Also writes appVersion, keeping the version pair in step.
		this.binaryEmbedAppVersion = InventoryUtil.retain64Chars(binaryEmbedAppVersion);
		this.appVersion = InventoryUtil.retain64Chars(binaryEmbedAppVersion);
	}

	/**
	 * @return the binaryBaseName
	 */
	public String getBinaryBaseName()
	{
		return binaryBaseName;
	}

	/**
	 * @param binaryBaseName
	 *            the binaryBaseName to set
	 */
	public void setBinaryBaseName(String binaryBaseName)
	{
		this.binaryBaseName = InventoryUtil.retain256Chars(binaryBaseName);
	}

	/**
	 * @return the binarySha1
	 */
	public String getBinarySha1()
	{
		// Lower-cases again on read, even though the setter already stored the lower-cased value.
		return CommonUtilities.toLowerCase(binarySha1);
	}

	/**
	 * @param binarySha1
	 *            the binarySha1 to set
	 */
	public void setBinarySha1(String binarySha1)
	{
		// Lower-cases before storing, so two items whose hashes differ only in letter case compare
		// equal.
		this.binarySha1 = CommonUtilities.toLowerCase(binarySha1);
	}

	/**
	 * @return the binarySha2
	 */
	public String getBinarySha2()
	{
		return CommonUtilities.toLowerCase(binarySha2);
	}

	/**
	 * @param binarySha2
	 *            the binarySha2 to set
	 */
	public void setBinarySha2(String binarySha2)
	{
		this.binarySha2 = CommonUtilities.toLowerCase(binarySha2);
	}

	/**
	 * @return the binarySize
	 */
	public Long getBinarySize()
	{
		return binarySize;
	}

	/**
	 * @param binarySize
	 *            the binarySize to set
	 */
	public void setBinarySize(Long binarySize)
	{
		this.binarySize = binarySize;
	}

	/**
	 * @return the binaryType
	 */
	public String getBinaryType()
	{
		return binaryType;
	}

	/**
	 * @param binaryType
	 *            the binaryType to set
	 */
	public void setBinaryType(String binaryType)
	{
		this.binaryType = InventoryUtil.retain64Chars(binaryType);
	}

	/**
	 * @return the binaryEmbedAppVendor
	 */
	public String getBinaryEmbedAppVendor()
	{
		return binaryEmbedAppVendor;
	}

	/**
	 * @param binaryEmbedAppVendor
	 *            the binaryEmbedAppVendor to set
	 */
	public void setBinaryEmbedAppVendor(String binaryEmbedAppVendor)
	{
		// Also writes appVendor, mirroring setAppVendor.
		this.binaryEmbedAppVendor = InventoryUtil.retain256Chars(binaryEmbedAppVendor);
		this.appVendor = InventoryUtil.retain256Chars(binaryEmbedAppVendor);
	}

	/**
	 * @return the binaryCloudTrustScore
	 */
	public Integer getBinaryCloudTrustScore()
	{
		return binaryCloudTrustScore;
	}

	/**
	 * @param binaryCloudTrustScore
	 *            the binaryCloudTrustScore to set
	 */
	public void setBinaryCloudTrustScore(Integer binaryCloudTrustScore)
	{
		this.binaryCloudTrustScore = binaryCloudTrustScore;
	}

	/**
	 * @return the binaryCloudTrustLevel
	 */
	public Integer getBinaryCloudTrustLevel()
	{
		return binaryCloudTrustLevel;
	}

	/**
	 * @param binaryCloudTrustLevel
	 *            the binaryCloudTrustLevel to set
	 */
	public void setBinaryCloudTrustLevel(Integer binaryCloudTrustLevel)
	{
		this.binaryCloudTrustLevel = binaryCloudTrustLevel;
	}

	/**
	 * @return the binaryCustomTrustLevel
	 */
	public Integer getBinaryCustomTrustLevel()
	{
		return binaryCustomTrustLevel;
	}

	/**
	 * @param binaryCustomTrustLevel
	 *            the binaryCustomTrustLevel to set
	 */
	public void setBinaryCustomTrustLevel(Integer binaryCustomTrustLevel)
	{
		this.binaryCustomTrustLevel = binaryCustomTrustLevel;
	}

	/**
	 * @return the hasCerts
	 */
	public boolean getHasCerts()
	{
		return hasCerts;
	}

	/**
	 * @param hasCerts
	 *            the hasCerts to set
	 */
	public void setHasCerts(boolean hasCerts)
	{
		this.hasCerts = hasCerts;
	}

	/**
	 * @return the isInstaller
	 */
	public Boolean getIsInstaller()
	{
		return isInstaller;
	}

	/**
	 * @param isInstaller
	 *            the isInstaller to set
	 */
	public void setIsInstaller(Boolean isInstaller)
	{
		// A null argument is stored as FALSE, so toInventoryBinary passes null only when this
		// setter was never called.
		if (isInstaller == null) this.isInstaller = Boolean.FALSE;
		else
			this.isInstaller = isInstaller;
	}

	/**
	 * @return the appIdBinaryTableFk
	 */
	public Integer getAppIdBinaryTableFk()
	{
		return appIdBinaryTableFk;
	}

	/**
	 * @param appIdBinaryTableFk
	 *            the appIdBinaryTableFk to set
	 */
	public void setAppIdBinaryTableFk(Integer appIdBinaryTableFk)
	{
		// Also writes appId. This is the reverse of setAppId, so the id and its foreign key always
		// hold the same value after either setter.
		this.appIdBinaryTableFk = appIdBinaryTableFk;
		this.appId = appIdBinaryTableFk;
	}

	/**
	 * @return the hostBinaryAssocId
	 */
	public Long getHostBinaryAssocId()
	{
		return hostBinaryAssocId;
	}

	/**
	 * @param hostBinaryAssocId
	 *            the hostBinaryAssocId to set
	 */
	public void setHostBinaryAssocId(Long hostBinaryAssocId)
	{
		this.hostBinaryAssocId = hostBinaryAssocId;
	}

	/**
	 * @return the binaryPath
	 */
	public String getBinaryPath()
	{
		return binaryPath;
	}

	/**
	 * @param binaryPath
	 *            the binaryPath to set
	 */
	public void setBinaryPath(String binaryPath)
	{
		this.binaryPath = binaryPath;
	}

	/**
	 * @return the isExecutionAllowed
	 */
	public boolean getIsExecutionAllowed()
	{
		return isExecutionAllowed;
	}

	/**
	 * @param isExecutionAllowed
	 *            the isExecutionAllowed to set
	 */
	public void setIsExecutionAllowed(boolean isExecutionAllowed)
	{
		this.isExecutionAllowed = isExecutionAllowed;
	}

	/**
	 * @return the isAllowedByChecksum
	 */
	public Integer getIsAllowedByChecksum()
	{
		return isAllowedByChecksum;
	}

	/**
	 * @param isAllowedByChecksum
	 *            the isAllowedByChecksum to set
	 */
	public void setIsAllowedByChecksum(Integer isAllowedByChecksum)
	{
		this.isAllowedByChecksum = isAllowedByChecksum;
	}

	/**
	 * @return the isAllowedByCert
	 */
	public boolean getIsAllowedByCert()
	{
		return isAllowedByCert;
	}

	/**
	 * @param isAllowedByCert
	 *            the isAllowedByCert to set
	 */
	public void setIsAllowedByCert(boolean isAllowedByCert)
	{
		this.isAllowedByCert = isAllowedByCert;
	}

	/**
	 * @return the isAllowedByName
	 */
	public Integer getIsAllowedByName()
	{
		return isAllowedByName;
	}

	/**
	 * @param isAllowedByName
	 *            the isAllowedByName to set
	 */
	public void setIsAllowedByName(Integer isAllowedByName)
	{
		this.isAllowedByName = isAllowedByName;
	}

	/**
	 * @return the isAllowedByTrustedPath
	 */
	public boolean getIsAllowedByTrustedPath()
	{
		return isAllowedByTrustedPath;
	}

	/**
	 * @param isAllowedByTrustedPath
	 *            the isAllowedByTrustedPath to set
	 */
	public void setIsAllowedByTrustedPath(boolean isAllowedByTrustedPath)
	{
		this.isAllowedByTrustedPath = isAllowedByTrustedPath;
	}

	/**
	 * @return the isSolidified
	 */
	public Integer getIsSolidified()
	{
		return isSolidified;
	}

	/**
	 * @param isSolidified
	 *            the isSolidified to set
	 */
	public void setIsSolidified(Integer isSolidified)
	{
		this.isSolidified = isSolidified;
	}

	/**
	 * @return the isUpdater
	 */
	public boolean getIsUpdater()
	{
		return isUpdater;
	}

	/**
	 * @param isUpdater
	 *            the isUpdater to set
	 */
	public void setIsUpdater(boolean isUpdater)
	{
		this.isUpdater = isUpdater;
	}

	/**
	 * @return the isSystemFile
	 */
	public boolean getIsSystemFile()
	{
		return isSystemFile;
	}

	/**
	 * @param isSystemFile
	 *            the isSystemFile to set
	 */
	public void setIsSystemFile(boolean isSystemFile)
	{
		this.isSystemFile = isSystemFile;
	}

	/**
	 * @return the binaryIdAssocTableFk
	 */
	public int getBinaryIdAssocTableFk()
	{
		return binaryIdAssocTableFk;
	}

	/**
	 * @param binaryIdAssocTableFk
	 *            the binaryIdAssocTableFk to set
	 */
	public void setBinaryIdAssocTableFk(int binaryIdAssocTableFk)
	{
		// Also writes binaryId. toHostBinaryAssoc and toInventoryBinary both read binaryId, not
		// this field.
		this.binaryIdAssocTableFk = binaryIdAssocTableFk;
		this.binaryId = binaryIdAssocTableFk;
	}

	/**
	 * @return the agentGuid
	 */
	public String getAgentGuid()
	{
		return agentGuid;
	}

	/**
	 * @param agentGuid
	 *            the agentGuid to set
	 */
	public void setAgentGuid(String agentGuid)
	{
		this.agentGuid = agentGuid;
	}

	/**
	 * @return the cloudIsSystemFile
	 */
	public Boolean getCloudIsSystemFile()
	{
		return cloudIsSystemFile;
	}

	/**
	 * @param cloudIsSystemFile
	 *            the cloudIsSystemFile to set
	 */
	public void setCloudIsSystemFile(Boolean cloudIsSystemFile)
	{
		// Replaces null with FALSE, the same rule setIsInstaller uses.
		if (cloudIsSystemFile == null) this.cloudIsSystemFile = Boolean.FALSE;
		else
			this.cloudIsSystemFile = cloudIsSystemFile;
	}

	/**
	 * @return the cloudIsInstaller
	 */
	public Boolean getCloudIsInstaller()
	{
		return cloudIsInstaller;
	}

	/**
	 * @param cloudIsInstaller
	 *            the cloudIsInstaller to set
	 */
	public void setCloudIsInstaller(Boolean cloudIsInstaller)
	{
		// Replaces null with FALSE, so the getter returns null only before the first set.
		if (cloudIsInstaller == null) this.cloudIsInstaller = Boolean.FALSE;
		else
			this.cloudIsInstaller = cloudIsInstaller;
	}

	/**
	 * @return the isCustomTrustLevelOverriden
	 */
	public boolean getIsCustomTrustLevelOverriden()
	{
		return isCustomTrustLevelOverriden;
	}

	/**
	 * @param isCustomTrustLevelOverriden
	 *            the isCustomTrustLevelOverriden to set
	 */
	public void setIsCustomTrustLevelOverriden(boolean isCustomTrustLevelOverriden)
	{
		this.isCustomTrustLevelOverriden = isCustomTrustLevelOverriden;
	}

	/**
	 * @return the applicationFromXml
	 */
	public InventoryApplication getApplicationFromXml()
	{
		return applicationFromXml;
	}

	/**
	 * @param applicationFromXml
	 *            the applicationFromXml to set
	 */
	public void setApplicationFromXml(InventoryApplication applicationFromXml)
	{
		this.applicationFromXml = applicationFromXml;
	}

	@Override
	public int hashCode()
	{
		// Combines exactly the eleven fields that equals compares, so equal items always hash
		// alike. These fields are all mutable, so changing them after the item is placed in a
		// hash-based collection changes its hash code.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((binaryBaseName == null) ? 0 : binaryBaseName.hashCode());
		result = prime * result + ((binaryPath == null) ? 0 : binaryPath.hashCode());
		result = prime * result + ((binarySha1 == null) ? 0 : binarySha1.hashCode());
		// 1231 and 1237 are the values Boolean.hashCode uses for true and false.
		result = prime * result + (isAllowedByCert ? 1231 : 1237);
		result = prime * result + ((isAllowedByChecksum == null) ? 0 : isAllowedByChecksum.hashCode());
		result = prime * result + ((isAllowedByName == null) ? 0 : isAllowedByName.hashCode());
		result = prime * result + (isAllowedByTrustedPath ? 1231 : 1237);
		result = prime * result + (isExecutionAllowed ? 1231 : 1237);
		result = prime * result + ((isSolidified == null) ? 0 : isSolidified.hashCode());
		result = prime * result + (isSystemFile ? 1231 : 1237);
		result = prime * result + (isUpdater ? 1231 : 1237);
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		// Same-instance and null checks run first, then exact runtime classes are compared.
		// Because of that, an instance of a subclass never equals an InventoryItem.
		if (this == obj) return true;
		if (obj == null) return false;
		if (getClass() != obj.getClass()) return false;
		InventoryItem other = (InventoryItem) obj;
		// String fields are compared with a null-safe pattern: two nulls match, and null against
		// non-null fails.
		if (binaryBaseName == null)
		{
			if (other.binaryBaseName != null) return false;
		}
		else if (!binaryBaseName.equals(other.binaryBaseName)) return false;
		if (binaryPath == null)
		{
			if (other.binaryPath != null) return false;
		}
		else if (!binaryPath.equals(other.binaryPath)) return false;
		if (binarySha1 == null)
		{
			if (other.binarySha1 != null) return false;
		}
		else if (!binarySha1.equals(other.binarySha1)) return false;
		// Two items that differ only in fields outside this list compare equal, such as agentGuid,
		// appId or hash-free app names.
		if (isAllowedByCert != other.isAllowedByCert) return false;
		if (isAllowedByChecksum == null)
		{
			if (other.isAllowedByChecksum != null) return false;
		}
		else if (!isAllowedByChecksum.equals(other.isAllowedByChecksum)) return false;
		if (isAllowedByName == null)
		{
			if (other.isAllowedByName != null) return false;
		}
		else if (!isAllowedByName.equals(other.isAllowedByName)) return false;
		if (isAllowedByTrustedPath != other.isAllowedByTrustedPath) return false;
		if (isExecutionAllowed != other.isExecutionAllowed) return false;
		if (isSolidified == null)
		{
			if (other.isSolidified != null) return false;
		}
		else if (!isSolidified.equals(other.isSolidified)) return false;
		if (isSystemFile != other.isSystemFile) return false;
		if (isUpdater != other.isUpdater) return false;
		return true;
	}

	/**
	 * Builds the per-host association from the host-specific fields: agent GUID, path, the allow
	 * flags, times, path id and partition. A new association object is returned on each call.
	 */
	public InventoryHostBinaryAssoc toHostBinaryAssoc()
	{
		InventoryHostBinaryAssoc assoc = new InventoryHostBinaryAssoc();
		assoc.setAgentGuid(agentGuid);
		assoc.setBinaryId(binaryId);
		assoc.setBinaryPath(binaryPath);
		assoc.setId(hostBinaryAssocId);
		assoc.setIsAllowedByCert(isAllowedByCert);
		assoc.setIsAllowedByChecksum(isAllowedByChecksum);
		assoc.setIsAllowedByName(isAllowedByName);
		assoc.setIsAllowedByTrustedPath(isAllowedByTrustedPath);
		// The association names this value its execution status.
		assoc.setExecutionStatus(isExecutionAllowed);
		assoc.setIsSolidified(isSolidified);
		assoc.setIsSystemFile(isSystemFile);
		assoc.setIsUpdater(isUpdater);
		assoc.setFileInvTime(fileInvTime);
		assoc.setBinaryAdditionTime(binaryAdditionTime);
		assoc.setBinaryPathId(binaryPathId);
		assoc.setPartitionId(partitionId);

		// The fetch time comes from updateTime. It stays null if setUpdateTime was never called.
		assoc.setFetchTime(getUpdateTime());

		return assoc;
	}

	/**
	 * Builds the per-binary record from identity, hash, size, type, reputation, embedded-app,
	 * normalized-name and first-seen data. A new InventoryBinary is returned on each call. The
	 * display name, version and vendor fields and binaryCloudClassification are not carried over.
	 */
	public InventoryBinary toInventoryBinary()
	{
		InventoryBinary invBinary = new InventoryBinary();

		// The null check must come first because the comparison with the int constant unboxes the
		// Integer. Both null and -100 produce a null app id, and any other value is copied as is.
		if (getAppIdBinaryTableFk() == null || getAppIdBinaryTableFk() == INVALID_N0_FOR_NULL_APP_ID) invBinary.setAppId(null);
		else
			invBinary.setAppId(getAppIdBinaryTableFk());

		invBinary.setBinaryBaseName(binaryBaseName);
		invBinary.setBinarySHA1(binarySha1);
		invBinary.setBinarySHA256(binarySha2);
		invBinary.setBinaryMD5(binaryMd5);
		invBinary.setBinarySize(binarySize);
		invBinary.setBinaryType(binaryType);
		// The cloud trust level and cloud score are written to the GTI columns.
		invBinary.setGtiTrustLevel(binaryCloudTrustLevel);
		invBinary.setGtiScoreMapped(binaryCloudTrustScore);
		// The effective level is taken from binaryCustomTrustLevel, which defaults to UNKNOWN.
		invBinary.setEffectiveLevel(binaryCustomTrustLevel);
		invBinary.setEmbedAppName(binaryEmbedAppName);
		invBinary.setEmbedAppVendor(binaryEmbedAppVendor);
		invBinary.setEmbedAppVersion(binaryEmbedAppVersion);
		// The CPE version reuses the embedded app version rather than a separate field.
		invBinary.setVersionCPE(binaryEmbedAppVersion);
		invBinary.setEmbedName(binaryEmbedName);
		invBinary.setEmbedVersion(binaryEmbedVersion);
		invBinary.setHasCerts(hasCerts);
		// The row id is binaryId, which is 0 when no id was ever set.
		invBinary.setId(binaryId);

		invBinary.setIsInstaller(isInstaller);

		invBinary.setFirstSeenTime(firstSeenTime);
		invBinary.setFirstSeenHost(firstSeenHost);

		invBinary.setNormalizedAppName(normalizedAppName);
		invBinary.setNormalizedAppVendor(normalizedAppVendor);
		invBinary.setNormalizedAppVersion(normalizedAppVersion);

		// Passes along the same InventoryApplication reference held by this item.
		invBinary.setApplicationFromXml(applicationFromXml);

		invBinary.setHidden(hidden);
		invBinary.setGtiTtlExpiryUtc(cloudTtlExpiryUTC);

		invBinary.setBinaryReputationId(binaryReputationId);
		invBinary.setEffectiveLevelReason(effectiveLevelReason);
		invBinary.setGtiClassification(gtiClassification);

		return invBinary;
	}

	public boolean isCertificateMappingExists()
	{
		// Delegates to CommonUtilities.isNotEmpty on the certificate map set through
		// setFileCertHashToSigningType.
		return CommonUtilities.isNotEmpty(fileCertHashToSigningType);
	}

	public String getBinaryCloudClassification() {
		return binaryCloudClassification;
	}

	public void setBinaryCloudClassification(String binaryCloudClassification) {
		this.binaryCloudClassification = binaryCloudClassification;
	}

	/**
	 * set normalized app name
	 * 
	 * @param normalizedAppName
	 */
	public void setNormalizedAppName(String normalizedAppName)
	{
		this.normalizedAppName = normalizedAppName;
	}

	/**
	 * get normalized app name
	 * 
	 * @return
	 */
	public String getNormalizedAppName()
	{
		return normalizedAppName;
	}

	/**
	 * set normalized app version
	 * 
	 * @param normalizedAppVersion
	 */
	public void setNormalizedAppVersion(String normalizedAppVersion)
	{
		this.normalizedAppVersion = normalizedAppVersion;
	}

	/**
	 * get normalized app version
	 * 
	 * @return
	 */
	public String getNormalizedAppVersion()
	{
		return normalizedAppVersion;
	}

	/**
	 * set normalized app vendor
	 * 
	 * @param normalizedAppVendor
	 */
	public void setNormalizedAppVendor(String normalizedAppVendor)
	{
		this.normalizedAppVendor = normalizedAppVendor;
	}

	/**
	 * get normalized app vendor
	 * 
	 * @return
	 */
	public String getNormalizedAppVendor()
	{
		return normalizedAppVendor;
	}

	/**
	 * set type
	 * 
	 * @param type
	 */
	public void setType(String type)
	{
		this.type = type;
	}

	/**
	 * get type
	 * 
	 * @return
	 */
	public String getType()
	{
		return type;
	}

	/**
	 * get action
	 * 
	 * @return
	 */
	public String getAction()
	{
		return action;
	}

	/**
	 * set action
	 * 
	 * @param action
	 */
	public void setAction(String action)
	{
		this.action = action;
	}

	/**
	 * get fileInvTime
	 * 
	 * @return
	 */
	public Timestamp getFileInvTime()
	{
		return fileInvTime;
	}

	/**
	 * set fileInvTime
	 * 
	 * @param fileInvTime
	 */
	public void setFileInvTime(Timestamp fileInvTime)
	{
		this.fileInvTime = fileInvTime;
	}

	public String getBinaryMd5()
	{
		// Lower-cases on read as well as on write, like the SHA getters.
		return CommonUtilities.toLowerCase(binaryMd5);
	}

	public void setBinaryMd5(String binaryMd5)
	{
		// Stores the lower-cased MD5, which toInventoryBinary then copies.
		this.binaryMd5 = CommonUtilities.toLowerCase(binaryMd5);
	}

	@Override
	public String toString()
	{
		// Prints a subset of fields, taking the SHA-1 and MD5 in stored form instead of going
		// through the lower-casing getters.
		return "InventoryItem [appId=" + appId + ", appName=" + appName + ", appVersion=" + appVersion
			+ ", appVendor=" + appVendor + ", binaryId=" + binaryId + ", binaryEmbedAppName=" + binaryEmbedAppName
			+ ", binaryEmbedAppVersion=" + binaryEmbedAppVersion + ", binaryEmbedAppVendor=" + binaryEmbedAppVendor
			+ ", binaryBaseName=" + binaryBaseName + ", binarySha1=" + binarySha1 + ", appIdBinaryTableFk="
			+ appIdBinaryTableFk + ", binaryMd5=" + binaryMd5
			+ ", hostBinaryAssocId=" + hostBinaryAssocId
			+ ", binaryPath=" + binaryPath + ", binaryIdAssocTableFk=" + binaryIdAssocTableFk + ", type=" + type
			+ ", action=" + action
			+ ", applicationFromXml=" + applicationFromXml + "]";
	}

	public void setBinaryToBeUpdated(boolean isBinaryToBeUpdated)
	{
		this.isBinaryToBeUpdated = isBinaryToBeUpdated;
	}

	public boolean isBinaryToBeUpdated()
	{
		return isBinaryToBeUpdated;
	}

	public Timestamp getBinaryAdditionTime()
	{
		return binaryAdditionTime;
	}

	public void setBinaryAdditionTime(Timestamp binaryAdditionTime)
	{
		this.binaryAdditionTime = binaryAdditionTime;
	}

	public Timestamp getFirstSeenTime()
	{
		return firstSeenTime;
	}

	public void setFirstSeenTime(Timestamp firstSeenTime)
	{
		this.firstSeenTime = firstSeenTime;
	}

	public String getFirstSeenHost()
	{
		return firstSeenHost;
	}

	public void setFirstSeenHost(String firstSeenHost)
	{
		this.firstSeenHost = firstSeenHost;
	}

	public Integer getBinaryPathId()
	{
		return binaryPathId;
	}

	public void setBinaryPathId(Integer binaryPathId)
	{
		this.binaryPathId = binaryPathId;
	}

	public Integer getPartitionId()
	{
		return partitionId;
	}

	public void setPartitionId(Integer partitionId)
	{
		this.partitionId = partitionId;
	}

	/**
	 * Holds the value that toHostBinaryAssoc records as the association's fetch time.
	 */
	public Timestamp getUpdateTime()
	{
		return updateTime;
	}

	public void setUpdateTime(Timestamp updateTime)
	{
		this.updateTime = updateTime;
	}

	public Timestamp getCloudTtlExpiryUTC()
	{
		return cloudTtlExpiryUTC;
	}

	public void setCloudTtlExpiryUTC(Timestamp cloudTtlExpiryUTC)
	{
		this.cloudTtlExpiryUTC = cloudTtlExpiryUTC;
	}

	public boolean getHidden()
	{
		return hidden;
	}

	public void setHidden(boolean hidden)
	{
		this.hidden = hidden;
	}

	public Integer getBinaryReputationId()
	{
		return binaryReputationId;
	}

	public void setBinaryReputationId(Integer binaryReputationId)
	{
		this.binaryReputationId = binaryReputationId;
	}

	public Integer getEffectiveLevelReason()
	{
		return effectiveLevelReason;
	}

	public void setEffectiveLevelReason(Integer effectiveLevelReason)
	{
		this.effectiveLevelReason = effectiveLevelReason;
	}

	public String getGtiClassification()
	{
		return gtiClassification;
	}

	public void setGtiClassification(String gtiClassification)
	{
		this.gtiClassification = gtiClassification;
	}

	public Map<String, CertificateConstants.CERT_SIGNING_TYPE> getFileCertHashToSigningType()
	{
		return fileCertHashToSigningType;
	}

	public void setFileCertHashToSigningType(Map<String, CertificateConstants.CERT_SIGNING_TYPE> fileCertHashToType)
	{
		// Keeps the caller's map reference, so entries the caller adds or removes later change
		// what isCertificateMappingExists returns.
		this.fileCertHashToSigningType = fileCertHashToType;
	}
	
}

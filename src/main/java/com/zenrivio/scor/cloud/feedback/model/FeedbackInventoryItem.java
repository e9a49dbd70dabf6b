package com.zenrivio.scor.cloud.feedback.model;

import com.zenrivio.scor.cloud.feedback.FilePathEntryVO;

import java.util.List;

/**
 * The Class FeedbackInventoryItem.
 */
public class FeedbackInventoryItem {

	/** Private Fields */
	private String binarySha1;
    private String binaryMD5;
	private String binaryBaseName;
	private String version;
	private long size;
	private String type;
    private String companyName;
    private String productName;
    private String productVersion;
    private boolean hasCerts;
    /**
     * The field is named isInstaller, which yields isInstaller() and setInstaller(); bean tools
     * derive the property name "installer" from these.
     */
    private boolean isInstaller;
	/**
	 * A primitive int. Binary ids beyond the int range would overflow it.
	 */
	private int maxBinaryId;
	private int nodeCount;
	private int solidifiedCount;
	private int allowByChecksumCount;
	private int banByChecksumCount;
	private int execAllowedCount;
	private int allowByNameCount;
	private int allowByCertCount;
	private int isUpdaterCount;
	private int isSystemFileCount;
    /**
     * A single path, kept alongside filePathEntryVOList; the shown code does not keep the two
     * consistent.
     */
    private String filePath;
    private Integer macTrustLevel;
    private Integer tieETL;
    private Integer gtiTrustLevel;
    private Integer atdTrustLevel;
    private Integer effectiveTrustLevel;
    private String gtiClassification;
	/**
	 * Starts as null, not as an empty list, so callers must check for null before iterating.
	 */
	private List<FilePathEntryVO> filePathEntryVOList = null;
    
	/**
	 * Gets the binary SHA1.
	 * 
	 * @return the binary SHA1
	 */
	public String getBinarySha1() {
		return binarySha1;
	}
	
	/**
	 * Sets the binary SHA1.
	 * 
	 * @param binarySha1 the new binary SHA1
	 */
	public void setBinarySha1(String binarySha1) {
		this.binarySha1 = binarySha1;
	}
	
	
	/**
	 * Gets the node count.
	 * 
	 * @return the node count
	 */
	public int getNodeCount() {
		return nodeCount;
	}
	
	/**
	 * Sets the node count.
	 * 
	 * @param nodeCount the new node count
	 */
	public void setNodeCount(int nodeCount) {
		this.nodeCount = nodeCount;
	}

	/**
	 * @return the binaryBaseName
	 */
	public String getBinaryBaseName() {
		return binaryBaseName;
	}

	/**
	 * @param binaryBaseName the binaryBaseName to set
	 */
	public void setBinaryBaseName(String binaryBaseName) {
		this.binaryBaseName = binaryBaseName;
	}

	/**
	 * @return the version
	 */
	public String getVersion() {
		return version;
	}

	/**
	 * @param version the version to set
	 */
	public void setVersion(String version) {
		this.version = version;
	}

    /**
     * @return the size
     */
    public long getSize() {
        return size;
    }

    /**
     * @param size the size to set
     */
    public void setSize(long size) {
        this.size = size;
    }

	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}

	/**
	 * @param type the type to set
	 */
	public void setType(String type) {
		this.type = type;
	}

    /**
     * Gets the company name.
     *
     * @return the companyName
     */
    public String getCompanyName()
    {
        return companyName;
    }

    /**
     * Sets the company name.
     *
     * @param companyName the companyName to set
     */
    public void setCompanyName(String companyName)
    {
        this.companyName = companyName;
    }

    /**
     * Gets the product name.
     *
     * @return the productName
     */
    public String getProductName()
    {
        return productName;
    }

    /**
     * Sets the product name.
     *
     * @param productName the productName to set
     */
    public void setProductName(String productName)
    {
        this.productName = productName;
    }

    /**
     * Gets the product version.
     *
     * @return the productVersion
     */
    public String getProductVersion()
    {
        return productVersion;
    }

    /**
     * Sets the product version.
     *
     * @param productVersion the productVersion to set
     */
    public void setProductVersion(String productVersion)
    {
        this.productVersion = productVersion;
    }

    /**
     * Checks for certs.
     */
    public boolean isHasCerts()
    {
        return hasCerts;
    }

    /**
     * Sets whether the binary has certs.
     *
     * @param hasCerts the hasCerts to set
     */
    public void setHasCerts(boolean hasCerts)
    {
        this.hasCerts = hasCerts;
    }

	/**
	 * Returns the total solidified count
	 * @return the solidifiedCount
	 */
	public int getSolidifiedCount() {
		return solidifiedCount;
	}

	/**
	 * Sets the total solidified count
	 * @param solidifiedCount the solidifiedCount to set
	 */
	public void setSolidifiedCount(int solidifiedCount) {
		this.solidifiedCount = solidifiedCount;
	}

	/**
	 * Gets execution allowed count
	 * @return the execAllowedCount
	 */
	public int getExecAllowedCount() {
		return execAllowedCount;
	}

	/**
	 * Sets execution allowed count
	 * @param execAllowedCount the execAllowedCount to set
	 */
	public void setExecAllowedCount(int execAllowedCount) {
		this.execAllowedCount = execAllowedCount;
	}

	/**
	 * Gets allow by name count.
	 * @return the allowByNameCount
	 */
	public int getAllowByNameCount() {
		return allowByNameCount;
	}

	/**
	 * Sets allow by name cnt.
	 * @param allowByNameCount the allowByNameCount to set
	 */
	public void setAllowByNameCount(int allowByNameCount) {
		this.allowByNameCount = allowByNameCount;
	}

	/**
	 * Gets is updater count.
	 * @return the isUpdaterCount
	 */
	public int getIsUpdaterCount() {
		return isUpdaterCount;
	}

	/**
	 * Sets is updater count.
	 * @param isUpdaterCount the isUpdaterCount to set
	 */
	public void setIsUpdaterCount(int isUpdaterCount) {
		this.isUpdaterCount = isUpdaterCount;
	}

	/**
	 * Gets is system file count.
	 * @return the isSystemFileCount
	 */
	public int getIsSystemFileCount() {
		return isSystemFileCount;
	}

	/**
	 * Sets is system file count.
	 * @param isSystemFileCount the isSystemFileCount to set
	 */
	public void setIsSystemFileCount(int isSystemFileCount) {
		this.isSystemFileCount = isSystemFileCount;
	}

	/**
	 * Gets max binary id
	 * @return the maxBinaryId
	 */
	public int getMaxBinaryId() {
		return maxBinaryId;
	}

	/**
	 * Sets max binary id
	 * @param maxBinaryId the maxBinaryId to set
	 */
	public void setMaxBinaryId(int maxBinaryId) {
		this.maxBinaryId = maxBinaryId;
	}

	/**
	 * Gets is allow by cert count
	 * @return the allowByCertCount
	 */
	public int getAllowByCertCount() {
		return allowByCertCount;
	}

	/**
	 * Sets allow by cert count
	 * @param allowByCertCount the allowByCertCount to set
	 */
	public void setAllowByCertCount(int allowByCertCount) {
		this.allowByCertCount = allowByCertCount;
	}

	/**
	 * Returns true if the binary is an installer.
	 */
	public boolean isInstaller() {
		return isInstaller;
	}

	/**
	 * Sets whether the binary is an installer.
	 * @param isInstaller
	 */
	public void setInstaller(boolean isInstaller) {
		this.isInstaller = isInstaller;
	}

	/**
	 * The checksum counters have no javadoc but behave like the other counters: a primitive int
	 * that defaults to zero.
	 */
	public int getAllowByChecksumCount() {
		return allowByChecksumCount;
	}

	public void setAllowByChecksumCount(int allowByChecksumCount) {
		this.allowByChecksumCount = allowByChecksumCount;
	}

	public int getBanByChecksumCount() {
		return banByChecksumCount;
	}

	public void setBanByChecksumCount(int banByChecksumCount) {
		this.banByChecksumCount = banByChecksumCount;
	}

	/**
	 * Returns list of file path entries
	 * @return
	 */
	public List<FilePathEntryVO> getFilePathEntryVOList() {
		return filePathEntryVOList;
	}

	/**
	 * Setter for the list of file path entries
	 * @param filePathEntryVOList
	 */
	public void setFilePathEntryVOList(List<FilePathEntryVO> filePathEntryVOList) {
		this.filePathEntryVOList = filePathEntryVOList;
	}

	public String getBinaryMD5() {
		return binaryMD5;
	}

	public void setBinaryMD5(String binaryMD5) {
		this.binaryMD5 = binaryMD5;
	}

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getGtiClassification() {
        return gtiClassification;
    }

    public void setGtiClassification(String gtiClassification) {
        this.gtiClassification = gtiClassification;
    }

    public Integer getEffectiveTrustLevel() {
        return effectiveTrustLevel;
    }

    public void setEffectiveTrustLevel(Integer effectiveTrustLevel) {
        this.effectiveTrustLevel = effectiveTrustLevel;
    }

    /**
     * May return null; unboxing the result into an int without a check throws
     * NullPointerException.
     */
    public Integer getTieETL() {
        return tieETL;
    }

    public void setTieETL(Integer tieETL) {
        this.tieETL = tieETL;
    }

    public Integer getGtiTrustLevel() {
        return gtiTrustLevel;
    }

    public void setGtiTrustLevel(Integer gtiTrustLevel) {
        this.gtiTrustLevel = gtiTrustLevel;
    }

    public Integer getAtdTrustLevel() {
        return atdTrustLevel;
    }

    public void setAtdTrustLevel(Integer atdTrustLevel) {
        this.atdTrustLevel = atdTrustLevel;
    }

	/**
	 * @return the macTrustLevel
	 */
	public Integer getMacTrustLevel() {
		return macTrustLevel;
	}

	/**
	 * @param macTrustLevel the macTrustLevel to set
	 */
	public void setMacTrustLevel(Integer macTrustLevel) {
		this.macTrustLevel = macTrustLevel;
	}
}

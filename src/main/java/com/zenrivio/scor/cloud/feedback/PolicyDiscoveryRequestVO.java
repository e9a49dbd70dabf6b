package com.zenrivio.scor.cloud.feedback;

/**
 * The Class PolicyDiscoveryRequestVO.
 */

public class PolicyDiscoveryRequestVO {


    /**
     * Kept apart from binaryMD5; the shown code never cross-checks the two hashes.
     */
    private String binarySHA1;
    private String activity;
    private String fileName;
    /**
     * Each approval status flag is stored separately, and nothing shown stops several from being
     * true at once.
     */
    private boolean approvalStatusAllowed;
    private boolean approvalStatusBanned;
    private boolean approvalStatusPending;
    private String enterpriseTrustLevel;
    /**
     * A primitive int, so an unset prevalence reads as zero rather than null.
     */
    private int requestPrevalence;
	private long generationTimestamp;
    private String binaryMD5;
    private String binaryType;
    private String appName;
    private String appVendor;
    private String appVersion;
    private String binaryVersion;
    /**
     * A primitive long, so an unset size reads as zero rather than null.
     */
    private long binarySize;
    private String signer;
    /**
     * Same name as SigningCertVO.issuerKey, the field that decides equality for certificates.
     */
    private String issuerKey;
    /**
     * The trust levels are Integer rather than int, so null can mean "no level known", unlike the
     * primitive counters.
     */
    private Integer macTrustLevel;
    private Integer tieETL;
    private Integer gtiTrustLevel;
    private Integer atdTrustLevel;
    private Integer effectiveTrustLevel;
    private String gtiClassification;
    
	/**
	 * @return the binarySHA1
	 */
	public String getBinarySHA1() {
		return binarySHA1;
	}
	/**
	 * @param binarySHA1 the binarySHA1 to set
	 */
	public void setBinarySHA1(String binarySHA1) {
		this.binarySHA1 = binarySHA1;
	}
	/**
	 * @return the activity
	 */
	public String getActivity() {
		return activity;
	}
	/**
	 * @param activity the activity to set
	 */
	public void setActivity(String activity) {
		this.activity = activity;
	}
	/**
	 * @return the fileName
	 */
	public String getFileName() {
		return fileName;
	}
	/**
	 * @param fileName the fileName to set
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	/**
	 * @return the appName
	 */
	public String getAppName() {
		return appName;
	}
	/**
	 * @param appName the appName to set
	 */
	public void setAppName(String appName) {
		this.appName = appName;
	}
	/**
	 * @return the enterpriseTrustLevel
	 */
	public String getEnterpriseTrustLevel() {
		return enterpriseTrustLevel;
	}
	/**
	 * @param enterpriseTrustLevel the enterpriseTrustLevel to set
	 */
	public void setEnterpriseTrustLevel(String enterpriseTrustLevel) {
		this.enterpriseTrustLevel = enterpriseTrustLevel;
	}
	/**
	 * @return the generationTimestamp
	 */
	public long getGenerationTimestamp() {
		return generationTimestamp;
	}
	/**
	 * @param generationTimestamp the generationTimestamp to set
	 */
	public void setGenerationTimestamp(long generationTimestamp) {
		this.generationTimestamp = generationTimestamp;
	}
	/**
	 * @return the issuerKey
	 */
	public String getIssuerKey() {
		return issuerKey;
	}
	/**
	 * @param issuerKey the issuerKey to set
	 */
	public void setIssuerKey(String issuerKey) {
		this.issuerKey = issuerKey;
	}
	/**
	 * @return the signer
	 */
	public String getSigner() {
		return signer;
	}
	/**
	 * @param signer the signer to set
	 */
	public void setSigner(String signer) {
		this.signer = signer;
	}
	/**
	 * @return the binaryMD5
	 */
	public String getBinaryMD5() {
		return binaryMD5;
	}
	/**
	 * @param binaryMD5 the binaryMD5 to set
	 */
	public void setBinaryMD5(String binaryMD5) {
		this.binaryMD5 = binaryMD5;
	}
	/**
	 * @return the binaryType
	 */
	public String getBinaryType() {
		return binaryType;
	}
	/**
	 * @param binaryType the binaryType to set
	 */
	public void setBinaryType(String binaryType) {
		this.binaryType = binaryType;
	}
	/**
	 * @return the appVendor
	 */
	public String getAppVendor() {
		return appVendor;
	}
	/**
	 * @param appVendor the appVendor to set
	 */
	public void setAppVendor(String appVendor) {
		this.appVendor = appVendor;
	}
	/**
	 * @return the appVersion
	 */
	public String getAppVersion() {
		return appVersion;
	}
	/**
	 * @param appVersion the appVersion to set
	 */
	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}
	/**
	 * @return the binaryVersion
	 */
	public String getBinaryVersion() {
		return binaryVersion;
	}
	/**
	 * @param binaryVersion the binaryVersion to set
	 */
	public void setBinaryVersion(String binaryVersion) {
		this.binaryVersion = binaryVersion;
	}
	/**
	 * @return the binarySize
	 */
	public long getBinarySize() {
		return binarySize;
	}
	/**
	 * @param binarySize the binarySize to set
	 */
	public void setBinarySize(long binarySize) {
		this.binarySize = binarySize;
	}
	/**
	 * @return the approvalStatusAllowed
	 */
	public boolean isApprovalStatusAllowed() {
		return approvalStatusAllowed;
	}
	/**
	 * @param approvalStatusAllowed the approvalStatusAllowed to set
	 */
	public void setApprovalStatusAllowed(boolean approvalStatusAllowed) {
		this.approvalStatusAllowed = approvalStatusAllowed;
	}
	/**
	 * @return the approvalStatusBanned
	 */
	public boolean isApprovalStatusBanned() {
		return approvalStatusBanned;
	}
	/**
	 * @param approvalStatusBanned the approvalStatusBanned to set
	 */
	public void setApprovalStatusBanned(boolean approvalStatusBanned) {
		this.approvalStatusBanned = approvalStatusBanned;
	}
	/**
	 * @return the approvalStatusPending
	 */
	public boolean isApprovalStatusPending() {
		return approvalStatusPending;
	}
	/**
	 * @param approvalStatusPending the approvalStatusPending to set
	 */
	public void setApprovalStatusPending(boolean approvalStatusPending) {
		this.approvalStatusPending = approvalStatusPending;
	}
	/**
	 * @return the requestPrevalence
	 */
	public int getRequestPrevalence() {
		return requestPrevalence;
	}
	/**
	 * @param requestPrevalence the requestPrevalence to set
	 */
	public void setRequestPrevalence(int requestPrevalence) {
		this.requestPrevalence = requestPrevalence;
	}
	/**
	 * The accessors below carry no javadoc but behave the same as the plain accessors above.
	 */
	public String getGtiClassification() {
		return gtiClassification;
	}
	public void setGtiClassification(String gtiClassification) {
		this.gtiClassification = gtiClassification;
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
	 * Stored independently; the shown code does not derive it from the other trust levels.
	 */
	public Integer getEffectiveTrustLevel() {
		return effectiveTrustLevel;
	}
	public void setEffectiveTrustLevel(Integer effectiveTrustLevel) {
		this.effectiveTrustLevel = effectiveTrustLevel;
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

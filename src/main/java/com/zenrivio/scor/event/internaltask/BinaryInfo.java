/*
 * Mutable holder for one binary's details: its path, SHA-1 and MD5, the agent GUID and system name
 * it was seen on, a classification string, and a reputation code with the reason that produced it.
 * An instance is filled through the constructor or the setters. Equality and hashing cover all
 * eight fields, so two instances for the same file but with different reputations are not equal.
 */
package com.zenrivio.scor.event.internaltask;

import com.zenrivio.scor.reputation.ReputationConstants;

/**
 * This class is a data structure which holds information relating to a Binary.
 * It's used to facilitate queuing up determined reputation data and raising
 * infection events, etc.
 *
 * The concept is you put 1 binary's 'worth' of information in the structure
 * and then give the structure to whomever is going to do something with
 * the reputation you retrieved.
 *
 */
public class BinaryInfo {


    /**
     * These string fields start null and stay null until set; none of the methods here check them.
     */
    private String binaryPath = null;
    private String agentGUID = null;
    private String sha1 = null;
    private String md5 = null;
    private String systemName = null;
    private String classification;
    /**
     * Defaults to the UNKNOWN code, so an instance whose reputation is never set carries that code
     * rather than 0.
     */
    private int reputationInt = ReputationConstants.REPUTATION.UNKNOWN.getCode();
    /**
     * Stays null unless setReputationSource is called.
     */
    private ReputationConstants.EFFECTIVE_TRUST_LEVEL_REASON reputationSource;


    /**
     * Leaves every field at its declared default, so callers must fill the values through the
     * setters.
     */
    public BinaryInfo() {
    }

    /**
     * Constructor for a BinaryInfo object
     *
     * @param sha1
     * @param agentGUID
     * @param classification
     * @param binaryPath
     */
    public BinaryInfo(String sha1, String agentGUID, String classification, String binaryPath) {
        super();
        // The parameter order (sha1, agentGUID, classification, binaryPath) differs from the field
        // order, so calls must match it. md5, systemName and both reputation fields keep their
        // defaults.
        this.binaryPath = binaryPath;
        this.agentGUID = agentGUID;
        this.sha1 = sha1;
        this.classification = classification;
    }

    public String getBinaryPath() {
        return binaryPath;
    }

    public void setBinaryPath(String binaryPath) {
        this.binaryPath = binaryPath;
    }

    public String getAgentGUID() {
        return agentGUID;
    }

    public void setAgentGUID(String agentGUID) {
        this.agentGUID = agentGUID;
    }

    public String getSha1() {
        return sha1;
    }

    public void setSha1(String sha1) {
        this.sha1 = sha1;
    }

    public String getClassification() {
        return classification;
    }

    public void setClassification(String classification) {
        this.classification = classification;
    }

    public int getReputationInt() {
        return reputationInt;
    }

    /**
     * Any int is accepted; no check is made that it matches a REPUTATION code.
     */
    public void setReputationInt(int reputationInt) {
        this.reputationInt = reputationInt;
    }

    public ReputationConstants.EFFECTIVE_TRUST_LEVEL_REASON getReputationSource() {
		return reputationSource;
	}

	public void setReputationSource(ReputationConstants.EFFECTIVE_TRUST_LEVEL_REASON reputationSource) {
		this.reputationSource = reputationSource;
	}

	public String getSystemName() {
		return systemName;
	}

	public void setSystemName(String systemName) {
		this.systemName = systemName;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Folds each field in a fixed order as result = 31 * result + fieldHash, with a null field
		// counting as 0. It must cover the same fields as equals, so a new field has to be added
		// to both.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((agentGUID == null) ? 0 : agentGUID.hashCode());
		result = prime * result + ((binaryPath == null) ? 0 : binaryPath.hashCode());
		result = prime * result + ((classification == null) ? 0 : classification.hashCode());
		result = prime * result + ((md5 == null) ? 0 : md5.hashCode());
		result = prime * result + reputationInt;
		result = prime * result + ((reputationSource == null) ? 0 : reputationSource.hashCode());
		result = prime * result + ((sha1 == null) ? 0 : sha1.hashCode());
		result = prime * result + ((systemName == null) ? 0 : systemName.hashCode());
		return result;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Comparing classes exactly means an instance of a subclass is never equal to a plain
		// BinaryInfo.
		if (getClass() != obj.getClass())
			return false;
		BinaryInfo other = (BinaryInfo) obj;
		if (agentGUID == null) {
			if (other.agentGUID != null)
				return false;
		} else if (!agentGUID.equals(other.agentGUID))
			return false;
		if (binaryPath == null) {
			if (other.binaryPath != null)
				return false;
		} else if (!binaryPath.equals(other.binaryPath))
			return false;
		if (classification == null) {
			if (other.classification != null)
				return false;
		} else if (!classification.equals(other.classification))
			return false;
		if (md5 == null) {
			if (other.md5 != null)
				return false;
		} else if (!md5.equals(other.md5))
			return false;
		if (reputationInt != other.reputationInt)
			return false;
		// An identity comparison is enough here because the enum's constants are single instances,
		// and it also handles null on either side.
		if (reputationSource != other.reputationSource)
			return false;
		if (sha1 == null) {
			if (other.sha1 != null)
				return false;
		} else if (!sha1.equals(other.sha1))
			return false;
		if (systemName == null) {
			if (other.systemName != null)
				return false;
		} else if (!systemName.equals(other.systemName))
			return false;
		return true;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Null fields print as the text "null".
		return "BinaryInfo [binaryPath=" + binaryPath + ", agentGUID=" + agentGUID + ", sha1=" + sha1 + ", md5=" + md5
				+ ", systemName=" + systemName + ", classification=" + classification + ", reputationInt="
				+ reputationInt + ", reputationSource=" + reputationSource + "]";
	}





}

/*
 * Collects one binary's cloud reputation into a mutable bean. Setters fill the scalar fields,
 * while populatePackages and populateSignatures replace the contents of two lists that the object
 * creates once and never swaps. Identity rests on sha1 and md5 alone, so equals and hashCode
 * ignore the score, trust level, flags and lists, and a hash set keeps one detail per hash pair
 * even when the cloud reports changed data.
 */
package com.zenrivio.scor.cloud;

import com.zenrivio.scor.cloud.response.PackageResponseVO;
import com.zenrivio.scor.cloud.response.SignatureVO;
import com.zenrivio.scor.inventory.InventoryConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * What the cloud knows about one binary: its hashes, classification, trust, flags, time to live
 * and the packages and signatures it was seen in. Two details are equal when their hashes are.
 */
public class CloudBinaryDetail {

	private String sha1;
	private String md5;
	private String classification;
	private int trustScore;
	private InventoryConstants.TRUST_LEVEL trustLevel;
	/**
	 * These start as FALSE and their setters take a primitive, so getIsInstaller and getIsOS never
	 * return null.
	 */
	private Boolean isInstaller = Boolean.FALSE;
	private Boolean isOS = Boolean.FALSE;
	private int ttl;
	private long addedTimestamp;
	private long updatedTimestamp;
	/**
	 * getPackages and getSignatures return these live lists, so anything a caller adds to them
	 * changes this detail.
	 */
	private List<PackageResponseVO> packages = new ArrayList<PackageResponseVO>();
	private List<SignatureVO> signatures = new ArrayList<SignatureVO>();

	public String getSha1() {
		return sha1;
	}

	public void setSha1(String sha1) {
		this.sha1 = sha1;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public String getClassification() {
		return classification;
	}

	public void setClassification(String classification) {
		this.classification = classification;
	}

	public int getTrustScore() {
		return trustScore;
	}

	public void setTrustScore(int trustScore) {
		this.trustScore = trustScore;
	}

	public InventoryConstants.TRUST_LEVEL getTrustLevel() {
		return trustLevel;
	}

	public void setTrustLevel(InventoryConstants.TRUST_LEVEL trustLevel) {
		this.trustLevel = trustLevel;
	}

	public Boolean getIsInstaller() {
		return isInstaller;
	}

	public void setInstaller(boolean isInstaller) {
		this.isInstaller = Boolean.valueOf(isInstaller);
	}

	public Boolean getIsOS() {
		return isOS;
	}

	public void setOS(boolean isOS) {
		this.isOS = Boolean.valueOf(isOS);
	}

	public int getTtl() {
		return ttl;
	}

	public void setTtl(int ttl) {
		this.ttl = ttl;
	}

	public long getAddedTimestamp() {
		return addedTimestamp;
	}

	public void setAddedTimestamp(long addedTimestamp) {
		this.addedTimestamp = addedTimestamp;
	}

	public long getUpdatedTimestamp() {
		return updatedTimestamp;
	}

	public void setUpdatedTimestamp(long updatedTimestamp) {
		this.updatedTimestamp = updatedTimestamp;
	}

	public List<PackageResponseVO> getPackages() {
		return packages;
	}

	public List<SignatureVO> getSignatures() {
		return signatures;
	}

	/** Keeps the packages of the response; null leaves the list empty. */
	public void populatePackages(List<PackageResponseVO> packageResponses) {
		// Clearing first makes each call a full replacement: a call with [a, b] and then one with
		// [c] leaves only c. Only the elements are kept, not the list that was passed in.
		packages.clear();
		if (packageResponses != null) {
			packages.addAll(packageResponses);
		}
	}

	/** Keeps the signatures of the response; null leaves the list empty. */
	public void populateSignatures(List<SignatureVO> signatureResponses) {
		signatures.clear();
		if (signatureResponses != null) {
			signatures.addAll(signatureResponses);
		}
	}

	@Override
	public int hashCode() {
		// Objects.hash accepts nulls, so a detail with neither hash set still hashes, and it
		// equals any other detail whose hashes are both null.
		return Objects.hash(sha1, md5);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		CloudBinaryDetail other = (CloudBinaryDetail) obj;
		return Objects.equals(sha1, other.sha1) && Objects.equals(md5, other.md5);
	}

	@Override
	public String toString() {
		// Prints the scalar fields only; the timestamps and the two lists are left out.
		return "CloudBinaryDetail [sha1=" + sha1 + ", md5=" + md5 + ", classification=" + classification
				+ ", trustScore=" + trustScore + ", trustLevel=" + trustLevel + ", isInstaller=" + isInstaller
				+ ", isOS=" + isOS + ", ttl=" + ttl + "]";
	}
}

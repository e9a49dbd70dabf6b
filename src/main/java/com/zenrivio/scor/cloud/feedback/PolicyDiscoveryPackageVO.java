package com.zenrivio.scor.cloud.feedback;

import java.util.List;

/**
 * The Class PolicyDiscoveryPackageVO.
 */

public class PolicyDiscoveryPackageVO {
	
	/**
	 * Stored as given; the shown code never checks this value against lastRequestTimestamp.
	 */
	private long firstRequestTimestamp;
	private long lastRequestTimestamp;	
	/**
	 * Held by reference and returned as is, so changes made through a getter reach this package.
	 */
	private List<PolicyDiscoveryRequestVO> policyDiscoveryRequests;
	/**
	 * Null until set, so callers must expect a null list as well as an empty one.
	 */
	private List<SigningCertVO> signingCertificates;
	
	/**
	 * @return the firstRequestTimestamp
	 */
	public long getFirstRequestTimestamp() {
		return firstRequestTimestamp;
	}
	/**
	 * @param firstRequestTimestamp the firstRequestTimestamp to set
	 */
	public void setFirstRequestTimestamp(long firstRequestTimestamp) {
		this.firstRequestTimestamp = firstRequestTimestamp;
	}
	/**
	 * @return the lastRequestTimestamp
	 */
	public long getLastRequestTimestamp() {
		return lastRequestTimestamp;
	}
	/**
	 * @param lastRequestTimestamp the lastRequestTimestamp to set
	 */
	public void setLastRequestTimestamp(long lastRequestTimestamp) {
		this.lastRequestTimestamp = lastRequestTimestamp;
	}
	/**
	 * @return the policyDiscoveryRequests
	 */
	public List<PolicyDiscoveryRequestVO> getPolicyDiscoveryRequests() {
		return policyDiscoveryRequests;
	}
	/**
	 * @param policyDiscoveryRequests the policyDiscoveryRequests to set
	 */
	public void setPolicyDiscoveryRequests(
			List<PolicyDiscoveryRequestVO> policyDiscoveryRequests) {
		this.policyDiscoveryRequests = policyDiscoveryRequests;
	}
	/**
	 * @return the signingCertificates
	 */
	public List<SigningCertVO> getSigningCertificates() {
		return signingCertificates;
	}
	/**
	 * @param signingCertificates the signingCertificates to set
	 */
	public void setSigningCertificates(List<SigningCertVO> signingCertificates) {
		this.signingCertificates = signingCertificates;
	}	
	
}

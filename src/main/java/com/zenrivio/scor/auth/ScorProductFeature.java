/*
 * Describes one feature as an id, the role subjects that may be chosen for it, and optional
 * sub-features. Spring calls afterPropertiesSet once the properties are set, and that method
 * throws unless at least one role subject ends in noaccess.
 */
package com.zenrivio.scor.auth;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.InitializingBean;

public class ScorProductFeature implements InitializingBean {

	private String featureId;
	
	private List<String> rolesURIs = new ArrayList<String>();

	private List<ScorProductFeature> subFeatures = new ArrayList<ScorProductFeature>();

	public void setFeatureId(String featureId) {
		this.featureId = featureId;
	}

	public String getFeatureId() {
		return this.featureId;
	}

	public void setRolesURIs(List<String> rolesURIs) {
		this.rolesURIs = rolesURIs;
	}

	public List<String> getRolesURIs() {
		return rolesURIs;
	}

	@Override
	public void afterPropertiesSet() throws Exception {
		// An empty role list fails this check too, and a list set to null throws
		// NullPointerException from the loop.
		boolean hasNoAccessRole = false;
		for (String roleURI: this.rolesURIs) {
			if (roleURI.endsWith("noaccess")) {
				hasNoAccessRole = true;
				break;
			}
		}
		if (!hasNoAccessRole) {
			throw new Exception("There is no role with noaccess subject. Please create one");
		}
	}

	public void setSubFeatures(List<ScorProductFeature> subFeatures) {
		this.subFeatures = subFeatures;
	}

	public List<ScorProductFeature> getSubFeatures() {
		return this.subFeatures;
	}
}

/*
 * Carries the locale, platform and feature id that a comparison runs with; the fields are set only
 * in the constructor, and the policy type is not stored but looked up from the feature id on every
 * call to getPolicyType.
 */
package com.zenrivio.scor.comparator.common;

import com.zenrivio.scor.policy.PolicyConstants;

import java.util.Locale;

public class ComparatorContext {

    private Locale locale;
    private PolicyConstants.POLICY_OS platform;
    private String featureId;

    public ComparatorContext(Locale locale, PolicyConstants.POLICY_OS platform, String featureId) {
        this.locale = locale;
        this.platform = platform;
        this.featureId = featureId;
    }

    public Locale getLocale() {
        return locale;
    }

    public PolicyConstants.POLICY_OS getPlatform() {
        return platform;
    }

    public String getFeatureId() {
        return featureId;
    }

    public PolicyConstants.PolicyType getPolicyType() {
        return PolicyConstants.PolicyType.getByFeatureId(getFeatureId());
    }
}

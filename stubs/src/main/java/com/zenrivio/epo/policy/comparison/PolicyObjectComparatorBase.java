package com.zenrivio.epo.policy.comparison;

import com.zenrivio.epo.policy.comparison.exception.PolicyComparisonException;
import com.zenrivio.epo.policy.model.PolicyObject;
import com.zenrivio.epo.product.comparison.ComparisonResult;
import com.zenrivio.orion.core.util.resource.Resource;

import java.util.Locale;

/**
 * Stand-in for the host's base of a product's policy comparator: the host sets the message
 * resource, the viewer's locale and the policy type the comparator is registered for (feature and
 * category text ids), then asks for the comparison of two policy objects of that type.
 */
public abstract class PolicyObjectComparatorBase {

    private Resource resource;
    private Locale locale = Locale.getDefault();
    private String featureId;
    private String categoryId;

    /** Compares two policy objects. */
    public abstract ComparisonResult comparePolicies(PolicyObject leftSide, PolicyObject rightSide)
            throws PolicyComparisonException;

    public Resource getResource() {
        return resource;
    }

    public void setResource(Resource resource) {
        this.resource = resource;
    }

    public Locale getLocale() {
        return locale;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    public String getFeatureId() {
        return featureId;
    }

    public void setFeatureId(String featureId) {
        this.featureId = featureId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }
}

/*
 * Compares two policy objects by reading both on one connection and checking that they share a
 * policy type. It then looks up that type's feature and category text ids in EPOPolicyTypes. The
 * first plug-in comparator bean whose ids equal both is used; a missing type row leaves the ids
 * null, so no bean matches and it throws. The comparator gets the user's locale, or the default
 * locale for a null user.
 */
package com.zenrivio.epo.policy.comparison;

import com.zenrivio.epo.policy.comparison.exception.PolicyComparisonException;
import com.zenrivio.epo.policy.model.PolicyObject;
import com.zenrivio.epo.policy.services.PolicyObjectService;
import com.zenrivio.epo.product.comparison.ComparisonResult;
import com.zenrivio.orion.core.OrionCore;
import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.auth.UserAware;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Locale;

import org.springframework.beans.factory.ListableBeanFactory;

/**
 * Stand-in for the host's policy comparison: two policy objects of one policy type are compared by
 * the product's comparator registered for that type, i.e. the plug-in's
 * {@link PolicyObjectComparatorBase} bean whose feature and category ids are the type's. The host
 * hands the comparator the viewer (when it is {@link UserAware}) and the viewer's locale.
 */
public class PolicyComparisonService {

    private final ListableBeanFactory pluginContext;
    private final PolicyObjectService policyObjectService = new PolicyObjectService();

    public PolicyComparisonService(ListableBeanFactory pluginContext) {
        this.pluginContext = pluginContext;
    }

    public ComparisonResult compare(OrionUser user, int leftId, int rightId) throws Exception {
        PolicyObject left;
        PolicyObject right;
        String featureId = null;
        String categoryId = null;
        try (Connection con = OrionCore.getDatabase().getConnection()) {
            left = policyObjectService.getPolicyObjectById(con, user, leftId, true);
            right = policyObjectService.getPolicyObjectById(con, user, rightId, true);
            if (left == null || right == null) {
                throw new PolicyComparisonException("No policy object with id " + (left == null ? leftId : rightId));
            }
            if (left.getTypeID() != right.getTypeID()) {
                throw new PolicyComparisonException("Policies " + leftId + " and " + rightId + " are not of one policy type");
            }
            try (PreparedStatement ps = con.prepareStatement(
                    "SELECT FeatureTextID, CategoryTextID FROM EPOPolicyTypes WHERE TypeID = ?")) {
                ps.setInt(1, left.getTypeID());
                try (ResultSet rs = ps.executeQuery()) {
                    if (rs.next()) {
                        featureId = rs.getString(1);
                        categoryId = rs.getString(2);
                    }
                }
            }
        }
        PolicyObjectComparatorBase comparator = comparatorFor(featureId, categoryId);
        comparator.setLocale(user == null ? Locale.getDefault() : user.getLocale());
        if (comparator instanceof UserAware) {
            ((UserAware) comparator).setUser(user);
        }
        return comparator.comparePolicies(left, right);
    }

    private PolicyObjectComparatorBase comparatorFor(String featureId, String categoryId)
            throws PolicyComparisonException {
        for (String name : pluginContext.getBeanNamesForType(PolicyObjectComparatorBase.class)) {
            PolicyObjectComparatorBase comparator = (PolicyObjectComparatorBase) pluginContext.getBean(name);
            if (featureId != null && featureId.equals(comparator.getFeatureId())
                    && categoryId != null && categoryId.equals(comparator.getCategoryId())) {
                return comparator;
            }
        }
        throw new PolicyComparisonException("No comparator is registered for policy type " + featureId + "/" + categoryId);
    }
}

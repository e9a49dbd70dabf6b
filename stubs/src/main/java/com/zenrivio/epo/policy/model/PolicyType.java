/*
 * Plain holder of a policy type's id, product code and feature, category and type text ids.
 */
package com.zenrivio.epo.policy.model;

/**
 * Stand-in for the host's policy type (a row of EPOPolicyTypes): a product's feature, category
 * and type text ids.
 */
public class PolicyType {

    private int id;
    private String productCode;
    private String featureTextID;
    private String categoryTextID;
    private String typeTextID;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getFeatureTextID() {
        return featureTextID;
    }

    public void setFeatureTextID(String featureTextID) {
        this.featureTextID = featureTextID;
    }

    public String getCategoryTextID() {
        return categoryTextID;
    }

    public void setCategoryTextID(String categoryTextID) {
        this.categoryTextID = categoryTextID;
    }

    public String getTypeTextID() {
        return typeTextID;
    }

    public void setTypeTextID(String typeTextID) {
        this.typeTextID = typeTextID;
    }
}

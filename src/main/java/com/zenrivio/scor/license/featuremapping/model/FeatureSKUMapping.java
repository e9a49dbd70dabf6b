/*
 * Pairs one feature URI string with five boolean flags, one for each product area, through plain
 * getters and setters that do no checks.
 */
package com.zenrivio.scor.license.featuremapping.model;

public class FeatureSKUMapping {
    public static final int BLOCKED = -1;

    /**
     * Stays null until setFeatureURI is called.
     */
    private String featureURI;

    /**
     * Each flag starts false, the Java default for boolean fields, until its setter runs; the
     * getters use the get prefix, not is.
     */
    private boolean changeControl;

    private boolean applicationControl;

    private boolean integrityControl;

    private boolean reconciliation;

    private boolean macLite;

    public String getFeatureURI() {
        return featureURI;
    }

    public void setFeatureURI(String feature) {
        this.featureURI = feature;
    }

    public boolean getChangeControl() {
        return changeControl;
    }

    public void setChangeControl(boolean changeControl) {
        this.changeControl = changeControl;
    }

    public boolean getApplicationControl() {
        return applicationControl;
    }

    public void setApplicationControl(boolean applicationControl) {
        this.applicationControl = applicationControl;
    }

    public void setReconciliation(boolean reconciliation) {
        this.reconciliation = reconciliation;
    }

    public boolean getReconciliation() {
        return reconciliation;
    }

    /**
     * The parameter name differs from the field's name, but the value is stored in
     * integrityControl.
     */
    public void setIntegrityControl(boolean integrityControlControl) {
        this.integrityControl = integrityControlControl;
    }

    public boolean getIntegrityControl() {
        return integrityControl;
    }

    public boolean getMacLite() {
        return macLite;
    }

    public void setMacLite(boolean macLite) {
        this.macLite = macLite;
    }

}

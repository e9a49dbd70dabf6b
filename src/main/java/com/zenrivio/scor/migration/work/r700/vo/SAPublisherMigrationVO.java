/*
 * Carries one record of string, integer and timestamp fields for migration work, each exposed
 * through a plain getter and setter. Equality and hash code both depend only on pem. Two objects
 * that differ in id, names or dates but share the same pem therefore compare equal, and they
 * collapse to one entry when used in a HashSet or as a HashMap key.
 */
package com.zenrivio.scor.migration.work.r700.vo;

import java.sql.Timestamp;

public class SAPublisherMigrationVO {
    /**
     * Not consulted by equals or hashCode, so it does not distinguish records that share a pem.
     */
    private int id;

    private String issuedTo;

    private String pem;

    private String issuedBy;

    private Timestamp expDate;

    private String issuerKey;

    private String intendedPurpose;

    private String friendlyName;

    private String binaryName;

    private String certSrc;

    private Timestamp lastMod;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIssuedTo() {
        return issuedTo;
    }

    public void setIssuedTo(String issuedTo) {
        this.issuedTo = issuedTo;
    }

    public String getPem() {
        return pem;
    }

    public void setPem(String pem) {
        this.pem = pem;
    }

    public String getIssuedBy() {
        return issuedBy;
    }

    public void setIssuedBy(String issuedBy) {
        this.issuedBy = issuedBy;
    }

    public Timestamp getExpDate() {
        return expDate;
    }

    public void setExpDate(Timestamp expDate) {
        this.expDate = expDate;
    }

    public String getIssuerKey() {
        return issuerKey;
    }

    public void setIssuerKey(String issuerKey) {
        this.issuerKey = issuerKey;
    }

    public String getIntendedPurpose() {
        return intendedPurpose;
    }

    public void setIntendedPurpose(String intendedPurpose) {
        this.intendedPurpose = intendedPurpose;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public void setFriendlyName(String friendlyName) {
        this.friendlyName = friendlyName;
    }

    public String getBinaryName() {
        return binaryName;
    }

    public void setBinaryName(String binaryName) {
        this.binaryName = binaryName;
    }

    public String getCertSrc() {
        return certSrc;
    }

    public void setCertSrc(String certSrc) {
        this.certSrc = certSrc;
    }

    public Timestamp getLastMod() {
        return lastMod;
    }

    public void setLastMod(Timestamp lastMod) {
        this.lastMod = lastMod;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((pem == null) ? 0 : pem.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (getClass() != obj.getClass())
            return false;
        SAPublisherMigrationVO other = (SAPublisherMigrationVO) obj;
        if (pem == null) {
            if (other.pem != null)
                return false;
        } else if (!pem.equals(other.pem))
            return false;
        return true;
    }

}

/*
 * Holds one SCOR_PUBLISHERS row as a plain bean whose properties the mapping fills by name.
 * Identity rests on the PEM text alone: equals, hashCode and compareTo look only at pem. Two
 * objects with different ids but the same pem are therefore equal and sort together, which keeps
 * the three methods consistent for hashed and sorted collections.
 */
package com.zenrivio.scor.publisher.db.model;

import java.sql.Timestamp;

/**
 * Publisher represents a certificate publisher stored in the SCOR_PUBLISHERS table.
 */
public class Publisher implements Comparable<Publisher> {
    // The primary key for the publisher.
    private int id; 

    private String issuedTo;
    
    private String pem;

    private String issuedBy;
    
    private Timestamp expDate;

    private String issuerKey;
    
    private String intendedPurpose;
    
    /**
     * Stored in the ALTRNAME column, since the mapping binds that column to this property.
     */
    private String friendlyName;
    
    private String binaryName;
    
    private String certSrc;
    
    private Timestamp lastMod;
    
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

    /**
     * Empty constructor.
     */
    public Publisher() {

    }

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

    @Override
    public int compareTo(Publisher o) {
        // When both are present, the result is ordinary String order of the PEM text. A null
        // argument throws NullPointerException.
        if (this.pem != null && o.pem != null) {
            return this.pem.compareTo(o.pem);
        } else {
            // A null pem sorts first: this null with the other set gives -1, this set with the
            // other null gives 1, and both null gives 0.
            return this.pem != null ? 1 : (o.pem == null ? 0 : -1);
        }
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Only pem feeds the hash, matching equals; a null pem gives 31 * 1 + 0 = 31.
        result = prime * result + ((pem == null) ? 0 : pem.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Requires an exact class match, so a subclass instance is never equal to a plain
        // Publisher even with the same pem.
        if (getClass() != obj.getClass())
            return false;
        Publisher other = (Publisher) obj;
        if (pem == null) {
            if (other.pem != null)
                return false;
        } else if (!pem.equals(other.pem))
            return false;
        return true;
    }

	@Override
	public String toString() {
		// Includes the full pem text along with every other field.
		return "Publisher [binaryName=" + binaryName + ", certSrc=" + certSrc + ", expDate=" + expDate
				+ ", friendlyName=" + friendlyName + ", id=" + id + ", intendedPurpose=" + intendedPurpose
				+ ", issuedBy=" + issuedBy + ", issuedTo=" + issuedTo + ", issuerKey=" + issuerKey + ", lastMod="
				+ lastMod + ", pem=" + pem + "]";
	}
}

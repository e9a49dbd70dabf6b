/*
 * Carries either three certificate counts (uploaded, already existing, total found) or a list of
 * publisher details, depending on which constructor built it; the counts default to zero and the
 * list to null.
 */
package com.zenrivio.scor.reposcan.vo;

import com.zenrivio.scor.publisher.ui.vo.PublisherDetails;

import java.util.List;

public class ExtractCertVO {

	private int totalCertFound = 0;
    private int certUploaded = 0;
    private int existingCert = 0;
    /**
     * Stays null unless the list constructor is used, and there is no setter to fill it later.
     */
    private List<PublisherDetails> publisherDetails = null;
    
    public ExtractCertVO(){
    	
    }
    
    /**
     * Arguments come in uploaded, existing, total order; the publisher list stays null.
     */
    public ExtractCertVO (int certUploaded, int existingCert, int totalCertFound) {
        this.certUploaded = certUploaded;
        this.existingCert = existingCert;
        this.totalCertFound = totalCertFound;
    }
    
    /**
     * Counts stay zero here, and the list reference is stored as given.
     */
    public ExtractCertVO (List<PublisherDetails> details) {
    	this.publisherDetails = details;
    }
    public int getTotalCertFound() {
        return totalCertFound;
    }
    public void setTotalCertFound(int totalCertFound) {
        this.totalCertFound = totalCertFound;
    }
    public int getCertUploaded() {
        return certUploaded;
    }
    public void setCertUploaded(int certUploaded) {
        this.certUploaded = certUploaded;
    }
    public int getExistingCert() {
        return existingCert;
    }
    public void setExistingCert(int existingCert) {
        this.existingCert = existingCert;
    }
    public List<PublisherDetails> getPublisherDetails() {
        return publisherDetails;
    }

}

/*
 * Holds a publisher's issued-to, issued-by and binary name, all fixed at construction. A duplicate
 * flag can be changed later through setDuplicate.
 */
package com.zenrivio.scor.publisher.ui.vo;

public class PublisherDetails
{
    private final String issuedTo;
    
    private final String issuedBy;
    
    private final String binaryName;
    
    /**
     * This is the only mutable field, and it stays false until a caller marks the entry as a
     * duplicate.
     */
    private boolean isDuplicate = false;

    public PublisherDetails (String issuedTo, String issuedBy, String binaryName)
    {
        this.issuedTo = issuedTo;
        this.issuedBy = issuedBy;
        this.binaryName = binaryName;
    }

    public boolean isDuplicate()
    {
        return isDuplicate;
    }

    public void setDuplicate(final boolean isDuplicate)
    {
        this.isDuplicate = isDuplicate;
    }

    public String getIssuedTo()
    {
        return issuedTo;
    }

    public String getIssuedBy()
    {
        return issuedBy;
    }

    public String getBinaryName()
    {
        return binaryName;
    }
}

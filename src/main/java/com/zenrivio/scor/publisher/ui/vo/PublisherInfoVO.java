/*
 * Mutable holder of a publisher's issued-to and issued-by names, both null until their setters are
 * called.
 */
package com.zenrivio.scor.publisher.ui.vo;

public class PublisherInfoVO 
{

    private String issuedTo;
    
    private String issuedBy;
    
    public void setIssuedBy(String issuedBy)
    {
        this.issuedBy = issuedBy;
    }

    public String getIssuedBy()
    {
        return issuedBy;
    }

    public void setIssuedTo(String issuedTo)
    {
        this.issuedTo = issuedTo;
    }

    public String getIssuedTo()
    {
        return issuedTo;
    }
}

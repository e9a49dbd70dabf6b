/*
 * Carries one entry from the signatures list of a HashResponseVO: an integer id, issuer, name, key
 * string and two long time values. Each is read and written through plain accessors with no
 * checks.
 */
package com.zenrivio.scor.cloud.response;

/**
 * Value Object for Signatures section in the cloud response
 *
 */
public class SignatureVO
{
    //Keys for Signatures
    private int id;
    private String sigissuer;
    private String signame;
    /**
     * Date and expiration are raw longs with no unit or conversion applied here, so callers must
     * agree on the scale.
     */
    private long sigdate;    
    private long sigexpiration;
    private String sigkey;
    
    public int getId()
    {
        return id;
    }
    
    public void setId(int id)
    {
        this.id = id;
    }
    
    public String getSigissuer()
    {
        return sigissuer;
    }
    
    public void setSigissuer(String sigissuer)
    {
        this.sigissuer = sigissuer;
    }
    
    public String getSigname()
    {
        return signame;
    }
    
    public void setSigname(String signame)
    {
        this.signame = signame;
    }
    
    public long getSigdate()
    {
        return sigdate;
    }
    
    public void setSigdate(long sigdate)
    {
        this.sigdate = sigdate;
    }
    
    public long getSigexpiration()
    {
        return sigexpiration;
    }
    
    public void setSigexpiration(long sigexpiration)
    {
        this.sigexpiration = sigexpiration;
    }
    
    public String getSigkey()
    {
        return sigkey;
    }
    
    public void setSigkey(String sigkey)
    {
        this.sigkey = sigkey;
    }
}

/*
 * Holds one hash record from a cloud response: SHA-1 and MD5 strings, classification, reputation,
 * timestamps, integer flags and counts, and nested package and signature lists. Identity rests
 * only on the SHA-1, compared without regard to case. Two records for the same hash therefore
 * match in sets and maps even when every other field differs.
 */
package com.zenrivio.scor.cloud.response;

import com.zenrivio.scor.cloud.util.JsonUtil;
import com.zenrivio.scor.inventory.InventoryConstants;

import java.util.List;

public class HashResponseVO
{
    private String              sha1;
    private String              classification;
    private String              reputation;
    private String              addedTimestamp;
    private String              updatedTimestamp;
    private String              md5;
    /**
     * Starts at the code of TRUST_LEVEL.UNKNOWN instead of the int default, so a record whose
     * trust is never set reports that level.
     */
    private int trust = InventoryConstants.TRUST_LEVEL.UNKNOWN.getCode();
    private int                 isOS;
    private int                 isInstaller;
    private int                 binary;
    private int                 ttl;
    private          List<PackageResponseVO>           packages;
    private          List<SignatureVO>                 signatures;
    /**
     * These counts are kept apart from the lists; setting a list does not update them, nor the
     * reverse.
     */
    private          int pkgCount;
    private          int sigCount;
    

    public String getSha1()
    {
        return sha1;
    }

    public void setSha1(String sha1)
    {
        this.sha1 = sha1;
    }

    public int getTrust()
    {
        return trust;
    }

    public void setTrust(int trust)
    {
        this.trust = trust;
    }

    public int getIsInstaller()
    {
        return isInstaller;
    }

    public void setIsInstaller(int isInstaller)
    {
        this.isInstaller = isInstaller;
    }

    public String getClassification()
    {
        return classification;
    }

    public void setClassification(String classification)
    {
        this.classification = classification;
    }

    @Override
    public String toString()
    {
        // The output is whatever JsonUtil.getFields builds from this object's fields.
        return JsonUtil.getFields(this);
    }

    @Override
    public int hashCode()
    {
        // A null SHA-1 hashes to 0, which fits equals, where two null-hash records are equal.
        if(sha1 == null)
        {
            return 0;
        }        
        // Folds case per character the same way equals does, so "AB" and "ab" hash the same.
        int h = 0;
        for(int i = 0; i < sha1.length(); i++)
        {
            // Example: for "ab" the loop gives 31*0+97 = 97, then 31*97+98 = 3105. For "AB", 'A'
            // folds to 'a' and 'B' to 'b', so it also yields 3105.
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(sha1.charAt(i)));
        }
        return h;
    }

    @Override
    public boolean equals(Object obj)
    {
        if(this == obj)
        {
            return true;
        }
        if(obj == null)
        {
            return false;
        }
        // Uses exact class match, not instanceof, so a subclass instance never equals a
        // HashResponseVO even with the same hash.
        if(getClass() != obj.getClass())
        {
            return false;
        }
        HashResponseVO hashResponseVO = (HashResponseVO) obj;
        // Only sha1 is compared. Both null counts as a match, and one null against a value does
        // not, since equalsIgnoreCase returns false for a null argument. Otherwise case is
        // ignored, so "AB" equals "ab".
        if(sha1 == null && hashResponseVO.getSha1() == null)
        {
            return true;
        }        
        if(sha1 != null)
        {
            return sha1.equalsIgnoreCase(hashResponseVO.getSha1());
        }        
        return false;
    }

    public int getTtl()
    {
        return ttl;
    }

    public void setTtl(int ttl)
    {
        this.ttl = ttl;
    }

    public int getBinary()
    {
        return binary;
    }

    public void setBinary(int binary)
    {
        this.binary = binary;
    }

    public String getAddedTimestamp()
    {
        return addedTimestamp;
    }

    public void setAddedTimestamp(String addedTimestamp)
    {
        this.addedTimestamp = addedTimestamp;
    }

    public String getUpdatedTimestamp()
    {
        return updatedTimestamp;
    }

    public void setUpdatedTimestamp(String updatedTimestamp)
    {
        this.updatedTimestamp = updatedTimestamp;
    }

    public String getMd5()
    {
        return md5;
    }

    public void setMd5(String md5)
    {
        this.md5 = md5;
    }

    public int getIsOS()
    {
        return isOS;
    }

    public void setIsOS(int isOS)
    {
        this.isOS = isOS;
    }

    public List<PackageResponseVO> getPackages()
    {
        return packages;
    }

    public void setPackages(List<PackageResponseVO> packages)
    {
        this.packages = packages;
    }

    public List<SignatureVO> getSignatures()
    {
        return signatures;
    }

    public void setSignatures(List<SignatureVO> signatures)
    {
        this.signatures = signatures;
    }

    public int getPkgCount()
    {
        return pkgCount;
    }

    public void setPkgCount(int pkgCount)
    {
        this.pkgCount = pkgCount;
    }

    public int getSigCount()
    {
        return sigCount;
    }

    public void setSigCount(int sigCount)
    {
        this.sigCount = sigCount;
    }

    public String getReputation()
    {
        return reputation;
    }
    
    public void setReputation(String reputation)
    {
        this.reputation = reputation;
    }
}

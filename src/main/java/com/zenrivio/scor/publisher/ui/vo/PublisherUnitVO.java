/*
 * Holds one publisher row for the publisher dialog as a rule value object: issuer names, an expiry
 * date as text, a friendly name, a numeric id, an added flag and updater fields. Equality and
 * hashing use only the six string fields, while getKey is built from id, so two units can be equal
 * yet have different keys. Static helpers scan a list for the first unit matching a Publisher or
 * for any unit marked as updater.
 */
package com.zenrivio.scor.publisher.ui.vo;

import com.zenrivio.scor.common.ScorUtilities;
import com.zenrivio.scor.publisher.db.model.Publisher;
import com.zenrivio.scor.vo.RuleVO;

import java.util.List;
import java.util.Locale;

/**
 * Represents the publisher unit which is to be displayed by the publisher
 * dialog
 */
public class PublisherUnitVO extends RuleVO
{

    /**
     * The id of the publisher
     */
    private int id;

    private String issuedTo;
    private String issuedBy;
    /**
     * Must hold the expiry date as produced by ScorUtilities.formatTime in the default locale, or
     * isMatchingPublisher will not match.
     */
    private String dateString;

    /** If selected this attribute takes true value */
    private boolean isAdded = false;

    /** The friendly name of the publisher */
    private String friendlyName;
    
    /**
     * Kept as text. Only the exact value "Yes" makes isUpdater true, so "yes" or the default "No"
     * both count as not an updater.
     */
    private String updater = "No";
    
    /**
     * Starts as an empty string rather than null, and takes part in equals and hashCode.
     */
    private String updaterTag = "";
    
    public String getUpdater()
    {
        return updater;
    }

    public void setUpdater(final String updater)
    {
        this.updater = updater;
    }

    public String getUpdaterTag()
    {
        return updaterTag;
    }

    public void setUpdaterTag(final String updaterTag)
    {
        this.updaterTag = updaterTag;
    }

    /**
     * @return the display friendly name of the publisher
     */
    public String getFriendlyName()
    {
        return friendlyName;
    }

    /**
     * Sets the friendly name of the publisher
     * 
     * @param friendlyName
     *            - the friendly name to set
     */
    public void setFriendlyName(String friendlyName)
    {
        this.friendlyName = friendlyName;
    }

    /**
     * @return the isAdded
     */
    public boolean isAdded()
    {
        return isAdded;
    }

    /**
     * @param isAdded
     *            the isAdded to set
     */
    public void setAdded(boolean isAdded)
    {
        this.isAdded = isAdded;
    }

    /**
     * @return the id of the publisher
     */
    public int getId()
    {
        return id;
    }

    /**
     * @param id
     *            the id to set
     */
    public void setId(int id)
    {
        this.id = id;
    }

    public PublisherUnitVO()
    {

    }

    /**
     * Leaves friendlyName null, and id stays 0 until setId is called.
     */
    public PublisherUnitVO(String dateString, String issuedBy, String issuedTo)
    {
        this.dateString = dateString;
        this.issuedBy = issuedBy;
        this.issuedTo = issuedTo;
    }

    public String getIssuedTo()
    {
        return issuedTo;
    }

    public void setIssuedTo(String issuedTo)
    {
        this.issuedTo = issuedTo;
    }

    public String getIssuedBy()
    {
        return issuedBy;
    }

    public void setIssuedBy(String issuedBy)
    {
        this.issuedBy = issuedBy;
    }

    public String getDateString()
    {
        return dateString;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode()
    {
        // Combines the six string fields in the same order equals checks them, with each null
        // field adding 0. For example, if all six are null the result is 31^6. id and isAdded are
        // left out, matching equals.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((dateString == null) ? 0 : dateString.hashCode());
        result = prime * result + ((friendlyName == null) ? 0 : friendlyName.hashCode());
        result = prime * result + ((issuedBy == null) ? 0 : issuedBy.hashCode());
        result = prime * result + ((issuedTo == null) ? 0 : issuedTo.hashCode());
        result = prime * result + ((updater == null) ? 0 : updater.hashCode());
        result = prime * result + ((updaterTag == null) ? 0 : updaterTag.hashCode());
        return result;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Comparing getClass means a subclass instance never equals a PublisherUnitVO, even with
        // the same field values.
        if (getClass() != obj.getClass())
            return false;
        PublisherUnitVO other = (PublisherUnitVO) obj;
        if (dateString == null)
        {
            if (other.dateString != null)
                return false;
        }
        else if (!dateString.equals(other.dateString))
            return false;
        if (friendlyName == null)
        {
            if (other.friendlyName != null)
                return false;
        }
        else if (!friendlyName.equals(other.friendlyName))
            return false;
        if (issuedBy == null)
        {
            if (other.issuedBy != null)
                return false;
        }
        else if (!issuedBy.equals(other.issuedBy))
            return false;
        if (issuedTo == null)
        {
            if (other.issuedTo != null)
                return false;
        }
        else if (!issuedTo.equals(other.issuedTo))
            return false;
        if (updater == null)
        {
            if (other.updater != null)
                return false;
        }
        else if (!updater.equals(other.updater))
            return false;
        if (updaterTag == null)
        {
            if (other.updaterTag != null)
                return false;
        }
        else if (!updaterTag.equals(other.updaterTag))
            return false;
        return true;
    }

    public void setDateString(String dateString)
    {
        this.dateString = dateString;
    }
    
    public boolean isUpdater()
    {
        return "Yes".equals(getUpdater());
    }
    
    public boolean isMatchingPublisher(final Publisher publisher)
    {
        if (null == publisher)
        {
            return false;
        }
        
        // Each test calls equals on this unit's field, so issuedTo, issuedBy, dateString and
        // friendlyName must be non-null here or a NullPointerException follows. The publisher's
        // expiry date is formatted with the JVM default locale, so a dateString built under
        // another locale will not match.
        if (this.getIssuedTo().equals(publisher.getIssuedTo())  &&
                this.getIssuedBy().equals(publisher.getIssuedBy()) &&
                this.getDateString().equals(ScorUtilities.formatTime(publisher.getExpDate(), Locale.getDefault())) &&
                this.getFriendlyName().equals(publisher.getFriendlyName()))
        {
            return true;
        }
        
        return false;
    }
    
    /**
     * Returns the first unit in the list that matches the given publisher.
     * 
     * @param publisherUnitVOs
     * @param publisherToMatch
     * @return the matching unit, or null if none matches
     */
    public static PublisherUnitVO getMatchingPublisherUnitVo(final List<PublisherUnitVO> publisherUnitVOs,
            final Publisher publisherToMatch)
    {
        if (null != publisherUnitVOs)
        {
            for (final PublisherUnitVO publisherUnitVO : publisherUnitVOs)
            {
                // Returns on the first match, so later units matching the same publisher are never
                // returned. A null list or a null publisher gives null.
                if (publisherUnitVO.isMatchingPublisher(publisherToMatch))
                {
                    return publisherUnitVO;
                }
            }
        }
        
        return null;
    }
    
    public static boolean isUpdaterTypeVOExists(final List<PublisherUnitVO>publisherUnitVOs)
    {
        if (null != publisherUnitVOs)
        {
            for (final PublisherUnitVO publisherUnitVO : publisherUnitVOs)
            {
                // Stops at the first updater found; a null or empty list gives false.
                if (publisherUnitVO.isUpdater())
                {
                    return true;
                }
            }
        }
        
        return false;
    }
    
    @Override
    public String getKey()
    {
        // The key is the id as decimal text; for example, id 42 gives "42" and an unset id gives
        // "0".
        return getId() + "";
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zenrivio.scor.vo.RuleVO#getDisplayKeyValue()
     */
    @Override
    public String getDisplayKeyValue()
    {
        // Uses issuedTo as the display key, which is null if it was never set.
        return getIssuedTo();
    }

   
}

package com.zenrivio.scor.cpe.model.cpeinfo;

import java.time.Instant;
import java.util.HashMap;

/**
 * This class holds all data that is parsed from a cpeXmlItem.
 *
 */
public class CpeXmlItem
{
    // Name attribute
    private String name = "";
    // Deprecated attribute
    private boolean deprecated = false;
    // Deprecated By o DeprecatedBy name attribute
    private String deprecatedBy = "";
    // Deprecated Date attribute
    private Instant deprecatedDate;

    // Title element
    private HashMap<String, String> titles = new HashMap<String, String>();
    // Note element
    private HashMap<String, String> notes = new HashMap<String, String>();
    // References element
    private HashMap<String, String> references = new HashMap<String, String>();
    // Check element
    private String check = "";
    // Check element attributes
    private HashMap<String, String> checkattributes = new HashMap<String, String>();

	/**
	 *   ---
	 *   Cpe 2.3 components
	 *   ---
	 */
    // CPE 2_3 element
    private String cpe23Name = "";
    // CPE 2_3 element Deprecation Date
    private Instant cpe23DeprecationDate;
    // CPE 2_3 element Deprecated By o DeprecatedBy name attribute
    private String cpe23DeprecatedByName = "";
    // CPE 2_3 element Deprecated Type attribute
    private String cpe23DeprecatedType = "";

	/**
	 *   ---
	 *   Getters and Setters
	 *   ---
	 */

    /**
     * Deprecated By attribute getter
     * @return String
     */
    public String getDeprecatedBy()
    {
        // Unlike the other string fields, deprecatedDate starts null, so callers must check for
        // null when no date was parsed.
        return deprecatedBy;
    }

    /**
     * Deprecated By element setter
     * @param deprecatedBy
     */
    public void setDeprecatedBy(String deprecatedBy)
    {
        this.deprecatedBy = deprecatedBy;
    }

    /**
     * Deprecated Date attribute getter
     * @return Instant deprecation date
     */
    public Instant getDeprecatedDate()
    {
        return deprecatedDate;
    }

    /**
     * Deprecated Date element setter
     * @param deprecatedDate
     */
    public void setDeprecatedDate(Instant deprecatedDate)
    {
        this.deprecatedDate = deprecatedDate;
    }

    /**
     * Notes element getter
     * @return HashMap<String, String>
     */
    public HashMap<String, String> getNotes()
    {
        // The live map is returned rather than a copy, so changes made by the caller show up in
        // this item.
        return notes;
    }

    /**
     * Note element setter
     * @param notes
     */
    public void setNotes(HashMap<String, String> notes)
    {
        // A null map can be stored here, and later getNotes callers would then get null instead of
        // an empty map.
        this.notes = notes;
    }

    /**
     * Check element getter
     * @return String
     */
    public String getCheck()
    {
        return check;
    }

    /**
     * Check element setter
     * @param check
     */
    public void setCheck(String check)
    {
        this.check = check;
    }


    /**
     * CPE 2_3 String getter
     * @return String
     */
    public String getCpe23Name()
    {
        return cpe23Name;
    }

    /**
     * CPE 2_3 name element setter
     * @param cpe23
     */
    public void setCpe23Name(String cpe23)
    {
        this.cpe23Name = cpe23;
    }
    
    /**
     * CpeName Deprecation Date getter
     * @return Instant
     */
    public Instant getCpe23DeprecationDate()
    {
        // Starts null when no CPE 2.3 deprecation date was set.
        return cpe23DeprecationDate;
    }

    /**
     * CPE 2_3 name attribute deprecation setter
     * @param depdate
     */
    public void setCpe23DeprecationDate(Instant depdate)
    {
        this.cpe23DeprecationDate = depdate;
    }

    /**
     * CpeName Deprecated By getter
     * @return String
     */
    public String getCpe23DeprecatedBy()
    {
        return cpe23DeprecatedByName;
    }

    /**
     * CPE 2_3 name deprecated By setter
     * @param depby
     */
    public void setCpe23DeprecatedBy(String depby)
    {
        this.cpe23DeprecatedByName = depby;
    }

    /**
     * CpeName deprecated Type getter
     * @return String
     */
    public String getCpe23DeprecatedType()
    {
        return cpe23DeprecatedType;
    }

    /**
     * CPE 2_3 name deprecated Type setter
     * @param deptype
     */
    public void setCpe23DeprecatedType(String deptype)
    {
        this.cpe23DeprecatedType = deptype;
    }

    /**
     * Name attribute getter
     * @return String
     */
    public String getName()
    {
        return name;
    }

    /**
     * Name element setter
     * @param name
     */
    public void setName(String name)
    {
        // The name starts as an empty string, not null, so an item that was never named still
        // compares and prints without a null check.
        this.name = name;
    }

    /**
     * Deprecated attribute getter
     * @return boolean deprecated
     */
    public boolean isDeprecated()
    {
        return deprecated;
    }

    /**
     * Deprecated attribute setter
     * @param deprecated
     */
    public void setDeprecated(boolean deprecated)
    {
        this.deprecated = deprecated;
    }

    /**
     * References element getter
     * @return HashMap<String, String>
     */
    public HashMap<String, String> getReferences()
    {
        // The live map is returned, so entries a caller adds or removes change this item's
        // references.
        return references;
    }

    /**
     * Reference element setter
     * @param references
     */
    public void setReferences(HashMap<String, String> references)
    {
        this.references = references;
    }

    /**
     * Title element getter
     * @return HashMap<String, String>
     */
    public HashMap<String, String> getTitles()
    {
        // The live map is returned, and its keys and values are only whatever the parser put in.
        return titles;
    }

    /**
     * Title element setter
     * @param titles
     */
    public void setTitles(HashMap<String, String> titles)
    {
        this.titles = titles;
    }

    /**
     * Check element attribute getter
     * @return HashMap<String, String>
     */
    public HashMap<String, String> getCheckattributes()
    {
        // The getter is spelled "Checkattributes" while the setter is spelled "CheckAttributes";
        // tools that pair them by name will not treat them as one property.
        return checkattributes;
    }

    /**
     * Checkattributes element setter
     * @param checkattributes
     */
    public void setCheckAttributes(HashMap<String, String> checkattributes)
    {
        // A null map can be stored here, replacing the empty map the field starts with.
        this.checkattributes = checkattributes;
    }
}

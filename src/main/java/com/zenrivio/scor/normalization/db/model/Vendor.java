package com.zenrivio.scor.normalization.db.model;

/**
 * A known vendor name (a row of SCOR_NORM_VENDORS), as VendorMapper maps it.
 */
public class Vendor
{
    /**
     * A wrapper type, so it is null until set.
     */
    private Integer id;
    private String  name;

    public Integer getId()
    {
        return id;
    }

    public void setId(Integer id)
    {
        this.id = id;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }
}

package com.zenrivio.scor.cpe.model.cpeinfo.common;

/**
 * This class represents the logical values for CPE components

 */
public class LogicalValue
{
    private boolean any = false;
    private boolean na = false;

    /**
     * Class constructor
     * @param type
     */
    public LogicalValue(String type)
    {
        // Matching is case-sensitive, so "any" or "na" throws. A null type throws
        // NullPointerException, not IllegalArgumentException.
        if (type.equals("ANY"))
            any = true;
        else if (type.equals("NA"))
            na = true;
        else
            throw new IllegalArgumentException("LogicalValue must be ANY or NA");
    }

    /**
     * Indicate if the logical value is Any
     * @return boolean
     */
    public boolean isANY()
    {
        return any;
    }

    /**
     * Indicate if the logical value is NA
     * @return boolean
     */
    public boolean isNA()
    {
        return na;
    }

    @Override
    public String toString()
    {
        // Exactly one flag is ever true, so any value that is not ANY prints as NA.
        if (any)
            return "ANY";
        return "NA";
    }
}

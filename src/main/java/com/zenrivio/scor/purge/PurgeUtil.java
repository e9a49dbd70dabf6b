package com.zenrivio.scor.purge;

import java.util.Calendar;
import java.util.Date;

/**
 * Date helpers for the purge tasks.
 */
public class PurgeUtil
{

    /**
     * This method will return the date which is depend on the time unit(days,
     * weeks, months, years)
     * @param date
     * @param amount
     * @param timeUnit
     * @return date
     */
    public static Date addToDate(Date date, int amount, String timeUnit)
    {
        // Calendar takes the default time zone and locale, so months and years follow local
        // calendar rules.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(date.getTime());
        // A null unit returns the same instant unchanged, while an unrecognised unit throws.
        // Amount may be negative, e.g. -2 with the weeks key moves back 14 days.
        if (null != timeUnit)
        {
            if (PurgeConstants.AGE_UNIT_DAYS.equals(timeUnit))
            {
                cal.add(Calendar.DAY_OF_MONTH, amount);
                
            }
            else if (PurgeConstants.AGE_UNIT_WEEKS.equals(timeUnit))
            {
                cal.add(Calendar.WEEK_OF_YEAR, amount);
            
            }
            else if (PurgeConstants.AGE_UNIT_MONTHS.equals(timeUnit))
            {
                // Month addition clamps the day, e.g. Jan 31 plus 1 month gives Feb 28 or 29.
                cal.add(Calendar.MONTH, amount);
                
            }
            else if (PurgeConstants.AGE_UNIT_YEARS.equals(timeUnit))
            {
                cal.add(Calendar.YEAR, amount);
            
            }
            else
            {
                throw new IllegalArgumentException("unknown unit: " + timeUnit);
            }
        }
        return cal.getTime();
    }

    public static Date addToDate(int amount, String unit)
    {
        // Offsets from the current moment, so negative amounts give a cutoff in the past.
        return addToDate(new Date(System.currentTimeMillis()), amount, unit);
    }
}

/*
 * ScorFilter that keeps rows whose column is on or after midnight numDays days before today, with
 * numDays bound as the only prepared parameter.
 */
package com.zenrivio.scor.filter;

import com.zenrivio.orion.core.util.resource.Resource;

import java.util.Locale;

public class LastNDaysFilter extends ScorFilter
{
    public LastNDaysFilter(String id, String key, Resource resource, Locale locale, String columnName, Integer numDays)
    {
        super(id, key, resource, locale);
        setWherePreparedClause(columnName +  " >= " + " dateadd(day,datediff(day,0,GetDate())- ? ,0)");
        setPreparedParams(new Object[]{numDays});
    }
}

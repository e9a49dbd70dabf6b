/*
 * Fixes the LastNDaysFilter day count at 30 rather than a calendar month; the short constructor
 * passes one resource string as both id and key.
 */
package com.zenrivio.scor.filter;

import com.zenrivio.orion.core.util.resource.Resource;

import java.util.Locale;

public class LastOneMonthFilter extends LastNDaysFilter
{
    public LastOneMonthFilter(Resource resource, Locale locale, String columnName)
    {
        this("scor.common.filter.last1Month", "scor.common.filter.last1Month", resource, locale, columnName);
    }
    public LastOneMonthFilter(String id, String key, Resource resource, Locale locale, String columnName)
    {
        super(id, key, resource, locale, columnName, 30);
    }
}

/*
 * Fixes the LastNDaysFilter day count at 365 rather than a calendar year; the short constructor
 * passes one resource string as both id and key.
 */
package com.zenrivio.scor.filter;

import com.zenrivio.orion.core.util.resource.Resource;

import java.util.Locale;

public class LastOneYearFilter extends LastNDaysFilter
{
    public LastOneYearFilter(Resource resource, Locale locale, String columnName)
    {
        this("scor.common.filter.last1Year", "scor.common.filter.last1Year", resource, locale, columnName);
    }
    public LastOneYearFilter(String id, String key, Resource resource, Locale locale, String columnName)
    {
        super(id, key, resource, locale, columnName, 365);
    }
}

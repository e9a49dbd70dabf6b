/*
 * Fixes the LastNDaysFilter day count at 7, so today and the seven previous whole days qualify;
 * the short constructor passes one resource string as id and key.
 */
package com.zenrivio.scor.filter;

import com.zenrivio.orion.core.util.resource.Resource;

import java.util.Locale;

public class LastSevenDaysFilter extends LastNDaysFilter
{
    public LastSevenDaysFilter(Resource resource, Locale locale, String columnName)
    {
        this("scor.common.filter.last7Days", "scor.common.filter.last7Days", resource, locale, columnName);
    }
    public LastSevenDaysFilter(String id, String key, Resource resource, Locale locale, String columnName)
    {
        super(id, key, resource, locale, columnName, 7);
    }
}

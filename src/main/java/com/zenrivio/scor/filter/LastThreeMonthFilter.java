/*
 * Fixes the LastNDaysFilter day count at 92, so rows from midnight 92 days before today match; the
 * short constructor passes one resource string as id and key.
 */
package com.zenrivio.scor.filter;

import com.zenrivio.orion.core.util.resource.Resource;

import java.util.Locale;

public class LastThreeMonthFilter extends LastNDaysFilter
{
    public LastThreeMonthFilter(Resource resource, Locale locale, String columnName)
    {
        this("scor.common.filter.last3Months", "scor.common.filter.last3Months", resource, locale, columnName);
    }

    public LastThreeMonthFilter(String id, String key, Resource resource, Locale locale, String columnName)
    {
        super(id, key, resource, locale, columnName, 92);
    }
}

package com.zenrivio.scor.cpe.datasource;

import com.zenrivio.orion.core.data.DataSourceFilter;
import com.zenrivio.orion.core.util.resource.Resource;

import java.util.Locale;

/**
 * A filter of a CPE list chosen by its id, which is also the resource key of its display name, shown
 * in the locale it is given.
 */
abstract class CpeResourceKeyFilter extends DataSourceFilter {

    private final String id;
    private final Resource resource;
    /**
     * Read once when the filter is built; names come out in it until setLocale is called.
     */
    private Locale locale = Locale.getDefault();

    CpeResourceKeyFilter(String id, Resource resource) {
        this.id = id;
        this.resource = resource;
    }

    /**
     * A copy, to be given the locale of one user.
     */
    CpeResourceKeyFilter(CpeResourceKeyFilter other) {
        // The copy keeps the source's locale but in its own field, so setLocale on one leaves the
        // other unchanged.
        this(other.id, other.resource);
        this.locale = other.locale;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return resource.getString(id, locale);
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }
}

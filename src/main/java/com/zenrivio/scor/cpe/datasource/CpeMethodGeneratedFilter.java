package com.zenrivio.scor.cpe.datasource;

import com.zenrivio.orion.core.util.resource.Resource;

/**
 * A filter of the CPE application lists by how the CPE name was found (none, canonical, custom, generated, managed custom).
 */
public class CpeMethodGeneratedFilter extends CpeResourceKeyFilter {

    /**
     * The id is also the resource key of the displayed name, in the default locale until
     * setLocale.
     */
    public CpeMethodGeneratedFilter(String id, Resource resource) {
        super(id, resource);
    }

    /**
     * A copy, to be given the locale of one user.
     */
    public CpeMethodGeneratedFilter(CpeMethodGeneratedFilter other) {
        super(other);
    }
}

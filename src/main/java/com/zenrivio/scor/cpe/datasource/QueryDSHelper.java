package com.zenrivio.scor.cpe.datasource;

import com.zenrivio.orion.core.query.QueryBuilder;
import com.zenrivio.orion.core.query.sexp.SexpException;
import com.zenrivio.orion.core.query.sexp.SexpProp;
import com.zenrivio.orion.core.query.sexp.ops.SexpSelect;

/**
 * Builds the query of the CPE applications list: name, version, vendor, CPE name and found
 * method of the target table.
 */
public class QueryDSHelper {

    /**
     * Only static methods; not instantiated.
     */
    private QueryDSHelper() {
    }

    public static QueryBuilder createSelectableQueryBuilder(String target) throws SexpException {
        QueryBuilder builder = new QueryBuilder();
        builder.setUseUID(false);
        builder.setTargetName(target);
        SexpSelect select = new SexpSelect();
        // Each column is qualified with the target, e.g. target "T" gives "T.APP_NAME"; the
        // selection keeps this order.
        for (String column : new String[] {"APP_NAME", "APP_VERSION", "APP_VENDOR", "CPE_NAME", "FOUND_METHOD"}) {
            select.addChild(new SexpProp(target + "." + column));
        }
        builder.setSelection(select);
        return builder;
    }
}

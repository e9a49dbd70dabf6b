package com.zenrivio.orion.core.query.sexp.ops;

import com.zenrivio.orion.core.query.sexp.Sexp;
import com.zenrivio.orion.core.query.sexp.SexpException;
import com.zenrivio.orion.core.query.sexp.SexpList;
import com.zenrivio.orion.core.query.sexp.ToSqlEnvironment;

/** Stand-in for the host's "select" node: ( select prop ... ), the columns a query returns. */
public class SexpSelect extends SexpList {

    public static final String TYPE = "select";

    public SexpSelect() {
    }

    @Override
    public String type() {
        return TYPE;
    }

    /** The select list: the operands' SQL separated by commas. */
    @Override
    public void toSql(ToSqlEnvironment env, StringBuffer buf) throws SexpException {
        boolean first = true;
        for (Sexp c : children()) {
            if (!first) {
                buf.append(", ");
            }
            c.toSql(env, buf);
            first = false;
        }
    }
}

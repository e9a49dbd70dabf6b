package com.zenrivio.orion.core.sexp;

import com.zenrivio.orion.core.query.sexp.Sexp;
import com.zenrivio.orion.core.query.sexp.ops.SexpAnd;
import com.zenrivio.orion.core.query.sexp.ops.SexpWhere;

/** Stand-in for the host's expression helpers. */
public final class SexpUtil {

    private SexpUtil() {
    }

    /**
     * The conjunction of two conditions (either may be a where node or null): null when both are
     * null, the other one when one is null, else ( where ( and a b ) ).
     */
    public static SexpWhere and(Sexp a, Sexp b) {
        Sexp x = unwrap(a);
        Sexp y = unwrap(b);
        if (x == null) {
            return y == null ? null : (b instanceof SexpWhere ? (SexpWhere) b : new SexpWhere(y));
        }
        if (y == null) {
            return a instanceof SexpWhere ? (SexpWhere) a : new SexpWhere(x);
        }
        return new SexpWhere(new SexpAnd(x, y));
    }

    private static Sexp unwrap(Sexp s) {
        if (s instanceof SexpWhere) {
            if (s.children().isEmpty()) {
                return null;
            }
            return s.children().size() == 1 ? s.children().get(0)
                    : new SexpAnd(s.children().toArray(new Sexp[0]));
        }
        return s;
    }
}

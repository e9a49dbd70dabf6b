package com.zenrivio.orion.core.query.sexp;

/** Stand-in for the host's boolean atom: the two constants TRUE and FALSE (SQL 1=1 / 1=0). */
public final class SexpBool extends Sexp {

    public static final SexpBool TRUE = new SexpBool(true);
    public static final SexpBool FALSE = new SexpBool(false);

    private final boolean value;

    private SexpBool(boolean value) {
        this.value = value;
    }

    public static SexpBool valueOf(boolean b) {
        return b ? TRUE : FALSE;
    }

    public boolean getValue() {
        return value;
    }

    @Override
    public String type() {
        return "bool";
    }

    @Override
    public void toSql(ToSqlEnvironment env, StringBuffer buf) {
        buf.append(value ? "(1=1)" : "(1=0)");
    }

    @Override
    public void write(StringBuffer buf) {
        buf.append(value);
    }
}

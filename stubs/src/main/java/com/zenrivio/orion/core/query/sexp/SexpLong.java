package com.zenrivio.orion.core.query.sexp;

/** Stand-in for the host's number atom. */
public class SexpLong extends Sexp {

    private final long value;

    public SexpLong(long value) {
        this.value = value;
    }

    public long getValue() {
        return value;
    }

    @Override
    public String type() {
        return "long";
    }

    @Override
    public void toSql(ToSqlEnvironment env, StringBuffer buf) {
        buf.append(value);
    }

    @Override
    public void write(StringBuffer buf) {
        buf.append(value);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SexpLong && ((SexpLong) o).value == value;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(value);
    }
}

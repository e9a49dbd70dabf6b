package com.zenrivio.orion.core.query.sexp;

/** Stand-in for the host's string atom: written as "text" (\" and \\ escaped), SQL N'text'. */
public class SexpString extends Sexp {

    private final String value;

    public SexpString(String value) {
        this.value = value == null ? "" : value;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String type() {
        return "string";
    }

    @Override
    public void toSql(ToSqlEnvironment env, StringBuffer buf) {
        buf.append(env.quote(value));
    }

    @Override
    public void write(StringBuffer buf) {
        buf.append('"').append(value.replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SexpString && ((SexpString) o).value.equals(value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }
}

package com.zenrivio.orion.core.query.sexp;

/**
 * Stand-in for the host's property reference ("table.column" or "table.property"): rendered in
 * SQL through the environment, evaluated to the environment's value for it.
 */
public class SexpProp extends Sexp {

    private String propName;

    public SexpProp(String propName) {
        this.propName = propName;
    }

    public String getPropName() {
        return propName;
    }

    public void setPropName(String propName) {
        this.propName = propName;
    }

    @Override
    public String type() {
        return "prop";
    }

    @Override
    public void toSql(ToSqlEnvironment env, StringBuffer buf) throws SexpException {
        buf.append(env.propertyToSql(propName));
    }

    @Override
    public Sexp eval(EvalEnvironment env) throws SexpException {
        return EvalEnvironment.toSexp(env.getValue(propName));
    }

    @Override
    public void write(StringBuffer buf) {
        buf.append(propName);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SexpProp && String.valueOf(((SexpProp) o).propName).equals(String.valueOf(propName));
    }

    @Override
    public int hashCode() {
        return String.valueOf(propName).hashCode();
    }
}

package com.zenrivio.orion.core.query.sexp;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** Stand-in for the host's operator node: a type name and a list of child expressions. */
public abstract class SexpList extends Sexp {

    private final List<Sexp> children = new ArrayList<>();

    protected SexpList() {
    }

    protected SexpList(Sexp... children) {
        addChildren(children);
    }

    @Override
    public List<Sexp> children() {
        return children;
    }

    public void addChild(Sexp child) {
        children.add(child);
    }

    public void addChildren(Sexp... newChildren) {
        if (newChildren != null) {
            for (Sexp s : newChildren) {
                children.add(s);
            }
        }
    }

    public void addChildren(Collection<? extends Sexp> newChildren) {
        if (newChildren != null) {
            children.addAll(newChildren);
        }
    }

    public Sexp getChild(int index) {
        return children.get(index);
    }

    /** Throws unless the node has at least {@code n} children. */
    protected void requireAtLeastNumChildren(int n) throws SexpException {
        if (children.size() < n) {
            throw new SexpException("'" + type() + "' needs at least " + n + " operands, has " + children.size());
        }
    }

    /** Throws unless the node has exactly {@code n} children. */
    protected void requireNumChildren(int n) throws SexpException {
        if (children.size() != n) {
            throw new SexpException("'" + type() + "' needs " + n + " operands, has " + children.size());
        }
    }

    /** Evaluates child {@code index}. */
    protected Sexp getAndEvalChild(int index, EvalEnvironment env) throws SexpException {
        if (index >= children.size()) {
            throw new SexpException("'" + type() + "' has no operand " + index);
        }
        Sexp child = children.get(index);
        return child == null ? null : child.eval(env);
    }

    /** Renders child {@code index} as SQL. */
    protected void childToSql(int index, ToSqlEnvironment env, StringBuffer buf) throws SexpException {
        Sexp child = children.get(index);
        if (child == null) {
            throw new SexpException("'" + type() + "' has an empty operand");
        }
        child.toSql(env, buf);
    }

    @Override
    public void write(StringBuffer buf) {
        buf.append("( ").append(type());
        for (Sexp c : children) {
            buf.append(' ');
            if (c == null) {
                buf.append("\"\"");
            } else {
                c.write(buf);
            }
        }
        buf.append(" )");
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && ((SexpList) o).children.equals(children);
    }

    @Override
    public int hashCode() {
        return type().hashCode() * 31 + children.hashCode();
    }
}

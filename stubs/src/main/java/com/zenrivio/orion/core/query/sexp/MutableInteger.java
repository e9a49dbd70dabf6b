package com.zenrivio.orion.core.query.sexp;

/** Stand-in for the host's mutable int: the running result-set column index of a query row reader. */
public class MutableInteger {

    private int value;

    public MutableInteger(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    /** Returns the current value, then adds one. */
    public int inc() {
        return value++;
    }
}

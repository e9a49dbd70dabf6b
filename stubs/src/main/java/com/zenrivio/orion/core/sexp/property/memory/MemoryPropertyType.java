package com.zenrivio.orion.core.sexp.property.memory;

import com.zenrivio.orion.core.query.sexp.Sexp;

/**
 * Stand-in for the host's in-memory property type: turns a property value held in memory (e.g. a
 * field of an event being matched against a rule) into an expression value.
 */
public interface MemoryPropertyType {

    String getType();

    Sexp toSexp(Object object);
}

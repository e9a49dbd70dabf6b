package com.zenrivio.orion.core.query;

import com.zenrivio.orion.core.query.sexp.SexpSerializer;

/** Stand-in for the host's query manager: hands out the serializer for query conditions. */
public class SquidManager {

    public SexpSerializer getSerializer() {
        return new SexpSerializer();
    }
}

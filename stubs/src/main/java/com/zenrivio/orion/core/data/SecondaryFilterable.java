package com.zenrivio.orion.core.data;

import com.zenrivio.orion.core.query.sexp.Sexp;
import com.zenrivio.orion.core.servlet.WebAppUrl;

/** Stand-in for the host's second (advanced) filter of a list data source, a condition. */
public interface SecondaryFilterable {

    void setSecondaryFilter(Sexp sexp);

    Sexp getSecondaryFilter();

    /** The page where the condition is edited. */
    WebAppUrl getSecondaryFilterEditingUri();
}

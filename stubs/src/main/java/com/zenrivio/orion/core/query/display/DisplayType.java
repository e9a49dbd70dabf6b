package com.zenrivio.orion.core.query.display;

import com.zenrivio.orion.core.query.sexp.Sexp;

/** Stand-in for the host's value editor of a condition operand: a page, and text-to-value conversion. */
public interface DisplayType {

    /** The web app of the editor page. */
    String getContext();

    /** The editor page inside the web app. */
    String getURI();

    /** The operand values for the text the editor produced. */
    Sexp[] toSexpValues(String in);

    /** The editor text for the operand values. */
    String toStringValue(Sexp[] in);
}

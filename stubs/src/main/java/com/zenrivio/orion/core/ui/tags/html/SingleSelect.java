package com.zenrivio.orion.core.ui.tags.html;

/**
 * Stand-in for the host's single-choice select list.
 */
public class SingleSelect extends Select {

    public SingleSelect() {
    }
}

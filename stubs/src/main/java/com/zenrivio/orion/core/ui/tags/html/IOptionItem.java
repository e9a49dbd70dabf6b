package com.zenrivio.orion.core.ui.tags.html;

/**
 * Stand-in for the host's entry of a select list: an option or a group of options.
 */
public interface IOptionItem {

    /** True for a group of options. */
    boolean isGroup();
}

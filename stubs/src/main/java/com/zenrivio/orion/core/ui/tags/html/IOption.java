package com.zenrivio.orion.core.ui.tags.html;

/**
 * Stand-in for the host's option of a select list: a value, its display text and whether it is
 * selected.
 */
public interface IOption extends IOptionItem {

    String getValue();

    String getText();

    boolean isSelected();
}

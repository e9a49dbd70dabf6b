package com.zenrivio.scor.common;

import com.zenrivio.scor.ui.SelectBeanItem;

/**
 * A choice of a select tag (value "id", text "name"), as the plug-in's actions and utilities build
 * them for the host's SelectBeans. It is a select-list item like {@link SelectBeanItem}, whose
 * properties and ordering it shares; callers keep these lists in the order they were built.
 */
public class SelectTagBean extends SelectBeanItem {

    /**
     * @param id the option's value
     * @param name the option's display text
     */
    public SelectTagBean(String id, String name) {
        // Adds nothing to SelectBeanItem. The id becomes the option value and the name becomes its
        // display text.
        super(id, name);
    }
}

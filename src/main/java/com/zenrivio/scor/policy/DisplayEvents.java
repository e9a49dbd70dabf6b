package com.zenrivio.scor.policy;

import com.zenrivio.scor.ui.SelectBeanItem;

/**
 * One event choice of the event select lists of the monitoring and observation rules: the id is
 * the event's display key (or observation event name) and the name its localized text. The lists
 * are sorted by the localized text ({@link SelectBeanItem}'s ordering).
 */
public class DisplayEvents extends SelectBeanItem {

    /**
     * @param id the event's display key, the option's value
     * @param name the localized event name shown
     */
    public DisplayEvents(String id, String name) {
        // Adds no state of its own: the option's value and label are the ones SelectBeanItem
        // keeps, and SelectBeanItem also decides how choices sort.
        super(id, name);
    }
}

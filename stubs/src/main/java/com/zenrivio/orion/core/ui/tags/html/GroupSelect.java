package com.zenrivio.orion.core.ui.tags.html;

/**
 * Stand-in for the host's select list whose entries are option groups (and options).
 */
public class GroupSelect extends Select {

    public GroupSelect() {
    }
}

package com.zenrivio.orion.core.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the host's tab strip: a named, ordered list of tabs.
 */
public class TabStripInfo {

    private String name;
    private List<TabStripTabInfo> tabs = new ArrayList<>();

    /** The strip's name; it keys the current tab kept in the session. */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<TabStripTabInfo> getTabs() {
        return Collections.unmodifiableList(tabs);
    }

    public void setTabs(List<TabStripTabInfo> tabs) {
        this.tabs = tabs == null ? new ArrayList<>() : new ArrayList<>(tabs);
    }

    /** The tab named {@code name}, or null. */
    public TabStripTabInfo getTabInfo(String name) {
        for (TabStripTabInfo tab : tabs) {
            if (tab.getName() != null && tab.getName().equals(name)) {
                return tab;
            }
        }
        return null;
    }
}

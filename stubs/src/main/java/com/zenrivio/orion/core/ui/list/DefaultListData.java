package com.zenrivio.orion.core.ui.list;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host's data of a grouped list control: a name and its groups.
 */
public class DefaultListData {

    private String listName;
    private final List<DefaultListGroup> groups = new ArrayList<>();

    public String getListName() {
        return listName;
    }

    public void setListName(String listName) {
        this.listName = listName;
    }

    public List<DefaultListGroup> getGroups() {
        return groups;
    }

    public void addGroup(DefaultListGroup group) {
        groups.add(group);
    }
}

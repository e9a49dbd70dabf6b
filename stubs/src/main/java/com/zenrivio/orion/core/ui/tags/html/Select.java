package com.zenrivio.orion.core.ui.tags.html;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host's select list: an ordered list of options and option groups.
 */
public class Select implements ISelect {

    private List<IOptionItem> optionItems = new ArrayList<>();

    public Select() {
    }

    /** The entries (a live list). */
    @Override
    public List<IOptionItem> getOptionItems() {
        return optionItems;
    }

    public void setOptionItems(List<IOptionItem> optionItems) {
        this.optionItems = optionItems == null ? new ArrayList<>() : new ArrayList<>(optionItems);
    }

    public void addOptionItem(IOptionItem item) {
        optionItems.add(item);
    }

    public boolean isEmpty() {
        return optionItems.isEmpty();
    }
}

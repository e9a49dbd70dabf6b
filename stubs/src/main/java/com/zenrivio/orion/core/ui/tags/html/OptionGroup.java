package com.zenrivio.orion.core.ui.tags.html;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host's labelled group of select-list options.
 */
public class OptionGroup implements IOptionItem {

    private String label;
    private final List<IOption> options = new ArrayList<>();

    public OptionGroup() {
    }

    public OptionGroup(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /** The group's options (a live list). */
    public List<IOption> getOptions() {
        return options;
    }

    public void addOption(IOption option) {
        options.add(option);
    }

    @Override
    public boolean isGroup() {
        return true;
    }
}

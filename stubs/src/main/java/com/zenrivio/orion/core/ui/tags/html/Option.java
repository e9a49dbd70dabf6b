package com.zenrivio.orion.core.ui.tags.html;

/**
 * Stand-in for the host's select-list option.
 */
public class Option implements IOption {

    private String value;
    private String text;
    private boolean selected;

    public Option() {
    }

    public Option(String value, String text) {
        this.value = value;
        this.text = text;
    }

    @Override
    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean isGroup() {
        return false;
    }
}

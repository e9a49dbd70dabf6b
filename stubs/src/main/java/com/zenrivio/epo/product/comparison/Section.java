package com.zenrivio.epo.product.comparison;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the host's section of a policy comparison result: a named, ordered group of rows,
 * each a setting name with its left and right values and whether they match. Rows are listed by
 * their order, then in the order they were added.
 */
public class Section {

    private final String name;
    private int order;
    private final List<Setting> settings = new ArrayList<>();

    public Section(String name, int order) {
        this.name = name;
        this.order = order;
    }

    public String getName() {
        return name;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    /** Adds a row after the rows added so far. */
    public void addSetting(String settingName, String leftValue, String rightValue, boolean match) {
        int next = settings.isEmpty() ? 1 : settings.get(settings.size() - 1).getOrder() + 1;
        settings.add(new Setting(settingName, next, leftValue, rightValue, match));
    }

    /** Adds a row at the given order. */
    public void addSetting(String settingName, int order, String leftValue, String rightValue, boolean match) {
        settings.add(new Setting(settingName, order, leftValue, rightValue, match));
    }

    /** The rows, by order. */
    public List<Setting> getSettings() {
        List<Setting> sorted = new ArrayList<>(settings);
        sorted.sort(Comparator.comparingInt(Setting::getOrder));
        return Collections.unmodifiableList(sorted);
    }

    /** One row of a section. */
    public static class Setting {

        private final String name;
        private final int order;
        private final String leftValue;
        private final String rightValue;
        private final boolean match;

        public Setting(String name, int order, String leftValue, String rightValue, boolean match) {
            this.name = name;
            this.order = order;
            this.leftValue = leftValue;
            this.rightValue = rightValue;
            this.match = match;
        }

        public String getName() {
            return name;
        }

        public int getOrder() {
            return order;
        }

        public String getLeftValue() {
            return leftValue;
        }

        public String getRightValue() {
            return rightValue;
        }

        public boolean isMatch() {
            return match;
        }
    }
}

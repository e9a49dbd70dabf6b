package com.zenrivio.scor.ui;

/**
 * One choice of a select list: the value submitted for it (id) and the text shown for it (name).
 * Callers hand lists of these to the host's SelectBeans with the properties "id" and "name".
 * <p>
 * Items order by their display name, so a list sorted after localisation follows the localized
 * names: case is ignored first, and names differing only in case fall back to the exact order.
 * A null name sorts before any other name.
 */
public class SelectBeanItem implements Comparable<SelectBeanItem> {

    private final String id;

    private final String name;

    /**
     * @param id the option's value
     * @param name the option's display text
     */
    public SelectBeanItem(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public int compareTo(SelectBeanItem other) {
        // other must not be null, because getName() is called on it.
        String otherName = other.getName();
        // A null name sorts first, and two null names compare equal.
        if (name == null || otherName == null) {
            return name == null ? (otherName == null ? 0 : -1) : 1;
        }
        int result = name.compareToIgnoreCase(otherName);
        // The case-sensitive fallback returns 0 only for identical names. A TreeSet therefore
        // keeps both "Apple" and "apple" and puts "Apple" first ('A' is 65, 'a' is 97).
        return result != 0 ? result : name.compareTo(otherName);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " [id=" + id + ", name=" + name + "]";
    }
}

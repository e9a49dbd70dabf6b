package com.zenrivio.epo.product.comparison;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Stand-in for the host's result of comparing two policies: sections of rows, listed by section
 * order, then in the order they were added.
 */
public class ComparisonResult {

    private final Locale locale;
    private final List<Section> sections = new ArrayList<>();

    public ComparisonResult(Locale locale) {
        this.locale = locale;
    }

    public Locale getLocale() {
        return locale;
    }

    /** A new section; it is part of the result once passed to {@link #addSection(Section)}. */
    public Section createSection(String name, int order) {
        return new Section(name, order);
    }

    /** Adds the section (a section added already is not added twice). */
    public void addSection(Section section) {
        if (section != null && !sections.contains(section)) {
            sections.add(section);
        }
    }

    /** The sections by order (a copy). */
    public Set<Section> getSections() {
        List<Section> sorted = new ArrayList<>(sections);
        sorted.sort(Comparator.comparingInt(Section::getOrder));
        return new LinkedHashSet<>(sorted);
    }
}

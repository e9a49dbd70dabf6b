package com.zenrivio.epo.task.model;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the host's settings of a client task (rows of EPOTaskObjectSettings): named
 * sections of setting name/value pairs, kept in the order they were added; adding a setting that
 * exists replaces its value.
 */
public class ClientTaskSettings {

    private final Map<String, Map<String, String>> sections = new LinkedHashMap<>();

    /** Sets the value of a setting, creating the section if needed. */
    public void addSetting(String sectionName, String settingName, String value) {
        sections.computeIfAbsent(sectionName, s -> new LinkedHashMap<>()).put(settingName, value);
    }

    /** The value of a setting, or null. */
    public String getSetting(String sectionName, String settingName) {
        Map<String, String> section = sections.get(sectionName);
        return section == null ? null : section.get(settingName);
    }

    /** The names of the settings of a section, in order; empty for an unknown section. */
    public String[] getSettingNames(String sectionName) {
        Map<String, String> section = sections.get(sectionName);
        return section == null ? new String[0] : section.keySet().toArray(new String[0]);
    }

    /** The names of the sections, in order. */
    public String[] getSectionNames() {
        return sections.keySet().toArray(new String[0]);
    }

    /** Removes every section. */
    public void clearSections() {
        sections.clear();
    }
}

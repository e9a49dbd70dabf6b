package com.zenrivio.epo.policy.model;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the host's policy settings object (a row of EPOPolicySettings with its rows of
 * EPOPolicySettingValues): named sections, each an ordered set of setting name/value pairs.
 * Sections and settings keep the order in which they were added; adding a setting that exists
 * replaces its value. An unsaved object has id 0.
 */
public class PolicySettings {

    private int id;
    private int typeID;
    private String name;
    private int paramInt;
    private String paramStr;
    private byte[] timestamp;
    private final Map<String, Map<String, String>> sections = new LinkedHashMap<>();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /** The id of the policy type this settings object belongs to. */
    public int getTypeID() {
        return typeID;
    }

    public void setTypeID(int typeID) {
        this.typeID = typeID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getParamInt() {
        return paramInt;
    }

    public void setParamInt(int paramInt) {
        this.paramInt = paramInt;
    }

    public String getParamStr() {
        return paramStr;
    }

    public void setParamStr(String paramStr) {
        this.paramStr = paramStr;
    }

    /** The row version of the stored object. */
    public byte[] getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(byte[] timestamp) {
        this.timestamp = timestamp;
    }

    /** Sets the value of a setting, creating the section if needed. */
    public void addSetting(String sectionName, String settingName, String value) {
        sections.computeIfAbsent(sectionName, s -> new LinkedHashMap<>()).put(settingName, value);
    }

    /** The value of a setting, or null if the section or setting does not exist. */
    public String getSetting(String sectionName, String settingName) {
        Map<String, String> section = sections.get(sectionName);
        return section == null ? null : section.get(settingName);
    }

    /** Removes a setting; a section left empty is removed too. */
    public void removeSetting(String sectionName, String settingName) {
        Map<String, String> section = sections.get(sectionName);
        if (section != null) {
            section.remove(settingName);
            if (section.isEmpty()) {
                sections.remove(sectionName);
            }
        }
    }

    /** Removes a section with all its settings. */
    public void removeSection(String sectionName) {
        sections.remove(sectionName);
    }

    /** Removes every section. */
    public void clearSections() {
        sections.clear();
    }

    /** The names of the sections, in order (a copy). */
    public Set<String> getSectionNameSet() {
        return new LinkedHashSet<>(sections.keySet());
    }

    /** The names of the settings of a section, in order (a copy; empty for an unknown section). */
    public Set<String> getSettingNamesForSection(String sectionName) {
        Map<String, String> section = sections.get(sectionName);
        return section == null ? new LinkedHashSet<>() : new LinkedHashSet<>(section.keySet());
    }

    @Override
    public String toString() {
        return "PolicySettings[" + id + ", " + name + ", type " + typeID + "]";
    }
}

/*
 * Holds a gold system's name and agent GUID, a case-sensitivity flag for binary paths, and four
 * string-to-string maps for target systems, system groups, included tags and excluded tags. The
 * no-argument constructor gives every field a non-null empty default. The full constructor and the
 * setters store whatever references they receive. equals and hashCode cover all seven fields, so
 * two instances compare equal exactly when every field matches.
 */
package com.zenrivio.scor.imagedev.ui.vo;

import java.util.LinkedHashMap;
import java.util.Map;

public class ImageDevServerTaskVO {

    private boolean isBinaryPathCaseSensitive;

    private String goldSystemName;

    private String goldSystemAgentGUID;

    private Map<String, String> targetSystems;

    private Map<String, String> targetSystemGroups;

    private Map<String, String> targetIncludedTags;

    private Map<String, String> targetExcludedTags;

    /**
     * Defaults are empty strings and empty LinkedHashMaps, so callers can add entries through the
     * getters without null checks. LinkedHashMap iterates in insertion order.
     */
    public ImageDevServerTaskVO() {
        isBinaryPathCaseSensitive = false;
        goldSystemName = "";
        goldSystemAgentGUID = "";
        targetSystems = new LinkedHashMap<String, String>();
        targetSystemGroups = new LinkedHashMap<String, String>();
        targetIncludedTags = new LinkedHashMap<String, String>();
        targetExcludedTags = new LinkedHashMap<String, String>();
    }

    /**
     * The maps are kept by reference, not copied, so later changes by the caller show up here and
     * in the hash code. Null arguments stay null, which equals and hashCode both tolerate.
     */
    public ImageDevServerTaskVO(boolean isBinaryPathCaseSensitive, String goldSystemName,
            String goldSystemAgentGUID, Map<String, String> targetSystems,
            Map<String, String> targetSystemGroups, Map<String, String> targetIncludedTags,
            Map<String, String> targetExcludedTags) {
        this.isBinaryPathCaseSensitive = isBinaryPathCaseSensitive;
        this.goldSystemName = goldSystemName;
        this.goldSystemAgentGUID = goldSystemAgentGUID;
        this.targetSystems = targetSystems;
        this.targetSystemGroups = targetSystemGroups;
        this.targetIncludedTags = targetIncludedTags;
        this.targetExcludedTags = targetExcludedTags;
    }

    public boolean isBinaryPathCaseSensitive() {
        return isBinaryPathCaseSensitive;
    }

    public void setBinaryPathCaseSensitive(boolean isBinaryPathCaseSensitive) {
        this.isBinaryPathCaseSensitive = isBinaryPathCaseSensitive;
    }

    public String getGoldSystemName() {
        return goldSystemName;
    }

    public void setGoldSystemName(String goldSystemName) {
        this.goldSystemName = goldSystemName;
    }

    public String getGoldSystemAgentGUID() {
        return goldSystemAgentGUID;
    }

    public void setGoldSystemAgentGUID(String goldSystemAgentGUID) {
        this.goldSystemAgentGUID = goldSystemAgentGUID;
    }

    /**
     * Returns the live map, not a copy. Mutating it changes this object's equality and hash code,
     * so it must not be mutated while the object is a key in a hash-based collection.
     */
    public Map<String, String> getTargetSystems() {
        return targetSystems;
    }

    public void setTargetSystems(Map<String, String> targetSystems) {
        this.targetSystems = targetSystems;
    }

    public Map<String, String> getTargetSystemGroups() {
        return targetSystemGroups;
    }

    public void setTargetSystemGroups(Map<String, String> targetSystemGroups) {
        this.targetSystemGroups = targetSystemGroups;
    }

    public Map<String, String> getTargetIncludedTags() {
        return targetIncludedTags;
    }

    public void setTargetIncludedTags(Map<String, String> targetIncludedTags) {
        this.targetIncludedTags = targetIncludedTags;
    }

    public Map<String, String> getTargetExcludedTags() {
        return targetExcludedTags;
    }

    public void setTargetExcludedTags(Map<String, String> targetExcludedTags) {
        this.targetExcludedTags = targetExcludedTags;
    }

    /**
     * Combines the fields with the usual multiply-by-31 scheme. Null counts as 0, and the flag
     * counts as 1231 for true or 1237 for false, matching Boolean.hashCode. A map's hash is the
     * sum of its entries' hashes, so insertion order does not change the result.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((goldSystemAgentGUID == null) ? 0 : goldSystemAgentGUID.hashCode());
        result = prime * result + ((goldSystemName == null) ? 0 : goldSystemName.hashCode());
        result = prime * result + (isBinaryPathCaseSensitive ? 1231 : 1237);
        result = prime * result + ((targetExcludedTags == null) ? 0 : targetExcludedTags.hashCode());
        result = prime * result + ((targetIncludedTags == null) ? 0 : targetIncludedTags.hashCode());
        result = prime * result + ((targetSystemGroups == null) ? 0 : targetSystemGroups.hashCode());
        result = prime * result + ((targetSystems == null) ? 0 : targetSystems.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Because the exact classes must match, an instance of a subclass is never equal to an
        // ImageDevServerTaskVO, which keeps equals symmetric.
        if (getClass() != obj.getClass())
            return false;
        ImageDevServerTaskVO other = (ImageDevServerTaskVO) obj;
        if (goldSystemAgentGUID == null) {
            if (other.goldSystemAgentGUID != null)
                return false;
        }
        else if (!goldSystemAgentGUID.equals(other.goldSystemAgentGUID))
            return false;
        if (goldSystemName == null) {
            if (other.goldSystemName != null)
                return false;
        }
        else if (!goldSystemName.equals(other.goldSystemName))
            return false;
        if (isBinaryPathCaseSensitive != other.isBinaryPathCaseSensitive)
            return false;
        // Map equality compares entries only. Two LinkedHashMaps holding the same pairs in
        // different orders count as equal, which agrees with the hash code.
        if (targetExcludedTags == null) {
            if (other.targetExcludedTags != null)
                return false;
        }
        else if (!targetExcludedTags.equals(other.targetExcludedTags))
            return false;
        if (targetIncludedTags == null) {
            if (other.targetIncludedTags != null)
                return false;
        }
        else if (!targetIncludedTags.equals(other.targetIncludedTags))
            return false;
        if (targetSystemGroups == null) {
            if (other.targetSystemGroups != null)
                return false;
        }
        else if (!targetSystemGroups.equals(other.targetSystemGroups))
            return false;
        if (targetSystems == null) {
            if (other.targetSystems != null)
                return false;
        }
        else if (!targetSystems.equals(other.targetSystems))
            return false;
        return true;
    }

}

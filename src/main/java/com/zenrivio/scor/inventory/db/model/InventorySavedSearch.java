package com.zenrivio.scor.inventory.db.model;

/**
 * One saved inventory search (a row of SCOR_INV_SAVED_SEARCHES): its name, the inventory view it
 * belongs to (e.g. "invSystemView", "invBinaryView"), the advanced filter (condition XML) and the
 * owning user. A null user id marks a default search shared by every user; such a search, like the
 * per-user unsaved search, carries a message key as its name until it is localized.
 * <p>
 * Searches order by their name as it stands (the display name once localized): case is ignored
 * first, and names differing only in case fall back to the exact order; a null name sorts first.
 * <p>
 * Property names follow {@link InventorySavedSearchModelConstants}.
 */
public class InventorySavedSearch implements Comparable<InventorySavedSearch> {

    /**
     * 0 until the search is saved and its id is set; as a primitive it is never null.
     */
    private int searchId;

    private String searchName;

    private String viewType;

    private String advanceFilter;

    private Integer userId;

    public InventorySavedSearch() {
    }

    /**
     * A new search, not yet stored (its id is set when it is saved).
     * 
     * @param searchName the search's name (or message key)
     * @param viewType the inventory view it applies to
     * @param advanceFilter the advanced filter's condition XML
     * @param userId the owner, or null for a default search
     */
    public InventorySavedSearch(String searchName, String viewType, String advanceFilter, Integer userId) {
        this.searchName = searchName;
        this.viewType = viewType;
        this.advanceFilter = advanceFilter;
        this.userId = userId;
    }

    public int getSearchId() {
        return searchId;
    }

    public void setSearchId(int searchId) {
        this.searchId = searchId;
    }

    public String getSearchName() {
        return searchName;
    }

    public void setSearchName(String searchName) {
        this.searchName = searchName;
    }

    public String getViewType() {
        return viewType;
    }

    public void setViewType(String viewType) {
        this.viewType = viewType;
    }

    public String getAdvanceFilter() {
        return advanceFilter;
    }

    public void setAdvanceFilter(String advanceFilter) {
        this.advanceFilter = advanceFilter;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    /**
     * Not consistent with equals, which stays Object identity. Two searches with the same name
     * compare as 0 yet are not equal, so a TreeSet keeps only one of them.
     */
    @Override
    public int compareTo(InventorySavedSearch other) {
        String otherName = other.getSearchName();
        if (searchName == null || otherName == null) {
            return searchName == null ? (otherName == null ? 0 : -1) : 1;
        }
        // Case is ignored first, so "beta" sorts after "Alpha". Only names equal ignoring case
        // fall back to exact order, where "ABC" precedes "abc" because uppercase letters have
        // lower code points. The result is 0 only for identical names.
        int result = searchName.compareToIgnoreCase(otherName);
        return result != 0 ? result : searchName.compareTo(otherName);
    }

    @Override
    public String toString() {
        // Leaves out the advanced filter.
        return "InventorySavedSearch [searchId=" + searchId + ", searchName=" + searchName + ", viewType="
                + viewType + ", userId=" + userId + "]";
    }
}

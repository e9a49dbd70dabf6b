package com.zenrivio.orion.rs.shared;

/** Stand-in for the host's marker of a server type shown under a category. */
public interface Categorized {

    String getCategoryName();

    void setCategoryName(String categoryName);
}

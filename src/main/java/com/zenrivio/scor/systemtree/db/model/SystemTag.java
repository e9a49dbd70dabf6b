package com.zenrivio.scor.systemtree.db.model;

/**
 * A tag of the host's tag table, as SystemTreeSystemTagMapper maps it: TagID and Name.
 */
public class SystemTag {

    /**
     * An int, so a new tag holds 0 here until the mapper or setTagID sets it.
     */
    private int    tagID;
    private String tagName;

    public int getTagID() {
        return tagID;
    }

    public void setTagID(int tagID) {
        this.tagID = tagID;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }
}

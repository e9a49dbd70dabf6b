package com.zenrivio.scor.cpe.db.model;

/**
 * A title of a CPE dictionary item (a row of SCOR_CPE_NAME_TITLE).
 */
public class CpeNameTitle {

    private Integer id;
    /**
     * Spelled cpe_name_id, unlike cpe_Name_Id in the note and reference classes; property-based
     * mapping must use this spelling.
     */
    private Integer cpe_name_id;
    private String title;
    /**
     * Taken from the titles map key, so at most one title per language.
     */
    private String language;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getCpe_name_id() {
        return cpe_name_id;
    }

    public void setCpe_name_id(Integer cpe_name_id) {
        this.cpe_name_id = cpe_name_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

}

package com.zenrivio.scor.cpe.db.model;

/**
 * A note of a CPE dictionary item (a row of SCOR_CPE_NAME_NOTE).
 */
public class CpeNameNote {

    private Integer id;
    /**
     * Left null by CpeXmlToItemMapper, which adds the note to its item's list instead.
     */
    private Integer cpe_Name_Id;
    private String note;
    /**
     * Taken from the notes map key, so a file gives at most one note per language.
     */
    private String language;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getCpe_Name_Id() {
        return cpe_Name_Id;
    }

    public void setCpe_Name_Id(Integer cpe_Name_Id) {
        this.cpe_Name_Id = cpe_Name_Id;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

}

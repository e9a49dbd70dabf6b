package com.zenrivio.scor.cpe.db.model;

/**
 * A reference link of a CPE dictionary item (a row of scor_cpe_name_reference).
 */
public class CpeNameReference {

    private Integer id;
    /**
     * Left null by CpeXmlToItemMapper, which adds the reference to its item's list instead.
     */
    private Integer cpe_Name_Id;
    private String name;
    /**
     * The mapper takes it from the references map key and the name from the value, so one name per
     * link.
     */
    private String referenceLink;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getReferenceLink() {
        return referenceLink;
    }

    public void setReferenceLink(String referenceLink) {
        this.referenceLink = referenceLink;
    }

}

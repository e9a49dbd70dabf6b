/*
 * Holds event message settings: an immediate-raise flag, mailto, website, subject and epoUrl, each
 * read and written through plain accessors.
 */
package com.zenrivio.scor.policy.ui.vo;

public class EventMessageAttrVo {
    Boolean raiseImmediately;

    String mailto;

    String website;

    private String subject;

    private String epoUrl;

    public EventMessageAttrVo() {
    }

    /**
     * Sets only the first three values; subject and epoUrl stay null until their setters run.
     */
    public EventMessageAttrVo(Boolean raiseImmediately, String mailto, String website) {
        this.raiseImmediately = raiseImmediately;
        this.mailto = mailto;
        this.website = website;
    }

    /**
     * The accessor pair is named raise_immediately, so bean-style introspection exposes the
     * property under that name rather than the field name. The Boolean can be null as well as true
     * or false.
     */
    public Boolean getRaise_immediately() {
        return raiseImmediately;
    }

    public void setRaise_immediately(Boolean raise_immediately) {
        this.raiseImmediately = raise_immediately;
    }

    public String getMailto() {
        return mailto;
    }

    public void setMailto(String mailto) {
        this.mailto = mailto;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getSubject() {
        return subject;
    }

    public void setEpoUrl(String epoUrl) {
        this.epoUrl = epoUrl;
    }

    public String getEpoUrl() {
        return epoUrl;
    }

}

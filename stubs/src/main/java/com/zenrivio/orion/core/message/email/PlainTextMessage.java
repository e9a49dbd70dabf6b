package com.zenrivio.orion.core.message.email;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the host's plain-text e-mail message. */
public class PlainTextMessage {

    private String subject;
    private String text;
    private Importance importance = Importance.MEDIUM;
    private final List<EmailAddress> toAddresses = new ArrayList<>();
    private final List<URLAttachment> attachments = new ArrayList<>();

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Importance getImportance() {
        return importance;
    }

    public void setImportance(Importance importance) {
        this.importance = importance;
    }

    public void addToAddress(EmailAddress address) {
        toAddresses.add(address);
    }

    public List<EmailAddress> getToAddresses() {
        return toAddresses;
    }

    public void addAttachment(URLAttachment attachment) {
        attachments.add(attachment);
    }

    public List<URLAttachment> getAttachments() {
        return attachments;
    }
}

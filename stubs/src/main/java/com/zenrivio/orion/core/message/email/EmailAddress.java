package com.zenrivio.orion.core.message.email;

/** Stand-in for the host's e-mail address. */
public class EmailAddress {

    private final String address;

    public EmailAddress(String address) {
        this.address = address == null ? null : address.trim();
    }

    public String getAddress() {
        return address;
    }

    @Override
    public String toString() {
        return address;
    }
}

package com.zenrivio.orion.core.message.email;

import java.io.IOException;

/** Stand-in for the host's e-mail service. */
public interface EmailService {

    PlainTextMessage createNewPlainTextMessage();

    void send(PlainTextMessage message) throws IOException;
}

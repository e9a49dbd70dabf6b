package com.zenrivio.orion.core.message.email;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Writer;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the host's e-mail service with its mail-server settings. Every sent message is
 * kept ({@link #getSentMessages()}); when a mail server is configured ({@link #setConfig}) the
 * message is also delivered to it over plain SMTP (no authentication, no TLS).
 */
public class ConfigurableEmailService implements EmailService {

    /** The mail-server settings. */
    public static class Config {
        private final String host;
        private final int port;
        private final String from;

        public Config(String host, int port, String from) {
            this.host = host;
            this.port = port;
            this.from = from;
        }

        public String getHost() {
            return host;
        }

        public int getPort() {
            return port;
        }

        public String getFrom() {
            return from;
        }
    }

    private volatile Config config;
    private final List<PlainTextMessage> sent = Collections.synchronizedList(new ArrayList<>());

    /** The mail-server settings; null when no mail server is configured. */
    public Config getConfig() {
        return config;
    }

    public void setConfig(Config config) {
        this.config = config;
    }

    /** The messages sent so far, oldest first. */
    public List<PlainTextMessage> getSentMessages() {
        synchronized (sent) {
            return new ArrayList<>(sent);
        }
    }

    @Override
    public PlainTextMessage createNewPlainTextMessage() {
        return new PlainTextMessage();
    }

    @Override
    public void send(PlainTextMessage message) throws IOException {
        if (message.getToAddresses().isEmpty()) {
            throw new IOException("The message has no recipient");
        }
        Config c = config;
        if (c != null) {
            deliver(c, message);
        }
        sent.add(message);
    }

    private static void deliver(Config c, PlainTextMessage message) throws IOException {
        try (Socket socket = new Socket(c.getHost(), c.getPort())) {
            socket.setSoTimeout(30000);
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.US_ASCII));
            Writer out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
            expect(in, 220);
            command(out, in, "HELO localhost", 250);
            command(out, in, "MAIL FROM:<" + c.getFrom() + ">", 250);
            for (EmailAddress to : message.getToAddresses()) {
                command(out, in, "RCPT TO:<" + to.getAddress() + ">", 250);
            }
            command(out, in, "DATA", 354);
            for (String line : mime(c, message).split("\r\n", -1)) {
                out.write(line.startsWith(".") ? "." + line : line);
                out.write("\r\n");
            }
            command(out, in, ".", 250);
            command(out, in, "QUIT", 221);
        }
    }

    private static String mime(Config c, PlainTextMessage message) throws IOException {
        StringBuilder to = new StringBuilder();
        for (EmailAddress address : message.getToAddresses()) {
            to.append(to.length() == 0 ? "" : ", ").append(address.getAddress());
        }
        String boundary = "=_" + UUID.randomUUID();
        StringBuilder m = new StringBuilder();
        m.append("From: ").append(c.getFrom()).append("\r\n");
        m.append("To: ").append(to).append("\r\n");
        m.append("Subject: =?UTF-8?B?").append(b64(message.getSubject() == null ? "" : message.getSubject())).append("?=\r\n");
        m.append("Importance: ").append(message.getImportance() == null ? "Normal"
                : message.getImportance() == Importance.MEDIUM ? "Normal"
                : message.getImportance() == Importance.HIGH ? "High" : "Low").append("\r\n");
        m.append("MIME-Version: 1.0\r\n");
        m.append("Content-Type: multipart/mixed; boundary=\"").append(boundary).append("\"\r\n\r\n");
        m.append("--").append(boundary).append("\r\n");
        m.append("Content-Type: text/plain; charset=UTF-8\r\nContent-Transfer-Encoding: base64\r\n\r\n");
        m.append(wrap(b64(message.getText() == null ? "" : message.getText()))).append("\r\n");
        for (URLAttachment attachment : message.getAttachments()) {
            byte[] data;
            try (InputStream is = attachment.getURL().openStream()) {
                data = is.readAllBytes();
            }
            m.append("--").append(boundary).append("\r\n");
            m.append("Content-Type: application/octet-stream; name=\"").append(attachment.getName()).append("\"\r\n");
            m.append("Content-Disposition: attachment; filename=\"").append(attachment.getName()).append("\"\r\n");
            m.append("Content-Transfer-Encoding: base64\r\n\r\n");
            m.append(wrap(Base64.getEncoder().encodeToString(data))).append("\r\n");
        }
        m.append("--").append(boundary).append("--");
        return m.toString();
    }

    private static String b64(String s) {
        return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    private static String wrap(String s) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < s.length(); i += 76) {
            b.append(i == 0 ? "" : "\r\n").append(s, i, Math.min(s.length(), i + 76));
        }
        return b.toString();
    }

    private static void command(Writer out, BufferedReader in, String line, int code) throws IOException {
        out.write(line + "\r\n");
        out.flush();
        expect(in, code);
    }

    private static void expect(BufferedReader in, int code) throws IOException {
        String line;
        do {
            line = in.readLine();
            if (line == null) {
                throw new IOException("The mail server closed the connection");
            }
        } while (line.length() > 3 && line.charAt(3) == '-');
        if (!line.startsWith(String.valueOf(code))) {
            throw new IOException("Mail server answered: " + line);
        }
    }
}

/* Stands in for the mail server of a production system: GreenMail's SMTP server, which shows each message it receives. */
package com.ralnoro.aml.stubservers;

import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;

import javax.mail.internet.MimeMessage;

/**
 * An SMTP server on localhost that accepts every message, with any log-on. Each message received is written to the folder given,
 * as a file NNN.eml, and told on the standard output with its sender, recipients and subject.
 */
public final class MailServer {

    private final GreenMail greenMail;

    private final Thread shower;

    /** Starts the server on PORT; FOLDER (may be null: none) receives the messages as files. */
    public MailServer(int port, final File folder) {
        greenMail = new GreenMail(new ServerSetup(port, "localhost", ServerSetup.PROTOCOL_SMTP))
            .withConfiguration(GreenMailConfiguration.aConfig().withDisabledAuthentication());
        greenMail.start();
        if (folder != null)
            folder.mkdirs();
        shower = new Thread("mail") {
            @Override
            public void run() {
                int shown = 0;
                try {
                    while (!isInterrupted()) {
                        greenMail.waitForIncomingEmail(1000, shown + 1);
                        MimeMessage[] messages = greenMail.getReceivedMessages();
                        for (; shown < messages.length; shown++)
                            show(messages[shown], folder == null ? null : new File(folder, String.format("%03d.eml", shown + 1)));
                    }
                } catch (Exception e) {
                    if (!isInterrupted())
                        e.printStackTrace();
                }
            }
        };
        shower.setDaemon(true);
        shower.start();
    }

    private static void show(MimeMessage message, File file) throws Exception {
        if (file != null) {
            try (OutputStream out = new FileOutputStream(file)) {
                message.writeTo(out);
            }
        }
        System.out.println("Mail from " + Arrays.toString(message.getFrom()) + " to " + Arrays.toString(message.getAllRecipients())
            + ": " + message.getSubject() + (file == null ? "" : " (" + file + ")"));
    }

    public int getPort() {
        return greenMail.getSmtp().getPort();
    }

    public void stop() {
        shower.interrupt();
        greenMail.stop();
    }
}

/* The launcher of the stand-ins for the outside servers of a production system: Solr, the mail server and the stored process server. */
package com.ralnoro.aml.stubservers;

import java.io.File;
import java.util.concurrent.CountDownLatch;

/**
 * Starts the three servers on localhost with their settings (system properties): aml.solr.port and aml.solr.home (the
 * Solr server with the core "aml"), aml.smtp.port and aml.mail.dir (the SMTP server and the folder of the messages
 * it receives), aml.stp.port (the stored process server). They run until Enter is pressed (or the process ends).
 */
public final class StubServers {

    private StubServers() {
    }

    public static void main(String[] args) throws Exception {
        final SolrServer solr = new SolrServer(new File(System.getProperty("aml.solr.home", "target/solr")),
            Integer.getInteger("aml.solr.port", 8983));
        System.out.println("Solr: http://localhost:" + solr.getPort() + "/solr/aml");
        final MailServer mail = new MailServer(Integer.getInteger("aml.smtp.port", 2525),
            new File(System.getProperty("aml.mail.dir", "target/mail")));
        System.out.println("SMTP: localhost:" + mail.getPort() + ", messages in " + System.getProperty("aml.mail.dir", "target/mail"));
        final StoredProcessServer storedProcesses = new StoredProcessServer(Integer.getInteger("aml.stp.port", 8180));
        System.out.println("Stored processes: http://localhost:" + storedProcesses.getPort());

        final CountDownLatch stopped = new CountDownLatch(1);
        Thread stop = new Thread("stop") {
            @Override
            public void run() {
                storedProcesses.stop();
                mail.stop();
                try {
                    solr.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                stopped.countDown();
            }
        };
        Runtime.getRuntime().addShutdownHook(stop);
        if (System.console() != null) {
            System.out.println("Press Enter to stop them.");
            System.in.read();
            Runtime.getRuntime().removeShutdownHook(stop);
            stop.start();
        }
        stopped.await();
    }
}

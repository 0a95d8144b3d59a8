package com.ralnoro.aml.test;

import com.ralnoro.aml.service.PreferencesService;
import com.ralnoro.aml.stubservers.SolrServer;

import java.io.File;
import java.nio.file.Files;

import org.apache.commons.io.FileUtils;
import org.apache.solr.client.solrj.SolrClient;
import org.apache.solr.client.solrj.impl.HttpSolrClient;
import org.springframework.context.ApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The Solr server of the tests: the one of stubs/servers, in this JVM on a free port, over a folder of its own,
 * started once. The program finds it by its preferences (solrConfig.serverPort).
 */
public final class TestSolr {

    private static SolrServer server;

    private static SolrClient client;

    private TestSolr() {
    }

    /** Starts the server if it isn't, points the program's preferences at it and gives a client of its core. */
    public static synchronized SolrClient start(JdbcTemplate jdbc, ApplicationContext context) throws Exception {
        if (server == null) {
            final File home = Files.createTempDirectory("aml-solr").toFile();
            // Port 0 asks for a free port; getPort gives the real one afterwards.
            server = new SolrServer(home, 0);
            client = new HttpSolrClient.Builder("http://localhost:" + server.getPort() + "/solr/aml").build();
            // Stops the server when the JVM exits. A failed stop is only printed, so the folder is
            // still deleted.
            Runtime.getRuntime().addShutdownHook(new Thread() {
                @Override
                public void run() {
                    try {
                        server.stop();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    FileUtils.deleteQuietly(home);
                }
            });
        }
        // Runs on every call, not only the first, so each database handed in points at the running
        // server.
        jdbc.update("UPDATE fsk_preference SET pref_value = ? WHERE pref_name = 'solrConfig.serverPort'", "" + server.getPort());
        // The preferences are cached; without this the service would keep the old port.
        context.getBean(PreferencesService.class).clearCache();
        return client;
    }
}

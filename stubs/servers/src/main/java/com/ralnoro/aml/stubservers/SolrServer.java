/* Stands in for the Solr server of a production system: a real Solr (solr-core) in this process, holding the core "aml". */
package com.ralnoro.aml.stubservers;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.apache.solr.client.solrj.embedded.JettySolrRunner;
import org.apache.solr.client.solrj.embedded.JettyConfig;

/**
 * Solr with its home folder: the configuration of the core "aml" (solr/ of the class path) is written there at
 * every start, the index stays from one start to the next. Its address is http://localhost:PORT/solr/aml.
 */
public final class SolrServer {

    private static final String[] CONFIGURATION = { "solr.xml", "aml/core.properties", "aml/conf/solrconfig.xml",
        "aml/conf/schema.xml" };

    private final JettySolrRunner jetty;

    /** Starts Solr on PORT (0: a free port) with the home folder HOME. */
    public SolrServer(File home, int port) throws Exception {
        if (System.getProperty("solr.log.dir") == null)
            System.setProperty("solr.log.dir", new File(home, "logs").getAbsolutePath());
        for (String name : CONFIGURATION) {
            File file = new File(home, name);
            file.getParentFile().mkdirs();
            try (InputStream in = SolrServer.class.getResourceAsStream("/solr/" + name)) {
                Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        jetty = new JettySolrRunner(home.getAbsolutePath(), JettyConfig.builder().setPort(port).setContext("/solr").build());
        jetty.start();
    }

    public int getPort() {
        return jetty.getLocalPort();
    }

    public void stop() throws Exception {
        jetty.stop();
    }
}

/*
 * Reads SolrCloud cluster state from ZooKeeper through a SolrZkClient built in the constructor:
 * the names under /live_nodes and the leader id stored as JSON at /overseer_elect/leader. Both
 * reads register a one-shot watcher that counts down the shared connectedSignal latch on a
 * SyncConnected event. Call close when done to release the ZooKeeper session.
 */
package com.ralnoro.aml.solr;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.apache.solr.common.cloud.SolrZkClient;
import org.apache.zookeeper.WatchedEvent;
import org.apache.zookeeper.Watcher;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

public class SolrZooKeeperConnector {

    SolrZkClient zkClient;

    private String LIVE_NODES_ZKNODE = "/live_nodes";
    private String LEADER_ZKNODE = "/overseer_elect/leader";

    /**
     * Starts at one, so only the first SyncConnected event from either watcher changes it.
     */
    CountDownLatch connectedSignal = new CountDownLatch(1);

    public List<String> getLiveLinks() throws Exception {

        // The final false disables retrying the read on connection loss, so a dropped connection
        // surfaces as an exception.
        final List<String> activeNodes = zkClient.getChildren(LIVE_NODES_ZKNODE, new Watcher() {
            public void process(WatchedEvent event) {
                if (event.getState() == Watcher.Event.KeeperState.SyncConnected) {
                    connectedSignal.countDown();
                }
            }
        }, false);

        return activeNodes;
    }

    public String getLeaderNode() throws Exception {

        byte[] leaderNodes = zkClient.getData(LEADER_ZKNODE, new Watcher() {
            public void process(WatchedEvent event) {
                if (event.getState() == Watcher.Event.KeeperState.SyncConnected) {
                    connectedSignal.countDown();
                }
            }
        }, null, false);

        ObjectMapper mapper = new ObjectMapper();
        // Decodes with the platform default charset.
        String leaderJsonString = new String(leaderNodes);
        JsonNode node = mapper.readTree(leaderJsonString);

        // If the JSON lacks an id field, get returns null and getTextValue throws
        // NullPointerException.
        String leader = node.get("id").getTextValue();

        return leader;
    }

    public void close() throws InterruptedException {
        zkClient.close();
    }


    /**
     * Creates a Solr ZooKeeper client for the given ZooKeeper connect string.
     */
    public SolrZooKeeperConnector(String solrZookeepers) {

        // Both the session timeout and the connect timeout are 600000 milliseconds, ten minutes.
        zkClient = new SolrZkClient(solrZookeepers, 600000, 600000);
    }
}

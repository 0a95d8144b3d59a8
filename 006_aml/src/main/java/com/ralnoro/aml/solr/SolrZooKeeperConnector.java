/*
 * Reads Solr cluster state from ZooKeeper through one SolrZkClient: the names of the live nodes
 * and the id of the overseer leader. The constructor opens the client from a connect string, the
 * two getters query it, and close() releases it, so the getters must be called before close().
 */
package com.ralnoro.aml.solr;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.solr.common.cloud.SolrZkClient;
import org.apache.zookeeper.WatchedEvent;
import org.apache.zookeeper.Watcher;

public class SolrZooKeeperConnector {

    SolrZkClient zkClient;
    private String LIVE_NODES_ZKNODE = "/live_nodes";
    private String LEADER_ZKNODE = "/overseer_elect/leader";
    CountDownLatch connectedSignal = new CountDownLatch(1);
 
    public List<String> getLiveLinks() throws Exception {

        // Returns the child znode names under /live_nodes as one list, with no further filtering
        // or parsing.
        List<String> activeNodes = zkClient.getChildren(LIVE_NODES_ZKNODE, 
          new Watcher() {
            @Override
            public void process(WatchedEvent event) {
                if (event.getState() == Watcher.Event.KeeperState.SyncConnected) {
                    connectedSignal.countDown();
                }
            }
        }, false);

        return activeNodes;
     }
    
    public String getLeaderNode() throws Exception {
    	
    	byte[] leaderNodes = zkClient.getData(LEADER_ZKNODE, event -> {
    	    if (event.getState() == Watcher.Event.KeeperState.SyncConnected) {
    	    	connectedSignal.countDown();
    	    }
    	}, null, false);
                
        ObjectMapper mapper = new ObjectMapper();
        // The leader znode holds JSON bytes, decoded here with the platform default charset.
        String leaderJsonString = new String(leaderNodes);
        JsonNode node = mapper.readTree(leaderJsonString);
        // Only the text of the "id" field is returned; if that field is absent, get returns null
        // and this line throws a NullPointerException.
        String leader = node.get("id").textValue();
        
        return leader;
    }
    
    public void close() throws InterruptedException {
    	zkClient.close();
    	
    }

    public SolrZooKeeperConnector(String solrZookeepers) {
    	// Both the session timeout and the connection timeout are 600,000 ms, which is ten
    	// minutes.
    	zkClient = new SolrZkClient.Builder()
    		    .withUrl(solrZookeepers)
    		    .withTimeout(600_000, TimeUnit.MILLISECONDS)
    		    .withConnTimeOut(600_000, TimeUnit.MILLISECONDS)
    		    .build();
    }
}

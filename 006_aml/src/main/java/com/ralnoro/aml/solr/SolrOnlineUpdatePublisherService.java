/*
 * Announces a Solr online update to the rest of the Spring application. Spring calls
 * setApplicationEventPublisher with the context's publisher. Each publish() call then sends a new
 * SolrOnlineUpdateEvent, with this service as its source, to the registered listeners and logs the
 * event.
 */
package com.ralnoro.aml.solr;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.context.ApplicationEventPublisherAware;
import org.springframework.stereotype.Service;

@Service
public class SolrOnlineUpdatePublisherService implements ApplicationEventPublisherAware {

    private ApplicationEventPublisher publisher;

    private Logger _log = LogManager.getLogger(SolrOnlineUpdatePublisherService.class);


    public void setApplicationEventPublisher(ApplicationEventPublisher publisher){
        this.publisher = publisher;
    }

    public void publish(){

        // A new event is built on each call, so listeners never share an instance between
        // publications.
        SolrOnlineUpdateEvent ce = new SolrOnlineUpdateEvent(this);
        // publisher is set only through setApplicationEventPublisher, so calling publish() on an
        // instance Spring did not configure throws a NullPointerException here.
        publisher.publishEvent(ce);
        getLogger().info(ce.toString());
    }

    /**
     * @return the _log
     */
    protected Logger getLogger() {
        return _log;
    }
}

/*
 * Spring service that fires SolrOnlineUpdateEvent through the publisher Spring injects via
 * setApplicationEventPublisher, so publish works only after that injection.
 */
package com.ralnoro.aml.solr;

import org.apache.log4j.Logger;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.context.ApplicationEventPublisherAware;
import org.springframework.stereotype.Service;

@Service
public class SolrOnlineUpdatePublisherService implements ApplicationEventPublisherAware {

	private ApplicationEventPublisher publisher;
	private Logger _log = Logger.getLogger(SolrOnlineUpdatePublisherService.class);

	public void setApplicationEventPublisher(ApplicationEventPublisher publisher) {
		this.publisher = publisher;
	}

	/**
	 * The event's source is this service; the message is logged after publishEvent returns.
	 */
	public void publish() {
		SolrOnlineUpdateEvent ce = new SolrOnlineUpdateEvent(this);
		publisher.publishEvent(ce);
		getLogger().info(ce.toString());
	}

	protected Logger getLogger() {
		return _log;
	}
}

/*
 * Spring application event announcing that a Solr document is ready for soft commit; it carries
 * only its source.
 */
package com.ralnoro.aml.solr;

import org.springframework.context.ApplicationEvent;

public class SolrOnlineUpdateEvent extends ApplicationEvent {
	public SolrOnlineUpdateEvent(Object source) {
		super(source);
	}
	
	@Override
	public String toString(){
		return "A Solr document ready for soft commit";
	}
}

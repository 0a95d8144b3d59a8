package com.ralnoro.aml.services.rest.representation;

import com.ralnoro.aml.services.domain.WatchListItem;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * The watch list details of an alert: the alerted party and the watch list entries it matched.
 */
@XmlRootElement(name = "WatchList")
public class WatchListRep {

	private WatchListItem customer;
	/**
	 * Declared as ArrayList, so the constructor and the setter accept only that concrete type.
	 */
	private ArrayList<WatchListItem> list;

	/**
	 * Used for XML binding; both fields stay null until they are set.
	 */
	public WatchListRep() {
	}

	public WatchListRep(WatchListItem customer, ArrayList<WatchListItem> list) {
		this.customer = customer;
		this.list = list;
	}

	public WatchListItem getCustomer() {
		return customer;
	}

	public void setCustomer(WatchListItem customer) {
		this.customer = customer;
	}

	public ArrayList<WatchListItem> getList() {
		return list;
	}

	public void setList(ArrayList<WatchListItem> list) {
		this.list = list;
	}
}

/* Stand-in for the case management web service client's domain classes (not served by any registry). */
package com.ralnoro.solutions.casemgmt.webservice.client.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * The user groups of a configuration.
 */
public class GroupList implements java.io.Serializable {

	private static final long serialVersionUID = 1L;
	protected List<GroupName> groups;

	public List<GroupName> getGroups() {
		if (groups == null) {
			groups = new ArrayList<GroupName>();
		}
		return groups;
	}
}

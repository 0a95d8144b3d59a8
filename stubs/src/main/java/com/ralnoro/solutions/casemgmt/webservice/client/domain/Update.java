/* Stand-in for the case management web service client's domain classes (not served by any registry). */
package com.ralnoro.solutions.casemgmt.webservice.client.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * The entities to update.
 */
public class Update implements java.io.Serializable {

	private static final long serialVersionUID = 1L;
	protected List<Entity> entityList;

	public List<Entity> getEntityList() {
		if (entityList == null) {
			entityList = new ArrayList<Entity>();
		}
		return entityList;
	}
}

/* Stand-in for the case management web service client's domain classes (not served by any registry). */
package com.ralnoro.solutions.casemgmt.webservice.client.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * The objects related to one that was looked up.
 */
public class RelatedEntities implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	protected List<RelatedEntity> entityList;

	/**
	 * @return the live list (created on first use); add to it directly
	 */
	public List<RelatedEntity> getEntityList() {
		if (entityList == null) {
			entityList = new ArrayList<RelatedEntity>();
		}
		return entityList;
	}
}

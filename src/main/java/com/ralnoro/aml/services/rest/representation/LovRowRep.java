package com.ralnoro.aml.services.rest.representation;

/**
 * One row of a list-of-values table: its description, whether it is active, and its sort order.
 */
public class LovRowRep {

	private String description;
	private Boolean active;
	/**
	 * Boxed types, so an unset description, active flag or order stays null rather than false or
	 * 0.
	 */
	private Integer order;

	public LovRowRep() {
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Boolean getActive() {
		return active;
	}

	public void setActive(Boolean active) {
		this.active = active;
	}

	public Integer getOrder() {
		return order;
	}

	public void setOrder(Integer order) {
		this.order = order;
	}
}

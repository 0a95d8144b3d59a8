package com.ralnoro.aml.content;

/**
 * This class encapsulates all of the information that 
 * is needed to display a new alert from an external system.
 * It is populated from the parameters of the URL. 
 */
public class NewAlertContent {
	/** 
	 * Alert ID of the new alert being displayed.
	 */	
	private String alertId;

	/** 
	 * Route type is 0, 1, or 2.
	 *    0 = use blackbox routing (go directly to the rules based routing - server side)
	 *    1 = send the user to the queue list to decide where he wants to look
	 *    2 = bring the user directly to the data in the same screen just as if
	 *        it was any other alert in the system.
	 */	
	private int 	routeType;
	
	/** 
	 * InitialRoute is a string that describes which tab to display
	 * initially if the routeType is 2.
	 * Currently supported values are:
	 * 	  cust = brings you to the first event in the alert.
	 *    txn  = same as cust
	 *    hav  = since a different alert id may point to the same unit, display this alert anyway
	 */
	private String 	initialRoute;
	
	/**
	 * Default constructor, used when the bean is populated
	 * through its JavaBean methods.
	 */
	public NewAlertContent(){
	}
	
	// ===========================================================================
	// ===  GETTERS / SETTERS
	// ===========================================================================
	
	/**
	 * Gets the alert id that the user wants to see.
	 * @return the alert id
	 */
	public String getAlertId() {
		// Null until the setter is called, since the default constructor leaves every field unset.
		return alertId;
	}

	/**
	 * Gets the initial Tab route to display (if route type is 2)
	 * @return the initial tab route
	 */
	public String getInitialRoute() {
		return initialRoute;
	}

	/**
	 * Gets the route type to use:
	 *    0 = use blackbox routing (go directly to the rules based routing - server side)
	 *    1 = send the user to the queue list to decide where he wants to look
	 *    2 = bring the user directly to the data in the same screen just as if
	 *        it was any other alert in the system.
	 *
	 * @return the route type
	 */
	public int getRouteType() {
		// Defaults to 0 when never set, because an int field starts at zero; a bean populated
		// without a route type therefore behaves as route type 0.
		return routeType;
	}

	/**
	 * Sets the alert id that the user wants to see.
	 * @param alertId the alert id to set
	 */
	public void setAlertId(String alertId) {
		// Stored as given, including null or an empty string; nothing here validates the id
		// against existing alerts.
		this.alertId = alertId;
	}

	/**
	 * Sets the initial Tab route to display (if route type is 2)
	 * @param initialRoute the initial tab route to set
	 */
	public void setInitialRoute(String initialRoute) {
		// Only meaningful when the route type is 2; the value is kept as given for other route
		// types but is not interpreted here.
		this.initialRoute = initialRoute;
	}

	/**
	 * Sets the route type to use:
	 *    0 = use blackbox routing (go directly to the rules based routing - server side)
	 *    1 = send the user to the queue list to decide where he wants to look
	 *    2 = bring the user directly to the data in the same screen just as if
	 *        it was any other alert in the system.
	 * @param routeType the route type to set
	 */
	public void setRouteType(int routeType) {
		// No range check is made here, so any int is stored even though only 0, 1 and 2 are
		// described; callers reading the value must handle others.
		this.routeType = routeType;
	}

}

/*
 * Route target type codes: 1 for a user, 0 for a group.
 */
package com.ralnoro.aml.constants;

public class AdministrationConstants {

	public static final int USER_ROUTE_ID_TYPE = 1;
	public static final int GROUP_ROUTE_ID_TYPE = 0;
	
}

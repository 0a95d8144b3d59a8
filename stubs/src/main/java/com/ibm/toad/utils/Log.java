/* Stand-in for the toad utilities' static logger (not served by any registry). */
package com.ibm.toad.utils;

import org.apache.log4j.Logger;

/**
 * Static logging methods; they write to the log4j logger "com.ibm.toad.utils.Log".
 */
public final class Log {

	private static final Logger LOGGER = Logger.getLogger(Log.class);

	private Log() {
	}

	public static void debug(String message) {
		LOGGER.debug(message);
	}
}

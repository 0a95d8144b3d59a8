/* Stand-in for the platform's workspace server client (a request type; not served by any registry). */
package com.ralnoro.svcs.streaming.client.types;

/**
 * How a stream opens its file.
 */
public enum StreamOpenModeType
{
	READ,
	WRITE
}

/* Stand-in for the platform's workspace server client (a request or response type; not served by any registry). */
package com.ralnoro.svcs.streaming.client.types;

/**
 * How many bytes to read.
 */
public class ReadBytes
{
	private int requestedLength;

	public int getRequestedLength()
	{
		return requestedLength;
	}

	public void setRequestedLength(int requestedLength)
	{
		this.requestedLength = requestedLength;
	}
}

/* Stand-in for the platform's workspace server client (a request or response type; not served by any registry). */
package com.ralnoro.svcs.streaming.client.types;

/**
 * How many lines to read.
 */
public class ReadLines
{
	private int numLinesRequested;

	public int getNumLinesRequested()
	{
		return numLinesRequested;
	}

	public void setNumLinesRequested(int numLinesRequested)
	{
		this.numLinesRequested = numLinesRequested;
	}
}

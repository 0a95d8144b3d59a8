/* Stand-in for the platform's workspace server client (a request or response type; not served by any registry). */
package com.ralnoro.svcs.streaming.client.types;

/**
 * How a text stream is opened.
 */
public class TextStreamOpenMode
{
	private StreamOpenModeType openMode;

	public StreamOpenModeType getOpenMode()
	{
		return openMode;
	}

	public void setOpenMode(StreamOpenModeType openMode)
	{
		this.openMode = openMode;
	}
}

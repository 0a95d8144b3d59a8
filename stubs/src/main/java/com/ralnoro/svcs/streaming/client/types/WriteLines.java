/* Stand-in for the platform's workspace server client (a request or response type; not served by any registry). */
package com.ralnoro.svcs.streaming.client.types;

/**
 * The lines to write.
 */
public class WriteLines
{
	private ArrayOfStringsType textLines;

	public ArrayOfStringsType getTextLines()
	{
		return textLines;
	}

	public void setTextLines(ArrayOfStringsType textLines)
	{
		this.textLines = textLines;
	}
}

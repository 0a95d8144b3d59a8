/* Stand-in for the platform's workspace server client (a request or response type; not served by any registry). */
package com.ralnoro.svcs.workspace.client.types;

/**
 * The source of a program to run.
 */
public class SubmitType
{
	private String sourceLine;

	public String getSourceLine()
	{
		return sourceLine;
	}

	public void setSourceLine(String sourceLine)
	{
		this.sourceLine = sourceLine;
	}
}

/* Stand-in for the platform's workspace server client (a request or response type; not served by any registry). */
package com.ralnoro.svcs.streaming.client.types;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of strings.
 */
public class ArrayOfStringsType
{
	private List<String> item = new ArrayList<String>();

	public List<String> getItem()
	{
		return item;
	}

	public void setItem(List<String> item)
	{
		this.item = item;
	}
}

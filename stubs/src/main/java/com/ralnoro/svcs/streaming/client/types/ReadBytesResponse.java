/* Stand-in for the platform's workspace server client (a request or response type; not served by any registry). */
package com.ralnoro.svcs.streaming.client.types;

/**
 * The bytes read.
 */
public class ReadBytesResponse
{
	private byte[] binaryData;

	public byte[] getBinaryData()
	{
		return binaryData;
	}

	public void setBinaryData(byte[] binaryData)
	{
		this.binaryData = binaryData;
	}
}

/*
 * Pairs a file with a URL string and reports its last-modified time, read from disk on every call;
 * a missing file gives 0, the epoch.
 */
package com.ralnoro.aml.services.domain;

import java.io.File;
import java.sql.Timestamp;
import java.util.Date;

public class LogFileInfo
{
	private File file;
	private String associatedUrl;

	public LogFileInfo(File file, String associatedUrl)
	{
		this.file = file;
		this.associatedUrl = associatedUrl;
	}

	public File getFile()
	{
		return this.file;
	}

	public String getAssociatedUrl()
	{
		return this.associatedUrl;
	}

	/**
	 * Formatted as yyyy-mm-dd hh:mm:ss.fffffffff in the JVM's default time zone.
	 */
	public String getLastModified()
	{
		return new Timestamp(this.file.lastModified()).toString();
	}
	
	public Date getLastModifiedDate()
	{
		return new Timestamp(this.file.lastModified());
	}
}

/* Stand-in for the platform's workspace server client (a request or response type; not served by any registry). */
package com.ralnoro.svcs.workspace.client.types;

/**
 * A library to assign: its name, engine, options and path.
 */
public class AssignLibrefType
{
	private String librefName;
	private String engine;
	private String options;
	private String path;

	public String getLibrefName()
	{
		return librefName;
	}

	public void setLibrefName(String librefName)
	{
		this.librefName = librefName;
	}

	public String getEngine()
	{
		return engine;
	}

	public void setEngine(String engine)
	{
		this.engine = engine;
	}

	public String getOptions()
	{
		return options;
	}

	public void setOptions(String options)
	{
		this.options = options;
	}

	public String getPath()
	{
		return path;
	}

	public void setPath(String path)
	{
		this.path = path;
	}
}

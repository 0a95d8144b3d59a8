/*
 * Indexes a name-keyed map of log files a second way: by each file's parent directory path, with
 * each directory's list sorted by file name. The constructor builds that index once. It keeps the
 * given map rather than copying it, so later changes to the map show in the lookups but not in
 * getLogFilesByDir.
 */
package com.ralnoro.aml.services.domain;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class LogFeedInfo
{
	/**
	 * Map of LogFileInfo keyed by its name.
	 */
	private Map<String, LogFileInfo> logFiles;
	private Map<String, List<LogFileInfo>> logFilesByDir;
	
	public LogFeedInfo(Map<String, LogFileInfo> logFiles)
	{
		this.logFiles = logFiles;
		
		// map by dir
		this.logFilesByDir = new Hashtable<String, List<LogFileInfo>>();
		
		for(LogFileInfo logFileInfo : logFiles.values())
		{
			// getParent returns null when the path has no directory part, and Hashtable rejects
			// null keys with NullPointerException, so every file needs one.
			String parent = logFileInfo.getFile().getParent();
			
			if(!this.logFilesByDir.containsKey(parent))
			{
				List<LogFileInfo> files = new ArrayList<LogFileInfo>();
				this.getLogFilesByDir().put(parent, files);
			}
			
			this.getLogFilesByDir().get(parent).add(logFileInfo);
		}
		
		// sort each dir's files by name
		for(List<LogFileInfo> logInfoList : this.logFilesByDir.values())
		{
			Collections.sort(logInfoList, new Comparator<LogFileInfo>() 
			{
				@Override
				public int compare(LogFileInfo f1, LogFileInfo f2) 
				{
					// Negating f2-against-f1 gives the sign of f1-against-f2, so names sort
					// ascending: "b.log".compareTo("a.log") is 1, negated to -1, putting a.log
					// first.
					return -f2.getFile().getName().compareTo(f1.getFile().getName());
				}
			});
		}
	}
	
	public Map<String, List<LogFileInfo>> getLogFilesByDir()
	{
		return this.logFilesByDir;
	}
	
	public Map<String, LogFileInfo> getAllLogFiles()
	{
		return this.logFiles;
	}
	
	public boolean containsFile(String fileName)
	{
		return this.logFiles.containsKey(fileName);
	}
	
	public LogFileInfo getFile(String fileName)
	{
		return this.logFiles.get(fileName);
	}
}

package com.ralnoro.aml.cache;

/**
 * Command interface that will perform alter the wrapped cache
 */
public interface UpdateApplicationCacheCommand {
	/**
	 * Perform alterations to the wrapped cache
	 */
	public void update() throws Exception;
}

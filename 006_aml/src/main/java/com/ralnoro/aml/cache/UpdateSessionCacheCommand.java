package com.ralnoro.aml.cache;

/**
 * Command used to update a session specific cache.
 */
public abstract class UpdateSessionCacheCommand {

	/**
	 * Fixed at construction, so a command stays tied to one session for its whole life.
	 */
	private final String sessionId;

	public UpdateSessionCacheCommand(final String sessionId) {
		this.sessionId = sessionId;
	}

	/**
	 * Implementations carry out the cache change for the session given at construction and may
	 * throw any checked exception.
	 */
	public abstract void update() throws Exception;

	public String getSessionId() {
		return sessionId;
	}
}

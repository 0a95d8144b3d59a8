package com.ralnoro.aml.cache;

/**
 * Command class that will perform alter the wrapped cache of a session
 */
public abstract class UpdateSessionCacheCommand {
	/**
	 * The session id is fixed at construction, so one command instance only ever targets the
	 * session it was built for.
	 */
	private final String sessionId;

	public UpdateSessionCacheCommand(String sessionId) {
		this.sessionId = sessionId;
	}

	/**
	 * Perform alterations to the wrapped cache
	 */
	public abstract void update() throws Exception;

	
	public String getSessionId() {
		return sessionId;
	}
}

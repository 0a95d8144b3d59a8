package com.ralnoro.aml.services.rest;

/**
 * Helpers for rethrowing exceptions.
 */
public final class Throwables {

	private Throwables() {
	}

	/**
	 * Rethrows the throwable as it is when it is a RuntimeException or an Error, else wrapped in a
	 * RuntimeException. Declared to return a RuntimeException so that callers may write
	 * {@code throw Throwables.propagate(e);}.
	 */
	public static RuntimeException propagate(Throwable throwable) {
		// This method never returns normally. Every path ends in a throw.
		if (throwable instanceof RuntimeException) {
			throw (RuntimeException) throwable;
		}
		if (throwable instanceof Error) {
			throw (Error) throwable;
		}
		// A checked exception ends up here, wrapped so the original stays available as the cause.
		throw new RuntimeException(throwable);
	}
}

package com.ralnoro.aml.cache;

/**
 * Interface used by UI to clear a specific Bean cache that implements this interface when changes have been made in the UI that
 * require them to be refreshed.
 */

public interface AMLCacheable {
    /**
     * Clears the cached data held by the implementing class.
     */
    void clearCache();
}

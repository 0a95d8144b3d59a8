/*
 * Adds a source string to the shared query options; setSource stores it and getSource returns it
 * unchanged.
 */
package com.ralnoro.aml.service.util;

import com.ralnoro.commons.restsupport.query.QueryOptions;

public class AMLQueryOptions extends QueryOptions{

    String source;

    public String getSource()
    {
        return source;
    }
    public void setSource(String source)
    {
        this.source = source;
    }
}

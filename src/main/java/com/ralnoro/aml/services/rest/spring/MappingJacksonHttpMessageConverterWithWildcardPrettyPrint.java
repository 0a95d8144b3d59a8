package com.ralnoro.aml.services.rest.spring;

import org.springframework.http.converter.json.MappingJacksonHttpMessageConverter;

/**
 * JSON message converter (Jackson 1) for the REST clients of the services: it takes application/json
 * and the wildcard application/*+json (so the vendor media types of the REST resources too), as its
 * parent does, and writes indented JSON.
 */
public class MappingJacksonHttpMessageConverterWithWildcardPrettyPrint extends MappingJacksonHttpMessageConverter
{
	public MappingJacksonHttpMessageConverterWithWildcardPrettyPrint()
	{
		// Only pretty printing differs from the parent; the media types are the parent's defaults.
		setPrettyPrint(true);
	}
}

package com.ralnoro.aml.json;

/**
 * A value that the JSONEncoder writes as given: unquoted (a raw script literal, such as a number,
 * a function or an object text), or, when asked to, as a quoted string.
 */
public class JSONEncoderLiteral
{
	private final String value;
	private final boolean quote;

	/**
	 * A literal written without quotes.
	 */
	public JSONEncoderLiteral(String value)
	{
		this(value, false);
	}

	public JSONEncoderLiteral(String value, boolean quote)
	{
		this.value = value;
		this.quote = quote;
	}

	public String getValue()
	{
		return value;
	}

	public boolean shouldQuote()
	{
		return quote;
	}

	public String toString()
	{
		// Returns the bare value even when shouldQuote is true, so any quoting is left to the
		// encoder.
		return value;
	}
}

/*
 * Serializes Java values to a Writer as JavaScript object-literal text wrapped in parentheses.
 * encodeBegin opens the output, encodeObject and the typed encode methods write values, and
 * encodeEnd closes and flushes it, so calls must come in that order. collectionSizeStack holds one
 * counter per open level, which decides whether a comma goes before the next value and how deep to
 * indent. encodeObject picks a writer by runtime type: strings, numbers, iterables, maps, arrays,
 * literals, or a reflective walk of public fields and getters. Failures while reading properties
 * are collected in an exception list rather than thrown, and several methods share buffer as
 * scratch space.
 */
package com.ralnoro.aml.json;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

@SuppressWarnings("nls")
public class JSONEncoder {

	private static Log log = LogFactory.getFactory().getInstance(JSONEncoder.class);

	/**
	 * Values for the sanitize argument of encodeString.
	 */
	public static final boolean SANITIZE                    = true;
	public static final boolean DO_NOT_SANITIZE             = false;

	public static final char SINGLE_QUOTE                    = '\'';
	public static final char NEWLINE                         = '\n';
	public static final char DOUBLE_QUOTE                    = '"';
	public static final char CHAR_ESCAPE_PREFIX              = '\\';
	public static final char CARRIAGE_RETURN                 = '\r';

	public static final char VALUE_SEPARATOR                 = ',';
	public static final char NAME_SEPARATOR                  = ':';
	public static final char BEGIN_ARRAY                     = '[';
	public static final char END_ARRAY                       = ']';
	public static final char BEGIN_OBJECT                    = '{';
	public static final char END_OBJECT                      = '}';

	/**
	 * Encode an object as a JSON string.
	 * 
	 * @param out
	 *            The writer to output the encoded object to.
	 * @param object
	 *            The object to write out as JSON.
	 * 
	 * @throws IOException
	 */
	public static void encode(Object object, Writer out) throws IOException
	{
		// Each call builds its own encoder, so the nesting stack and back-reference set start
		// empty; whitespace is on, so the output is split into indented lines.
		final JSONEncoder encoder = new JSONEncoder();
		encoder.setIncludeWhiteSpace(true);

		encoder.encodeBegin(out);
		encoder.encodeObject(object);
		encoder.encodeEnd();
	}

	/**
	 * Scratch space for string manipulation, this will be used to build
	 * pre-sanitized strings.
	 */
	protected StringBuilder buffer = new StringBuilder();

	/**
	 * Each entry counts the values already written at one open level; the bottom entry, pushed by
	 * encodeBegin, belongs to the root, and the number of entries sets the indent.
	 */
	private IntStack collectionSizeStack = new IntStack();

	/**
	 * Set by encodeBegin and cleared by encodeEnd; every write method needs it set.
	 */
	private Writer out;

	private boolean includeWhiteSpace = false;

	/**
	 * Created lazily on the first recorded failure or on the first call to getExceptionList.
	 */
	private List<Exception> exceptionList;

	/**
	 * recursionDepth counts the named properties being written and propertyPath holds their dotted
	 * names, e.g. address.city, used in back-reference messages.
	 */
	private int recursionDepth = 0;
	private StringBuilder propertyPath = new StringBuilder();

	/**
	 * The objects whose properties are being written, so that a back-reference to one of them is
	 * not walked again.
	 */
	private Set<Object> objectsInProgress = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());

	public JSONEncoder() {
	}

	public final Writer getOut()
	{
		return out;
	}

	public final void encodeBegin(Writer out) throws IOException
	{
		this.out = out;
		// The stack is reset and seeded with a zero counter for the root, so the first value gets
		// no leading comma.
		collectionSizeStack.clear();
		collectionSizeStack.push(0);

		// The whole output sits inside parentheses; encodeEnd writes the closing one.
		out.write('(');
	}

	public final void encodeEnd() throws IOException
	{
		if (getIncludeWhiteSpace())
			out.write(NEWLINE);

		out.write(')');
		out.flush();
		out = null;
		// Pops the root counter; the assert holds only if every begin call was matched by its end
		// call.
		collectionSizeStack.pop();

		assert (collectionSizeStack.size() == 0);
	}

	public final void encodeString(String propertyName, String propertyValue) throws IOException
	{
		encodeString(propertyName, propertyValue, SANITIZE);
	}

	public final void encodeString(String propertyValue) throws IOException
	{
		encodeString(null, propertyValue, SANITIZE);
	}

	public final void encodeString(String propertyName, String propertyValue, boolean sanitize) throws IOException
	{
		if (propertyValue == null)
		{
			encodeNull(propertyName);

			return;
		}

		// Escaping uses buffer as scratch and returns a separate String, so buffer can be cleared
		// next without losing the escaped text.
		if (sanitize)
			propertyValue = escapeStringForJavaScript(propertyValue, buffer);

		// The value is written between double quote characters.
		buffer.setLength(0);
		buffer.append(DOUBLE_QUOTE);
		buffer.append(propertyValue);
		buffer.append(DOUBLE_QUOTE);

		// The text is copied out with toString first because encodePropertyBegin reuses buffer to
		// escape the name.
		encodeProperty(propertyName, buffer.toString());
	}

	/**
	 * The int is written quoted, e.g. 5 becomes "5"; digits need no escaping, so sanitizing is
	 * skipped.
	 */
	public final void encodeString(String propertyName, int propertyValue) throws IOException
	{
		encodeString(propertyName, Integer.toString(propertyValue), DO_NOT_SANITIZE);
	}

	public final void encodeString(int propertyValue) throws IOException
	{
		encodeString(null, Integer.toString(propertyValue), DO_NOT_SANITIZE);
	}

	/**
	 * Unlike the int overloads of encodeString, the number is written bare, e.g. 5.
	 */
	public final void encodeInteger(String propertyName, int propertyValue) throws IOException
	{
		encodeProperty(propertyName, Integer.toString(propertyValue));
	}

	public final void encodeInteger(int propertyValue) throws IOException
	{
		encodeProperty(null, Integer.toString(propertyValue));
	}

	public final void encodeNull(String propertyName) throws IOException
	{
		encodeProperty(propertyName, "null");
	}

	public final void encodeNull() throws IOException
	{
		encodeProperty(null, "null");
	}

	public final void encodeLong(String propertyName, long propertyValue) throws IOException
	{
		encodeProperty(propertyName, Long.toString(propertyValue));
	}

	public final void encodeLong(long propertyValue) throws IOException
	{
		encodeProperty(null, Long.toString(propertyValue));
	}

	public final void encodeBoolean(String propertyName, boolean propertyValue) throws IOException
	{
		encodeProperty(propertyName, Boolean.toString(propertyValue));
	}

	public final void encodeBoolean(boolean propertyValue) throws IOException
	{
		encodeProperty(null, Boolean.toString(propertyValue));
	}

	/**
	 * Scalar values are written through here; the begin/end pair supplies the comma, indent and
	 * name, and counts the value at the current level.
	 */
	public final void encodeProperty(String propertyName, String propertyValue) throws IOException
	{
		encodePropertyBegin(propertyName);
		out.write(propertyValue);
		encodePropertyEnd();
	}

	public final void encodePropertyBegin() throws IOException
	{
		encodePropertyBegin(null);
	}

	public final void encodePropertyBegin(String propertyName) throws IOException
	{
		// A counter above zero means this level already holds a value, so a comma separates the
		// new one.
		if (collectionSizeStack.peek() > 0)
			out.write(VALUE_SEPARATOR);

		if (getIncludeWhiteSpace())
		{
			out.write(NEWLINE);
			encodeSpacesForNesting();
		}

		// Names are escaped and single-quoted, e.g. it's becomes 'it\'s': before the value.
		if (propertyName != null)
		{
			out.write(SINGLE_QUOTE);
			out.write(escapeStringForJavaScript(propertyName, buffer));
			out.write(SINGLE_QUOTE);
			out.write(NAME_SEPARATOR);
		}

		// The pushed counter lets a caller write nested values between encodePropertyBegin and
		// encodePropertyEnd, with their commas counted at that inner level.
		collectionSizeStack.push(0);
	}

	public final void encodePropertyEnd()
	{
		// Dropping the property's own counter and incrementing the parent's makes the next sibling
		// start with a comma.
		collectionSizeStack.pop();
		collectionSizeStack.incrementTopValue();
	}

	public final void encodeArrayBegin(String propertyName) throws IOException
	{
		encodeCollectionBegin(propertyName, BEGIN_ARRAY);
	}

	public final void encodeArrayBegin() throws IOException
	{
		encodeCollectionBegin(null, BEGIN_ARRAY);
	}

	public final void encodeArrayEnd() throws IOException
	{
		encodeCollectionEnd(END_ARRAY);
	}

	public final void encodeObjectBegin(String propertyName) throws IOException
	{
		encodeCollectionBegin(propertyName, BEGIN_OBJECT);
	}

	public final void encodeObjectBegin() throws IOException
	{
		encodeCollectionBegin(null, BEGIN_OBJECT);
	}

	public final void encodeObjectEnd() throws IOException
	{
		encodeCollectionEnd(END_OBJECT);
	}

	/**
	 * Writes the same prefix as encodePropertyBegin, then the opening bracket, and pushes a
	 * counter for the members written inside.
	 */
	private void encodeCollectionBegin(String propertyName, char delimiter) throws IOException
	{
		if (collectionSizeStack.peek() > 0)
			out.write(VALUE_SEPARATOR);

		if (getIncludeWhiteSpace())
		{
			out.write(NEWLINE);
			encodeSpacesForNesting();
		}

		if (propertyName != null)
		{
			out.write(SINGLE_QUOTE);
			out.write(escapeStringForJavaScript(propertyName, buffer));
			out.write(SINGLE_QUOTE);
			out.write(NAME_SEPARATOR);
		}

		out.write(delimiter);

		collectionSizeStack.push(0);
	}

	private void encodeCollectionEnd(char delimiter) throws IOException
	{
		int collectionSize = collectionSizeStack.pop();

		// An empty collection closes right after its opening bracket, e.g. {} or [], while a
		// non-empty one puts the closing bracket on its own indented line.
		if (getIncludeWhiteSpace() && collectionSize > 0)
		{
			out.write(NEWLINE);
			encodeSpacesForNesting();
		}

		out.write(delimiter);

		// The finished collection counts as one value of its parent level.
		collectionSizeStack.incrementTopValue();
	}

	private void encodeSpacesForNesting() throws IOException
	{
		// Two spaces per stack entry: after encodeBegin a top-level object opens at depth 1 with
		// two spaces and its members sit at depth 2 with four.
		int depth = collectionSizeStack.size();
		for (int i = 0; i < depth; ++i)
		{
			out.write("  ");
		}
	}

	public final boolean getIncludeWhiteSpace()
	{
		return includeWhiteSpace;
	}

	public final void setIncludeWhiteSpace(boolean includeWhiteSpace)
	{
		this.includeWhiteSpace = includeWhiteSpace;
	}

	protected final void addException(Exception e)
	{
		if (exceptionList == null)
		{
			exceptionList = new ArrayList<Exception>(3);
		}

		exceptionList.add(e);
	}

	public final boolean hasExceptions()
	{
		return (exceptionList != null && exceptionList.size() > 0);
	}

	public final List<Exception> getExceptionList()
	{
		// Returns an empty list rather than null when nothing failed; the same list is returned
		// each time, so later failures appear in it.
		if (exceptionList == null)
		{
			exceptionList = new ArrayList<Exception>(0);
		}

		return exceptionList;
	}

	public static final String escapeStringForJavaScript(String string)
	{
		return escapeStringForJavaScript(string, null);
	}

	public static final String escapeStringForJavaScript(String string, StringBuilder buffer)
	{
		// A null string gives an empty string rather than an exception.
		if (string == null)
			return "";

		char[] in = string.toCharArray();

		// A given buffer is cleared and reused; the result is still a separate String, so the
		// caller may change the buffer afterward.
		if (buffer == null)
			buffer = new StringBuilder(in.length + 20);
		else
			buffer.setLength(0);

		// Backslash and both quote characters get a backslash prefix, newline becomes \n, carriage
		// return is dropped and other characters are copied, e.g. a"b followed by CR LF becomes
		// a\"b\n.
		for (int i = 0; i < in.length; ++i)
		{
			final char cur = in[i];
			switch (cur) {
			case NEWLINE: {
				buffer.append(CHAR_ESCAPE_PREFIX);
				buffer.append('n');
				break;
			}
			case DOUBLE_QUOTE: {
				buffer.append(CHAR_ESCAPE_PREFIX);
				buffer.append(DOUBLE_QUOTE);
				break;
			}
			case SINGLE_QUOTE: {
				buffer.append(CHAR_ESCAPE_PREFIX);
				buffer.append(SINGLE_QUOTE);
				break;
			}
			case CHAR_ESCAPE_PREFIX: {
				buffer.append(CHAR_ESCAPE_PREFIX);
				buffer.append(CHAR_ESCAPE_PREFIX);
				break;
			}
			case CARRIAGE_RETURN: {
				break;
			}
			default: {
				buffer.append(cur);
			}
			}
		}

		return buffer.toString();
	}

	private void encodeComplexObject(String propertyName, Object object) throws IOException
	{
		// A back-reference to an object that is still being written is recorded and written as null.
		if (!objectsInProgress.add(object))
		{
			// The message carries propertyPath, so the failure can be traced to where the repeat
			// occurred.
			addException(new IllegalArgumentException("Back-reference not encoded at " + propertyPath));
			encodeNull(propertyName);
			return;
		}

		encodeObjectBegin(propertyName);

		// Now recursively walk the entire object graph generating Javascript
		// populating all the properties found.
		final Class<?> objectClass = object.getClass();

		// First output all public fields
		final Field[] fieldList = objectClass.getFields();
		for (int i = 0; i < fieldList.length; i++)
		{
			Field field = fieldList[i];

			// Static fields and fields declared on Object or Enum are left out.
			if (isExcluded(field))
				continue;

			final String fieldPropertyName = field.getName();

			// A failed read is recorded and the field skipped, so the rest of the object is still
			// written.
			try
			{
				encodeObject(fieldPropertyName, field.get(object));
			}
			catch (IllegalArgumentException e)
			{
				addException(e);
			}
			catch (IllegalAccessException e)
			{
				addException(e);
			}
		}

		// Now output using getXXX / isXXX style accessors.
		final Method[] methodList = objectClass.getMethods();
		for (int i = 0; i < methodList.length; i++)
		{
			Method method = methodList[i];

			// Skip methods with parameters
			if (method.getParameterTypes().length > 0)
				continue;

			// The check follows the method back to its first declaration, so getClass from Object
			// and getDeclaringClass from Enum are not written.
			if (isExcluded(method))
				continue;

			String methodPropertyName = method.getName();

			if (methodPropertyName.startsWith("get"))
			{
				// A method named just "get" has no property name
				if (methodPropertyName.length() <= 3)
					continue;

				// The prefix is removed and the next letter lowercased, e.g. getFirstName becomes
				// firstName and isValid becomes valid.
				final char propertyFirstLetter = Character.toLowerCase(methodPropertyName.charAt(3));

				buffer.setLength(0);
				buffer.append(propertyFirstLetter);
				buffer.append(methodPropertyName.substring(4));
				methodPropertyName = buffer.toString();
			}
			else if (methodPropertyName.startsWith("is"))
			{
				// A method named just "is" has no property name
				if (methodPropertyName.length() <= 2)
					continue;

				final char propertyFirstLetter = Character.toLowerCase(methodPropertyName.charAt(2));

				buffer.setLength(0);
				buffer.append(propertyFirstLetter);
				buffer.append(methodPropertyName.substring(3));
				methodPropertyName = buffer.toString();
			}
			else
			{
				// Methods without a get or is prefix are not treated as properties.
				continue;
			}

			try
			{
				// A getter that throws is recorded as an InvocationTargetException and its
				// property is left out.
				Object value = method.invoke(object, (Object[]) null);
				encodeObject(methodPropertyName, value);
			}
			catch (IllegalArgumentException e)
			{
				addException(e);
			}
			catch (IllegalAccessException e)
			{
				addException(e);
			}
			catch (InvocationTargetException e)
			{
				addException(e);
			}
		}

		encodeObjectEnd();
		// The object leaves the set only after it is closed, so a later sibling reference to it is
		// written again in full; only references back up the current path become null.
		objectsInProgress.remove(object);
	}

	private void encodeMap(String propertyName, Map<?, ?> object) throws IOException
	{
		encodeObjectBegin(propertyName);

		for (Map.Entry<?, ?> entry : object.entrySet())
		{
			// Keys become property names through toString, e.g. the key 7 becomes '7'.
			encodeObject(entry.getKey().toString(), entry.getValue());
		}

		encodeObjectEnd();
	}

	public final void encodeObject(Object propertyValue) throws IOException
	{
		encodeObject(null, propertyValue);
	}

	// This one is the big boy. Given an object, of nearly or any type, encode
	// it appropriately if we can, otherwise record the failure internally.
	public final void encodeObject(String propertyName, Object propertyValue) throws IOException
	{
		// A null is written before any path bookkeeping, so nothing needs restoring.
		if (propertyValue == null)
		{
			encodeNull(propertyName);
			return;
		}

		// Only named values extend the path; array elements and the root leave it unchanged, and
		// oldLength restores it once the value is written.
		final int oldLength = propertyPath.length();
		if (propertyName != null)
		{
			if (recursionDepth > 0)
			{
				propertyPath.append('.');
			}

			propertyPath.append(propertyName);
			++recursionDepth;
		}

		final Class<?> propertyValueType = propertyValue.getClass();

		// String, Boolean, Character and JSONEncoderLiteral are matched by exact class, while
		// Number, Iterable and Map also match subclasses; a value that is both Iterable and Map is
		// written as an array, since Iterable is tested first.
		if (propertyValueType == String.class)
		{
			encodeString(propertyName, (String) propertyValue);
		}
		else if (propertyValueType == Boolean.class || Number.class.isInstance(propertyValue))
		{
			// Numbers and booleans are written bare via toString, e.g. 2.5 or true.
			encodeProperty(propertyName, propertyValue.toString());
		}
		else if (Iterable.class.isInstance(propertyValue))
		{
			encodeIterable(propertyName, (Iterable<?>) propertyValue);
		}
		else if (Map.class.isInstance(propertyValue))
		{
			encodeMap(propertyName, (Map<?, ?>) propertyValue);
		}
		else if (propertyValueType == JSONEncoderLiteral.class)
		{
		    JSONEncoderLiteral literal = (JSONEncoderLiteral)propertyValue; 
		    
		    // Quoted literals are escaped like strings; unquoted ones are written raw, with an
		    // empty value written as null.
		    if (literal.shouldQuote())
		    {
		    	encodeString(propertyName, literal.getValue());
		    }
		    else
		    {
		        String value = literal.getValue();

		        if (value.length() == 0)
		        {
		        	encodeNull(propertyName);
		        }
		        else
		        {
		        	encodeProperty(propertyName, value);
		        }
		    }
		}
		else if (propertyValueType == Character.class)
		{
			// A Character becomes a one-character quoted string.
			encodeString(propertyName, propertyValue.toString());
		}
		else if (propertyValueType.isArray())
		{
			encodeArray(propertyName, propertyValue);
		}
		else
		{
		    // Treat any other object as a "complex" JavaScript value and
		    // walk its public fields and accessors.
			encodeComplexObject(propertyName, propertyValue);
		}

		// Undoes the path and depth changes made above for named values.
		if (propertyName != null)
		{
			--recursionDepth;
			propertyPath.setLength(oldLength);
		}
	}

	private void encodeIterable(String propertyName, Iterable<?> propertyValue) throws IOException
	{
		encodeArrayBegin(propertyName);

		for (Object object : propertyValue)
		{
			// Elements are unnamed, so they do not extend propertyPath.
			encodeObject(null, object);
		}

		encodeArrayEnd();
	}

	private void encodeArray(String propertyName, Object propertyValue) throws IOException
	{
		final Class<?> propertyClass = propertyValue.getClass();
		encodeArrayBegin(propertyName);

		final Class<?> componentType = propertyClass.getComponentType();
		// Primitive arrays cannot be cast to Object[], so each primitive type needs its own
		// branch.
		if (componentType.isPrimitive())
		{
			// int, byte and short elements go through encodeInteger, long through encodeLong, char
			// as one-character strings, and float and double bare via toString.
			if (componentType == Integer.TYPE)
			{
				final int[] array = (int[]) propertyValue;
				for (int i = 0; i < array.length; ++i)
				{
					encodeInteger(null, array[i]);
				}
			}
			else if (componentType == Byte.TYPE)
			{
				final byte[] array = (byte[]) propertyValue;
				for (int i = 0; i < array.length; ++i)
				{
					encodeInteger(null, array[i]);
				}
			}
			else if (componentType == Boolean.TYPE)
			{
				final boolean[] array = (boolean[]) propertyValue;
				for (int i = 0; i < array.length; ++i)
				{
					encodeBoolean(null, array[i]);
				}
			}
			else if (componentType == Character.TYPE)
			{
				final char[] array = (char[]) propertyValue;
				for (int i = 0; i < array.length; ++i)
				{
					encodeString(null, Character.toString(array[i]));
				}
			}
			else if (componentType == Long.TYPE)
			{
				final long[] array = (long[]) propertyValue;
				for (int i = 0; i < array.length; ++i)
				{
					encodeLong(null, array[i]);
				}
			}
			else if (componentType == Float.TYPE)
			{
				final float[] array = (float[]) propertyValue;
				for (int i = 0; i < array.length; ++i)
				{
					encodeProperty(null, Float.toString(array[i]));
				}
			}
			else if (componentType == Double.TYPE)
			{
				final double[] array = (double[]) propertyValue;
				for (int i = 0; i < array.length; ++i)
				{
					encodeProperty(null, Double.toString(array[i]));
				}
			}
			else if (componentType == Short.TYPE)
			{
				final short[] array = (short[]) propertyValue;
				for (int i = 0; i < array.length; ++i)
				{
					encodeInteger(null, array[i]);
				}
			}
		}
		else
		{
			// Object arrays, including nested arrays, recurse through encodeObject for each
			// element.
			final Object[] array = (Object[]) propertyValue;
			for (int i = 0; i < array.length; ++i)
			{
				encodeObject(null, array[i]);
			}
		}

		encodeArrayEnd();
	}

	// Get to the top level declaration that generated an interface method, we
	// only support the notion of inheritance not delegation in this method
	private static Method getFirstDeclaration(Method method) {
		// Interfaces of the declaring class are searched first, and the first one with a public
		// no-argument method of that name is returned at once.
		Class<?> _class = method.getDeclaringClass();
		final String methodName = method.getName();

		final Class<?>[] interfaceList = _class.getInterfaces();
		for (int i = 0; i < interfaceList.length; ++i)
		{
			final Class<?> curInterface = interfaceList[i];
			try
			{
				return curInterface.getMethod(methodName, (Class<?>[]) null);
			}
			catch (NoSuchMethodException e)
			{
				continue;
			}
		}

		// Otherwise each superclass below Object that has a public no-argument method of this name
		// replaces the result, so the match found highest up is kept.
		_class = _class.getSuperclass();

		while (_class != null && _class != Object.class)
		{
			try
			{
				method = _class.getMethod(methodName, (Class<?>[]) null);
			}
			catch (NoSuchMethodException e)
			{
				;
			}
			catch (SecurityException e)
			{
				// A SecurityException stops the walk and keeps the last match.
				break;
			}

			_class = _class.getSuperclass();
		}

		return method;
	}

	private boolean isExcluded(Method method)
	{
		return isExcluded((Member) getFirstDeclaration(method));
	}

	private boolean isExcluded(Member member)
	{
		// Static members are never written, whatever class declares them.
		if (Modifier.isStatic(member.getModifiers()))
			return true;

		final Class<?> declaringClass = member.getDeclaringClass();

		return declaringClass == Object.class || declaringClass == Enum.class;
	}
	
	public static String toJSONString (Object object)
	{
    	StringWriter out = new StringWriter ();

        try
        {
        	// On an IOException the error is logged and whatever text was already written is
        	// returned.
        	encode (object, out);
        	out.close();
        }
        catch (IOException e)
        {
        	log.error("Error encoding JSON string from: " + object, e);
        }
    	
    	return out.toString ();
    }
}

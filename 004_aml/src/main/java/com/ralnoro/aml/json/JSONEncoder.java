/*
 * Writes JavaScript object-literal text to a Writer, either through paired begin/end calls made by
 * the caller or by walking an object graph with reflection. A stack of element counts, one entry
 * per open nesting level, decides when a comma is needed and how deep to indent. Every begin call
 * must be matched by its end call between encodeBegin and encodeEnd, which wrap the whole output
 * in parentheses. Strings and property names are single-quoted and escaped, while numbers and
 * booleans are written bare. encodeObject dispatches on the runtime type to strings, numbers,
 * iterables, maps, arrays and literals, and walks public fields and getters for anything else.
 * Reflection failures and back-references are collected in a list instead of stopping the output.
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

/**
 * This class is used to streamline construction of complex objects to be consumed by 
 * JavaScript.  The basic idea is that construction is done using a pair of calls.  
 * For the outer name/value pair we call encodePropertyBegin(String) encode the value and then call 
 * encodePropertyEnd().  If you are encoding an object within the value field then use encodeObjectBegin
 * and encodeObjectEnd instead.
 * <p>
 * As an example to serialize
 * <p>
 * data = {
 *    "root" : {
 *        "child_1_1" : {
 *             "property_1_1_1" : "text 1",
 *             "property_1_1_2" : 1,
 *             "property_1_1_3" : 2
 *        },
 *        "child_1_2" : {
 *             "property_1_2_1" : "text 2",
 *             "property_1_2_2" : 3,
 *             "property_1_2_3" : 4
 *        }
 *    }
 * }
 * <p>
 * You could use the following code:
 * <p>
 * {@code
 * JSONEncoder encoder = new JSONEncoder();
 * encoder.encodeBegin(new PrintWriter(System.out));
 *   encoder.encodeObjectBegin("root");
 *     encoder.encodeObjectBegin("child_1_1");
 *       encoder.encodeString("property_1_1_1", "text 1");
 *       encoder.encodeInteger("property_1_1_2", 1);
 *       encoder.encodeInteger("property_1_1_3", 2);
 *     encoder.encodeObjectEnd();
 *     encoder.encodeObjectBegin("child_1_2");
 *       encoder.encodeString("property_1_2_1", "text 2");
 *       encoder.encodeInteger("property_1_2_2", 3);
 *       encoder.encodeInteger("property_1_2_3", 4);
 *     encoder.encodeObjectEnd();
 *   encoder.encodeObjectEnd();
 * encoder.encodeEnd();
 * }
 * 
 */
public class JSONEncoder
{
  /**
   * Used only by toJSONString, to report an IOException raised while encoding.
   */
  private static Log log = LogFactory.getFactory().getInstance(JSONEncoder.class);

  /**
   * This constant is passed to encodeString methods that take a boolean
   * argument determining if the generated JSON should be sanitized.
   */
  public final static boolean SANITIZE = true;
  /**
   * This constant is passed to encodeString methods that take a boolean
   * argument determining if the generated JSON should be sanitized.
   */
  public final static boolean DO_NOT_SANITIZE = false;
  
  /**
   * Scratch space reused by the escaping and quoting steps. Each user clears it first, so its
   * contents are only valid until the next encode call.
   */
  protected StringBuilder buffer = new StringBuilder();

  /**
   * Holds one entry per open level: the root pushed by encodeBegin, plus one for each open
   * property or collection. Each entry counts the elements already written at that level, so a
   * value above zero means the next element needs a leading comma. The stack size is the
   * indentation depth.
   */
  private IntStack collectionSizeStack = new IntStack();
  private Writer out;
  /**
   * Off by default; the static encode and toJSONString turn it on.
   */
  private boolean includeWhiteSpace = false;
  /**
   * Created lazily when the first exception is recorded.
   */
  private List<Exception> exceptionList;
  /**
   * Counts the named properties currently open in encodeObject, and decides whether a dot goes
   * before the next name in propertyPath.
   */
  private int recursionDepth = 0;
  /**
   * Holds the dotted path of named properties from the top value to the one being encoded, and is
   * used only in back-reference messages. Array elements add nothing to it, so a back-reference
   * inside a list reports the list's own path.
   */
  private StringBuilder propertyPath = new StringBuilder();
  // the objects whose properties are being written, so that a back-reference to one is not walked again
  private Set<Object> objectsInProgress = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());
  
  /**
   * Encodes one value, indented, as a nameless top-level value, so the output is the value's text
   * inside parentheses.
   */
  public static void encode(Object object, Writer out) throws IOException {
    JSONEncoder encoder = new JSONEncoder();
    encoder.setIncludeWhiteSpace(true);
    encoder.encodeBegin(out);
    encoder.encodeObject(object);
    encoder.encodeEnd();
  }
  
  public final Writer getOut() {
    return out;
  }

  /**
   * Must be called first. It stores the writer and pushes the root count that the first element
   * checks for its comma; the opening parenthesis pairs with the closing one written by encodeEnd.
   */
  public final void encodeBegin(Writer out) throws IOException {
    this.out = out;
    collectionSizeStack.clear();
    collectionSizeStack.push(0);
    out.write('(');
  }

  /**
   * After the closing parenthesis the writer is flushed and dropped. Popping the root count should
   * then leave the stack empty, which the assertion checks when assertions are enabled, so an
   * unmatched begin call shows up here.
   */
  public final void encodeEnd() throws IOException {
    if (getIncludeWhiteSpace()) {
      out.write('\n');
    }
    out.write(')');
    out.flush();
    out = null;

    collectionSizeStack.pop();
    assert collectionSizeStack.size() == 0;
  }

  public final void encodeString(String propertyName, String propertyValue) throws IOException {
    encodeString(propertyName, propertyValue, SANITIZE);
  }

  public final void encodeString(String propertyValue) throws IOException {
    encodeString(null, propertyValue, SANITIZE);
  }

  /**
   * A null value becomes null rather than quoted text. The value is escaped first because escaping
   * also writes into buffer and resets it. The quoted copy is then turned into a String before
   * encodeProperty runs, since escaping the property name reuses the same buffer. For example,
   * name t and value it's gives 't': 'it\'s'.
   */
  public final void encodeString(String propertyName, String propertyValue, boolean sanitize) throws IOException {
    if (propertyValue == null) {
      encodeNull(propertyName);
    }
    else {
      if (sanitize) {
        propertyValue = escapeStringForJavaScript(propertyValue, buffer);
      }
      
      buffer.setLength(0);
      buffer.append('\'').append(propertyValue).append('\'');

      encodeProperty(propertyName, buffer.toString());
    }
  }

  /**
   * Writes the number as quoted text, so 42 becomes '42'. Digits and a minus sign need no
   * escaping, so sanitizing is skipped.
   */
  public final void encodeString(String propertyName, int propertyValue) throws IOException {
    encodeString(propertyName, Integer.toString(propertyValue), DO_NOT_SANITIZE);
  }

  public final void encodeString(int propertyValue) throws IOException {
    encodeString(null, Integer.toString(propertyValue), DO_NOT_SANITIZE);
  }

  /**
   * Numbers are written unquoted, so 42 stays 42.
   */
  public final void encodeInteger(String propertyName, int propertyValue) throws IOException {
    encodeProperty(propertyName, Integer.toString(propertyValue));
  }

  public final void encodeInteger(int propertyValue) throws IOException {
    encodeProperty(null, Integer.toString(propertyValue));
  }

  public final void encodeNull(String propertyName) throws IOException {
    encodeProperty(propertyName, "null");
  }

  public final void encodeNull() throws IOException {
    encodeProperty(null, "null");
  }

  public final void encodeLong(String propertyName, long propertyValue) throws IOException {
    encodeProperty(propertyName, Long.toString(propertyValue));
  }

  public final void encodeLong(long propertyValue) throws IOException {
    encodeProperty(null, Long.toString(propertyValue));
  }

  public final void encodeBoolean(String propertyName, boolean propertyValue) throws IOException {
    encodeProperty(propertyName, Boolean.toString(propertyValue));
  }

  public final void encodeBoolean(boolean propertyValue) throws IOException {
    encodeProperty(null, Boolean.toString(propertyValue));
  }

  /**
   * The value text is written exactly as given, with no quoting or escaping.
   */
  public final void encodeProperty(String propertyName, String propertyValue) throws IOException {
    encodePropertyBegin(propertyName);
    out.write(propertyValue);
    encodePropertyEnd();
  }

  public final void encodePropertyBegin() throws IOException {
    encodePropertyBegin(null);
  }

  /**
   * Writes the separator, the indentation and the optional quoted name, then opens a level of its
   * own. Whatever value follows is therefore the first element at that level and gets no comma. A
   * null name writes only the value, as for array elements and the top value.
   */
  public final void encodePropertyBegin(String propertyName) throws IOException {
    if (collectionSizeStack.peek() > 0) {
      out.write(',');
    }

    if (getIncludeWhiteSpace()) {
      out.write('\n');
      encodeSpacesForNesting();
    }

    if (propertyName != null) {
      out.write('\'');
      out.write(escapeStringForJavaScript(propertyName, buffer));
      out.write("': ");
    }

    collectionSizeStack.push(0);
  }

  /**
   * Closes the level opened by encodePropertyBegin and counts the property as one element of its
   * parent, so the next sibling is preceded by a comma.
   */
  public final void encodePropertyEnd() {
    collectionSizeStack.pop();
    collectionSizeStack.incrementTopValue();
  }

  public final void encodeArrayBegin(String propertyName) throws IOException {
    encodeCollectionBegin(propertyName, '[');
  }

  public final void encodeArrayBegin() throws IOException {
    encodeCollectionBegin(null, '[');
  }

  public final void encodeArrayEnd() throws IOException {
    encodeCollectionEnd(']');
  }

  public final void encodeObjectBegin(String propertyName) throws IOException {
    encodeCollectionBegin(propertyName, '{');
  }

  public final void encodeObjectBegin() throws IOException {
    encodeCollectionBegin(null, '{');
  }

  public final void encodeObjectEnd() throws IOException {
    encodeCollectionEnd('}');
  }

  /**
   * Writes the same preamble as encodePropertyBegin, followed by the opening bracket. The pushed
   * level counts the collection's own elements.
   */
  private void encodeCollectionBegin(String propertyName, char delimiter) throws IOException {
    if (collectionSizeStack.peek() > 0) {
      out.write(',');
    }

    if (getIncludeWhiteSpace()) {
      out.write('\n');
      encodeSpacesForNesting();
    }

    if (propertyName != null) {
      out.write('\'');
      out.write(escapeStringForJavaScript(propertyName, buffer));
      out.write("': ");
    }

    out.write(delimiter);

    collectionSizeStack.push(0);
  }

  /**
   * Indentation is measured after the pop, so the closing bracket lines up with the line that
   * opened it. An empty collection gets no line break and prints as {} or [].
   */
  private void encodeCollectionEnd(char delimiter) throws IOException {
    int collectionSize = collectionSizeStack.pop();
    
    if (getIncludeWhiteSpace() && collectionSize > 0) {
      out.write('\n');
      encodeSpacesForNesting();
    }
    
    out.write(delimiter);

    // collections are element of their parent
    collectionSizeStack.incrementTopValue();
  }

  /**
   * Writes two spaces per stack entry, so with only the root entry the top value is indented by
   * two. With whitespace on, a top object holding a = 1 comes out as (\n  {\n    'a': 1\n  }\n).
   */
  private void encodeSpacesForNesting() throws IOException {
    int depth = collectionSizeStack.size();
    
    for (int i = 0; i < depth; ++i) {
      out.write("  ");
    }
  }

  public final boolean getIncludeWhiteSpace() {
    return includeWhiteSpace;
  }
  public final void setIncludeWhiteSpace(boolean includeWhiteSpace) {
    this.includeWhiteSpace = includeWhiteSpace;
  }

  /**
   * Reflection failures and back-references are recorded here rather than thrown, so the rest of
   * the output is still written.
   */
  protected final void addException(Exception e) {
    if (exceptionList == null)  {
      exceptionList = new ArrayList<Exception>(3);
    }
    exceptionList.add(e);
  }

  public final boolean hasExceptions() {
    return exceptionList != null && exceptionList.size() > 0;
  }

  /**
   * Never returns null; it creates an empty list if nothing has been recorded.
   */
  public final List<Exception> getExceptionList() {
    if (exceptionList == null) {
      exceptionList = new ArrayList<Exception>(0);
    }

    return exceptionList;
  }

  public final static String escapeStringForJavaScript(String string) {
    return escapeStringForJavaScript(string, null);
  }
  
  public final static String escapeStringForJavaScript(String string, StringBuilder buffer) {
    if (string == null) {
      return "";
    }
    
    char[] in = string.toCharArray();

    if (buffer == null) {
      buffer = new StringBuilder(in.length + 20);
    }
    else {
      buffer.setLength(0);
    }

    for (int i = 0; i < in.length; ++i) {
      char cur = in[i];
      switch (cur) {
        case '\\' :
          buffer.append('\\').append('\\');
          break;
        case '\'' :
          buffer.append('\\').append('\'');
          break;
        case '"' :
          buffer.append('\\').append('"');
          break;
        case '\r' :
          // carriage returns are dropped; line breaks are carried by \n
          break;
        case '\n' :
          buffer.append('\\').append('n');
          break;
        case '/' :
          buffer.append('\\').append('/');
          break;
        case '<' :
        case '>' :
        case '\u2028' :
        case '\u2029' :
          appendUnicodeEscape(buffer, cur);
          break;
        default :
          if (cur < 0x20 || cur == 0x7f) {
            appendUnicodeEscape(buffer, cur);
          }
          else {
            buffer.append(cur);
          }
          break;
      }
    }

    return buffer.toString();
  }

  private static void appendUnicodeEscape(StringBuilder buffer, char c) {
    String hex = Integer.toHexString(c);
    buffer.append('\\').append('u');
    for (int i = hex.length(); i < 4; ++i) {
      buffer.append('0');
    }
    buffer.append(hex);
  }

  /**
   * Writes an object's public instance fields, then its public no-argument getters, as properties
   * of a new object literal. The object stays in objectsInProgress only while its own subtree is
   * written. The same instance reached through two separate branches is therefore written twice,
   * but one reached again from inside itself is written as null.
   */
  private void encodeComplexObject(String propertyName, Object object) throws IOException {
    // A back-reference to an object that is still being written is recorded and written as null.
    if (!objectsInProgress.add(object)) {
      addException(new IllegalArgumentException("Back-reference not encoded at " + propertyPath));
      encodeNull(propertyName);
      return;
    }

    encodeObjectBegin(propertyName);

    Class<?> objectClass = object.getClass();

    // Class properties
    Field[] fieldList = objectClass.getFields();
    // getFields returns public fields, including inherited ones; isExcluded drops the static ones.
    for (int i = 0; i < fieldList.length; ++i) {
      Field field = fieldList[i];
      if (!isExcluded(field)) {
        String fieldPropertyName = field.getName();

        // A failing read is recorded and the field is skipped. Nothing has been written for it
        // yet, because the value is read before encodeObject starts the property.
        try {
          encodeObject(fieldPropertyName, field.get(object));
        }
        catch (IllegalArgumentException e) {
          addException(e);
        }
        catch (IllegalAccessException e) {
          addException(e);
        }
      }
    }

    // getX() and isX() methods will be converted to x : ... properties
    Method[] methodList = objectClass.getMethods();
    for (int i = 0; i < methodList.length; ++i) {
      Method method = methodList[i];
      // Only zero-argument methods are considered. isExcluded drops static ones and any whose
      // first declaration is on Object or Enum, which keeps getClass out of the output.
      if (method.getParameterTypes().length == 0 && !isExcluded(method)) {
        String methodPropertyName = method.getName();
        // getName becomes name and isActive becomes active: the character after the prefix is
        // lower-cased and joined to the rest. Any other method, including a bare get or is, is
        // skipped.
        if (methodPropertyName.startsWith("get") && methodPropertyName.length() > 3) {
          char propertyFirstLetter = Character.toLowerCase(methodPropertyName.charAt(3));
          buffer.setLength(0);
          buffer.append(propertyFirstLetter).append(methodPropertyName.substring(4));
          methodPropertyName = buffer.toString();
        }
        else if (methodPropertyName.startsWith("is") && methodPropertyName.length() > 2) {
          char propertyFirstLetter = Character.toLowerCase(methodPropertyName.charAt(2));
          buffer.setLength(0);
          buffer.append(propertyFirstLetter).append(methodPropertyName.substring(3));
          methodPropertyName = buffer.toString();
        }
        else {
          continue;
        }

        try {
          // An exception thrown by the getter arrives wrapped in InvocationTargetException and is
          // recorded, and the property is left out.
          Object value = method.invoke(object, (Object[])null);
          encodeObject(methodPropertyName, value);
        }
        catch (IllegalArgumentException e) {
          addException(e);
        }
        catch (IllegalAccessException e) {
          addException(e);
        }
        catch (InvocationTargetException e) {
          addException(e);
        }
      }
    }

    encodeObjectEnd();
    // The object is removed only after its closing brace, so back-references are caught anywhere
    // in its subtree.
    objectsInProgress.remove(object);
  }

  /**
   * Each key's toString becomes the property name, in the map's own iteration order.
   */
  private void encodeMap(String propertyName, Map<?,?> object) throws IOException {
    encodeObjectBegin(propertyName);
    
    for (Map.Entry<?,?> entry : object.entrySet()) {
      encodeObject(entry.getKey().toString(), entry.getValue());
    }
    
    encodeObjectEnd();
  }
  
  public final void encodeObject(Object propertyValue) throws IOException {
    encodeObject(null, propertyValue);
  }

  /**
   * Dispatch order matters. String and Character are quoted, and Boolean and any Number are
   * written unquoted through toString. An Iterable becomes an array even if it is also a Map, and
   * only values that match nothing else are walked by reflection. A named value extends
   * propertyPath for the duration of the call: a field child of the nameless top object, then its
   * field name, gives child.name.
   */
  public final void encodeObject(String propertyName, Object propertyValue) throws IOException {
    if (propertyValue == null) {
      encodeNull(propertyName);
    }
    else {
      // Saved so the path can be cut back after the value is written, whichever branch was taken.
      int oldLength = propertyPath.length();
     
      if (propertyName != null) {
        if (recursionDepth > 0) {
          propertyPath.append('.');
        }
        propertyPath.append(propertyName);
        
        ++recursionDepth;
      }
      
      Class<?> propertyValueType = propertyValue.getClass();
      if (propertyValueType == String.class) {
        encodeString(propertyName, (String) propertyValue);
      }
      else if (propertyValueType == Boolean.class || Number.class.isInstance(propertyValue)) {
        encodeProperty(propertyName, propertyValue.toString());
      }
      else if (Iterable.class.isInstance(propertyValue)) {
        encodeIterable(propertyName, (Iterable<?>)propertyValue);
      }
      else if (Map.class.isInstance(propertyValue)) {
        encodeMap(propertyName, (Map<?,?>)propertyValue);
      }
      else if (propertyValueType == JSONEncoderLiteral.class) {
        JSONEncoderLiteral literal = (JSONEncoderLiteral) propertyValue;
        if (literal.shouldQuote()) {
          encodeString(propertyName, literal.getValue());
        }
        else {
          String value = literal.getValue();
          if (value.length() == 0) {
            encodeNull(propertyName);
          }
          else {
            encodeProperty(propertyName, value);
          }
        }
      }
      else if (propertyValueType == Character.class) {
        encodeString(propertyName, propertyValue.toString());
      }
      else if (propertyValueType.isArray()) {
        encodeArray(propertyName, propertyValue);
      }
      else {
        encodeComplexObject(propertyName, propertyValue);
      }
      
      if (propertyName != null) {
        --recursionDepth;
        propertyPath.setLength(oldLength);
      }
    }
  }
  
  /**
   * Elements are nameless, so each is written bare inside the brackets.
   */
  private void encodeIterable(String propertyName, Iterable<?> propertyValue) throws IOException {
    encodeArrayBegin(propertyName);
    for (Object object : propertyValue) {
      encodeObject(null, object);
    }
    encodeArrayEnd();
  }

  private void encodeArray(String propertyName, Object propertyValue) throws IOException {
    Class<?> propertyClass = propertyValue.getClass();
    encodeArrayBegin(propertyName);

    Class<?> componentType = propertyClass.getComponentType();
    // Primitive arrays need a separate cast for each type.
    if (componentType.isPrimitive()) {
      // byte and short values widen to int and are written as numbers, each char becomes a
      // one-character quoted string, and float and double use their toString text.
      if (componentType == Integer.TYPE) {
        int[] array = (int[]) propertyValue;
        for (int i = 0; i < array.length; ++i) {
          encodeInteger(null, array[i]);
        }
      }
      else if (componentType == Byte.TYPE) {
        byte[] array = (byte[]) propertyValue;
        for (int i = 0; i < array.length; ++i) {
          encodeInteger(null, array[i]);
        }
      }
      else if (componentType == Boolean.TYPE) {
        boolean[] array = (boolean[]) propertyValue;
        for (int i = 0; i < array.length; ++i) {
          encodeBoolean(null, array[i]);
        }
      }
      else if (componentType == Character.TYPE) {
        char[] array = (char[]) propertyValue;
        for (int i = 0; i < array.length; ++i) {
          encodeString(null, Character.toString(array[i]));
        }
      }
      else if (componentType == Long.TYPE) {
        long[] array = (long[]) propertyValue;
        for (int i = 0; i < array.length; ++i) {
          encodeLong(null, array[i]);
        }
      }
      else if (componentType == Float.TYPE) {
        float[] array = (float[]) propertyValue;
        for (int i = 0; i < array.length; ++i) {
          encodeProperty(null, Float.toString(array[i]));
        }
      }
      else if (componentType == Double.TYPE) {
        double[] array = (double[]) propertyValue;
        for (int i = 0; i < array.length; ++i) {
          encodeProperty(null, Double.toString(array[i]));
        }
      }
      else if (componentType == Short.TYPE) {
        short[] array = (short[]) propertyValue;
        for (int i = 0; i < array.length; ++i) {
          encodeInteger(null, array[i]);
        }
      }
    }
    else {
      // Any array of references fits Object[], including nested arrays such as int[][]. Each
      // element goes back through encodeObject.
      Object[] array = (Object[]) propertyValue;
      for (int i = 0; i < array.length; ++i) {
        encodeObject(null, array[i]);
      }
    }

    encodeArrayEnd();
  }

  /**
   * If method is an override of another method then this method returns the
   * first, non-override declaration of that method. This method assumes that
   * this/the passed in method is not static.
   * <p>
   * Note: We cannot process or ignore a method based on a check for the
   * @Override annotation, which is why we must go to this trouble.
   * 
   * @param method - method to lookup
   * 
   * @return method in first, non-overridden, declaration.
   */
  private static Method getFirstDeclaration(Method method) {
    // The lookup is by name with no parameter types, matching the fact that isExcluded(Method) is
    // only reached for no-argument methods.
    Class<?> type = method.getDeclaringClass();
    String methodName = method.getName();

    // Check interfaces first
    Class<?>[] interfaceList = type.getInterfaces();
    for (int i = 0; i < interfaceList.length; ++i) {
      Class<?> curInterface = interfaceList[i];
      try {
        // Only the interfaces listed directly by the declaring class are tried, and the first one
        // that has the method wins.
        return curInterface.getMethod(methodName, (Class[]) null);
      }
      catch (NoSuchMethodException e) {
        // not declared by this interface; try the next one
      }
    }

    // no interface, check superclasses
    type = type.getSuperclass();
    while (type != null && type != Object.class) {
      try {
        // A match replaces method, so after the walk it holds the version found in the highest
        // superclass below Object that still exposes the method. getMethod also reports public
        // methods inherited from further up, so the result can be declared by Object or Enum even
        // when no class in between declares it.
        method = type.getMethod(methodName, (Class[]) null);
      }
      catch (NoSuchMethodException e) {
        // not declared by this superclass; keep looking further up
      }
      catch (SecurityException e) {
        // no more accessible
        break;
      }
      
      type = type.getSuperclass();
    }

    // If nothing matched, the method passed in is returned unchanged.
    return method;
  }

  private boolean isExcluded(Method method) {
    return isExcluded((Member) getFirstDeclaration(method));
  }

  /**
   * Static members are never encoded. Neither are members declared by Object or Enum, such as
   * getClass and Enum's getDeclaringClass.
   */
  private boolean isExcluded(Member member) {
    // Exclude all static members.
    if (Modifier.isStatic(member.getModifiers())) {
      return true;
    }

    // exclude Object and Enum members.
    Class<?> declaringClass = member.getDeclaringClass();
    if (declaringClass == Object.class || declaringClass == Enum.class) {
      return true;
    }
    
    return false;
  }
  
  /**
   * Returns the indented, parenthesised text. On an IOException the error is logged and whatever
   * had already been written is returned.
   */
  public static String toJSONString(Object object) {
    StringWriter out = new StringWriter();
  
    try {
      encode(object, out);
      out.close();
    }
    catch (IOException e) {
      log.error("Error encoding JSON string from: " + object, e);
    }
    
    return out.toString();    
  }
}

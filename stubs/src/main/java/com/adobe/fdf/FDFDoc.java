/* Stand-in for the FDF toolkit's document class (the toolkit is not served by any registry). */
package com.adobe.fdf;

import com.adobe.fdf.exceptions.FDFException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A small Forms Data Format (FDF 1.2) document: a set of form field values and the PDF form
 * they belong to. It writes a document that a PDF viewer merges into the form, and reads one
 * back (fields with /T and /V, nested /Kids joined with dots).
 */
public class FDFDoc {

	private static final Charset LATIN1 = Charset.forName("ISO-8859-1");
	private static final Charset UTF16BE = Charset.forName("UTF-16BE");

	/** field name -> value, in the order first set */
	private final Map<String, String> fields = new LinkedHashMap<String, String>();

	/** the PDF form the values go into (the /F entry) */
	private String file;

	/**
	 * Creates an empty document.
	 */
	public FDFDoc() {
	}

	/**
	 * Reads a document.
	 * @param in the FDF bytes (read to the end, not closed)
	 * @throws FDFException if the bytes are not an FDF document
	 * @throws IOException if reading fails
	 */
	public FDFDoc(InputStream in) throws FDFException, IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		int n;
		while ((n = in.read(b)) > 0) {
			buf.write(b, 0, n);
		}
		new Parser(buf.toByteArray()).parse();
	}

	/**
	 * Sets the value of a field (replacing an earlier one).
	 * @param fieldName the field's name
	 * @param value the value; null counts as empty
	 * @throws FDFException if the field name is empty
	 */
	public void SetValue(String fieldName, String value) throws FDFException {
		if (fieldName == null || fieldName.length() == 0) {
			throw new FDFException("A field name is required");
		}
		fields.put(fieldName, value == null ? "" : value);
	}

	/**
	 * @param fieldName the field's name
	 * @return the field's value
	 * @throws FDFException if the document has no such field
	 */
	public String GetValue(String fieldName) throws FDFException {
		if (!fields.containsKey(fieldName)) {
			throw new FDFException("No field named " + fieldName);
		}
		return fields.get(fieldName);
	}

	/**
	 * @return the names of the fields, in order
	 */
	public List<String> GetFieldNames() {
		return new ArrayList<String>(fields.keySet());
	}

	/**
	 * Sets the PDF form (file name or URL) that the values belong to.
	 * @param file the form's location
	 */
	public void SetFile(String file) {
		this.file = file;
	}

	/**
	 * @return the PDF form the values belong to, or null
	 */
	public String GetFile() {
		return file;
	}

	/**
	 * Writes the document.
	 * @param out where to write it (flushed, not closed)
	 * @throws IOException if writing fails
	 */
	public void Save(OutputStream out) throws IOException {
		ByteArrayOutputStream doc = new ByteArrayOutputStream();
		write(doc, "%FDF-1.2\n");
		doc.write(new byte[] {'%', (byte) 0xE2, (byte) 0xE3, (byte) 0xCF, (byte) 0xD3, '\n'});
		write(doc, "1 0 obj\n<< /FDF << /Fields [");
		for (Map.Entry<String, String> e : fields.entrySet()) {
			write(doc, "\n<< /T ");
			writeString(doc, e.getKey());
			write(doc, " /V ");
			writeString(doc, e.getValue());
			write(doc, " >>");
		}
		write(doc, "\n]");
		if (file != null) {
			write(doc, "\n/F ");
			writeString(doc, file);
		}
		write(doc, " >> >>\nendobj\ntrailer\n<< /Root 1 0 R >>\n%%EOF\n");
		out.write(doc.toByteArray());
		out.flush();
	}

	private static void write(OutputStream out, String ascii) throws IOException {
		out.write(ascii.getBytes(LATIN1));
	}

	/**
	 * Writes a PDF string: a literal string where every character fits Latin-1, else a hex
	 * string in UTF-16BE with a byte order mark.
	 */
	private static void writeString(OutputStream out, String s) throws IOException {
		boolean latin1 = true;
		for (int i = 0; i < s.length(); i++) {
			if (s.charAt(i) > 0xFF) {
				latin1 = false;
				break;
			}
		}
		if (!latin1) {
			StringBuilder hex = new StringBuilder("<FEFF");
			for (byte b : s.getBytes(UTF16BE)) {
				hex.append(String.format("%02X", b & 0xFF));
			}
			write(out, hex.append('>').toString());
			return;
		}
		out.write('(');
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '(': case ')': case '\\':
					out.write('\\');
					out.write(c);
					break;
				case '\n':
					write(out, "\\n");
					break;
				case '\r':
					write(out, "\\r");
					break;
				default:
					out.write(c);
			}
		}
		out.write(')');
	}

	/**
	 * Reads the /Fields array of an FDF document into the field map, and the /F entry.
	 */
	private class Parser {
		private final byte[] b;
		private int p;

		Parser(byte[] bytes) {
			b = bytes;
		}

		void parse() throws FDFException {
			if (!startsWith(0, "%FDF-")) {
				throw new FDFException("Not an FDF document");
			}
			int fdf = indexOf("/FDF", 0);
			if (fdf < 0) {
				throw new FDFException("No /FDF dictionary");
			}
			p = fdf + 4;
			skipSpace();
			Object dict = readObject();
			if (!(dict instanceof Map)) {
				throw new FDFException("The /FDF entry is not a dictionary");
			}
			Map<?, ?> d = (Map<?, ?>) dict;
			Object f = d.get("F");
			if (f instanceof String) {
				file = (String) f;
			}
			Object list = d.get("Fields");
			if (list instanceof List) {
				addFields((List<?>) list, null);
			}
		}

		private void addFields(List<?> list, String prefix) {
			for (Object o : list) {
				if (!(o instanceof Map)) {
					continue;
				}
				Map<?, ?> field = (Map<?, ?>) o;
				Object t = field.get("T");
				String name = t instanceof String ? (prefix == null ? (String) t : prefix + "." + t) : prefix;
				Object v = field.get("V");
				if (name != null && v != null) {
					fields.put(name, v.toString());
				}
				Object kids = field.get("Kids");
				if (kids instanceof List) {
					addFields((List<?>) kids, name);
				}
			}
		}

		private Object readObject() throws FDFException {
			skipSpace();
			if (p >= b.length) {
				throw new FDFException("Unexpected end of document");
			}
			int c = b[p] & 0xFF;
			if (c == '<' && p + 1 < b.length && b[p + 1] == '<') {
				p += 2;
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				while (true) {
					skipSpace();
					if (startsWith(p, ">>")) {
						p += 2;
						return m;
					}
					Object key = readObject();
					if (!(key instanceof Name)) {
						throw new FDFException("A dictionary key is not a name at " + p);
					}
					Object value = readObject();
					if (value instanceof Ref) {
						value = resolve((Ref) value);
					}
					m.put(((Name) key).name, value);
				}
			}
			if (c == '[') {
				p++;
				List<Object> l = new ArrayList<Object>();
				while (true) {
					skipSpace();
					if (p < b.length && b[p] == ']') {
						p++;
						return l;
					}
					Object o = readObject();
					l.add(o instanceof Ref ? resolve((Ref) o) : o);
				}
			}
			if (c == '(') {
				return readLiteral();
			}
			if (c == '<') {
				return readHex();
			}
			if (c == '/') {
				p++;
				int s = p;
				while (p < b.length && !isDelimiter(b[p] & 0xFF)) {
					p++;
				}
				return new Name(new String(b, s, p - s, LATIN1));
			}
			int s = p;
			while (p < b.length && !isDelimiter(b[p] & 0xFF)) {
				p++;
			}
			String word = new String(b, s, p - s, LATIN1);
			if (word.length() == 0) {
				throw new FDFException("Unexpected character at " + p);
			}
			// an indirect reference "n g R"
			int save = p;
			skipSpace();
			int s2 = p;
			while (p < b.length && Character.isDigit(b[p])) {
				p++;
			}
			if (p > s2 && word.matches("\\d+")) {
				String gen = new String(b, s2, p - s2, LATIN1);
				skipSpace();
				if (p < b.length && b[p] == 'R' && (p + 1 >= b.length || isDelimiter(b[p + 1] & 0xFF))) {
					p++;
					return new Ref(word + " " + gen);
				}
			}
			p = save;
			return word;
		}

		private Object resolve(Ref ref) throws FDFException {
			int at = indexOf(ref.id + " obj", 0);
			while (at > 0 && !isDelimiter(b[at - 1] & 0xFF)) {
				at = indexOf(ref.id + " obj", at + 1);
			}
			if (at < 0) {
				return null;
			}
			int save = p;
			p = at + ref.id.length() + 4;
			Object o = readObject();
			p = save;
			return o;
		}

		private String readLiteral() {
			p++;
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			int depth = 1;
			while (p < b.length) {
				int c = b[p++] & 0xFF;
				if (c == '\\' && p < b.length) {
					int e = b[p++] & 0xFF;
					switch (e) {
						case 'n': out.write('\n'); break;
						case 'r': out.write('\r'); break;
						case 't': out.write('\t'); break;
						case 'b': out.write('\b'); break;
						case 'f': out.write('\f'); break;
						case '\r':
							if (p < b.length && b[p] == '\n') {
								p++;
							}
							break;
						case '\n': break;
						default:
							if (e >= '0' && e <= '7') {
								int v = e - '0';
								for (int k = 0; k < 2 && p < b.length && b[p] >= '0' && b[p] <= '7'; k++) {
									v = v * 8 + (b[p++] - '0');
								}
								out.write(v & 0xFF);
							} else {
								out.write(e);
							}
					}
				} else if (c == '(') {
					depth++;
					out.write(c);
				} else if (c == ')') {
					if (--depth == 0) {
						break;
					}
					out.write(c);
				} else {
					out.write(c);
				}
			}
			return decode(out.toByteArray());
		}

		private String readHex() {
			p++;
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			int hi = -1;
			while (p < b.length && b[p] != '>') {
				int d = Character.digit((char) b[p++], 16);
				if (d < 0) {
					continue;
				}
				if (hi < 0) {
					hi = d;
				} else {
					out.write(hi * 16 + d);
					hi = -1;
				}
			}
			if (hi >= 0) {
				out.write(hi * 16);
			}
			p++;
			return decode(out.toByteArray());
		}

		private String decode(byte[] s) {
			if (s.length >= 2 && (s[0] & 0xFF) == 0xFE && (s[1] & 0xFF) == 0xFF) {
				return new String(s, 2, s.length - 2, UTF16BE);
			}
			return new String(s, LATIN1);
		}

		private void skipSpace() {
			while (p < b.length) {
				int c = b[p] & 0xFF;
				if (c == '%') {
					while (p < b.length && b[p] != '\n' && b[p] != '\r') {
						p++;
					}
				} else if (c == ' ' || c == '\n' || c == '\r' || c == '\t' || c == '\f' || c == 0) {
					p++;
				} else {
					break;
				}
			}
		}

		private boolean isDelimiter(int c) {
			return c == ' ' || c == '\n' || c == '\r' || c == '\t' || c == '\f' || c == 0
					|| c == '(' || c == ')' || c == '<' || c == '>' || c == '[' || c == ']'
					|| c == '{' || c == '}' || c == '/' || c == '%';
		}

		private boolean startsWith(int at, String s) {
			if (at + s.length() > b.length) {
				return false;
			}
			for (int i = 0; i < s.length(); i++) {
				if (b[at + i] != s.charAt(i)) {
					return false;
				}
			}
			return true;
		}

		private int indexOf(String s, int from) {
			for (int i = from; i + s.length() <= b.length; i++) {
				if (startsWith(i, s)) {
					return i;
				}
			}
			return -1;
		}
	}

	private static final class Name {
		final String name;

		Name(String name) {
			this.name = name;
		}

		public String toString() {
			return name;
		}
	}

	private static final class Ref {
		final String id;

		Ref(String id) {
			this.id = id;
		}
	}
}

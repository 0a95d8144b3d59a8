/* Stand-in for the platform's graphics font manager (not served by any registry). */
package com.ralnoro.graphics.util;

import java.awt.Font;
import java.util.HashMap;
import java.util.Map;

/**
 * Hands out shared fonts by family, style and point size.
 */
public class FontManager {

	private static final Map<String, Font> fonts = new HashMap<String, Font>();

	private FontManager() {
	}

	public static synchronized Font getFont(String family, int style, int size) {
		String key = family + "-" + style + "-" + size;
		Font font = fonts.get(key);
		if (font == null) {
			font = new Font(family, style, size);
			fonts.put(key, font);
		}
		return font;
	}
}

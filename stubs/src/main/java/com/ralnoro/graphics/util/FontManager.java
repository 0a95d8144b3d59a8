/* Stand-in for the platform's graphics font manager (not served by any registry). */
package com.ralnoro.graphics.util;

import java.awt.Font;

/**
 * Hands out fonts by family, style and point size.
 */
public class FontManager {

	private FontManager() {
	}

	public static Font getFont(String family, int style, int size) {
		return new Font(family, style, size);
	}
}

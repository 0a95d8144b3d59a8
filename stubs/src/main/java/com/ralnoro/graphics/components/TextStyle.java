/* Stand-in for the platform's graphics components (not served by any registry). */
package com.ralnoro.graphics.components;

import java.awt.Font;

/**
 * How text is drawn: font and shadow (the plain chart stand-in writes plain text).
 */
public class TextStyle implements java.io.Serializable {

	private final ShadowStyle shadowStyle = new ShadowStyle();

	public void setFont(Font font) {
	}

	public ShadowStyle getShadowStyle() {
		return shadowStyle;
	}
}

/* Stand-in for the platform's graphics components (not served by any registry). */
package com.ralnoro.graphics.components;

/**
 * Whether text is drawn with a shadow (the plain chart stand-in draws none).
 */
public class ShadowStyle implements java.io.Serializable {

	public void setVisible(boolean visible) {
	}
}

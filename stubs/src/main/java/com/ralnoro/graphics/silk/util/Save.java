/* Stand-in for the platform's graphics image saver (not served by any registry). */
package com.ralnoro.graphics.silk.util;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

/**
 * Saves an image to a stream.
 */
public class Save {

	public static final int GIF = 1;
	public static final int JPEG = 2;
	public static final int PNG = 3;

	private Save() {
	}

	/**
	 * Writes the image in the format of this type (GIF, JPEG or PNG; PNG for any other) and
	 * tells whether it was written; the stream is closed after when asked.
	 */
	public static boolean saveImage(Image image, OutputStream out, int type, boolean close) {
		try {
			BufferedImage buffered;
			if (image instanceof BufferedImage && type != JPEG) {
				buffered = (BufferedImage) image;
			} else {
				buffered = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_RGB);
				Graphics g = buffered.getGraphics();
				g.drawImage(image, 0, 0, null);
				g.dispose();
			}
			String format = type == GIF ? "gif" : type == JPEG ? "jpeg" : "png";
			boolean written = ImageIO.write(buffered, format, out);
			out.flush();
			if (close) {
				out.close();
			}
			return written;
		} catch (IOException e) {
			return false;
		}
	}
}

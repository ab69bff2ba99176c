/*
 * Stand-in for the Nokia UI API's DirectUtils (com.nokia.mid.ui), which no registry serves:
 * flips through Graphics.drawRegion and makes filled mutable images, on MIDP 2.0.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class DirectUtils {

	private DirectUtils() {
	}

	public static DirectGraphics getDirectGraphics(final Graphics g) {
		return new DirectGraphics() {
			public void drawImage(Image image, int x, int y, int anchor, int manipulation) {
				int transform;
				switch (manipulation & (FLIP_HORIZONTAL | FLIP_VERTICAL)) {
				case FLIP_HORIZONTAL:
					transform = Sprite.TRANS_MIRROR;
					break;
				case FLIP_VERTICAL:
					transform = Sprite.TRANS_MIRROR_ROT180;
					break;
				case FLIP_HORIZONTAL | FLIP_VERTICAL:
					transform = Sprite.TRANS_ROT180;
					break;
				default:
					g.drawImage(image, x, y, anchor);
					return;
				}
				g.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), transform, x, y, anchor);
			}
		};
	}

	/**
	 * A mutable image of the given size, filled with the colour (MIDP images keep no alpha).
	 */
	public static Image createImage(int width, int height, int argb) {
		Image image = Image.createImage(width, height);
		Graphics g = image.getGraphics();
		g.setColor(argb);
		g.fillRect(0, 0, width, height);
		return image;
	}
}

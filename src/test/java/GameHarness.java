import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.microemu.app.Headless;

/**
 * Starts GameMIDlet once in MicroEmulator's headless host, where the trial stand-in refuses and no
 * screen is set. Tests then drive GameScreen as the host would, with key events and paints onto a
 * 128x128 image, one frame per call; the canvas is kept off the display so that GameMIDlet's
 * repaint thread does not paint between them.
 */
public abstract class GameHarness {
	static GameMIDlet midlet;
	static GameScreen screen;

	@Before
	public void startHost() {
		if (midlet == null) {
			Headless.main(new String[] {"--appclassloader", "system", "GameMIDlet"});
			midlet = GameMIDlet.instance;
			screen = midlet.canvas;
		}
		GameMIDlet.instance = midlet;
	}

	static void hideCanvas() {
		Display.getDisplay(midlet).setCurrent(new Form(""));
	}

	static void frames(int count) {
		for (int i = 0; i < count; i++) {
			screen.paint(Image.createImage(GameScreen.SCREEN_WIDTH, GameScreen.SCREEN_HEIGHT).getGraphics());
		}
	}

	static void press(int key) {
		screen.keyPressed(key);
		screen.keyReleased(key);
	}
}

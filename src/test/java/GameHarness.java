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

	static void hideCanvas() throws InterruptedException {
		Display display = Display.getDisplay(midlet);
		display.setCurrent(new Form(""));
		for (int i = 0; i < 100 && display.getCurrent() == screen; i++) {
			Thread.sleep(20);
		}
	}

	/** Paints count frames and returns the last one. */
	static Image frames(int count) {
		Image image = null;
		for (int i = 0; i < count; i++) {
			image = Image.createImage(GameScreen.SCREEN_WIDTH, GameScreen.SCREEN_HEIGHT);
			screen.paint(image.getGraphics());
		}
		return image;
	}

	/** The colour painted at (x, y) of the map in that frame. */
	static int colourAt(Image frame, int x, int y) {
		int[] pixel = new int[1];
		frame.getRGB(pixel, 0, 1, x - LevelScreen.cameraX, y - LevelScreen.cameraY, 1, 1);
		return pixel[0] & 0xFFFFFF;
	}

	/** Loads stage n as the death menu's continue does, and walks the player in until play begins. */
	static Stage startStage(int n) {
		screen.stage.stageIndex = (byte) n;
		GameScreen.changeState(GameScreen.STATE_LOADING);
		for (int i = 0; i < 100 && GameScreen.state != GameScreen.STATE_GAMEPLAY; i++) {
			frames(1);
		}
		return screen.stage;
	}

	/** Puts the player standing at (x, feet y) and lets one frame settle him. */
	static Player place(int x, int y) {
		Player player = screen.stage.player;
		player.positionX = x;
		player.positionY = y;
		player.setState((byte) 9);
		frames(1);
		return player;
	}

	/** Holds a key for the given number of frames, then releases it. */
	static void hold(int key, int count) {
		screen.keyPressed(key);
		frames(count);
		screen.keyReleased(key);
	}

	static void press(int key) {
		screen.keyPressed(key);
		screen.keyReleased(key);
	}
}

/*
 * Checks launch: the expired trial leaves no current screen, while mas_startAppienwpkdoz sets the
 * canvas and lets GameMIDlet's own thread move splash A to splash B within five seconds.
 * hideCanvas then removes the canvas, so later tests paint alone.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Display;

import org.junit.Test;

public class LaunchTest extends GameHarness {

	@Test
	public void trialRefusesAndTheCanvasIsShownBehindTheCheck() throws Exception {
		Display display = Display.getDisplay(midlet);
		assertNull("the unpaid trial sets no screen", display.getCurrent());

		GameScreen.changeState(GameScreen.STATE_SPLASH_A);
		midlet.mas_startAppienwpkdoz();
		long end = System.currentTimeMillis() + 5000;
		while (GameScreen.state == GameScreen.STATE_SPLASH_A && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		assertSame(screen, display.getCurrent());
		assertEquals("GameMIDlet's thread repainted the splash", GameScreen.STATE_SPLASH_B, GameScreen.state);
		hideCanvas();
	}
}

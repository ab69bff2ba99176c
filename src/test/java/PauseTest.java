/*
 * Checks pausing and the in-game options during stage 0 play. The pause is measured through
 * GameScreen.elapsedFrames, which stops while paused; option opens the options with the left soft
 * key and then picks an item with MenuTest.confirm.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class PauseTest extends GameHarness {

	@Test
	public void rightSoftKeyAndHidingPause() {
		startStage(0);
		Player p = place(100, 324);
		press(GameScreen.KEY_SOFT_RIGHT);
		assertEquals(GameScreen.STATE_PAUSED, GameScreen.state);
		int played = GameScreen.elapsedFrames;
		// Right is held across three painted frames, so if input ran while paused the player would
		// leave x 100.
		screen.keyPressed(GameScreen.KEY_RIGHT);
		frames(3);
		screen.keyReleased(GameScreen.KEY_RIGHT);
		assertEquals("nothing moves while paused", 100, p.positionX);
		assertEquals(played, GameScreen.elapsedFrames);
		press(GameScreen.KEY_SOFT_RIGHT);
		assertEquals(GameScreen.STATE_GAMEPLAY, GameScreen.state);

		// hideNotify pauses the game. After showNotify exactly one frame is counted, then the
		// count stays frozen and the state stays paused.
		screen.hideNotify();
		assertEquals(GameScreen.STATE_PAUSED, GameScreen.state);
		screen.showNotify();
		frames(1);
		assertEquals("one frame is drawn", played + 1, GameScreen.elapsedFrames);
		assertEquals(GameScreen.STATE_PAUSED, GameScreen.state);
		frames(2);
		assertEquals(played + 1, GameScreen.elapsedFrames);
	}

	/** Opens the in-game options and confirms item. */
	static void option(int item) {
		press(GameScreen.KEY_SOFT_LEFT);
		MenuTest.confirm(item);
	}

	@Test
	public void optionsReturnToTheGameOpenHelpAndGoToTheMainMenu() {
		startStage(0);
		press(GameScreen.KEY_SOFT_LEFT);
		assertEquals(GameScreen.STATE_OPTIONS_MENU, GameScreen.state);
		// The options opened, but the state is put back to gameplay so that option can open them
		// from play again.
		GameScreen.changeState(GameScreen.STATE_GAMEPLAY);
		option(0);
		assertEquals(GameScreen.STATE_GAMEPLAY, GameScreen.state);
		option(1);
		assertEquals(GameScreen.STATE_HELP, GameScreen.state);
		press(GameScreen.KEY_SOFT_RIGHT);
		assertEquals(GameScreen.STATE_OPTIONS_MENU, GameScreen.state);
		MenuTest.confirm(2);
		assertEquals(GameScreen.STATE_MAIN_MENU, GameScreen.state);
	}
}

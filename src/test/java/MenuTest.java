/*
 * Checks the splash-and-intro sequence and the main menu by pressing keys and painting frames,
 * then reading GameScreen's static state, timer, menuIndex and itemConfirmed. choose resets the
 * menu to item 0 unconfirmed and hands over to confirm, which PauseTest and StageTest reuse for
 * the options menu and the new-game path.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class MenuTest extends GameHarness {

	@Test
	public void splashesThenIntroThenAKeyFromFrame40OpensTheMenu() {
		// Static, so it carries over from earlier tests and is cleared first.
		GameScreen.introSkipped = false;
		GameScreen.changeState(GameScreen.STATE_SPLASH_A);
		// Splash A lasts ten frames: it is still shown after nine, and splash B appears after the
		// tenth.
		frames(9);
		assertEquals(GameScreen.STATE_SPLASH_A, GameScreen.state);
		frames(1);
		assertEquals(GameScreen.STATE_SPLASH_B, GameScreen.state);
		frames(3);
		// Fire leaves splash B at once for the intro. A press after 39 intro frames is ignored;
		// after 40 it sets introSkipped, and the intro then ends on the fifth frame.
		press(GameScreen.KEY_FIRE);
		assertEquals("a key leaves a splash early", GameScreen.STATE_INTRO, GameScreen.state);
		frames(39);
		press(GameScreen.KEY_FIRE);
		assertFalse("no skip before frame 40", GameScreen.introSkipped);
		frames(1);
		press(GameScreen.KEY_FIRE);
		assertTrue(GameScreen.introSkipped);
		frames(4);
		assertEquals(GameScreen.STATE_INTRO, GameScreen.state);
		frames(1);
		assertEquals(GameScreen.STATE_MAIN_MENU, GameScreen.state);
	}

	/** Opens the main menu and confirms item. */
	static void choose(int item) {
		GameScreen.changeState(GameScreen.STATE_MAIN_MENU);
		// Both fields are static and are set here, so a cursor or confirmation left by a previous
		// test cannot carry over.
		GameScreen.menuIndex = 0;
		GameScreen.itemConfirmed = false;
		confirm(item);
	}

	/** Moves a menu's cursor down to item and confirms it once the items have slid in and out. */
	static void confirm(int item) {
		for (int i = 0; i < item; i++) {
			press(GameScreen.KEY_DOWN);
		}
		// Twelve frames are the least wait before a confirm counts (11 is too few, as the cursor
		// test shows), and ten more let the chosen item reach its state.
		frames(12);
		press(GameScreen.KEY_SOFT_LEFT);
		frames(10);
	}

	@Test
	public void cursorWrapsAndConfirmWaitsForTheSlideInThenHolds() {
		GameScreen.changeState(GameScreen.STATE_MAIN_MENU);
		GameScreen.menuIndex = 0;
		GameScreen.itemConfirmed = false;
		// The four items wrap: up from 0 gives 3, and down from 3 gives 0.
		press(GameScreen.KEY_UP);
		assertEquals(3, GameScreen.menuIndex);
		press(GameScreen.KEY_DOWN);
		assertEquals(0, GameScreen.menuIndex);
		press(GameScreen.KEY_DOWN);
		press(GameScreen.KEY_DOWN);
		// Two downs leave the cursor on item 2. After 11 frames the left soft key is still
		// ignored; after 12 it confirms.
		frames(11);
		press(GameScreen.KEY_SOFT_LEFT);
		assertFalse("items still sliding in", GameScreen.itemConfirmed);
		frames(1);
		press(GameScreen.KEY_SOFT_LEFT);
		assertTrue(GameScreen.itemConfirmed);
		// Up after confirming does not change the choice: the credits still open on the tenth
		// frame after the confirm.
		press(GameScreen.KEY_UP);
		frames(9);
		assertEquals(GameScreen.STATE_MAIN_MENU, GameScreen.state);
		frames(1);
		assertEquals(GameScreen.STATE_CREDITS, GameScreen.state);
	}

	@Test
	public void helpTurnsFivePagesAndReturns() {
		choose(1);
		assertEquals(GameScreen.STATE_HELP, GameScreen.state);
		// Help keeps its page number in the shared timer field, starting at 0.
		assertEquals(0, GameScreen.timer);
		press(GameScreen.KEY_LEFT);
		frames(1);
		assertEquals("no page before the first", 0, GameScreen.timer);
		// Six rights from page 0 stop at 4, so there are five pages.
		for (int i = 0; i < 6; i++) {
			press(GameScreen.KEY_RIGHT);
			frames(1);
		}
		assertEquals("no page after the fifth", 4, GameScreen.timer);
		press(GameScreen.KEY_LEFT);
		assertEquals(3, GameScreen.timer);
		// Page turns need no frame, and the right soft key returns to the main menu at once.
		press(GameScreen.KEY_SOFT_RIGHT);
		assertEquals(GameScreen.STATE_MAIN_MENU, GameScreen.state);
	}

	@Test
	public void aboutReturnsWithASoftKey() {
		choose(2);
		assertEquals(GameScreen.STATE_CREDITS, GameScreen.state);
		frames(2);
		press(GameScreen.KEY_SOFT_LEFT);
		assertEquals(GameScreen.STATE_MAIN_MENU, GameScreen.state);
	}

	@Test
	public void exitShowsThanksThenEndsTheMidlet() {
		choose(3);
		assertEquals(GameScreen.STATE_THANKS, GameScreen.state);
		// Thanks lasts six frames. On the seventh, exitGame clears GameMIDlet.instance and the
		// host no longer reports this midlet; startHost restores the instance before the next
		// test.
		frames(6);
		assertSame(midlet, GameMIDlet.instance);
		frames(1);
		assertNull("exitGame ran", GameMIDlet.instance);
		assertNotSame(midlet, org.microemu.MIDletBridge.getCurrentMIDlet());
	}
}

/*
 * Checks stage flow: the new game from the main menu, the camera and the drawing over all five
 * stages, the note that raises the tier, the tier-gated exit, the boss kill and death. Tests
 * follow GameScreen.state frame by frame and reach stages through startStage or MenuTest.choose.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class StageTest extends GameHarness {

	@Test
	public void newGameLoadsWalksInAndPlaysStage0() {
		MenuTest.choose(0);
		assertEquals(GameScreen.STATE_LOADING, GameScreen.state);
		byte[] seen = new byte[60];
		for (int i = 0; i < seen.length; i++) {
			frames(1);
			seen[i] = GameScreen.state;
		}
		// Each frame's state byte becomes one character, so indexOf finds the first frame of a
		// state. The curtain must close after frame 0, and the level start must come after the
		// curtain.
		String states = new String(seen);
		assertTrue(states.indexOf(GameScreen.STATE_CURTAIN_CLOSE) > 0);
		assertTrue(states.indexOf(GameScreen.STATE_LEVEL_START) > states.indexOf(GameScreen.STATE_CURTAIN_CLOSE));
		assertEquals(GameScreen.STATE_GAMEPLAY, GameScreen.state);
		assertEquals(0, screen.stage.stageIndex);
		assertTrue("walked in from the left", screen.stage.player.positionX > 25);
	}

	@Test
	public void everyStageFitsItsCameraAndNoFrameOverflowsTheDrawQueue() {
		for (int n = 0; n <= 4; n++) {
			Stage stage = startStage(n);
			int width = stage.map.mapSize[0] * 24;
			int height = stage.map.mapSize[1] * 24;
			// Each stage starts with the camera at its bottom, map height less 128.
			assertEquals("stage " + n + " height", height - 128, LevelScreen.cameraY);
			for (int x = 0; x < width; x += 48) {
				for (int y = 100; y < height; y += 48) {
					stage.player.positionX = x;
					stage.player.positionY = y;
					stage.player.health = 100;
					// Every 48-pixel grid point from y 100 is visited with health refilled and the
					// camera centred on the player, clamped into 0..size-128; for x 48, min(-16,
					// width-128) clamps to 0. A frame is painted at each point, so a draw that
					// fails anywhere fails the test.
					LevelScreen.setCameraOrigin(Math.max(0, Math.min(x - 64, width - 128)), Math.max(0, Math.min(y - 64, height - 128)));
					frames(1);
				}
			}
		}
	}

	@Test
	public void standingOnTheNoteOpensTheSkillBoxAndRaisesTheTier() {
		startStage(0);
		Player p = place(162, 132);
		// place's single frame on the note at (162, 132) opens the level intro and raises the tier
		// to 2.
		assertEquals(GameScreen.STATE_LEVEL_INTRO, GameScreen.state);
		assertEquals(2, p.tier);
		frames(5);
		for (int page = 1; page <= 2; page++) {
			// Each 5 key turns a page (1, then 2), and the third press closes the box within five
			// frames.
			press(GameScreen.KEY_NUM5);
			frames(1);
			assertEquals(page, screen.textPage);
		}
		press(GameScreen.KEY_NUM5);
		frames(5);
		assertEquals(GameScreen.STATE_GAMEPLAY, GameScreen.state);
		place(162, 132);
		// Standing on the note again leaves play running.
		assertEquals("the note fires once", GameScreen.STATE_GAMEPLAY, GameScreen.state);
	}

	@Test
	public void theExitNeedsTheStageTierAndLoadsTheNextStage() {
		Stage stage = startStage(0);
		Player p = place(1080, 324);
		hold(GameScreen.KEY_RIGHT, 3);
		// From x 1080, three frames at tier 1 do not leave; at tier 2 one frame reaches the exit,
		// the curtain opens and stageIndex is already 1.
		assertEquals("tier 1 cannot leave stage 0", GameScreen.STATE_GAMEPLAY, GameScreen.state);
		p.tier = 2;
		hold(GameScreen.KEY_RIGHT, 1);
		assertEquals(GameScreen.STATE_CURTAIN_OPEN, GameScreen.state);
		assertEquals(1, stage.stageIndex);
		frames(80);
		assertEquals(GameScreen.STATE_GAMEPLAY, GameScreen.state);
		// Within 80 frames stage 1 is playing, with its map 18 tiles high.
		assertEquals(18, stage.map.mapSize[1]);

		stage.player.tier = 3;
		place(1500, 276);
		hold(GameScreen.KEY_RIGHT, 4);
		// At feet y 276 the exit refuses even at tier 3, so stage 1's exit also checks height.
		assertEquals("stage 1 is left only above its height line", GameScreen.STATE_GAMEPLAY, GameScreen.state);
	}

	@Test
	public void killingTheBossShowsGameOverThenTheMainMenu() {
		Stage stage = startStage(4);
		stage.enemies[0].health = 0;
		// With the boss at 0 health the curtain has opened by frame 7, game over shows by 32 and
		// the main menu by 47.
		frames(7);
		assertEquals(GameScreen.STATE_CURTAIN_OPEN, GameScreen.state);
		frames(25);
		assertEquals(GameScreen.STATE_GAME_OVER, GameScreen.state);
		frames(15);
		assertEquals(GameScreen.STATE_MAIN_MENU, GameScreen.state);
	}

	@Test
	public void fallingOffTheMapOpensTheDeathMenu() {
		Stage stage = startStage(1);
		place(270, 400);
		// From (270, 400) on stage 1 the player falls off, and within 45 frames the death menu
		// opens with its cursor, the timer field, on continue.
		frames(45);
		assertEquals(GameScreen.STATE_PAUSE_MENU, GameScreen.state);
		assertEquals("the cursor starts on continue", 0, GameScreen.timer);
		press(GameScreen.KEY_FIRE);
		assertEquals("continue reloads the stage", GameScreen.STATE_LOADING, GameScreen.state);
		for (int i = 0; i < 100 && GameScreen.state != GameScreen.STATE_GAMEPLAY; i++) {
			frames(1);
		}
		assertEquals(1, stage.stageIndex);
		// Continue reloads the same stage with health back at 100.
		assertEquals(100, stage.player.health);

		stage.player.health = 0;
		frames(30);
		assertEquals(GameScreen.STATE_PAUSE_MENU, GameScreen.state);
		// Zero health opens the same menu; down then the left soft key picks the main menu.
		press(GameScreen.KEY_DOWN);
		press(GameScreen.KEY_SOFT_LEFT);
		assertEquals(GameScreen.STATE_MAIN_MENU, GameScreen.state);

		GameScreen.changeState(GameScreen.STATE_PAUSE_MENU);
		press(GameScreen.KEY_UP);
		// Up from 0 wraps to 2 of three items, and fire there opens the thanks state.
		assertEquals("the cursor wraps", 2, GameScreen.timer);
		press(GameScreen.KEY_FIRE);
		assertEquals(GameScreen.STATE_THANKS, GameScreen.state);
	}
}

/*
 * Checks the player's moves, mostly on stage 0 with one on stage 2, by placing him, holding or
 * pressing keys, then reading position, kind and facing after set frame counts. The tier field,
 * set directly by the tests, gates the combo, the roll and the wall jump, and each of these is
 * tried at its tier and one below.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class PlayerTest extends GameHarness {

	@Test
	public void walksStopsJumpsOntoAPlatformAndIsStoppedByAWall() {
		startStage(0);
		Player p = place(32, 324);
		hold(GameScreen.KEY_RIGHT, 2);
		// Walking is 8 pixels a frame: two held frames take x from 32 to 48.
		assertEquals(48, p.positionX);
		int[] sheet = new int[1];
		SpriteRenderer.getGroupedImage(200).getRGB(sheet, 0, 1, 0, 0, 1, 1);
		// colourAt shifts map coordinates by the camera, so this reads the pixel 10 right of and
		// 10 above his feet, which must match the first pixel of the image grouped under 200.
		assertEquals("the player is drawn", sheet[0] & 0xFFFFFF, colourAt(frames(1), p.positionX + 10, p.positionY - 10));
		frames(2);
		// hold releases the key at its end, so the next two frames leave x at 48.
		assertEquals("release stops the walk", 48, p.positionX);
		assertEquals(GameObject.KIND_IDLE, p.kind);

		hold(GameScreen.KEY_UP, 1);
		frames(14);
		// One frame of up starts the jump, and 14 more land it at feet y 12*24+12 = 300.
		assertEquals("landed on the row-12 platform", 12 * 24 + 12, p.positionY);
		assertTrue("the forward jump moved right", p.positionX > 90);

		place(40, 324);
		hold(GameScreen.KEY_LEFT, 4);
		// Four frames at 8 pixels from x 40 would reach 8, but the wall in column 0 stops him at
		// 24, one tile in.
		assertEquals("the wall in column 0 stops the walk", 24, p.positionX);
	}

	@Test
	public void cameraFollowsThePlayerInsideTheMap() {
		Stage stage = startStage(0);
		place(1000, 324);
		LevelScreen.cameraX = 900;
		hold(GameScreen.KEY_RIGHT, 20);
		// The camera is clamped: at the right end cameraX is the map width in pixels less the
		// 128-pixel screen.
		int right = stage.map.mapSize[0] * 24 - 128;
		assertEquals(right, LevelScreen.cameraX);
		place(200, 324);
		LevelScreen.cameraX = 100;
		hold(GameScreen.KEY_LEFT, 30);
		assertEquals(0, LevelScreen.cameraX);
	}

	@Test
	public void attackHurtsOnlyAnEnemyInFrontAndChainsFromTier2() {
		Stage stage = startStage(0);
		Player p = place(300, 324);
		Enemy enemy = stage.enemies[0];
		// The enemy stands 20 pixels ahead at the same feet y with 50 health; five frames cover
		// one attack.
		enemy.positionX = 320;
		enemy.positionY = 324;
		enemy.health = enemy.maxHealth = 50;
		press(GameScreen.KEY_FIRE);
		frames(5);
		assertTrue("an enemy in front loses health", enemy.health < 50);

		enemy.health = 50;
		// Fifty pixels behind the player, the same attack misses.
		enemy.positionX = 250;
		press(GameScreen.KEY_FIRE);
		frames(5);
		assertEquals("an enemy behind does not", 50, enemy.health);

		enemy.positionX = 320;
		p.tier = 2;
		// At tier 2 a second fire two frames into the attack chains it: the player still attacks
		// 10 frames after the first press and is idle by 12, back at x 300.
		press(GameScreen.KEY_FIRE);
		frames(2);
		press(GameScreen.KEY_FIRE);
		frames(8);
		assertEquals("the combo runs ten frames", GameObject.KIND_ATTACK, p.kind);
		frames(2);
		assertEquals(GameObject.KIND_IDLE, p.kind);
		assertEquals("the combo ends where it began", 300, p.positionX);

		p.tier = 1;
		// At tier 1 the second press is lost, and the single attack is over within five frames.
		press(GameScreen.KEY_FIRE);
		frames(2);
		press(GameScreen.KEY_FIRE);
		frames(3);
		assertEquals("below tier 2 a second press does not chain", GameObject.KIND_IDLE, p.kind);
	}

	@Test
	public void crouchCrouchWalkStandAndRollFromTier4() {
		startStage(0);
		Player p = place(300, 324);
		press(GameScreen.KEY_DOWN);
		frames(1);
		assertEquals(GameObject.KIND_CROUCH, p.kind);
		// Crouch-walk is 4 pixels a frame: three frames take x from 300 to 312.
		hold(GameScreen.KEY_RIGHT, 3);
		assertEquals("crouch-walk", 312, p.positionX);
		frames(1);
		assertEquals(GameObject.KIND_CROUCH, p.kind);
		p.tier = 3;
		press(GameScreen.KEY_DOWN);
		frames(1);
		assertEquals("no roll below tier 4", GameObject.KIND_CROUCH, p.kind);
		p.tier = 4;
		// At tier 4, down while crouched rolls 24 pixels in four frames (312 to 336) at the same
		// feet y, and ends crouched on the fifth.
		press(GameScreen.KEY_DOWN);
		frames(4);
		assertEquals(324, p.positionY);
		assertEquals(336, p.positionX);
		frames(1);
		assertEquals("the roll ends crouched", GameObject.KIND_CROUCH, p.kind);
		press(GameScreen.KEY_UP);
		frames(1);
		assertEquals(GameObject.KIND_IDLE, p.kind);
	}

	@Test
	public void climbsAStackOntoItsLedgeAndLetsGo() {
		startStage(0);
		Player p = place(196, 252);
		press(GameScreen.KEY_UP);
		frames(1);
		assertEquals("grabbed the stack", GameObject.KIND_HOLD, p.kind);
		// Grabbing the stack from (196, 252) moves x to 206.
		assertEquals(206, p.positionX);
		hold(GameScreen.KEY_UP, 12);
		frames(3);
		assertEquals(GameObject.KIND_IDLE, p.kind);
		// Twelve held frames of up plus three to settle leave him on the ledge at feet y 7*24+12 =
		// 180.
		assertEquals("standing on the ledge at the top", 7 * 24 + 12, p.positionY);

		place(196, 252);
		press(GameScreen.KEY_UP);
		frames(1);
		press(GameScreen.KEY_DOWN);
		frames(3);
		// Down while holding lets go, and he drops back to feet y 252.
		assertEquals("down lets go", 252, p.positionY);
		assertEquals(GameObject.KIND_IDLE, p.kind);
	}

	@Test
	public void wallJumpFromTier3TurnsThePlayer() {
		startStage(2);
		// The player is placed facing right at (540, 924) on stage 2. Up, two frames in the air,
		// then up again starts a wall jump, which three frames later is a plain jump facing left.
		Player p = place(540, 924);
		p.flipped = false;
		p.tier = 3;
		press(GameScreen.KEY_UP);
		frames(2);
		press(GameScreen.KEY_UP);
		frames(1);
		assertEquals(GameObject.KIND_WALL_JUMP, p.kind);
		frames(3);
		assertEquals(GameObject.KIND_JUMP, p.kind);
		assertTrue("now facing left", p.flipped);

		place(540, 924);
		p.flipped = false;
		p.tier = 2;
		press(GameScreen.KEY_UP);
		frames(2);
		press(GameScreen.KEY_UP);
		frames(1);
		// At tier 2 the second up does nothing: the jump goes on facing right.
		assertEquals("no wall jump below tier 3", GameObject.KIND_JUMP, p.kind);
		assertFalse(p.flipped);
	}
}

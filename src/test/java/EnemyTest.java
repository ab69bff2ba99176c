/*
 * Checks enemy behaviour on several stages: each test loads a stage with startStage, takes an
 * enemy by its index in stage.enemies, sets the player down with place and then paints frames one
 * at a time. Assertions read the enemy's kind, position and health, and the static Stage.effects
 * list through hasEffect.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class EnemyTest extends GameHarness {

	/**
	 * Scans Stage.effects, whose elements are int arrays with the effect type at index 3, and
	 * returns false on an empty list. The list is static, so entries from earlier frames or tests
	 * still count unless it is cleared first.
	 */
	static boolean hasEffect(int type) {
		for (int i = 0; i < Stage.effects.size(); i++) {
			if (((int[]) Stage.effects.elementAt(i))[3] == type) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void walkerWakesNearThePlayerAndTurnsAtItsPlatformEdge() {
		Stage stage = startStage(0);
		Enemy walker = stage.enemies[9];
		frames(2);
		assertEquals("asleep while the player is on another row", GameObject.KIND_IDLE, walker.kind);
		// The one frame that place runs is enough for the walker to switch to KIND_MOVE once the
		// player stands at feet y 252.
		place(280, 252);
		assertEquals(GameObject.KIND_MOVE, walker.kind);
		boolean turned = false;
		boolean facing = walker.flipped;
		for (int i = 0; i < 30; i++) {
			frames(1);
			// The platform spans columns 6 to 12 of 24-pixel tiles, which is x 144 to 312. Every
			// one of the 30 frames must keep the walker inside it, and turned latches any change
			// of facing.
			assertTrue("stays on the platform", walker.positionX >= 6 * 24 && walker.positionX + walker.width <= 13 * 24);
			turned |= walker.flipped != facing;
		}
		assertTrue(turned);
	}

	@Test
	public void flyerChasesThePlayer() {
		Stage stage = startStage(1);
		Enemy flyer = stage.enemies[9];
		// The player is to the right of and below the flyer, so after five frames both of the
		// flyer's coordinates must have grown.
		place(400, 420);
		int x = flyer.positionX;
		int y = flyer.positionY;
		frames(5);
		assertTrue(flyer.positionX > x);
		assertTrue(flyer.positionY > y);
	}

	@Test
	public void rollerHurtsThePlayerAndTheGaugeEasesDown() {
		Stage stage = startStage(3);
		// After place's single frame the roller has already hit: health reads 80 and an effect of
		// type 2 is listed.
		Player p = place(552, 324);
		assertEquals(80, p.health);
		assertTrue(hasEffect(2));
		frames(3);
		assertEquals("no new hit while the player recovers", 80, p.health);
		// Three frames later the gauge reads 92, still above the health of 80, because it follows
		// health over several frames.
		assertEquals(92, stage.gaugeValue);
	}

	@Test
	public void hitEnemyShowsASparkAndAKilledOneItsDeathEffect() {
		Stage stage = startStage(0);
		place(300, 324);
		Enemy enemy = stage.enemies[0];
		// The first enemy is moved 20 pixels in front of the player at the same feet y. With 2
		// health, one hit kills it, and clearing the effects lets hasEffect see only this attack's
		// effects.
		enemy.positionX = 320;
		enemy.positionY = 324;
		enemy.health = 2;
		Stage.effects.removeAllElements();
		press(GameScreen.KEY_FIRE);
		frames(2);
		// The spark (type 0) appears within two frames; one frame later come KIND_DYING and the
		// death effect (type 3).
		assertTrue(hasEffect(0));
		frames(1);
		assertEquals(GameObject.KIND_DYING, enemy.kind);
		assertTrue(hasEffect(3));
	}

	@Test
	public void turretFacingRightEndsEachAttackWhereItStarted() {
		Stage stage = startStage(2);
		Enemy turret = stage.enemies[18];
		assertFalse(turret.flipped);
		place(100, 876);
		int attacks = 0;
		for (int i = 0; i < 300 && attacks < 2; i++) {
			// Set again before every frame, so each frame starts from the same view height.
			LevelScreen.cameraY = 590;
			// An attack counts as ended when the turret was attacking before a frame and is idle
			// after it. Health is refilled every frame so the player survives, and the loop stops
			// at two attacks or 300 frames.
			boolean attacking = turret.kind == GameObject.KIND_ATTACK;
			frames(1);
			stage.player.health = 100;
			if (attacking && turret.kind == GameObject.KIND_IDLE) {
				attacks++;
			}
		}
		assertEquals(2, attacks);
		// x is 23 after two attacks, so any movement during an attack is undone by its end.
		assertEquals(23, turret.positionX);
	}

	@Test
	public void bossFliesToAWaypointAttacksAndThrows() {
		Stage stage = startStage(4);
		Enemy boss = stage.enemies[0];
		place(20, 228);
		boolean moved = false, attacked = false, threw = false;
		for (int i = 0; i < 80; i++) {
			frames(1);
			stage.player.health = 100;
			moved |= boss.kind == GameObject.KIND_MOVE;
			attacked |= boss.kind == GameObject.KIND_ATTACK;
			// Any non-empty stage.sprites counts as a throw. The three flags latch over the 80
			// frames, and every frame must keep the boss inside x -4..175 and y 70..230.
			threw |= stage.sprites.size() > 0;
			assertTrue(boss.positionX >= -4 && boss.positionX <= 175);
			assertTrue(boss.positionY >= 70 && boss.positionY <= 230);
		}
		assertTrue(moved && attacked && threw);
	}
}

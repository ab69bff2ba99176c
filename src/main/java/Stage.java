/*
 * Runs one level of the game: it holds the level map, the player, an enemy array built from
 * per-stage tables, a vector of moving sprites and a shared static list of short effect
 * animations. Each tick, update tests collisions, advances enemies, sprites and the player, moves
 * and clamps the camera, and checks whether the stage goal is met. paint shifts the graphics to
 * the camera, draws the map, player and health gauge, and during gameplay queues enemies, effects
 * and sprites. resetStage must run before update or paint, because it creates the sprite vector
 * and loads the map, player and enemies for stageIndex. Meeting a goal raises stageIndex and
 * switches GameScreen to its curtain state.
 */
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class Stage {
    GameScreen game;
    LevelScreen map;
    Player player;
    /**
     * Built by loadStage, one Enemy per table row; null before that or when the stage index has no
     * table, and the update and draw loops return early while it is null.
     */
    Enemy[] enemies;
    /**
     * Holds the chosen table only while loadStage runs; it is set back to null once the enemies
     * are built.
     */
    short[][] enemyData;
    // each entry: x, y, id, direction (-1 or 1), speed, width, height, frame
    Vector sprites;

    /**
     * Current stage, 0 to 5; checkStageProgress raises it by one, and resetStage reloads map,
     * player and enemies for it.
     */
    byte stageIndex;
    static Random random = new Random();
    public static final byte STATE_IDLE = 0;
    public static final byte STATE_RUN = 1;
    public static final byte STATE_JUMP = 2;
    public static final byte STATE_FALL = 3;
    public static final byte STATE_DEAD = 4;
    /**
     * With the start value 0, the first updateCamera call still shakes once: the timer drops to
     * -1, and since -1 % 2 is -1 in Java, cameraY moves up by 2.
     */
    static byte shakeTimer = 0;
    // each entry: x, y, frame, type, flip
    public static Vector effects = new Vector();

    public Stage() {
        // The game screen must already exist, since its static instance is read here.
        game = GameScreen.instance;
        map = new LevelScreen(128, 128);
        player = new Player(this);
    }

    public void releaseKey() {
        player.onRelease();
    }

    public void handleKey(final int keyId) {
        player.handleKey(keyId);
    }

    /**
     * Any previous enemies are dropped first, so a reload never mixes two stages.
     */
    public void loadStage(final int stage) {
        enemies = null;
        enemyData = null;
        // Each row is passed whole to Enemy.load, which defines the meaning of its columns. Stage
        // 4 has a single row, which checkStageProgress reads as enemies[0].
        switch (stage) {
            case 0: {
                enemyData = new short[][]{
                        {183, 326, 0, 0, 250, 2},
                        {402, 325, 0, 0, 250, 2},
                        {348, 325, 0, 0, 250, 2},
                        {515, 325, 0, 0, 250, 2},
                        {632, 326, 0, 0, 250, 2},
                        {416, 182, 0, 0, 250, 4},
                        {509, 181, 0, 0, 250, 4},
                        {913, 252, 0, 0, 250, 4},
                        {1005, 252, 0, 0, 250, 4},
                        {205, 252, 0, 0, 250, 2}
                };
            }
            break;
            case 1: {
                enemyData = new short[][]{
                        {213, 417, 0, 0, 250, 4},
                        {651, 416, 0, 0, 250, 4},
                        {894, 417, 0, 0, 250, 4},
                        {1072, 417, 0, 0, 250, 4},
                        {765, 326, 0, 0, 250, 4},
                        {598, 280, 0, 0, 250, 4},
                        {385, 134, 0, 0, 250, 4},
                        {1323, 183, 0, 0, 250, 4},
                        {1105, 184, 0, 0, 250, 4},
                        {202, 343, 1, 0, -1, 1},
                        {452, 340, 1, 0, -1, 1},
                        {471, 330, 1, 0, -1, 1},
                        {682, 343, 1, 0, -1, 1},
                        {900, 357, 1, 0, -1, 1},
                        {1176, 279, 1, 0, -1, 1},
                        {1393, 260, 1, 0, -1, 1},
                        {1085, 258, 1, 0, -1, 1},
                        {136, 177, 1, 0, -1, 1},
                        {346, 189, 1, 0, -1, 1},
                        {512, 218, 1, 0, -1, 1},
                        {529, 202, 1, 0, -1, 1},
                        {637, 201, 1, 0, -1, 1},
                        {759, 101, 1, 0, -1, 1},
                        {628, 66, 1, 0, -1, 1},
                        {408, 55, 1, 0, -1, 1},
                        {901, 250, 1, 0, -1, 1},
                        {962, 143, 1, 0, -1, 1},
                        {1211, 111, 1, 0, -1, 1},
                        {1384, 114, 1, 0, -1, 1},
                        {461, 26, 1, 0, 250, 1},
                        {582, 24, 1, 0, 250, 1},
                        {747, 22, 1, 0, 250, 1},
                        {979, 76, 1, 0, 250, 1},
                        {1316, 25, 1, 0, 250, 1},
                        {1476, 74, 1, 0, 250, 1},
                        {1429, 38, 1, 0, 250, 1}
                };
            }
            break;
            case 2: {
                enemyData = new short[][]{
                        {339, 700, 1, 0, -1, 1},
                        {576, 584, 1, 0, -1, 1},
                        {281, 441, 1, 0, -1, 1},
                        {186, 510, 1, 0, -1, 1},
                        {329, 266, 1, 0, -1, 1},
                        {523, 312, 1, 0, -1, 1},
                        {164, 111, 1, 0, -1, 1},
                        {320, 104, 1, 0, -1, 1},
                        {475, 22, 1, 0, -1, 1},
                        {258, 20, 1, 0, -1, 1},
                        {144, 950, 3, 0, -1, 5},
                        {298, 803, 3, 0, -1, 5},
                        {537, 685, 3, 0, -1, 5},
                        {178, 564, 3, 0, -1, 5},
                        {233, 349, 3, 0, -1, 5},
                        {556, 421, 3, 0, -1, 5},
                        {251, 109, 3, 0, -1, 5},
                        {442, 109, 3, 0, -1, 5},
                        {23, 686, 3, 1, -1, 5},
                        {27, 229, 3, 1, -1, 5},
                        {215, 637, 3, 1, -1, 5},
                        {384, 254, 3, 1, -1, 5}
                };
            }
            break;
            case 3: {
                enemyData = new short[][]{
                        {284, 322, 2, 1, -1, 5},
                        {441, 203, 2, 1, -1, 5},
                        {1396, 325, 2, 1, -1, 5},
                        {1691, 324, 2, 1, -1, 5},
                        {1953, 325, 2, 1, -1, 5},
                        {2348, 325, 2, 1, -1, 5},
                        {1116, 205, 2, 0, -1, 5},
                        {195, 321, 0, 1, 200, 4},
                        {488, 326, 0, 1, 200, 4},
                        {1245, 321, 0, 1, 200, 4},
                        {1203, 204, 0, 1, 200, 4},
                        {1931, 324, 0, 1, 200, 4}
                };
            }
            break;
            case 4: {
                enemyData = new short[][]{
                        {170, 220, 4, 1, -1, 200}
                };
            }
            break;
        }
        if (enemyData != null) {
            enemies = new Enemy[enemyData.length];
            for (int i = 0; i < enemyData.length; ++i) {
                enemies[i] = new Enemy(this);
                enemies[i].load(enemyData[i]);
            }
        } else {
            System.out.println("Load Enemy Data Fail");
        }
        enemyData = null;
    }

    public void updateEnemies() {
        if (enemies == null) {
            return;
        }
        for (int i = 0; i < enemies.length; ++i) {
            enemies[i].update();
        }
    }

    public void drawEnemies(final Graphics g) {
        if (enemies == null) {
            return;
        }
        for (int i = 0; i < enemies.length; ++i) {
            enemies[i].render();
        }
    }

    public void paint(final Graphics g, final boolean player_visible) {
        // Moves the origin so the map, player and enemies draw in level coordinates; drawGauge is
        // then given the camera position, so the gauge lands at the top-left of the screen.
        g.translate(-LevelScreen.cameraX, -LevelScreen.cameraY);
        // Wisp pickups are tested here, once per paint, rather than in update.
        checkTriggers();
        map.paint(g);
        if (player_visible) {
            player.render();
        }
        drawGauge(g, LevelScreen.cameraX, LevelScreen.cameraY);

        // Enemies, effects and sprites are only drawn in gameplay. Effects also only advance here.
        if (GameScreen.state == GameScreen.STATE_GAMEPLAY) {
            drawEnemies(g);
            drawEffects(g);
            drawSprites();
        }
    }

    /**
     * Stages 0 to 3 end when the player is within 20 pixels of the map's right edge with the tier
     * granted by that stage's wisp. For example, a map 100 tiles wide with 16-pixel tiles needs
     * positionX above 1580.
     */
    public void checkStageProgress() {
        switch (stageIndex) {
            case 0: {
                if (player.positionX > map.mapSize[0] * LevelScreen.tileWidth - 20 && player.positionY > 105 && player.tier == 2) {
                    stageIndex = 1;
                    GameScreen.changeState(GameScreen.STATE_CURTAIN_OPEN);
                }
            }
            break;
            case 1: {
                if (player.positionX > map.mapSize[0] * LevelScreen.tileWidth - 20 && player.positionY < 214 && player.tier == 3) {
                    stageIndex = 2;
                    GameScreen.changeState(GameScreen.STATE_CURTAIN_OPEN);
                }
            }
            break;
            case 2: {
                if (player.positionX > map.mapSize[0] * LevelScreen.tileWidth - 20 && player.positionY < 164 && player.tier == 4) {
                    stageIndex = 3;
                    GameScreen.changeState(GameScreen.STATE_CURTAIN_OPEN);
                }
            }
            break;
            case 3: {
                if (player.positionX > map.mapSize[0] * LevelScreen.tileWidth - 20 && player.tier == 5) {
                    stageIndex = 4;
                    GameScreen.changeState(GameScreen.STATE_CURTAIN_OPEN);
                }
            }
            break;
            case 4: {
                // The final stage ends on the state of its single enemy, not on position; this
                // assumes loadStage(4) built enemies with its one row.
                if (enemies[0].kind == 7 && enemies[0].energy > 4) {
                    stageIndex = 5;
                    GameScreen.changeState(GameScreen.STATE_CURTAIN_OPEN);
                }
            }
            break;
        }
    }

    public void update() {
        // Collisions run before anything moves, so hits are tested against positions from the
        // previous tick.
        checkCollisions();
        // While the player is kind 13, enemies and sprites stand still, and checkEnemyCollisions
        // damages enemies only through type 1 effects.
        if (player.kind != 13) {
            updateEnemies();
            updateSprites();
        }
        player.update();
        // Half of width is added; width is the box width in the overlap tests.
        map.followCamera(player.positionX + player.width / 2, player.positionY, player.flipped);
        checkStageProgress();

        // Runs after followCamera, so the shake and clamp act on the camera position just set.
        updateCamera();
    }

    /**
     * Resetting the timer and switching to the intro state shows help for the given topic;
     * checkTriggers passes 1 to 4.
     */
    public void openSkillBox(final int topic) {
        GameScreen.timer = 0;
        GameScreen.state = GameScreen.STATE_LEVEL_INTRO;
        game.helpTopic = (byte) topic;
    }

    public void checkTriggers() {
        // Only a player of kind 9 can collect wisps. Each wisp row holds x, y and a taken flag.
        if (player.kind != 9 || map.wisps == null) {
            return;
        }
        for (int i = 0; i < map.wisps.length; ++i) {
            // The flag is set to 1 below, so each wisp fires once.
            if (map.wisps[i][2] != 0) {
                continue;
            }
            // A wisp's box is a fixed 15 by 20 pixels from its x,y.
            if (SpriteRenderer.rectsOverlap(player.positionX, player.positionY, player.width, player.height, map.wisps[i][0], map.wisps[i][1], 15, 20)) {
                // Each stage's wisp sets the tier that checkStageProgress needs to finish that
                // stage; stage 4 has no case, so a wisp there is only marked taken.
                switch (stageIndex) {
                    case 0: {
                        openSkillBox(1);
                        player.tier = 2;
                    }
                    break;
                    case 1: {
                        openSkillBox(2);
                        player.tier = 3;
                    }
                    break;
                    case 2: {
                        openSkillBox(3);
                        player.tier = 4;
                    }
                    break;
                    case 3: {
                        openSkillBox(4);
                        player.tier = 5;
                    }
                    break;
                }
                map.wisps[i][2] = 1;
                player.kind = 9;
            }
        }
    }

    public void updateCamera() {
        // vertical screen shake while the timer runs
        if (shakeTimer >= 0) {
            --shakeTimer;
            LevelScreen.cameraY = (short) ((shakeTimer % 2 == 0) ? (LevelScreen.cameraY + 2) : (LevelScreen.cameraY - 2));
        }
        // keep the camera inside the map
        LevelScreen.cameraY = (short) Math.max(LevelScreen.cameraY, 0);
        LevelScreen.cameraY = (short) Math.min(LevelScreen.cameraY, map.mapSize[1] * LevelScreen.tileHeight - LevelScreen.viewHeight);
    }

    private void checkItemCollisions() {
        // The size is read once, which holds because nothing here removes sprites.
        for (int i = sprites.size(), x2 = 0; x2 < i; ++x2) {
            final int[] sprite = (int[]) sprites.elementAt(x2);
            // The player box is shifted by one reach, narrowed by both reaches and made 2 pixels
            // shorter. Each overlapping sprite costs 15 health on every tick it overlaps.
            if (SpriteRenderer.rectsOverlap(player.positionX + (player.flipped ? player.leftReach : player.rightReach), player.positionY, player.width - player.leftReach - player.rightReach, player.height - 2, sprite[0], sprite[1], sprite[5], sprite[6])) {
                player.hurt(15);
            }
        }
        if (map.rollers == null) {
            return;
        }
        for (int i = 0; i < map.rollers.length; ++i) {
            // Column 2 of a roller shrinks its 38 by 21 box from the bottom while raising its top.
            // State 0 gives height 21 at y. State 1 starts 7 pixels higher with height 14. State 3
            // gives height 0.
            final int r = map.rollers[i][2] * 7;
            if (SpriteRenderer.rectsOverlap(player.positionX + 4, player.positionY, player.width - player.leftReach - player.rightReach, player.height, map.rollers[i][0], (int) map.rollers[i][1] - r, 38, 21 - r)) {
                player.hurt(20);
            }
        }
    }

    private void checkEnemyCollisions() {
        if (enemies != null) {
            for (int i = 0; i < enemies.length; ++i) {
                // Enemies of kind 7 and those with no health left neither take nor deal damage.
                if (enemies[i].kind != 7) {
                    if (enemies[i].health > 0) {
                        final int playerX = player.positionX + player.width / 2;
                        final int enemyX = enemies[i].positionX + enemies[i].width / 2;
                        // In kind 13 only type 1 effects hurt enemies: each overlapping 30 by 30
                        // effect takes twice the player's damage on every tick.
                        if (player.kind == 13) {
                            for (int p = 0; p < Stage.effects.size(); ++p) {
                                final int[] effect = (int[]) Stage.effects.elementAt(p);
                                if (effect[3] == 1 && SpriteRenderer.rectsOverlap(effect[0], effect[1], 30, 30, enemies[i].positionX, enemies[i].positionY, enemies[i].width, enemies[i].height)) {
                                    enemies[i].health -= player.damage * 2;
                                    enemies[i].showBars = true;
                                }
                            }
                        } else if (player.kind == 10 && ((player.flipped && playerX - enemyX > 0) || (!player.flipped && enemyX - playerX > 0))) {
                            if (SpriteRenderer.rectsOverlap(player.positionX, player.positionY, player.width, player.height, enemies[i].positionX, enemies[i].positionY, enemies[i].width, enemies[i].height)) {
                                player.hitLanded = true;
                                enemies[i].showBars = true;
                                enemies[i].setState((byte) 17);
                                enemies[i].health -= player.damage;
                                // Both arms of the ternary give width / 4, so the type 0 spark
                                // always starts a quarter of the width in and 17 pixels above the
                                // enemy's y.
                                addEffect(enemies[i].positionX + (enemies[i].flipped ? (enemies[i].width / 4) : (enemies[i].width / 4)), enemies[i].positionY - 17, 0, 0);
                            }
                        } else if (SpriteRenderer.rectsOverlap(player.positionX - (player.flipped ? player.leftReach : player.rightReach), player.positionY, player.width - player.leftReach - player.rightReach, player.height, enemies[i].positionX, enemies[i].positionY, enemies[i].width, enemies[i].height)) {
                            player.hurt(enemies[i].damage);
                        }
                    }
                }
            }
        }
    }

    public void checkCollisions() {
        checkEnemyCollisions();
        checkItemCollisions();
    }

    // displayed gauge level, eased towards the player's health
    short gaugeValue = 100;

    final void drawGauge(final Graphics g, final int cameraX, final int cameraY) {
        SpriteRenderer.queueImage(20, cameraX, cameraY, 20, (byte) 0, 100);
        // The gauge moves 2 per tick and snaps once within 3. From 100 towards 85 it shows 98, 96,
        // 94, 92, 90, 88, 86, then 85.
        if (Math.abs(gaugeValue - player.health) >= 3) {
            if (gaugeValue > player.health) {
                gaugeValue -= 2;
            } else {
                gaugeValue += 2;
            }
        } else {
            gaugeValue = player.health;
        }
        // The bar image is cropped from its top-left to the height fraction gaugeValue /
        // maxHealth, using integer division. For example, a 40-pixel image at 50 of 100 shows 20
        // rows.
        SpriteRenderer.queueImageClip(18, cameraX + 14, cameraY + 16, 0, 0, SpriteRenderer.getCachedImage((byte) 18).getWidth(), SpriteRenderer.getCachedImage((byte) 18).getHeight() * gaugeValue / player.maxHealth, SpriteRenderer.ANCHOR_TOP_LEFT, (byte) 0, 103);
    }

    /**
     * The order matters: effects and cached images are cleared first, the sprite vector is
     * recreated, and then map, player and enemies are loaded for the current stageIndex.
     */
    public void resetStage() {
        Stage.effects.removeAllElements();
        SpriteRenderer.clearAllImages();
        GameScreen.elapsedFrames = 0;
        sprites = new Vector();
        map.loadLevel(stageIndex);
        player.configure(stageIndex);
        loadStage(stageIndex);
        // Snapping the gauge to the loaded health stops it from easing at the start of a stage.
        gaugeValue = player.health;
    }

    /**
     * Each effect row is x, y, step, type and flip. Each call draws one step and moves the effect
     * by that step's offsets, so the motion adds up over frames.
     */
    public static void drawEffects(final Graphics g) {
        for (int p = 0; p < Stage.effects.size(); ++p) {
            final int[] effect = (int[]) Stage.effects.elementAt(p);
            short[][] rects = null;
            byte[] sequence = null;
            byte[] y = null;
            byte[] leftX = null;
            byte[] rightX = null;
            int spriteId = -1;
            // Types 0, 2, 3 and 4 have tables here. The y, leftX and rightX arrays are indexed by
            // step, and sequence maps a step to a rect.
            switch (effect[3]) {
                case 0: {
                    rects = new short[][]{
                            {0, 0, 20, 21},
                            {20, 0, 20, 21},
                            {40, 0, 20, 21}
                    };
                    sequence = new byte[]{0, 1, 2};
                    y = new byte[]{0, 0, 0};
                    leftX = new byte[]{0, 0, 0};
                    rightX = new byte[]{0, 0, 0};
                    spriteId = 17;
                }
                break;
                case 2: {
                    rects = new short[][]{
                            {0, 0, 12, 8},
                            {12, 0, 12, 17},
                            {24, 0, 14, 19},
                            {38, 0, 11, 15}
                    };
                    sequence = new byte[]{0, 1, 2, 3};
                    y = new byte[]{0, 0, -3, -6};
                    leftX = new byte[]{0, -9, -2, -5};
                    rightX = new byte[]{0, 2, 2, 9};
                    spriteId = 4;
                }
                break;
                case 3: {
                    rects = new short[][]{
                            {0, 0, 20, 49},
                            {20, 0, 22, 54},
                            {42, 0, 23, 47},
                            {65, 0, 17, 27}
                    };
                    // Type 3 has five steps; the last repeats rect 3 without moving.
                    sequence = new byte[]{0, 1, 2, 3, 3};
                    y = new byte[]{0, -6, -10, -17, 0};
                    leftX = new byte[]{0, -2, -1, 0, 0};
                    rightX = new byte[]{0, 0, 0, 0, 0};
                    spriteId = 7;
                }
                break;
                case 4: {
                    rects = new short[][]{
                            {0, 0, 50, 33},
                            {0, 34, 42, 25},
                            {43, 34, 28, 25},
                            {51, 0, 15, 12}
                    };
                    sequence = new byte[]{0, 1, 2, 3};
                    y = new byte[]{0, 1, -2, -3};
                    leftX = new byte[]{0, 9, 1, 5};
                    rightX = new byte[]{0, -1, 13, 8};
                    spriteId = 8;
                }
                break;
            }
            // Flip 0 uses leftX and draws unmirrored; any other flip uses rightX and mirror flag
            // 1. Example: a type 2 effect with flip 0 at (100,50) is drawn at (100,50), (91,50),
            // (89,47) and (84,41), then removed.
            effect[0] += ((effect[4] == 0) ? leftX[effect[2]] : rightX[effect[2]]);
            effect[1] += y[effect[2]];
            SpriteRenderer.queueImageShorts(spriteId, effect[0], effect[1], rects[sequence[effect[2]]], SpriteRenderer.ANCHOR_BOTTOM_LEFT, (byte) ((effect[4] == 0) ? 0 : 1), 50);
            // drop the effect once its animation has played through
            if (++effect[2] == sequence.length) {
                // Stepping p back keeps the next effect, which slides into this index, from being
                // skipped.
                Stage.effects.removeElementAt(p);
                --p;
            }
        }
    }

    public static void addEffect(final int x, final int y, final int type, final int flip) {
        // The type picks the animation in drawEffects; flip picks leftX or rightX and the mirror.
        // Index 2 always starts at 0 and counts animation steps.
        Stage.effects.addElement(new int[]{x, y, 0, type, flip});
    }

    /**
     * Passing reverse stores direction -1, which updateSprites moves to the right and drawSprites
     * draws mirrored. Direction 1 moves left, unmirrored.
     */
    public void addSprite(final int x, final int y, final int id, final boolean reverse, final int speed, final int width, final int height, final int frame) {
        sprites.addElement(new int[]{x, y, id, reverse ? -1 : 1, speed, width, height, frame});
    }

    public void drawSprites() {
        int[] sprite = null;
        // The size is cached; drawing never removes sprites.
        for (int i = sprites.size(), p = 0; p < i; ++p) {
            sprite = (int[]) sprites.elementAt(p);
            switch (sprite[2]) {
                case 5: {
                    final byte[][] frames = {
                            {0, 0, 21, 24},
                            {21, 0, 28, 24},
                            {49, 0, 31, 24},
                            {49, 0, 31, 24},
                            {80, 0, 21, 24}
                    };
                    // Id 5 picks its rect by its own frame counter, which updateSprites stops at 4
                    // by removing the sprite when it reaches 5.
                    SpriteRenderer.queueImageBytes(sprite[2], sprite[0], sprite[1], frames[sprite[7]], SpriteRenderer.ANCHOR_BOTTOM_LEFT, (byte) ((sprite[3] == 1) ? 0 : 1), 21);
                }
                break;
                case 6: {
                    final byte[][] frames2 = {
                            {0, 0, 20, 5},
                            {0, 5, 20, 5}
                    };
                    // Ids 6 and 12 ignore the stored frame and flip between their two rects on the
                    // parity of the global frame count.
                    SpriteRenderer.queueImageBytes(sprite[2], sprite[0], sprite[1], frames2[GameScreen.elapsedFrames % 2], SpriteRenderer.ANCHOR_BOTTOM_LEFT, (byte) ((sprite[3] == 1) ? 0 : 1), 21);
                }
                break;
                case 12: {
                    final byte[][] frames3 = {
                            {18, 58, 10, 12},
                            {28, 59, 12, 10}
                    };
                    SpriteRenderer.queueImageBytes(sprite[2], sprite[0], sprite[1], frames3[GameScreen.elapsedFrames % 2], SpriteRenderer.ANCHOR_BOTTOM_LEFT, (byte) ((sprite[3] == 1) ? 0 : 1), 21);
                }
                break;
            }
        }
    }

    public void updateSprites() {
        int[] sprite = null;
        // Walking backwards lets removeElementAt run mid-loop without skipping the next sprite.
        for (int p = sprites.size() - 1; p >= 0; --p) {
            sprite = (int[]) sprites.elementAt(p);
            switch (sprite[2]) {
                case 5: {
                    if (sprite[3] == -1) {
                        // Id 5 moves speed pixels a tick and lives for five updates whatever its
                        // position. For example, speed 3 with direction 1 starting at x 200 is at
                        // 185 when it is removed.
                        sprite[0] += sprite[4];
                    } else {
                        sprite[0] -= sprite[4];
                    }
                    if (++sprite[7] >= 5) {
                        sprites.removeElementAt(p);
                    }
                }
                break;
                case 6:
                case 12: {
                    // moving sprites are removed once they leave the visible area
                    if (sprite[3] == -1) {
                        sprite[0] += sprite[4];
                        // 128 is the distance from cameraX to the right edge used for removal, the
                        // same value the constructor passes to LevelScreen. A sprite moving left
                        // is removed once it passes cameraX.
                        if (sprite[0] > LevelScreen.cameraX + 128) {
                            sprites.removeElementAt(p);
                        }
                    } else {
                        sprite[0] -= sprite[4];
                        if (sprite[0] < LevelScreen.cameraX) {
                            sprites.removeElementAt(p);
                        }
                    }
                }
                break;
            }
        }
    }
}

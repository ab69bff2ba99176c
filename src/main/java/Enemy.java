/**
 * Runs enemies of teams 0 to 4, each as a small state machine where kind is the state and energy
 * counts steps or ticks inside it. load reads one map record, sets position, facing, trigger
 * distance and stats, and builds that team's shared frame table the first time it is needed. Each
 * tick, update moves the enemy, starts attacks and spawns projectiles, and checkHit handles team
 * 0's reactions to the player. render then queues the draw calls and sets width and height from
 * the pose it drew. The kind codes are 9, 10, 17 and 21, plus 7, which render enters once health
 * falls to zero or below. setState is the usual way to change kind because it also resets energy,
 * and the static stage reference is shared by all instances.
 */
public final class Enemy extends GameObject
{
    /**
     * Shared by every Enemy and stored by the first constructor call. moveSprite, update and
     * render reach the map, the player, random numbers and the spawn calls through it.
     */
    static Stage stage;
    /**
     * For teams 0 and 1 this is an index into the team's frames table. For teams 2 to 4 it is a
     * layout number passed to drawShooter, drawSpiker or drawBoss.
     */
    byte  pose;
    /**
     * Boss waypoint index, 0 to 8. It is chosen when hovering ends and read while moving in state
     * 21.
     */
    byte  target;
    boolean spare;
    /**
     * Nothing in this class sets it true. render draws the bars once and then clears it, so it
     * must be set again for every frame the bars should show.
     */
    boolean showBars;

    // Shared frame rectangle data per enemy team
    // Each team has a set of animation frames (image regions)
    static short[][][] frames = new short[12][][];

    public Enemy(Stage stage)
    {
        // While the static field is non-null, later Stage arguments are ignored, so every enemy
        // keeps using the first stage.
        if (Enemy.stage == null)
        {
            Enemy.stage = stage;
        }
    }

    /**
     * Bar width is 40 * health / maxHealth in integer pixels, e.g. health 3 of max 6 gives 20 px.
     * sprite.maxHealth must be nonzero or the division throws.
     */
    public final static void drawBars(GameObject sprite)
    {
        // Background bar, 40 px wide
        SpriteRenderer.queueFilledShape((byte) 1, LevelScreen.cameraX, LevelScreen.cameraY + 123, 40, 3, true, 36, 0xff0000, 60);
        // Health amount bar
        SpriteRenderer.queueFilledShape((byte) 1, LevelScreen.cameraX, LevelScreen.cameraY + 123, 40 * sprite.health / sprite.maxHealth, 3, true, 36, 0xffff00, 61);
    }

    // Called to load a sprite from map data
    public void load(short[] stats)
    {

        // Map record layout: stats[0] x, stats[1] y, stats[2] team, stats[3] facing, stats[4]
        // trigger distance, stats[5] max health. At least six entries are read.
        positionX = stats[0];
        positionY = stats[1];
        team = (byte) stats[2];

        // flipped is the facing flag: 0 gives true, which walks left through
        // moveSprite(-speed).
        if (stats[3] == 0)
        {
            flipped = true;
        }
        else
        {
            flipped = false;
        }

        triggerDistance = stats[4]; // Used by checkHit
        maxHealth = stats[5];

        // Every enemy starts in kind 9, whatever its team.
        kind = 9;          // Idle state
        // A fixed reference point. The team 0 trigger in checkHit measures from here, so the
        // trigger point stays put while the enemy walks.
        spawnX = (short) positionX;
        showBars = false;

        // Load image and frames based on team
        switch (team)
        {
            // Each case requests the team's image, 9 for team 0 up to 13 for team 4. It builds the
            // frame table only while that slot is still null, so one table is shared by all
            // enemies of a team. render uses the third and fourth values of an entry as width and
            // height.
            case 0:
                {
                    SpriteRenderer.getCachedImage((byte) 9);
                    if (frames[team] == null)
                    {
                        frames[team] = new short[][]
                        {
                            new short[] { 0, 0, 48, 32 }, new short[] { 48, 0, 48, 34 }, new short[] { 96, 0, 48, 35 }
                        };
                    }
                    // Health is set back to full on every load, so loading a record again restores
                    // a damaged enemy.
                    health = maxHealth;
                    speed = 6;     // Horizontal step
                    damage = 10;
                    break;
                }
            case 1:
                {
                    SpriteRenderer.getCachedImage((byte) 10);
                    if (frames[team] == null)
                    {
                        frames[team] = new short[][]
                        {
                            new short[] { 0, 0, 15, 20 }, new short[] { 15, 0, 17, 12 }, new short[] { 32, 0, 16, 15 }
                        };
                    }
                    health = maxHealth;
                    speed = 6;
                    damage = 13;
                    break;
                }
            case 2:
                {
                    SpriteRenderer.getCachedImage((byte) 11);
                    if (frames[team] == null)
                    {
                        frames[team] = new short[][]
                        {
                            new short[] { 1, 0, 26, 15 }, new short[] { 0, 15, 27, 16 }, new short[] { 1, 31, 26, 20 }
                        };
                    }
                    health = maxHealth;
                    // Team 2 stays in place. Its only position changes are the 2 px shifts around
                    // its attack in update.
                    speed = 0;
                    damage = 10;
                    break;
                }
            case 3:
                {
                    SpriteRenderer.getCachedImage((byte) 12);
                    if (frames[team] == null)
                    {
                        frames[team] = new short[][]
                        {
                            new short[] { 0, 0, 38, 37 }, new short[] { 38, 0, 30, 17 }, new short[] { 41, 17, 27, 21 },
                            new short[] { 0, 37, 17, 29 }, new short[] { 17, 37, 24, 21 }, new short[] { 41, 38, 32, 32 },
                            new short[] { 18, 58, 10, 12 }, new short[] { 28, 59, 12, 10 }
                        };
                    }
                    health = maxHealth;
                    speed = 0;
                    damage = 10;
                    break;
                }
            case 4: // Boss
                {
                    SpriteRenderer.getCachedImage((byte) 13);
                    if (frames[team] == null)
                    {
                        frames[team] = new short[][]
                        {
                            new short[] { 2, 0, 12, 11 }, new short[] { 31, 0, 19, 17 }, new short[] { 56, 0, 27, 13 },
                            new short[] { 0, 11, 31, 49 }, new short[] { 31, 17, 39, 17 }, new short[] { 31, 34, 20, 28 },
                            new short[] { 51, 34, 20, 28 }, new short[] { 71, 14, 23, 44 }
                        };
                    }
                    health = maxHealth;
                    speed = 0;
                    damage = 10;
                    break;
                }
            // Any other team gets no image, frame table, health, speed or damage here. update and
            // render have no branch for it either.
            default:
                break;
        }
    }

    /**
     * Changes kind and restarts energy at 0, so the new state's animation or timer begins at its
     * first step. Places that assign kind directly, such as checkHit and team 0's update, reset
     * energy by hand in the same way.
     */
    public void setState(byte state)
    {
        energy = 0;
        this.kind = state;
    }

    // Moves the sprite horizontally. 'flipped' holds the facing direction and flips at obstacles.
    public static void moveSprite(GameObject sprite, int dx, int dy)
    {
        // Check collision ahead
        if (stage.map.canStandAt(sprite.positionX + dx + (dx < 0 ? 0 : sprite.width), sprite.positionY))
        {
            // The probe column is the leading edge after the step. For x 100, width 48 and dx 6 it
            // is 154; for dx -6 it is 94. Standable ground there counts as a wall, so the sprite
            // turns and does not move this tick.
            sprite.flipped = !sprite.flipped; // Reverse direction
            return;
        }

        // Move only where the map allows passage 5 px off the current height
        if (stage.map.canPassAt(sprite.positionX + dx + (dx < 0 ? 0 : sprite.width), sprite.positionY - 5))
        {
            // Only dx changes position. A failed pass test also turns the sprite without moving
            // it.
            sprite.positionX += dx; // Move
        }
        else
        {
            sprite.flipped = !sprite.flipped; // Reverse direction
        }
    }

    /**
     * Runs team 0's reactions to the player; update calls it with this enemy as the first
     * argument. Only kinds 9 and 10 react, and every other kind passes through untouched.
     */
    public void checkHit(GameObject enemy, GameObject player)
    {
        // These are horizontal centres.
        int enemyCenterX = enemy.positionX + enemy.width / 2;
        // Centres use integer halves, e.g. x 100 and width 48 give a centre of 124.
        int playerCenterX = player.positionX + player.width / 2;

        switch (enemy.kind)
        {
            case 9: // Idle state
                {
                    // One-sided trigger: fires once the player's centre is at or right of spawnX -
                    // triggerDistance. For example, spawnX 300 and distance 120 trigger from x
                    // 180, with the player between 4 above and 10 below the enemy's y.
                    if (playerCenterX >= enemy.spawnX - enemy.triggerDistance && player.positionY >= enemy.positionY - 4 && player.positionY <= enemy.positionY + 10)
                    {
                        // setState resets energy, so the walk cycle starts at its first pose.
                        setState((byte) 21);
                    }
                    break;
                }
            case 10:
                {
                    // Stay in this state while the player is close and in front
                    if (Math.abs(enemyCenterX - playerCenterX) <= 40 && (enemyCenterX <= playerCenterX || enemy.flipped) && (enemyCenterX >= playerCenterX || !enemy.flipped))
                    {
                        // Worked case: enemy centre 100, player centre 130, not flipped. The
                        // distance of 30 is within 40, and the player is on the right, the side a
                        // non-flipped enemy walks toward, so the enemy stays in this state.
                        break;
                    }
                    // Otherwise the enemy goes back to walking, with energy reset by hand as
                    // setState would do.
                    enemy.energy = 0;
                    enemy.kind = 21;
                    break;
                }
        }
    }

    /**
     * Advances one tick, first by team and then by kind. Each branch uses energy as its step index
     * or timer, so it relies on energy being 0 when a state is entered.
     */
    public void update()
    {
        switch (team)
        {
            case 0:
                {
                    switch (kind)
                    {
                        // State 17 lasts four calls. For energy 0, 1 and 2 the post-increment test
                        // fails and energy climbs to 3; the fourth call sees 3 > 2 and switches to
                        // walking.
                        case 17:
                            if (energy++ > 2)
                            {
                                energy = 0;
                                kind = 21;
                            }
                            break;
                        case 21: // Walking
                            {
                                int[] xOffset =
                                {
                                    0, 0, 0
                                };
                                int[] yOffset =
                                {
                                    0, 0, 0
                                };
                                int[] animSeq =
                                {
                                    0, 1, 2
                                };

                                // xOffset and yOffset both hold only zeros, so these additions
                                // leave x unchanged and all walking comes from moveSprite below.
                                if (flipped)
                                {
                                    positionX += xOffset[energy];
                                }
                                else
                                {
                                    positionX += yOffset[energy];
                                }

                                pose = (byte) animSeq[energy];
                                // Energy wraps 0, 1, 2, 0, so the pose cycles through the three
                                // frames, and animSeq is never indexed past 2.
                                energy = energy + 1 >= animSeq.length ? 0 : energy + 1;

                                // flipped true walks left by speed; moveSprite may turn the sprite
                                // instead of moving it.
                                if (flipped)
                                {
                                    moveSprite(this, -speed, 0);
                                }
                                else
                                {
                                    moveSprite(this, speed, 0);
                                }
                                break;
                            }
                    }
                }

                // Runs every tick for team 0 after the state step, whatever the kind.
                checkHit(this, stage.player);
                break;

            case 1:
                {
                    switch (kind)
                    {
                        case 9: // Detect
                            {
                                // Detection compares top-left positions, not centres: the player
                                // must be within 199 px horizontally and 149 px vertically.
                                if (Math.abs(positionX - stage.player.positionX) < 200 && Math.abs(positionY - stage.player.positionY) < 150)
                                {
                                    if (positionX > stage.player.positionX)
                                    {
                                        // Turns to face the player: flipped true when the player
                                        // is to the left, which matches the leftward move in state
                                        // 21.
                                        flipped = true;
                                    }
                                    else
                                    {
                                        flipped = false;
                                    }
                                    setState((byte) 21);
                                }
                                break;
                            }
                        case 21: // Move/Chase
                            {
                                int[] anim =
                                {
                                    0, 1, 2
                                };
                                pose = (byte) anim[energy];
                                // Same three-frame wrap as team 0, so anim is never indexed past
                                // 2.
                                energy = energy + 1 >= anim.length ? 0 : energy + 1;

                                // Close in vertically on the player
                                if (positionY < stage.player.positionY - 20)
                                {
                                    // A negative nextInt gives a negative remainder, so the step
                                    // ranges from 5 to 11 px rather than 8 to 11.
                                    positionY += 8 + Stage.random.nextInt() % 4;
                                }

                                if (flipped)
                                {
                                    // No collision probe here: team 1 moves at speed without
                                    // consulting the map, and direction never changes in this
                                    // state.
                                    positionX -= speed;
                                }
                                else
                                {
                                    positionX += speed;
                                }
                                break;
                            }
                    }
                    break;
                }

            case 2:
                {
                    switch (kind)
                    {
                        case 9:
                        case 17:
                            // Waiting states 9 and 17 share one timer. After six ticks, each
                            // further tick makes one attack roll.
                            energy++;
                            if (energy >= 6)
                            {
                                // Attack at random while visible
                                if (Stage.random.nextInt() % 3 == 0 && SpriteRenderer.isOnScreen(positionX, positionY, width, height, 36))
                                {
                                    // When not flipped, the enemy shifts 2 px left before
                                    // shooting. The +2 on the return to state 9 undoes it, so
                                    // position nets zero.
                                    if (!flipped)
                                    {
                                        positionX -= 2;
                                    }
                                    setState((byte) 10);
                                }
                                else
                                {
                                    // A failed roll, or being off screen, restarts the wait, so
                                    // six more ticks pass before the next try.
                                    energy = 0;
                                }
                            }
                            break;

                        case 10: // Shooting
                            // The shot lasts two ticks. At energy 0 the projectile spawns 15 px
                            // right when flipped or 28 px left otherwise, 27 px above positionY;
                            // at energy 1 the enemy returns to state 9.
                            if (energy == 0)
                            {
                                stage.addSprite(positionX + (flipped ? 15 : -28), positionY - 27, 6, flipped, 8, 18, 5, 0);
                                energy++;
                            }
                            else if (energy >= 1)
                            {
                                if (!flipped)
                                {
                                    positionX += 2;
                                }
                                setState((byte) 9);
                            }
                            break;
                    }
                    break;
                }

            case 3:
                {
                    switch (kind)
                    {
                        case 9:
                        case 17:
                            energy++;
                            // Team 3 waits eight ticks. It then attacks when the remainder modulo
                            // 4 is 0 and it is on screen; otherwise it restarts the wait.
                            if (energy >= 8)
                            {
                                if (Stage.random.nextInt() % 4 == 0 && SpriteRenderer.isOnScreen(positionX, positionY, width, height, 36))
                                {
                                    if (!flipped)
                                    {
                                        positionX -= 2;
                                    }
                                    setState((byte) 10);
                                }
                                else
                                {
                                    energy = 0;
                                }
                            }
                            break;

                        case 10: // Attack
                            {
                                if (energy == 5)
                                {
                                    // The spawn happens on the sixth tick of the attack. The
                                    // facing passed is the opposite of flipped, unlike team 2's
                                    // shot.
                                    stage.addSprite(positionX + (flipped ? 0 : 15), positionY - 27, 12, !flipped, 8, 10, 8, 0);
                                }

                                // Animation data
                                byte[] animFrames =
                                {
                                    0, 0, 1, 1, 2, 3, 3, 3, 3, 3, 3, 0
                                };
                                int[] steps =
                                {
                                    0, 0, -3, 0, 15, 3, 0, 0, 0, 0, 0, -15
                                };
                                int[] flippedSteps =
                                {
                                    0, 0, 2, 0, 0, -11, 0, 0, 0, 0, 0, 9
                                };

                                // Both step tables sum to zero: steps as -3 + 15 + 3 - 15 and
                                // flippedSteps as 2 - 11 + 9. A finished attack therefore ends
                                // where it began, apart from the 2 px shift.
                                if (flipped)
                                {
                                    positionX += flippedSteps[energy];
                                }
                                else
                                {
                                    positionX += steps[energy];
                                }

                                // Values 0 to 3 select the drawSpiker layout, which render uses as
                                // is in state 10.
                                pose = animFrames[energy];
                                // Back to idle when the animation ends, undoing the 2 px shift
                                if (++energy >= animFrames.length)
                                {
                                    // This runs after 12 ticks, energy 0 to 11. Energy is read
                                    // before the increment, so no table is indexed past 11.
                                    if (!flipped)
                                    {
                                        positionX += 2;
                                    }
                                    setState((byte) 9);
                                }
                                break;
                            }
                    }
                    break;
                }

            case 4: // Boss
                {
                    switch (kind)
                    {
                        case 9: // Hovering
                        case 17:
                            // pose 0 keeps drawBoss on its resting layout while hovering.
                            pose = 0;
                            // Two ticks of +1 then two of -1 as elapsedFrames advances, a 1 px bob.
                            if (GameScreen.elapsedFrames % 4 > 1)
                            {
                                positionY++;
                            }
                            else
                            {
                                positionY--;
                            }

                            // For the boss, flipped true means the player is to the right, the
                            // reverse of team 1.
                            if (positionX > stage.player.positionX)
                            {
                                flipped = false;
                            }
                            else
                            {
                                flipped = true;
                            }

                            // Pre-increment: with energy 1 to 10 the boss keeps hovering, and the
                            // eleventh tick moves on.
                            if (++energy > 10)
                            {
                                // Pick a random waypoint
                                target = (byte) Math.abs(Stage.random.nextInt() % 9);
                                // The remainder lies between -8 and 8, so Math.abs gives an index
                                // from 0 to 8, a valid row of targetPos.
                                setState((byte) 21);
                            }
                            break;

                        case 10: // Attack Animation
                            {
                                int[] frames =
                                {
                                    0, 1, 2, 1, 2, 1, 3, 3, 3, 3, 3
                                };
                                int[] flippedSteps =
                                {
                                    0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
                                };
                                int[] steps =
                                {
                                    0, -3, 0, 0, 0, 0, 1, 0, 0, 0, 0
                                };

                                // flippedSteps is all zeros; steps nets -3+1 = -2 px, applied
                                // only when flipped is false.
                                if (flipped)
                                {
                                    positionX += flippedSteps[energy];
                                }
                                else
                                {
                                    positionX += steps[energy];
                                }

                                // Here frames is the local int array, which hides the static
                                // field. Its values 0 to 3 select drawBoss layouts.
                                this.pose = (byte) frames[energy];

                                // Spawn Projectiles
                                if (energy == 2)
                                {
                                    // At energy 2, Stage.addEffect is called 15 px left of x when
                                    // flipped or 4 px right otherwise, 50 px up. At energy 6, a
                                    // sprite is spawned 40 px right or 10 px left, 16 px up.
                                    Stage.addEffect(positionX + (flipped ? -15 : 4), positionY - 50, 4, flipped ? 0 : 1);
                                }
                                else if (energy == 6)
                                {
                                    stage.addSprite(positionX + (flipped ? 40 : -10), positionY - 16, 5, flipped, 10, 20, 20, 0);
                                }

                                // The attack runs eleven ticks, energy 0 to 10, then goes back to
                                // hovering.
                                if (++energy >= frames.length)
                                {
                                    setState((byte) 9);
                                }
                                break;
                            }

                        case 21: // Move to fixed point
                            {
                                pose = 0;
                                if (positionX > stage.player.positionX)
                                {
                                    flipped = false;
                                }
                                else
                                {
                                    flipped = true;
                                }

                                // Hardcoded waypoints as (x, y) pairs
                                short[][] targetPos =
                                {
                                    new short[] { 171, 224 }, new short[] { 80, 223 }, new short[] { 1, 225 }, new short[] { 55, 177 }, new short[] { 21, 129 }, new short[] { 77, 78 }, new short[] { 147, 103 }, new short[] { 131, 154 }, new short[] { 0, 80 }
                                };

                                // Each axis steps 4 px per tick toward the waypoint until it is
                                // within 4 px. For example, from x 100 toward 171, x reaches 168
                                // after 17 steps and stops there.
                                if (Math.abs(positionX - targetPos[target][0]) > 4)
                                {
                                    if (positionX < targetPos[target][0])
                                    {
                                        positionX += 4;
                                    }
                                    else
                                    {
                                        positionX -= 4;
                                    }
                                }
                                if (Math.abs(positionY - targetPos[target][1]) > 4)
                                {
                                    if (positionY < targetPos[target][1])
                                    {
                                        positionY += 4;
                                    }
                                    else
                                    {
                                        positionY -= 4;
                                    }
                                }
                                // Arrival is tested with 10 by 10 boxes at both points, not exact
                                // equality. On arrival the boss starts its attack.
                                if (SpriteRenderer.rectsOverlap(positionX, positionY, 10, 10, targetPos[target][0], targetPos[target][1], 10, 10))
                                {
                                    setState((byte) 10);
                                }
                                break;
                            }
                    }
                    break;
                }
            default:
                break;
        }
    }

    // Renders by queuing draw commands, using the shared 'frames' data.
    public void render()
    {
        if (showBars)
        {
            drawBars(this);
            showBars = false;
        }
        // The kind check makes this happen once. Energy is not reset on later frames, and the
        // death branches rely on that to add their effect only once.
        if (health <= 0 && kind != 7)
        {
            energy = 0;
            kind = 7; // Dying state
        }
        switch (team)
        {
            case 0:
                switch (kind)
                {
                    case 7: // Death effect
                        // Energy going from 0 to 1 limits the effect to a single frame. No image
                        // is queued while dying, and team 0 also queues none in state 9.
                        if (energy == 0)
                        {
                            Stage.addEffect(positionX + width / 2, positionY, 3, 0);
                            energy = 1;
                        }
                        break;
                    case 17:
                        SpriteRenderer.queueImageShorts(9, positionX, positionY, frames[team][pose], 36, !flipped ? (byte) 0 : (byte) 1, 19);
                        break;
                    case 21:
                        SpriteRenderer.queueImageShorts(9, positionX, positionY, frames[team][pose], 36, !flipped ? (byte) 0 : (byte) 1, 29);
                        break;
                }
                // Keeps the current frame's width and height for the movement probe and centre
                // maths. pose must stay within the team's frames table, even while dying.
                width = frames[team][pose][2];
                height = frames[team][pose][3];
                break;
            case 1:
                switch (kind)
                {
                    case 7:
                        if (energy == 0)
                        {
                            Stage.addEffect(positionX + width / 2, positionY, 3, 0);
                            energy = 1;
                        }
                        break;
                    // In state 9 team 1 draws with pose as left, 0 unless a chase step set it.
                    case 9:
                    case 21:
                        SpriteRenderer.queueImageShorts(10, positionX, positionY, frames[team][pose], 36, !flipped ? (byte) 0 : (byte) 1, 19);
                        break;
                }
                width = frames[team][pose][2];
                height = frames[team][pose][3];
                break;
            case 2: // Drawn from several parts
                switch (kind)
                {
                    case 7:
                        if (energy == 0)
                        {
                            // The effect is centred with the width drawShooter last set. Teams 2
                            // to 4 only update width and height when a layout is drawn, so a dying
                            // enemy keeps its last size.
                            Stage.addEffect(positionX + width / 2, positionY - 10, 3, 0);
                            energy = 1;
                        }
                        break;
                    case 9:
                    case 17:
                        // render, not update, sets team 2's pose: 0 while waiting and 1 while
                        // shooting.
                        pose = 0;
                        drawShooter(positionX, positionY, pose, flipped);
                        break;
                    case 10:
                        pose = 1;
                        drawShooter(positionX, positionY, pose, flipped);
                        break;
                }
                break;
            case 3: // Drawn from several parts
                switch (kind)
                {
                    case 7:
                        if (energy == 0)
                        {
                            Stage.addEffect(positionX + width / 2, positionY - 10, 3, 0);
                            energy = 1;
                        }
                        break;
                    case 9:
                    case 17:
                        pose = 0;
                        drawSpiker(positionX, positionY, pose, flipped);
                        break;
                    case 10:
                        // In state 10 the pose set by update's attack table is drawn as it is.
                        drawSpiker(positionX, positionY, pose, flipped);
                        break;
                }
                break;
            case 4: // Boss, drawn from several parts
                switch (kind)
                {
                    case 7:
                        if (energy == 0)
                        {
                            // Unlike the other teams, the boss keeps counting energy every frame
                            // while dying, so the effect is added only on the first frame.
                            Stage.addEffect(positionX + width / 2, positionY - 10, 3, 0);
                        }
                        energy++;
                        break;
                    case 9:
                    case 10:
                    case 17:
                    case 21:
                        // States 9, 10, 17 and 21 all draw. pose is 0 except during the attack
                        // sequence.
                        drawBoss(positionX, positionY, pose, flipped);
                        break;
                }
                break;
        }
    }

    /**
     * Queues team 2's two-part body from frames[2] and sets width and height for layout 0 or 1.
     * Each group of four values is one part.
     */
    private void drawShooter(int baseX, int baseY, int type, boolean flip)
    {
        int[] data = null;
        switch (type)
        {
            case 0:
                // Fixed bounding size for this pose, read through width/height like the
                // table sizes for other teams.
                width = 33;
                height = 35;
                // Flattened structure: { frameId, xOffset when flip, yOffset, xOffset otherwise }
                data = new int[] { 0, 7, -20, 0, 2, 0, 0, 7 };
                break;
            case 1:
                width = 35;
                height = 36;
                data = new int[] { 1, 8, -20, 0, 2, 0, 0, 9 };
                break;
        }
        // Example for type 0 with flip: frame 0 at (x+7, y-20) and frame 2 at (x, y). Without
        // flip, the x offsets become 0 and 7.
        for (int k = 0; k < data.length; k += 4)
        {
            if (flip)
            {
                // The mirror byte is 0 when flipped and 1 otherwise.
                SpriteRenderer.queueImageShorts(11, baseX + data[k + 1], baseY + data[k + 2], frames[2][data[k]], 36, (byte) 0, 29);
            }
            else
            {
                SpriteRenderer.queueImageShorts(11, baseX + data[k + 3], baseY + data[k + 2], frames[2][data[k]], 36, (byte) 1, 29);
            }
        }
    }

    /**
     * Queues team 3's body from frames[3] in one or two parts, and sets width and height for
     * layout 0 to 3. Each five-byte group starts with a frame index, then the x offset when not
     * flipped, the y offset and the x offset when flipped.
     */
    private void drawSpiker(int baseX, int baseY, int type, boolean flip)
    {
        byte[] data = null;
        switch (type)
        {
            case 0:
                width = 38;
                height = 37;
                data = new byte[] { 0, 0, 0, 0, 0 };
                break;
            case 1:
                width = 39;
                height = 38;
                data = new byte[] { 1, 0, -21, 9, 0, 2, 12, 0, 0, 0 };
                break;
            case 2:
                width = 24;
                height = 50;
                data = new byte[] { 3, 7, -21, 0, 0, 4, 0, 0, 0, 0 };
                break;
            case 3:
                width = 32;
                height = 32;
                data = new byte[] { 5, 0, 0, 0, 0 };
                break;
        }
        // Example for type 1 unflipped: frame 1 at (x, y-21) and frame 2 at (x+12, y). When
        // flipped, the x offsets become 9 and 0.
        for (int k = 0; k < data.length; k += 5)
        {
            // Mirror byte is 1 when flipped and 0 otherwise, the reverse of drawShooter.
            SpriteRenderer.queueImageShorts(12, baseX + data[k + (flip ? 3 : 1)], baseY + data[k + 2], frames[3][data[k]], 36, !flip ? (byte) 0 : (byte) 1, 29);
        }
    }

    /**
     * Same five-byte part layout as drawSpiker; types 0 to 3 come from the boss attack sequence or
     * 0 elsewhere.
     */
    private void drawBoss(int baseX, int baseY, int type, boolean flip)
    {
        // Types 1 and 2 have three parts and types 0 and 3 have two. Each layout also sets the
        // width and height used for movement and death effects.
        byte[] data = null;
        switch (type)
        {
            case 0:
                width = 37;
                height = 60;
                data = new byte[] { 3, 6, 0, 0, 0, 0, 0, -49, 25, 0 };
                break;
            case 1:
                width = 39;
                height = 62;
                data = new byte[] { 5, 18, 0, 1, 0, 4, 0, -28, 0, 0, 1, 16, -45, 4, 0 };
                break;
            case 2:
                width = 39;
                height = 62;
                // Types 1 and 2 differ only in the first part's frame, 5 or 6. The attack sequence
                // alternates between them to animate.
                data = new byte[] { 6, 18, 0, 1, 0, 4, 0, -28, 0, 0, 1, 16, -45, 4, 0 };
                break;
            case 3:
                width = 50;
                height = 44;
                data = new byte[] { 7, 27, 0, 0, 0, 2, 0, -20, 23, 0 };
                break;
        }
        // Boss drawing loops through parts
        for (int k = 0; k < data.length; k += 5)
        {
            // Example for type 0 unflipped: frame 3 at (x+6, y) and frame 0 at (x, y-49). When
            // flipped, the x offsets become 0 and 25.
            SpriteRenderer.queueImageShorts(13, baseX + data[k + (flip ? 3 : 1)], baseY + data[k + 2], frames[4][data[k]], 36, !flip ? (byte) 0 : (byte) 1, 29);
        }
    }
}

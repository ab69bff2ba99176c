import java.util.Vector;

public final class Player extends GameObject {
	/**
	 * Sprite cell size used when clamping the horizontal position in move; the map's right edge is
	 * mapSize[0]*24 minus this width.
	 */
	public static final byte SPRITE_WIDTH = 8;
	public static final byte SPRITE_HEIGHT = 12;

	/**
	 * Static, so whichever Player was constructed last supplies the map for every collision query
	 * and effect spawn.
	 */
	public static Stage stage;
	
	/**
	 * Set by move: true after an unblocked horizontal step, false when a wall stops the step; the
	 * attack state also overwrites it by frame.
	 */
	public static boolean grounded = false;
	/**
	 * Set by the up key while holding a stack and cleared by onRelease; the climb state reads it
	 * after its third frame to decide whether to climb again or hang.
	 */
	public static boolean keepClimbing = false;
	public static boolean horizontalScroll = true;

	Vector events = new Vector();
	
	short[][] table;
	/**
	 * setState writes nextState, and update copies it into kind at the start of the next tick, so
	 * a state change takes effect one tick later; lastState keeps the kind that was active when
	 * setState ran.
	 */
	public static byte lastState, nextState;
	/**
	 * Index of the last attack frame before returning to stand: 3 gives four frames, and a
	 * follow-up fire press can raise it to 9 so all ten attack poses play.
	 */
	short lastAttackStep = 3;
	int frameX, frameY;
	byte tier;
	static byte level;
	/**
	 * actionDelay counts down once per update and blocks damage in hurt while it is above zero.
	 */
	byte pendingAction, actionDelay, stance;

	/**
	 * Horizontal insets from the sprite's edges where move probes for floor; they swap sides when
	 * flipped.
	 */
	byte leftReach = 4;
	byte rightReach = 4;
	boolean hitLanded;

	static boolean dead = false;

	byte pose;

	public Player(Stage gstage) { 
		stage = gstage; 
	}

	/**
	 * The width and height for each of the 32 poses repeat the last two numbers of the matching
	 * row in configure's table, so the two must be edited together.
	 */
	public void setBounds(int pose) {
		switch (pose) {
		case 0:
			width=28; height=35; break;
		case 1:
			width=24; height=34; break;
		case 2:
			width=26; height=31; break;
		case 3:
			width=33; height=34; break;
		case 4:
			width=25; height=34; break;
		case 5:
			width=29; height=35; break;
		case 6:
			width=31; height=33; break;
		case 7:
			width=14; height=37; break;
		case 8:
			width=12; height=35; break;
		case 9:
			width=14; height=27; break;
		case 10:
			width=16; height=34; break;
		case 11:
			width=24; height=22; break;
		case 12:
			width=21; height=22; break;
		case 13:
			width=19; height=24; break;
		case 14:
			width=18; height=22; break;
		case 15:
			width=30; height=21; break;
		case 16:
			width=25; height=17; break;
		case 17:
			width=21; height=17; break;
		case 18:
			width=23; height=17; break;
		case 19:
			width=27; height=39; break;
		case 20:
			width=29; height=26; break;
		case 21:
			width=19; height=37; break;
		case 22:
			width=29; height=33; break;
		case 23:
			width=45; height=32; break;
		case 24:
			width=19; height=35; break;
		case 25:
			width=36; height=33; break;
		case 26:
			width=28; height=34; break;
		case 27:
			width=44; height=34; break;
		case 28:
			width=32; height=32; break;
		case 29:
			width=26; height=29; break;
		case 30:
			width=25; height=30; break;
		case 31:
			width=30; height=30; break;
		}
	}

	public void configure(int levelIndex) {
		// Each row is {x, y, w, h} of one pose cell in the sprite sheet, laid out on a grid 45
		// pixels wide and 39 tall, eight cells per row.
		table = new short[][] {
				{0,0,28,35}, {45,0,24,34}, {90,0,26,31}, {135,0,33,34}, {180,0,25,34}, {225,0,29,35}, {270,0,31,33}, {315,0,14,37},
				{0,39,12,35}, {45,39,14,27}, {90,39,16,34}, {135,39,24,22}, {180,39,21,22}, {225,39,19,24}, {270,39,18,22}, {315,39,30,21},
				{0,78,25,17}, {45,78,21,17}, {90,78,23,17}, {135,78,27,39}, {180,78,29,26}, {225,78,19,37}, {270,78,29,33}, {315,78,45,32},
				{0,117,19,35}, {45,117,36,33}, {90,117,28,34}, {135,117,44,34}, {180,117,32,32}, {225,117,26,29}, {270,117,25,30}, {315,117,30,30}
		};
		SpriteRenderer.buildImageGroup((byte)33,table,2);
		// The table is only needed to build the image group, so the reference is dropped straight
		// after.
		table = null;
		
		SpriteRenderer.getCachedImage((byte)17);
		SpriteRenderer.getCachedImage((byte)7);
		SpriteRenderer.getCachedImage((byte)4);

		kind = 9;
		damage=1;
		hitLanded = false;
		pendingAction=0;
		actionDelay=0;
		lastAttackStep=3;

		// Each level sets a spawn point and an ability tier. Case 4 sets no tier, so it keeps
		// whatever tier was set before, and any index outside 0 to 4 keeps the previous position
		// as well.
		switch (levelIndex) {
		case 0:
			positionX=-10;
			positionY=324;
			maxHealth=100;
			tier=1;
			break;

		case 1:
			positionX=-20;
			positionY=400;
			maxHealth=100;
			tier=2;
			break;

		case 2:
			positionX=-20;
			positionY=919;			
			maxHealth=100;
			tier=3;
			break;

		case 3:
			positionX=-20;
			positionY=324;
			maxHealth=100;
			tier=4;
			break;

		case 4:
			positionX=-20;
			positionY=228;
			maxHealth=100;
			break;
		}
		health=maxHealth;
	}

	private void settleState() {
		// Only jumping, falling or climbing states are turned into standing when move finds solid
		// ground below.
		if (kind == 15 || kind == 6 || kind == 20) {
			setState((byte)9);
		}
	}

	public void move(int offsetX, int offsetY) {
		// The probes below use width and height, so the box of the current pose is loaded first.
		setBounds(pose);

		if (offsetY > 0) {
			// Falling checks two foot points, one inset from each edge. If either is solid, Y
			// snaps down to a tile multiple plus 12 instead of sinking into the floor.
			if (!stage.map.canStandAt(positionX+(flipped?leftReach:rightReach), positionY + offsetY))
			{
				positionY = (short)((positionY + offsetY) / LevelScreen.tileHeight * LevelScreen.tileHeight + 12);
				settleState();
			}
			else if (!stage.map.canStandAt(positionX+(width-(flipped?rightReach:leftReach)), positionY + offsetY))
			{
				positionY = (short)((positionY + offsetY) / LevelScreen.tileHeight * LevelScreen.tileHeight + 12);
				settleState();
			}
			else {
				positionY += offsetY;
				if (kind != 15 && kind != 6) {
					setState((byte)15);
				}
			}
		} 
		else if (offsetY < 0) {
			// When climbing and the map reports a stack edge above the head, the climb ends in the
			// ledge-step state.
			if (kind == 20 && stage.map.isAboveStack(positionY-height))
				setState((byte)25);
			if (stage.map.isPassable(positionX+width/2,positionY+offsetY-height))
				positionY += offsetY;
		}

		if (offsetX != 0) {
			// Facing right, the probe sits at the front edge (X plus width). Facing left, it sits
			// at X plus the negative offset.
			int adjX=offsetX+(flipped?0:width);

			// Probes at foot level and then at head level. Either hit snaps X against the tile
			// edge: behind the tile when moving left, or width before it when moving right.
			if (!stage.map.canPassAt(positionX+adjX, positionY-5)) {
				grounded = false;
				if (flipped) positionX = (short) (((positionX+adjX+offsetX) / LevelScreen.tileWidth * LevelScreen.tileWidth) + LevelScreen.tileWidth);
				else positionX = (short)(((positionX+adjX+offsetX) / LevelScreen.tileWidth * LevelScreen.tileWidth)-width);
			} 
			else if (!stage.map.canPassAt(positionX+adjX, positionY-height)) {
				grounded = false;
				if (flipped) positionX = (short) (((positionX+adjX+offsetX) / LevelScreen.tileWidth * LevelScreen.tileWidth) + LevelScreen.tileWidth);
				else positionX = (short)(((positionX+adjX+offsetX) / LevelScreen.tileWidth * LevelScreen.tileWidth)-width);
			} 
			else {
				positionX += offsetX;
				grounded = true;
				// The camera follows every free horizontal step except in the attack state and in
				// kind 13, so attack lunges don't shake the view.
				if (kind != 10 && kind != 13) {
					LevelScreen.cameraX += offsetX;
				}
			}
		}

		if (GameScreen.state == GameScreen.STATE_GAMEPLAY) {
			positionX = (short) Math.max(0,positionX);
			// Clamp to the map: with mapSize[0] = 50 the largest X is 50*24-8 = 1192.
			positionX = (short) Math.min(positionX,(stage.map.mapSize[0])*24-SPRITE_WIDTH);
		}
	}

	public void render() {
		switch (kind) {
		case 7:
			return;
		default:
			drawPose(frameX, frameY, pose, flipped);
		}
	}

	public void update() {

		// energy is the frame counter inside the current state and restarts at 0 whenever the
		// pending state is applied.
		if (nextState != kind) {
			energy = 0;
			kind = nextState;
		}

		// Walking only continues while a key is held; otherwise the player drops back to standing.
		if (GameScreen.state == GameScreen.STATE_GAMEPLAY && !GameScreen.keyHeld && (kind == 0 || kind == 1)) {
			setState((byte)9);
		}

		frameX = 0;
		frameY = 0;

		if (actionDelay > 0) {
			actionDelay--;
		}

		// Death comes from zero health or from falling more than 10 pixels above the map's bottom
		// edge (mapSize[1]*24-10).
		if (kind != 7 && (health<=0||(positionY > (stage.map.mapSize[1])*24-10))) {
			dead = true;
			health=0;
			setState((byte)7);
		}

		switch (kind) {
		case 0://walk left
			data = new byte[]{1,2,3,4,5,6};
			pose = data[energy];
			move(-8,5);
			frameX+=positionX;
			frameY+=positionY;
			byte[] leftOffsetX = {0,0,0,0,0,0};
			frameX += leftOffsetX[energy];
			energy++;
			if (energy >= data.length) energy = 0;
			break;

		case 1://walk right
			data = new byte[]{1,2,3,4,5,6};
			pose = data[energy];
			move(8,5);
			frameX+=positionX;
			frameY+=positionY;
			byte[] rightOffsetX = {0,0,0,0,0,0};
			frameX += rightOffsetX[energy];
			energy++;
			if (energy >= data.length) energy = 0;
			break;

		case 4://crouch
			pose = 11;
			setBounds(pose);
			frameX += positionX;
			frameY += positionY;
			break;

		// Six rising ticks move up 60 pixels in total and 30 pixels forward, then hand over to the
		// falling half.
		case 5: {//forward jump, rising
			data = new byte[]{19,19,20,20,20,20};
			pose = data[energy];
			byte[] moveAmountxX = {5,5,5,5,5,5};
			byte[] moveAmountxY = {-10,-10,-10,-10,-10,-10};
			if(flipped) move(-moveAmountxX[energy],moveAmountxY[energy]);
			else move(moveAmountxX[energy],moveAmountxY[energy]);
			frameX+=positionX;
			frameY+=positionY;	
			energy++;
			// A jump started by the wall jump uses the flipped direction set there, so it pushes
			// away from the wall.
			if (energy >= data.length)
				setState((byte)6);
			break;
		}

		// Six ticks of 10 down and 6 forward, after which the fall state continues straight down
		// with 1-pixel drift.
		case 6:{//forward jump, falling
			data = new byte[]{21,21,21,21,21,21};
			pose = data[energy];
			byte[] moveAmountxX = {6,6,6,6,6,6};
			byte[] moveAmountxY = {10,10,10,10,10,10};

			if(flipped) move(-moveAmountxX[energy],moveAmountxY[energy]);
			else move(moveAmountxX[energy],moveAmountxY[energy]);
			frameX+=positionX;
			frameY+=positionY;	
			if (kind == 6)
				energy++;

			if (energy >= data.length)
				setState((byte)15);	
			break;
		}

		case 7://dying 			
			if(energy == 0){	
				stage.addEffect(positionX,positionY,3,0);
			}

			// The death effect spawns on the first tick, and the curtain transition starts on the
			// fourth.
			if (energy==3) {
				GameScreen.changeState(GameScreen.STATE_CURTAIN_OPEN);	
			}
			energy++;
			break;

		case 9://stand

			// After a jump, fall or ledge step, the first standing tick shows the crouch pose 11
			// as a landing frame; energy = 1 keeps it from repeating.
			if ((lastState == 6 || lastState == 15 || lastState == 25) && energy == 0) {	
				energy=1;
				pose=11;
			}
			else {
				pose = 0;
			}
			move(0,5);
			frameX+=positionX;
			frameY+=positionY;
			break;

		case 10:{ //attack

			byte[] poses = {22,23,23,22,25,27,27,28,26,22};
			byte[] stepsRight = {0,0,0,0,0,0,0,0,0,0};	
			byte[] stepsLeft = {-1,-16,0,13,-4,-8,0,12,4,0};

			pose=poses[energy];
			setBounds(pose);

			if(flipped)	move(stepsLeft[energy],10);
			else move(stepsRight[energy],10);
			frameX=positionX;
			frameY=positionY;

			// The first five attack frames leave the player ungrounded; later frames count as
			// grounded.
			if (energy < 5) {
				grounded = false;//after 5 frames become grounded
			}else {
				grounded = true; 
			}

			energy++;

			// With lastAttackStep = 3, frames 0 to 3 play and the state ends when energy reaches
			// 4. The step is reset to 3 so the next attack starts short again.
			if (energy > lastAttackStep) {
				if (lastAttackStep == 3) {
					if(flipped) {
						positionX += 4;
					}
					else {
						positionX += 0;
					}
				}
				setState((byte)9);
				lastAttackStep = 3;
			}
			break;
		}
		case 15://fall

			pose=21;	
			move(flipped?-1:1,10);
			frameX+=positionX;
			frameY+=positionY;
			break;

		case 19://holding a stack		
			pose = 8;				
			move(0, 0);
			frameX+=positionX;
			frameY+=positionY;
			break;

		// Each cycle rises 3 x 8 = 24 pixels, one tile at the map scale used elsewhere.
		case 20:{ //climbing a stack

			data = new byte[]{7,8,9};
			pose = data[energy];			
			byte[] stepY = {-8,-8,-8};		
			move(0,stepY[energy]);
			frameX+=positionX;
			frameY+=positionY;

			if (kind == 20)
				energy++;

			if (energy>=data.length) {
				if (keepClimbing) {
					setState((byte)20);
					energy=0;
				}
				else {
					energy=0;
					setState((byte)19);
				}
			}
			break;
		}

		case 23://crouch-walk
			data = new byte[]{12,13,14};

			pose = data[energy];
			if(flipped) move(new byte[]{-4,-4,-4}[energy],5);
			else move(new byte[]{4,4,4}[energy],5);
			frameX+=positionX;
			frameY+=positionY;
			// Wraps to 1 rather than 0, so pose 12 shows only on the first tick and then poses 13
			// and 14 alternate (energy 0, 1, 2, 1, 2, ...).
			energy = energy + 1 >= data.length ? (byte) 1 : (byte) (energy + 1);
			break;
		case 24: //roll
			data = new byte[]{15,16,17,18};
			pose = data[energy];
			if(flipped) move(new byte[]{-6,-6,-6,-6}[energy],5);
			else move(new byte[]{6,6,6,6}[energy],5);
			frameX+=positionX;
			frameY+=positionY;
			energy++;
			// The roll lasts exactly four ticks (24 pixels) and ends crouched.
			if (energy==data.length) setState((byte)4);
			break;

		case 25: //stepping from the stack onto its ledge
			pose = 10;
			setBounds(pose);

			// Snaps onto the ledge with a 13-pixel lift. For example, positionY-height = 100 gives
			// 100/24*24 = 96, then 96+12+13 = 121; on the third tick 13 is taken back, leaving
			// 108.
			if (energy==0) positionY = (short)(((positionY-height)/24*24)+12+13);

			frameX+=positionX;
			frameY+=positionY;

			energy++;
			if (energy==3) {
				positionY-=13;
				energy=0;
				setState((byte)9);		
			}
			break;

		case 26: //wall jump: turn against the wall, then jump back
			pose = 29;	
			// Tick 0 shows the wall pose, tick 1 turns away and shows pose 30, and tick 2 queues
			// the jump.
			if (energy == 1){
				flipped=!flipped;
				pose=30;	
			}
			if (energy == 2) {
				setState((byte)5);
			}
			energy++;
			frameX+=positionX;
			frameY+=positionY;						
			break;		
		}
	}

	public void handleKey(int key) {
		// Input is ignored once dead is set. It is static and nothing here clears it.
		if(dead) return;

		switch (key) {
		case 53://key 5
		case -5://fire
			if(kind == 9){
				setState((byte)10);					
			}
			else if(energy < lastAttackStep && hitLanded && tier >= 2 && kind == 10){
				lastAttackStep = 9;
			}						
			break;

		case -4://right
			if(kind==9) {
				flipped=false;
				setState((byte)1);
			}else if (kind==4) {
				flipped=false;
				setState((byte)23);
			}
			break;

		case -3://left
			if(kind==9) {
				flipped=true;	
				setState((byte)0);
			}else if (kind==4) {
				flipped=true;	
				setState((byte)23);
			}
			break;

		case -2://down
			if(kind == 9){
				setState((byte)4);
			}
			else if(kind == 4 && tier >= 4){
				setState((byte)24);
			} 
			else if(kind == 19){
				setState((byte)15);
			}
			break; 
			
		case -1://up
			if(kind == 9) {
				// If a stack is in reach, X snaps to the stack's hitX and the player lifts 8
				// pixels into the hold state; otherwise up is a jump.
				if (stage.map.hitStack(positionX, positionY, width, height)) {
					positionX = stage.map.hitX;
					positionY-=8;
					setState((byte)19);
				}
				else setState((byte)5);
			}
			else if(kind == 4){
				setState((byte)9);
			}
			else if(kind == 19){
				keepClimbing = true;
				setState((byte)20); 
			} 
			else if (kind==5&&tier>=3) {
				if(stage.map.isClimbable(positionX+(flipped?-5:(width+5)), positionY)) {
					setState((byte)26); 
				}
			}
			break;			
		}		
	}

	/**
	 * Key release ends walking, crouch-walking and repeated climbing; every other state runs to
	 * its own end.
	 */
	public void onRelease() {		
		if (kind == 0 || kind == 1)
			setState((byte)9);
		else if (kind == 23)
			setState((byte)4);
		else if (kind == 20)
			keepClimbing=false;
	}

	private void drawPose(int baseX,int baseY,int poseIndex, boolean flip) {		
		// fx holds groups of five: image index (added to 200), X offset, Y offset, mirrored X
		// offset and a mirror flag.
		byte[] fx = null;		
		
		
		switch (poseIndex) {
		
		case 0: 
			fx = new byte[] {0,0,0,0,0};
			break;
		
		case 1: 
			fx = new byte[] {1,0,0,0,0};
			break;
		
		
		case 2: 
			fx = new byte[] {2,0,0,0,0};
			break;
		
		case 3: 
			fx = new byte[] {3,0,0,0,0};
			break;
		
		case 4: 
			fx = new byte[] {4,0,0,0,0};	
			break;
		
		case 5: 
			fx = new byte[] {5,0,0,0,0};	
			break;
		
		case 6: 
			fx = new byte[] {6,0,0,0,0};	
			break;		
		
		case 7: 
			fx = new byte[] {7,0,0,0,0};	
			break;
		
		case 8: 
			fx = new byte[] {8,0,0,0,0};
			break;
		
		case 9: 
			fx = new byte[] {9,0,0,0,0};
			break;
			
		case 10: 
			fx = new byte[] {10,0,0,0,0};
			break;
			
		case 11: 
			fx = new byte[] {11,0,0,0,0};
			break;
			
		case 12: 
			fx = new byte[] {12,0,0,0,0};			
			break;	
			
		case 13: 
			fx = new byte[] {13,0,0,0,0};			
			break;	
			
		case 14: 
			fx = new byte[] {14,0,0,0,0};			
			break;	
			
		case 15: 
			fx = new byte[] {15,0,0,0,0};			
			break;	
			
		case 16: 
			fx = new byte[] {16,0,0,0,0};			
			break;	
			
		case 17: 
			fx = new byte[] {17,0,0,0,0};			
			break;	
			
		case 18: 
			fx = new byte[] {18,0,0,0,0};			
			break;	
			
		case 19: 
			fx = new byte[] {19,0,0,0,0};	
			break;		
			
			
		case 20: 
			fx = new byte[] {20,0,0,0,0};		
			break;				
		
			
		case 21: 
			fx = new byte[] {21,0,0,0,0};		
			break;		
		
			
		case 22: 
			fx = new byte[] {22,0,0,0,0};		
			break;
				
		case 23: 
			fx = new byte[] {23,0,0,0,0};
			break;	
		case 24: 
			fx = new byte[] {24,0,0,0,0};
			break;		
		case 25: 
			fx = new byte[] {25,0,0,0,0};
			break;
			
		case 26: 
			fx = new byte[] {26,0,0,0,0};
			break;
			
		case 27: 
			fx = new byte[] {27,0,0,0,0};
			break;
			
		case 28: 
			fx = new byte[] {28,0,0,0,0};
			break;
			
		case 29: 
			fx = new byte[] {29,0,0,0,0};
			break;
			
		case 30: 
			fx = new byte[] {30,0,0,0,0};
			break;
			
		case 31: 
			fx = new byte[] {31,0,0,0,0};
			break;
		}	
		
		// When flip is true, the mirrored X offset is used and the mirror flag is inverted before
		// queuing.
		for(int i = 0; i < fx.length; i+=5){			
			SpriteRenderer.queueImage(
					200+fx[i],
					baseX+fx[i+(flip?3:1)],
					baseY+fx[i+2],
					36,
					flip?(fx[i+4]==0?(byte)1:(byte)0):(fx[i+4]==0?(byte)0:(byte)1),
							30);			
		}		 
	}

	public void setState(byte value) {
		// energy is zeroed at once, so code later in the same update tick already sees frame 0.
		energy = 0;
		lastState = kind;
		nextState = value;
	}

	public void hurt(int amount) {
		// Damage lands only when no cooldown is running, then blocks further hits for 8 updates
		// and spawns a hit effect at the body's center, mirrored when facing left.
		if (actionDelay == 0) {
			health -= amount;
			actionDelay = 8;
			stage.addEffect(positionX + width / 2 - 5,
					positionY - height / 2, 2,
					(flipped) ? 1 : 0);
		}
	}
}

/**
 * Holds the shared state of a game object.
 */
public abstract class GameObject {
	
	/**
	 * Values held in kind; apart from the pair noted at KIND_20_ALT, each constant has its own
	 * number, so a switch can list any of the others together.
	 */
	public static final byte KIND_DYING = 7;
    public static final byte KIND_IDLE = 9;
    public static final byte KIND_ROLL = 24;
    public static final byte KIND_CLIMB_OVER = 25;
    public static final byte KIND_12 = 12;
    public static final byte KIND_13 = 13;
    public static final byte KIND_14 = 14;
    public static final byte KIND_18 = 18;
	public static final byte KIND_JUMP = 5;
	public static final byte KIND_JUMP_FALL = 6;
    public static final byte KIND_WALK_RIGHT = 1;
    public static final byte KIND_2 = 2;
    public static final byte KIND_3 = 3;
    public static final byte KIND_CROUCH = 4;
    public static final byte KIND_WALK_LEFT = 0;
    public static final byte KIND_WALL_JUMP = 26;
    public static final byte KIND_HIT = 17;
    	
	public static final byte KIND_CLIMB = 20;
	
	public static final byte KIND_11 = 11;
	public static final byte KIND_MOVE = 21;
	public static final byte KIND_22 = 22;
	public static final byte KIND_FALL = 15;
    public static final byte KIND_HOLD = 19;
    
	public static final byte KIND_CROUCH_WALK = 23;
	
	public static final byte KIND_ATTACK = 10;
    /**
     * Same value as KIND_CLIMB, so a switch on kind cannot list both as case labels.
     */
    public static final byte KIND_20_ALT = 20;
		
	/************************************************************************
	 * Data fields *
	 ***********************************************************************/
	// Facing flag: the player faces left while it is set
	public boolean flipped;		

	/**
	 * Holds one of the KIND_* values, and is a byte like them, so comparisons need no cast.
	 */
	public byte kind;
	
	public int positionX;
	public int positionY;
	
	public byte speed;			
	public short frame;				
	public short damage;			
	public short state;	
	public short timer;
	
	public int width;
	public int height;
	
	/**
	 * health and maxHealth are shorts and stay within -32768..32767; int arithmetic on them must
	 * be cast back when stored.
	 */
	public short health;
	public short maxHealth;
	
	public int energy;

	public byte[] data;
	public short frameWidth;
	public short frameHeight;
	public byte subKind;

	public byte team;
	public short spawnX;
	public short triggerDistance;

	/************************************************************************
     * Abstract methods *
     ***********************************************************************/
	public abstract void update();
	public abstract void render();
}

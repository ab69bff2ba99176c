/*
 * Loads images from two packed resource files by fixed byte ranges, keeps whole sheets in
 * imageCache and cut-out frames or tiles in groupedImages, and runs a draw queue. Each queue
 * method first culls against a 128 by 128 view at LevelScreen's camera. It then writes one entry
 * into the parallel arrays at writeIndex, and pushDrawQueue records that slot. renderQueueEntry
 * later takes a slot, picks a drawing helper by its record type, and image entries end in
 * drawPlacedImage, which clips and flips with Nokia DirectGraphics. Grouped ids (100 and up) work
 * only after buildImageGroup or loadTileGroup has filled their set.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpriteRenderer {
	
    /**
     * Indices into the packed image table: each is passed to readPackedImageBytes as fileNo and is
     * also the slot used in imageCache, which has 40 entries.
     */
    public static final byte SPRITE_0 = 0;
    public static final byte SPRITE_1 = 1;
    public static final byte SPRITE_2 = 2;
    public static final byte SPRITE_3 = 3;
    public static final byte SPRITE_4 = 4;
    public static final byte SPRITE_5 = 5;
    public static final byte SPRITE_6 = 6;
    public static final byte SPRITE_7 = 7;
    public static final byte SPRITE_8 = 8;
    public static final byte SPRITE_9 = 9;
    public static final byte SPRITE_10 = 10;
    public static final byte SPRITE_11 = 11;
    public static final byte SPRITE_12 = 12;
    public static final byte SPRITE_13 = 13;
    public static final byte SPRITE_14 = 14;
    public static final byte SPRITE_15 = 15;
    public static final byte SPRITE_16 = 16;
    public static final byte SPRITE_17 = 17;
    public static final byte SPRITE_18 = 18;
    public static final byte SPRITE_19 = 19;
    public static final byte SPRITE_20 = 20;
    public static final byte SPRITE_22 = 22;
    public static final byte SPRITE_23 = 23;
    public static final byte SPRITE_24 = 24;
    public static final byte SPRITE_25 = 25;
    public static final byte SPRITE_26 = 26;
    public static final byte SPRITE_27 = 27;
    public static final byte SPRITE_28 = 28;
    public static final byte SPRITE_29 = 29;
    public static final byte SPRITE_30 = 30;
    public static final byte SPRITE_31 = 31;    
    public static final byte SPRITE_32 = 32;
    public static final byte SPRITE_33 = 33;
    public static final byte SPRITE_34 = 34;
    
    /**
     * The only two anchors isOnScreen accepts; every other anchor makes it return false.
     */
    public static final int ANCHOR_TOP_LEFT = Graphics.TOP | Graphics.LEFT;
    public static final int ANCHOR_BOTTOM_LEFT = Graphics.BOTTOM | Graphics.LEFT;
	
    /**
     * Image ids at or above this value address groupedImages: id / 100 picks the set and id % 100
     * the frame, so id 203 is frame 3 of set 2.
     */
    public static final int CHAR_BANK_OFFSET = 100;
	
	/**
	 * Whole sheets, indexed by SPRITE_* value; a slot stays null until getCachedImage first asks
	 * for it.
	 */
	private static Image[] imageCache 				= new Image[40];
	// each dimension represents a 'frameset'. 
	// When loaded, each section holds the image frames
	private static Image groupedImages[][] = new Image[5][]; 
	

	//Methods that get the image from the imagePackage
	public static Image loadPackedImage(byte fileNo){

		
		// A failed read leaves buff null and an unknown fileNo leaves it empty, and both make
		// createImage throw; loadImageSafe catches that and returns null.
		byte[] buff = readPackedImageBytes(fileNo);
		
		return Image.createImage(buff, 0, buff.length);
	}

	/**
	 * Loads the sprite into bytes
	 */	
	public static byte[] readPackedImageBytes(byte fileNo) {
		// The stream is opened again on every call and read from its start, so each lookup skips
		// over all bytes before its entry.
		final InputStream inputStream = "".getClass().getResourceAsStream(
			"/imgPackage.dat");
		
		int offset = 0;
		int len = 0;
		byte buff[] = null;
		try{
			// Each case gives the byte range of one image in the package, e.g. SPRITE_1 starts at
			// 144, right after SPRITE_0's 144 bytes, and SPRITE_2 at 144 + 1411 = 1555. A fileNo
			// with no case keeps offset and len at 0 and yields an empty array.
			switch(fileNo){
				
			case SPRITE_0:{
				offset = 0;
				len = 144;
				break;
			}
			case SPRITE_1:{
				offset = 144;
				len = 1411;
				break;
			}
			case SPRITE_2:{
				offset = 1555;
				len = 469;
				break;
			}
			case SPRITE_3:{
				offset = 2024;
				len = 1602;
				break;
			}
			case SPRITE_4:{
				offset = 3626;
				len = 188;
				break;
			}
			case SPRITE_5:{
				offset = 3814;
				len = 389;
				break;
			}
			case SPRITE_6:{
				offset = 4203;
				len = 156;
				break;
			}
			case SPRITE_7:{
				offset = 4359;
				len = 611;
				break;
			}
			case SPRITE_8:{
				offset = 4970;
				len = 463;
				break;
			}
			case SPRITE_9:{
				offset = 5433;
				len = 707;
				break;
			}
			case SPRITE_10:{
				offset = 6140;
				len = 263;
				break;
			}
			case SPRITE_11:{
				offset = 6403;
				len = 420;
				break;
			}
			case SPRITE_12:{
				offset = 6823;
				len = 1331;
				break;
			}
			case SPRITE_13:{
				offset = 8154;
				len = 1017;
				break;
			}
			case SPRITE_14:{
				offset = 9171;
				len = 392;
				break;
			}
			case SPRITE_15:{
				offset = 9563;
				len = 180;
				break;
			}
			case SPRITE_16:{
				offset = 9743;
				len = 369;
				break;
			}
			case SPRITE_17:{
				offset = 10112;
				len = 310;
				break;
			}
			case SPRITE_18:{
				offset = 10422;
				len = 109;
				break;
			}
			case SPRITE_19:{
				offset = 10531;
				len = 265;
				break;
			}
			case SPRITE_20:{
				offset = 10796;
				len = 508;
				break;
			}
			case SPRITE_22:{
				offset = 11599;
				len = 1563;
				break;
			}
			case SPRITE_23:{
				offset = 13162;
				len = 263;
				break;
			}
			case SPRITE_24:{
				offset = 13425;
				len = 536;
				break;
			}
			case SPRITE_25:{
				offset = 13961;
				len = 301;
				break;
			}
			case SPRITE_26:{
				offset = 14262;
				len = 151;
				break;
			}
			case SPRITE_27:{
				offset = 14413;
				len = 394;
				break;
			}
			case SPRITE_28:{
				offset = 14807;
				len = 108;
				break;
			}
			case SPRITE_29:{
				offset = 14915;
				len = 736;
				break;
			}
			case SPRITE_30:{
				offset = 15651;
				len = 424;
				break;
			}
			case SPRITE_31:{
				offset = 16075;
				len = 261;
				break;
			}
			case SPRITE_32:{
				offset = 16336;
				len = 354;
				break;
			}
			case SPRITE_33:{
				offset = 16690;
				len = 4087;
				break;
			}
			case SPRITE_34:{
				offset = 20777;
				len = 1393;
				break;
			}
		};
		buff = new byte[len];
		// One skip or read call may stop short, so both go through DataInputStream, which repeats
		// them until done.
		new DataInputStream(inputStream).skipBytes(offset);
		new DataInputStream(inputStream).readFully(buff, 0, len);
		inputStream.close();
		}catch (Exception e){
			// A missing resource gives a null stream whose first use throws inside this try, so
			// that case also returns null.
			buff = null;
		}
		return buff;
	}
	
	/**
	 * A failed load stores null, so the slot stays empty and the next call tries the load again;
	 * type must be 0..39 to fit imageCache.
	 */
	public static Image getCachedImage(byte type){
		Image cached = imageCache[type];
		
		//cached images are used directly
		if (cached != null){
			
			return cached;
		}
		
		//otherwise load and store it
		else{
			imageCache[type] = loadImageSafe(type);
			return imageCache[type];
		}
	}
	
	public static Image getGroupedImage(int index){
		// Set 0 is reached only by ids below 100, which queueImage and drawPlacedImage send to
		// imageCache instead; ids of 500 or more overrun the five sets, and an unbuilt set makes
		// the lookup throw.
		int frameset = index/CHAR_BANK_OFFSET;
		int frame = index%CHAR_BANK_OFFSET;
		if (groupedImages[frameset][frame]!=null) {
			return groupedImages[frameset][frame];
		}
		else {
			return null;
		}
	}
	
	//Methods that get image from the Map Package
	public static final byte IMAGE_0 = 0;
	public static final byte IMAGE_1 = 1;
	public static final byte IMAGE_2 = 2;
	public static final byte IMAGE_3 = 3;
	
    /**
     * Tile names as used by a level; a name's position here is the MAP_* index loadTileGroup loads
     * for it, e.g. "10" at position 2 loads MAP_2.
     */
    public static final String[] TILE_KEYS = {"0","1","10","15","19","2","20","21","22","3","4",};
	
	public static final byte MAP_0 = 0;
	public static final byte MAP_1 = 1;
	public static final byte MAP_2 = 2;
	public static final byte MAP_3 = 3;
	public static final byte MAP_4 = 4;
	public static final byte MAP_5 = 5;
	public static final byte MAP_6 = 6;
	public static final byte MAP_7 = 7;
	public static final byte MAP_8 = 8;
	public static final byte MAP_9 = 9;
	public static final byte MAP_10 = 10;
	
	/**
	 * Loads one tile image from the map package.
	 */
	public static Image loadMapImage(byte index){
		// There is no catch here, so a failed or unknown read throws out through loadTileGroup.
		byte[] buff = readMapImageBytes(index);
		
		return Image.createImage(buff, 0, buff.length);
	}
		
	/**
	 * Reads the bytes of one tile image from the map package.
	 */
	public static byte[] readMapImageBytes(byte index){
		int offset = 0;
		int len = 0;
		byte buff[] = null;
		
		final InputStream inputStream = "".getClass().getResourceAsStream(
			"/mapPackage.dat");
		
		try{
			
			// Byte ranges within mapPackage.dat, e.g. MAP_1 at 448 right after MAP_0's 448 bytes;
			// an index with no case yields an empty array.
			switch(index){
				
			case MAP_0:{
				offset = 0;
				len = 448;
				break;
			}
			
			case MAP_1:{
				offset = 448;
				len = 477;
				break;
			}
			
			case MAP_2:{
				offset = 925;
				len = 260;
				break;
			}
			
			case MAP_3:{
				offset = 1185;
				len = 354;
				break;
			}
			
			case MAP_4:{
				offset = 1539;
				len = 301;
				break;
			}
			
			case MAP_5:{
				offset = 1840;
				len = 403;
				break;
			}
			
			case MAP_6:{
				offset = 2243;
				len = 513;
				break;
			}
			
			case MAP_7:{
				offset = 2756;
				len = 379;
				break;
			}
			
			case MAP_8:{
				offset = 3135;
				len = 290;
				break;
			}
			
			case MAP_9:{
				offset = 3425;
				len = 323;
				break;
			}
			
			case MAP_10:{
				offset = 3748;
				len = 395;
				break;
			}
			
			};
			buff = new byte[len];
			new DataInputStream(inputStream).skipBytes(offset);
			new DataInputStream(inputStream).readFully(buff, 0, len);
			inputStream.close();
		}
		catch (Exception e){
			buff = null;
		}
		
		return buff;
	}
	
	/**
	 * Replaces set groupIndex with one tile per name in tileList, and a name missing from
	 * TILE_KEYS leaves a null entry. The tiles are read later through getGroupedImage with id
	 * groupIndex * 100 + i, since the method itself returns null.
	 */
	public static Image[] loadTileGroup(String[] tileList, int groupIndex){
		groupedImages[groupIndex] = null;
		groupedImages[groupIndex] = new Image[tileList.length];
		
		for(int i = 0; i < tileList.length; i++){
			// Scanning on after a match does no harm because no name appears twice in TILE_KEYS.
			for(byte key = 0; key < TILE_KEYS.length; key++){
				if (tileList[i].equals(TILE_KEYS[key])){
					groupedImages[groupIndex][i] = loadMapImage(key);
				}
			}
		}
		return null;
	}
	
	//General methods
	public static Image createBlankImage(int width, int height){
		return Image.createImage(width,height);
	}
	
	/**
	 * Turns every load failure, including a null or empty byte array, into a null result after
	 * printing the stack trace.
	 */
	public static Image loadImageSafe(byte file){
		try{
			return loadPackedImage(file);
		}
		catch (Exception ex){
			ex.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Slice up an image in the list and link to the respective animation ID
	 * 
	 * @param fileNo The packed image index
	 * @param frames The source rectangles (x, y, width, height) of the frames in the image
	 * @param whichAnimation Which anim to store in
	 */
	public static void buildImageGroup(byte fileNo, short[][] frames, int whichAnimation){
		
		//new memory space for our image
		groupedImages[whichAnimation] = new Image[frames.length];
		
		//slice out the needed frames
		for (int i = 0; i < frames.length; i++){
			
			// The blank frame has ARGB 0, fully transparent, so transparent parts of the sheet
			// stay see-through. Drawing the sheet at minus the frame's corner puts the frame at
			// 0,0: a frame at 32,16 is drawn from -32,-16. The sheet comes from getCachedImage on
			// every pass and is dropped only after the loop, so it loads once per call.
			final Image temp = DirectUtils.createImage(frames[i][2], frames[i][3], 0);
			
			//draws the image on a blank image according to the source
			temp.getGraphics().drawImage(getCachedImage(fileNo), -frames[i][0], -frames[i][1], Graphics.TOP | Graphics.LEFT);

			// The immutable copy is stored and the mutable temp is discarded.
			groupedImages[whichAnimation][i] = Image.createImage(temp);
		}
		//clearing the unwanted images
		clearCachedImage(fileNo);
	}
	
	/**
	 * Drops the cached source image so it can be garbage collected
	 * 
	 * @param index The index of the cached image
	 */
	public static void clearCachedImage(int index){
		imageCache[index] = null;
	}
	
	/**
	 * Empties all 40 sheet slots and replaces groupedImages with five unbuilt sets, so
	 * getGroupedImage throws for any id until its set is built again.
	 */
	public static void clearAllImages(){
		for(int i = 0; i < imageCache.length; i++){
			clearCachedImage(i);
		}
		groupedImages = null;
		groupedImages = new Image[5][];
	}
	
	/**
	 * Record types; renderQueueEntry picks its helper by this value and draws nothing for any
	 * other.
	 */
	public static final byte DRAW_ROUND_RECT = 0;
    public static final byte DRAW_RECT = 1;
    public static final byte DRAW_ARC = 2;
    public static final byte DRAW_LINE = 3;
    public static final byte DRAW_TEXT = 4;
    public static final byte DRAW_IMAGE = 5;
	public static final int MAX_DRAW_ENTRIES = 70;
	
	/**
	 * Next slot to write in the parallel arrays; it wraps to 0 after slot 69, so a slot is reused
	 * after 70 pushes.
	 */
	static int writeIndex = 0;
	
	/**
	 * Slot indices in push order, with queueSize counting them. Only pushDrawQueue raises
	 * queueSize, so it must stay below MAX_DRAW_ENTRIES or the next push indexes past the array.
	 */
	public static int[] drawQueue 			= 	new int[MAX_DRAW_ENTRIES];
	public static short queueSize 	= 	0;
	
	
	/**
	 * Parallel arrays: entry i of each describes the same queued draw. Each queue method writes
	 * only the fields its record type uses, so the other fields keep what the slot held from an
	 * earlier entry.
	 */
	static short[] srcX 	= 	new short[MAX_DRAW_ENTRIES];
	static short[] srcY 	= 	new short[MAX_DRAW_ENTRIES];
	static short[] srcWidth 	= 	new short[MAX_DRAW_ENTRIES];
	static short[] srcHeight 	= 	new short[MAX_DRAW_ENTRIES];

	static short[] posX 		= 	new short[MAX_DRAW_ENTRIES];
	static short[] posY 		= 	new short[MAX_DRAW_ENTRIES];
	
	static short[] width 		= 	new short[MAX_DRAW_ENTRIES];
	static short[] height 	= 	new short[MAX_DRAW_ENTRIES];
	
	/**
	 * For DRAW_ARC these hold the start angle and arc angle passed to fillArc or drawArc; for
	 * DRAW_ROUND_RECT they hold the corner arc sizes.
	 */
	static short[] arcWidth 		= 	new short[MAX_DRAW_ENTRIES];
	static short[] arcHeight 	= 	new short[MAX_DRAW_ENTRIES];
	
	static short[] zOrder = new short[MAX_DRAW_ENTRIES];
	
	static short[] imageId = new short[MAX_DRAW_ENTRIES];
	
	static int[] anchor = new int[MAX_DRAW_ENTRIES];
	
	static byte[] transform = new byte[MAX_DRAW_ENTRIES];
	
	static boolean[] filled = new boolean[MAX_DRAW_ENTRIES];
	
	static int[] color = new int[MAX_DRAW_ENTRIES];
	
	static String[] text = new String[MAX_DRAW_ENTRIES];
	
	static byte[] recordType = new byte[MAX_DRAW_ENTRIES];
	
	//Extreme values
	public static final byte LAYER_15 = 15;
	public static final byte LAYER_14 = 14;
	public static final byte LAYER_13 = 13;
	public static final byte LAYER_12 = 12;
	public static final byte LAYER_11= 11;
	public static final byte LAYER_10 = 10;
	
	//High values
	public static final byte LAYER_9	= 9;

	//Mid values
	public static final byte LAYER_8 		= 8;
	public static final byte LAYER_7			= 7;
	public static final byte LAYER_6	= 6;
	public static final byte LAYER_5			= 5;
	public static final byte LAYER_4 	= 4;
	
	//Low values
	public static final byte LAYER_3			= 3;
	public static final byte LAYER_2		= 2;
	public static final byte LAYER_1 	= 1;
	public static final byte LAYER_0 			= 0;
	
	/**
	 * Text is queued without the visibility test the other queue methods apply, so it is kept
	 * wherever it is placed.
	 */
	public static void queueText(byte recordType, String text, int posX, int posY, 
			int anchor, int color, int z_Buffer){
		
		SpriteRenderer.text[writeIndex] = text;
		SpriteRenderer.recordType[writeIndex] = recordType;
		SpriteRenderer.posX[writeIndex] = (short) posX;
		SpriteRenderer.posY[writeIndex] = (short) posY;
		SpriteRenderer.anchor[writeIndex] = anchor;
		SpriteRenderer.color[writeIndex] = color;
		SpriteRenderer.zOrder[writeIndex] = (short) z_Buffer;
		
		pushDrawQueue();
	}

	
	public static void queueShapeFlag(byte recordType, int posX, int posY, int width, int height, int arcWidth, int arcHeight,boolean filled, 
			int anchor, int color, int z_Buffer){
		
		// Shapes outside the view return before any field is written, so they use no slot and no
		// queue position.
		if (!isOnScreen(posX, posY, width, height, anchor)) return;
		
		SpriteRenderer.recordType[writeIndex] = recordType;
		
		SpriteRenderer.posX[writeIndex] = (short) posX;
		SpriteRenderer.posY[writeIndex] = (short) posY;
		
		SpriteRenderer.width[writeIndex] = (short) width;
		SpriteRenderer.height[writeIndex] = (short) height;
		
		SpriteRenderer.arcWidth[writeIndex] = (short) arcWidth;
		SpriteRenderer.arcHeight[writeIndex] = (short) arcHeight;

		SpriteRenderer.filled[writeIndex] = filled;
		SpriteRenderer.anchor[writeIndex] = anchor;
		SpriteRenderer.color[writeIndex] = color;
		SpriteRenderer.zOrder[writeIndex] = (short) z_Buffer;
		
		pushDrawQueue();
	}
	
	public static void queueShape(byte recordType, int posX, int posY, int width, int height, 
			int anchor, int color, int z_Buffer){
		
		if (!isOnScreen(posX, posY, width, height, anchor)) return;
		
		SpriteRenderer.recordType[writeIndex] = recordType;
		SpriteRenderer.posX[writeIndex] = (short) posX;
		SpriteRenderer.posY[writeIndex] = (short) posY;
		SpriteRenderer.width[writeIndex] = (short) width;
		SpriteRenderer.height[writeIndex] = (short) height;
		SpriteRenderer.anchor[writeIndex] = anchor;
		SpriteRenderer.color[writeIndex] = color;
		SpriteRenderer.zOrder[writeIndex] = (short) z_Buffer;

		pushDrawQueue();
	}

	public static void queueFilledShape(byte recordType, int posX, int posY, int width, int height, boolean filled,
			int anchor, int color, int z_Buffer){
		
		if (!isOnScreen(posX, posY, width, height, anchor)) return;
		
		SpriteRenderer.recordType[writeIndex] = recordType;
		SpriteRenderer.posX[writeIndex] = (short) posX;
		SpriteRenderer.posY[writeIndex] = (short) posY;
		SpriteRenderer.width[writeIndex] = (short) width;
		SpriteRenderer.height[writeIndex] = (short) height;
		SpriteRenderer.anchor[writeIndex] = anchor;
		SpriteRenderer.color[writeIndex] = color;
		SpriteRenderer.filled[writeIndex] = filled;
		SpriteRenderer.zOrder[writeIndex] = (short) z_Buffer;

		pushDrawQueue();
	}
	
	/**
	 * The first four bytes of frame are the source x, y, width and height, so each is limited to
	 * -128..127.
	 */
	public static void queueImageBytes(int imageType, int posX, int posY, byte[] frame, 
			int anchor, byte transform, int z_Buffer){
		
		if (!isOnScreen(posX, posY, frame[2], frame[3], anchor)) return;
		
		SpriteRenderer.imageId[writeIndex] = (short) imageType;
		SpriteRenderer.posX[writeIndex] = (short) posX;
		SpriteRenderer.posY[writeIndex] = (short) posY;

		SpriteRenderer.srcX[writeIndex] = frame[0];
		SpriteRenderer.srcY[writeIndex] = frame[1];
		SpriteRenderer.srcWidth[writeIndex] = frame[2];
		SpriteRenderer.srcHeight[writeIndex] = frame[3];
		
		SpriteRenderer.anchor[writeIndex] = anchor;
		SpriteRenderer.transform[writeIndex] = transform;
		SpriteRenderer.zOrder[writeIndex] = (short) z_Buffer;
		SpriteRenderer.recordType[writeIndex] = DRAW_IMAGE;
		
		pushDrawQueue();
	}

	public static void queueImageClip(int imageType, int posX, int posY, 
			int srcX, int srcY, int srcWidth, int srcHeight, 
			int anchor, byte transform, int z_Buffer){
		
		if (!isOnScreen(posX, posY, srcWidth, srcHeight, anchor)) return;
		
		SpriteRenderer.imageId[writeIndex] = (short) imageType;
		SpriteRenderer.posX[writeIndex] = (short) posX;
		SpriteRenderer.posY[writeIndex] = (short) posY;
		SpriteRenderer.srcX[writeIndex] = (short) srcX;
		SpriteRenderer.srcY[writeIndex] = (short) srcY;
		SpriteRenderer.srcWidth[writeIndex] = (short) srcWidth;
		SpriteRenderer.srcHeight[writeIndex] = (short) srcHeight;
		SpriteRenderer.anchor[writeIndex] = anchor;
		SpriteRenderer.transform[writeIndex] = transform;
		SpriteRenderer.zOrder[writeIndex] = (short) z_Buffer;
		SpriteRenderer.recordType[writeIndex] = DRAW_IMAGE;
		
		pushDrawQueue();
	}

	public static void queueImageInts(int imageType, int posX, int posY, int[] frame, 
			int anchor, byte transform, int z_Buffer){
		
		if (!isOnScreen(posX, posY, frame[2], frame[3], anchor)) return;
		
		SpriteRenderer.imageId[writeIndex] = (short) imageType;
		SpriteRenderer.posX[writeIndex] = (short) posX;
		SpriteRenderer.posY[writeIndex] = (short) posY;
		SpriteRenderer.srcX[writeIndex] = (short) frame[0];
		SpriteRenderer.srcY[writeIndex] = (short) frame[1];
		SpriteRenderer.srcWidth[writeIndex] = (short) frame[2];
		SpriteRenderer.srcHeight[writeIndex] = (short) frame[3];
		SpriteRenderer.anchor[writeIndex] = anchor;
		SpriteRenderer.transform[writeIndex] = transform;
		SpriteRenderer.zOrder[writeIndex] = (short) z_Buffer;
		SpriteRenderer.recordType[writeIndex] = DRAW_IMAGE;
		
		pushDrawQueue();
	}

    public static void queueImageShorts(int imageType, int posX, int posY, short[] frame, 
			int anchor, byte transform, int z_Buffer){
		
		if (!isOnScreen(posX, posY, frame[2], frame[3], anchor)) return;
		
		SpriteRenderer.imageId[writeIndex] = (short) imageType;
		SpriteRenderer.posX[writeIndex] = (short) posX;
		SpriteRenderer.posY[writeIndex] = (short) posY;
		SpriteRenderer.srcX[writeIndex] = frame[0];
		SpriteRenderer.srcY[writeIndex] = frame[1];
		SpriteRenderer.srcWidth[writeIndex] = frame[2];
		SpriteRenderer.srcHeight[writeIndex] = frame[3];
		SpriteRenderer.anchor[writeIndex] = anchor;
		SpriteRenderer.transform[writeIndex] = transform;
		SpriteRenderer.zOrder[writeIndex] = (short) z_Buffer;
		SpriteRenderer.recordType[writeIndex] = DRAW_IMAGE;
		pushDrawQueue();
	}
	
	/**
	 * The whole image is drawn, so the source rectangle is 0,0 at the image's full size. The image
	 * is fetched now, loading it if needed, because its size feeds the visibility test, and a null
	 * image throws at getWidth.
	 */
	public static void queueImage(int imageType, int posX, int posY, 
			int anchor, byte transform, int z_Buffer){
		
		Image temp = null;
		
		//the sheet is grouped
		if (imageType >= 100){
			temp = SpriteRenderer.getGroupedImage(imageType);
		}else{
			temp = SpriteRenderer.getCachedImage((byte) imageType);
		}
		
		final int width = temp.getWidth();
		final int height = temp.getHeight();
		
		if (!isOnScreen(posX, posY, width, height, anchor)) return;
		
		SpriteRenderer.imageId[writeIndex] = (short) imageType;
		SpriteRenderer.posX[writeIndex] = (short) posX;
		SpriteRenderer.posY[writeIndex] = (short) posY;
		SpriteRenderer.srcX[writeIndex] = 0;
		SpriteRenderer.srcY[writeIndex] = 0;
		SpriteRenderer.srcWidth[writeIndex] = (short) width;
		SpriteRenderer.srcHeight[writeIndex] = (short) height;
		SpriteRenderer.anchor[writeIndex] = anchor;
		SpriteRenderer.transform[writeIndex] = transform;
		SpriteRenderer.zOrder[writeIndex] = (short) z_Buffer;
		SpriteRenderer.recordType[writeIndex] = DRAW_IMAGE;
		
		pushDrawQueue();
	}
	
	public static void drawPlacedImage(Graphics g, int imageType, int posX,
			int posY, int srcX, int srcY, int srcWidth, int srcHeight, int anchor, int transform) {
		
		Image temp = null;
		
		//the sheet is grouped
		if (imageType >= 100){
			temp = SpriteRenderer.getGroupedImage(imageType);
		}else{
			temp = SpriteRenderer.getCachedImage((byte) imageType);
		}
		
		// Flipping mirrors the whole sheet, so the source rectangle moves to its mirrored place:
		// with a sheet 64 wide, srcX 10 and srcWidth 16, a horizontal flip reads from 64 - 26 =
		// 38. Transform 0 or any other value draws without flipping.
		int direct = 0;
		
		//check for cheap transforms
		switch(transform){
		case 1:{
			srcX = temp.getWidth() - (srcX + srcWidth);
			direct = DirectGraphics.FLIP_HORIZONTAL;
			break;
		}
		case 2:{
			srcY = temp.getHeight() - (srcY + srcHeight);
			direct = DirectGraphics.FLIP_VERTICAL;
			break;
		}
		case 3:{
			srcX = temp.getWidth() - (srcX + srcWidth);
			srcY = temp.getHeight() - (srcY + srcHeight);
			direct = DirectGraphics.FLIP_HORIZONTAL | DirectGraphics.FLIP_VERTICAL;
			break;
		}
		}
		final DirectGraphics dg = DirectUtils
		.getDirectGraphics(g);
		
		// Each case clips to the destination rectangle and draws the sheet shifted back by the
		// source offset, so only the frame shows; for TOP|HCENTER with srcWidth 16 the left edge
		// is posX - 8. An anchor without a case draws nothing, but the clip is still reset.
		switch(anchor){
		
		//we are offset here
		case Graphics.TOP | Graphics.HCENTER:{
			g.setClip(posX - (srcWidth >>> 1), posY, srcWidth, srcHeight);
			dg.drawImage(temp, posX - srcX - (srcWidth >>> 1), posY - srcY,
					Graphics.TOP | Graphics.LEFT, direct);
			break;
		}
		
		//we are centered here
		case Graphics.VCENTER | Graphics.HCENTER:{
			
			g.setClip(posX - (srcWidth >>> 1), posY - (srcHeight >>> 1), srcWidth, srcHeight);
			
			dg.drawImage(temp, posX - srcX - (srcWidth >>> 1), posY - srcY - (srcHeight >>> 1),
					Graphics.TOP | Graphics.LEFT, direct);
			break;
		}
		
		//bottom left here
		case SpriteRenderer.ANCHOR_BOTTOM_LEFT:{
			g.setClip(posX, posY - srcHeight, srcWidth, srcHeight);
			dg.drawImage(temp, posX - srcX, posY - srcY - srcHeight,
					Graphics.TOP | Graphics.LEFT, direct);
			break;
		}
		
			case SpriteRenderer.ANCHOR_TOP_LEFT:{
				g.setClip(posX, posY, srcWidth, srcHeight);
				dg.drawImage(temp, posX - srcX, posY - srcY,
						Graphics.TOP | Graphics.LEFT, direct);
				break;
			}
		}
		
		//always reset the clip here
		g.setClip(LevelScreen.cameraX, LevelScreen.cameraY,
				128, 128);
	}

	/**
	 * Checks if the on-screen objects are in the camera view and ignores
	 * the off-screen objects.
	 * 
	 * @param x The x component of position
	 * @param y The y component of position
	 * @param theWidth The width of image
	 * @param theHeight The height of image
	 * @param anchor The anchor ID
	 * @return Visibility status
	 */
	public static final boolean isOnScreen(int x, int y, int theWidth, int theHeight,
			int anchor){
		
		// A rectangle counts as visible when any part lies inside the 128 by 128 view: with
		// theWidth 16 and cameraX 100, x 85 gives -15 > -16 and is kept, while x 84 is culled.
		switch (anchor){
		
		case SpriteRenderer.ANCHOR_TOP_LEFT:{
			if ((x - LevelScreen.cameraX) > -theWidth 
					&& (x - LevelScreen.cameraX) <  128
					&& (y - LevelScreen.cameraY) > -theHeight
					&& (y - LevelScreen.cameraY) < 128){
				
				return true;
			}
			break;
		}
		
		// Here y is the bottom edge, so it must lie below the view's top (above 0), and the top
		// edge y - theHeight must lie above the view's bottom, which gives the 128 + theHeight
		// bound.
		case SpriteRenderer.ANCHOR_BOTTOM_LEFT:{
			if ((x - LevelScreen.cameraX) > -theWidth 
					&& (x - LevelScreen.cameraX) <  128
					&& (y - LevelScreen.cameraY) > 0
					&& (y - LevelScreen.cameraY) < (128 + theHeight)){
				
				return true;
			}
			break;

		}
		}
		
		// Every other anchor, including the centered ones drawPlacedImage handles, is reported
		// invisible, so the queue methods that test visibility drop such entries.
		return false;
	}
	
	public static boolean rectsOverlap(int x, int y, int theWidth, int theHeight,
			int x2, int y2, int theWidth2, int theHeight2){
		
		// Both y values are bottom edges and become top edges here; the tests are inclusive, so
		// rectangles that only touch count as overlapping.
		y = y - theHeight;
		y2 = y2 - theHeight2;
		
		return x <= x2+theWidth2 && x2 <= x+theWidth && y <= y2+theHeight2 && y2 <= y+theHeight;
	}
	
	private static void pushDrawQueue(){
		drawQueue[queueSize++] = writeIndex;
		writeIndex++;
		if (writeIndex == MAX_DRAW_ENTRIES){
			writeIndex = 0;
		}
	}
	
	public static void drawOutlinedText(Graphics g, String outlinedText, int theX, int theY,
			int theAnchor, int theColor){

		// White text is drawn once in white. Any other colour is replaced by two fixed tones: the
		// light one fills the top 8 pixels and the dark one everything from theY + 8 down. Each
		// pass uses a 20-pixel-high clip across the view.
		if (theColor == 0xffffff){
			g.setColor(theColor);
			g.drawString(outlinedText, theX, theY, theAnchor);
		}else{
			//drawing the text in the light colour
			g.setClip(LevelScreen.cameraX, theY, 128, 20);
			g.setColor(0xffb415);
			g.drawString(outlinedText, theX, theY, theAnchor);
			
			//redrawing its lower part in the dark colour
			g.setClip(LevelScreen.cameraX, theY + 8, 128, 20);
			g.setColor(0xd98000);
			g.drawString(outlinedText, theX, theY, theAnchor);
			
			//restoring the clip
			g.setClip(LevelScreen.cameraX, LevelScreen.cameraY,
					128, 128);
		}
	}
	
	/**
	 * theIndex is a slot in the parallel arrays, as stored in drawQueue, not a position in the
	 * queue.
	 */
	public static void renderQueueEntry(Graphics g, int theIndex){
		
		switch(recordType[theIndex]){
		
		case DRAW_ROUND_RECT:{
			fillRoundRect(g, theIndex);
			break;
		}
		
		case DRAW_RECT:{
			fillRect(g, theIndex);
			break;
		}
		
		case DRAW_ARC:{
			fillArc(g, theIndex);
			break;
		}
		
		case DRAW_LINE:{
			drawLine(g, theIndex);
			break;
		}
		
		case DRAW_TEXT:{
			drawText(g, theIndex);
			break;
		}
		
		case DRAW_IMAGE:{
			drawImage(g, theIndex);
			break;
		}
		};
	}
	
	private static final void fillRect(Graphics g, int theIndex){
		// Any anchor other than TOP|LEFT is treated as bottom-left, so y moves up by the height:
		// posY 100 with height 20 draws from 80.
		int y = posY[theIndex];
		
		if (anchor[theIndex] != (Graphics.TOP | Graphics.LEFT)){
			y = posY[theIndex] - height[theIndex];
		}
		g.setColor(color[theIndex]);
		if (filled[theIndex]){
                    g.fillRect(posX[theIndex], y,
                    width[theIndex], height[theIndex]);
		}else{
                    g.drawRect(posX[theIndex], y,
                    width[theIndex], height[theIndex]);
		}
}
	
    private static final void fillArc(Graphics g, int theIndex){
	int y = posY[theIndex];
		
            if (anchor[theIndex] != SpriteRenderer.ANCHOR_TOP_LEFT){
                y = posY[theIndex] - height[theIndex];
            }
            g.setColor(color[theIndex]);
            if (filled[theIndex]){
                g.fillArc(posX[theIndex], y,
                width[theIndex], height[theIndex],
        arcWidth[theIndex], arcHeight[theIndex]);
            }else{
                g.drawArc(posX[theIndex], y,
                width[theIndex], height[theIndex],
        arcWidth[theIndex], arcHeight[theIndex]);
            }
}
	
    /**
     * For DRAW_LINE the width and height slots hold the x and y of the end point.
     */
    private static final void drawLine(Graphics g, int theIndex){
       g.setColor(color[theIndex]);
       g.drawLine(posX[theIndex], posY[theIndex], width[theIndex], height[theIndex]);

    }
	
    private static final void fillRoundRect(Graphics g, int theIndex){
	int y = posY[theIndex];
		
        if (anchor[theIndex] != (Graphics.TOP | Graphics.LEFT)){
            y = posY[theIndex] - height[theIndex];
        }
	g.setColor(color[theIndex]);
        if (filled[theIndex]){
            g.fillRoundRect(posX[theIndex], y,
            width[theIndex], height[theIndex],
        arcWidth[theIndex], arcHeight[theIndex]);   
                
        }else{
            g.drawRoundRect(posX[theIndex], y,
            width[theIndex], height[theIndex],
        arcWidth[theIndex], arcHeight[theIndex]);
        }

    }
	
	private static final void drawText(Graphics g, int theIndex){
		drawOutlinedText(g, text[theIndex], posX[theIndex],
				posY[theIndex], anchor[theIndex], color[theIndex]);
	}

	private static final void drawImage(Graphics g, int theIndex){
		drawPlacedImage(g, imageId[theIndex], posX[theIndex],
				posY[theIndex], srcX[theIndex], srcY[theIndex], srcWidth[theIndex],
				srcHeight[theIndex], anchor[theIndex], transform[theIndex]);
	}
	
	/**
	 * Shifts the wanted bit down to position 0 and masks it: theSource 5 (binary 101) with
	 * theIndex 2 gives 1, true, and with theIndex 1 gives 0, false.
	 */
	public static boolean isBitSet(short theSource, byte theIndex) {
		return ((theSource >> theIndex) & 1) == 1;
	}
}

/*
 * Holds one level at a time: a column-major tile map and tile flag table read from resources, plus
 * hard-coded per-level object lists (stacks, wisps, blocks, trees, coins, rollers). loadLevel
 * fills these, then paint runs once per frame: it draws the background straight to the Graphics,
 * queues the visible tiles, and queues animated objects through SpriteRenderer. The camera
 * position and view size are static and shared by every method, including the static
 * paintRepeated. Collision queries (isPassable, canStandAt, hitStack and others) turn pixel
 * coordinates into tiles and test bits in each tile's flag word.
 */
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public final class LevelScreen {
    /**
     * View size in pixels, set once by the constructor and used to size tile and background loops.
     */
    static int viewWidth;
    static int viewHeight;
    /**
     * Pixel size of one tile, read as signed bytes from the map file by loadMapData.
     */
    static byte tileWidth;
    static byte tileHeight;
    /**
     * Map width and height in tiles, read unsigned so each can be 0 to 255.
     */
    int[] mapSize = new int[2];
    /**
     * Flag word per tile type, indexed by tileIndex of a tile byte; tested at bits 2, 10, 11 and
     * 12.
     */
    short[] tileFlags;
    String[] tileNames;
    static int cameraX;
    static int cameraY;

    short spare;

    /**
     * Set by hitStack to the x and index of the last stack touched; isAboveStack reads hitIndex.
     */
    short hitX;
    byte hitIndex;
    /**
     * One byte per map cell, column by column; -1 marks an empty cell.
     */
    byte[] tiles;

    /**
     * Each entry is {x, y, segment count} in pixels.
     */
    short[][] stacks;
    short[][] wisps;
    /**
     * Each entry is {column, row, length} in tile units, scaled by tile size when drawn.
     */
    short[][] blocks;
    short[][] trees;
    short[][] coins;
    short[][] waypoints;

    /**
     * Each entry is {x, y, state}; the third value is rewritten every frame by animateRollers.
     */
    short[][] rollers;
    byte[][] clipRects = {{0, 0, 3, 8}, {4, 0, 3, 8}};

    /**
     * Drops every per-level array before System.gc so the old level's data can be collected;
     * tileNames and tileFlags are instead overwritten by the next loadTileNames.
     */
    public void unload() {
        tiles = null;
        stacks = null;
        wisps = null;
        blocks = null;
        trees = null;
        coins = null;
        waypoints = null;
        rollers = null;

        System.gc();
    }

    public LevelScreen(int w, int h) {
        viewWidth = w;
        viewHeight = h;
        setCameraOrigin(0, 0);
    }

    public static void setCameraOrigin(int x, int y) {
        cameraX = x;
        cameraY = y;
    }
    byte level;
    /**
     * The order in each case matters: loadTileNames must run before loadTileGroup, which receives
     * tileNames, and loadMapData sets tileWidth and tileHeight, which paintTiles and tileAt divide
     * by. Each case fills only the arrays its own paint cases use, so level 4 leaves all object
     * arrays null. hitIndex is reset so isAboveStack does not read past the new stacks array.
     */
    public void loadLevel(int level) {
        this.level = (byte) level;
        unload();
        hitIndex = 0;
        SpriteRenderer.getCachedImage((byte) 31);

        switch (this.level) {
            case 0:
                cameraX = 0;
                cameraY = 208;
                loadTileNames("0t.dat");
                SpriteRenderer.loadTileGroup(tileNames, 1);
                loadMapData("0.dat");
                SpriteRenderer.getCachedImage((byte) 15);
                SpriteRenderer.getCachedImage((byte) 16);
                this.stacks = new short[][] {
                /*Free stand=>*/{206, 191, 2} , {438, 263, 2}
                };

                wisps = new short[][] {
                /*Wisps=>*/{157, 138, 0}
                };
                break;
            case 1:
                cameraX = 0;
                cameraY = 304;

                loadTileNames("1t.dat");
                SpriteRenderer.loadTileGroup(tileNames, 1);
                loadMapData("1.dat");
                SpriteRenderer.getCachedImage((byte) 15);
                SpriteRenderer.getCachedImage((byte) 16);

                SpriteRenderer.getCachedImage((byte) 27);
                SpriteRenderer.getCachedImage((byte) 3);

                this.blocks = new short[][] {
                /*Blocks=>*/{11, 17, 2}, {19, 17, 2}, {29, 17, 2}, {47, 17, 8}
                };

                wisps = new short[][] {
                /*Wisps=>*/{1333, 310, 0}
                };
                this.stacks = new short[][] {
                /*Free stand=>*/{253, 150, 4}, {1140, 73, 4}
                };
            this.waypoints = new short[][] {
    //waypoints=>
            {233, 309},{251, 309},{322, 166},{372, 167},{397, 287},{505, 146},{528, 339},
            {597, 172},{673, 316},{675, 193},{693, 193},{711, 193},{916, 243},{934, 243},
            {1091, 219}, {1109, 219}, {1148, 362},{1293, 219}
            };

                break;
            case 2:
                cameraX = 0;
                cameraY = 832;

                loadTileNames("2t.dat");
                SpriteRenderer.loadTileGroup(tileNames, 1);
                loadMapData("2.dat");
                SpriteRenderer.getCachedImage((byte) 15);
                SpriteRenderer.getCachedImage((byte) 16);
                SpriteRenderer.getCachedImage((byte) 2);
                wisps = new short[][] {
                    /*Wisps=>*/{40, 420, 0}
                };
                this.stacks = new short[][] {
                    /*Free stand=>*/{466, 550, 4} , {126, 359, 6}, {541, 258, 6}
                };

                break;
                case 3:
                cameraX = 0;
                cameraY = 208;

                loadTileNames("3t.dat");
                SpriteRenderer.loadTileGroup(tileNames, 1);
                loadMapData("3.dat");
                SpriteRenderer.getCachedImage((byte) 15);
                SpriteRenderer.getCachedImage((byte) 16);
                SpriteRenderer.getCachedImage((byte) 14);
                wisps = new short[][] {
                    /*Wisps=>*/{845, 224, 0}
                };
                this.stacks = new short[][] {
                    /*Free stand=>*/{144, 262, 2} , {1373, 216, 4}
                };
                this.trees = new short[][] {
                {336, 348}, {696, 350},  {1441, 351}, {1584, 351},  {1729, 352}
            };
            this.coins = new short[][] {
            //coins=>
    {110, 188}, {498, 194}, {874, 210}, {1396, 155}, {2026, 193}, {2302, 234}
            };
            this.rollers = new short[][] {
            {552, 309, 0}, {936, 237, 0},{840, 309, 0}, {936, 309, 0}, {2040, 309, 0}, {2160, 309, 0}
            };
                break;
                    case 4:
                cameraX = 0;
                cameraY = 112;

                loadTileNames("4t.dat");
                SpriteRenderer.loadTileGroup(tileNames, 1);
                loadMapData("4.dat");
                break;
            default:
                break;
        }
    }

    /**
     * Draws backgrounds directly with the Graphics object rather than queueing them. Levels 2 to 4
     * stack rows of one image 64 pixels apart.
     */
    public void paintStatic(Graphics g) {
        switch (this.level) {
            case 0:
                g.setColor(0x000000);
                // Fills a 128 by 128 black square at the camera origin, so it follows the view.
                g.fillRect(cameraX, cameraY, 128, 128);
                SpriteRenderer.drawPlacedImage(g, (byte) 30, cameraX + 70, cameraY, 0, 0, 51, 51, 20, 0);
                paintRepeated(g, (byte) 32, 302, 0, 1);
                break;
            case 1:
                g.setColor(0x000000);
                g.fillRect(cameraX, cameraY, 128, 128);

                paintRepeated(g, (byte) 3, 336, 0, 0);
                paintBlocks();
                break;
            case 2:
                paintRepeated(g, (byte) 2, 874, 0, 0);
                paintRepeated(g, (byte) 2, 810, 0, 0);
                paintRepeated(g, (byte) 2, 746, 0, 0);
                paintRepeated(g, (byte) 2, 682, 0, 0);
                paintRepeated(g, (byte) 2, 618, 0, 0);
                paintRepeated(g, (byte) 2, 554, 0, 0);
                paintRepeated(g, (byte) 2, 490, 0, 0);
                paintRepeated(g, (byte) 2, 426, 0, 0);
                paintRepeated(g, (byte) 2, 362, 0, 0);
                paintRepeated(g, (byte) 2, 298, 0, 0);
                paintRepeated(g, (byte) 2, 234, 0, 0);
                paintRepeated(g, (byte) 2, 170, 0, 0);
                paintRepeated(g, (byte) 2, 106, 0, 0);
                paintRepeated(g, (byte) 2, 42, 0, 0);
                paintRepeated(g, (byte) 2, -22, 0, 0);
                break;
                case 3:
                paintRepeated(g, (byte) 1, 271, 0, 0);
                paintRepeated(g, (byte) 1, 207, 0, 0);
                paintRepeated(g, (byte) 1, 143, 0, 0);
                paintRepeated(g, (byte) 1, 79, 0, 0);
                paintRepeated(g, (byte) 1, 15, 0, 0);
                paintSprites((byte) 14, trees, false, 1); 
                break;
                case 4:
                paintRepeated(g, (byte) 1, 154, 0, 0);
                paintRepeated(g, (byte) 1, 90, 0, 0);
                paintRepeated(g, (byte) 1, 26, 0, 0);
                paintRepeated(g, (byte) 1, -38, 0, 0);
                break;
            default:
                break;
        }
    }

    static final int START_INDEX = 0;

    public void paintTiles() {
        // tiles are stored column by column, mapSize[1] entries per column
        int startIndex = cameraX / tileWidth * mapSize[1] + cameraY / tileHeight;
        // The extra two columns and rows cover tiles that are only partly visible at each edge.
        int cols = viewWidth / tileWidth + 2;
        int rows = viewHeight / tileHeight + 2;

        for (int i = 0; i < cols; i++) {          
            for (int idx = startIndex + i * mapSize[1]; idx < startIndex + i * mapSize[1] + rows; idx++) {
                // Skips indices outside the map and empty cells.
                if (idx >= tiles.length || idx < 0 || tiles[idx] == -1)
                    continue;

                int tileImage = tileIndex(tiles[idx]);
                // Position in map pixels from the cell's column and row; the camera offset is not
                // subtracted here.
                int screenX = (idx / mapSize[1] * tileWidth);
                int screenY = (idx % mapSize[1] * tileHeight);
                int tileState = 0;

                // tileKind yields 0 to 3, so tileState always equals the tile's top two bits.
                switch (tileKind(tiles[idx])) {
                    case 0:
                        tileState = 0;
                        break;
                    case 1:
                        tileState = 1;
                        break;
                    case 2:
                        tileState = 2;
                        break;
                    case 3:
                        tileState = 3;
                        break;
                    default:
                        break;
                }
                // Tile image ids are the tile's 6-bit index plus 100; anchor 20 is Graphics.TOP |
                // LEFT.
                SpriteRenderer.queueImageClip(100 + tileImage, screenX, screenY, 0, 0, tileWidth, tileHeight, 20, (byte) tileState, 10);
            }
        }
    }

    /**
     * Paints the background first, then tiles, then animated objects; tiles are skipped while no
     * map is loaded.
     */
    public void paint(Graphics g) {
        paintStatic(g);
        if (tiles != null)
            paintTiles();
        paintAnimated();
    }

    public void paintAnimated() {
        switch (level) {
            case 0:
                 paintWisps();
                 paintStacks();  
                 break;
            case 1:
                 paintWisps();
                 paintStacks();  
                 break;
            case 2:
                 paintWisps();
                 paintStacks();  
                 break;
                 case 3:
                 paintWisps();
                 paintStacks(); 
                 paintSprites((byte) 19, coins, false, 11);

                 animateRollers(); 
                 break;
            default:
                break;
        }
    }

    public void animateRollers() {

            // 18-step cycle of roller states 0, 1 and 2.
            int[] f = {0, 0, 0, 1, 1, 1, 2, 2, 2, 2, 2, 2, 1, 1, 1, 0, 0, 0};
            for (int i = 0; i < rollers.length; i++) {
            // Each state step raises the top by 7 pixels and trims 7 from the clip height: state 0
            // draws 21 pixels, state 2 only 7.
            int y = (rollers[i][1] - rollers[i][2] * 7);
            int h = (21 - rollers[i][2] * 7);

            // Five copies 8 pixels apart form one roller; anchor 36 is Graphics.BOTTOM | LEFT.
            for (int r = 0; r < 5; r++) {
            SpriteRenderer.queueImageClip(0, rollers[i][0] + r * 8, y, 0, rollers[i][2] * 7, 3, h, 36, (byte) 0, 13);
            }
          // All rollers share one phase from the frame count, and the new state is drawn on the
          // next call. Example: frame 40 gives 40 % 18 = 4, f[4] = 1.
          rollers[i][2] = (short) f[GameScreen.elapsedFrames % f.length];
        }
    }

    /**
     * Tests against the stack recorded by the last successful hitStack: true when py is more than
     * 10 pixels above that stack's y.
     */
    public boolean isAboveStack(int py) {
        if (stacks == null) return false;
        if (py < (stacks[hitIndex][1] - 10)) return true;
        return false;
    }

    /**
     * Each stack's rectangle is as wide as one segment image and as tall as count segments, and it
     * starts count segment heights below the stack's y. The first overlapping stack in array order
     * wins and is recorded in hitIndex and hitX.
     */
    public final boolean hitStack(int px, int py, int w, int h) {
        if (stacks == null) return false;
            int height;
            int stackW = SpriteRenderer.getCachedImage((byte) 16).getWidth();
            int stackH = SpriteRenderer.getCachedImage((byte) 16).getHeight();
            for (int i = 0; i < stacks.length; i++) {
                height = stacks[i][1] + stackH * stacks[i][2];
                if (SpriteRenderer.rectsOverlap(px, py, w, h, stacks[i][0], height, stackW, stackH * stacks[i][2])) {
                hitIndex = (byte) i;
                hitX = stacks[i][0];               
                return true;
            }
        }
        return false;
    }
    int frame = 0;

    public void paintBlocks() {
        for (int i = 0; i < blocks.length; i++) {
            for (int j = 0; j < blocks[i][2]; j++) {
              // Source y cycles through three 24-pixel frames, one per game frame.
              SpriteRenderer.queueImageClip(27, (blocks[i][0] + j) * tileWidth, (blocks[i][1]) * tileHeight, 0, GameScreen.elapsedFrames % 3 * 24, 24, 24, 20, (byte) 0, 1);
          }
      }
  }
    public void paintWisps() {
        // Every drawn wisp uses only the first clip rectangle; f holds the vertical bob offsets.
        byte[][] frames = {{0, 0, 11, 21}, {12, 0, 8, 21}, {21, 0, 2, 21}, {0, 21, 15, 15}, {15, 22, 9, 9}};
        byte[] f = {1, 2, -2, -1};
        for (int i = 0; i < wisps.length; i++) {
            // Only wisps with state 0 are drawn.
            if (wisps[i][2] == 0)
               SpriteRenderer.queueImageBytes(31, wisps[i][0], wisps[i][1] + f[frame], frames[0], 36, (byte) 0, 11);
       }
       // frame is instance state, so the bob advances one step per call and wraps after four.
       frame = (frame + 1 >= f.length) ? 0 : frame + 1;
   }

   public void paintStacks() {
    // Segment height comes from image 16; each segment below the top image 15 is drawn one segment
    // height lower.
    byte tH = (byte) SpriteRenderer.getCachedImage((byte) 16).getHeight();
    for (int i = 0; i < stacks.length; i++) {
        SpriteRenderer.queueImage(15, stacks[i][0], stacks[i][1], 36, (byte) 0, 11);
        for (int h = 0; h < stacks[i][2]; h++) {
            SpriteRenderer.queueImage(16, stacks[i][0], stacks[i][1] + h * tH, 20, (byte) 0, 11);
        }
    }
}

    /**
     * Horizontally, the camera keeps the player 65 pixels from the left edge, or from the right
     * edge when invert is set. It moves 8 pixels per call and snaps once within 8. Example:
     * cameraX 0 and x 100 gives |100 - 65| = 35 > 8, so cameraX becomes 8.
     */
    public void followCamera(int x, int y, boolean invert) {
        final int screenCenterY = 100;
        final int cameraSpeed = 8;

        if (Player.horizontalScroll) {
            if (invert) {
                if (Math.abs(x - (cameraX + viewWidth - 65)) <= cameraSpeed)
                    cameraX = x - (viewWidth - 65);
                else {
                    if (x - cameraX < viewWidth - 65)
                        cameraX -= cameraSpeed;
                    if (x - cameraX > viewWidth - 65)
                        cameraX += cameraSpeed;
                }
            } else {
                if (Math.abs(x - (cameraX + 65)) <= cameraSpeed)
                    cameraX = x - 65;
                else {
                    if (x - cameraX > 65)
                        cameraX += cameraSpeed;
                    if (x - cameraX < 65)
                        cameraX -= cameraSpeed;
                }
            }
            cameraX = (short) Math.max(cameraX, 0);
            // min is applied after max, so a map narrower than the view leaves cameraX negative.
            cameraX = (short) Math.min(cameraX, mapSize[0] * tileWidth - viewWidth);
        }

        // Vertically, cameraY snaps to y - 100 once within 8 pixels of it; otherwise it steps 8
        // down when the distance exceeds 100 and 8 up when it is under 100.
        if (Math.abs(cameraY - y) > screenCenterY) {
            if (Math.abs(cameraY - y - screenCenterY) >= cameraSpeed)
                cameraY += cameraSpeed;
            else
                cameraY = (short) (y - screenCenterY);
        }
        if (Math.abs(cameraY - y) < screenCenterY) {
            if (Math.abs(cameraY - y - screenCenterY) >= cameraSpeed)
                cameraY -= cameraSpeed;
            else
                cameraY = (short) (y - screenCenterY);
        }
        cameraY = (short) Math.max(cameraY, 0);
        // Clamped to the map's pixel height, with the same order as for x.
        cameraY = (short) Math.min(cameraY, mapSize[1] * tileHeight - viewHeight);
    }

    /**
     * True for empty or out-of-map cells, or when the tile type has flag bit 10 set.
     */
    public boolean isPassable(int x, int y) {
        if (tileAt(x, y) == -1 || SpriteRenderer.isBitSet(tileFlags[tileIndex(tileAt(x, y))], (byte) 10))
            return true;
        else
            return false;
    }

    public boolean isBlockedRect(int px, int py, int h, int w) {
        return false;
    }
    public boolean isBlockedRectAlt(int px, int py, int h, int w) {
        return false;
    }
    /**
     * Empty or out-of-map cells are never climbable; otherwise flag bit 2 decides.
     */
    public final boolean isClimbable(int x, int y) {
        if (tileAt(x, y) == -1) return false;
        if (SpriteRenderer.isBitSet(tileFlags[tileIndex(tileAt(x, y))], (byte) 2)) {
            return true;
        }

        return false;
    }

    /**
     * With no map loaded everything is standable; otherwise an empty cell or flag bit 11.
     */
    public final boolean canStandAt(int x, int y) {
        if (tiles == null) return true;
        if (tileAt(x, y) == -1 || SpriteRenderer.isBitSet(tileFlags[tileIndex(tileAt(x, y))], (byte) 11))
            return true;
        else
            return false;
    }

    /**
     * Same rule as canStandAt, but with flag bit 12.
     */
    public boolean canPassAt(int x, int y) {
        if (tiles == null) return true;
        
        if (tileAt(x, y) == -1 || SpriteRenderer.isBitSet(tileFlags[tileIndex(tileAt(x, y))], (byte) 12))
            return true;
        else
            return false;
    }

    private byte tileAt(int x, int y) {
        // Column-major lookup: x 40 and y 20 with 16-pixel tiles and 40 rows gives 2*40 + 1 = 81.
        // Out-of-range indices return -1, the same value as an empty cell.
        int i = x / tileWidth * mapSize[1] + y / tileHeight;
        if (i < 0 || i >= tiles.length)
            return -1;
        else
            return tiles[i];
    }

    // bits 6-7 of a tile byte
    public static int tileKind(int a) {
        // Example: byte 0x80 (-128) shifts to -2, and -2 & 3 = 2.
        return a >> 6 & 3;
    }

    /**
     * Shifting left by one then right by seven moves bit 6 into bit 0; the mask drops the sign
     * bits of negative bytes.
     */
    public static int tileFlagBit(int a) {
        return a << 1 >> 7 & 1;
    }

    // bits 0-5 of a tile byte
    public static int tileIndex(int a) {
        // Example: 0xC3 (-61) & 63 = 3.
        return a & 63;
    }

    static int toUnsigned(byte b) {
        // Example: -1 becomes 255.
        return (b < 0 ? b + 256 : b);
    }

    /**
     * Tiles one image across the view at height y. start is a parallax offset (cameraX * speed /
     * 100), advanced in whole image widths until it lies within one width left of cameraX.
     * Example: width 64, cameraX 150, speed 0 makes start 128, and 128/64 + 2 = 4 copies cover 128
     * to 384.
     */
    public static void paintRepeated(Graphics g, byte id, int y, int speed, int a0) {
        int w = SpriteRenderer.getCachedImage(id).getWidth();
        int h = SpriteRenderer.getCachedImage(id).getHeight();
        int chunks = viewWidth / w + 2;
        int start = cameraX * speed * 10 / 1000;
        while (cameraX - start >= w)
            start += w;
        for (int i = 0; i < chunks; i++) {
            if (SpriteRenderer.isOnScreen(start + i * w, y, w, h, 20))
                SpriteRenderer.drawPlacedImage(g, id, start + i * w, y, (byte) 0, 0, w, h, 20, 0);
        }
    }

    /**
     * Coordinates are multiplied by a1. The early return assumes entries are sorted by ascending
     * x, so the first entry past the right edge ends the loop.
     */
    public void paintSpriteRow(byte id, short[][] ary, boolean anim, int qual, int a1) {
        short w = (short) SpriteRenderer.getCachedImage(id).getWidth();
        short h = (short) SpriteRenderer.getCachedImage(id).getHeight();
        for (int x = 0; x < ary.length; x++) {
            int ex = ary[x][0] * a1;
            int why = ary[x][1] * a1;
            if (ex > cameraX + viewWidth)
                return;
            if (ex + w >= cameraX) {
                SpriteRenderer.queueImageClip(id, ex, why, 0, 0, w, h, 20, (byte) 0, qual);
            }
        }
    }

    /**
     * Entries may be {x, y} or {x, y, count}; whether all are treated as count 1 is decided only
     * from the first entry's length.
     */
    public void paintSprites(byte id, short[][] ary, boolean anim, int qual) {
        int c = 0;
        short w = (short) SpriteRenderer.getCachedImage(id).getWidth();
        short h = (short) SpriteRenderer.getCachedImage(id).getHeight();

        for (int x = 0; x < ary.length; x++) {
            byte g;
            if (ary[0].length == 2)
                g = 1;
            else
                g = (byte) ary[x][2];
            // Relies on ascending x order, as with the tree and coin lists.
            if (ary[x][0] > cameraX + viewWidth)
                return; 
            // Visibility uses the full width of all copies, and copies are drawn side by side with
            // anchor 36 (BOTTOM | LEFT).
            if (ary[x][0] + w * g >= cameraX) {
                for (int q = 0; q < g; q++) {
                    SpriteRenderer.queueImageClip(id, ary[x][0] + q * w, ary[x][1], 0, 0, w, h, 36, (byte) 0, qual);
                }
            }
        }
    }

    /**
     * Map file layout: width and height as unsigned bytes, tile width and height as signed bytes,
     * then width*height tile bytes column by column. On an IOException the trace is printed and
     * any tiles not yet read remain zero.
     */
    private void loadMapData(String fileName) {
        DataInputStream os = new DataInputStream(getClass().getResourceAsStream(fileName));
        try {
            this.mapSize[0] = toUnsigned(os.readByte());
            this.mapSize[1] = toUnsigned(os.readByte());
            tileWidth = os.readByte();
            tileHeight = os.readByte();
            this.tiles = new byte[mapSize[0] * mapSize[1]];

            os.readFully(this.tiles);
            os.close();
        } catch (IOException iOException) {
            iOException.printStackTrace();
        }
    }

    /**
     * Layout: a short count, then for each entry a length byte, that many name bytes decoded with
     * the default charset, and a short flag word. Any exception ends loading silently, leaving
     * later entries null or zero.
     */
    private void loadTileNames(String filename) {
        try {
            DataInputStream os = new DataInputStream(getClass().getResourceAsStream(filename));
            short fl = os.readShort();
            this.tileNames = new String[fl];
            this.tileFlags = new short[fl];

            for (int i = 0; i < fl; i++) {
                byte[] bb = new byte[os.readByte()];
                os.readFully(bb);
                this.tileNames[i] = new String(bb);
                this.tileFlags[i] = os.readShort();
            }
            os.close();
        } catch (Exception exception) {
        }
    }
}

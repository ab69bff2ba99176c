/*
 * Runs a 128x128 full-screen canvas as a state machine. The static state byte picks which draw
 * routine paint runs, and keyPressed reads the same byte to decide what each key does. Most
 * routines queue images, text and shapes on SpriteRenderer instead of drawing directly, and every
 * paint ends by sorting that queue by z-order and rendering it. The shared static timer counts
 * frames within a state, and changeState resets it and records the previous state; some states
 * reuse timer as a cursor row or a page number. The gameplay states hand updating and drawing to a
 * Stage, and the show/hide callbacks move between gameplay and the paused state.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen extends FullCanvas {

	/**
	 * Frame counter for the current state. changeState sets it to 0, and callers that need another
	 * start value assign it after that call. In the help screen it is the page number, and in the
	 * pause menu it is the selected row (0..2).
	 */
	static int timer;
	public static final int SCREEN_WIDTH = 128, SCREEN_HEIGHT = 128;
	protected static final Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	protected static final Font defaultFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
	protected static final Font largeFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
	/**
	 * Raw negative key codes that keyPressed compares keyCode against directly for the arrows,
	 * fire and soft keys; no game-action mapping is applied.
	 */
	public static final int KEY_UP = -1, KEY_DOWN = -2, KEY_LEFT = -3, KEY_RIGHT = -4, KEY_SOFT_LEFT = -6, KEY_SOFT_RIGHT = -7, KEY_FIRE = -5;
	public static final byte KEY_NUM0 = Canvas.KEY_NUM0, KEY_NUM1 = Canvas.KEY_NUM1, KEY_NUM2 = Canvas.KEY_NUM2, KEY_NUM3 = Canvas.KEY_NUM3, KEY_NUM4 = Canvas.KEY_NUM4, KEY_NUM5 = Canvas.KEY_NUM5, KEY_NUM6 = Canvas.KEY_NUM6, KEY_NUM7 = Canvas.KEY_NUM7, KEY_NUM8 = Canvas.KEY_NUM8, KEY_NUM9 = Canvas.KEY_NUM9, KEY_STAR = Canvas.KEY_STAR, KEY_POUND = Canvas.KEY_POUND;
	byte textPage;

	byte helpTopic;
	public static byte firstStage;
	protected static final byte
			STATE_SPLASH_A = -3,
			STATE_SPLASH_B = -2,
			STATE_RESERVED = -1,
			STATE_INTRO = 0,
			STATE_LOADING = 1,
			STATE_MAIN_MENU = 2,
			STATE_OPTIONS_MENU = 3,
			STATE_SETTINGS = 4,
			STATE_HELP = 5,
			STATE_CREDITS = 6,
			STATE_GAMEPLAY = 7,
			STATE_PAUSE_MENU = 8,
			STATE_PAUSED = 9,
			STATE_LEVEL_INTRO = 10,
			STATE_LEVEL_PLAY = 11,
			STATE_RESULT = 13,
			STATE_CURTAIN_CLOSE = 14,
			STATE_CURTAIN_OPEN = 15,
			STATE_LEVEL_START = 16,
			STATE_GAME_OVER = 18,
			STATE_THANKS = 19;

	/**
	 * Starts on the first splash screen. previousState is the state that settings, help and
	 * credits return to when a soft key is pressed.
	 */
	static byte state = STATE_SPLASH_A;
	static byte previousState = STATE_SPLASH_B;
	/**
	 * Highlighted row (0..3) shared by the main and options menus; keyPressed wraps it at both
	 * ends.
	 */
	static int menuIndex = 0;
	Stage stage;
	static GameScreen instance;
	String[] helpLines;// 提示框显示的文本
	static boolean resumeOnFail = true;
	/**
	 * Incremented only by the gameplay, level-intro and level-play branches of paint.
	 */
	public static int elapsedFrames;
	/**
	 * Set by a key press during the intro once timer reaches 40; it switches drawIntro to its
	 * fly-out sequence.
	 */
	public static boolean introSkipped = false;
	boolean closing = false;// 提示框是否正在关闭
	boolean yesNoMode = true;// 提示框是否为是/否选择
	byte choiceIndex;// 对话框选择项的索引
	/**
	 * soundIndex indexes the two-entry option array in drawSettings, so it must stay 0 or 1.
	 */
	int listOffset, soundIndex = 0;// soundIndex 为声音设置选项索引
	static boolean keyHeld;// 是否有按键按下

	/**
	 * Static and shared by both menus. While it is true, menu keys are ignored and the items slide
	 * out; the draw routine clears it once the chosen action has run.
	 */
	public static boolean itemConfirmed;// 菜单项已确认
	/**
	 * Recomputed by drawHelp on every frame. The help paging in keyPressed reads it, so it only
	 * holds a valid value after the help screen has been painted once.
	 */
	private int helpPageCount;
	/**
	 * Set by showNotify. The gameplay branch of paint then draws one stage frame and switches
	 * straight to the paused state, and the paused branch clears the flag.
	 */
	boolean repaintPending = false;

	public GameScreen() {
		// Stores the canvas in a static field so other code can reach it.
		instance = this;
		this.stage = new Stage();
	}

	/**
	 * The previous state must be saved before it is overwritten. Resetting timer here is why
	 * callers such as the menus assign timer after this call rather than before.
	 */
	public static void changeState(byte state) {
		GameScreen.timer = 0;
		GameScreen.previousState = GameScreen.state;
		GameScreen.state = state;
	}

	private void drawHud() {
		// Image 22 is anchored TOP|LEFT (20) at the camera origin on layer 0, so it sits
		// underneath everything else queued this frame.
		SpriteRenderer.queueImage(22, LevelScreen.cameraX, LevelScreen.cameraY, 20, (byte) 0, 0);
	}

	/**
	 * Items slide in while itemConfirmed is false. After a confirm they slide out to the right, and
	 * the chosen action runs once they are off screen.
	 */
	private void drawMainMenu(Graphics g) {
		String[] menuItems = new String[]{"\u65b0\u6e38\u620f", "\u5e2e    \u52a9", "\u5173    \u4e8e", "\u9000    \u51fa"};
		// The camera is reset to 0,0 so the item coordinates below are effectively screen
		// coordinates.
		LevelScreen.setCameraOrigin(0, 0);
		drawHud();
		if (itemConfirmed) {
			for (int i = 0; i < menuItems.length; ++i) {
				// Slide-out: x = 61 - 7*i + 15*timer. For example, item 0 starts at x 61 on the
				// frame when timer is 0 and moves 15 px right each frame.
				SpriteRenderer.queueText((byte) 4, menuItems[i], -(7 * i) + 35 + 26 + GameScreen.timer * 15 + LevelScreen.cameraX, 35 + i * 22 + LevelScreen.cameraY - 2, Graphics.LEFT | Graphics.BOTTOM, 0xFFFFFF, 3);
			}
			// 7 + 15*timer first exceeds 128 at timer 9 (142), so the chosen action runs on the
			// tenth frame after the confirm, when every item is off screen.
			if ((7 + timer * 15) > 128) {
				switch (menuIndex) {
					case 0:
						stage.stageIndex = firstStage;
						changeState(STATE_LOADING);
						break;
					case 1:
						changeState(STATE_HELP);
						// The timer++ at the end of this method turns -1 into 0, so help opens on
						// its first page.
						GameScreen.timer = -1;
						break;
					case 2:
						changeState(STATE_CREDITS);
						break;
					case 3:
						changeState(STATE_THANKS);
				}
				// Clearing both fields means the next menu starts on row 0 and accepts keys again.
				menuIndex = 0;
				itemConfirmed = false;
			}
		} else {
			drawMenuItems(menuItems, menuIndex, LevelScreen.cameraX, LevelScreen.cameraY);
		}
		GameScreen.timer++;
	}

	/**
	 * Slide-in: while 128 - 10*timer is still at least 16, item i is drawn at 154 - 10*timer +
	 * 10*i. At timer 11 the items are at 44 + 10*i; from timer 12 on, every item rests at x 42.
	 * The taper is 0, so every row has the same rest x.
	 */
	private static void drawMenuItems(String[] entries, int selectedIndex, int cameraOffsetX, int cameraOffsetY) {
		int slideStep = 10;
		int taper = 0;
		int restX = 16;
		int selectTopY = 35;
		int lineHeight = 22;
		int startX = 128;
		for (int i = 0; i < entries.length; ++i) {
			if (startX - GameScreen.timer * slideStep >= restX - taper * i) {
				SpriteRenderer.queueText((byte) 4, entries[i], startX - GameScreen.timer * slideStep + 26 + (slideStep * i) + cameraOffsetX, selectTopY + i * lineHeight + cameraOffsetY - 2, Graphics.LEFT | Graphics.BOTTOM, 0xFFFFFF, 3);
				continue;
			}
			SpriteRenderer.queueText((byte) 4, entries[i], restX - taper * i + cameraOffsetX + 26, selectTopY + i * lineHeight + cameraOffsetY - 2, Graphics.LEFT | Graphics.BOTTOM, 0xFFFFFF, 3);
		}
		// The cursor only appears once the slide-in has finished (timer 12 or later, when 128 -
		// 120 = 8 <= 16). That is also the first timer value at which keyPressed accepts a confirm
		// (timer > 11).
		if (startX - GameScreen.timer * slideStep <= restX - taper * entries.length) {
			// The cursor's y comes from the static menuIndex, and it is anchored BOTTOM|LEFT
			// (0x24) on layer 2.
			SpriteRenderer.queueImage(28, cameraOffsetX + restX - taper * selectedIndex, selectTopY + GameScreen.menuIndex * lineHeight + cameraOffsetY, 0x24, (byte) 0, 2);
		}
	}

	/**
	 * Follows the same slide-in, confirm and slide-out cycle as the main menu, but with actions
	 * for leaving or resuming play. paint has already translated the graphics by the camera, so
	 * the items are placed at camera-relative positions.
	 */
	private void drawOptionsMenu() {
		String[] optionEntries = new String[]{"\u8fd4\u56de\u6e38\u620f", "\u5e2e         \u52a9", "\u56de\u4e3b\u83dc\u5355", "\u9000\u51fa\u6e38\u620f"};
		if (itemConfirmed) {
			for (int i = 0; i < optionEntries.length; ++i) {
				SpriteRenderer.queueText((byte) 4, optionEntries[i], -(7 * i) + 35 + 26 + timer * 15 + LevelScreen.cameraX, 35 + i * 22 + LevelScreen.cameraY - 2, Graphics.LEFT | Graphics.BOTTOM, 0xFFFFFF, 3);
			}
			if ((7 + timer * 15) > 128) {
				switch (menuIndex) {
					case 0:
						changeState(STATE_GAMEPLAY);
						break;
					case 1:
						changeState(STATE_HELP);
						GameScreen.timer = -1;
						break;
					case 2:
						// All images are dropped before going to the main menu, and image 28 (the
						// menu cursor drawn by drawMenuItems) is reloaded immediately afterwards.
						SpriteRenderer.clearAllImages();
						changeState(STATE_MAIN_MENU);
						SpriteRenderer.getCachedImage((byte) 28);
						// Becomes 0 after the timer++ below, so the main menu plays its slide-in
						// from the beginning.
						GameScreen.timer = -1;
						break;
					case 3:
						changeState(STATE_THANKS);
				}
				menuIndex = 0;
				itemConfirmed = false;
			}
		} else {
			drawMenuItems(optionEntries, menuIndex, LevelScreen.cameraX, LevelScreen.cameraY);
		}
		timer++;
	}

	public void fillScreen(Graphics graphics, int color) {
		graphics.setColor(color);
		// Fills the fixed 128x128 area starting at the current origin; after a translate, that
		// area moves with the origin.
		graphics.fillRect(0, 0, 128, 128);
	}

	private void drawGameOver() {
		// The text drops 5 px per frame and stops at y 64 (timer 13 gives 65, which is capped to
		// 64). At timer 15 the game returns to the main menu.
		if (++timer > 14) {
			changeState(STATE_MAIN_MENU);
		} else {
			SpriteRenderer.queueText((byte) 4, "\u6e38\u620f\u7ed3\u675f", 64, Math.min(timer * 5, 64), Graphics.HCENTER | Graphics.TOP, 0x123456, 0);
		}
	}

	private void drawIntro() {
		int[][] frontSheetRects = new int[][]{{0, 0, 24, 24}, {24, 0, 24, 24}, {48, 0, 24, 24}, {72, 0, 24, 24}, {0, 24, 24, 24}, {24, 24, 24, 24}, {48, 24, 24, 27}, {72, 24, 24, 25}};
		int[][] carAnimationRects = new int[][]{{0, 0, 15, 15}, {15, 0, 23, 23}};
		drawHud();
		// Normal path: over timer 0..15, image 24 slides right from x -140 to 10 and image 23
		// slides left from 128 to 68. They then rest while image 25 is revealed 7 px per frame up
		// to timer 39. From timer 41 to 44, image 26 alternates between its two rectangles.
		if (!introSkipped) {
			if (timer <= 15) {
				SpriteRenderer.queueImage(24, -135 + 10 * timer - 5, 70, 20, (byte) 0, 1);
				SpriteRenderer.queueImage(23, 128 - 4 * timer, 96, 20, (byte) 0, 1);
			} else {
				SpriteRenderer.queueImage(24, 10, 70, 0x14, (byte) 0, 1);
				SpriteRenderer.queueImage(23, 68, 96, 0x14, (byte) 0, 1);
				if (timer < 40) {
					SpriteRenderer.queueImageClip(25, 15 + (timer - 15) * 7 - 5, 70, (timer - 15) * 7, 0, 2, 0x24, 0x14, (byte) 0, 1);
				} else if (timer == 41) {
					SpriteRenderer.queueImageInts(26, 108, 63, carAnimationRects[1], 0x14, (byte) 0, 2);
				} else if (timer == 42) {
					SpriteRenderer.queueImageInts(26, 112, 67, carAnimationRects[0], 0x14, (byte) 0, 2);
				} else if (timer == 43) {
					SpriteRenderer.queueImageInts(26, 108, 63, carAnimationRects[1], 0x14, (byte) 0, 2);
				} else if (timer == 44) {
					SpriteRenderer.queueImageInts(26, 112, 67, carAnimationRects[0], 0x14, (byte) 0, 2);
				}
			}
		} else {
			// Skip path: keyPressed reset timer to 0. Over four frames the images leave from their
			// rest positions (x 68 and x 10), with image 23 moving right 30 px per frame and image
			// 24 moving left 40 px per frame, and then the main menu starts.
			if (timer < 4) {
				SpriteRenderer.queueImage(23, 68 + timer * 30, 96, 0x14, (byte) 0, 1);
				SpriteRenderer.queueImage(24, 15 - timer * 40 - 5, 70, 0x14, (byte) 0, 1);
			} else {
				changeState(GameScreen.STATE_MAIN_MENU);
			}
		}
		timer++;
	}

	private void drawSplash(Graphics g, int splashType) {
		Image img = null;
		switch (splashType) {
			case STATE_SPLASH_A:
				img = SpriteRenderer.getCachedImage((byte) 29);
				break;
			case STATE_SPLASH_B:
				img = SpriteRenderer.getCachedImage((byte) 34);
				break;
			default:
				break;
		}

		int screenCenterX = SCREEN_WIDTH >> 1;
		int screenCenterY = SCREEN_HEIGHT >> 1;

		// Frames with timer 1..9 draw the logo centred on white. On the tenth frame, keyPressed is
		// called with a digit code, so the splash advances through the same path as a real key
		// press, and that frame draws nothing here.
		if (++timer < 10) {
			fillScreen(g, 0xffffff);
			g.drawImage(img, screenCenterX, screenCenterY, Graphics.HCENTER | Graphics.VCENTER);
			return;
		}
		keyPressed(Canvas.KEY_NUM0);
	}

	protected void paint(Graphics graphics) {
		// Every branch either queues its drawing or draws directly, and the single flushDrawQueue
		// at the end renders the queued items in z-order for all states.
		graphics.setFont(largeFont);
		switch (state) {
			case STATE_SPLASH_A:
				drawSplash(graphics, STATE_SPLASH_A);
				break;
			case STATE_SPLASH_B:
				drawSplash(graphics, STATE_SPLASH_B);
				break;
			case STATE_INTRO:
				drawIntro();
				break;
			case STATE_LOADING:
				drawLoading(graphics);
				break;
			case STATE_MAIN_MENU:
				fillScreen(graphics, 0);
				drawMainMenu(graphics);
				break;
			case STATE_OPTIONS_MENU:
				fillScreen(graphics, 0);
				// Moves the origin by minus the camera position, so entries queued at
				// camera-relative coordinates land on screen.
				graphics.translate(-LevelScreen.cameraX, -LevelScreen.cameraY);
				drawOptionsMenu();
				break;
			case STATE_SETTINGS:
				graphics.translate(-LevelScreen.cameraX, -LevelScreen.cameraY);
				fillScreen(graphics, 0);
				drawSettings(graphics);
				break;
			case STATE_HELP:
				graphics.translate(-LevelScreen.cameraX, -LevelScreen.cameraY);
				fillScreen(graphics, 0);
				drawHelp(graphics);
				break;
			case STATE_CREDITS:
				fillScreen(graphics, 0);
				drawCredits(graphics);
				break;
			case STATE_GAMEPLAY: {
				// The stage is updated before it is painted, so each frame shows the state after
				// that frame's update; effects are drawn over the stage.
				this.stage.update();
				this.stage.paint(graphics, true);
				this.stage.drawEffects(graphics);
				++GameScreen.elapsedFrames;
				if (repaintPending) {
					// Assigned directly rather than through changeState, so timer and
					// previousState keep their values.
					state = GameScreen.STATE_PAUSED;
				}
				break;
			}
			case STATE_PAUSE_MENU:
				fillScreen(graphics, 0);
				drawPauseMenu();
				break;
			case STATE_PAUSED:
				// Draws straight to the graphics instead of through the queue, and clears the
				// one-shot flag set by showNotify.
				graphics.setColor(0xffffff);
				graphics.drawString("\u6682\u505c", 64, 64, Graphics.TOP | Graphics.HCENTER);
				repaintPending = false;
				break;
			case STATE_LEVEL_INTRO:
				// The stage is drawn first so the text box from drawTextBox appears on top of it.
				this.stage.paint(graphics, true);
				this.drawTextBox(graphics, LevelScreen.cameraX, LevelScreen.cameraY);
				++GameScreen.elapsedFrames;
				break;
			case STATE_LEVEL_PLAY:
				this.stage.paint(graphics, false);
				++GameScreen.elapsedFrames;
				break;
			case STATE_CURTAIN_CLOSE:
				this.stage.paint(graphics, false);
				// The stage stays visible under the curtain bars, which are queued at z 200 and
				// 201.
				this.drawCurtainClose(graphics);
				break;
			case STATE_CURTAIN_OPEN:
				this.drawCurtainOpen(graphics);
				break;
			case STATE_LEVEL_START:
				updateLevelStart(graphics);
				break;
			case STATE_GAME_OVER:
				fillScreen(graphics, 0);
				drawGameOver();
				break;
			case STATE_THANKS:
				fillScreen(graphics, 0);
				drawThanks(graphics);
			default:
				break;
		}
		flushDrawQueue(graphics);
	}

	private void updateLevelStart(Graphics graphics) {
		// For stage indexes 0..4, the player faces right and walks in using state 1 until
		// positionX passes 25; then gameplay starts with dead cleared and state 9. There is no
		// break, so execution always continues into default: the player is updated and the stage
		// is painted on every frame, including the frame that switches state.
		switch (this.stage.stageIndex) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
				this.stage.player.flipped = false;
				if (this.stage.player.kind != 1) {
					this.stage.player.setState((byte) 1);
				}
				if (this.stage.player.positionX > 25) {
					if (resumeOnFail) {
						this.changeState(STATE_GAMEPLAY);
						this.stage.player.dead = false;
						this.stage.player.setState((byte) 9);
					} else {
						this.changeState(STATE_GAMEPLAY);
						this.stage.player.dead = false;
						this.stage.player.setState((byte) 9);
					}
				}
			default:
				this.stage.player.update();
				// Only the horizontal camera offset is reset; the vertical offset is kept.
				LevelScreen.setCameraOrigin(0, LevelScreen.cameraY);
				this.stage.paint(graphics, true);
		}
	}

	private void drawPauseMenu() {
		LevelScreen.setCameraOrigin(0, 0);
		SpriteRenderer.queueText((byte) 4, "\u7ee7\u7eed\u6e38\u620f", 64, 30, Graphics.HCENTER | Graphics.TOP, 0x123456, 1);
		SpriteRenderer.queueText((byte) 4, "\u56de\u4e3b\u83dc\u5355", 64, 50, Graphics.HCENTER | Graphics.TOP, 0x123456, 1);
		SpriteRenderer.queueText((byte) 4, "\u9000\u51fa\u6e38\u620f", 64, 70, Graphics.HCENTER | Graphics.TOP, 0x123456, 1);
		// This routine never advances timer. timer is the selected row, set by keyPressed, so the
		// cursor's y is 33 + 20*row and lines up with the rows at y 30, 50 and 70.
		SpriteRenderer.queueImageClip(31, 14, 33 + timer * 20, 0, 0, 11, 21, 20, (byte) 0, 0);
	}

	private void drawLoading(Graphics graphics) {
		// The work is spread over frames. Timer 0 draws nothing. Timer 1 queues the loading text,
		// which is rendered at the end of that paint. Timer 2 resets the stage and preloads images
		// 18 and 20. Timer 3 starts the curtain.
		if (timer == 1) {
			fillScreen(graphics, 0);
			SpriteRenderer.queueText((byte) 4, "\u8f7d\u5165\u4e2d", LevelScreen.cameraX + 64, LevelScreen.cameraY + 64, Graphics.HCENTER | Graphics.TOP, 0x223344, 200);
		}
		if (timer == 2) {
			this.stage.resetStage();
			SpriteRenderer.getCachedImage((byte) 18);
			SpriteRenderer.getCachedImage((byte) 20);
		}
		if (timer == 3) {
			changeState(STATE_CURTAIN_CLOSE);
		}
		++timer;
	}

	private void drawTextBox(Graphics graphics, int screenOffsetX, int screenOffsetY) {
		graphics.setFont(smallFont);
		if (!closing) {
			// Opening: over timer 0..3 the frame grows 10 px in height per frame and rises 5 px
			// per frame from camera y + 108. The page and the choice are reset while it grows, so
			// every box starts on its first row.
			if (timer < 4) {
				this.drawFrame(graphics, screenOffsetX, screenOffsetY + 128 - 20 - 5 * timer, 127, timer * 10);
				textPage = 0;
				choiceIndex = 0;
			} else {
				this.drawFrame(graphics, screenOffsetX, screenOffsetY + 128 - 20 - 20, 127, 40);
				// Picks the text for helpTopic and clears yesNoMode for each topic from 0 to 4.
				switch (helpTopic) {
					case 0: {
						yesNoMode = false;
						helpLines = new String[]{""};
						break;
					}
					case 1: {
						yesNoMode = false;
						helpLines = new String[]{"\u5b66\u4f1a2\u8fde\u51fb\u6280\u80fd,\u653b\u51fb\u654c\u4eba\u65f6\u8fde\u7eed\u6309\u653b\u51fb\u952e"};
						break;
					}
					case 2: {
						yesNoMode = false;
						helpLines = new String[]{"\u5b66\u4f1a\u8e6c\u5899\u8df3\u6280\u80fd,\u9047\u5230\u5899\u8fde\u7eed\u6309\u65b9\u5411\u952e\u4e0a\u4f7f\u7528"};
						break;
					}
					case 3: {
						yesNoMode = false;
						helpLines = new String[]{"\u5b66\u4f1a\u6eda\u6280\u80fd,\u5728\u4e0b\u8e72\u72b6\u6001\u6309\u65b9\u5411\u952e\u4e0b\u4f7f\u7528"};
						break;
					}
					case 4: {
						yesNoMode = false;
						helpLines = new String[]{"\u97f3\u7b26\u7ec8\u4e8e\u6536\u96c6\u9f50\u4e86"};
					}
				}
				if (!yesNoMode) {
					// 每行 7 个字，一次显示两行
					for (int i = textPage; i < 2 + textPage; ++i) {
						// The rows are 7 characters wide, and (length + 6) / 7 is the rounded-up
						// row count. The row at index count - 1 takes the remainder with
						// substring(i*7). For a 17-character line there are 3 rows: rows 0 and 1
						// are full, and row 2 holds the last 3 characters. An empty line gives -1,
						// so row 0 prints an empty string and the loop stops.
						if (i >= (helpLines[0].toCharArray().length + 6) / 7 - 1) {
							SpriteRenderer.queueText((byte) 4, helpLines[0].substring(i * 7), screenOffsetX + 64, screenOffsetY + 128 - 4 - 32 + 19 * (i - textPage), Graphics.TOP | Graphics.HCENTER, 0xFFFFFF, 0x67);
							break;
						}
						SpriteRenderer.queueText((byte) 4, helpLines[0].substring(i * 7, i * 7 + 7), screenOffsetX + 64, screenOffsetY + 128 - 4 - 32 + 19 * (i - textPage), Graphics.TOP | Graphics.HCENTER, 0xFFFFFF, 0x67);
					}
				} else {
					SpriteRenderer.queueText((byte) 4, helpLines[0], screenOffsetX + 64, screenOffsetY + 128 - 4 - 32, Graphics.TOP | Graphics.HCENTER, 0xFFFFFF, 0x67);
					SpriteRenderer.queueText((byte) 4, "\u662f          \u5426", screenOffsetX + 64, screenOffsetY + 128 - 4 - 32 + 19, Graphics.TOP | Graphics.HCENTER, 0xFFFFFF, 0x67);
				}
			}
		} else if (timer < 4) {
			// Closing mirrors the opening over timer 0..3. After that, topics 1 to 4 resume
			// gameplay with player state 9, other topics leave the state as it is, and closing is
			// cleared.
			this.drawFrame(graphics, screenOffsetX, screenOffsetY + 128 - 20 - 5 * (4 - timer), 127, (4 - timer) * 10);
		} else {
			if (helpTopic == 1 || helpTopic == 2 || helpTopic == 3 || helpTopic == 4) {
				changeState(STATE_GAMEPLAY);
				this.stage.player.setState((byte) 9);
			}
			closing = false;
		}
		// Past 100 the timer wraps to 5, which is above the opening range, so the full box keeps
		// being drawn and the counter cannot grow without bound.
		timer = timer > 100 ? 5 : timer + 1;
	}

	private void drawThanks(Graphics graphics) {
		LevelScreen.setCameraOrigin(0, 0);
		String[] thanksLines = new String[]{"\u611f\u8c22\u4f7f\u7528\u661f\u6cb3\u4ea7\u54c1", "\u8bf7\u8bbf\u95eewww.game.example", "\u6216\u624b\u673a\u8bbf\u95eewap.game.example", "\u83b7\u5f97\u66f4\u591a\u5a31\u4e50\uff01"};
		graphics.setFont(smallFont);
		for (int i = 0; i < thanksLines.length; ++i) {
			SpriteRenderer.queueText((byte) 4, thanksLines[i], 64, 25 + i * 20, Graphics.TOP | Graphics.HCENTER, 0x123456, 1);
		}
		// The lines are queued on every frame, and the MIDlet exits on the frame when timer
		// reaches 8.
		if (++timer > 7) {
			GameMIDlet.exitGame();
		}
	}

	private void drawCurtainOpen(Graphics graphics) {
		LevelScreen.setCameraOrigin(0, 0);
		// Over 24 frames, two bars grow 4 px per frame from the left and right edges; they meet
		// after 16 frames. Afterwards the next state depends on the stage: index 5 goes to game
		// over, a player with no health goes to the pause menu, and anything else goes to loading.
		if (timer < 24) {
			SpriteRenderer.queueFilledShape((byte) 1, 0, 0, timer * 4, 220, true, 0x14, 0, 200);
			SpriteRenderer.queueFilledShape((byte) 1, 128 - timer * 4, 0, timer * 4, 220, true, 0x14, 0, 200);
		} else if (stage.stageIndex == 5) {
			changeState(STATE_GAME_OVER);
		} else if (this.stage.player.health <= 0) {
			changeState(STATE_PAUSE_MENU);
			// -1 becomes 0 after the ++timer below, so the cursor starts on the first row.
			timer = -1;
		} else {
			changeState(STATE_LOADING);
		}
		++timer;
	}

	private void drawCurtainClose(Graphics graphics) {
		if (timer < 24) {
			// Each bar starts at width 68 (timer 0) and narrows by 4 px per frame. The left bar
			// keeps its left edge at the camera, and the right bar's left edge moves right from
			// camera x + 60. After 24 frames the level-start walk-in begins.
			SpriteRenderer.queueFilledShape((byte) 1, LevelScreen.cameraX, LevelScreen.cameraY, 64 - (timer - 1) * 4, 220, true, 0x14, 0, 200);
			SpriteRenderer.queueFilledShape((byte) 1, LevelScreen.cameraX + 64 + (timer - 1) * 4, LevelScreen.cameraY, 64 - (timer - 1) * 4, 220, true, 0x14, 0, 201);
		} else {
			changeState(STATE_LEVEL_START);
		}
		++timer;
	}

	private void drawCredits(Graphics graphics) {
		String[] creditsLines = new String[]{"\u53d1\u884c\uff1a\u661f\u6cb3\u79fb\u52a8\u5a31\u4e50", "www.game.example", "0000-00000000", "help@game.example", "\u672c\u6e38\u620f\u7531\u53f6\u4e00\u831c\u7684\u7ecf\u7eaa", "\u516c\u53f8\u6708\u5149\u4f20\u5a92", "\u6388\u6743\u661f\u6cb3\u72ec\u5bb6\u5f00\u53d1", "\u53d1\u884c\uff0c\u4fb5\u6743\u5fc5\u7a76"};
		drawHud();
		graphics.setFont(smallFont);
		// The lines are spaced 15 px apart from y 2. keyPressed returns to previousState on either
		// soft key.
		for (int i = 0; i < creditsLines.length; ++i) {
			SpriteRenderer.queueText((byte) 4, creditsLines[i], 64, 2 + i * 15, Graphics.TOP | Graphics.HCENTER, 0x123456, 1);
		}
	}

	private void drawHelp(Graphics graphics) {
		// This local array hides the field of the same name.
		String[] helpLines = new String[]{"\u6e38\u620f\u63cf\u8ff0", "\u6709\u7740\u6700\u7f8e\u4e3d\u8d85\u5973\u4e4b\u79f0", "\u7684\u53f6\u4e00\u831c\u5c06\u53d8\u8eab", "\u201c\u831c\u516c\u4e3b\u201d\uff0c\u4e0e\u5077", "\u8d70\u97f3\u7b26\u7684\u90aa\u6076\u804b\u54d1", "\u5973\u5deb\u4e00\u8f83\u9ad8\u4e0b,\u4e3a\u5bfb", "\u627e\u97f3\u7b26,\u8ba9\u4e50\u4e4b\u5927\u9646", "\u91cd\u65b0\u54cd\u8d77\u5639\u4eae\u6b22\u5feb\u7684", "\u97f3\u4e50\u58f0\u800c\u6218\u6597\uff01", "", "\u6309\u952e\u8bf4\u660e", "\u65b9\u5411\u952e\u5de6\u53f3-\u79fb\u52a8", "\u65b9\u5411\u952e\u4e0a-\u524d\u8df3", "\u6570\u5b575-\u653b\u51fb", "\u6709\u6811\u85e4\u7684\u5730\u65b9\u6309", "\u4e0a\u53ef\u4ee5\u5411\u4e0a\u722c", "\u6bcf\u4e00\u5173\u6709\u4e00\u4e2a\u97f3\u7b26", "\u9700\u8981\u5f97\u5230\u624d\u80fd\u8fc7\u5173", "\u6bcf\u5f97\u5230\u4e00\u4e2a\u97f3\u7b26\u80fd", "\u5b66\u4f1a\u4e00\u79cd\u65b0\u6280\u80fd", "", "\u5ba2\u670d\u7535\u8bdd", "0000-00000000,", "\u5ba2\u670dE-mail", "help@game.example\u3002"};
		int screenWidth = 128;
		int lineHeight = 15;
		int linesPerPage = 6;
		// Rounds up: 25 lines at 6 per page gives (25 + 5) / 6 = 5 pages.
		helpPageCount = (helpLines.length + (linesPerPage - 1)) / linesPerPage;
		// 页码越界时回绕
		if (timer >= helpPageCount || timer < 0) {
			// For example, with 5 pages, timer 5 becomes 0 and timer -1 becomes 4. keyPressed
			// clamps paging, so this only applies to values set elsewhere.
			timer = (timer + helpPageCount) % helpPageCount;
		}
		int currentPage = timer;
		int startIndex = currentPage * linesPerPage;
		int endIndex = startIndex + linesPerPage;

		SpriteRenderer.queueFilledShape((byte) 1, LevelScreen.cameraX, LevelScreen.cameraY, SCREEN_WIDTH, 128, true, Graphics.TOP | Graphics.LEFT, 0x000000, 0);
		graphics.setFont(smallFont);
		SpriteRenderer.queueText((byte) 4, "\u6e38\u620f\u5e2e\u52a9", 65 + LevelScreen.cameraX, 3 + LevelScreen.cameraY, Graphics.TOP | Graphics.HCENTER, 0xF0F0FF, 0x6F);
		for (int i = startIndex; i < endIndex; ++i) {
			if (i >= helpLines.length) break;
			// Row r of the page is drawn at y 20 + 15*r, offset by the camera.
			SpriteRenderer.queueText((byte) 4, helpLines[i], screenWidth / 2 + LevelScreen.cameraX, 5 + lineHeight + lineHeight * (i - startIndex) + LevelScreen.cameraY, Graphics.TOP | Graphics.HCENTER, 0xF0F0FF, 0x6F);
		}
		// The left and right markers are shown only when there is a page in that direction.
		if (currentPage != 0) {
			SpriteRenderer.queueText((byte) 4, "<<", 63 + LevelScreen.cameraX, 118 + LevelScreen.cameraY, Graphics.TOP | Graphics.RIGHT, 0xF0F0FF, 0x6F);
		}
		if (currentPage != helpPageCount - 1) {
			SpriteRenderer.queueText((byte) 4, ">>", 65 + LevelScreen.cameraX, 118 + LevelScreen.cameraY, Graphics.TOP | Graphics.LEFT, 0xF0F0FF, 0x6F);
		}
	}

	private void drawSettings(Graphics g) {
		drawHud();
		SpriteRenderer.queueText((byte) 4, "\u6e38\u620f\u8bbe\u7f6e", 65 + LevelScreen.cameraX, 3 + LevelScreen.cameraY, Graphics.TOP | Graphics.HCENTER, 0xF0F0FF, 0x1);
		String[] settingLabels = new String[]{"\u58f0\u97f3"};
		String[] settingOptions = new String[]{"\u5f00", "\u5173"};

		SpriteRenderer.queueText((byte) 4, settingLabels[0], 30 + LevelScreen.cameraX, 60 + LevelScreen.cameraY, Graphics.TOP | Graphics.HCENTER, 0x123456, 0x1);
		// Shows the option text selected by soundIndex next to the single setting label.
		SpriteRenderer.queueText((byte) 4, settingOptions[soundIndex], 70 + LevelScreen.cameraX, 60 + LevelScreen.cameraY, Graphics.TOP | Graphics.HCENTER, 0x123456, 0x1);
	}

	public void keyPressed(int keyCode) {
		// Every press sets keyHeld, including the synthetic press that drawSplash sends.
		keyHeld = true;
		switch (state) {
			case STATE_SPLASH_A:
				// Preloads the menu cursor image before the second splash.
				SpriteRenderer.getCachedImage((byte) 28);
				changeState(STATE_SPLASH_B);
				break;
			case STATE_SPLASH_B:
				SpriteRenderer.clearCachedImage(34);
				changeState(STATE_INTRO);
				break;
			case STATE_INTRO:
				// A skip is ignored until the slide-in and reveal of the intro have finished
				// (timer 40).
				if (timer >= 40) {
					introSkipped = true;
					timer = 0;
				}
				break;
			case STATE_MAIN_MENU:
			case STATE_OPTIONS_MENU:
				// Once an item is confirmed, the cursor stays on it while the items slide out.
				if (itemConfirmed) {
					break;
				}
				switch (keyCode) {
					case KEY_SOFT_LEFT:
						// A confirm is accepted only after the slide-in ends (timer 12 or later),
						// which matches the frame on which drawMenuItems starts drawing the
						// cursor.
						if (GameScreen.timer > 11) {
							GameScreen.timer = 0;
							itemConfirmed = true;
						}
						break;
					case KEY_DOWN:
						// The wrap bounds are fixed at 0..3, which fits the four entries each menu
						// shows.
						if (GameScreen.menuIndex < 3) {
							++GameScreen.menuIndex;
						} else {
							GameScreen.menuIndex = 0;
						}
						break;
					case KEY_UP:
						if (GameScreen.menuIndex > 0) {
							--GameScreen.menuIndex;
						} else {
							GameScreen.menuIndex = 3;
						}
						break;
					default:
						break;
				}
				break;
			case STATE_SETTINGS:
				switch (keyCode) {
					case KEY_SOFT_RIGHT:
						changeState(previousState);
						break;
					default:
						break;
				}
				break;
			case STATE_HELP:
				switch (keyCode) {
					case KEY_SOFT_RIGHT:
					case KEY_SOFT_LEFT:
						changeState(previousState);
						break;
					case KEY_RIGHT:
						// Paging is clamped here, so keys never wrap the page; only drawHelp's
						// modulo handles out-of-range values.
						if (timer < helpPageCount - 1) GameScreen.timer++;
						break;
					case KEY_LEFT:
						if (timer > 0) GameScreen.timer--;
						break;
					default:
						break;
				}
				break;
			case STATE_CREDITS:
				switch (keyCode) {
					case KEY_SOFT_RIGHT:
					case KEY_SOFT_LEFT:
						changeState(previousState);
						break;
					default:
						break;
				}
				break;
			case STATE_GAMEPLAY:
				// Every key reaches the stage first, including the soft keys that then leave
				// gameplay.
				stage.handleKey(keyCode);
				switch (keyCode) {
					case KEY_SOFT_RIGHT:
						GameScreen.changeState(STATE_PAUSED);
						break;
					case KEY_SOFT_LEFT:
						GameScreen.changeState(STATE_OPTIONS_MENU);
						break;
					default:
						break;
				}
				break;
			case STATE_PAUSE_MENU:
				switch (keyCode) {
					case KEY_FIRE:
					case KEY_SOFT_LEFT:
						// timer is the selected pause-menu row.
						switch (GameScreen.timer) {
							case 0:
								changeState(STATE_LOADING);
								break;
							case 1:
								SpriteRenderer.clearAllImages();
								SpriteRenderer.getCachedImage((byte) 28);
								changeState(STATE_MAIN_MENU);
								break;
							case 2:
								changeState(STATE_THANKS);
						}
						break;
					case KEY_DOWN:
						// Wraps 0, 1, 2 and back to 0 going down, and 2, 1, 0 and back to 2 going
						// up.
						GameScreen.timer = GameScreen.timer + 1 >= 3 ? 0 : GameScreen.timer + 1;
						break;
					case KEY_UP:
						GameScreen.timer = GameScreen.timer - 1 <= -1 ? 2 : GameScreen.timer - 1;
						break;
					default:
						break;
				}
				break;
			case STATE_PAUSED:
				switch (keyCode) {
					case KEY_SOFT_RIGHT:
						changeState(STATE_GAMEPLAY);
						break;
					default:
						break;
				}
				break;
			case STATE_LEVEL_INTRO:
				switch (keyCode) {
					// They toggle choiceIndex between 0 and 1, but only in yes/no mode.
					case KEY_LEFT:
					case KEY_RIGHT:
						if (this.yesNoMode)
							this.choiceIndex = (byte) ((this.choiceIndex == 0) ? 1 : 0);
						break;
					case KEY_NUM5:
						if (!this.closing) {
							if (!this.yesNoMode) {
								// Advancing works only after the box is fully open (timer > 4).
								// The last page starts the closing animation, and earlier pages
								// move down by one row.
								if (GameScreen.timer > 4)
									if (this.textPage >= (this.helpLines[0].toCharArray().length + 6) / 7 - 1) {
										this.closing = true;
										GameScreen.timer = 0;
									} else
										++this.textPage;
							} else {
								// In yes/no mode, only topics 1 and 2 react to this key by
								// closing.
								switch (this.helpTopic) {
									case 1: {
										this.closing = true;
										GameScreen.timer = 0;
										break;
									}
									case 2:
										this.closing = true;
										GameScreen.timer = 0;
										break;
								}
							}
							break;
						}
						break;
				}
				break;
		}
	}

	public void keyReleased(int keyCode) {
		// The key release reaches the stage only while gameplay is active.
		keyHeld = false;
		if (state == STATE_GAMEPLAY) stage.releaseKey();
	}

	public void drawFrame(Graphics graphics, int x, int y, int contentWidth, int contentHeight) {
		// Queues three shapes anchored TOP|LEFT (0x14): a white shape at the given size, a grey
		// one inset 1 px, and a dark one inset 2 px. The third passes true where the first two
		// pass false, and the z values 100 to 102 keep them stacked in that order.
		SpriteRenderer.queueShapeFlag((byte) 0, x, y, contentWidth, contentHeight, 3, 3, false, 0x14, 0xffffff, 100);
		SpriteRenderer.queueShapeFlag((byte) 0, x + 1, y + 1, contentWidth - 2, contentHeight - 2, 3, 3, false, 0x14, 0x8A8A8A, 101);
		SpriteRenderer.queueShapeFlag((byte) 0, x + 2, y + 2, contentWidth - 3, contentHeight - 3, 3, 3, true, 0x14, 0x124F70, 102);
	}

	private void flushDrawQueue(Graphics graphics) {
		// drawQueue holds entry indexes, and zOrder is looked up by those indexes. Resetting
		// queueSize after rendering makes every frame start with an empty queue.
		sortDrawQueue();
		for (int i = 0; i < SpriteRenderer.queueSize; i++) {
			SpriteRenderer.renderQueueEntry(graphics, SpriteRenderer.drawQueue[i]);
		}
		SpriteRenderer.queueSize = 0;
	}

	// 按层级对绘制队列做插入排序
	private void sortDrawQueue() {
		// Sorts the queue into ascending zOrder. The comparison is strict, so entries with equal z
		// keep the order in which they were queued. For example, z values 3, 1, 2 become 1, 3, 2
		// after the first pass and 1, 2, 3 after the second.
		for (int index = 1, zKey; index < SpriteRenderer.queueSize; ++index) {
			if (SpriteRenderer.zOrder[SpriteRenderer.drawQueue[index]] < SpriteRenderer.zOrder[SpriteRenderer.drawQueue[index - 1]]) {
				zKey = SpriteRenderer.drawQueue[index];
				int k = index - 1;
				do {
					SpriteRenderer.drawQueue[k + 1] = SpriteRenderer.drawQueue[k--];
				} while (k >= 0 && SpriteRenderer.zOrder[zKey] < SpriteRenderer.zOrder[SpriteRenderer.drawQueue[k]]);
				SpriteRenderer.drawQueue[k + 1] = zKey;
			}
		}
	}

	public void showNotify() {
		// On return to the foreground from the paused state, one gameplay frame is drawn. paint
		// then switches back to the paused state, so the screen shows the stage and the player
		// must press the right soft key to resume.
		if (state == GameScreen.STATE_PAUSED) {
			GameScreen.changeState(STATE_GAMEPLAY);
			this.repaintPending = true;
			this.repaint();
		}
	}

	public void hideNotify() {
		// Leaving the foreground during gameplay pauses the game, so the stage is not updated
		// while hidden.
		if (state == GameScreen.STATE_GAMEPLAY) {
			GameScreen.changeState(STATE_PAUSED);
		}
	}
}

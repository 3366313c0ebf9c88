/*
 * Runs a touch menu across five screens held in screen: 0, 1 and 2 are scrollable lists, and 3 and
 * 4 are static text pages drawn in drawContent. prepare must run first, since every list is built
 * from the 23 sprites it slices from menu.png. handleEvent turns touches into pendingAction and
 * sets actionPending, and advance consumes that flag once per tick. advance also animates
 * scrollOffset toward scrollTarget. Whenever the list or offset changes, rebuildItems, layoutItems
 * and updateCursor run in that order, because each reads what the previous one set.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.MediaException;

public final class MenuScreen extends Screen {

	/**
	 * Frame indices for the root list, each also the action code a tap on that row yields; slot 2
	 * is rewritten to 21 or 22 to follow the sound state.
	 */
	private int[] menuOrder = new int[] { 7, 2, 0, 3, 6, 4 };
	/**
	 * Frames and action codes for screen 1; load cuts this to just 1 when no checkpoint save
	 * exists.
	 */
	private int[] levelOrder = new int[] { 5, 1 };
	/**
	 * Filled by load with seven frames: 8+k for index k up to SaveData.level, and 14+k after it.
	 */
	private int[] levelItems = new int[] {};

	private int screen = 0;

	private Sprite[] menuSprites;
	/**
	 * Rows of the current list in display order; an index here matches the same index in the
	 * screen's order array, so selected and the loop index in handleEvent refer to both.
	 */
	private Sprite[] visibleSprites;

	private Sprite cursorLeft;
	private Sprite cursorRight;
	private Sprite backButton;

	private int selected;

	// 2000 marks a running scroll animation, 1000 the back button
	private int pendingAction;

	private Sprite background;

	/**
	 * Rows sit 25 pixels apart from y 100, and five fit, so only rows whose y lies between 100 and
	 * 200 are drawn or tappable.
	 */
	private int itemSpacing = 25;
	private int itemX = 105;
	private int itemTopY = 100;

	/**
	 * scrollOffset is the list's current shift, moved in 5-pixel steps; scrollTarget is where it
	 * is heading. Input clamps the target between -(rows-5)*25 and 0.
	 */
	private int scrollOffset = 0;
	private int scrollTarget = 0;

	/**
	 * The saved level number is appended to this prefix, e.g. 3 gives /res/lvl/level3.lvl.
	 */
	private String levelPathPrefix = "/res/lvl/level";

	private Image arrowImage;
	private int arrowTopY = 95;
	private int arrowBottomY = 227;

	private boolean dragging = false;

	/**
	 * Touch y and scrollOffset recorded when a drag begins; drag distance is measured from them.
	 */
	private int dragStartValue;

	private int dragStartScroll;

	/**
	 * Set by handleEvent when a touch yields an action, and cleared by advance after acting on it.
	 */
	private boolean actionPending = false;

	private Image background1;

	private BitmapFont font_box;

	private BitmapFont fb_normal;

	private Image iJoy;

	private Image iK;

	private Image iB;

	private boolean hasLevel = false;

	/**
	 * Loads menu art and prefetches the menu music; a MediaException is only printed. Each menu
	 * sprite is the full image width and 25 pixels tall, showing frame i.
	 */
	public final void prepare() {
		try {
			SoundManager.getBgmPlayer("/res/mid/menu.mid").prefetch();
		} catch (MediaException e) {
			System.out.println(e.getMessage());
		}
		Image ima = GameMain.getResources().loadImage("/res/img/menu.png");
		menuSprites = new Sprite[23];
		for (int i = 0; i < menuSprites.length; i++) {
			menuSprites[i] = new Sprite(ima, ima.getWidth(), 25);
			menuSprites[i].setFrame(i);
		}
		Image backImg = GameMain.getResources().loadImage("/res/img/bg.png");
		background = new Sprite(backImg);

		ima = GameMain.getResources().loadImage("/res/img/cursor.png");
		cursorLeft = new Sprite(ima, 26, 15);
		cursorRight = new Sprite(ima, 26, 15);
		cursorRight.setTransform(Sprite.TRANS_MIRROR);

		ima = GameMain.getResources().loadImage("/res/img/back.png");
		backButton = new Sprite(ima);
		// Top right corner, 3 pixels in from both edges.
		backButton.setPosition(getScreenWidth() - backButton.getWidth() - 3, 3);
		arrowImage = GameMain.getResources().loadImage(
				"/res/img/menu_arrow.png");
	}

	/**
	 * Returns to the root screen with row 0 selected and lays it out. It then uses the checkpoint
	 * to choose the screen 1 entries and SaveData.level to fill levelItems.
	 */
	public final void load() {
		hasLevel = true;
		pendingAction = -1;
		screen = 0;
		selected = 0;
		rebuildItems();
		layoutItems();
		updateCursor();

		CheckpointData saveGame = new CheckpointData();
		if (!hasLevel || !saveGame.hasSave()) {
			// without a save only the new game entry is offered
			levelOrder = new int[] { 1 };
		}

		levelItems = new int[7];
		if (hasLevel) {
			SaveData.load();
		}
		// With SaveData.level 2 the two loops give [8, 9, 10, 17, 18, 19, 20]; with level 6 the
		// first loop fills all seven slots and the second runs zero times. Codes 15 and up match
		// no case in advance, so tapping them only moves the selection.
		for (int i = 0; i <= SaveData.level; i++) {
			levelItems[i] = 8 + i;
		}
		for (int i = 0; i < 7 - SaveData.level - 1; i++) {
			levelItems[SaveData.level + 1 + i] = (SaveData.level + 1) + 14 + i;
		}
		iJoy = GameMain.getResources().loadImage("/res/img/joystick.png");
		iK = GameMain.getResources().loadImage("/res/img/kristal.png");
		iB = GameMain.getResources().loadImage("/res/img/round_button.png");

	}

	/**
	 * Starts the menu music with -1 as the count, then loads the plain background and both fonts
	 * that drawContent needs for screens 3 and 4.
	 */
	public final void playMusic() {
		SoundManager.playBgm("/res/mid/menu.mid", -1);
		background1 = GameMain.getResources()
				.loadImage("/res/img/bg_empty.png");
		font_box = GameMain.getResources().getBigFont();
		fb_normal = GameMain.getResources().getFont();
	}

	/**
	 * One tick: step any running scroll, advance both cursor animations, then act on a pending tap
	 * according to the current screen.
	 */
	public final void advance() {
		if (pendingAction == 2000) {

			// Moves 5 pixels (itemSpacing / 5) per tick and clamps so the offset lands exactly on
			// the target. A 25-pixel move takes five ticks, and the tick after arrival clears the
			// 2000 marker.
			if (scrollOffset < scrollTarget) {
				scrollOffset += itemSpacing / 5;
				scrollOffset = Math.min(scrollOffset, scrollTarget);
				layoutItems();
				updateCursor();
			} else if (scrollOffset > scrollTarget) {
				scrollOffset -= itemSpacing / 5;
				scrollOffset = Math.max(scrollOffset, scrollTarget);
				layoutItems();
				updateCursor();
			} else {
				pendingAction = -1;
			}
		}
		cursorLeft.nextFrame();
		cursorRight.nextFrame();
		// Scroll presses also set actionPending, with 2000 in pendingAction; no case matches 2000,
		// so they only clear the flag.
		if (actionPending) {
			if (screen == 0) {
				switch (pendingAction) {
				case 7:
					screen = 1;
					selected = 0;
					rebuildItems();
					scrollOffset = 0;
					scrollTarget = 0;
					layoutItems();
					updateCursor();
					break;
				case 2:
					GameMain
							.getInstance()
							.openUrl("http://www.bluefern.example");
					break;
				case 6:
					screen = 3;
					break;
				case 3:
					screen = 4;
					break;
				// The sound row toggles between frames 21 and 22. rebuildItems rereads
				// SoundManager.isEnabled and writes the same value, so the two stay in step.
				case 22:
					SoundManager.setEnabled(true);
					SoundManager.playBgm("/res/mid/menu.mid", -1);
					menuOrder[2] = 21;
					rebuildItems();
					layoutItems();
					updateCursor();
					break;
				case 21:
					SoundManager.setEnabled(false);
					SoundManager.stopBgm("/res/mid/menu.mid");
					menuOrder[2] = 22;
					rebuildItems();
					layoutItems();
					updateCursor();
					break;
				case 4:
					GameMain.getInstance().exit();
					break;
				}
			} else if (screen == 1) {
				switch (pendingAction) {
				case 1:
					screen = 2;
					selected = 0;
					scrollOffset = 0;
					scrollTarget = 0;
					rebuildItems();
					layoutItems();
					updateCursor();
					break;
				// The saved level number selects both the mode and the file, e.g. level 3 sets
				// mode 3 and loads /res/lvl/level3.lvl.
				case 5:
					CheckpointData save = new CheckpointData();
					save.load();
					GameMain.getInstance().setMode(save.getLevel());
					GameMain.getInstance().setScreen(
							new LoadingScreen(levelPathPrefix
									+ save.getLevel() + ".lvl", true));
					break;
				case 1000:
					screen = 0;
					selected = 0;
					scrollOffset = 0;
					scrollTarget = 0;
					rebuildItems();
					layoutItems();
					updateCursor();
					break;
				}
			} else if (screen == 2) {
				switch (pendingAction) {
				// Each level row opens either an .intro file or a .lvl file; the .lvl cases first
				// set the mode to that level's number.
				case 8:
					GameMain.getInstance().setScreen(
							new LoadingScreen(levelPathPrefix + "0.intro"));
					break;
				case 9:
					GameMain.getInstance().setScreen(
							new LoadingScreen(levelPathPrefix + "1.intro"));
					break;
				case 10:
					GameMain.getInstance().setMode(2);
					GameMain.getInstance().setScreen(
							new LoadingScreen(levelPathPrefix + "2.lvl", false));
					break;
				case 11:
					GameMain.getInstance().setMode(3);
					GameMain.getInstance().setScreen(
							new LoadingScreen(levelPathPrefix + "3.lvl", false));
					break;
				case 12:
					GameMain.getInstance().setScreen(
							new LoadingScreen(levelPathPrefix + "4.intro"));
					break;
				case 13:
					GameMain.getInstance().setMode(5);
					GameMain.getInstance().setScreen(
							new LoadingScreen(levelPathPrefix + "5.lvl", false));
					break;
				case 14:
					GameMain.getInstance().setScreen(
							new LoadingScreen(levelPathPrefix + "6.intro"));
					break;
				case 1000:
					screen = 1;
					selected = 0;
					pendingAction = -1;
					scrollOffset = 0;
					scrollTarget = 0;
					rebuildItems();
					layoutItems();
					updateCursor();
					break;
				}
			} else if (screen == 3) {
				// The static pages only react to back. The root list keeps its old rows and layout
				// because nothing is rebuilt here.
				switch (pendingAction) {
				case 1000:
					screen = 0;
					break;
				}
			} else if (screen == 4) {
				switch (pendingAction) {
				case 1000:
					screen = 0;
					break;
				}
			}
			actionPending = false;
		}
	}

	/**
	 * Places the cursors 5 pixels right and left of the selected row and 5 pixels below its top.
	 * It reads the row's position, so it must follow layoutItems.
	 */
	private void updateCursor() {
		cursorLeft.setPosition(visibleSprites[selected].getX()
				+ visibleSprites[selected].getWidth() + 5,
				visibleSprites[selected].getY() + 5);
		cursorRight.setPosition(visibleSprites[selected].getX()
				- cursorRight.getWidth() - 5, visibleSprites[selected].getY()
				+ 5);
	}

	/**
	 * Screens 3 and 4 leave visibleSprites untouched. The entries are the same Sprite objects as
	 * in menuSprites, so layoutItems moves those shared sprites.
	 */
	private void rebuildItems() {
		if (screen == 0) {
			visibleSprites = new Sprite[menuOrder.length];
			if (SoundManager.isEnabled()) {
				menuOrder[2] = 21;
			} else {
				menuOrder[2] = 22;
			}
			for (int i = 0; i < visibleSprites.length; i++) {
				visibleSprites[i] = menuSprites[menuOrder[i]];
			}
		} else if (screen == 1) {
			visibleSprites = new Sprite[levelOrder.length];
			for (int i = 0; i < visibleSprites.length; i++) {
				visibleSprites[i] = menuSprites[levelOrder[i]];
			}
		} else if (screen == 2) {
			visibleSprites = new Sprite[levelItems.length];
			for (int i = 0; i < visibleSprites.length; i++) {
				visibleSprites[i] = menuSprites[levelItems[i]];
			}
		}

	}

	/**
	 * Stacks rows 25 pixels apart from itemTopY plus scrollOffset. At offset -50, row 2 sits at y
	 * 100, and rows 0 and 1 lie above it, hidden.
	 */
	private void layoutItems() {
		int y = itemTopY + scrollOffset;
		for (int i = 0; i < visibleSprites.length; i++) {
			visibleSprites[i].setPosition(itemX, y);
			y = y + itemSpacing;
		}
	}

	/**
	 * A drag (event 2) only updates scrolling and returns. Releasing on the selected row activates
	 * it, while releasing on another row only moves the selection. A press just above or below the
	 * rows scrolls one row, and a press on the back button records 1000. Anything else returns
	 * without setting actionPending.
	 */
	public final void handleEvent(int x, int y, byte event) {
		// event 2: drag, 3: release, 1: press
		if (event == 2) {
			Point point = Bounds.toScreenPoint(x, y);
			if (!dragging) {
				dragging = true;
				dragStartValue = point.getY();
				dragStartScroll = scrollOffset;
			} else if (scrollOffset == scrollTarget) {
				// Drags scroll only once the last animation has finished. When the list has landed
				// on a row boundary away from the drag start, the drag origin is rebased so later
				// travel is measured from there.
				if (dragStartScroll != scrollOffset
						&& scrollOffset % itemSpacing == 0) {
					dragStartScroll = scrollOffset;
					dragStartValue = point.getY();
				}
				if (point.getY() > dragStartValue) {
					pendingAction = 2000;
					// Every 50 pixels of travel (itemSpacing << 1) moves the target one row, with
					// integer division truncating toward zero. Dragging 120 pixels down from -75
					// gives 120/50=2 rows, a target of -25. Dragging 120 pixels up from 0 with
					// seven rows gives -50, which the lower clamp allows.
					scrollTarget = dragStartScroll
							+ (point.getY() - dragStartValue)
							/ (itemSpacing << 1) * itemSpacing;
					scrollTarget = Math.max(scrollTarget, -(visibleSprites
							.length - 5)
							* itemSpacing);
					scrollTarget = Math.min(scrollTarget, 0);
				} else if (point.getY() < dragStartValue) {
					pendingAction = 2000;
					scrollTarget = dragStartScroll
							+ (point.getY() - dragStartValue)
							/ (itemSpacing << 1) * itemSpacing;
					scrollTarget = Math.max(scrollTarget, -(visibleSprites
							.length - 5)
							* itemSpacing);
					scrollTarget = Math.min(scrollTarget, 0);
				}
			}
			return;
		}
		if (event == 3) {
			dragging = false;
		}
		Point point = Bounds.toScreenPoint(x, y);
		boolean consumed = false;
		for (int i = 0; i < visibleSprites.length; i++) {
			// Only rows in the five visible slots, y 100 to 200, can be hit.
			if (visibleSprites[i].getY() >= itemTopY
					&& visibleSprites[i].getY() <= itemTopY
							+ (5 - 1) * itemSpacing) {
				if (point.isInside(new Bounds(visibleSprites[i].getX(),
						visibleSprites[i].getY(), visibleSprites[i].getWidth(),
						visibleSprites[i].getHeight()))) {
					// Releases are ignored while a scroll animation runs.
					if (event == 3 && pendingAction != 2000) {
						if (screen == 0) {
							pendingAction = menuOrder[i];
						} else if (screen == 1) {
							pendingAction = levelOrder[i];
						} else if (screen == 2) {
							pendingAction = levelItems[i];
						}

						// A release on the already selected row is what activates it.
						if (i == selected) {
							consumed = true;
							break;
						}
						// consumed stays false here, so the method returns below with
						// pendingAction written but actionPending unset.
						selected = i;
						updateCursor();
					}
				}
			}
		}
		// area above the list scrolls up by one item
		if (consumed == false
				&& point.isInside(new Bounds(itemX, itemTopY - itemSpacing,
						menuSprites[4].getWidth(), itemSpacing))
				&& event == 1) {
			// The hit area is one row high and as wide as sprite 4; the target is capped at 0 so
			// the first row cannot scroll below the top slot.
			consumed = true;
			pendingAction = 2000;
			scrollTarget = scrollTarget + itemSpacing;
			scrollTarget = Math.min(scrollTarget, 0);
		}
		// area below the list scrolls down by one item
		if (consumed == false
				&& point.isInside(new Bounds(itemX, itemTopY + (5)
						* itemSpacing, menuSprites[4].getWidth(), itemSpacing))
				&& event == 1) {
			consumed = true;
			pendingAction = 2000;
			scrollTarget = scrollTarget - itemSpacing;
			scrollTarget = Math.max(scrollTarget, -(visibleSprites.length - 5)
					* itemSpacing);
			scrollTarget = Math.min(scrollTarget, 0);
		}
		if (consumed == false) {
			if (point.isInside(new Bounds(backButton.getX(),
					backButton.getY(), backButton.getWidth(), backButton
							.getHeight()))
					&& event == 1) {
				// Screen 0 has no 1000 case, so back does nothing there.
				pendingAction = 1000;
			} else {
				return;
			}
		}

		actionPending = true;

	}

	/**
	 * Screens 3 and 4 draw fixed pages over background1 and return early. List screens draw
	 * visible rows, the cursors only when the selected row is visible, the back button on screens
	 * 1 and 2, and scroll arrows.
	 */
	protected final void drawContent(Graphics g) {
		if (screen == 3) {
			g.drawImage(background1, 0, 0, 0);
			backButton.paint(g);
			font_box.drawAligned(g, "KNIGHT OF STEEL V1.0", 0, 25,
					getScreenWidth(), 1, 5, 4, 2);
			fb_normal.drawAligned(g, "DEVELOPED BY BLUEFERN SOFT 2013",
					0, 60, getScreenWidth(), 1, 4, 0, 2);
			fb_normal.drawAligned(g, "PRODUCT MANAGERS", 0, 80,
					getScreenWidth(), 1, 4, 0, 2);
			fb_normal.drawAligned(g, "ALEX MORGAN", 0, 89, getScreenWidth(),
					1, 4, 0, 2);
			fb_normal.drawAligned(g, "JAMIE REED", 0, 98, getScreenWidth(),
					1, 4, 0, 2);
			fb_normal.drawAligned(g, "PROGRAMMER", 0, 118, getScreenWidth(),
					1, 4, 0, 2);
			fb_normal.drawAligned(g, "R. CARTER", 0, 127, getScreenWidth(),
					1, 4, 0, 2);
			fb_normal.drawAligned(g, "ARTIST", 0, 147, getScreenWidth(),
					1, 4, 0, 2);
			fb_normal.drawAligned(g, "SAM", 0, 156, getScreenWidth(),
					1, 4, 0, 2);
			fb_normal.drawAligned(g, "LEE", 0, 165, getScreenWidth(),
					1, 4, 0, 2);
			fb_normal.drawAligned(g, "SPECIAL THANKS", 0, 185,
					getScreenWidth(), 1, 4, 0, 2);
			fb_normal.drawAligned(g, "TAYLOR", 0, 194, getScreenWidth(),
					1, 4, 0, 2);
			fb_normal.drawAligned(g, "CASEY", 0, 203, getScreenWidth(),
					1, 4, 0, 2);
			fb_normal.drawAligned(g, "DREW", 0, 212, getScreenWidth(),
					1, 4, 0, 2);
			return;
		} else if (screen == 4) {
			// The text column runs from x 140 to 10 pixels short of the right edge.
			int w = getScreenWidth() - 140 - 10;
			g.drawImage(background1, 0, 0, 0);
			backButton.paint(g);
			font_box.drawAligned(g, "CONTROLS", 0, 35, getScreenWidth(),
					1, 5, 4, 2);
			fb_normal
					.drawWrapped(g, "TOUCH THE VIRTUAL JOYSTICK TO MOVE LEFT "
							+ "OR RIGHT", 140, 80, w, 1, 4, 0, 1);
			fb_normal.drawWrapped(g, "TOUCH THIS BUTTON TO JUMP", 140, 137, w,
					1, 4, 0, 1);
			fb_normal
					.drawWrapped(
							g,
							"TOUCH X BUTTON TO ATTACK. USE IN COMBINATION WITH O BUTTON TO DO A SPECIAL ATTACK.",
							140, 177, w, 1, 4, 0, 1);
			g.drawImage(iJoy, -20, -25, 0);
			g.drawImage(iK, 30, 25, 0);
			g.drawRegion(iB, 45, 0, 45, 45, 0, 85, 120, 0);
			g.drawRegion(iB, 45, 45, 45, 45, 0, 40, 170, 0);
			g.drawRegion(iB, 45, 90, 45, 45, 0, 85, 170, 0);
			return;
		}

		background.paint(g);
		for (int i = 0; i < visibleSprites.length; i++) {
			if (visibleSprites[i].getY() >= itemTopY
					&& visibleSprites[i].getY() <= itemTopY
							+ (5 - 1) * itemSpacing)
				visibleSprites[i].paint(g);
		}
		if (visibleSprites[selected].getY() >= itemTopY
				&& visibleSprites[selected].getY() <= itemTopY
						+ (5 - 1) * itemSpacing) {
			cursorLeft.paint(g);
			cursorRight.paint(g);
		}

		if ((screen == 1) || (screen == 2)) {
			backButton.paint(g);
		}

		// Centres the arrow on the width of sprite 4.
		int x = itemX + ((menuSprites[4].getWidth() - arrowImage.getWidth()) >> 1);
		// The rotated arrow shows when rows are hidden above the top slot.
		if (scrollOffset < 0) {
			g.drawRegion(arrowImage, 0, 0, arrowImage.getWidth(), arrowImage
					.getHeight(), Sprite.TRANS_ROT180, x, arrowTopY,
					Graphics.TOP | Graphics.LEFT);
		}
		// The lower arrow shows until the offset reaches its floor -(rows-5)*25, e.g. -50 for
		// seven rows.
		if (scrollOffset > -(visibleSprites.length - 5) * itemSpacing) {
			g.drawImage(arrowImage, x, arrowBottomY, Graphics.TOP
					| Graphics.LEFT);
		}
	}
}

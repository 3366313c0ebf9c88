/*
 * Pause and failure menu driven by the world's state. States 1 and 6 show a tappable pause icon,
 * state 2 shows RESUME, MAIN MENU and the sound toggle, and state 4 shows RETRY and MAIN MENU.
 * onPointer only moves the cursors and records a pendingAction code, and update applies that code
 * to the world and clears it. MAIN MENU first asks for confirmation through confirmMode.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class PauseMenu {

	private Image pauseBg;
	private Image pauseIcon;
	private Image resumeIcon;
	private Image backIcon;
	private Image menuBg;

	private Point pauseIconPos;
	private Point menuPos;

	/**
	 * 0 none, 1 pause, 2 resume, 3 restore checkpoint, 4 main menu, 5 sound already toggled.
	 */
	private int pendingAction;

	/**
	 * 0 shows the normal items; 4 shows the ARE YOU SURE? prompt and is copied into pendingAction
	 * on YES.
	 */
	private int confirmMode = 0;
	private int anchor = Graphics.TOP | Graphics.LEFT;
	private int firstItemY;
	private int menuY;
	private int itemSpacing;
	private int menuWidth = 130;

	/**
	 * Selectable item count indexed by world state: 3 while paused, 2 when failed, 0 elsewhere.
	 */
	private int[] itemCounts = {0, 0, 3, 0, 2, 0};
	/**
	 * Indexed by label slot, not by row; slot 5 is rewritten with the sound setting.
	 */
	private String[] itemLabels = {"", "", "RESUME", "RETRY", "MAIN MENU", "SOUND "};
	private Sprite leftCursor;
	private Sprite rightCursor;
	private BitmapFont menuFont;
	private BitmapFont textFont;

	public PauseMenu() {
		pauseIcon = GameMain.getResources().loadImage("/res/img/pause.png");
		resumeIcon = GameMain.getResources().loadImage("/res/img/resume.png");
		backIcon = GameMain.getResources().loadImage("/res/img/back.png");
		pauseBg = GameMain.getResources().getOverlayImage();
		pauseIconPos = new Point(Screen.getScreenWidth() - pauseIcon.getWidth(), 0);
		Point resumeIconPos = new Point((Screen.getScreenWidth() - resumeIcon.getWidth()) >> 1, (Screen.getScreenHeight() - resumeIcon.getHeight()) >> 1);
		Point resumeIconPos2 = new Point((Screen.getScreenWidth() + 20) >> 1, (Screen.getScreenHeight() - resumeIcon.getHeight()) >> 1);
		Point resumeIconPos3 = new Point(((Screen.getScreenWidth() - 20) >> 1) - backIcon.getWidth(), (Screen.getScreenHeight() - resumeIcon.getHeight()) >> 1);
		pendingAction = 0;

		// Menu popup background
		menuBg = GameMain.getResources().loadImage("/res/img/menu_bg.png");
		menuPos = new Point(100, 20);

		// Selection cursors
		Image cursorImg = GameMain.getResources().loadImage("/res/img/cursor.png");
		leftCursor = new Sprite(cursorImg, 26, 15);
		rightCursor = new Sprite(cursorImg, 26, 15);
		rightCursor.setTransform(Sprite.TRANS_MIRROR);
		// Cursor rows sit at 87 + 25 * row, 3 pixels above the text rows drawn at 90 + 25 * row.
		firstItemY = 87;
		// rightCursor, mirrored, marks the left edge of the 130-pixel item band and leftCursor the
		// right edge. Their shared y names the selected row.
		rightCursor.setPosition((Screen.getScreenWidth() - menuWidth) >> 1, firstItemY);
		leftCursor.setPosition(((Screen.getScreenWidth() + menuWidth) >> 1) - leftCursor.getWidth(), firstItemY);

		menuY = 90;
		itemSpacing = 25;
		textFont = GameMain.getResources().getBigFont();
		menuFont = GameMain.getResources().getRedFont();
		itemLabels[5] = SoundManager.isEnabled() ? "SOUND ON" : "SOUND OFF";
	}

	public final void paint(Graphics g, GameWorld context) {
		int state = context.getState();
		GameWorld localGameContext = context;
		if (state == 1 || localGameContext.getState() == 6) {
			g.drawImage(pauseIcon, pauseIconPos.getX(), pauseIconPos.getY(), anchor);
		} else if (context.getState() == 2) {
			g.drawImage(pauseBg, 0, 0, anchor);
			g.drawImage(menuBg, menuPos.getX(), menuPos.getY(), anchor);
			if (confirmMode == 0) {
				textFont.drawAligned(g, "GAME PAUSED", 100, 35, 200, 1, 5, 4, 2);
				drawMenuItem(g, itemLabels[2], 0);
				drawMenuItem(g, itemLabels[4], 1);
				drawMenuItem(g, itemLabels[5], 2);
			} else {
				drawMenuItem(g, "ARE YOU SURE?", 0);
				drawMenuItem(g, "NO", 1);
				drawMenuItem(g, "YES", 2);
			}
			rightCursor.paint(g);
			leftCursor.paint(g);
		} else if (context.getState() == 4) {
			g.drawImage(pauseBg, 0, 0, anchor);
			g.drawImage(menuBg, menuPos.getX(), menuPos.getY(), anchor);
			if (confirmMode == 0) {
				textFont.drawAligned(g, "FAILED!", 100, 35, 200, 1, 5, 4, 2);
				drawMenuItem(g, itemLabels[3], 0);
				drawMenuItem(g, itemLabels[4], 1);
			} else {
				drawMenuItem(g, "ARE YOU SURE?", 0);
				drawMenuItem(g, "NO", 1);
				drawMenuItem(g, "YES", 2);
			}
			rightCursor.paint(g);
			leftCursor.paint(g);
		}
	}

	private void drawMenuItem(Graphics g, String text, int index) {
		menuFont.drawAligned(g, text, menuPos.getX(), menuY + index * itemSpacing, menuBg.getWidth(), 1, 4, 0, 2);
	}

	public final void onPointer(int x, int y, byte action, GameWorld context) {
		// A new touch is ignored until update consumes the previous action, and action 2 is
		// ignored entirely.
		if (pendingAction == 0 && action != 2) {
			if (action != 2) {
				int state = context.getState();
				GameWorld localGameContext = context;
				if (state == 2 || localGameContext.getState() == 4) {
					if (x >= ((Screen.getScreenWidth() - menuWidth) >> 1) && x <= ((Screen.getScreenWidth() + menuWidth) >> 1)) {
						// Rows start 5 pixels above menuY, so y = 120 gives relY 35 and row 1;
						// touches at y 85 or above are ignored.
						int relY = y - (menuY - 5);
						int segmentSize = itemSpacing;
						if (relY > 0) {
							int itemIndex = relY / segmentSize;
							int currentY;
							if (confirmMode != 0) {
								if (action == 1) {
									// Row 0 is the prompt, so only NO at row 1 and YES at row 2
									// move the cursors.
									if (itemIndex == 1 || itemIndex == 2) {
										currentY = firstItemY + itemIndex * itemSpacing;
										rightCursor.setPosition(rightCursor.getX(), currentY);
										leftCursor.setPosition(leftCursor.getX(), currentY);
									}
								} else if (itemIndex == 1) {
									// NO leaves the prompt and returns the cursors to the first
									// row.
									confirmMode = 0;
									rightCursor.setPosition(rightCursor.getX(), firstItemY);
									leftCursor.setPosition(leftCursor.getX(), firstItemY);
								} else if (itemIndex == 2) {
									// YES passes confirmMode, 4, to update, which opens the main
									// menu.
									pendingAction = confirmMode;
								}
							} else if (itemIndex < itemCounts[context.getState()]) {
								currentY = firstItemY + itemIndex * itemSpacing;
								// Action 1 moves the cursors to the touched row. Any other action
								// triggers the row only if the cursors already sit on it, so a
								// press and then a release on one row selects it.
								if (action == 1) {
									rightCursor.setPosition(rightCursor.getX(), currentY);
									leftCursor.setPosition(leftCursor.getX(), currentY);
								} else if (rightCursor.getY() == currentY) {
									int state1 = context.getState();
									if (state1 == 2) {
										if (itemIndex == 0) {
											pendingAction = 2;
										} else if (itemIndex == 1) {
											// MAIN MENU asks for confirmation and puts the cursors
											// on NO.
											confirmMode = 4;
											int resumeY2 = firstItemY + itemSpacing;
											rightCursor.setPosition(rightCursor.getX(), resumeY2);
											leftCursor.setPosition(leftCursor.getX(), resumeY2);
										} else if (itemIndex == 2) {
											pendingAction = 5;
											// The sound toggle takes effect here; update has no
											// case for its code 5, which only blocks touches until
											// cleared.
											SoundManager.setEnabled(!SoundManager.isEnabled());
											itemLabels[5] = SoundManager.isEnabled() ? "SOUND ON" : "SOUND OFF";
										}
									} else {
										int state2 = context.getState();
										if (state2 == 4) {
											if (itemIndex == 0) {
												pendingAction = 3;
											} else if (itemIndex == 1) {
												confirmMode = 4;
												int resumeY3 = firstItemY + itemSpacing;
												rightCursor.setPosition(rightCursor.getX(), resumeY3);
												leftCursor.setPosition(leftCursor.getX(), resumeY3);
											}
										}
									}
								}
							}
						}
					}
				}
			}

			Point tapPoint = new Point(x, y);
			int state3 = context.getState();
			GameWorld localGameContext3 = context;
			// The pause icon responds only in states 1 and 6; a tap inside its bounds requests a
			// pause.
			if (state3 != 1 && localGameContext3.getState() != 6) {
				return;
			}
			if (tapPoint.isInside(new Bounds(pauseIconPos, pauseIcon.getWidth(), pauseIcon.getHeight()))) {
				pendingAction = 1;
				return;
			}
		}
	}

	public final void update(GameWorld context) {
		int state = context.getState();
		if (state == 2) {
			rightCursor.nextFrame();
			leftCursor.nextFrame();
		} else if (context.getState() == 4) {
			rightCursor.nextFrame();
			leftCursor.nextFrame();
		}
		// pendingAction is reset whatever its value, so each recorded action applies once.
		switch (pendingAction) {
			case 1: {
				context.setState(2);
				break;
			}
			case 2: {
				context.setState(1);
				break;
			}
			case 3: {
				context.restoreCheckpoint();
				break;
			}
			case 4: {
				GameMain.getInstance().setScreen(new LoadingScreen(new MenuScreen()));
				break;
			}
		}
		pendingAction = 0;
	}
}

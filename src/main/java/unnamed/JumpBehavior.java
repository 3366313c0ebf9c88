/*
 * One-time help popup about chaining special attacks, shown the first time onEnter sees the hero
 * with at least 60 stamina. While it shows, the world is in state 7 and render draws the overlay,
 * the menu background, a sprite cut and wrapped text. After two presses of key code 3, onExit sets
 * state 1 and deactivates it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class JumpBehavior extends Scene {

	private Image overlay;
	private int anchor;
	private Point helpPos;
	private Image helpBg;
	private int pageLimit;
	private int pageIndex;
	private boolean finished;
	private BitmapFont font;
	private Image bimaSprite;

	public JumpBehavior() {
		overlay = GameMain.getResources().getOverlayImage();
		anchor = 20;
		helpPos = new Point(100, 20);
		helpBg = GameMain.getResources().loadImage("/res/img/menu_bg.png");
		pageLimit = 2;
		pageIndex = 0;
		finished = false;
		font = GameMain.getResources().getFont();
		bimaSprite = GameMain.getResources().loadImage("/res/img/bima.png");
	}

	public final void onEnter(GameWorld context) {
		// setDone(true) below is never undone in this class, so the popup appears once.
		if (!isDone() && context.getHero().stamina >= 60) {
			setActive(true);
			setDone(true);
			GameWorld localGameContext = context;
			localGameContext.setState(7);
			context.resetState();
		}
	}

	public final void render(Graphics g, GameWorld context) {
		g.drawImage(overlay, 0, 0, anchor);
		g.drawImage(helpBg, helpPos.getX(), helpPos.getY(), anchor);
		if (pageIndex < pageLimit) {
			g.drawRegion(bimaSprite, 3005, 0, 58, 82, 0, helpPos.getX() + 60, helpPos.getY() + 15, 0);
			String helpMessage = "WHEN BIMA HAVE ENOUGH ENERGY, HE CAN CHAIN THE SPECIAL ATTACK UP TO THREE CHAIN, RESULTING A MORE POWERFULL ATTACK. TO DO THIS, TOUCH THE O BUTTON SEVERAL TIMES.";
			font.drawWrapped(g, helpMessage, helpPos.getX() + 35, helpPos.getY() + 100, helpBg.getWidth() - 35 - 35, 1, 4, 2, 1);
		}
	}

	public final void onExit(GameWorld context) {
		if (finished) {
			context.setState(1);
			setActive(false);
			finished = false;
		}
	}

	public final void onKey(byte keyCode) {
		if (isActive()) {
			if (keyCode == 3) {
				++pageIndex;
				// Two presses reach pageLimit; onExit reads the flag and clears it.
				if (pageIndex == pageLimit) {
					finished = true;
				}
			}
		}
	}
}

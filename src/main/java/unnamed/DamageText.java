/*
 * Draws a number as a rising bitmap popup. show fixes the value and start point, reset arms it,
 * and each paint draws it once and moves it up until five steps are spent. Glyph 0 comes first,
 * then digit d as glyph d+1, cut from one strip by cumulative x offsets.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class DamageText {

	private Image fontImage;
	private Point[] frames;
	private int value;
	private Point origin;
	private int[] glyphOffsets;
	private int drawnCount;

	public DamageText() {
		fontImage = GameMain.getResources().loadImage("/res/img/damage_font.png");
		
		glyphOffsets = computeOffsets(new int[]{7, 11, 7, 11, 10, 10, 10, 11, 9, 10, 10});
		// Starting at 12, which is not below frames.length, keeps paint a no-op until reset.
		drawnCount = glyphOffsets.length;
		frames = new Point[5];
		for (int i = 0; i < frames.length; i++) {
			// Step i rises 5-i pixels (5, 4, 3, 2, 1), 15 pixels in all.
			frames[i] = new Point(0, -(5 - i));
		}
	}

	public final void show(int value, Point pos) {
		this.value = value;
		origin = pos.copy();
		origin.setY(origin.getY() - fontImage.getHeight());
	}

	public final void paint(Graphics g) {
		if (drawnCount < frames.length) {
			origin.add(frames[drawnCount]);
			int x = origin.getX();
			int y = origin.getY();
			String digits = String.valueOf(value);
			g.drawRegion(fontImage, glyphOffsets[0], 0, glyphWidth(0), fontImage.getHeight(), Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT);
			x += glyphWidth(0);
			for (int i = 0; i < digits.length(); i++) {
				int regionIndex = digits.charAt(i) - 48 + 1;
				g.drawRegion(fontImage, glyphOffsets[regionIndex], 0, glyphWidth(regionIndex), fontImage.getHeight(), Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT);
				x += glyphWidth(regionIndex);
			}
			drawnCount++;
		}
	}

	private static int[] computeOffsets(int[] widths) {
		// Prefix sums plus one end entry, so widths {7, 11} give {0, 7, 18} and glyphWidth(1) is
		// 11.
		int[] offsets = new int[widths.length + 1];
		int cursor = 0;
		for (int i = 0; i < widths.length; i++) {
			offsets[i] = cursor;
			cursor += widths[i];
		}
		offsets[offsets.length - 1] = cursor;
		return offsets;
	}

	private int glyphWidth(int index) {
		return glyphOffsets[index + 1] - glyphOffsets[index];
	}

	public final void reset() {
		drawnCount = 0;
	}
}

/*
 * Draws a dialog panel, centered horizontally, whose text appears one character per draw call,
 * optionally beside a portrait. Set text with setText or setTextWithPortrait before drawing,
 * because revealNextChar reads fullText. typing is true from construction, so the first text types
 * out. Once a reveal ends or finishTyping runs, startTyping must be called, or the next text stays
 * empty. Both draw methods advance the reveal, so its speed follows the frame rate.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class DialogBox {

    private Image background;
    private int backgroundX;
    private int backgroundY;
    private BitmapFont font;
    private String fullText;
    private String visibleText;
    private boolean typing = false;
    private Image portrait;
    private Point portraitPosition;

    public DialogBox() {
        background = GameMain.getResources().loadImage("/res/img/dialog.png");
        // Halving the leftover width centers the panel. A 240-pixel screen and a 200-pixel image
        // give x 20.
        backgroundX = (Screen.getScreenWidth() - background.getWidth()) >> 1;
        backgroundY = Screen.getScreenHeight() - background.getHeight();
        // Only drawAtBottom uses this y. drawAtTop places the portrait at a fixed y of 29.
        portraitPosition = new Point(backgroundX + 13, backgroundY + 29);
        font = GameMain.getResources().getFont();
        typing = true;
    }

    public final void setText(String text) {
        portrait = null;
        fullText = text;
        visibleText = "";
    }

    public final void setTextWithPortrait(String text, Image image) {
        portrait = null;
        fullText = text;
        portrait = image;
        visibleText = "";
    }

    // Reveals one more character per call, followed by a cursor, until the whole text is shown.
    private void revealNextChar() {
        if (typing) {
            // Keeps as many real characters as the previous visible string had, cursor included,
            // so each call shows one more. For "abcd" the steps are "_", "a_", "ab_" and "abc_".
            // The next step would be "abcd_", 5 characters, which is longer than the text, so it
            // ends with "abcd".
            visibleText = fullText.substring(0, visibleText.length());
            visibleText = visibleText + "_";
            if (visibleText.length() > fullText.length()) {
                typing = false;
                visibleText = fullText;
            }
        }
    }

    public final void startTyping() {
        typing = true;
    }

    public final void finishTyping() {
        // Shows the whole text at once and stops the reveal.
        visibleText = fullText;
        typing = false;
    }

    public final boolean isTyping() {
        return typing;
    }

    public final void drawAtBottom(Graphics g) {
        revealNextChar();
        g.drawImage(background, backgroundX, backgroundY, Graphics.LEFT | Graphics.TOP);
        if (portrait == null) {
            // Without a portrait, text starts at x 55 with width 280. With one, it starts at x 95
            // with width 245. The y of 180 is fixed rather than taken from backgroundY.
            font.drawWrapped(g, visibleText, 55, 180, 280,
                    1, 4, 2, 1);
        } else {
            font.drawWrapped(g, visibleText, 95, 180, 245,
                    1, 4, 2, 1);
            g.drawImage(portrait, portraitPosition.getX(),
                    portraitPosition.getY(), Graphics.LEFT | Graphics.TOP);
        }
    }

    public final void drawAtTop(Graphics g) {
        revealNextChar();
        // Same layout pinned to the top edge, with text at y 30.
        g.drawImage(background, backgroundX, 0, Graphics.LEFT | Graphics.TOP);
        if (portrait == null) {
            font.drawWrapped(g, visibleText, 55, 30, 280,
                    1, 4, 2, 1);
        } else {
            font.drawWrapped(g, visibleText, 95, 30, 245,
                    1, 4, 2, 1);
            g.drawImage(portrait, portraitPosition.getX(),
                    29, Graphics.LEFT | Graphics.TOP);
        }
    }
}

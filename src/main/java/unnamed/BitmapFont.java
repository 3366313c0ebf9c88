package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The class <code>BitmapFont</code> is the utility class for rendering text
 * from a font sheet image.
 *
 */
public class BitmapFont
{

	private Image sheet;			//The actual font sheet
	private int[] offsets;			//Offset point of each character
	private char[] chars;			//Character set
	private int[] charWidths;		//Width of each character from start of X offset

	private int spacing;			//xPadding between characters
	private int lineSpacing;		//extra yPadding between lines

	private Image textImage;

	public BitmapFont()
	{
	}

	/**
	 * Constructs a <code>BitmapFont</code> class with a given font sheet, character set, and character widths
	 * @param sheet the <code>Image</code> loaded with font information
	 * @param charSet the <code>char[]</code> containing all the character
	 * @param charWidths the <code>int[]</code> containing all the character widths
	 * @param spacing not used, the xPadding starts at zero
	 * @param lineSpacing not used, the yPadding starts at zero
	 */
	public BitmapFont(Image sheet, char[] charSet, int[] charWidths, int spacing, int lineSpacing)
	{
		this.sheet = sheet;
		// Both paddings stay zero whatever is passed, so the later "- this.spacing" and "-
		// lineSpacing" subtract nothing.
		this.spacing = 0;
		this.lineSpacing = 0;

		int totalWidth;
		// The widths should add up to the sheet width. A mismatch only prints a warning, and
		// construction goes on.
		if((totalWidth = sumWidths(charWidths, charWidths.length)) != sheet.getWidth())
		{
			System.out.println("Warning: incorrect width: " + totalWidth + " " + sheet.getWidth());
		}
		this.chars = charSet;
		this.charWidths = charWidths;

		// charWidths must not be empty, or offsets[0] throws. For example, widths {5, 3, 4} give
		// offsets {0, 5, 8}.
		this.offsets = new int[this.charWidths.length];
		this.offsets[0] = 0;
		for(int i = 1; i < offsets.length; i++)
		{
			this.offsets[i] = sumWidths(this.charWidths, i);
		}

		// Lookups index charWidths and offsets by position in chars, so chars should not be longer
		// than charWidths.
		if(chars.length != charWidths.length)
		{
			System.out.println("Warning: char.length != charWidth.length");
		}
	}

	/**
	 * Gets character height
	 * @return charHeight the character height
	 */
	public int getCharHeight()
	{
		return sheet.getHeight();
	}

	/**
	 * Returns the character offset index
	 * @param c the character to offset
	 * @return the index position of the character
	 */
	public int indexOf(char c)
	{
		// Linear search: with duplicate characters the first one wins, and an absent one gives -1.
		for(int i = 0; i < chars.length; i++)
		{
			if(c == chars[i]) return i;
		}
		return -1;
	}

	/**
	 * Gets a character width
	 * @param c the character to get width of
	 * @return the character width
	 */
	public int getCharWidth(char c)
	{
		int pos;
		// An unknown character counts as width 0 at offset 0, so it adds only the spacing.
		if((pos = indexOf(c)) < 0) return 0;
		return charWidths[pos];
	}

	/**
	 * Gets a character offset point
	 * @param c the character to get offset point of
	 * @return the character offset
	 */
	public int getCharOffset(char c)
	{
		int pos;
		if((pos = indexOf(c)) < 0) return 0;
		return offsets[pos];
	}

	/**
	 * Gets a <code>String</code>'s total rendering width
	 * @param str the <code>String</code> to measure
	 * @param spacing the given xPadding between characters
	 * @param spaceWidth the width of a space
	 * @return the entire width of rendering font
	 */
	public int measureWidth(String str, int spacing, int spaceWidth)
	{
		int w = 0;
		// Measures only up to the first '\n'. Spaces add spaceWidth without any character spacing.
		for(int i = 0; i < str.length(); i++)
		{
			if(str.charAt(i) == ' ')
			{
				w += spaceWidth;
			}
			else if(str.charAt(i) == '\n')
			{
				return w;
			}
			else
			{
				w += getCharWidth(str.charAt(i)) + spacing - this.spacing;
			}
		}

		return w;
	}

	/**
	 * Draws a single character at a given X and Y offset
	 * @param g the <code>Graphics</code> to draw to
	 * @param c the character to draw
	 * @param x the x offset
	 * @param y the y offset
	 */
	public void drawChar(Graphics g, char c, int x, int y)
	{
		// Transform 0 and anchor 0 copy the glyph unrotated with its top-left at (x, y).
		g.drawRegion(sheet, getCharOffset(c), 0, getCharWidth(c), getCharHeight(), 0, x, y, 0);
	}

	/**
	 * Draws the line of a <code>String</code> from a given pixel
	 * @param g the <code>Graphics</code> to draw to
	 * @param str the <code>String</code> to draw line
	 * @param x the x offset
	 * @param y the y offset
	 * @param spacing the given xPadding in between characters
	 * @param spaceWidth the width of a single space
	 */
	public void drawLine(Graphics g, String str, int x, int y, int spacing, int spaceWidth)
	{
		// w is the pen x. Drawing stops at the first '\n', matching measureWidth.
		for(int i = 0, w = x; i < str.length(); i++)
		{
			if(str.charAt(i) == ' ')
			{
				w += spaceWidth;
			}
			else if(str.charAt(i) == '\n')
			{
				return;
			}
			else
			{
				drawChar(g, str.charAt(i), w, y);
				w += getCharWidth(str.charAt(i)) + spacing - this.spacing;

			}
		}
	}

	/**
	 * Draws an aligned line given the aligned values
	 * @param g the <code>Graphics</code> to draw to
	 * @param str the <code>String</code> to draw
	 * @param x the x offset
	 * @param y the y offset
	 * @param width the width of the line boundries
	 * @param spacing the character xPadding
	 * @param spaceWidth the width of a single space
	 * @param lineHeight the height of a single line
	 * @param align the alignment flags: 0x40 moves down half a line, 0x20 a whole line;
	 *        then 1 left, 4 right, 2 centered, 8 justified
	 */
	public void drawAligned(Graphics g, String str, int x, int y, int width, int spacing, int spaceWidth, int lineHeight, int align)
	{
		// The vertical flags are checked first, and 0x40 wins over 0x20. For example, lineHeight
		// 12 moves down 6.
		if((align & 0x40) != 0)
		{
			y += lineHeight >> 1;
		}
		else if((align & 0x20) != 0)
		{
			y += lineHeight;
		}

		// Only the first set bit of 1, 4, 2, 8 in that order is used. With none set, nothing is
		// drawn.
		if((align & 1) != 0)
		{
			drawLine(g, str, x, y, spacing, spaceWidth);
		}
		else if((align & 4) != 0)
		{
			drawLine(g, str, x + width - measureWidth(str, spacing, spaceWidth), y, spacing, spaceWidth);
		}
		else if((align & 2) != 0)
		{
			// For example, width 100 and text 60 start the line at x + 20.
			drawLine(g, str, x + ((width - measureWidth(str, spacing, spaceWidth)) / 2), y, spacing, spaceWidth);
		}
		else if((align & 8) != 0)
		{
			int w = x;
			int spaces = 0;
			for(int k = 0; k < str.length(); k++)
			{
				if(str.charAt(k) == ' ') ++spaces;
			}
			// Spare pixels go to the spaces. Each space takes what is left divided by the spaces
			// left, so 10 pixels over 3 spaces give 3, 3, 4. The division happens only at a space,
			// so spaces is at least 1 there.
			int availableSpace = width - measureWidth(str, spacing, spaceWidth);
			if(availableSpace > 0)
			{
				for(int i = 0; i < str.length(); i++)
				{
					if(str.charAt(i) == ' ')
					{
						int stretchWidth = availableSpace / spaces;
						w += spaceWidth + stretchWidth;
						--spaces;
						availableSpace -= stretchWidth;
					}
					else
					{
						drawChar(g, str.charAt(i), w, y);
						w += getCharWidth(str.charAt(i)) + spacing - this.spacing;

					}
				}
			}
			else
			{
				// A line that fills or overflows the box is centred, so an overflow of 10 shifts
				// it left by 5.
				drawLine(g, str, x + (availableSpace / 2), y, spacing, spaceWidth);
			}
		}
	}

	/**
	 * Draws text wrapped at spaces to fit the given width, one aligned line at a time;
	 * a '\n' ends the current line.
	 */
	public void drawWrapped(Graphics g, String str, int x, int y, int width, int spacing, int spaceWidth, int lineHeight, int align)
	{
		// offsetIndex is the start of the current line, index scans ahead word by word, and i
		// marks where the line ends.
		int offsetIndex = 0;
		for(int i = 0; i < str.length();)
		{
			int index = i;
			while(true)
			{
				if(index < str.length() && str.charAt(index) != ' ' && str.charAt(index) != '\n')
				{
					index++;
					continue;
				}

				if(index >= str.length())
				{
					// At the end of the text, if the rest is too wide, back up to the last space
					// or newline of this line. A last word wider than the box keeps its own line.
					if(measureWidth(str.substring(offsetIndex, index), spacing, spaceWidth) > width)
					{
						// rewind to the last space
						index--;
						while(index > offsetIndex && str.charAt(index) != ' ' && str.charAt(index) != '\n') index--;
						if(index == offsetIndex) index = str.length();
					}
					i = index;
					break;
				}

				// Stop before the word that makes the line reach the width; i still ends at the
				// previous word. A first word wider than the box keeps its own line.
				if(i > offsetIndex && measureWidth(str.substring(offsetIndex, index), spacing, spaceWidth) >= width)
				{
					break;
				}
				i = index;
				index++;
				// A '\n' ends the line. i stays on it, so the newline itself is not drawn.
				if(str.charAt(index - 1) == '\n')
				{
					break;
				}
			}

			drawAligned(g, str.substring(offsetIndex, i), x, y, width, spacing, spaceWidth, lineHeight, align);
			// Skips the space or newline that ended the line.
			i++;
			offsetIndex = i;
			// lineSpacing is zero, so lineHeight 2 with a 10-pixel sheet moves down 12 per line.
			y += lineHeight - lineSpacing + getCharHeight();
		}
	}


	/**
	 * The mutable image starts white. Every opaque white pixel, including white in glyphs, is then
	 * made fully transparent.
	 */
	public Image renderToImage(String str, int w, int h, int align, int spacing, int spaceWidth, int lineHeight)
	{
		Image img = Image.createImage(w, h);
		Graphics g = img.getGraphics();
		drawWrapped(g, str, 0, 0, w, spacing, spaceWidth, lineHeight, align);
		int[] pixels = new int[img.getWidth() * img.getHeight()];
		img.getRGB(pixels, 0, w, 0, 0, img.getWidth(), img.getHeight());
		for(int k = 0; k < pixels.length; k++)
		{
			if(pixels[k] == 0xffffffff) pixels[k] = 0x00ffffff;
		}
		img = Image.createRGBImage(pixels, w, img.getHeight(), true);
		return img;
	}

	public void buildTextImage(String str, int w, int h, int transparent, int align, int spacing, int spaceWidth)
	{
		textImage = null;
		// The fixed arguments here (centred, spacing 1, space width 4, line height 2) are what
		// take effect; transparent, align, spacing and spaceWidth are not read.
		textImage = renderToImage(str, w, h, 2, 1, 4, 2);
	}

	/**
	 * buildTextImage must run first, or textImage is null.
	 */
	public Image createScrolledImage(int yPos, int height)
	{
		Image img = Image.createImage(textImage.getWidth(), height);
		Graphics g = img.getGraphics();
		drawTextImage(g, yPos, height);
		int[] pixels = new int[img.getWidth() * height];
		img.getRGB(pixels, 0, img.getWidth(), 0, 0, img.getWidth(), height);
		for(int k = 0; k < pixels.length; k++)
		{
			if(pixels[k] == 0xffffffff) pixels[k] = 0x00ffffff;
		}
		img = Image.createRGBImage(pixels, img.getWidth(), height, true);
		return img;
	}

	/**
	 * A negative yStart draws the top of textImage lower and shortens the copy. For example,
	 * yStart -5 with height 40 puts 35 rows at y 5. Past the bottom, the height is clamped: image
	 * 100, yStart 80, height 40 copy 20 rows.
	 */
	public void drawTextImage(Graphics g, int yStart, int height)
	{
		int destY = 0;
		int srcHeight = height;
		if(yStart < 0)
		{
			srcHeight += yStart;
			destY = -yStart;
			yStart = 0;
		}
		else if(yStart + height > textImage.getHeight())
		{
			srcHeight = Math.max(0, textImage.getHeight() - yStart);
		}
		g.drawRegion(textImage, 0, yStart, textImage.getWidth(), srcHeight, 0, 0, destY, 0);
	}

	private static int sumWidths(int[] widths, int len)
	{
		int w = 0;
		for(int i = 0; i < len; i++)
		{
			w += widths[i];
		}
		return w;
	}

	/**
	 * Drops one leading space and ensures one trailing space, then each space ends a word. So "a
	 * b" gives {"a", "b"}, and double spaces give empty words. Empty input returns an array
	 * holding the input.
	 */
	public static String[] splitWords(String text)
	{
		char[] temp = text.toCharArray();

		if(temp.length == 0) return new String[] { text };

		if(temp[0] == ' ')
		{
			char[] removeSpace = new char[temp.length - 1];
			for(int i = 1; i < temp.length; i++) removeSpace[i - 1] = temp[i];
			temp = removeSpace;
		}
		if(temp.length == 0 || temp[temp.length - 1] != ' ')
		{
			char[] addSpace = new char[temp.length + 1];
			System.arraycopy(temp, 0, addSpace, 0, temp.length);
			addSpace[addSpace.length - 1] = ' ';
			temp = addSpace;
		}
		int spaces = 0;
		for(int i = 0; i < temp.length; i++)
		{
			if(temp[i] == ' ') spaces++;
		}

		String[] words = new String[spaces];
		StringBuffer sb = new StringBuffer();
		int wordIndex = 0;
		for(int i = 0; i < temp.length; i++)
		{
			if(temp[i] == ' ')
			{
				words[wordIndex] = sb.toString();
				sb = sb.delete(0, sb.length());
				wordIndex++;
			}
			else
			{
				sb.append(temp[i]);
			}
		}

		return words;

	}

}

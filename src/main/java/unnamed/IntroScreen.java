package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.MediaException;

/**
 * Displays intro screen which introduces the story of the game.
 */
public final class IntroScreen extends Screen
{
    /**
     * Box that displays the story text.
     */
    private DialogBox textBox;
    /**
     * Textual narration on every element of the intro.
     */
    private String[][] texts;
    /**
     * Index of the current text for the current image.
     */
    private int textIndex = 0;

    /**
     * A collection of story pictures.
     */
    private Image[] images;
    private int imageIndex = 0;
    /**
     * Set while handleEvent changes the indices. drawContent then skips, because imageIndex can
     * briefly equal images.length.
     */
    private boolean inHandler = false;

    /**
     * Level to be loaded whenever all texts have been displayed.
     */
    private int nextLevel;

    /**
     * Whether all intro texts have been displayed.
     */
    private boolean finished = false;

    /**
     * Creates a textbox to showcase the texts.
     */
    public IntroScreen()
    {
        textBox = new DialogBox();
    }

    public void setNextLevel(int nextLevel)
    {
        this.nextLevel = nextLevel;
    }

    public void drawContent(Graphics g)
    {
        if (inHandler)
        {
            return;
        }

        // Requires setImages to have been called before the first draw.
        g.drawImage(images[imageIndex], 0, 0, Graphics.TOP | Graphics.LEFT);

        textBox.drawAtBottom(g);
    }

    /**
     * Requires setImages first, because it reads images.length and imageIndex. A length mismatch
     * is only printed, and fewer text groups than images fails on indexing.
     */
    public void setTexts(String[][] texts)
    {
        this.texts = texts;

        textIndex = 0;

        if (texts.length != images.length)
        {
            System.out.println(
                    "Error !! : text.length != introImages.length");
        }

        textBox.setText(texts[imageIndex][textIndex]);
    }

    public void setImages(Image[] images)
    {
        this.images = images;
        // Restarts from the first picture. setTexts reads this index.
        imageIndex = 0;
    }

    public void prepare()
    {
        try
        {
            SoundManager.getBgmPlayer(
                    "/res/mid/intro.mid").prefetch();
        }
        catch (MediaException e)
        {
            System.out.println(e.getMessage());
        }
    }

    public void load()
    {
    }

    public void playMusic()
    {
        SoundManager.playBgm("/res/mid/intro.mid", 1);
    }

    public void advance()
    {
        // The level path is built from the number, e.g. 2 gives /res/lvl/level2.lvl.
        if (finished)
        {
            GameMain.getInstance().setMode(this.nextLevel);

            GameMain.getInstance().setScreen(
                    new LoadingScreen("/res/lvl/level" +
                                                  nextLevel + ".lvl",
                                              false));
        }
    }

    public void handleEvent(int x, int y, byte type)
    {
        if (inHandler)
        {
            return;
        }

        inHandler = true;

        if (type == 1)
        {
            // Continue.

            if (textBox.isTyping())
            {
                textBox.finishTyping();
            }
            else
            {
                ++textIndex;

                if (textIndex < texts[imageIndex].length)
                {
                    textBox.setText(texts[imageIndex][textIndex]);
                    textBox.startTyping();
                }
                else
                {
                    ++imageIndex;

                    if (imageIndex < images.length)
                    {
                        textIndex = 0;

                        textBox.setText(
                                texts[imageIndex][textIndex]);
                        textBox.startTyping();
                    }
                    else
                    {
                        // All texts have been displayed, time to move on.
                        finished = true;
                    }

                    // Keeps imageIndex on the last picture so drawing stays in range after the
                    // intro finishes.
                    if (imageIndex == images.length)
                    {
                        imageIndex--;
                    }
                }
            }
        }

        inHandler = false;
    }
}

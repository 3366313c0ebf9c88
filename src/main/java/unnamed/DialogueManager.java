/*
 * Runs scripted dialogue. texts[script][line] and portraitIndices[script][line] are parallel
 * arrays, and there is one trigger area per script. checkTriggers starts the first script whose
 * trigger the hero overlaps, shows its first line, and switches the manager to state 5. onPointer
 * then moves through the lines on release and sets state 1 after the last one. currentIndex
 * records the last trigger fired, so only later triggers can fire after it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class DialogueManager
{

	private String[][] texts;
	private OffsetBounds[] triggers;
	private int scriptIndex;
	private DialogBox dialogBox;

	private int[][] portraitIndices;
	private Image[] portraits;

	private int currentIndex = -1;

	private int lineIndex;

	private boolean busy = false;

	public DialogueManager()
	{
		dialogBox = new DialogBox();
	}

	public final void setScript(String[][] texts, OffsetBounds[] triggers, int defaultPortraitIndex, int[][] portraitIndices, Image[] portraits)
	{
		this.texts = texts;
		this.triggers = triggers;
		this.portraitIndices = portraitIndices;
		this.portraits = portraits;
		// Setting currentIndex back to -1 lets every trigger fire again. triggers, texts and
		// portraitIndices must all have the same outer length.
		currentIndex = -1;
	}

	public final void checkTriggers(GameWorld manager)
	{
		Bounds playerBounds = manager.getHero().getBounds();
		// Example: once trigger 2 fires, triggers 0 to 2 are never checked again, while trigger 4
		// can still fire even if trigger 3 never did.
		for(int i = currentIndex + 1; i < triggers.length; i++)
		{
			if(playerBounds.overlaps(triggers[i]))
			{
				currentIndex = i;
				lineIndex = 0;
				scriptIndex = i;

				// A negative portrait index shows the text alone. Any other value indexes into
				// portraits.
				if(portraitIndices[scriptIndex][lineIndex] < 0)
				{
					dialogBox.setText(texts[scriptIndex][lineIndex]);
				}
				else
				{
					dialogBox.setTextWithPortrait(texts[scriptIndex][lineIndex], portraits[portraitIndices[scriptIndex][lineIndex]]);
				}
				dialogBox.startTyping();

				manager.resetState();
				manager.setState(5);

				return;
			}
		}
	}

	public final void drawDialogue(Graphics g)
	{
		dialogBox.drawAtTop(g);
	}

	public final void onPointer(byte action, GameWorld manager)
	{
		// A call that arrives while another is still running is dropped. Actions other than 3 only
		// toggle this flag.
		if(busy) return;
		else busy = true;

		// On action 3 (release) the first one finishes the typing, the next shows the next line, and after
		// the last line the manager goes to state 1.
		if(action == 3)
		{
			if(dialogBox.isTyping())
			{
				dialogBox.finishTyping();
			}
			else
			{
				lineIndex++;
				if(lineIndex < texts[scriptIndex].length)
				{
					if(portraitIndices[scriptIndex][lineIndex] < 0)
					{
						dialogBox.setText(texts[scriptIndex][lineIndex]);
					}
					else
					{
						dialogBox.setTextWithPortrait(texts[scriptIndex][lineIndex], portraits[portraitIndices[scriptIndex][lineIndex]]);
					}
					dialogBox.startTyping();
				}
				else
				{
					manager.setState(1);
				}
			}
		}

		busy = false;
	}

	public final int getIndex()
	{
		return currentIndex;
	}

	/**
	 * Setting the index marks every trigger up to that index as already fired, and -1 re-enables
	 * all of them.
	 */
	public final void setIndex(int index)
	{
		this.currentIndex = index;
	}

}

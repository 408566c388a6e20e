import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * One page of the story: a title, text wrapped into display lines, and up to six choices, each
 * pointing at a page id. Selection and scroll state live here, so they survive leaving the page
 * and coming back.
 */
class StoryPage
{	private int id; /* The unigue ID of this page */
	private String title; /* The title of the page */
	private String text; /* The text displayed on the page */
	/**
	 * Only the first choiceCount entries are used; unused targets stay 0.
	 */
	private String[] choiceLabels = new String[6]; /* The labels showing the options available */
	private int[] choiceTargets = new int[6];
	/**
	 * The font, line height, width and height are static, so every page shares one font and one
	 * screen size.
	 */
	private static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	private static int lineHeight;
	private int[] backgroundColor = {255, 255, 255};
	private int[] textColor = {0, 0, 0};
	/**
	 * Room for 50 display lines. The title, every wrapped text line and every choice must fit, or
	 * layout runs past the end.
	 */
	private String[] lines = new String[50];
	/**
	 * Starts at 1 because lines[0] holds the title. It is never reset, so layout must run only
	 * once per page or its lines are appended again.
	 */
	private int lineCount = 1;
	private int choiceCount;
	private int selectedChoice = 0;
	private int scrollOffset = 0;
	private static int width;
	private static int height;
        /**
         * wrapStart is where the line being built begins; wrapBreak is the last space up to which
         * that line still fits.
         */
        private int wrapStart;
        private int wrapBreak;

	/* Constructors */
	StoryPage(int id, String title, String text, String page1Title, int page1Target, String page2Title, int page2Target, String page3Title, int page3Target, String page4Title, int page4Target, String page5Title, int page5Target, String page6Title, int page6Target)
	{	this.id = id;
		this.title = title;
		this.text = text;
		this.choiceLabels[0] = page1Title;
		this.choiceTargets[0] = page1Target;
		this.choiceLabels[1] = page2Title;
		this.choiceTargets[1] = page2Target;
		this.choiceLabels[2] = page3Title;
		this.choiceTargets[2] = page3Target;
		this.choiceLabels[3] = page4Title;
		this.choiceTargets[3] = page4Target;
		this.choiceLabels[4] = page5Title;
		this.choiceTargets[4] = page5Target;
		this.choiceLabels[5] = page6Title;
		this.choiceTargets[5] = page6Target;
		choiceCount = 6;
	}
	StoryPage(int id, String title, String text, String page1Title, int page1Target, String page2Title, int page2Target, String page3Title, int page3Target, String page4Title, int page4Target, String page5Title, int page5Target)
	{	this.id = id;
		this.title = title;
		this.text = text;
		this.choiceLabels[0] = page1Title;
		this.choiceTargets[0] = page1Target;
		this.choiceLabels[1] = page2Title;
		this.choiceTargets[1] = page2Target;
		this.choiceLabels[2] = page3Title;
		this.choiceTargets[2] = page3Target;
		this.choiceLabels[3] = page4Title;
		this.choiceTargets[3] = page4Target;
		this.choiceLabels[4] = page5Title;
		this.choiceTargets[4] = page5Target;
		choiceCount = 5;
	}
	StoryPage(int id, String title, String text, String page1Title, int page1Target, String page2Title, int page2Target, String page3Title, int page3Target, String page4Title, int page4Target)
	{	this.id = id;
		this.title = title;
		this.text = text;
		this.choiceLabels[0] = page1Title;
		this.choiceTargets[0] = page1Target;
		this.choiceLabels[1] = page2Title;
		this.choiceTargets[1] = page2Target;
		this.choiceLabels[2] = page3Title;
		this.choiceTargets[2] = page3Target;
		this.choiceLabels[3] = page4Title;
		this.choiceTargets[3] = page4Target;
		choiceCount = 4;
	}
	StoryPage(int id, String title, String text, String page1Title, int page1Target, String page2Title, int page2Target, String page3Title, int page3Target)
	{	this.id = id;
		this.title = title;
		this.text = text;
		this.choiceLabels[0] = page1Title;
		this.choiceTargets[0] = page1Target;
		this.choiceLabels[1] = page2Title;
		this.choiceTargets[1] = page2Target;
		this.choiceLabels[2] = page3Title;
		this.choiceTargets[2] = page3Target;
		choiceCount = 3;
	}
	StoryPage(int id, String title, String text, String page1Title, int page1Target, String page2Title, int page2Target)
	{	this.id = id;
		this.title = title;
		this.text = text;
		this.choiceLabels[0] = page1Title;
		this.choiceTargets[0] = page1Target;
		this.choiceLabels[1] = page2Title;
		this.choiceTargets[1] = page2Target;
		choiceCount = 2;
	}
	StoryPage(int id, String title, String text, String page1Title, int page1Target)
	{	this.id = id;
		this.title = title;
		this.text = text;
		this.choiceLabels[0] = page1Title;
		this.choiceTargets[0] = page1Target;
		choiceCount = 1;
	}
	/* Methods */
	/* Sets the colour of the text */
	public void setTextColor(int red, int green, int blue)
	{	this.textColor[0] = red;
		this.textColor[1] = green;
		this.textColor[2] = blue;
	}
	/* Sets the colour of the background */
	public void setBackgroundColor(int red, int green, int blue)
	{	this.backgroundColor[0] = red;
		this.backgroundColor[1] = green;
		this.backgroundColor[2] = blue;
	}
	/* Lays out text for display */
	public void layout()
	{	/* Line spacing is taken from the font's height in pixels */
		// Set here, so a page must be laid out before any page is drawn.
		lineHeight = font.getHeight();
		/* Fill in the title */
		/* Pad with spaces */
		lines[0] = "";
		// Centres the title roughly by padding with half the free width, counted in spaces. With
		// width 176, a 100 px title and a 4 px space, (176 - 100) / 8 = 9 spaces, or 36 px. A
		// title wider than the screen gets no padding.
		for (int index = 0; (index < ((width - font.stringWidth(title)) / (font.stringWidth(" ") * 2))); index ++)
		{	lines[0] = lines[0] + " ";
		}
		lines[0] = lines[0] + title;
		/* Wrap the text into lines */
                wrapStart = 0;
		wrapBreak = 0;
		// Breaks only at spaces. When the text from wrapStart to the current space is wider than
		// width - 1, the line ends at the last space that fitted, and that space is dropped.
		for (int charIndex = 0; (charIndex < text.length()); charIndex ++)
		{	if (text.charAt(charIndex) == ' ')
			{	if (font.substringWidth(text, wrapStart, charIndex - wrapStart) > (width - 1))
				{	if (wrapBreak >= wrapStart)
					{	lines[lineCount] = text.substring(wrapStart, wrapBreak);
						lineCount ++;
						wrapStart = wrapBreak + 1;
					}
					else
					{	do
						{	wrapBreak ++;
						}
						while (text.charAt(wrapBreak) != ' ');
						// When no earlier space fits, the line runs to the next space, so a single
						// word wider than the screen becomes its own overlong line.
						lines[lineCount] = text.substring(wrapStart, wrapBreak);
						lineCount ++;
						wrapStart = wrapBreak + 1;
					}
				}
				else
				{	wrapBreak = charIndex;
				}
			}
		}
		// The words after the last space are handled here. They stay on one line if they fit;
		// otherwise they are split once at the last fitting space.
		if (font.substringWidth(text, wrapStart, text.length() - wrapStart) < (width - 1))
		{	lines[lineCount] = text.substring(wrapStart, text.length());
			lineCount ++;
		}
		else
		{	if (wrapBreak >= wrapStart)
			{	lines[lineCount] = text.substring(wrapStart, wrapBreak);
				lineCount ++;
			}
			else
			{	do
				{	wrapBreak ++;
				}
				while (text.charAt(wrapBreak) != ' ');
				lines[lineCount] = text.substring(wrapStart, wrapBreak);
				lineCount ++;
			}
			// Everything after that break goes on one line without further wrapping.
			lines[lineCount] = text.substring(wrapBreak + 1, text.length());
			lineCount ++;
		}
		/* display choices */
		for (int choice = 0; (choice < choiceCount); choice ++)
		{	lines[lineCount] = " " + choiceLabels[choice];
			lineCount ++;
		}
	}
	/* Paints the page on screen */
	public void paint(Graphics g)
	{	/* Clear screen with background color */
		// Rows are lineHeight + 2 pixels apart, with text 1 pixel below the row top. With
		// lineHeight 12, the third line after the scroll offset is drawn at y 43. Scrolling down
		// moves the text until all remaining lines fit before the selection can move, and
		// scrolling up moves the text only while the first choice is selected.
		g.setColor(backgroundColor[0], backgroundColor[1], backgroundColor[2]);
		g.fillRect(0, 0, width, height);
		g.setColor(textColor[0], textColor[1], textColor[2]);
		g.setFont(font);
		/* Draw every line if they all fit, otherwise only as many as fit on the screen */
		if ((((lineCount - scrollOffset) * (lineHeight + 2)) + 1) < height)
		{	for (int line = scrollOffset; (line < lineCount); line ++)
			{	g.drawString(lines[line], 2, (1 + ((line - scrollOffset) * (lineHeight + 2))), Graphics.TOP|Graphics.LEFT);
			}
		}
		else
		{	for (int line = scrollOffset; (line < (scrollOffset + (height / (lineHeight + 2)))); line ++)
			{	g.drawString(lines[line], 2, (1 + ((line - scrollOffset) * (lineHeight + 2))), Graphics.TOP|Graphics.LEFT);
			}
		}
		/* Draw the block for the highlighted option */
		g.fillRect(0, ((lineCount - scrollOffset - choiceCount + selectedChoice) * (lineHeight + 2)), width, (lineHeight + 2));
		/* Draw the block for the page title */
		if (scrollOffset == 0)
		{	g.fillRect(0, ((0 - scrollOffset) * (lineHeight + 2)), width, (lineHeight + 2));
		}
		/* Draw the text over the highlight block */
		g.setColor(backgroundColor[0], backgroundColor[1], backgroundColor[2]);
		/* Draw the outline of the page title in the background color */
		if (scrollOffset == 0)
		{	g.drawRect(0, ((0 - scrollOffset) * (lineHeight + 2)), width - 1, (lineHeight + 2));
		}
		/* Draw the highlighted choice in the background color */
		g.drawString(lines[lineCount - choiceCount + selectedChoice], 2, (1 + ((lineCount - scrollOffset - choiceCount + selectedChoice) * (lineHeight + 2))), Graphics.TOP|Graphics.LEFT);
		/* Draw the page title in the background color */
		if (scrollOffset == 0)
		{	g.drawString(lines[0 - scrollOffset], 2, (1 + ((0 - scrollOffset) * (lineHeight + 2))), Graphics.TOP|Graphics.LEFT);
		}
	}
	/* Return the id of the page */
	public int getId()
	{	return this.id;
	}
	/* Return the page which this page's option leads to - the option is an index into the choiceTargets array */
	public int getChoiceTarget(int option)
	{	return this.choiceTargets[option];
	}
	/* Return the selected option out of this pages choices */
	public int getSelectedChoice()
	{	return this.selectedChoice;
	}
	/* Moves the selection up, or scrolls the text up one line when the first choice is selected */
	public void scrollUp()
	{	if (this.selectedChoice == 0)
		{	if (this.scrollOffset > 0)
			{	this.scrollOffset --;
			}
		}
		else
		{	this.selectedChoice --;
		}
	}
	/* Scrolls the text down one line, or moves the selection down once all text fits */
	public void scrollDown()
	{	if ((((this.lineCount - this.scrollOffset) * (this.lineHeight + 2)) + 1) > this.height)
		{	this.scrollOffset ++;
		}
		else
		{	if (this.selectedChoice < (this.choiceCount - 1))
			{	this.selectedChoice ++;
			}
		}
	}
	/* Sets the width shared by all pages */
	public void setWidth(int newWidth)
	{	this.width = newWidth;
	}
	/* Sets the height shared by all pages */
	public void setHeight(int newHeight)
	{	this.height = newHeight;
	}
}

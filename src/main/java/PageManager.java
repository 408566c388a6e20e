import javax.microedition.lcdui.Graphics;

/**
 * Holds the book: pages indexed by id, the current page and the loading state. Nearly all fields
 * are static, so every PageManager shares one set of pages, one current page and one screen size,
 * and each constructor overwrites them.
 */
class PageManager
{	private static int currentPage = 0; /* The Page currently being displayed */
	/**
	 * Indexed by page id, so ids must be 0 to 99; slots never added stay null.
	 */
	private static StoryPage[] pages = new StoryPage[100]; /* The pages in the story */
	private static int width, height; /* Graphics width and height */
	private static String title;
	/**
	 * Only the colour arrays belong to the instance. Their values are passed into a page when it
	 * is added, so changing them later does not recolour pages already added.
	 */
	private int[] backgroundColor = {255, 255, 255};
	private int[] textColor = {0, 0, 0};
	/**
	 * False until start(). While false, advance, moveUp and moveDown do nothing and paint shows
	 * the loading screen. A revisited page keeps its earlier selection and scroll position, since
	 * advance only changes the page number.
	 */
	private static boolean loaded = false;
	/* Constructors */
	PageManager(String title, int width, int height, int startPage)
	{	this.title = title;
		this.width = width;
		this.height = height;
		// The start page must be an added id before start() is called, because paint then draws
		// pages[currentPage] directly.
		this.currentPage = startPage;
	}
	PageManager(String title, int width, int height)
	{	this.title = title;
		this.width = width;
		this.height = height;
		this.currentPage = 0;
	}
	PageManager(int width, int height, int startPage)
	{	this.title = "";
		this.width = width;
		this.height = height;
		this.currentPage = startPage;
	}
	PageManager(int width, int height)
	{	this.title = "";
		this.width = width;
		this.height = height;
		this.currentPage = 0;
	}
	/* Methods */
	/* Add a page in the book */
	public void addPage(StoryPage pageToAdd)
	{	pages[pageToAdd.getId()] = pageToAdd;
		// Width, height and colours are set before layout because layout wraps the text to the
		// width. Width and height are shared by all pages, so the last value set applies to every
		// page.
		pages[pageToAdd.getId()].setWidth(this.width);
		pages[pageToAdd.getId()].setHeight(this.height);
		pages[pageToAdd.getId()].setTextColor(this.textColor[0], this.textColor[1], this.textColor[2]);
		pages[pageToAdd.getId()].setBackgroundColor(this.backgroundColor[0], this.backgroundColor[1], this.backgroundColor[2]);
		pages[pageToAdd.getId()].layout();
	}
	/* Sets a page in the book */
	public void setPage(int id, StoryPage pageToSet)
	{	pages[id] = pageToSet;
		// Same as addPage, but stores the page under the given id rather than its own.
		pages[id].setWidth(this.width);
		pages[id].setHeight(this.height);
		pages[id].setTextColor(this.textColor[0], this.textColor[1], this.textColor[2]);
		pages[id].setBackgroundColor(this.backgroundColor[0], this.backgroundColor[1], this.backgroundColor[2]);
		pages[id].layout();
	}
	/* Get a page in the book */
	public StoryPage getPage(int id)
	{	return this.pages[id];
	}
	/* Sets the current page in the book */
	public void setCurrentPage(int id)
	{	this.currentPage = id;
	}
	/* Get the current page number */
	public int getCurrentPage()
	{	return this.currentPage;
	}
	/* Forward to the location where the user was directed from the current page */
	public void advance()
	{	if (loaded == true)
		{	this.currentPage = this.pages[this.currentPage].getChoiceTarget(this.pages[this.currentPage].getSelectedChoice());
		}
	}
	/* Scroll up in the current page */
	public void moveUp()
	{	if (loaded == true)
		{	this.pages[this.currentPage].scrollUp();
		}
	}
	/* Scroll down in the current page */
	public void moveDown()
	{	if (loaded == true)
		{	this.pages[this.currentPage].scrollDown();
		}
	}
	/* Paint the current page of the book */
	public void paint(Graphics g)
	{	if (loaded == true)
		{	this.pages[this.currentPage].paint(g);
		}
		else
		{	g.setColor(this.backgroundColor[0], this.backgroundColor[1], this.backgroundColor[2]);
			// Loading screen: the three lines sit at one, two and three quarters of the height.
			// With height 320 their baselines are at 80, 160 and 240.
			g.fillRect(0, 0, this.width, this.height);
			g.setColor(this.textColor[0], this.textColor[1], this.textColor[2]);
			g.drawString(this.title, this.width/2, (this.height/4)*1, Graphics.HCENTER|Graphics.BASELINE);
			g.drawString("Loading...", this.width/2, (this.height/4)*2, Graphics.HCENTER|Graphics.BASELINE);
			g.drawString("LostInCode.co.uk", this.width/2, (this.height/4)*3, Graphics.HCENTER|Graphics.BASELINE);
		}
	}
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
	public void start()
	{	loaded = true;
	}
	/* Add a page with one possible choice */
	public void addPage(int id, String title, String text, String page1Title, int page1Target)
	{	StoryPage add = new StoryPage(id, title, text, page1Title, page1Target);
		// Each overload builds a page with that many choices and adds it under its id.
		this.addPage(add);
	}
	/* Add a page with two possible choices */
	public void addPage(int id, String title, String text, String page1Title, int page1Target, String page2Title, int page2Target)
	{	StoryPage add = new StoryPage(id, title, text, page1Title, page1Target, page2Title, page2Target);
		this.addPage(add);
	}
	/* Add a page with three possible choices */
	public void addPage(int id, String title, String text, String page1Title, int page1Target, String page2Title, int page2Target, String page3Title, int page3Target)
	{	StoryPage add = new StoryPage(id, title, text, page1Title, page1Target, page2Title, page2Target, page3Title, page3Target);
		this.addPage(add);
	}
	/* Add a page with four possible choices */
	public void addPage(int id, String title, String text, String page1Title, int page1Target, String page2Title, int page2Target, String page3Title, int page3Target, String page4Title, int page4Target)
	{	StoryPage add = new StoryPage(id, title, text, page1Title, page1Target, page2Title, page2Target, page3Title, page3Target, page4Title, page4Target);
		this.addPage(add);
	}
	/* Add a page with five possible choices */
	public void addPage(int id, String title, String text, String page1Title, int page1Target, String page2Title, int page2Target, String page3Title, int page3Target, String page4Title, int page4Target, String page5Title, int page5Target)
	{	StoryPage add = new StoryPage(id, title, text, page1Title, page1Target, page2Title, page2Target, page3Title, page3Target, page4Title, page4Target, page5Title, page5Target);
		this.addPage(add);
	}
	/* Add a page with six possible choices */
	public void addPage(int id, String title, String text, String page1Title, int page1Target, String page2Title, int page2Target, String page3Title, int page3Target, String page4Title, int page4Target, String page5Title, int page5Target, String page6Title, int page6Target)
	{	StoryPage add = new StoryPage(id, title, text, page1Title, page1Target, page2Title, page2Target, page3Title, page3Target, page4Title, page4Target, page5Title, page5Target, page6Title, page6Target);
		this.addPage(add);
	}
}

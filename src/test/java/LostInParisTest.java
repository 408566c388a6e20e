import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/* Plays Lost in Paris on MicroEmulator's headless phone */
public class LostInParisTest
{	private static GameCanvas canvas;
	private static PageManager game;
	private static Screen opening; /* What the phone showed once the book was open */

	/* A Graphics that notes what a paint draws: each string with its y and colour, each filled block */
	static class Screen extends Graphics
	{	List<String> strings = new ArrayList<String>();
		List<int[]> places = new ArrayList<int[]>(); /* y and colour of each string */
		List<int[]> blocks = new ArrayList<int[]>(); /* y, height and colour of each block */
		int color;

		public void setColor(int rgb)
		{	this.color = rgb;
		}
		public void setFont(Font font)
		{
		}
		public void drawRect(int x, int y, int width, int height)
		{
		}
		public void drawString(String text, int x, int y, int anchor)
		{	this.strings.add(text);
			this.places.add(new int[] {y, this.color});
		}
		public void fillRect(int x, int y, int width, int height)
		{	this.blocks.add(new int[] {y, height, this.color});
		}
	}

	/* Start the MIDlet on the phone and wait until its book is open */
	@BeforeClass
	public static void startPhone() throws Exception
	{	Headless.main(new String[] {"--usesystemclassloader", "LostInParis"});
		Field field = GameCanvas.class.getDeclaredField("game");
		field.setAccessible(true);
		// game is tested before painted() is called, so nothing is painted while canvas is still
		// unset. The wait gives up after 100 rounds of 50 ms, about five seconds.
		for (int wait = 0; ((game == null) || painted().strings.contains("Loading...")) && (wait < 100); wait ++)
		{	Thread.sleep(50);
			canvas = (GameCanvas) Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
			game = (PageManager) field.get(null);
		}
		opening = painted();
	}

	/* Paint the canvas as the phone does */
	private static Screen painted()
	{	Screen screen = new Screen();
		canvas.paint(screen);
		return screen;
	}

	/* Start: the MIDlet shows the game's canvas, open on page 0 with its two choices */
	@Test
	public void startOpensTheBookOnPageZero() throws Exception
	{	assertTrue(MIDletBridge.getCurrentMIDlet() instanceof LostInParis);
		assertTrue(Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent() instanceof GameCanvas);
		int lineCount = opening.strings.size() - 2; /* then the highlighted choice and the title again */
		assertEquals("Lost in Paris", opening.strings.get(0).trim());
		assertTrue(opening.strings.get(lineCount - 3).endsWith("the last 24 hours."));
		assertEquals(" Ask for help", opening.strings.get(lineCount - 2));
		assertEquals(" Ride the metro", opening.strings.get(lineCount - 1));
		/* Painted, or a key pressed, before GameCanvas.run has made the book: nothing is drawn yet */
		Field field = GameCanvas.class.getDeclaredField("game");
		field.setAccessible(true);
		// The field is restored in the finally block, so the later tests still reach the game.
		field.set(null, null);
		try
		{	assertTrue(painted().strings.isEmpty());
			canvas.keyPressed(-2);
		}
		finally
		{	field.set(null, game);
		}
		/* Paused and started again: the same canvas goes on, with no second game */
		MIDletAccess access = MIDletBridge.getMIDletAccess(MIDletBridge.getCurrentMIDlet());
		access.pauseApp();
		access.startApp();
		assertSame(canvas, Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent());
	}

	/* Read a page: the title centred, the text wrapped to the screen's width without splitting a word, the choices after it, the highlight on the selected one */
	@Test
	public void aPageIsLaidOutWithItsChoiceHighlighted()
	{	Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		String text = "The rain falls on the quiet streets of Paris while you search every corner for a way home and nobody seems to notice you.";
		game.addPage(40, "Rain", text, "Shelter", 6, "Walk on", 11);
		game.setCurrentPage(40);
		Screen screen = painted();
		int lineCount = screen.strings.size() - 2;
		// The title is centred with leading spaces. For example, a width of 176, a title 24 wide
		// and a space 4 wide give (176 - 24) / 8 = 19 spaces, with the division rounding down.
		assertEquals((canvas.getWidth() - font.stringWidth("Rain")) / (font.stringWidth(" ") * 2), screen.strings.get(0).indexOf("Rain"));
		String wrapped = "";
		// Only the lines between the title and the two choices are text. Joining them with single
		// spaces rebuilds the text only if the lines break at spaces.
		for (int line = 1; (line < (lineCount - 2)); line ++)
		{	assertTrue(font.stringWidth(screen.strings.get(line)) < canvas.getWidth());
			wrapped = wrapped + " " + screen.strings.get(line);
		}
		assertTrue(lineCount > 5);
		// The joined text starts with a space.
		assertEquals(" " + text, wrapped);
		assertEquals(" Shelter", screen.strings.get(lineCount - 2));
		assertEquals(" Walk on", screen.strings.get(lineCount - 1));
		assertTrue((screen.places.get(2)[0] - screen.places.get(1)[0]) >= font.getHeight()); /* lines do not overlap */
		/* The selected choice is drawn again in the background colour, over a block in the text colour */
		canvas.keyPressed(-2);
		screen = painted();
		// Block 0 is the background fill, and block 1 is the highlight.
		int[] highlight = screen.blocks.get(1);
		// The selected choice is drawn again right after the last choice, at the same y.
		int[] choice = screen.places.get(lineCount);
		assertEquals(" Walk on", screen.strings.get(lineCount));
		assertEquals(screen.places.get(lineCount - 1)[0], choice[0]);
		assertEquals(0xFFFFFF, choice[1]);
		assertEquals(0x000000, highlight[2]);
		assertTrue((highlight[0] <= choice[0]) && (choice[0] < (highlight[0] + highlight[1])));
	}

	/* Move: Down (-2 or 56) and Up (-1 or 50) move the highlight among the choices and stop at the first and the last */
	@Test
	public void upAndDownMoveTheHighlightAndStopAtTheEnds()
	{	int[] keys = {-2, 56, -2, 56, -1, 50, -1, 50};
		// Page 2 needs four choices with the first one selected.
		int[] selected = {1, 2, 3, 3, 2, 1, 0, 0};
		game.setCurrentPage(2);
		for (int press = 0; (press < keys.length); press ++)
		{	canvas.keyPressed(keys[press]);
			assertEquals(selected[press], game.getPage(2).getSelectedChoice());
		}
	}

	/* Move on a page too long for the screen: Down scrolls the text before it moves the highlight, Up at the first choice scrolls back */
	@Test
	public void downScrollsALongPageBeforeItMovesAndUpScrollsBack()
	{	String text = "";
		for (int sentence = 0; (sentence < 10); sentence ++)
		{	text = text + "The streets are starting to look more and more the same now. ";
		}
		game.addPage(42, "Streets of Paris", text.trim(), "Keep going", 20, "Turn back", 11);
		game.setCurrentPage(42);
		StoryPage page = game.getPage(42);
		int downs = 0;
		// Down is pressed until the highlight leaves the first choice. More than one press proves
		// the earlier presses scrolled, and the cap of 50 stops the loop if the highlight never
		// moves.
		while ((page.getSelectedChoice() == 0) && (downs < 50))
		{	canvas.keyPressed(-2);
			downs ++;
		}
		assertTrue(downs > 1);
		Screen screen = painted();
		assertEquals(" Turn back", screen.strings.get(screen.strings.size() - 2));
		// It takes exactly as many Ups as Downs to get back: one moves the highlight up, and the
		// rest scroll until the title is back at the top.
		for (int up = 0; (up < downs); up ++)
		{	assertFalse(painted().strings.get(0).trim().equals("Streets of Paris"));
			canvas.keyPressed(-1);
		}
		assertEquals(0, page.getSelectedChoice());
		assertEquals("Streets of Paris", painted().strings.get(0).trim());
	}

	/* Choose: Fire (-5 or 53) follows the highlighted choice, and an ending's choice leads back to page 0 */
	@Test
	public void fireFollowsTheHighlightedChoice()
	{	game.setCurrentPage(0);
		// Up at the first choice stays there, so Down then selects the second choice whatever was
		// selected before.
		canvas.keyPressed(-1);
		canvas.keyPressed(-2);
		canvas.keyPressed(-5);
		assertEquals(2, game.getCurrentPage());
		game.setCurrentPage(1);
		canvas.keyPressed(53);
		assertEquals(2, game.getCurrentPage());
		game.setCurrentPage(31);
		canvas.keyPressed(-5);
		assertEquals(0, game.getCurrentPage());
		game.setCurrentPage(35);
		canvas.keyPressed(53);
		assertEquals(0, game.getCurrentPage());
	}

	/* Loading screen: until start is called the keys change nothing and paint shows the loading screen */
	@Test
	public void beforeStartTheKeysWaitBehindTheLoadingScreen() throws Exception
	{	Field loaded = PageManager.class.getDeclaredField("loaded");
		loaded.setAccessible(true);
		game.addPage(43, "Waiting", "Nothing moves yet.", "First", 0, "Second", 1, "Third", 2);
		game.setCurrentPage(43);
		// The second choice is selected while the book is still loaded. The Fire after start must
		// then reach page 1, which proves the presses in between changed nothing.
		game.moveDown();
		loaded.set(null, false); /* as before GameCanvas.run starts the book */
		try
		{	canvas.keyPressed(-2);
			assertEquals(1, game.getPage(43).getSelectedChoice());
			canvas.keyPressed(-1);
			assertEquals(1, game.getPage(43).getSelectedChoice());
			canvas.keyPressed(-5);
			assertEquals(43, game.getCurrentPage());
			assertEquals(Arrays.asList("Lost in Paris", "Loading...", "LostInCode.co.uk"), painted().strings);
		}
		finally
		{	game.start();
		}
		canvas.keyPressed(-5);
		assertEquals(1, game.getCurrentPage());
	}

	/* Cash in phone memory: what is saved loads back, and nothing saved loads as 0 */
	@Test
	public void cashIsKeptInPhoneMemory() throws Exception
	{	try
		{	RecordStore.deleteRecordStore("CASH");
		}
		catch (RecordStoreNotFoundException nothingSaved)
		{
		}
		// The store was deleted just before, so this load finds nothing saved.
		assertEquals(0, canvas.loadCash());
		canvas.saveCash(250);
		assertEquals(250, canvas.loadCash());
		// A second save replaces the first.
		canvas.saveCash(40);
		assertEquals(40, canvas.loadCash());
	}

	/* Building a book: pages added by fields with one to six choices, set and got by id, the current page, and colours for the pages added after them */
	@Test
	public void aBookIsBuiltByPageManagersOwnCalls()
	{	PageManager book = new PageManager("Lost in Paris", canvas.getWidth(), canvas.getHeight(), 0);
		book.addPage(51, "One", "A page.", "a", 11);
		book.addPage(52, "Two", "A page.", "a", 21, "b", 22);
		book.addPage(53, "Three", "A page.", "a", 31, "b", 32, "c", 33);
		book.addPage(54, "Four", "A page.", "a", 41, "b", 42, "c", 43, "d", 44);
		book.addPage(55, "Five", "A page.", "a", 51, "b", 52, "c", 53, "d", 54, "e", 55);
		book.addPage(56, "Six", "A page.", "a", 61, "b", 62, "c", 63, "d", 64, "e", 65, "f", 66);
		// Six Downs go past the last choice on every page, so advance follows the last one. For
		// example, page 53 leads to 33.
		for (int choices = 1; (choices <= 6); choices ++)
		{	book.setCurrentPage(50 + choices);
			for (int down = 0; (down < 6); down ++)
			{	book.moveDown();
			}
			book.advance();
			assertEquals((choices * 10) + choices, book.getCurrentPage());
		}
		StoryPage seven = new StoryPage(57, "Seven", "A page set by hand.", "Back", 51);
		// The page is got back by the id it was set under, not by its own id.
		book.setPage(60, seven);
		assertSame(seven, book.getPage(60));
		book.setTextColor(200, 0, 0);
		book.setBackgroundColor(0, 0, 80);
		book.addPage(58, "Red", "Red on blue.", "Back", 51);
		int[] pageIds = {60, 58};
		String[] titles = {"Seven", "Red"};
		// The colours are the background block and the first text line. Page 60 was set before the
		// colours changed, so it keeps the defaults, while 200,0,0 gives 0xC80000 and 0,0,80 gives
		// 0x000050.
		int[][] colours = {{0xFFFFFF, 0x000000}, {0x000050, 0xC80000}};
		for (int page = 0; (page < pageIds.length); page ++)
		{	Screen screen = new Screen();
			book.setCurrentPage(pageIds[page]);
			book.paint(screen);
			assertEquals(titles[page], screen.strings.get(0).trim());
			assertEquals(colours[page][0], screen.blocks.get(0)[2]);
			assertEquals(colours[page][1], screen.places.get(1)[1]);
		}
	}
}

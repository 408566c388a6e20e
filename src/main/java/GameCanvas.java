/*
 * Runs a choose-your-own-adventure story on a MIDP canvas. The constructor starts a thread whose
 * run() builds a PageManager holding every story page, marks it started, and then repaints about
 * every 66 ms. paint() hands drawing to that PageManager, and keyPressed() turns up, down and fire
 * keys into its moveUp, moveDown and advance calls. The static game field is set on the loop
 * thread while paint and key events read it on the UI thread, so both check it for null first.
 * loadCash and saveCash keep one int as 4 bytes in a record store named CASH.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

class GameCanvas extends Canvas implements Runnable
{	/* Variables */
	private static Display display;
	/**
	 * Off-screen image; while it is null, paint draws straight onto the Graphics the system passes
	 * in.
	 */
	private static Image buffer;
	private static int counter = 0;
	private static final int INITIAL_STATE = 1;
	private static Random random;
	/**
	 * Target frame period: 66 ms gives roughly 15 repaints per second (1000 / 66 is about 15.2).
	 */
	private static final int FRAME_DELAY_MS = 66;
	/**
	 * Assigned once, inside run() on the loop thread, and null until then.
	 */
	private static PageManager game;

	/**
	 * Starting the thread here lets run() build the book while the canvas is already being shown,
	 * so early paints and key presses can arrive before game exists.
	 */
	GameCanvas(Display display)
	{   this.display = display;
            if (!this.isDoubleBuffered())
            {
            }
            Thread t;
            // The canvas is its own Runnable, so this thread runs run() below, whose loop never
            // exits.
            t = new Thread(this);
            t.start();
	}//constructor
	/**
	 * Called by the system in response to repaint requests, including the ones refresh() makes
	 * each frame.
	 */
	public void paint(Graphics g)
	{	Graphics g2;
            if (this.buffer == null)
                g2 = g;
            else
                g2 = this.buffer.getGraphics();
            // Until game.start() is called, PageManager draws its title and loading screen instead
            // of a page.
            if (game != null) /* run() has not made the book yet */
            {   game.paint(g2);
            }
            if (this.buffer != null)
            {   g.drawImage(this.buffer, 0, 0, Graphics.TOP|Graphics.RIGHT);
            }
	}
	/**
	 * Builds the whole story graph before looping: each StoryPage is stored at its own id, and
	 * each choice label is paired with the id of the page it leads to.
	 */
	public void run()
    {	/* Main game loop */
        int 	elapsed;
            // The final 0 makes page 0, the opening scene, the current page; the canvas width and
            // height become the size every page is wrapped and drawn to.
            game = new PageManager("Lost in Paris", this.getWidth(), this.getHeight(), 0);
            // Two choices: with choice 0 selected, fire leads to page 1, and with choice 1
            // selected it leads to page 2.
            game.addPage(new StoryPage(0, "Lost in Paris", "You wake up, lying on the ground. Looking up, you realise you are under the Eiffel Tower in Paris. There aren't a lot of people around and the sun is starting to set. You are wearing a tuxedo & have no memory of the last 24 hours.", "Ask for help", 1, "Ride the metro", 2));
            game.addPage(new StoryPage(1, "Souvenier Salesman", "You approach a local but he doesn't understand you and just smiles awkwardly.", "Ride the metro", 2));
            // Four choices, so StoryPage's four-choice constructor sets choiceCount to 4 and
            // layout appends four label lines after the text.
            game.addPage(new StoryPage(2, "Metro", "The Paris underground is eerily quiet apart from your echoing footsteps.", "Notre Dame", 3, "Eiffel Tower", 4, "Arc de Triumphe", 5, "Montmartre", 6));
            game.addPage(new StoryPage(3, "Notre Dame", "This normally bustling part of the city is deserted.  A flock of crows take off - disturbed by your arrival.", "Visit the Louvre", 36, "Enter the Cathedral", 7, "Find a cafe", 8, "Take a boat trip", 9, "Ride the metro", 2));
            game.addPage(new StoryPage(4, "Eiffel Tower", "The famous landmark towers above you, it's size overwhelming you.", "Take a boat trip", 9, "Go up the tower", 10, "Wander the streets", 11, "Ride the metro", 2));
            game.addPage(new StoryPage(5, "Arc de Triumphe", "The mighty arch is like a peaceful island in an ocean of noisy traffic.", "Go up", 12, "Get something to eat", 13, "Ride the metro", 2));
            game.addPage(new StoryPage(6, "Montmartre", "The streets in this area are quiet and shady in the evening light.", "Visit Sacre Coeur", 14, "Find a cafe", 15, "Ride the metro", 2));
            game.addPage(new StoryPage(7, "Notre Dame", "The interior of the Cathedral is cool and peaceful.", "Approach a priest", 16, "Light a candle", 17, "Leave", 3));
            game.addPage(new StoryPage(8, "Cafe", "You find a small cafe and have a coffee while deciding what to do next.", "Okay.", 3));
            game.addPage(new StoryPage(9, "Boat Trip", "The guided trip along the Seine teaches you a lot about the city but doesn't help your situation much.", "Notre Dame", 3, "Eiffel Tower", 4));
            game.addPage(new StoryPage(10, "Up the Eiffel Tower", "From here you get a breath-taking view of the entire city.  You notice a woman who keeps looking over at you.", "Approach the stranger", 18, "Go back down", 4));
            game.addPage(new StoryPage(11, "Streets of Paris", "As you walk further from the Eiffel Tower, the streets start getting quieter and narrower.", "Keep going", 19, "Turn back", 4));
            game.addPage(new StoryPage(12, "Up the Arc de Triumphe", "You legs are aching after climbing the spiral stairs to the top but the view from here is worth it.", "Go back down", 5));
            game.addPage(new StoryPage(13, "Arc de Triumphe", "You are looking for somewhere to eat when a old man approaches you & says something in French.  Before you can try and answer you feel a painful thump on the back of your head and slip into unconsciousness.", "Wake up", 22));
            game.addPage(new StoryPage(14, "Sacre Coeur", "The paintings on the inside of the church's roof are amazing.  As you are observing them you hear a whisper and turn to see a man trying to get your attention from one of the confessionals.", "Approach the man", 23, "Leave", 6));
            game.addPage(new StoryPage(15, "Cafe", "In a quiet, little cafe after having a snack you try talking to the waitress but she doesn't understand you.", "Leave", 6));
            game.addPage(new StoryPage(16, "Priest", "The elderly priest doesn't understand what it is you are trying to say but nods sympathetically before walking on.", "Leave", 3, "Light a candle", 17));
            game.addPage(new StoryPage(17, "Light a candle", "You light a candle and hope that it will help you find your way home.", "Leave", 3));
            game.addPage(new StoryPage(18, "A Stranger", "The woman whispers 'Sacre Coeur' in your ear before rushing off.", "Go back down", 4));
            game.addPage(new StoryPage(19, "Streets of Paris", "The streets are starting to look more and more the same now.", "Keep going", 20, "Turn back", 11));
            game.addPage(new StoryPage(20, "Streets of Paris", "Soon you are lost even though you're sure you keep passing the same streets again & again.", "Keep wandering", 21));
            game.addPage(new StoryPage(21, "Streets of Paris", "The more you wander, the more lost you feel.", "Keep wandering", 4));
            game.addPage(new StoryPage(22, "Mugged", "You come to with a throbbing head and find that your wallet is gone.", "Okay", 6));
            game.addPage(new StoryPage(23, "A Stranger", "The unclean shaven man whispers to you in broken English that he wants you to follow him and then quickly walks off.", "Follow him", 24, "Leave", 14));
            game.addPage(new StoryPage(24, "Cemetery", "The stranger doesn't bother to look back as you follow his route through twisting lanes and alleyways until finally you reach an old cemetery.", "Talk to the man", 37, "Run away", 6));
            // This choice's target is 0, so continuing puts the player back on the opening page.
            game.addPage(new StoryPage(25, "A Proposition", "The man shrugs in disappointment and walks away.  Suddenly you feel a prick in you neck and grabbing in pain you feel a dart has been fired into your neck.  You start to feel drowsy...", "Continue", 0));
            game.addPage(new StoryPage(26, "A Proposition", "The man smiles and takes you to get a taxi and the two of you head to the airport.", "Continue", 28));
            game.addPage(new StoryPage(28, "Charles de Gaulle", "The airport is busy with travellers and businessmen.  Your companion hands you your ticket and the briefcase and shakes your hand before leaving.", "Make a run for it", 29, "Board the plane", 30, "Approach a policeman", 32));
            game.addPage(new StoryPage(29, "Charles de Gaulle", "You head for the exit but outside the man is waiting for you and grabbing you, points back inside angrily.", "Go back in", 28));
            game.addPage(new StoryPage(30, "Boarding the Plane", "You pass through security and are about to board the plane when two armed security guards take you aside.", "Go with them", 31));
            // An ending page: its only choice targets page 0, so pressing fire restarts the story.
            game.addPage(new StoryPage(31, "Arrested", "It turns out the briefcase contains a large bomb and the authorities don't buy your elaborate story. Looks like you won't be leaving France for a long time.", "START AGAIN", 0));
            game.addPage(new StoryPage(32, "Charles de Gaulle", "As you approach a nearby police officer you notice that the man is still in the airport and watching you carefully.", "Walk away", 33, "Ask for help", 34));
            game.addPage(new StoryPage(33, "Charles de Gaulle", "You walk past the police officer, deciding it's too risky.", "Okay", 28));
            game.addPage(new StoryPage(34, "Charles de Gaulle", "As you are about to speak to policeman you hear a loud bang.  The man had brought out a gun to and tried to shoot you but a vigilant security guard managed to grab him and send the shot astray.", "Okay", 35));
            // The winning ending also leads back to page 0.
            game.addPage(new StoryPage(35, "THE END", "It turns out that the man was a known terrorist and you are rewarded for aiding in his capture.  The French authorities pay for your flight home but how exactly you got to Paris in the first place still remains a mystery...", "PLAY AGAIN", 0));
            game.addPage(new StoryPage(36, "The Louvre", "The Louvre is closed for the day and completely deserted.", "Go back", 3));
            // Added last but reached from page 24; the order of addPage calls does not matter,
            // because pages are stored by id rather than by insertion order.
            game.addPage(new StoryPage(37, "A Proposition", "The man says that he knows who you are and is willing to pay for your flight home but only on the condition that you take a locked briefcase with you on the plane for him.", "Agree", 26, "Disagree", 25));
            // Called only after every addPage, so moveUp, moveDown and advance do nothing, and the
            // loading screen shows, until every page is stored and laid out.
            game.start();
			/* Main animation loop */
            while (true)
            {
		// Time is taken before the repaint so that painting time is subtracted from the sleep; for
		// example, a 20 ms paint leaves a 46 ms sleep, keeping frames about 66 ms apart.
		long startTime = System.currentTimeMillis();
			/* Repaint the current frame */
		this.refresh();
			/* Wait until next frame... */
            	elapsed = (int) (System.currentTimeMillis() - startTime);
		// When painting took 66 ms or more, there is no sleep and the next frame starts at once.
		if (elapsed < this.FRAME_DELAY_MS)
		{	try
			{	Thread.sleep(this.FRAME_DELAY_MS - elapsed);
			}
			catch (Exception errMsg)
			{
			}
		}
            }
	}
	/**
	 * repaint only queues a request; serviceRepaints waits until the pending paint has finished,
	 * so each frame's drawing is included in the elapsed time measured in run().
	 */
	public void refresh()
	{	this.repaint();
		this.serviceRepaints();
	}
	/**
	 * Each negative key code is paired with a number key, and both call the same PageManager
	 * method, so either kind of key drives the story.
	 */
	public void keyPressed(int key)
	{	if (game == null) /* run() has not made the book yet */
		{	return;
		}
	// These are separate ifs, but each one tests its own key codes, so one press triggers only one
	// action.
	if ((key == -1) || ((key == KEY_NUM2)))
	{/* up Button pressed */
		// Moves the selection up one choice, or scrolls the text back one line when the first
		// choice is already selected.
		game.moveUp();
	}
	if ((key == -2) || ((key == KEY_NUM8)))
	{/* Down button pressed */
		// Scrolls the text down while the lines still overflow the screen height, and only after
		// that moves the selection down, stopping at the last choice.
		game.moveDown();
	}
	if ((key == -5) || ((key == KEY_NUM5)))
	{/* Fire button pressed */
            // Jumps to the target of the selected choice; the new page keeps the selection and
            // scroll position it had when it was last shown.
            game.advance();
	}
    }

	/* Load how much cash the player has from their phone memory */
    public int loadCash()
    {   int cash = 0;
        // Any exception, such as a record shorter than 4 bytes, is caught below and leaves cash at
        // 0; an empty store also returns 0 because nothing is read.
        try
        {   String fileName = "CASH";
            ByteArrayInputStream bais = null;
            DataInputStream      dis = null;
            byte[] rec;
                /* Create the record store and open it*/
            RecordStore rs = RecordStore.openRecordStore(fileName, true/*create if necessary*/);
		/* Read the record */
            if(rs.getNumRecords()>0)
            {	rec = rs.getRecord(1);
                // Record 1 is read because saveCash deletes and recreates the store before adding,
                // so its single record is the first one created.
                bais = new ByteArrayInputStream(rec);
                dis = new DataInputStream(bais);
                    /* Read the variable */
                cash = dis.readInt();
                if (dis != null)
                {	dis.close();
                }
                   
		/* Clean up after our stream reads */
		if (bais != null)
		{	bais.close();
		}
            }
		/* Close the record store and exit*/
            rs.closeRecordStore();
        }
        catch(Exception e)
        {   }
        // Holds the stored value only when the whole read succeeded.
        return cash;
    }

	/* Save how much cash the player has to their phone memory */
    public void saveCash(int cash)
    {	try
     	{	ByteArrayOutputStream baos;
                DataOutputStream      dos ;
                String	fileName = "CASH";
            // Deleting first rebuilds the store with just the newest record, which is what
            // loadCash expects. When no store exists yet, the delete throws, and that exception is
            // ignored.
            try
            {	RecordStore.deleteRecordStore(fileName); //delete silently if previously existing
            }
            catch (Exception e)
            {
            }
            // true creates the store again after the delete above.
            RecordStore rs = RecordStore.openRecordStore(fileName, true);

            // Write the new data to the Java ByteArrayOutputStream
            baos = new ByteArrayOutputStream();
            dos = new DataOutputStream(baos);

                /* Write the cash score to the record store */
            byte[] rec = null;
            // writeInt stores the value as 4 bytes, high byte first; for example, 300 becomes 0,
            // 0, 1, 44, which readInt in loadCash turns back into 300.
            dos.writeInt(cash);

            // Get the bytes representing the data you just wrote
            rec = baos.toByteArray();

            // Add the data bytes to the record store
            rs.addRecord(rec, 0, rec.length);

                /* Clean up after our stream writes*/
            if (baos != null)
            {	baos.close();
            }
            if (dos != null)
            {	dos.close();
            }
            // Any exception in this method is caught and ignored, so a failed save shows no error
            // to the player.
            rs.closeRecordStore();
        }
        catch(Exception e)
        {   }
    }
}

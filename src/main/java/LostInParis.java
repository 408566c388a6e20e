import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class LostInParis extends MIDlet
{	public void startApp()
	{Display games = Display.getDisplay(this);
        Display games_loaded = Display.getDisplay(this);
        if (games_loaded.getCurrent() == null) /* the first start; after a pause the game's canvas is still current */
        {	games_loaded.setCurrent(new GameCanvas(games));
        }
	}
	public void pauseApp() {}
        public void doNothing()
        {}
	public void destroyApp(boolean unconditional) {}

}

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * MIDlet entry point. startApp shows a single GameCanvas, which then runs the game on its own
 * thread.
 */
public class LostInParis extends MIDlet
{	public void startApp()
	{Display display = Display.getDisplay(this);
        if (display.getCurrent() == null) /* the first start; after a pause the game's canvas is still current */
        {	display.setCurrent(new GameCanvas(display));
        }
	}
	public void pauseApp() {}
        public void doNothing()
        {}
	public void destroyApp(boolean unconditional) {}

}

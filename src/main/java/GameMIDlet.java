import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * This class loads the game canvas and starts the game.
 */
public class GameMIDlet extends MIDlet
	implements Runnable	{
	
	/**
	 * Static, so the trial check runs once per process; a later startApp after pauseApp skips it
	 * and only shows the canvas again.
	 */
	private static boolean isMasTrialStarted = false;
		
	Thread gameThread;
	GameScreen canvas = new GameScreen();
	static GameMIDlet instance;
	static short frameDelay = (short) 100;
	
	//super functions	
    protected void startApp() throws MIDletStateChangeException {
    	if (!isMasTrialStarted) {
        	// When the trial check reports expiry, startApp returns without ever setting the
        	// canvas, so the game screen is not shown.
        	if ( com.fourthpass.billing.midp.TrialOnLaunches.expirationOnLaunches(this) ) {
        		return;
        	}
        	else {
        		isMasTrialStarted = true;
        		com.fourthpass.billing.midp.TrialOnLaunches.setIsCheckedExpiration();
        	}
     	}
    	
    	mas_startAppienwpkdoz();
    }

	/**
	 * Runs game thread
	 */
	public void run(){
		// Repaints the canvas every frameDelay milliseconds, 100 ms giving about ten repaints per
		// second. Exceptions are swallowed so the loop keeps running until destroyApp clears
		// gameThread.
		while (gameThread != null){
			try{
				Thread.sleep(frameDelay);
				this.canvas.repaint();
                System.gc();
            }
			catch(Exception e){
            }
		}
	}
	
	/**
	 * Uses the instance stored by the constructor.
	 */
	public static void exitGame() {
	    instance.destroyApp(true);
	    instance.notifyDestroyed();
	    instance = null;
	  }
	
	//super functions
	public void destroyApp(boolean unconditional) {
		gameThread = null;
	}

	public void pauseApp() {
	}
	
	public void mas_startAppienwpkdoz() {
		Display.getDisplay(this).setCurrent(this.canvas);
	}
	
	/**
	 * Creates the MIDlet and starts the game thread.
	 */
	public GameMIDlet(){
		// Stored first, so static helpers such as exitGame can reach this MIDlet. The repaint
		// thread starts here, before startApp has run.
		instance = this;
		gameThread = new Thread(this);
		gameThread.start();
	}
}

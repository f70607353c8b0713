/*
 * Serves as the MIDlet entry point. The first startApp hands control to a BattleCanvas. Any later
 * start goes through initDisplay, which fetches the Display and starts the TitleCanvas loop on its
 * own thread only once. The static instance field lets other classes reach this midlet after
 * setInstance runs. Static helpers convert between key codes and MIDP Canvas game-action numbers
 * in both directions.
 */
package current;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.BattleCanvas;
import unnamed.PartyGrid;
import unnamed.PlayerState;
import unnamed.TitleCanvas;

public class RPGMIDlet extends MIDlet
{
    public static RPGMIDlet instance;
    public PartyGrid gameCanvas;
    public PlayerState resourceManager;
    public Display display;	//displays MIDlet
    public TitleCanvas titleCanvas; // the title screen, which starts each Game
    /**
     * Static, so a pause and resume does not reset it; only the very first startApp takes the
     * BattleCanvas branch.
     */
    public static int startCount = 0;
    
    public void startApp() throws MIDletStateChangeException 
    {
        if (startCount == 0)
        {
                new BattleCanvas(this, 0, 0, 0, 0).start2();
                startCount++;
        }
        else if (instance != null)
        {
                initDisplay();
        }
    }
    public void pauseApp() {}
    public void destroyApp(boolean unconditional) {}
    public final void startGameThread() 
    {
        titleCanvas = new TitleCanvas();
        Thread thread = new Thread(titleCanvas);
        thread.start();
    }
    public final void exitGame() {
    // destroyApp must run first, because after notifyDestroyed the platform treats the midlet as
    // destroyed and does not call destroyApp itself.
    destroyApp(true);
    notifyDestroyed();
    }
    public void setInstance() {instance = this;}
    public void initDisplay() throws MIDletStateChangeException 
    {
    // Once display is set, repeat calls do nothing, so a second resume cannot start a second game
    // thread.
    if (display == null) 
        {
            display = Display.getDisplay(this);
            // Start the Game!!
            startGameThread();
        }
    }
    public void initInstance() {setInstance();}
    public void initDisplayOnResume() throws MIDletStateChangeException {initDisplay();}
    public static int minisoyoKeyConvert(int keyCode) {
    if (keyCode == -6) {
      keyCode = -6;
    } else if (keyCode == -7) {
      keyCode = -7;
    } else if (keyCode == -5) {
      keyCode = -5;
    } else if (keyCode == -1) {
      keyCode = -1;
    } else if (keyCode == -2) {
      keyCode = -2;
    } else if (keyCode == -3) {
      keyCode = -3;
    } else if (keyCode == -4) {
      keyCode = -4;
    }
    return keyCode;
  }
  /**
   * Digit keys 5, 2, 8, 4 and 6 (codes 53, 50, 56, 52, 54) give the same results as -5, -1, -2, -3
   * and -4: FIRE 8, UP 1, DOWN 6, LEFT 2, RIGHT 5. Pound, star, 9 and 7 give GAME_D to GAME_A (12
   * down to 9), and any other code, including -6 and -7, gives 0.
   */
  public static int minisoyoGameAction(int keyCode) {
    int i = 0;
    if (keyCode == -6) {
      i = 0;
    } else if (keyCode == -7) {
      i = 0;
    } else if ((keyCode == -5) || (keyCode == 53)) {
      i = 8;
    } else if ((keyCode == -1) || (keyCode == 50)) {
      i = 1;
    } else if ((keyCode == -2) || (keyCode == 56)) {
      i = 6;
    } else if ((keyCode == -3) || (keyCode == 52)) {
      i = 2;
    } else if ((keyCode == -4) || (keyCode == 54)) {
      i = 5;
    } else if (keyCode == 35) {
      i = 12;
    } else if (keyCode == 42) {
      i = 11;
    } else if (keyCode == 57) {
      i = 10;
    } else if (keyCode == 55) {
      i = 9;
    }
    return i;
  }
  /**
   * For the nine actions handled here, minisoyoGameAction(minisoyoKeyCode(a)) returns a; for
   * example 11 gives 42 and 42 gives 11. Any other action gives 0.
   */
  public static int minisoyoKeyCode(int action) {
    int i = 0;
    if (action == 1) {
      i = -1;
    } else if (action == 5) {
      i = -4;
    } else if (action == 6) {
      i = -2;
    } else if (action == 2) {
      i = -3;
    } else if (action == 8) {
      i = -5;
    } else if (action == 9) {
      i = 55;
    } else if (action == 11) {
      i = 42;
    } else if (action == 10) {
      i = 57;
    } else if (action == 12) {
      i = 35;
    }
    return i;
  }
}

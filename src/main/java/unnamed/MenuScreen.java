/*
 * Runs a blocking menu loop. Each pass redraws the scene and message box, and draws each non-empty
 * label at its fixed row with the cursor image beside the highlighted one. It then polls keys and
 * sleeps about 100 ms before flushing. Up and down move the cursor cyclically over optionCount
 * rows. Fire clears the screen and returns. It first hands the row's vector to the listener,
 * unless that row is noActionIndex or its vector is null. Row positions and the message box come
 * from Game.instance; the left edge comes from TitleCanvas.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.game.GameCanvas;

// Scene — menu of up to three vertically placed options.
// Confirming an option other than noActionIndex passes its vector to the listener.
public final class MenuScreen extends Scene {

  public Vector list1;

  public Vector list2;

  public Vector list3;

  public String label1;

  public String label2;

  public String label3;

  public int optionCount;

  /**
   * Row whose confirmation returns without calling the listener; a value outside 0 to 2 lets every
   * row dispatch.
   */
  public int noActionIndex;



  public MenuScreen(Vector list1, Vector list2, Vector list3,
      String label1, String label2, String label3, int optionCount, int noActionIndex) {
    this.list1 = list1;
    this.list2 = list2;
    this.list3 = list3;
    this.label1 = label1;
    this.label2 = label2;
    this.label3 = label3;
    this.optionCount = optionCount;
    this.noActionIndex = noActionIndex;
    this.type = 0x13;
  }

  public final void run(Listener listener) {
    // The loop reads only these locals, so changing the fields while run is active has no effect
    // on it.
    Vector list1 = this.list1;
    Vector list2 = this.list2;
    Vector list3 = this.list3;
    String label1 = this.label1;
    String label2 = this.label2;
    String label3 = this.label3;
    int optionCount = this.optionCount;
    int noActionIndex = this.noActionIndex;

    int cursor = 0;
    int cx = TitleCanvas.offsetX;
    int bgY = Game.instance.messageBoxY;
    int y1 = Game.instance.option1Y;
    int y2 = Game.instance.option2Y;
    int y3 = Game.instance.option3Y;
    // Labels start 4 pixels past the cursor image's right edge, so text never overlaps the cursor.
    int textX = cx + 0x04 + Game.instance.cursorLayer.getWidth();
    Game.instance.graphics.setColor(0, 0, 0);

    while (true) {
      Game.instance.drawScene();
      Game.instance.graphics.drawImage(Game.instance.messageBox, cx, bgY, 0);
      Game.instance.graphics.setColor(0, 0, 0);
      // The key is polled before drawing but acted on after, so a move shows up on the next pass's
      // drawing.
      int key = Game.instance.pollKeys();

      // Draw the 3 options at fixed positions y1, y2, y3. Cursor shown at the
      // option the player has navigated to.
      if (!label1.equals("")) {
        if (cursor == 0) {
          Game.instance.cursorLayer.setPosition(cx, y1);
          Game.instance.cursorLayer.paint(Game.instance.graphics);
        }
        Game.instance.graphics.drawString(label1, textX, y1, 0);
      }
      if (!label2.equals("")) {
        if (cursor == 1) {
          Game.instance.cursorLayer.setPosition(cx, y2);
          Game.instance.cursorLayer.paint(Game.instance.graphics);
        }
        Game.instance.graphics.drawString(label2, textX, y2, 0);
      }
      if (!label3.equals("")) {
        if (cursor == 2) {
          Game.instance.cursorLayer.setPosition(cx, y3);
          Game.instance.cursorLayer.paint(Game.instance.graphics);
        }
        Game.instance.graphics.drawString(label3, textX, y3, 0);
      }

      switch (key) {
        case GameCanvas.UP_PRESSED:  // UP
          cursor--;
          // With optionCount 3, up from 0 gives 2, and down from 2 gives 3 % 3 = 0; optionCount
          // must be at least 1 or the modulo on DOWN throws.
          if (cursor < 0) cursor = optionCount - 1;
          break;
        case GameCanvas.DOWN_PRESSED:  // DOWN
          cursor++;
          cursor %= optionCount;
          break;
      }

      // Keys are compared by equality, so a poll with several bits set, such as up and fire
      // together, matches neither the moves nor fire.
      if (key == GameCanvas.FIRE_PRESSED) {
        Game.instance.clearScreen();
        Vector vector;
        // With noActionIndex 2 and the cursor on row 2, this returns without calling the listener.
        // On row 0 with list1 null it also returns without calling it.
        if (cursor != noActionIndex) {
          switch (cursor) {
            case 0:
              if (list1 != null)
                vector = list1;
              else
                return;
              break;
            case 1:
              if (list2 != null)
                vector = list2;
              else
                return;
              break;
            case 2:
              if (list3 != null)
                vector = list3;
              else
                return;
              break;
            default:
              return;
          }
          dispatch(vector, listener);
        }
        return;
      }
      // The frame drawn in this pass is shown only after the 100 ms pause.
      TitleCanvas.sleep(100);
      Game.instance.flushScreen();
    }
  }

  private static void dispatch(Vector v, Listener l) {
    l.onSelect(v);
  }
}

/*
 * Provides static screen effects shared by scenes, all drawing through Game.instance and blocking
 * the caller until they finish. The two scrollers move text lines or an image up one pixel per
 * frame, starting 200 pixels below offsetY, until it is fully past the top. They mask bands at the
 * top and bottom and stop early on any key. The fade helpers fill Game.instance.frameBuffer with
 * one ARGB value and draw it over the screen a varying number of times per frame, so the veil
 * thickens or thins. fillArray and drawBuffer serve those fades.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class Scene {

  public byte type;

  public static StringBuffer buffer = new StringBuffer();

  /**
   * Smooth-scroll a block of text up the screen.
   */
  public static void scrollText(String[] lines) {
    Game.instance.clearScreen();
    int indent = TitleCanvas.fontWidth;
    int lineSpacing = TitleCanvas.lineHeight;
    int lineCount = lines.length;
    // top is minus the text's total height. With 10 lines of 16 px, top is -160 and offset runs
    // from 200 down to -159, which is 360 frames at about 20 ms each.
    int top = -(lineSpacing * lineCount);
    int offset = 200;
    while (offset > top) {
      TitleCanvas.fillScreen(Game.instance.graphics, 0);
      Game.instance.graphics.setColor(0xFF, 255, 255);
      for (int i = 0; i < lineCount; i++) {
        Game.instance.graphics.drawString(lines[i],
            TitleCanvas.offsetX + indent,
            TitleCanvas.offsetY + (lineSpacing * i) + offset, 0);
      }
      Game.instance.graphics.setColor(0, 0, 0);
      // The first black band covers from y 0 down to offsetY + 15. The second starts at offsetY +
      // 185, so text shows only in the strip between them; both are 176 pixels wide.
      Game.instance.graphics.fillRect(
          TitleCanvas.offsetX, 0, 176, TitleCanvas.offsetY + 15);
      Game.instance.graphics.fillRect(
          TitleCanvas.offsetX,
          TitleCanvas.offsetY + 200 - 15, 176,
          (TitleCanvas.offsetY + 15 + TitleCanvas.clipHeight) - TitleCanvas.screenHeight);
      TitleCanvas.drawBackground(Game.instance.graphics);
      offset--;
      Game.instance.canvas.flushGraphics();
      // Any key ends the scroll early; the music stop and the 2-second pause still follow.
      if (Game.instance.pollKeys() != 0) break;
      TitleCanvas.sleep(20);
    }
    MusicPlayer.stop(false, 0);
    TitleCanvas.sleep(2000);
  }

  /**
   * Smooth-scroll an image upward across the screen.
   */
  public static void scrollImage(String path) {
    Game.instance.clearScreen();
    Image img = null;
    try {
      img = Image.createImage(path);
    } catch (IOException e) {
      e.printStackTrace();
    }
    // The image starts 200 pixels below offsetY and moves up one pixel per 33 ms frame until its
    // bottom edge passes offsetY.
    int top = -img.getHeight();
    int offset = 200;
    while (offset > top) {
      TitleCanvas.fillScreen(Game.instance.graphics, 0);
      Game.instance.graphics.drawImage(img,
          TitleCanvas.offsetX, TitleCanvas.offsetY + offset, 0);
      Game.instance.graphics.setColor(0, 0, 0);
      Game.instance.graphics.fillRect(
          TitleCanvas.offsetX, 0, 176, TitleCanvas.offsetY + 15);
      Game.instance.graphics.fillRect(
          TitleCanvas.offsetX,
          TitleCanvas.offsetY + 200 - 15, 176,
          (TitleCanvas.offsetY + 15 + TitleCanvas.clipHeight) - TitleCanvas.screenHeight);
      TitleCanvas.drawBackground(Game.instance.graphics);
      offset--;
      Game.instance.canvas.flushGraphics();
      if (Game.instance.pollKeys() != 0) break;
      TitleCanvas.sleep(33);
    }
    TitleCanvas.sleep(2000);
  }

  /**
   * Fade in: the frame buffer is overlaid one time fewer on each frame.
   */
  public static void animateFrames(int frameCount) {
    // Frame i draws the overlay frameCount - i times over a fresh scene. With frameCount 4 that is
    // 4, 3, 2 and 1 overlays, then a clean scene; with a translucent fill, more overlays look
    // darker.
    fillArray(Game.instance.frameBuffer, Game.instance.fillValue);
    for (int i = 0; i < frameCount; i++) {
      Game.instance.drawScene();
      for (int j = i; j < frameCount; j++) {
        drawBuffer(Game.instance.graphics, Game.instance.frameBuffer);
      }
      Game.instance.flushScreen();
      TitleCanvas.sleep(33);
    }
    Game.instance.drawScene();
    Game.instance.flushScreen();
  }

  /**
   * Same as animateFrames but with a custom fill value.
   */
  public static void animateFramesTo(int frameCount, int fillValue) {
    // This writes fillValue into the shared frameBuffer, so a later fade refills it only if the
    // first element differs.
    fillArray(Game.instance.frameBuffer, fillValue);
    for (int i = 0; i < frameCount; i++) {
      Game.instance.drawScene();
      for (int j = i; j < frameCount; j++) {
        drawBuffer(Game.instance.graphics, Game.instance.frameBuffer);
      }
      Game.instance.flushScreen();
      TitleCanvas.sleep(33);
    }
    Game.instance.drawScene();
    Game.instance.flushScreen();
  }

  /**
   * Fade out: the frame buffer is overlaid one time more on each frame,
   * then the screen is cleared.
   */
  public static void animateReverse(int frameCount) {
    // Frame i adds i overlays: with frameCount 4 that is 0, 1, 2 and 3. Unlike the fade-in, the
    // scene is not redrawn between frames. The screen ends filled with 0.
    fillArray(Game.instance.frameBuffer, Game.instance.fillValue);
    for (int i = 0; i < frameCount; i++) {
      for (int j = 0; j < i; j++) {
        drawBuffer(Game.instance.graphics, Game.instance.frameBuffer);
      }
      Game.instance.flushScreen();
      TitleCanvas.sleep(33);
    }
    TitleCanvas.fillScreen(Game.instance.graphics, 0);
    Game.instance.flushScreen();
  }

  public static void fillArray(int[] arr, int value) {
    // Only the first element is checked, so this relies on the array already being uniform when
    // arr[0] matches. An empty array throws.
    if (arr[0] != value) {
      for (int i = arr.length - 1; i >= 0; i--) {
        arr[i] = value;
      }
    }
  }

  public static void drawBuffer(Graphics g, int[] buf) {
    // Offset 0 and scan length 0 make every row read the same first screenWidth entries, so the
    // buffer needs only that many values and draws as identical rows; processAlpha true applies
    // each value's alpha.
    g.drawRGB(buf, 0, 0, 0, 0,
        TitleCanvas.screenWidth, TitleCanvas.screenHeight, true);
  }
}

package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A character on the map (the hero or a map object): a sheet of 3 columns x 4 rows of frames, one
 * row per facing (down, left, right, up). The first frame of a row is the standing frame; the
 * sequences walk through the row. Its position is in map pixels, the frame's bottom centred on the
 * 16x16 tile (tileX, tileY).
 */
public final class RandomSource extends Sprite implements GameConstants {

    public static int[] downSequence = {0, 1, 0, 2};
    public static int[] leftSequence = {3, 4, 3, 5};
    public static int[] rightSequence = {6, 7, 6, 8};
    public static int[] upSequence = {9, 10, 9, 11};

    /** The image shown (file under /images/character/); "" or null means the default image. */
    public String imageName;
    /** The image that "" or null restores; null hides the character. */
    public String defaultImage;
    public int tileX;
    public int tileY;
    /** 0 down, 1 left, 2 right, 3 up. */
    public int direction;

    public RandomSource(Image sheet) {
        super(sheet, sheet.getWidth() / 3, sheet.getHeight() / 4);
    }

    /** The starting tile. */
    public final void setProperties(byte x, byte y) {
        tileX = x;
        tileY = y;
        place();
    }

    /** Puts the frame on its tile. */
    public final void place() {
        setPosition(tileX * 16 + (16 - getWidth()) / 2, tileY * 16 + 16 - getHeight());
    }

    /** Shows the sheet name cut into cols x rows frames; "" or null shows the default image. */
    public final void setImage(String name, int cols, int rows) {
        if (name == null || name.length() == 0) {
            name = defaultImage;
        }
        if (name == null) {
            setVisible(false);
            return;
        }
        Image img = TitleCanvas.loadImage("/images/character/" + name);
        if (img == null) {
            return;
        }
        setImage(img, img.getWidth() / cols, img.getHeight() / rows);
        setVisible(true);
        place();
    }

    /** Takes the facing of the frame action (0, 3, 6 or 9 start the rows). */
    public final void setAction(int action) {
        direction = action / 3;
    }

    /** Turns to dir and stands. */
    public final void face(int dir) {
        direction = dir;
        setFrame(dir * 3);
    }

    /** The walking sequence of a facing. */
    public static int[] sequence(int dir) {
        switch (dir) {
        case 1:
            return leftSequence;
        case 2:
            return rightSequence;
        case 3:
            return upSequence;
        default:
            return downSequence;
        }
    }
}

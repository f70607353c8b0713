/*
 * Holds screen positions, sizes, colours and text slots for the user interface as public fields.
 * Every coordinate is shifted by TitleCanvas.offsetX and offsetY, read when an instance is built.
 * Flat int arrays hold x,y pairs, so index 2k is the x and 2k+1 the y of point k; nested arrays
 * hold one point or one segment per row. The Random field is seeded from
 * BattleCanvas.currentMillis, and the String arrays start null for other code to fill.
 */
package unnamed;

import java.util.Random;

public class LayoutData 
{
    public long seed = 0x21L;
    /**
     * Seeded from the current time, so each run draws a different sequence.
     */
    public Random random = new Random(BattleCanvas.currentMillis());
    public int cellSize = 64;
    /**
     * Java runs field initializers top to bottom, so baseX and baseY must stay above every field
     * that adds them; moved lower, those fields would add 0 instead.
     */
    public int baseX = TitleCanvas.offsetX;
    public int baseY = TitleCanvas.offsetY;
    /**
     * The offsets are copied once per instance, so a later change to TitleCanvas.offsetX does not
     * move a layout that already exists.
     */
    public int originX = 0 + baseX;
    public int originY = 0 + baseY;
    /**
     * Each inner array is one x,y point; with baseX 10 the first point's x is 0x25 + 10 = 47.
     */
    public int[][] anchorPoints = {{0x25 + baseX, 0x4e + baseY}, {0x45 + baseX, 0x57 + baseY}};
    public int defaultKey = -6;
    public int pointerSize = 52;
    /**
     * Twelve x,y pairs, 24 ints; read point k at indexes 2k and 2k+1.
     */
    public int[] titleBoxCoords = {
        0xb + baseX, 0x17 + baseY, 
        0x3d + baseX, 0x17 + baseY, 
        0x3d + baseX, 0x1b + baseY, 
        0x57 + baseX, 0x26 + baseY, 
        0x78 + baseX, 0x26 + baseY, 
        0x3e + baseX, 0x2f + baseY, 
        0x57 + baseX, 0x36 + baseY, 
        0x78 + baseX, 0x36 + baseY, 
        0x3e + baseX, 0x3f + baseY, 
        0x9b + baseX, 0x1f + baseY, 
        0xa7 + baseX, 0x2f + baseY, 
        0xa7 + baseX, 0x3c + baseY
    };
    public int[] directions = {-1, 0, 1};
    public int[] arrowCoords = {
        0x73 + baseX, 0xb2 + baseY, 
        0xa6 + baseX, 0xb7 + baseY
    };
    public int[] buttonCoords = {
        0x2a + baseX, 0x48 + baseY, 
        0x6a + baseX, 0x48 + baseY
    };
    /**
     * Each row is a segment stored as x1, y1, x2, y2; both rows keep y1 equal to y2.
     */
    public int[][] sliderCoords = {
        {0x2c + baseX, 0x48 + baseY, 0x34 + baseX, 0x48 + baseY}, 
        {0x6c + baseX, 0x48 + baseY, 0x74 + baseX, 0x48 + baseY}
    };
    public int[] cursorPoints = {
        0x9 + baseX, 0x53 + baseY, 
        0x19 + baseX, 0x51 + baseY, 
        0x50 + baseX, 0x49 + baseY, 
        0x50 + baseX, 0x47 + baseY, 
        0x50 + baseX, 0xb8 + baseY, 
        0x50 + baseX, 0xba + baseY
    };
    public int menuTop = 0x52;
    public int rowHeight = 18;
    /**
     * After the first pair, x stays 0x37 and y rises by 13 per row: 0x51 (81), 0x5e (94), 0x6b
     * (107), up to 0xb9 (185) for the ninth row.
     */
    public int[] itemRowCoords2 = {
        0x7 + baseX, 0x4e + baseY, 
        0x37 + baseX, 0x51 + baseY, 
        0x37 + baseX, 0x5e + baseY, 
        0x37 + baseX, 0x6b + baseY, 
        0x37 + baseX, 0x78 + baseY, 
        0x37 + baseX, 0x85 + baseY, 
        0x37 + baseX, 0x92 + baseY, 
        0x37 + baseX, 0x9f + baseY, 
        0x37 + baseX, 0xac + baseY, 
        0x37 + baseX, 0xb9 + baseY
    };
    public int[] iconCoords = {
        0xa + baseX, 0x46 + baseY, 
        0xb + baseX, 0x49 + baseY, 
        0x1a + baseX, 0x48 + baseY, 
        0x1 + baseX, 0x4a + baseY, 
        0x6 + baseX, 0xb6 + baseY, 
        0x9d + baseX, 0xa7 + baseY, 
        0x9f + baseX, 0x57 + baseY, 
        0x9f + baseX, 0xa7 + baseY
    };
    public int boxWidth = 75;
    public int boxHeight = 18;
    public int padding = 5;
    /**
     * Each row holds x, y and a third value of 18; only x and y are offset.
     */
    public int[][] labelCoords = {
        {0x4d + baseX, 0x50 + baseY, 18}, 
        {0x5d + baseX, 0x4f + baseY, 18}
    };
    public int textX = 4 + baseX;
    public int textY = 22 + baseY;
    public int valueX = 42 + baseX;
    public int valueY = 27 + baseY;
    public int scrollOffset = 0;
    public int pageSize = 4;
    /**
     * Only the first two values are offset; the third, 31, stays as written.
     */
    public int[] gaugeCoords = {0xf + baseX, 4 + baseY, 31};
    public int gaugeX = 60 + baseX;
    public int gaugeY = 94 + baseY;
    public int hintX = 4 + baseX;
    public int hintY = 85 + baseY;
    public int[] hintCoords = {
        4 + baseX, 0x52 + baseY, 
        0x15 + baseX, 0x55 + baseY, 
        0x23 + baseX, 0x54 + baseY
    };
    public int hintHeight = 18;
    public int footerX = 6 + baseX;
    public int footerY = 182 + baseY;
    public int columns = 2;
    public int rows = 5;
    /**
     * Colours are 0xRRGGBB ints in the form MIDP Graphics.setColor(int) accepts.
     */
    public int colorBorder = 0xfff179;
    public int colorFill = 0xfff7de;
    public int colorWhite = 0xffffff;
    /**
     * These start null, so code that reads them needs them filled first.
     */
    public String[] titleLines;
    public String[] menuLabels;
    public int[] textCoords;
    public String[] optionLabels;
    public String[] messageLines;
    public int[] listCoords = {
        0x29 + baseX, 0x33 + baseY, 
        0x73 + baseX, 0x33 + baseY, 
        0x64 + baseX, 0x36 + baseY, 
        0x4 + baseX, 0x34 + baseY, 
        0x4 + baseX, 0x28 + baseY, 
        0x18 + baseX, 0x3c + baseY, 
        0x58 + baseX, 0x3c + baseY, 
        0x58 + baseX, 0x14 + baseY, 
        0x53 + baseX, 0x2e + baseY, 
        0x53 + baseX, 0xb0 + baseY, 
        0x79 + baseX, 0x4c + baseY
    };
    public int[] gridCoords = {
        0x4 + baseX, 0x23 + baseY, 
        0x1a + baseX, 0x26 + baseY, 
        0x29 + baseX, 0x25 + baseY, 
        0xa0 + baseX, 0x26 + baseY, 
        0x6 + baseX, 0x27 + baseY
    };
    public int[] scrollBarCoords = {
        0x73 + baseX, 0x55 + baseY, 
        0x73 + baseX, 0x94 + baseY
    };
    
    /**
     * Every field value comes from the initializers above, which Java runs before this body.
     */
    public LayoutData() {
        int[] itemColumns = new int[3];
        int[] itemRowCoords = new int[3];
        int[] footerOffsets = {11, 12};
    }
}

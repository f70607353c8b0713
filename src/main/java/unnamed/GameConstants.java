/*
 * Values shared by the battle classes. The positions are screen coordinates of the 176x200 game
 * area, which TitleCanvas centres on the screen (TitleCanvas.offsetX/offsetY, computed from
 * /text/set before the first random number is drawn, so before this interface is initialised).
 */
package unnamed;

import java.util.Random;

public interface GameConstants {

    Random random = new Random();

    /** Origin of the battle area; file and script coordinates are relative to it. */
    int offsetX = TitleCanvas.offsetX;
    int offsetY = TitleCanvas.offsetY;

    /** Background, loading stripes and defeat overlay. */
    int fieldX = offsetX;
    int fieldY = offsetY;

    /** Message box: [0,1] box, [2,3] centred text (top), [4,5] left-aligned text, [6,7] wait icon. */
    int[] msgLayout = {offsetX, offsetY + 100, offsetX + 88, offsetY + 104, offsetX + 6, offsetY + 104, offsetX + 168, offsetY + 110};

    /** Command bar: [0,1] bar, [2,3] cursor of command 0 (31 px apart), [4,5] shade while fighting. */
    int[] commandLayout = {offsetX, offsetY + 182, offsetX + 14, offsetY + 185, offsetX, offsetY + 182};

    /** Status panel behind the hero cards and the menus, and the MP cost label. */
    int stateBgX = offsetX;
    int stateBgY = offsetY + 120;
    int mpCostX = offsetX + 4;
    int mpCostY = offsetY + 165;

    /**
     * Hero card, 60 px per hero: [0,1] card, [2,3] bar, [4,5] HP number (right edge), [8,9] HP gauge,
     * [10,11] MP number (right edge), [14,15] MP gauge.
     */
    int[] cardLayout = {offsetX + 3, offsetY + 124, offsetX + 3, offsetY + 143, offsetX + 57, offsetY + 145, 0, 0,
            offsetX + 21, offsetY + 153, offsetX + 57, offsetY + 158, 0, 0, offsetX + 21, offsetY + 166};

    /**
     * Menu cell (88x19 apart): [0,1] highlight, [2,3] icon, [4,5] name, [6,7] MP cost of the
     * selected skill (right edge), [8,9] item count (right edge).
     */
    int[] gridLayout = {offsetX + 2, offsetY + 123, offsetX + 4, offsetY + 125, offsetX + 19, offsetY + 124,
            offsetX + 60, offsetY + 166, offsetX + 86, offsetY + 127};

    /** Page arrows: [0,1] up, [2,3] down. */
    int[] arrowLayout = {offsetX + 160, offsetY + 121, offsetX + 160, offsetY + 150};
}

package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.game.TiledLayer;

/**
 * The current map: its tiles (16x16 cells), size in pixels, music, the chance in 100 of a battle after each step with its monster teams and their
 * weights, the objects (ScriptEntry) and their switch bytes (the live config.getBlock(id)).
 */
public final class GameMap {
    public int id;
    public int width;
    public int height;
    public String music;
    public TiledLayer tiles;
    public int encounterRate;
    public int[] teams;
    public int[] weights;
    public Vector objects = new Vector();
    public byte[] objectFlags;

    /** Whether tile (x, y) lies inside the map. */
    public final boolean isInside(int x, int y) {
        return x >= 0 && y >= 0 && x < tiles.getColumns() && y < tiles.getRows();
    }
}

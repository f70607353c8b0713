package unnamed;

/**
 * One effect animation, as GameConfig.getAnimationInfo describes it: the strip image under
 * /images/effect/, how many 16-pixel cells the frame reaches left of (id) and above (width) its
 * owner's cell, the frame count (height) and the delay after each frame in ms (tiles).
 */
public final class Stage {
    public String name;
    public int id;
    public int width;
    public int height;
    public int[] tiles;

    public Stage(String name, int id, int width, int height, int[] tiles) {
        this.name = name;
        this.id = id;
        this.width = width;
        this.height = height;
        this.tiles = tiles;
    }
}

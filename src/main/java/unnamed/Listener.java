package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * One event page of a map object. A page holds when its switch (config.flags, -1 for none) is on
 * and its object flag (ScriptEntry.hasFlag, -1 for none) is set; the object's newest page that
 * holds is its active page (ScriptEntry.updateChildren offers the pages newest first). The active
 * page gives the object its image (under /images/character/, "" for an invisible object) and
 * facing frame, says how its event starts (trigger 0 FIRE facing it, 1 touching it) and holds the
 * commands. A choice menu of the running page continues the event with the chosen branch.
 */
public final class Listener {

    /** Reset when a game starts; nothing reads it. */
    public static boolean enabled;

    public ScriptEntry owner;
    public int index;
    public int switchId;
    public int flagId;
    public String image;
    public int frame;
    public int trigger;
    public Vector commands;

    /** Reads a page from the map stream: int switch, byte flag, UTF image, byte frame, byte trigger, commands. */
    public Listener(ScriptEntry owner, int index, DataInputStream in) throws IOException {
        this.owner = owner;
        this.index = index;
        switchId = in.readInt();
        flagId = in.readByte();
        image = in.readUTF();
        frame = in.readByte();
        trigger = in.readByte();
        commands = Game.instance.readCommands();
    }

    /**
     * Whether this page holds; if so it becomes the active page and, when it was not active before
     * or load is set, it gives the object its image and facing. The active page that no longer
     * holds leaves the object without one (hidden) until an older page takes over.
     */
    public final boolean handle(boolean load) {
        if ((switchId == -1 || Game.instance.config.flags[switchId]) && owner.hasFlag(flagId)) {
            if (load || owner.activeIndex != index) {
                owner.activeIndex = index;
                owner.renderer.defaultImage = image.length() == 0 ? null : image;
                owner.renderer.setImage(image, 3, 4);
                owner.renderer.face(frame / 3);
            }
            return true;
        }
        if (owner.activeIndex == index) {
            owner.activeIndex = -1;
            owner.renderer.setVisible(false);
        }
        return false;
    }

    /** Continues the running event with the chosen branch. */
    public final void onSelect(Vector branch) {
        Game.instance.runBranch(branch);
    }
}

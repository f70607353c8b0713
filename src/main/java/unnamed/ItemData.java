/*
 * Loads one skill record from the resource "/text/Skill/<id>" and keeps the fields used in battle.
 * Battle code relies on level (sign selects damage or healing), targetType, maxTargets and the two id
 * lists.
 */
package unnamed;

import java.io.DataInputStream;

public final class ItemData {
    public int skillId;
    public String name;
    public String description;
    public int iconFrame;
    public int targetType;
    public int cost;
    public int effectId;
    public int duration;
    public int level;
    public int hitBonus;
    public int cooldown;
    public int maxTargets;
    public int[] effectIds;
    public int[] valueIds;
    /**
     * Class object cached after the first lookup and used to open the skill resources.
     */
    public static Class cachedClass;

    public ItemData(int id) {
        try {
            Class skillClass;
            if ((skillClass = cachedClass) == null) {
                skillClass = ItemData.class;
                cachedClass = skillClass;
            }
            String path = "/text/Skill/";
            Class type = skillClass;
            // Fields must be read in the resource's exact order, including the unnamed ints that
            // are read and dropped.
            DataInputStream dis = new DataInputStream(BattleCanvas.openResource(type, new StringBuffer().append(path).append(id).toString()));
            this.skillId = id;
            this.name = dis.readUTF();
            this.description = dis.readUTF();
            this.iconFrame = dis.readInt();
            this.targetType = dis.readInt();
            this.cost = dis.readInt();
            this.effectId = dis.readInt();
            this.duration = dis.readInt();
            this.level = dis.readInt();
            dis.readInt();
            this.hitBonus = dis.readInt();
            dis.readInt();
            dis.readInt();
            dis.readInt();
            dis.readInt();
            this.cooldown = dis.readInt();
            dis.readInt();
            dis.readInt();
            this.maxTargets = dis.readInt();
            // List lengths are stored as single signed bytes before their entries.
            this.effectIds = new int[dis.readByte()];

            int n;
            for (n = 0; n < this.effectIds.length; n++) {
                this.effectIds[n] = dis.readInt();
            }

            this.valueIds = new int[dis.readByte()];

            for (n = 0; n < this.valueIds.length; n++) {
                this.valueIds[n] = dis.readInt();
            }

            dis.close();
            return;
        } catch (Exception ex) {
            // On any read failure the error is logged and the object keeps the fields read so far,
            // with the rest at 0 or null.
            ex.printStackTrace();
        }
    }

    // Resolves a class by name; the messaging classes are never loaded
    private static Class loadClass(String className) {
        try {
            return !className.equals("XMessage") && !className.equals("XConnection") ? Class.forName(className) : null;
        } catch (ClassNotFoundException ex) {
            // An Error is thrown here, so the constructor's catch of Exception does not stop it.
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
}

/*
 * Builds a Character from two resource files. The hero file gives names, image keys, base numbers,
 * equipment, skills, level rewards and six sprite values. The level table then supplies HP, MP and
 * combat stats from the record for the level just read. loadHero reads the hero file through the
 * stream field, then calls loadLevelStats. A failure in either step makes it return null instead
 * of a partly filled hero.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

public final class HeroLoader {

    /**
     * Holds the open hero-file stream while loadHero parses it; it is closed and set to null once
     * the whole record has been read.
     */
    public DataInputStream stream;

    public static HeroLoader create() {
        return new HeroLoader();
    }

    /**
     * Load a hero's full stats from /text/Hero/{id} and /text/Lv/{id}.
     * Returns null if either file can't be read.
     */
    public final Character loadHero(int heroId) {
        Vector skills = new Vector();
        Character hero = new Character();

        try {
            stream = new DataInputStream(BattleCanvas.openResource(getClass(), "/text/Hero/" + heroId));

            hero.name = stream.readUTF();
            hero.normalEffect = stream.readUTF();
            hero.hitEffect = stream.readUTF();
            hero.deadEffect = stream.readUTF();
            hero.battleImage = stream.readUTF();
            hero.effectKey = stream.readUTF();
            hero.itemEffect = stream.readUTF();
            hero.cardImage = stream.readUTF();
            hero.motto = stream.readUTF();
            hero.quote = stream.readUTF();

            hero.id = heroId;
            hero.portrait = stream.readUTF();
            hero.maxLevel = stream.readInt();
            hero.level = stream.readInt();
            hero.attackId = stream.readInt();
            hero.critRate = stream.readInt();
            hero.skillBonus = stream.readInt();
            hero.resistance = stream.readInt();
            hero.fleeChance = stream.readInt();
            hero.experience = stream.readInt();

            // The count is a signed byte. Slot index i is the position in the file, so a slot
            // whose id is zero or less is left unset without shifting the slots after it.
            int equipCount = stream.readByte();
            for (int i = 0; i < equipCount; i++) {
                int equipId = stream.readInt();
                if (equipId > 0) {
                    hero.setEquipment(i, equipId);
                }
            }

            int skillCount = stream.readByte();
            for (int i = 0; i < skillCount; i++) {
                skills.addElement(stream.readUTF());
            }
            hero.skills = skills;

            // Each reward row is three ints in file order; a count of 0 gives an empty array
            // rather than null.
            int sectionCount = stream.readByte();
            hero.levelRewards = new int[sectionCount][3];
            for (int i = 0; i < sectionCount; i++) {
                hero.levelRewards[i][0] = stream.readInt();
                hero.levelRewards[i][1] = stream.readInt();
                hero.levelRewards[i][2] = stream.readInt();
            }

            hero.spriteInfo = new int[6];
            for (int i = 0; i < hero.spriteInfo.length; i++) {
                hero.spriteInfo[i] = stream.readInt();
            }

            stream.close();
            stream = null;
        } catch (Exception e) {
            return null;
        }

        // Runs only after the hero file parsed; a missing level record still makes the whole load
        // return null.
        int[] levelStats = loadLevelStats(heroId, hero.level);
        if (levelStats == null) {
            return null;
        }

        hero.expNeeded = levelStats[0];
        hero.maxHp = levelStats[1];
        // Current HP and MP start full, equal to their maximums.
        hero.currentHp = levelStats[1];
        hero.maxMp = levelStats[2];
        hero.currentMp = levelStats[2];
        hero.attack = levelStats[3];
        hero.defense = levelStats[4];
        hero.speed = levelStats[5];
        hero.magic = levelStats[6];
        hero.luck = levelStats[7];
        hero.hit = levelStats[8];
        hero.evade = levelStats[9];
        return hero;
    }

    public final int[] loadLevelStats(int heroId, int level) {
        try {
            DataInputStream levelStream = new DataInputStream(
                    BattleCanvas.openResource(getClass(), "/text/Lv/" + heroId));
            // each level record is 10 ints (40 bytes)
            levelStream.skipBytes((level - 1) * 40);
            // Level 3 skips 2 * 40 = 80 bytes, so these ten ints are the third record; loadHero
            // maps index 0 to expNeeded, 1 to HP, 2 to MP and 3 to 9 to the remaining stats.
            int[] values = new int[10];
            for (int i = 0; i < values.length; i++) {
                values[i] = levelStream.readInt();
            }
            levelStream.close();
            return values;
        } catch (IOException e) {
            // Reading past the end of the table throws EOFException, which is an IOException, so a
            // level beyond the last record also returns null.
            return null;
        }
    }
}

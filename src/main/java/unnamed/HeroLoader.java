package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

public final class HeroLoader {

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
            hero.nickname = stream.readUTF();
            hero.title = stream.readUTF();
            hero.subtitle = stream.readUTF();
            hero.kana = stream.readUTF();
            hero.gender = stream.readUTF();
            hero.birthplace = stream.readUTF();
            hero.hobby = stream.readUTF();
            hero.motto = stream.readUTF();
            hero.quote = stream.readUTF();

            hero.id = heroId;
            hero.portrait = stream.readUTF();
            hero.maxHp = stream.readInt();
            hero.level = stream.readInt();
            hero.atk = stream.readInt();
            hero.def = stream.readInt();
            hero.speed = stream.readInt();
            hero.magic = stream.readInt();
            hero.luck = stream.readInt();
            hero.exp = stream.readInt();

            int equipCount = stream.readByte();
            for (int i = 0; i < equipCount; i++) {
                int equipId = stream.readInt();
                if (equipId > 0) {
                    hero.setStat(i, equipId);
                }
            }

            int skillCount = stream.readByte();
            for (int i = 0; i < skillCount; i++) {
                skills.addElement(stream.readUTF());
            }
            hero.skills = skills;

            int sectionCount = stream.readByte();
            hero.levelStats = new int[sectionCount][3];
            for (int i = 0; i < sectionCount; i++) {
                hero.levelStats[i][0] = stream.readInt();
                hero.levelStats[i][1] = stream.readInt();
                hero.levelStats[i][2] = stream.readInt();
            }

            hero.baseStats = new int[6];
            for (int i = 0; i < hero.baseStats.length; i++) {
                hero.baseStats[i] = stream.readInt();
            }

            stream.close();
            stream = null;
        } catch (Exception e) {
            return null;
        }

        int[] levelStats = loadLevelStats(heroId, hero.level);
        if (levelStats == null) {
            return null;
        }

        hero.statHp = levelStats[0];
        hero.attack = levelStats[1];
        hero.hp = levelStats[1];
        hero.defense = levelStats[2];
        hero.defenseAlt = levelStats[2];
        hero.magicAtk = levelStats[3];
        hero.magicDef = levelStats[4];
        hero.evasion = levelStats[5];
        hero.critical = levelStats[6];
        hero.mpMax = levelStats[7];
        hero.skillSlots = levelStats[8];
        hero.itemSlots = levelStats[9];
        return hero;
    }

    public final int[] loadLevelStats(int heroId, int level) {
        try {
            DataInputStream levelStream = new DataInputStream(
                    BattleCanvas.openResource(getClass(), "/text/Lv/" + heroId));
            // each level record is 10 ints (40 bytes)
            levelStream.skipBytes((level - 1) * 40);
            int[] values = new int[10];
            for (int i = 0; i < values.length; i++) {
                values[i] = levelStream.readInt();
            }
            levelStream.close();
            return values;
        } catch (IOException e) {
            return null;
        }
    }
}

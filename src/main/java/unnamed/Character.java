/*
 * One hero or monster record. Heroes come from /text/Hero/<id> and /text/Lv/<id> (HeroLoader),
 * monsters from /text/<id> (BattleCanvas.loadMonsterInfo); BattleUnit wraps it in battle.
 */
package unnamed;

import java.util.Vector;

public class Character {

    /** Number of (item, chance per mille, required flag) triples in a monster file. */
    public static final int dropSlotCount = 3;

    public int id;
    public String name;
    public int level;
    public int maxLevel;
    public int experience;
    public int expNeeded;
    public int goldReward;
    public int currentHp;
    public int maxHp;
    public int currentMp;
    public int maxMp;
    public int attack;
    public int defense;
    public int speed;
    public int magic;
    public int luck;
    public int hit;
    public int evade;
    public int critRate;
    public int skillBonus;
    public int resistance;
    public int fleeChance;
    public int attackId;
    public boolean selected;

    public Vector skills = new Vector();
    public Vector skillWeights = new Vector();
    public int[] equipment = new int[5];
    public int[][] levelRewards;
    public int[] spriteInfo;

    public String monsterImage;
    public String normalEffect;
    public String hitEffect;
    public String deadEffect;
    public String battleImage;
    public String effectKey;
    public String itemEffect;
    public String cardImage;
    public String motto;
    public String quote;
    public String portrait;

    public int[] dropItemIds;
    public int[] dropChances;
    public int[] dropRequires;
    public int[] extraIds;

    public Character() {
    }

    /**
     * Max HP; the argument is the unit's side (BattleUnit passes it) and does not change the result.
     */
    public final int getMaxHp(int side) {
        return maxHp;
    }

    public final int getMaxMp() {
        return maxMp;
    }

    public final int getSpeed() {
        return speed;
    }

    public final int getMagic() {
        return magic;
    }

    /**
     * Attack with the attack bonus (first short) of every equipped item.
     */
    public final int getAttack() {
        int value = attack;
        for (int i = 0; i < equipment.length; i++) {
            ItemInfo item = getEquipment(i);
            if (item != null) {
                value += item.power;
            }
        }
        return value;
    }

    /**
     * Defense with the defense bonus (second short) of every equipped item.
     */
    public final int getDefense() {
        int value = defense;
        for (int i = 0; i < equipment.length; i++) {
            ItemInfo item = getEquipment(i);
            if (item != null) {
                value += item.bonusPower;
            }
        }
        return value;
    }

    public final int getHit() {
        return hit;
    }

    public final int getEvade() {
        return evade;
    }

    public final int getCrit() {
        return critRate;
    }

    public final int getSkillBonus() {
        return skillBonus;
    }

    public final int getResistance() {
        return resistance;
    }

    /**
     * The item equipped in a slot (0 = weapon), or null when the slot is empty.
     */
    public final ItemInfo getEquipment(int slot) {
        if (equipment[slot] == 0) {
            return null;
        }
        return ItemTable.getItem(equipment[slot]);
    }

    public final void setEquipment(int slot, int itemId) {
        equipment[slot] = itemId;
    }

    public final Vector getSkillIds() {
        return skills;
    }

    public final Vector getSkillWeights() {
        return skillWeights;
    }

    public final void addSkill(String skillId) {
        if (!skills.contains(skillId)) {
            skills.addElement(skillId);
        }
    }

    public final void removeSkill(String skillId) {
        skills.removeElement(skillId);
    }
}

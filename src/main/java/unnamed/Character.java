/*
 * One hero or monster record. Heroes come from /text/Hero/<id> and /text/Lv/<id> (HeroLoader),
 * monsters from /text/<id> (BattleCanvas.loadMonsterInfo); BattleUnit wraps it in battle.
 *
 * canonical name  <- names used for it in other files
 *   id            <- BattleRules heroId; RecordManager level (save int 0)
 *   currentHp     <- hp (BattleCanvas, BattleCommand, Trigger, HeroLoader, RecordManager); ScriptCommand cachedStat
 *   currentMp     <- mp (BattleCanvas, BattleCommand, RecordManager); HeroLoader defenseAlt; ScriptCommand cachedBonus
 *   maxHp         <- BattleRules hp; HeroLoader attack (Lv[1]); RecordManager power
 *   maxMp         <- BattleRules mp; HeroLoader defense (Lv[2]); RecordManager wisdom
 *   expNeeded     <- HeroLoader statHp (Lv[0]); RecordManager spirit
 *   attack        <- HeroLoader magicAtk (Lv[3]); BattleCanvas defense (monster I7)
 *   defense       <- HeroLoader magicDef (Lv[4]); BattleCanvas magic (monster I8)
 *   speed         <- HeroLoader evasion (Lv[5]); BattleCommand agility (statType 3)
 *   magic         <- HeroLoader critical (Lv[6]); BattleCanvas luck (monster I10); BattleCommand intelligence (statType 4)
 *   luck          <- HeroLoader mpMax (Lv[7]); BattleCanvas evasion (monster I11)
 *   hit           <- HeroLoader skillSlots (Lv[8]); BattleCanvas critRate (monster I12); BattleCommand charm (statType 6); RecordManager accuracy
 *   evade         <- HeroLoader itemSlots (Lv[9]); BattleCanvas dodgeRate (monster I13); BattleCommand spirit (statType 7); RecordManager evasion
 *   maxLevel      <- HeroLoader maxHp (hero I1); RecordManager bonus
 *   attackId      <- HeroLoader atk (hero I3); BattleCommand defaultTarget; RecordManager dexterity
 *   critRate      <- HeroLoader def (hero I4); RecordManager critical
 *   skillBonus    <- HeroLoader speed (hero I5); BattleCanvas fireRes (monster I14); RecordManager endurance
 *   resistance    <- HeroLoader magic (hero I6); BattleCanvas iceRes (monster I15); RecordManager magicDefense
 *   fleeChance    <- HeroLoader luck (hero I7); BattleCanvas attackChance (4352) and attack (monster I2); RecordManager charm
 *   experience    <- HeroLoader exp; BattleCanvas expReward; RecordManager exp
 *   goldReward    <- BattleCommand extraPoints
 *   level         <- RecordManager rank
 *   selected      <- BattleCanvas active; RecordManager isLeader
 *   equipment     <- BattleCommand itemIds; RecordManager equipIds
 *   levelRewards  <- HeroLoader levelStats
 *   spriteInfo    <- HeroLoader baseStats
 *   monsterImage  <- BattleCanvas key; BattleCommand tileIndex
 *   normalEffect, hitEffect, deadEffect, battleImage, effectKey, itemEffect, cardImage
 *                 <- HeroLoader nickname, title, subtitle, kana, gender, birthplace, hobby (hero UTF2..UTF8)
 *   getStat(int)  <- ScriptCommand computeStat
 *   getMaxMp()    <- ScriptCommand computeBonus
 *   setEquipment  <- HeroLoader setStat; BattleCommand equip
 *   getSkillIds() <- RecordManager getNames(), names (field); BattleCommand itemNames()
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
    public final int getStat(int side) {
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
        return ItemTable.lookupString(equipment[slot]);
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

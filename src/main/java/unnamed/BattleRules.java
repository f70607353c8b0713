/*
 * Resolves one battle action between two units: whether it lands, whether it crits, how much it
 * changes the target's HP or MP, and whether a follow-up roll adds status effects. Action type 0
 * uses the actor's stats and equipped weapon, type 1 the skill and type 2 the item currently
 * selected on BattleCanvas.instance. resolveAttack runs the hit, crit and damage steps and stores
 * their outcome in the instance fields. resolveSkill is the separate second stage that may clear
 * and then add effects. advanceLevel and rollEscape are standalone helpers for experience and
 * escapes.
 */
package unnamed;

import java.util.Vector;

public final class BattleRules {

    /**
     * Amount returned by computeDamage for the last resolveAttack; 0 when the action missed.
     */
    public int damage;
    /**
     * Set by rollCrit before computeDamage runs, because computeDamage reads it to double melee
     * damage and item amounts.
     */
    public boolean critical = false;
    public boolean firstHit = false;
    /**
     * Outcome of the follow-up roll in resolveSkill; true means effects were applied to the
     * target.
     */
    public boolean secondHit = false;
    /**
     * Static, so it is shared by every instance; resolveSkill clears it at the start of each call.
     */
    public static boolean effectRefused = false;

    /**
     * Callers read damage, critical and firstHit afterwards. All four outcome fields are reset
     * first so that a miss never leaves values from an earlier action.
     */
    public final void resolveAttack(BattleUnit actor, BattleUnit target) {
        System.out.println(new StringBuffer().append(actor.stats.name).append("\u0423\u0440\u043E\u043D").append(target.stats.name).toString());
        this.firstHit = false;
        this.critical = false;
        this.secondHit = false;
        this.damage = 0;
        // Both modifier arrays are percentages (100 leaves a stat unchanged) and are shared by the
        // hit check and the damage step.
        int[] attackerEffectMods = Card.getModifiers(actor.effects);
        int[] targetEffectMods = Card.getModifiers(target.effects);
        this.firstHit = checkHit(actor.stats, target, attackerEffectMods, targetEffectMods, actor.actionType);
        try {
            if (this.firstHit) {
                // The crit roll must come before computeDamage, which applies it; on a miss
                // neither runs and critical stays false.
                this.critical = rollCrit(actor.stats, actor.actionType);
                this.damage = computeDamage(actor.stats, target.stats, attackerEffectMods, targetEffectMods, actor.actionType, actor.actionPoints);
            }
        } catch (Exception ex) {
            // An exception from the crit or damage step is logged, and the fields keep whatever
            // values were set before it.
            System.err.println("second hit check err!!");
            ex.printStackTrace();
        }
    }

    /**
     * Rolls 1..100 and succeeds when the roll is at most the threshold, so getCrit() = 15 gives a
     * 15% chance; item and skill actions never crit.
     */
    private static boolean rollCrit(Character ch, byte actionType) {
        // The unsigned shift keeps the value in 0..65535, so the modulus is never negative and the
        // roll is always 1..100.
        int roll = ((GameConstants.random.nextInt() >>> 16) % 100) + 1;
        int threshold = 0;
        switch (actionType) {
            case 0:
                threshold = ch.getCrit();
                break;
            case 1:
                threshold = 0;
                break;
            case 2:
                threshold = 0;
                break;
        }
        return roll <= threshold;
    }

    /**
     * Decides whether an action lands. Only type 0 uses the random roll; skills always land, and
     * items land or fail according to the target's HP and the skill category.
     */
    private static boolean checkHit(Character ch, BattleUnit target, int[] effectMods, int[] targetEffectMods, byte actionType) {
        int roll = ((GameConstants.random.nextInt() >>> 16) % 100) + 1;
        int threshold = 0;
        System.out.println(new StringBuffer().append("> Hit \u0442\u043e\u0447\u043a\u0438 \u0443\u0434\u0430\u0440\u0430:").append(roll).toString());
        // For melee a blocking effect on the target makes the hit automatic, before the hit and
        // evade stats are looked at.
        boolean blocked = Card.hasBlock(target.effects);
        switch (actionType) {
            case 0:
                if (blocked) return true;
                // Hit chance is the scaled hit stat minus the scaled evade stat: hit 90 and evade
                // 20 with both modifiers at 100 gives 70, so rolls 1..70 land. A result of 0 or
                // below can never land.
                threshold = ch.getHit() * effectMods[8] / 100 - target.stats.getEvade() * targetEffectMods[9] / 100;
                System.out.println(new StringBuffer().append(">> \u0412\u0435\u0440\u043e\u044f\u0442\u043d\u043e\u0441\u0442\u044c\u044e \u043f\u043e\u043f\u0430\u0434\u0430\u043d\u0438\u044f:").append(threshold).toString());
                break;
            case 1:
                ItemData data = BattleCanvas.instance.selectedSkill;
                if (data.level >= 0 && blocked) return true;
                // Skill actions always count as a hit, whatever the skill's level.
                return true;
            case 2:
                ItemInfo item = BattleCanvas.instance.selectedItem;
                // categories 3 and 4 only work on downed targets, 1 and 2 only on living ones
                if (item.category == 3 || item.category == 4) {
                    if (target.stats.currentHp != 0) return false;
                    return true;
                }
                if (item.category == 1 || item.category == 2) {
                    if (target.stats.currentHp == 0) return false;
                }
                return true;
        }
        return roll <= threshold;
    }

    /**
     * Second stage of an action. It first may strip effects already on the target, then rolls
     * rollEffectChance, and on success adds the source's effect lists to the target through
     * Card.applyEffects.
     */
    public final void resolveSkill(BattleUnit caster, BattleUnit target) {
        effectRefused = false;
        int[] casterEffectMods = Card.getModifiers(caster.effects);
        int[] targetEffectMods = Card.getModifiers(target.effects);
        // Melee always gives each current effect a chance to be removed; skills do so only with a
        // positive level; items never do.
        switch (caster.actionType) {
            case 0:
                rollEffectRemoval(target);
                break;
            case 1:
                ItemData usedItem;
                if ((usedItem = BattleCanvas.instance.selectedSkill).level > 0) {
                    rollEffectRemoval(target);
                }
                break;
        }
        // This roll is separate from the hit roll in resolveAttack, so an action can land without
        // adding effects.
        this.secondHit = rollEffectChance(caster.stats, target.stats, casterEffectMods, targetEffectMods, caster.actionType);
        if (this.secondHit) {
            switch (caster.actionType) {
                case 0:
                    ItemInfo weapon;
                    // An unarmed melee actor applies no effects even when the roll succeeds.
                    if ((weapon = caster.stats.getEquipment(0)) != null) {
                        Card.applyEffects(target, weapon.missFrames, weapon.hitFrames);
                    }
                    break;
                case 1:
                    ItemData skill = BattleCanvas.instance.selectedSkill;
                    Card.applyEffects(target, skill.valueIds, skill.effectIds);
                    break;
                case 2:
                    ItemInfo item = BattleCanvas.instance.selectedItem;
                    Card.applyEffects(target, item.missFrames, item.hitFrames);
                    break;
            }
        }
    }

    /**
     * Chance that an action adds its effects. A source that has neither effect list never
     * succeeds.
     */
    private static boolean rollEffectChance(Character caster, Character target, int[] casterEffectMods, int[] targetEffectMods, byte actionType) {
        int roll = ((GameConstants.random.nextInt() >>> 16) % 100) + 1;
        int threshold = 0;
        // Ratio of target speed to caster speed, times 8, with each speed scaled by modifier 4.
        // The divisor becomes 1 when the caster's scaled speed is 0 or less. Example: target 10,
        // caster 20 gives 8*10/20 = 4.
        int speedFactor = 8 * (target.getSpeed() * targetEffectMods[4] / 100) / ((caster.getSpeed() * casterEffectMods[4] / 100) > 0 ? (caster.getSpeed() * casterEffectMods[4] / 100) : 1);
        ItemInfo info;
        ItemData skill;
        switch (actionType) {
            case 0: {
                if ((info = caster.getEquipment(0)) == null || (info.hitFrames == null && info.missFrames == null)) {
                    return false;
                }
                // For a weapon the chance is its hitBonus directly; a hitBonus of 100 or more
                // always succeeds.
                threshold = info.hitBonus;
                break;
            }
            case 1: {
                System.out.println("second hit");
                if ((skill = BattleCanvas.instance.selectedSkill).valueIds == null && skill.effectIds == null) {
                    return false;
                }
                if (skill.level < 0) {
                    // Skills with a negative level always apply their effects.
                    threshold = 100;
                } else {
                    // With speedFactor 4 and hitBonus 50 the threshold is 100 - 4*50/100 = 98, so
                    // a faster target lowers the chance.
                    threshold = 100 - (speedFactor * skill.hitBonus / 100);
                }
                break;
            }
            case 2: {
                if ((info = BattleCanvas.instance.selectedItem).hitFrames == null && info.missFrames == null) {
                    return false;
                }
                // An item that has either list always applies it, with no roll.
                return true;
            }
        }
        return roll <= threshold;
    }

    /**
     * Computes the HP change for one action and subtracts it from target.currentHp directly. A
     * negative result heals. The same value is returned for display.
     */
    private int computeDamage(Character actor, Character target, int[] actorEffects, int[] targetEffects, byte actionType, int actionId) {
        int damageValue = 0;
        int finalDamage = 0;
        int baseDamage = 0;
        switch (actionType) {
            case 0: {
                int atk = actor.getAttack() * actorEffects[6] / 100 + actor.getMagic() * actorEffects[2] / 100;
                int def = target.getDefense() * targetEffects[7] / 100 + target.defense * targetEffects[3] / 100;
                // baseDamage is half the margin of attack over half the defense, and is the base
                // melee damage.
                baseDamage = (atk - def / 2) / 2;
                // def*8/2/7 is about 57% of defense; for def 20 it is 160/2/7 = 11.
                int lowDefThreshold = def * 8 / 2 / 7;

                int margin;
                if ((margin = atk - def / 2) >= 0) {
                    if (atk < lowDefThreshold) {
                        // With positive margin but attack below that threshold, damage is a small
                        // random value in 0 .. atk/16-2, or 0 when that bound is 1 or less.
                        finalDamage = ((GameConstants.random.nextInt() >>> 16) % ((atk / 16 - 1 > 0) ? (atk / 16 - 1) : 1));
                    } else {
                        // Base damage plus a spread of up to baseDamage/16 in either direction,
                        // plus -1..1. For atk 40 and def 20: margin 30, baseDamage 15, the first
                        // spread modulus is 1 so it adds 0, and the result is 14..16.
                        damageValue = (baseDamage + ((GameConstants.random.nextInt() >>> 16) % ((baseDamage > 16) ? (baseDamage / 16) : 1))
                                * (((GameConstants.random.nextInt() >>> 16) % 3) - 1))
                                + ((GameConstants.random.nextInt() >>> 16) % 3 - 1);
                        finalDamage = damageValue;
                    }
                } else if (margin < 0) {
                    // When defense outweighs attack the hit still deals exactly 1 before the crit
                    // doubling.
                    damageValue = 1;
                    finalDamage = damageValue;
                }

                if (this.critical) {
                    finalDamage *= 2;
                }

                finalDamage = (finalDamage >= 0) ? finalDamage : 0;
                // Negative melee results are clamped to 0 first, so melee never heals.
                target.currentHp -= finalDamage;

                System.out.println(new StringBuffer().append("\u0412\u0430\u043b\u043e\u0432\u043e\u0439 \u0443\u0440\u043e\u043d=").append(atk).append("\u041e\u0431\u043e\u0440\u043e\u043d\u044b \u0412\u0412\u041f =").append(def).append(" BP=").append(baseDamage).append("\u0423\u0449\u0435\u0440\u0431 =").append(finalDamage).toString());
                break;
            }
            case 1: {
                // actionId is a skill-record id loaded from resources here, and this runs with
                // type 1, the skill action.
                ItemData skillData = new ItemData(actionId);
                int resistance = 0;
                if (skillData.level > 0) {
                    // Positive level scales with the skill bonus and modifier 10. Example: level
                    // 10, bonus 20, modifier 100 gives 10*120*100/10000 = 12.
                    damageValue = skillData.level * (100 + actor.getSkillBonus()) * actorEffects[10] / 10000;
                    resistance = Math.min(target.getResistance() * targetEffects[11] / 100, 100);
                } else if (skillData.level < 0) {
                    // A negative level is used as-is, so the subtraction below raises HP; level 0
                    // gives 0.
                    damageValue = skillData.level;
                }
                int range = skillData.maxTargets;
                // maxTargets acts as a percent spread: 5 gives a random value in -5..5.
                int randomFactor = (range == 0) ? 0 : ((GameConstants.random.nextInt() >>> 16) % (range * 2 + 1) - range);
                // Resistance is subtracted as a percentage: 12 with spread 0 against resistance 25
                // gives 12*75/100 = 9.
                finalDamage = (damageValue + damageValue * randomFactor / 100) * (100 - resistance) / 100;

                // A target at exactly 0 HP is affected only when targetType is 3 or 4.
                if (skillData.targetType == 3 || skillData.targetType == 4 || target.currentHp != 0) {
                    target.currentHp -= finalDamage;
                }
                break;
            }
            case 2: {
                ItemInfo itemInfo = ItemTable.getItem(actionId);
                if (itemInfo.power > 0) {
                    // Positive power becomes a negative amount, so power 30 restores 30 HP, or 60
                    // on a crit.
                    damageValue = -1 * itemInfo.power;
                } else if (itemInfo.power < 0) {
                    // Negative power deals its size minus defense times level over 20. Example:
                    // power -50, level 4, defense 40 gives 50 - 8 = 42, halved below to 21.
                    damageValue = -1 * itemInfo.power - target.getDefense() * itemInfo.level / 20;
                }
                // Damage (positive) is halved and healing is not; a crit doubles either before the
                // halving.
                int scaledDamage = damageValue * 20 / 20 * (this.critical ? 2 : 1) / ((damageValue > 0) ? 2 : 1);
                // Modulus 1 always yields 0, so this factor never changes the result.
                int randomFactor = (GameConstants.random.nextInt() >>> 16) % 1 - 0;
                finalDamage = scaledDamage + (scaledDamage * randomFactor / 100);
                target.currentHp -= finalDamage;
                if (itemInfo.bonusPower != 0) {
                    // bonusPower is added to MP whether or not power changed HP.
                    target.currentMp += itemInfo.bonusPower;
                }
                if (itemInfo.power == 0) {
                    // For a pure MP item the returned value is the negated MP gain, so it reads as
                    // healing.
                    finalDamage = -1 * itemInfo.bonusPower;
                }
                break;
            }
        }
        return finalDamage;
    }

    /**
     * Each effect is removed when a 1..100 roll is at most its removeChance, so 100 always removes
     * it and 0 never does.
     */
    private static void rollEffectRemoval(BattleUnit target) {
        Vector effects;
        if ((effects = target.effects) != null && effects.size() > 0) {
            for (int i = 0; i < effects.size(); i++) {
                Card effect;
                if ((effect = (Card) effects.elementAt(i)) != null) {
                    int r = ((GameConstants.random.nextInt() >>> 16) % 100) + 1;
                    if (r <= effect.removeChance) {
                        effects.removeElementAt(i--);
                    }
                }
            }
        }
    }

    /**
     * Levels the hero up repeatedly while experience covers the current requirement, and appends
     * one text line per changed stat and per learned skill to roundTexts.
     */
    public static void advanceLevel(Character hero, Vector roundTexts) {
        boolean leveledUp = false;
        // A hero already at maxLevel gets nothing, not even a row lookup.
        if (hero.level >= hero.maxLevel) {
            return;
        }
        String[] statLabels = GameMessages.getStatUpLabels();
        try {
            do {
                int[] levelData;
                // A missing row for the current level ends the loop quietly.
                if ((levelData = HeroLoader.create().loadLevelStats(hero.id, hero.level)) == null)
                    break;
                // levelData[0] is the experience needed for the current level. Example: experience
                // 150 and need 100 at level 3 gives level 4 with 50 left, then the loop checks
                // level 4's row.
                if (hero.level < hero.maxLevel && hero.experience >= levelData[0]) {
                    hero.experience -= levelData[0];
                    hero.level++;
                    // The level-up heading is added once per call even across several levels.
                    // voiceTrigger records its index in roundTexts only if no index is set yet.
                    if (!leveledUp) {
                        if (BattleCanvas.instance.voiceTrigger == 0) {
                            BattleCanvas.instance.voiceTrigger = roundTexts.size();
                        }
                        roundTexts.addElement(new StringBuffer().append(hero.name).append(GameMessages.getLevelUpSuffix()).toString());
                    }
                    // Stats come from the row of the new level. If that row is missing, the
                    // exception ends the loop in the catch below.
                    levelData = HeroLoader.create().loadLevelStats(hero.id, hero.level);
                    hero.expNeeded = levelData[0];

                    // Each stat pair works the same way: store the new value and report the
                    // difference only when it is non-zero. HP and MP are also refilled to their
                    // new maxima.
                    int d1 = hero.maxHp;
                    hero.maxHp = levelData[1];
                    hero.currentHp = hero.getMaxHp(0);
                    if ((d1 = hero.maxHp - d1) != 0) {
                        roundTexts.addElement(new StringBuffer().append(statLabels[0]).append(d1).toString());
                    }

                    int d2 = hero.maxMp;
                    hero.maxMp = levelData[2];
                    hero.currentMp = hero.getMaxMp();
                    if ((d2 = hero.maxMp - d2) != 0) {
                        roundTexts.addElement(new StringBuffer().append(statLabels[1]).append(d2).toString());
                    }

                    int d3 = hero.attack;
                    hero.attack = levelData[3];
                    if ((d3 = hero.attack - d3) != 0) {
                        roundTexts.addElement(new StringBuffer().append(statLabels[2]).append(d3).toString());
                    }

                    int d4 = hero.defense;
                    hero.defense = levelData[4];
                    if ((d4 = hero.defense - d4) != 0) {
                        roundTexts.addElement(new StringBuffer().append(statLabels[3]).append(d4).toString());
                    }

                    int d5 = hero.speed;
                    hero.speed = levelData[5];
                    if ((d5 = hero.speed - d5) != 0) {
                        roundTexts.addElement(new StringBuffer().append(statLabels[4]).append(d5).toString());
                    }

                    int d6 = hero.magic;
                    hero.magic = levelData[6];
                    if ((d6 = hero.magic - d6) != 0) {
                        roundTexts.addElement(new StringBuffer().append(statLabels[5]).append(d6).toString());
                    }

                    int d7 = hero.luck;
                    hero.luck = levelData[7];
                    if ((d7 = hero.luck - d7) != 0) {
                        roundTexts.addElement(new StringBuffer().append(statLabels[6]).append(d7).toString());
                    }

                    int d8 = hero.hit;
                    hero.hit = levelData[8];
                    if ((d8 = hero.hit - d8) != 0) {
                        roundTexts.addElement(new StringBuffer().append(statLabels[7]).append(d8).toString());
                    }

                    int d9 = hero.evade;
                    hero.evade = levelData[9];
                    if ((d9 = hero.evade - d9) != 0) {
                        roundTexts.addElement(new StringBuffer().append(statLabels[8]).append(d9).toString());
                    }

                    // Each reward row holds a level, a skill id to add and a skill id to remove
                    // first (0 means none).
                    int[][] rewards;
                    if ((rewards = hero.levelRewards) != null) {
                        for (int j = 0; j < rewards.length; j++) {
                            if (rewards[j][0] == hero.level) {
                                if (rewards[j][2] != 0) {
                                    // Skills are stored by the string form of the loaded record's
                                    // id.
                                    ItemData oldSkill = new ItemData(rewards[j][2]);
                                    hero.removeSkill(String.valueOf(oldSkill.skillId));
                                }
                                ItemData newSkill = new ItemData(rewards[j][1]);
                                hero.addSkill(String.valueOf(newSkill.skillId));
                                roundTexts.addElement(new StringBuffer().append(GameMessages.getLearnedPrefix()).append(newSkill.name).toString());
                            }
                        }
                    }

                    // Setting the flag makes the loop retry, so a large experience gain can cross
                    // several levels in one call.
                    leveledUp = true;
                } else {
                    leveledUp = false;
                }
            } while (leveledUp);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Roll that succeeds with 50% chance scaled by the ratio of the two sides' average speeds.
     */
    public static boolean rollEscape(BattleUnit[] attackers, BattleUnit[] defenders) {
        int speedA = 0;
        int speedB = 0;
        for (int i = 0; i < attackers.length; i++) {
            speedA += attackers[i].stats.getSpeed();
        }
        for (int j = 0; j < defenders.length; j++) {
            speedB += defenders[j].stats.getSpeed();
        }
        // Both arrays must be non-empty, since the sums are divided by their lengths.
        speedA /= attackers.length;
        speedB /= defenders.length;
        int r = ((GameConstants.random.nextInt() >>> 16) % 100) + 1;
        // Averages 30 against 20 give 50*30/20 = 75, and any ratio of 2 or more always succeeds.
        // If either average is 0 the chance is a flat 50%.
        int threshold = (speedA != 0 && speedB != 0) ? (50 * speedA / speedB) : 50;
        return r <= threshold;
    }
}

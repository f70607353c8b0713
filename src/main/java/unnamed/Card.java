/*
 * One status effect on a BattleUnit (built by CardCatalog.cardById). The statics work on a unit's
 * effect Vector: modifiers are percentages (100 = unchanged) multiplied over all effects.
 */
package unnamed;

import java.util.Vector;

public final class Card {

    public int startTurn;
    public int id;
    public String name;
    /** State-icon frame; no icon when negative. */
    public int frame;
    /** isBlocked(effects, kind) is true while an effect with this restriction is present (4 = cannot act). */
    public int restriction;
    /** m0 max HP, m1 max MP, m2/m6 attack, m3/m7 defense, m4 speed, m5, m8 hit, m9 evade, m10 skill power, m11 resistance. */
    public int[] modifiers;
    /** Rounds the effect lasts. */
    public int duration;
    /** Percent chance that a melee hit removes the effect. */
    public int removeChance;
    public boolean hitEffect;
    public boolean lethal;
    public boolean block;
    public boolean damagePerTurn;
    public int damagePercent;
    /** Ids removed when this effect is added. */
    public int[] exclusiveIds;

    public Card(int startTurn, int id, String name, int frame, int restriction,
            int m0, int m1, int m2, int m3, int m4, int m5, int m6, int m7, int m8, int m9, int m10, int m11,
            boolean unused18, int duration, int unused20, int removeChance, boolean hitEffect, boolean lethal,
            boolean unused24, boolean block, boolean damagePerTurn, int damagePercent, int[] unused28, int[] exclusiveIds) {
        this.startTurn = startTurn;
        this.id = id;
        this.name = name;
        this.frame = frame;
        this.restriction = restriction;
        this.modifiers = new int[] {m0, m1, m2, m3, m4, m5, m6, m7, m8, m9, m10, m11};
        this.duration = duration;
        this.removeChance = removeChance;
        this.hitEffect = hitEffect;
        this.lethal = lethal;
        this.block = block;
        this.damagePerTurn = damagePerTurn;
        this.damagePercent = damagePercent;
        this.exclusiveIds = exclusiveIds;
    }

    public static boolean isBlocked(Vector effects, int kind) {
        for (int i = 0; i < effects.size(); i++) {
            if (((Card) effects.elementAt(i)).restriction == kind) {
                return true;
            }
        }
        return false;
    }

    /** A new array of the 12 modifiers of all effects multiplied together; all 100 without effects. */
    public static int[] getModifiers(Vector effects) {
        int[] result = new int[12];
        for (int m = 0; m < result.length; m++) {
            result[m] = 100;
        }
        for (int i = 0; i < effects.size(); i++) {
            Card card = (Card) effects.elementAt(i);
            for (int m = 0; m < result.length; m++) {
                result[m] = result[m] * card.modifiers[m] / 100;
            }
        }
        return result;
    }

    /** Sum of the per-turn damage percentages. */
    public static int effectPercent(Vector effects) {
        int sum = 0;
        for (int i = 0; i < effects.size(); i++) {
            Card card = (Card) effects.elementAt(i);
            if (card.damagePerTurn) {
                sum += card.damagePercent;
            }
        }
        return sum;
    }

    /** Removes the effects whose duration has run out by turnNumber. */
    public static void tick(Vector effects, int turnNumber) {
        for (int i = effects.size() - 1; i >= 0; i--) {
            Card card = (Card) effects.elementAt(i);
            if (turnNumber - card.startTurn >= card.duration) {
                effects.removeElementAt(i);
            }
        }
    }

    /**
     * Removes the effects with the ids in remove, then adds the cards with the ids in add (either
     * may be null). A card replaces one with the same id and drops its exclusive ids. An id the
     * unit is immune to (the monster's extraIds) is refused and sets BattleRules.effectRefused.
     */
    public static void applyEffects(BattleUnit unit, int[] remove, int[] add) {
        if (remove != null) {
            for (int i = 0; i < remove.length; i++) {
                removeId(unit.effects, remove[i]);
            }
        }
        if (add != null) {
            for (int i = 0; i < add.length; i++) {
                if (contains(unit.stats.extraIds, add[i])) {
                    BattleRules.effectRefused = true;
                    continue;
                }
                Card card = CardCatalog.cardById(add[i], BattleCanvas.instance.turnNumber);
                if (card == null) {
                    continue;
                }
                removeId(unit.effects, card.id);
                if (card.exclusiveIds != null) {
                    for (int j = 0; j < card.exclusiveIds.length; j++) {
                        removeId(unit.effects, card.exclusiveIds[j]);
                    }
                }
                unit.effects.addElement(card);
            }
        }
    }

    public static boolean hasLethal(Vector effects) {
        for (int i = 0; i < effects.size(); i++) {
            if (((Card) effects.elementAt(i)).lethal) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasHitEffect(Vector effects) {
        for (int i = 0; i < effects.size(); i++) {
            if (((Card) effects.elementAt(i)).hitEffect) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasBlock(Vector effects) {
        for (int i = 0; i < effects.size(); i++) {
            if (((Card) effects.elementAt(i)).block) {
                return true;
            }
        }
        return false;
    }

    private static void removeId(Vector effects, int id) {
        for (int i = effects.size() - 1; i >= 0; i--) {
            if (((Card) effects.elementAt(i)).id == id) {
                effects.removeElementAt(i);
            }
        }
    }

    private static boolean contains(int[] ids, int id) {
        if (ids == null) {
            return false;
        }
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] == id) {
                return true;
            }
        }
        return false;
    }
}

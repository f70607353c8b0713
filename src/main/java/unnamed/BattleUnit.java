/*
 * Battle-side wrapper around a Character: its sprite, screen position, queued action and list of
 * active Card effects. updateSprite clamps HP and MP, applies lethal and stun rules, picks a
 * sprite state from remaining HP and reloads the image. The calc methods scale base stats by the
 * percentage modifiers that Card.getModifiers derives from the current effects.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.game.Layer;
import javax.microedition.lcdui.game.Sprite;

public final class BattleUnit {

    public Sprite sprite;
    public int[] frameData;
    public Character stats;
    /**
     * Animation for state 0: frames 0..3, each shown for four ticks.
     */
    public static final int[] frameSequenceA = {
        0, 0, 0, 0,
        1, 1, 1, 1,
        2, 2, 2, 2,
        3, 3, 3, 3
    };
    /**
     * Animation for state 1: frames 0 and 1, each shown for eight ticks.
     */
    public static final int[] frameSequenceB = {
        0, 0, 0, 0, 0, 0, 0, 0,
        1, 1, 1, 1, 1, 1, 1, 1
    };
    public int posX = 0;
    public int posY = 0;
    public byte spriteState;
    public int[] slots = {0, 0, 0, 0};
    private int[] pairValues = new int[2];
    public int turnOrder;
    public boolean alive = true;
    public boolean visible = true;
    /** Main action done this round; the per-turn damage and effect ticks are still to come. */
    public boolean acted;
    /**
     * Starts at 5, which matches none of the action cases 0..2 in BattleRules.
     */
    public byte actionType = 5;
    public int actionPoints;
    public int actionCount;
    /**
     * Active Card effects; cleared when the unit reaches 0 HP.
     */
    public Vector effects = new Vector();
    public boolean stunned = false;
    public int frameWidth;
    public int frameHeight;
    public int side;
    public Sprite effectSprite = null;

    /**
     * Caps current HP at calcAttack() and current MP at calcDefense(), and floors both at 0.
     */
    public final void clampStats() {
        stats.currentHp = Math.max(Math.min(stats.currentHp, calcAttack()), 0);
        stats.currentMp = Math.max(Math.min(stats.currentMp, calcDefense()), 0);
    }

    public final void updateSprite() {
        clampStats();
        byte previousState = spriteState;
        StringBuffer spritePath = new StringBuffer();

        // A lethal effect sets HP to 0. The stun rule below runs after it, so a stunned unit is
        // kept at 1 HP anyway.
        if (Card.hasLethal(effects)) {
            stats.currentHp = 0;
        }

        if (stunned && stats.currentHp <= 0) {
            stats.currentHp = 1;
        }

        // State 0 while HP is above a third of calcAttack(); with a cap of 90 that means above 30.
        if (stats.currentHp > calcAttack() / 3) {
            spriteState = 0;
        } else if (stats.currentHp <= 0) {
            if (side == 1) {
                ((Layer) sprite).setVisible(false);
            }
            // At 0 HP an enemy (side 1) sprite is hidden and all effects are dropped.
            spriteState = 2;
            effects.removeAllElements();
        } else {
            spriteState = 1;
        }

        if (Card.hasHitEffect(effects)) {
            // A hit effect forces state 1 regardless of HP.
            spriteState = 1;
        }

        if (side == 0) {
            spritePath.append("effect/");
            switch (spriteState) {
                case 0:
                    spritePath.append(stats.normalEffect);
                    break;
                case 1:
                    spritePath.append(stats.hitEffect);
                    break;
                case 2:
                    spritePath.append(stats.deadEffect);
                    break;
            }
        } else {
            spritePath.append("monster/").append(stats.monsterImage);
        }

        if (side == 0 && previousState != spriteState) {
            // Side 0 uses a different image per state, so the old sprite is dropped to make
            // loadSprite build a new one.
            sprite = null;
        }

        sprite = BattleCanvas.loadSprite(sprite, "battle/", spritePath.toString(), frameWidth, frameHeight);
        ((Layer) sprite).setPosition(posX, posY);

        if (side == 0) {
            if (spriteState == 0) {
                sprite.setFrameSequence(frameSequenceA);
            } else if (spriteState == 1) {
                sprite.setFrameSequence(frameSequenceB);
            }
        }
    }

    public final int calcAttack() {
        int[] effectMods = Card.getModifiers(effects);
        return stats.getMaxHp(this.side) * effectMods[0] / 100;
    }

    public final int calcDefense() {
        int[] effectMods = Card.getModifiers(effects);
        return stats.getMaxMp() * effectMods[1] / 100;
    }

    public final int calcSpeed() {
        int[] effectMods = Card.getModifiers(effects);
        return stats.getSpeed() * effectMods[4] / 100;
    }

    public final int getSlot(int i) {
        return slots[i];
    }

    /**
     * Stores both arguments; getPair(0) returns the first and getPair(1) the second.
     */
    public final void setPair(int i, int v) {
        pairValues[0] = i;
        pairValues[1] = v;
    }

    public final int getPair(int i) {
        return pairValues[i];
    }
}

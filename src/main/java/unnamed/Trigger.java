/*
 * Represents one scripted battle trigger: up to three conditions passed to the constructor, where
 * -1 means absent, plus a list of BattleCommand actions. isMet reads BattleCanvas.instance and
 * requires every present condition. These are an exact turn number, a player unit with a given id
 * at or below an HP percentage, and an enemy slot at or below one. runActions runs each
 * still-active action once by commandId, then clears its flag. The trigger deactivates when no
 * action remains active. The static helpers scan vectors of triggers.
 */
package unnamed;

import java.util.Vector;

public final class Trigger {

    private int turn;
    private int unitId;
    private int slot;
    /**
     * hpPercent pairs with unitId and slotHpPercent with slot; each is read only when its matching
     * has-flag is set.
     */
    private int hpPercent;
    private int slotHpPercent;
    private boolean hasTurn = false;
    private boolean hasUnit = false;
    private boolean hasSlot = false;

    /**
     * Set by the constructor when at least one condition is given and cleared only by runActions;
     * a trigger built with all -1 values never reports met.
     */
    public boolean active = false;

    /**
     * Stays null until the first addAction; runActions needs at least one action added first.
     */
    public Vector actions;

    public Trigger(int turn, int unitId, int hpPercent, int slot, int slotHpPercent) {
        // Only -1 marks a condition absent; 0 or any other value counts as present.
        if (turn != -1) {
            this.hasTurn = true;
            this.active = true;
            this.turn = turn;
        }
        if (unitId != -1) {
            this.hasUnit = true;
            this.active = true;
            this.unitId = unitId;
            this.hpPercent = hpPercent;
        }
        if (slot != -1) {
            this.hasSlot = true;
            this.active = true;
            this.slot = slot;
            this.slotHpPercent = slotHpPercent;
        }
    }

    public final boolean isMet() {
        if (!this.active) {
            return false;
        }

        boolean turnMet = false;
        boolean unitMet = false;
        boolean slotMet = false;

        // Condition 1: turn number
        if (this.hasTurn && BattleCanvas.instance.turnNumber == this.turn) {
            turnMet = true;
        }

        // Condition 2: player unit with the given id at or below the HP percentage
        if (this.hasUnit) {
            BattleUnit[] players = BattleCanvas.instance.players;
            for (int i = 0; i < players.length; i++) {
                if (players[i].stats.id == this.unitId
                        && players[i].stats.currentHp * 100 / players[i].calcAttack() <= this.hpPercent) {
                    unitMet = true;
                }
            }
        }

        // Condition 3: Enemy slot HP%
        if (this.hasSlot) {
            BattleUnit[] enemies = BattleCanvas.instance.monsters;
            // slot must be a valid index into monsters, or this throws.
            if (enemies[this.slot].stats.currentHp * 100 / enemies[this.slot].calcAttack() <= this.slotHpPercent) {
                slotMet = true;
            }
        }

        // All present conditions must be met
        return (!this.hasTurn ? true : turnMet)
                & (!this.hasUnit ? true : unitMet)
                & (!this.hasSlot ? true : slotMet);
    }

    public final void addAction(BattleCommand action) {
        if (this.actions == null) {
            this.actions = new Vector();
        }
        this.actions.addElement(action);
    }

    // Runs each pending action once; the trigger goes inactive when none is left pending.
    public final void runActions() {
        // Collects each action's flag after its dispatch, so it is true only if some action stayed
        // active.
        boolean anyActive = false;

        for (int i = 0; i < this.actions.size(); i++) {
            BattleCommand action = (BattleCommand) this.actions.elementAt(i);

            if (action.active) {
                // Ids 14 and any above 24 have no case, so such an action keeps its flag and holds
                // the trigger active.
                switch (action.commandId) {
                    case 0:
                        // Each case clears the flag only after its call returns, so an action runs
                        // at most once; an exception leaves it pending.
                        action.finishBattle();
                        action.active = false;
                        break;
                    case 1:
                        action.showMessage();
                        action.active = false;
                        break;
                    case 2:
                        action.playMusic();
                        action.active = false;
                        break;
                    case 3:
                        action.reloadBackground();
                        action.active = false;
                        break;
                    case 4:
                        action.changeUnitStat();
                        action.active = false;
                        break;
                    case 5:
                        action.applyAilment();
                        action.active = false;
                        break;
                    case 6:
                        action.applyHpChange();
                        action.active = false;
                        break;
                    case 7:
                        action.applyMpChange();
                        action.active = false;
                        break;
                    case 8:
                        action.fadeOutUnit();
                        action.active = false;
                        break;
                    case 9:
                        action.triggerEvent();
                        action.active = false;
                        break;
                    case 10:
                        action.applyEnemyHpChange();
                        action.active = false;
                        break;
                    case 11:
                        action.applyEnemyMpChange();
                        action.active = false;
                        break;
                    case 12:
                        action.toggleSkill();
                        action.active = false;
                        break;
                    case 13:
                        action.changeEnemyStat();
                        action.active = false;
                        break;
                    case 15:
                        action.fadeInUnit();
                        action.active = false;
                        break;
                    case 16:
                        action.applyEnemyAilment();
                        action.active = false;
                        break;
                    case 17:
                        action.resetUnits();
                        action.active = false;
                        break;
                    case 18:
                        action.resetEnemies();
                        action.active = false;
                        break;
                    case 19:
                        action.replaceUnit();
                        action.active = false;
                        break;
                    case 20:
                        action.playEffect();
                        action.active = false;
                        break;
                    case 21:
                        action.shakeScreen();
                        action.active = false;
                        break;
                    case 22:
                        action.applyAction();
                        action.active = false;
                        break;
                    case 23:
                        action.setBattleEnding();
                        action.active = false;
                        break;
                    case 24:
                        action.clearBattleEnding();
                        action.active = false;
                        break;
                }
            }

            anyActive |= action.active;
        }

        if (!anyActive) {
            this.active = false;
        }
    }

    // Returns true if any trigger in the vector is still active
    public static boolean anyActive(Vector triggers) {
        // A null vector counts as having no active triggers.
        if (triggers == null) {
            return false;
        }

        for (int i = 0; i < triggers.size(); i++) {
            Trigger trigger = (Trigger) triggers.elementAt(i);
            if (trigger.active) {
                return true;
            }
        }

        return false;
    }

    // Returns the count of triggers in the vector
    public static int countOf(Vector triggers) {
        // Unlike anyActive, this needs a non-null vector.
        return triggers.size();
    }
}

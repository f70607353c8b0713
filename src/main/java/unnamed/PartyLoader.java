/*
 * Reads party data from binary resources named after a party number. /text/Party/<n> gives a
 * member table and two strings. /text/Party/<n>e gives battle setup flags plus a list of triggers,
 * each carrying typed actions. Both methods read with a DataInputStream in the exact field order
 * the resource holds, so a reader and its data must change together. Any exception is printed and
 * turns the result into null rather than an empty Vector.
 */
package unnamed;

import java.io.DataInputStream;
import java.util.Vector;

public final class PartyLoader {
    /**
     * Returns a new loader, which holds no state.
     */
    public static PartyLoader create() {
        return new PartyLoader();
    }

    /**
     * Returns a three-element Vector: an int[] member table, then two strings read with readUTF,
     * in that order.
     */
    public final Vector loadPartyMembers(int partyNumber) {
        Vector<Object> members = new Vector<Object>();
        try {
            DataInputStream dis;


            int[] ids;
            // The count is read first as a signed byte, so the file can describe at most 127
            // members.
            byte length = (dis = new DataInputStream(BattleCanvas.openResource(getClass(), new StringBuffer().append("/text/Party/").append(partyNumber).toString()))).readByte();
            (ids = new int[length * 3 + 1])[0] = length;
            for (int i = 0; i < length; i++) {
                // Member i's three values go to slots 3i+1, 3i+2 and 3i+3.
                ids[(i * 3) + 1] = dis.readInt();
                ids[(i * 3) + 2] = dis.readInt();
                ids[(i * 3) + 3] = dis.readInt();
            }
            members.addElement(ids);
            members.addElement(dis.readUTF());
            members.addElement(dis.readUTF());
            dis.close();
            return members;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns triggers in file order, each filled with its actions. Parsing the header also
     * changes battle state through BattleCommand before any trigger is built.
     */
    public final Vector loadPartyEvents(int partyNumber) {
        DataInputStream dataInputStream;
        int numTriggers;

        Vector<Trigger> triggers = new Vector<Trigger>();
        try {
            dataInputStream = new DataInputStream(BattleCanvas.openResource(getClass(), new StringBuffer().append("/text/Party/").append(partyNumber).append("e").toString()));
            // Header flag: when true, the global battle flag is set.
            if (dataInputStream.readBoolean()) {
                BattleCommand.setBattleFlag();
            }
            int numUnits = dataInputStream.readInt();
            for (int i = 0; i < numUnits; i++) {
                // Only units with a positive value carry the two visibility flags. For any other
                // unit nothing more is read, so the next unit's int follows directly.
                if (dataInputStream.readInt() > 0) {

                    // Both flags are read, so one unit can be hidden and then shown in the same
                    // load, with show running second.
                    if (dataInputStream.readBoolean()) {
                        BattleCommand.hideUnit(i);
                    }
                    if (dataInputStream.readBoolean()) {
                        BattleCommand.showUnit(i);
                    }
                }
            }
            numTriggers = dataInputStream.readInt();
            for (int i2 = 0; i2 < numTriggers; i2++) {
                // Java evaluates arguments left to right, so the five trigger ints are taken in
                // file order.
                Trigger trigger = new Trigger(dataInputStream.readInt(), dataInputStream.readInt(), dataInputStream.readInt(), dataInputStream.readInt(), dataInputStream.readInt());
                int numActions = dataInputStream.readInt();
                for (int i3 = 0; i3 < numActions; i3++) {
                    byte eventType;
                    // Each action starts with its type byte, and the cases below read exactly that
                    // type's payload. Any other type, such as 9 or 14, reads nothing more. A
                    // payload that does not match its type therefore shifts every later read.
                    BattleCommand action = new BattleCommand(eventType = dataInputStream.readByte());
                    switch (eventType) {
                        case 1:
                            action.text = dataInputStream.readUTF();
                            break;
                        case 2:
                            // The music name is present only when the music is not muted.
                            action.musicMuted = dataInputStream.readBoolean();
                            if (!action.musicMuted) {
                                action.musicName = dataInputStream.readUTF();
                            }
                            action.fadeInVolume = dataInputStream.readBoolean();
                            action.rampVolume = dataInputStream.readBoolean();
                            break;
                        case 3:
                            action.effectName = dataInputStream.readUTF();
                            break;
                        case 4:
                            action.increase = dataInputStream.readBoolean();
                            action.statType = dataInputStream.readByte();
                            action.amount = dataInputStream.readInt();
                            action.targetId = dataInputStream.readInt();
                            break;
                        case 5:
                            action.increase = dataInputStream.readBoolean();
                            action.paletteIndex = dataInputStream.readInt();
                            action.toAll = dataInputStream.readBoolean();
                            // The target id is in the file only when the action does not apply to
                            // all.
                            if (!action.toAll) {
                                action.targetId = dataInputStream.readInt();
                            }
                            break;
                        case 6:
                            action.increase = dataInputStream.readBoolean();
                            action.amount = dataInputStream.readInt();
                            action.toAll = dataInputStream.readBoolean();
                            if (!action.toAll) {
                                action.targetId = dataInputStream.readInt();
                            }
                            // Read for every type 6 action, after the optional target.
                            action.allowNegative = dataInputStream.readBoolean();
                            break;
                         case 7:
                            action.increase = dataInputStream.readBoolean();
                            action.amount = dataInputStream.readInt();
                            action.toAll = dataInputStream.readBoolean();
                            if (!action.toAll) {
                                action.targetId = dataInputStream.readInt();
                            }
                            break;
                        case 8:
                            action.slot = dataInputStream.readInt();
                            action.monsterId = dataInputStream.readInt();
                            break;
                        case 10:
                            action.increase = dataInputStream.readBoolean();
                            action.amount = dataInputStream.readInt();
                            action.toAll = dataInputStream.readBoolean();
                            if (!action.toAll) {
                                // Types 10 and 11 store the single target in slot rather than
                                // targetId.
                                action.slot = dataInputStream.readInt();
                            }
                            break;
                        case 11:
                            action.increase = dataInputStream.readBoolean();
                            action.amount = dataInputStream.readInt();
                            action.toAll = dataInputStream.readBoolean();
                            if (!action.toAll) {
                                action.slot = dataInputStream.readInt();
                            }
                            break;
                        case 12:
                            action.increase = dataInputStream.readBoolean();
                            // One flag gates both the skill name and its target; when it is false,
                            // neither is read.
                            if (dataInputStream.readBoolean()) {
                                action.skillName = dataInputStream.readUTF();
                                action.targetId = dataInputStream.readInt();
                            }
                            break;
                        case 13:
                            action.increase = dataInputStream.readBoolean();
                            action.statType = dataInputStream.readByte();
                            action.amount = dataInputStream.readInt();
                            action.slot = dataInputStream.readInt();
                            break;
                        case 15:
                            action.slot = dataInputStream.readInt();
                            break;
                        case 16:
                            action.increase = dataInputStream.readBoolean();
                            action.paletteIndex = dataInputStream.readInt();
                            action.slot = dataInputStream.readInt();
                            break;
                        case 17:
                            action.toAll = dataInputStream.readBoolean();
                            if (!action.toAll) {
                                action.targetId = dataInputStream.readInt();
                            }
                            break;
                        case 18:
                            action.toAll = dataInputStream.readBoolean();
                            if (!action.toAll) {
                                action.slot = dataInputStream.readInt();
                            }
                            break;
                        case 19:
                            action.targetId = dataInputStream.readInt();
                            action.newUnitId = dataInputStream.readInt();
                            break;
                        case 20:
                            action.posX = dataInputStream.readInt();
                            action.posY = dataInputStream.readInt();
                            action.frameCount = dataInputStream.readInt();
                            // The stored offsets are shifted by the GameConstants offsets at load
                            // time.
                            action.offsetX = dataInputStream.readInt() + GameConstants.offsetX;
                            action.offsetY = dataInputStream.readInt() + GameConstants.offsetY;
                            // The frame sequence length is a signed byte, so a sequence holds at
                            // most 127 frames.
                            byte sequenceLength = dataInputStream.readByte();
                            action.frameSequence = new int[sequenceLength];
                            for (int i4 = 0; i4 < sequenceLength; i4++) {
                                action.frameSequence[i4] = dataInputStream.readInt();
                            }
                            action.frameDelay = dataInputStream.readLong();
                            action.spriteName = dataInputStream.readUTF();
                            action.loopFrames = dataInputStream.readBoolean();
                            break;
                        case 21:
                            action.shakeDelay = dataInputStream.readLong();
                            action.shakeCount = dataInputStream.readInt();
                            action.shakeOffset = dataInputStream.readInt();
                            break;
                        case 22:
                            // A first true flag selects the target by slot (type 1). Otherwise a
                            // second flag, read only then, selects it by id (type 0). If both are
                            // false, the type is -1 and no target is read.
                            if (dataInputStream.readBoolean()) {
                                action.targetType = 1;
                                action.slot = dataInputStream.readInt();
                            } else if (dataInputStream.readBoolean()) {
                                action.targetType = 0;
                                action.targetId = dataInputStream.readInt();
                            } else {
                                action.targetType = -1;
                            }
                            byte unitAction = dataInputStream.readByte();
                            action.newAction = unitAction;
                            // Only unit action 1 carries a skill id.
                            switch (unitAction) {
                                case 1:
                                    action.skillId = dataInputStream.readInt();
                                    break;
                            }
                            // Read for every type 22 action, whatever its target and unit action.
                            action.forcedSlot = dataInputStream.readInt();
                            action.swapOrder = dataInputStream.readBoolean();
                            break;
                    }
                    // Actions keep file order within their trigger.
                    trigger.addAction(action);
                }
                triggers.addElement(trigger);
            }
            dataInputStream.close();
            return triggers;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}

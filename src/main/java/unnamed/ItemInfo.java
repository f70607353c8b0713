/*
 * Plain data record for an equipment piece or item, not a skill. The battle code reads it: power and
 * level for item amounts, bonusPower for MP, hitBonus for weapon effect chances, category for
 * which targets an item may affect, and the two frame arrays as the effect lists passed to
 * Card.applyEffects.
 */
package unnamed;

public final class ItemInfo {

    public int id;
    public String name;
    public int price;
    public String description;
    public byte kind;
    public short power;
    public short bonusPower;
    public short rate;
    public short range;
    public short duration;
    public short cost;
    public short level;
    public short hitBonus;
    public short evadeBonus;
    public short critBonus;
    public short resistance;
    public short cooldown;
    public byte subKind;
    public boolean passive;
    public byte element;
    public int value;
    public byte status;
    public boolean repeatable;
    public byte category;
    public int[] effectIds;
    /**
     * Passed as the second list to Card.applyEffects. An entry with both frame arrays null never
     * adds effects.
     */
    public int[] hitFrames;
    public int[] missFrames;
    public int maxStack;
    public byte minCount;

    /**
     * Copies every argument except durationRaw (not stored) into the field of the same name.
     */
    public ItemInfo(int id, String name, int price, String description, byte kind, int maxStack, byte minCount, short power, short bonusPower, short rate, short range, short duration, short durationRaw, short cost, short level, short hitBonus, short evadeBonus, short critBonus, short resistance, short cooldown, byte subKind, boolean passive, byte element, int value, byte status, boolean repeatable, byte category, int[] effectIds, int[] hitFrames, int[] missFrames) {
        this.id = id;
        this.name = name;
        this.price = price;
        this.description = description;
        this.kind = kind;
        this.maxStack = maxStack;
        this.minCount = minCount;
        this.power = power;
        this.bonusPower = bonusPower;
        this.rate = rate;
        this.range = range;
        this.duration = duration;
        this.cost = cost;
        this.level = level;
        this.hitBonus = hitBonus;
        this.evadeBonus = evadeBonus;
        this.critBonus = critBonus;
        this.resistance = resistance;
        this.cooldown = cooldown;
        this.subKind = subKind;
        this.passive = passive;
        this.element = element;
        this.value = value;
        this.status = status;
        this.repeatable = repeatable;
        this.category = category;
        this.effectIds = effectIds;
        this.hitFrames = hitFrames;
        this.missFrames = missFrames;
    }

    /**
     * Leaves all numbers at 0 and all arrays null, so such an entry has no power and applies no
     * effects.
     */
    public ItemInfo(String name, String description) {
        this.name = name;
        this.description = description;
    }
}

/*
 * Maps the ids 1901001 through 1901026 to SkillInfo records built from literal arguments,
 * returning null for any other id. Each call builds a new SkillInfo holding the caller's owner and
 * the requested id, so no instance is shared between calls. Some entries list another id in their
 * final array argument; those references come in mutual pairs.
 */
package unnamed;

import java.util.Vector;

public final class ItemCatalog {

    public ItemCatalog() {
        new Vector();
    }

    /**
     * Returns a new instance on every call; nothing is cached.
     */
    public static ItemCatalog create() {
        return new ItemCatalog();
    }

    /**
     * The owner is passed through unchanged as the first constructor argument and itemId as the
     * second; the final two arguments are always null or a one-element int array.
     */
    public static SkillInfo getItem(int itemId, int owner) {
        switch (itemId) {
        default:
            return null;

        // This entry lists 1901002, and the 1901002 entry lists 1901001, so the two name each
        // other; 1901003 with 1901004 and 1901019 with 1901020 are paired the same way.
        case 1901001: 
            return new SkillInfo(owner, itemId, "\u9632\u79A61.5\u500D", 2, 0, 100, 100, 100, 150, 100, 100, 100, 150, 100, 100, 100, 100, false, 3, 100, 0, false, 
                false, false, false, false, 0, null, new int[] {
                    1901002
                });

        case 1901002: 
            return new SkillInfo(owner, itemId, "\u9632\u79A62\u500D", 2, 0, 100, 100, 100, 200, 100, 100, 100, 200, 100, 100, 100, 100, false, 2, 100, 0, false, 
                false, false, false, false, 0, null, new int[] {
                    1901001
                });

        case 1901003: 
            return new SkillInfo(owner, itemId, "\u653B\u64CA1.5\u500D", 0, 0, 100, 100, 150, 100, 100, 100, 150, 100, 100, 100, 100, 100, false, 2, 100, 0, false, 
                false, false, false, false, 0, null, new int[] {
                    1901004
                });

        case 1901004: 
            return new SkillInfo(owner, itemId, "\u653B\u64CA2\u500D", 0, 0, 100, 100, 100, 100, 100, 100, 200, 100, 100, 100, 100, 100, false, 3, 100, 0, false, 
                false, false, false, false, 0, null, new int[] {
                    1901003
                });

        // From here until 1901019 every entry passes null as the last argument, so none of them
        // names another id.
        case 1901005: 
            return new SkillInfo(owner, itemId, "\u901F\u5EA61.5\u500D", 4, 0, 100, 100, 100, 100, 150, 100, 100, 100, 100, 100, 100, 100, false, 3, 100, 0, false, 
                false, false, false, false, 0, null, null);

        case 1901006: 
            return new SkillInfo(owner, itemId, "\u901F\u5EA62\u500D", 4, 0, 100, 100, 100, 100, 200, 100, 100, 100, 100, 100, 100, 100, false, 3, 100, 0, false, 
                false, false, false, false, 0, null, null);

        case 1901007: 
            return new SkillInfo(owner, itemId, "\u9583\u907F2\u500D", 8, 0, 100, 100, 100, 100, 100, 100, 100, 100, 100, 200, 100, 100, false, 3, 100, 0, false, 
                false, false, false, false, 0, null, null);

        case 1901008: 
            return new SkillInfo(owner, itemId, "\u547D\u4E2D0.5\u500D", 11, 0, 100, 100, 100, 100, 100, 100, 100, 100, 50, 100, 100, 100, false, 3, 100, 0, false, 
                false, false, false, false, 0, null, null);

        case 1901009: 
            return new SkillInfo(owner, itemId, "\u9B54\u96321.5\u500D", 2, 0, 100, 100, 100, 100, 100, 100, 100, 100, 150, 100, 100, 150, false, 2, 100, 0, false, 
                false, false, false, false, 0, null, null);

        case 1901010: 
            return new SkillInfo(owner, itemId, "\u9B54\u96322\u500D", 2, 0, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 200, false, 2, 100, 0, false, 
                false, false, false, false, 0, null, null);

        case 1901011: 
            // Its last value in the run of twelve is 1000, the largest value in that run across
            // all entries; the rest of the run is 100.
            return new SkillInfo(owner, itemId, "\u9B54\u6CD5\u7121\u6548", 2, 0, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 1000, false, 3, 100, 0, false, 
                false, false, false, false, 0, null, null);

        case 1901012: 
            return new SkillInfo(owner, itemId, "\u653B\u64CA\u6E1B\u534A", 1, 0, 100, 100, 50, 100, 100, 100, 50, 100, 100, 100, 100, 100, false, 2, 100, 0, false, 
                false, false, false, false, 0, null, null);

        // The entries 1901013 to 1901015 differ only in their text, the int after the first false
        // (3, 3, 2) and the int before the first null (3, 10, 17).
        case 1901013: 
            return new SkillInfo(owner, itemId, "\u5C0F\u6BD2", 6, 0, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, false, 3, 100, 0, true, false, 
                false, false, true, 3, null, null);

        case 1901014: 
            return new SkillInfo(owner, itemId, "\u4E2D\u6BD2", 6, 0, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, false, 3, 100, 0, true, false, 
                false, false, true, 10, null, null);

        case 1901015: 
            return new SkillInfo(owner, itemId, "\u5927\u6BD2", 6, 0, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, false, 2, 100, 0, true, false, 
                false, false, true, 17, null, null);

        // Only this entry and 1901022 pass 4 as the fifth argument and set the fourth of the five
        // trailing booleans; this one also passes 50 where the others pass 0.
        case 1901016: 
            return new SkillInfo(owner, itemId, "\u5C0F\u9EBB\u75FA", 7, 4, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, false, 1, 100, 50, true, false, 
                false, true, false, 0, null, null);

        // The only entry whose last ten values in the run of twelve are all 65.
        case 1901017: 
            return new SkillInfo(owner, itemId, "\u9B54\u738B\u8A5B\u5492", 12, 0, 100, 100, 65, 65, 65, 65, 65, 65, 65, 65, 65, 65, false, 3, 100, 0, true, false, 
                false, false, false, 0, null, null);

        case 1901018: 
            return new SkillInfo(owner, itemId, "\u5492\u8853", 12, 0, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, false, 3, 100, 0, false, false, 
                false, false, true, 15, null, null);

        // Its run of twelve uses 150 and 25, while its partner 1901020 uses 50 and 200 in the same
        // positions.
        case 1901019: 
            return new SkillInfo(owner, itemId, "\u72C2\u66B4", 0, 0, 100, 100, 150, 25, 100, 100, 150, 25, 100, 100, 100, 100, false, 4, 100, 0, false, false, 
                false, false, false, 0, null, new int[] {
                    1901020
                });

        case 1901020: 
            return new SkillInfo(owner, itemId, "\u786C", 2, 0, 100, 100, 50, 200, 100, 100, 50, 200, 100, 100, 100, 100, false, 4, 100, 0, false, false, 
                false, false, false, 0, null, new int[] {
                    1901019
                });

        case 1901021: 
            return new SkillInfo(owner, itemId, "\u9632\u79A6\u6E1B\u534A", 3, 0, 100, 100, 100, 35, 100, 100, 100, 35, 100, 100, 100, 100, false, 3, 100, 0, false, 
                false, false, false, false, 0, null, null);

        case 1901022: 
            return new SkillInfo(owner, itemId, "\u9EBB\u75FA2\u56DE\u5408", 7, 4, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, false, 2, 100, 0, false, 
                false, false, true, false, 0, null, null);

        case 1901023: 
            return new SkillInfo(owner, itemId, "\u901F\u5EA6\u6E1B\u534A", 5, 0, 100, 100, 100, 100, 50, 100, 100, 100, 100, 100, 100, 100, false, 2, 100, 0, false, 
                false, false, false, false, 0, null, null);

        case 1901024: 
            return new SkillInfo(owner, itemId, "\u9B54\u653B1.5\u500D", 0, 0, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 150, 100, false, 3, 100, 0, false, 
                false, false, false, false, 0, null, null);

        case 1901025: 
            return new SkillInfo(owner, itemId, "\u8831\u5492", 12, 0, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, false, 3, 100, 0, false, false, 
                false, false, true, 12, null, null);

        // Final case; an unknown id reaches the default branch at the top of the switch and
        // returns null.
        case 1901026: 
            return new SkillInfo(owner, itemId, "\u964D\u9B54\u653B", 1, 0, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 40, 100, false, 2, 100, 0, false, 
                false, false, false, false, 0, null, null);
        }
    }
}

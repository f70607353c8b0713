/*
 * Tracks a clamped point total plus a list of item stacks, each stored as a two-element int array
 * {template id, count}, and loads item templates from binary resources. Adding and removing items
 * look up the stack with findSlot and change its count in place, with each template's maxStack and
 * minCount bounding the count. loadTemplate reads one template per resource path and keeps it in a
 * path-keyed cache.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

public final class Inventory {

    /**
     * Kept within 0 to GameConfig.maxPoints by addPoints and subtractPoints.
     */
    public int points;
    /**
     * Holds int[2] arrays {templateId, count}; at most one per id, since every add first reuses a
     * stack found by findSlot.
     */
    public Vector slots;
    /**
     * Maps a resource path string to the ItemTemplate parsed from it; a failed or missing load is
     * never stored.
     */
    public Hashtable cache;

    public Inventory() {
        cache = new Hashtable();
        points = 0;
        slots = new Vector();
    }

    /**
     * Negative amounts are ignored rather than subtracted; the total is capped, so with maxPoints
     * 100 and points 90, adding 30 yields 100.
     */
    public final void addPoints(int i) {
        if (i >= 0) {
            points += i;
            if (points > GameConfig.maxPoints)
                points = GameConfig.maxPoints;
        }
    }

    /**
     * Negative amounts are ignored; the total floors at zero, so 5 minus 8 yields 0.
     */
    public final void subtractPoints(int i) {
        if (i >= 0) {
            points -= i;
            if (points < 0)
                points = 0;
        }
    }

    public final int slotCount() {
        return slots.size();
    }

    /**
     * Returns true only when the full quantity fit. When a stack would overflow, it is filled to
     * maxStack and false is returned, so the surplus is dropped. A new slot is capped the same way.
     */
    public final boolean addItem(int id, int qty) {
        if (qty > 0) {
            int sl[];
            sl = findSlot(id);
            // The registry template supplies maxStack for both the new-stack and existing-stack
            // branches.
            ItemTemplate template = TemplateRegistry.getTemplate(id);
            if (sl == null) {
                slots.addElement(new int[] {
                    id, Math.min(qty, template.maxStack)
                });
                return qty <= template.maxStack;
            } else
                if (sl != null) {
                    // Example: a stack of 8 with maxStack 10 plus 5 gives 13, so the stack becomes
                    // 10 and false is returned.
                    if (sl[1] + qty > template.maxStack) {
                        sl[1] = template.maxStack;
                        return false;
                    } else {
                        sl[1] += qty;
                        return true;
                    }
                }
        }
        return false;
    }

    /**
     * Returns how many units were actually stored, using the passed template's id and maxStack
     * instead of the registry; zero or negative qty stores nothing and returns 0.
     */
    public final int addItemCount(ItemTemplate item, int qty) {
        if (qty > 0) {
            int sl[] = findSlot(item.templateId);
            if (sl == null) {
                int slot[];
                int slot1[] = (int[])(slot = new int[] {
                    item.templateId, 0
                });
                // The empty stack is appended before clamping, so the returned amount is measured
                // against a count of 0.
                slots.addElement(slot1);
                if (slot[1] + qty > item.maxStack) {
                    // Example: maxStack 10, existing count 0, qty 15 stores and returns 10.
                    qty = item.maxStack - slot[1];
                    slot[1] += qty;
                    return qty;
                } else {
                    slot[1] += qty;
                    return qty;
                }
            }
            // Example: count 8, maxStack 10, qty 5 stores 2 and returns 2.
            if (sl[1] + qty > item.maxStack) {
                qty = item.maxStack - sl[1];
                sl[1] += qty;
                return qty;
            } else {
                sl[1] += qty;
                return qty;
            }
        } else {
            return 0;
        }
    }

    /**
     * Returns true only when the stack is removed entirely; reducing a stack that stays, or a
     * missing id, returns false.
     */
    public final boolean removeItem(int id, int qty) {
        int sl[];
        if ((sl = findSlot(id)) != null) {
            byte minCnt = TemplateRegistry.getTemplate(sl[0]).minCount;
            sl[1] -= qty;
            // The count never drops below the template's minCount, so with minCount 1 a stack is
            // never removed here.
            if (sl[1] < minCnt)
                sl[1] = minCnt;
            // Example: count 5, minCount 0, remove 7 gives -2, clamped to 0, so the stack is
            // dropped and true is returned.
            if (sl[1] <= 0) {
                removeSlot(id);
                return true;
            }
        }
        return false;
    }

    /**
     * Searches again by id and removes that same array object, since arrays compare by identity in
     * removeElement.
     */
    private boolean removeSlot(int id) {
        int sl[];
        if ((sl = findSlot(id)) != null) {
            slots.removeElement(sl);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Linear scan returning the first stack with this id, or null; the array returned is the live
     * element, so writes to it change the inventory.
     */
    public final int[] findSlot(int id) {
        int sl[] = null;
        for (int i = 0; i < slots.size(); i++) {
            int tmp[];
            if ((tmp = (int[])(int[])slots.elementAt(i))[0] == id)
                return tmp;
        }

        return sl;
    }

    /**
     * Stable partition: stacks whose template category matches are gathered in their current order
     * before any are moved.
     */
    public final void sortByType(int category) {
        int n = slots.size();
        Vector vec1 = new Vector();
        for (int i = 0; i < n; i++) {
            int sl[] = (int[])(int[])slots.elementAt(i);
            ItemTemplate inf = TemplateRegistry.getTemplate(sl[0]);
            if (inf.category == category)
                vec1.addElement(sl);
        }

        // move the matching slots to the front, keeping their order
        for (int j = 0; j < vec1.size(); j++) {
            // Example: [A(x), B(y), C(x)] with category x collects [A, C]; j=0 leaves [A, B, C],
            // j=1 removes C and inserts it at 1, giving [A, C, B].
            slots.removeElement(vec1.elementAt(j));
            slots.insertElementAt(vec1.elementAt(j), j);
        }
    }

    /**
     * A cached path returns at once; otherwise path must parse as an int, or parseInt throws
     * outside the try and the exception reaches the caller.
     */
    public final ItemTemplate loadTemplate(String path) {
        if (cache.containsKey(path))
            return (ItemTemplate)cache.get(path);
        // Path "0" yields null without any lookup.
        if (Integer.parseInt(path) == 0) {
            return null;
        }
        
        // A missing resource returns null and is not cached, so it is looked up again on the next
        // call.
        InputStream i = getClass().getResourceAsStream((new StringBuffer()).append("/text/").append(path).toString());
        if (i == null) {
            return null;
        }
        
        DataInputStream dis=new DataInputStream(i);

        try {
            byte countA = 0;
            int ids0[] = null;
            byte countB = 0;
            int ids1[] = null;
            byte countC = 0;
            int[] ids2 = null;
            
            // Fields are read in fixed order as big-endian DataInputStream values; this order must
            // match the resource layout exactly.
            String id = String.valueOf(dis.readInt());
            String name = dis.readUTF();
            int level = dis.readInt();
            String desc = dis.readUTF();
            byte category = dis.readByte();
            int price = dis.readInt();
            byte grade = dis.readByte();
            short atk = dis.readShort();
            short def = dis.readShort();
            short ae = dis.readShort();
            short da = dis.readShort();
            short ad = dis.readShort();
            short de = dis.readShort();
            short hit = dis.readShort();
            short eva = dis.readShort();
            short aspd = dis.readShort();
            short hp = dis.readShort();
            short mp = dis.readShort();
            short invc = dis.readShort();
            short crit = dis.readShort();
            byte pos = dis.readByte();
            boolean repeat = dis.readBoolean();
            byte itemLv = dis.readByte();
            int weapType = dis.readInt();
            byte wbox = dis.readByte();
            boolean endDur = dis.readBoolean();
            byte subType = dis.readByte();
            
            // Each of the three id lists is prefixed by a signed byte count; a count of zero or
            // less leaves that list null.
            countA = dis.readByte();
            if (countA > 0) {
                ids0 = new int[countA];
                for (int w = 0; w < ids0.length; w++)
                    ids0[w] = dis.readInt();
            }
            
            countB = dis.readByte();
            if (countB > 0) {
                ids1 = new int[countB];
                for (int w = 0; w < ids1.length; w++)
                    ids1[w] = dis.readInt();
            }
        
            countC = dis.readByte();
            if (countC > 0) {
                ids2 = new int[countC];
                for (int w = 0; w < ids2.length; w++)
                    ids2[w] = dis.readInt();
            }
            
             ItemTemplate template = new ItemTemplate(Integer.parseInt(id), name,  level, desc, category, 
        price, grade, atk, def, ae, da, ad, de, hit, eva, aspd, hp,  mp, invc, crit, 
         pos, repeat, itemLv, weapType, wbox, endDur, subType, ids0, ids1, ids2);
            // Only a fully parsed template is cached; any exception while reading falls through to
            // return null.
            cache.put(path, template);
            
             return template;
               }
        catch (Exception exception) {
        }
        finally{
           try {
            // Runs on success and failure alike, so the stream is closed in both cases.
            dis.close();
        } catch (IOException ee) {
        }
        }return null;
        }
}

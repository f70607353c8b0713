/*
 * Resolves an item id by passing its decimal string to the shared midlet's
 * resourceManager.loadItem.
 */
package unnamed;

import current.RPGMIDlet;

public final class ItemTable 
{
    // item lookup table
    public static ItemInfo getItem(int id) {
    return RPGMIDlet.instance.resourceManager.loadItem(String.valueOf(id));
    }
}

/*
 * Keeps the party roster in heroes and the chosen subset in activeHeroes, matching members by
 * Character.id. Each Character's selected flag follows membership. select and deselect change the
 * subset and the flag together; refreshActive rebuilds the subset from the flags in roster order.
 * addHero loads new members through HeroLoader and adds nothing once the roster holds 8.
 */
package unnamed;

import java.util.Vector;

public final class PartyGrid {

    public Vector heroes;

    public Vector activeHeroes;

    // ID offset — party member IDs = idOffset + party slot
    private int idOffset = 1001000;

    public PartyGrid() {
        heroes = new Vector();
        activeHeroes = new Vector();
    }

    // Find hero in party by ID. Returns null if ID isn't in party.
    public final Character findHero(int id) {
        Character hero;

        if (heroes.size() <= 0) {
            return null;
        }

        for (int i = 0; i < heroes.size(); i++) {
            hero = (Character) heroes.elementAt(i);
            if (hero.id == id) {
                return hero;
            }
        }

        return null;
    }

    // Add a hero to the active (selected) group; the group holds at most 3.
    public final void select(int id) {
        // Only an exact size of 3 blocks adding; the cap is enforced here, not in refreshActive.
        if (activeHeroes.size() == 3) {
            return;
        }

        for (int i = 0; i < heroes.size(); i++) {
            Character hero = (Character) heroes.elementAt(i);
            // An id not on the roster adds nothing; the containsId check keeps a hero from being
            // added twice.
            if (hero.id == id && !containsId(activeHeroes, id)) {
                hero.selected = true;
                activeHeroes.addElement(hero);
            }
        }
    }

    private static boolean containsId(Vector vector, int id) {
        for (int index = 0; index < vector.size(); index++) {
            Character hero = (Character) vector.elementAt(index);
            if (hero.id == id) {
                return true;
            }
        }
        return false;
    }

    public final void deselect(int id) {
        if (activeHeroes.size() == 0) {
            return;
        }

        // Walking backwards means removing index i does not shift the elements still to be
        // visited.
        for (int i = activeHeroes.size() - 1; i >= 0; i--) {
            Character hero = (Character) activeHeroes.elementAt(i);
            if (hero.id == id) {
                hero.selected = false;
                activeHeroes.removeElementAt(i);
            }
        }
    }

    /**
     * Unlike select, this does not cap the group at three; it adds every hero whose flag is set.
     */
    public final void refreshActive() {
        activeHeroes.removeAllElements();

        for (int i = 0; i < heroes.size(); i++) {
            Character hero = (Character) heroes.elementAt(i);
            if (hero.selected) {
                activeHeroes.addElement(hero);
            }
        }
    }

    // Add hero by party slot (idOffset + slot -> character ID); the party holds at most 8.
    public final void addHero(int slot) {
        // Slot 5 gives id 1001005, which loads /text/Hero/1001005 and /text/Lv/1001005.
        int heroId = idOffset + slot;

        if (containsId(heroes, heroId)) {
            return;
        }
        if (heroes.size() == 8) {
            return;
        }

        // A failed load returns null and leaves the roster unchanged.
        Character hero = HeroLoader.create().loadHero(heroId);
        if (hero != null) {
            heroes.addElement(hero);
        }
    }
}

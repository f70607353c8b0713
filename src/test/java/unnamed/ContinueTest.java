package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import current.RPGMIDlet;

/**
 * Continue on a fresh install says "no save"; after New game, the elder's party and switch, the
 * merchant's gold, items and variables and the save crystal's save, leaving to the title and Continue
 * bring back the same map, tile, party, gold, items, switches and variables from the record stores.
 */
public class ContinueTest {
	private Emulator emu;
	private Game game;

	/** One step (or turn) towards dir: 0 down, 1 left, 2 right, 3 up. */
	private void step(int dir, int times) {
		int[] keys = { Canvas.DOWN, Canvas.LEFT, Canvas.RIGHT, Canvas.UP };
		for (int i = 0; i < times; i++) {
			final int x = game.player.tileX, y = game.player.tileY;
			emu.press(keys[dir]);
			emu.waitFor("hero steps " + dir, 5000, () -> game.player.tileX != x || game.player.tileY != y);
			Emulator.sleep(100);
		}
	}

	private void fire() {
		emu.press(Canvas.FIRE);
		Emulator.sleep(600);
	}

	@Test
	public void noSaveThenSaveAndContinue() throws Exception {
		emu = Emulator.start(RPGMIDlet.class);
		final TitleCanvas title = OptionsTest.toMenu(emu);
		OptionsTest.moveTo(emu, title, 1);
		emu.press(Canvas.FIRE);
		emu.waitFor("no save message", 5000, () -> OptionsTest.colourInRows(emu, 0xFF0000, 100, 117));
		Emulator.sleep(500);
		assertEquals(null, Game.instance);
		// a key ends it; a key read while still down opens Continue again (the menu polls it), so press again
		emu.waitFor("message gone", 10000, () -> {
			emu.press(Canvas.FIRE);
			Emulator.sleep(600);
			return !OptionsTest.colourInRows(emu, 0xFF0000, 100, 117);
		});

		OptionsTest.moveTo(emu, title, 0);
		emu.press(Canvas.FIRE);
		NewGameTest.answerYes(emu);
		game = Game.instance;
		emu.press(Canvas.FIRE);
		emu.waitFor("play", 20000, () -> game.playing);
		Emulator.sleep(500); // play() first waits for the keys to be released

		step(1, 2); // (5, 10)
		step(3, 6); // (5, 4)
		emu.press(Canvas.UP); // the elder on (5, 3): party, switch 0, a menu
		emu.waitFor("faces the elder", 5000, () -> game.player.direction == 3);
		fire();
		emu.waitFor("elder's event over", 10000, () -> {
			fire();
			return !game.eventRunning;
		});
		assertTrue(game.config.flags[0]);
		int active = RPGMIDlet.instance.gameCanvas.activeHeroes.size();
		assertTrue(active > 0);
		step(2, 2); // (7, 4)
		step(0, 4); // (7, 8)
		emu.press(Canvas.RIGHT); // the merchant on (8, 8)
		emu.waitFor("faces the merchant", 5000, () -> game.player.direction == 2);
		fire();
		emu.waitFor("merchant's message", 5000, () -> game.eventRunning);
		fire();
		emu.waitFor("event over", 5000, () -> !game.eventRunning);
		PlayerState ps = RPGMIDlet.instance.resourceManager;
		int gold = ps.gold;
		Vector slots = new Vector();
		for (int i = 0; i < ps.slots.size(); i++) {
			int[] s = (int[]) ps.slots.elementAt(i);
			slots.addElement(s[0] + "x" + s[1]);
		}
		int[] variables = (int[]) game.config.rewards.clone();
		assertTrue(gold > 0 && slots.size() > 0);

		step(3, 1); // (7, 7)
		step(1, 6); // (1, 7)
		step(3, 5); // (1, 2); the crystal on (1, 1) saves when walked into
		emu.press(Canvas.UP);
		// the store is not touched here while the game writes it (a close from this thread would close it)
		emu.waitFor("saved, then the message", 10000, () -> game.eventRunning && game.eventIndex == 2);
		fire();
		emu.waitFor("event over", 5000, () -> !game.eventRunning);
		assertTrue(new RecordManager().isSaveStoreValid(true));

		// spend the gold and walk away, then leave through the gate (7, 11)
		ps.gold = 1;
		step(0, 8); // (1, 10)
		step(2, 6); // (7, 10)
		emu.press(Canvas.DOWN);
		emu.waitFor("faces the gate", 5000, () -> game.player.direction == 0);
		fire();
		emu.press(Canvas.DOWN);
		Emulator.sleep(300);
		fire();
		fire();
		emu.waitFor("title", 20000, () -> Game.instance == null);
		Emulator.sleep(1500);

		OptionsTest.moveTo(emu, title, 1);
		emu.press(Canvas.FIRE);
		emu.waitFor("continued", 10000, () -> Game.instance != null);
		game = Game.instance;
		emu.waitFor("play", 20000, () -> game.playing);
		assertEquals(81, game.map.id);
		assertEquals(1, game.player.tileX);
		assertEquals(2, game.player.tileY);
		ps = RPGMIDlet.instance.resourceManager;
		assertEquals(gold, ps.gold);
		assertEquals(slots.size(), ps.slots.size());
		for (int i = 0; i < ps.slots.size(); i++) {
			int[] s = (int[]) ps.slots.elementAt(i);
			assertEquals(slots.elementAt(i), s[0] + "x" + s[1]);
		}
		assertEquals(java.util.Arrays.toString(variables), java.util.Arrays.toString(game.config.rewards));
		assertTrue(game.config.flags[0]);
		assertEquals(active, RPGMIDlet.instance.gameCanvas.activeHeroes.size());
		assertEquals(5, RPGMIDlet.instance.gameCanvas.heroes.size());
		assertFalse(emu.uncaughtErrors().size() > 0);
		emu.shutdown();
	}
}

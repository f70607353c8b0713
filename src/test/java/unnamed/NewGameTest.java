package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

import current.RPGMIDlet;

/**
 * New game on a fresh install: the three record stores are made, TitleMenu asks once (No returns to
 * the title, Yes starts the map and is remembered in the init store), and a later new game does not ask.
 */
public class NewGameTest {
	/** The leading boolean of record id of store name. */
	static boolean flag(String name, int id) throws Exception {
		RecordStore rs = RecordStore.openRecordStore(name, false);
		try {
			return rs.getRecord(id)[0] != 0;
		} finally {
			rs.closeRecordStore();
		}
	}

	static int records(String name) throws Exception {
		RecordStore rs = RecordStore.openRecordStore(name, false);
		try {
			return rs.getNumRecords();
		} finally {
			rs.closeRecordStore();
		}
	}

	@Test
	public void newGameAsksOnceThenStartsTheMap() throws Exception {
		final Emulator emu = Emulator.start(RPGMIDlet.class);
		final TitleCanvas title = OptionsTest.toMenu(emu);
		emu.press(Canvas.FIRE);
		emu.waitFor("TitleMenu", 10000, () -> emu.pixel(88, 3) == OptionsTest.BOX);
		// checkAndSave made the stores; none is loadable or confirmed yet
		assertEquals(8, records("uprms"));
		assertEquals(8 + GameConfig.dataRecordCount, records("myRPG"));
		assertEquals(8, records("initrms"));
		assertTrue(flag("myRPG", 8 + GameConfig.dataRecordCount));
		assertTrue(flag("initrms", 8));
		assertEquals(5, RPGMIDlet.instance.gameCanvas.heroes.size());

		emu.press(Canvas.FIRE); // "No" is chosen at first
		emu.waitFor("back at the title", 5000, () -> emu.pixel(88, 3) != OptionsTest.BOX);
		Emulator.sleep(500);
		assertEquals(null, Game.instance);
		assertTrue(flag("initrms", 8));

		emu.press(Canvas.FIRE);
		answerYes(emu); // asked again
		final Game game = Game.instance;
		assertFalse(flag("initrms", 8));
		emu.press(Canvas.FIRE); // skips the story
		emu.waitFor("play", 20000, () -> game.playing);
		Emulator.sleep(500); // play() first waits for the keys to be released
		assertEquals(81, game.map.id);

		// the gate below the hero ends play: the title comes back
		GameTest.quitByGate(emu, game);
		emu.waitFor("title", 20000, () -> Game.instance == null && title.selectSprite != null);
		Emulator.sleep(1500);

		// a second new game goes straight to the map
		OptionsTest.moveTo(emu, title, 0);
		emu.press(Canvas.FIRE);
		emu.waitFor("map again", 10000, () -> Game.instance != null);
		assertNotNull(Game.instance);
		assertTrue(emu.uncaughtErrors().isEmpty());
		emu.shutdown();
	}

	/** Waits for the TitleMenu confirmation, answers "Да" (UP, FIRE) and waits for the map. */
	static void answerYes(final Emulator emu) {
		emu.waitFor("TitleMenu", 10000, () -> emu.pixel(88, 3) == OptionsTest.BOX);
		emu.press(Canvas.UP);
		Emulator.sleep(300);
		emu.press(Canvas.FIRE);
		emu.waitFor("map", 30000, () -> Game.instance != null);
	}
}

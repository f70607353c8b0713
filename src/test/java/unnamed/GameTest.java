package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import current.RPGMIDlet;

/**
 * The job: New game leads onto the start map, the hero walks, an object's event runs, and the
 * quit event (gate, "Выйти") ends play() and returns to the title.
 */
public class GameTest {
	@Test
	public void newGamePlaysMapRunsEventsAndQuits() {
		Emulator emu = Emulator.start(RPGMIDlet.class);
		final TitleCanvas title = OptionsTest.toMenu(emu);
		emu.press(Canvas.FIRE); // New game (menu row 0)
		// the first new game asks (TitleMenu) before it replaces the data: answer "yes" (UP, FIRE)
		NewGameTest.answerYes(emu);
		final Game game = Game.instance;
		emu.press(Canvas.FIRE); // skips the story scroll
		emu.waitFor("play() running", 20000, () -> game.playing);
		Emulator.sleep(500);
		assertEquals(81, game.map.id);
		assertEquals(7, game.player.tileX);
		assertEquals(10, game.player.tileY);

		emu.press(Canvas.LEFT);
		emu.waitFor("hero walked left", 5000, () -> game.player.tileX == 6);
		emu.press(Canvas.RIGHT);
		emu.waitFor("hero walked back", 5000, () -> game.player.tileX == 7);
		emu.press(Canvas.RIGHT); // the scribe stands on (8, 10): the hero only turns
		emu.waitFor("hero faces right", 5000, () -> game.player.direction == 2);
		Emulator.sleep(200);
		assertEquals(7, game.player.tileX);

		emu.press(Canvas.FIRE); // scribe: six flag commands, a message, clearEvent, a message
		emu.waitFor("scribe's message", 5000, () -> game.eventRunning && game.eventIndex == 7);
		assertFalse(game.eventFlag);
		emu.press(Canvas.FIRE);
		emu.waitFor("event stopped by clearEvent", 5000, () -> !game.eventRunning);
		assertEquals(null, game.currentEvent);

		quitByGate(emu, game);
		emu.waitFor("back to the title", 10000, () -> !game.playing && Game.instance == null);
		emu.waitFor("title drawn again", 20000, () -> Game.instance == null && title.stateSprite != null);
		assertTrue(emu.uncaughtErrors().isEmpty());
		emu.shutdown();
	}

	/** From the start tile (7, 10): the gate below, "Выйти", the quit message, then any key. */
	static void quitByGate(Emulator emu, final Game game) {
		emu.press(Canvas.DOWN); // the gate stands on (7, 11)
		emu.waitFor("hero faces down", 5000, () -> game.player.direction == 0);
		Emulator.sleep(200);
		emu.press(Canvas.FIRE);
		emu.waitFor("gate menu", 5000, () -> game.eventRunning);
		Emulator.sleep(300);
		emu.press(Canvas.DOWN);
		Emulator.sleep(300);
		emu.press(Canvas.FIRE);
		Emulator.sleep(1000);
		emu.press(Canvas.FIRE);
	}
}

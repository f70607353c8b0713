package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import current.RPGMIDlet;

/**
 * The rules the map engine rests on: page choice, command reading and dispatch, walking and
 * variable arithmetic. A Game on the start map (/map/81) runs on a canvas of its own.
 */
public class GameRulesTest {
	static Emulator emu;
	static GameCanvas canvas;
	Game game;

	@BeforeClass
	public static void boot() {
		emu = Emulator.start(RPGMIDlet.class);
		emu.waitForCurrent(TitleCanvas.class, 30000);
		canvas = new GameCanvas(false) {
		};
		Display.getDisplay(emu.midlet()).setCurrent(canvas);
		emu.waitFor("own canvas shown", 5000, () -> emu.current() == canvas);
	}

	@Before
	public void newGame() {
		Sprite cursor = new Sprite(Image.createImage(8, 8));
		game = new Game(canvas, Image.createImage(176, 220).getGraphics(), cursor, new int[176], new GameConfig());
		game.playing = true;
	}

	/** A command list in the map format: count, then type byte and payload per command. */
	static Vector commands(Object... typeAndFields) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		int count = 0;
		for (Object o : typeAndFields) {
			if (o instanceof Type) {
				count++;
			}
		}
		out.writeShort(count);
		for (Object o : typeAndFields) {
			if (o instanceof Type) {
				out.writeByte(((Type) o).type);
			} else if (o instanceof Byte) {
				out.writeByte((Byte) o);
			} else if (o instanceof Short) {
				out.writeShort((Short) o);
			} else if (o instanceof Integer) {
				out.writeInt((Integer) o);
			} else if (o instanceof Boolean) {
				out.writeBoolean((Boolean) o);
			} else {
				out.writeUTF((String) o);
			}
		}
		Game.instance.stream = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
		return Game.instance.readCommands();
	}

	/** A command's type byte (other Bytes are payload). */
	static final class Type {
		final int type;

		Type(int type) {
			this.type = type;
		}
	}

	static Type t(int type) {
		return new Type(type);
	}

	ScriptEntry object(int id) {
		for (int i = 0; i < game.map.objects.size(); i++) {
			ScriptEntry e = (ScriptEntry) game.map.objects.elementAt(i);
			if (e.objectId == id) {
				return e;
			}
		}
		throw new AssertionError("no object " + id);
	}

	@Test
	public void newestPageWhoseConditionsHoldIsActive() throws IOException {
		ScriptEntry elder = object(0);
		ScriptEntry door = object(7);
		assertEquals(0, elder.activeIndex);
		assertEquals(0, door.activeIndex);
		assertTrue(door.renderer.isVisible());

		game.currentObject = elder;
		game.execute((Scene) commands(t(11), 0, true).elementAt(0)); // object flag 0 on
		assertEquals(1, elder.activeIndex);
		assertEquals("elder2.png", elder.renderer.defaultImage);
		game.execute((Scene) commands(t(8), 0, true).elementAt(0)); // switch 0 on
		assertEquals(1, door.activeIndex);
		assertFalse(door.renderer.isVisible());

		// each bit is set and cleared alone
		Vector v = commands(t(11), 1, true, t(11), 2, true, t(11), 3, true, t(11), 0, false, t(11), 3, false);
		for (int i = 0; i < v.size(); i++) {
			game.execute((Scene) v.elementAt(i));
		}
		assertEquals(0x06, game.map.objectFlags[0]);
		assertEquals(0, elder.activeIndex);
		assertTrue(elder.hasFlag(1) && elder.hasFlag(2) && !elder.hasFlag(0) && !elder.hasFlag(3));
	}

	@Test
	public void commandsAreReadInOrderAndDispatchedByType() throws IOException {
		Vector v = commands(t(13), 3, 1, true, false, 2, // effect on object 1, left on the map
				t(19), (byte) 2, (byte) 1, "да", "нет", "", (short) 0, (short) -1, (short) -1,
				t(8), 5, true, t(43), true, t(7), 1, 0, 0, 9, 0, t(3), t(8), 6, true);
		assertEquals(7, v.size());
		assertEquals(13, ((Scene) v.elementAt(0)).type);
		assertTrue(v.elementAt(1) instanceof MenuScreen);
		assertTrue(((ScriptCommand) v.elementAt(3)).flag);

		ScriptEntry scribe = object(8);
		Listener page = (Listener) scribe.children.elementAt(0);
		page.commands = v;
		new Thread(() -> {
			Emulator.sleep(1500);
			emu.press(Canvas.FIRE); // the menu: row 0 runs its (empty) branch
		}).start();
		game.runEvent(scribe);

		assertTrue(game.lastSprite != null && !game.looping);
		assertTrue(game.config.flags[5]);
		assertTrue(game.eventFlag);
		assertEquals(9, game.config.rewards[1]);
		assertFalse("clearEvent ends the event", game.config.flags[6]);
		assertFalse(game.eventRunning);
		assertNull(game.eventStack);
	}

	@Test
	public void missingPictureIsSkipped() throws IOException {
		game.execute((Scene) commands(t(17), "missing.png", 0, 0).elementAt(0));
		assertNull(game.picture);
	}

	@Test
	public void heroWalksOnFreeTilesOnly() {
		RandomSource hero = game.player;
		assertEquals(7, hero.tileX);
		game.walk(1);
		assertEquals(6, hero.tileX);
		assertEquals(6 * 16, hero.getX());
		game.walk(2);
		game.walk(2); // the scribe stands on (8, 10)
		assertEquals(7, hero.tileX);
		assertEquals(2, hero.direction);
		game.walk(0); // the gate stands on (7, 11)
		assertEquals(10, hero.tileY);

		hero.tileX = 10;
		hero.place();
		game.walk(2); // the map's edge
		assertEquals(10, hero.tileX);

		hero.tileX = 9;
		hero.tileY = 6;
		hero.place();
		game.config.flags[0] = true;
		game.refreshPages(false);
		game.walk(2); // the open door is an invisible touch object: it changes the map
		assertEquals(0, game.map.id);
		assertEquals(1, hero.tileX);
		assertEquals(6, hero.tileY);
		game.walk(1); // stepping on the way back returns to the village
		assertEquals(81, game.map.id);
	}

	@Test
	public void variableArithmetic() throws IOException {
		Vector v = commands(t(7), 0, 0, 0, 10, 0, // v0 = 10
				t(7), 1, 0, 2, 3, 5, // v1 = random 3..5
				t(7), 0, 1, 1, 1, 0, // v0 += v1
				t(7), 0, 2, 0, 4, 0, // v0 -= 4
				t(7), 0, 3, 0, 6, 0, // v0 *= 6
				t(7), 0, 4, 0, 4, 0, // v0 /= 4
				t(7), 2, 0, 1, 0, 0, // v2 = v0
				t(7), 2, 5, 0, 4, 0); // v2 %= 4
		for (int i = 0; i < v.size(); i++) {
			game.execute((Scene) v.elementAt(i));
		}
		int r = game.config.rewards[1];
		assertTrue(r >= 3 && r <= 5);
		assertEquals((10 + r - 4) * 6 / 4, game.config.rewards[0]);
		assertEquals((10 + r - 4) * 6 / 4 % 4, game.config.rewards[2]);
	}
}

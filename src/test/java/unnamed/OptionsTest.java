package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

import current.RPGMIDlet;

/** The title menu's rows 2-4: the options (sound, volume, help pages, return), the publisher link, exit. */
public class OptionsTest {
	/** Colour of the blank /images/title/saveupdata.png, the options' background. */
	static final int BOX = 0x403060;

	static TitleCanvas toMenu(Emulator emu) {
		final TitleCanvas title = emu.waitForCurrent(TitleCanvas.class, 30000);
		emu.waitFor("push any key", 30000, () -> title.pushKeySprite != null && title.pushKeySprite.isVisible());
		emu.press(Canvas.FIRE);
		emu.waitFor("title menu", 10000, () -> title.selectSprite.isVisible() && !title.pushKeySprite.isVisible());
		return title;
	}

	/** True when some pixel in rows y0..y1 has the colour rgb. */
	static boolean colourInRows(Emulator emu, int rgb, int y0, int y1) {
		java.awt.image.BufferedImage s = emu.screen();
		for (int y = y0; y <= y1; y++) {
			for (int x = 0; x < 176; x++) {
				if ((s.getRGB(x, y) & 0xFFFFFF) == rgb) {
					return true;
				}
			}
		}
		return false;
	}

	/** True when the white pixels of rows y..y+15 are those of text drawn alone at (x, y). */
	static boolean textAt(Emulator emu, String text, int x, int y) {
		Image alone = Image.createImage(176, 16);
		Graphics g = alone.getGraphics();
		g.setColor(0);
		g.fillRect(0, 0, 176, 16);
		g.setColor(0xFFFFFF);
		g.setFont(Font.getFont(0, 0, 8)); // TitleCanvas's small font
		g.drawString(text, x, 0, 0);
		int[] pixels = new int[176 * 16];
		alone.getRGB(pixels, 0, 176, 0, 0, 176, 16);
		java.awt.image.BufferedImage s = emu.screen();
		for (int i = 0; i < pixels.length; i++) {
			if (((pixels[i] & 0xFFFFFF) == 0xFFFFFF) != ((s.getRGB(i % 176, y + i / 176) & 0xFFFFFF) == 0xFFFFFF)) {
				return false;
			}
		}
		return true;
	}

	static void moveTo(Emulator emu, final TitleCanvas title, final int index) {
		while (title.menuIndex != index) {
			final int from = title.menuIndex;
			emu.press(from < index ? Canvas.DOWN : Canvas.UP);
			emu.waitFor("menu cursor moves", 5000, () -> title.menuIndex != from);
		}
	}

	@Test
	public void optionsLinkAndExit() {
		final Emulator emu = Emulator.start(RPGMIDlet.class);
		final TitleCanvas title = toMenu(emu);
		moveTo(emu, title, 2);
		emu.press(Canvas.FIRE);
		emu.waitFor("options screen", 5000, () -> emu.pixel(88, 3) == BOX);
		// rows 2 to 5 are labelled with what selecting them does
		String[] labels = { GameMessages.getHelpLabel(), GameMessages.getAboutLabel(), GameMessages.getCreditsLabel(),
				GameMessages.getReturnToMenuLabel() };
		for (int i = 0; i < labels.length; i++) {
			final int row = i;
			emu.waitFor(labels[row], 5000,
					() -> textAt(emu, labels[row], 41 + TitleCanvas.offsetX, 105 + 18 * row + TitleCanvas.offsetY));
		}

		// row 0: sound off and on again; the title music's name is kept for the restart
		assertTrue(OptionScreen.soundOn);
		emu.press(Canvas.FIRE);
		emu.waitFor("sound off", 5000, () -> !OptionScreen.soundOn);
		assertEquals(null, MusicPlayer.currentPlayer);
		emu.press(Canvas.FIRE);
		emu.waitFor("sound on", 5000, () -> OptionScreen.soundOn);
		assertEquals("2205001.mid", MusicPlayer.currentName);

		// row 1: RIGHT raises, LEFT lowers the volume; elsewhere they do nothing
		int volume = OptionScreen.getVolume();
		emu.press(Canvas.RIGHT);
		Emulator.sleep(300);
		assertEquals(volume, OptionScreen.getVolume());
		emu.press(Canvas.DOWN);
		Emulator.sleep(300);
		emu.press(Canvas.RIGHT);
		emu.waitFor("volume up", 5000, () -> OptionScreen.getVolume() == volume + 1);
		emu.press(Canvas.LEFT);
		emu.waitFor("volume down", 5000, () -> OptionScreen.getVolume() == volume);

		// row 2: the key help, a list in the colours of getHighlightColors (its first line yellow)
		emu.press(Canvas.DOWN);
		Emulator.sleep(300);
		emu.press(Canvas.FIRE);
		emu.waitFor("controls help", 5000, () -> colourInRows(emu, 0xFFFF00, 35, 52));
		emu.press(Canvas.FIRE);
		emu.waitFor("back to the options", 5000, () -> !colourInRows(emu, 0xFFFF00, 35, 52));
		// rows 3 and 4: about and credits pages start above the option rows (first row at y 69)
		for (int row = 3; row <= 4; row++) {
			emu.press(Canvas.DOWN);
			Emulator.sleep(300);
			emu.press(Canvas.FIRE);
			emu.waitFor("page of row " + row, 5000, () -> colourInRows(emu, 0xFFFFFF, 33, 50));
			emu.press(Canvas.FIRE);
			emu.waitFor("back to the options", 5000, () -> !colourInRows(emu, 0xFFFFFF, 33, 50));
		}
		// row 5: return to the title menu
		emu.press(Canvas.DOWN);
		Emulator.sleep(300);
		emu.press(Canvas.FIRE);
		emu.waitFor("title again", 5000, () -> emu.pixel(88, 3) != BOX);
		assertEquals(2, title.menuIndex);

		// row 3: the publisher link goes to the host; the host opens nothing, so the game stays
		moveTo(emu, title, 3);
		emu.press(Canvas.FIRE);
		emu.waitFor("platformRequest", 5000, () -> emu.platformRequests().size() == 1);
		assertEquals("http://game.publisher.example/", emu.platformRequests().get(0));
		assertFalse(emu.destroyed());

		// row 4: exit
		moveTo(emu, title, 4);
		emu.press(Canvas.FIRE);
		emu.waitFor("MIDlet destroyed", 5000, () -> emu.destroyed());
		assertTrue(emu.uncaughtErrors().isEmpty());
	}
}

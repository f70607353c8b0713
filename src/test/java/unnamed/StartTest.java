package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import current.RPGMIDlet;

/** The start: splash (BattleCanvas), then TitleCanvas's logo and title, and a key opens the menu. */
public class StartTest {
	@Test
	public void midletReachesTitleMenu() {
		Emulator emu = Emulator.start(RPGMIDlet.class);
		emu.waitForCurrent(BattleCanvas.class, 10000);
		final TitleCanvas title = emu.waitForCurrent(TitleCanvas.class, 20000);
		// pushKeySprite shows only in the title's "push any key" loop; selectSprite only in the menu
		emu.waitFor("title (push any key)", 30000, () -> title.pushKeySprite != null && title.pushKeySprite.isVisible());
		assertFalse(title.selectSprite.isVisible());
		emu.press(Canvas.FIRE);
		emu.waitFor("title menu", 10000, () -> title.selectSprite.isVisible() && !title.pushKeySprite.isVisible());
		assertEquals(0, title.menuIndex);
		assertEquals(title, emu.current());
		emu.shutdown();
	}
}

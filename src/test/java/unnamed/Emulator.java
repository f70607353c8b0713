package unnamed;

import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.MutableImage;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;
import org.microemu.device.j2se.J2SEMutableImage;

/**
 * Test helper: runs a MIDlet in-process in MicroEmulator's headless device, the way
 * {@code org.microemu.app.Headless --rms memory --appclassloader system <MIDlet>} does
 * (default 176x220 device, record stores in memory, MIDlet classes from the test classpath, so
 * tests can cast {@link #current()} to game classes and read their fields).
 *
 * <pre>
 *   Emulator emu = Emulator.start(current.RPGMIDlet.class);  // splash (BattleCanvas) ~2 s, then the logo
 *   TitleCanvas t = emu.waitForCurrent(TitleCanvas.class, 20000);
 *   emu.waitFor("push any key", 30000, () -> t.pushKeySprite != null && t.pushKeySprite.isVisible());
 *   emu.press(Canvas.FIRE);                                  // any key: title -> menu
 *   emu.waitFor("menu", 10000, () -> t.selectSprite.isVisible());
 *   emu.press(Canvas.DOWN);                                  // game action, or pressKey(keyCode)
 *   int rgb = emu.pixel(10, 10);                             // last frame the MIDlet flushed
 *   emu.shutdown();
 * </pre>
 * A Displayable can be current before its constructor has finished (TitleCanvas sets itself
 * current first), so null-check its fields in conditions.
 *
 * Keys: {@link #press} = key down then up at once. GameCanvas latches a press, so the next
 * getKeyStates() sees the bit exactly once (a menu polled every 200 ms moves one row), and
 * Canvas.keyPressed/keyReleased are called too. {@link #hold}/{@link #release} keep a key down.
 * Keys go to the current Displayable only, so wait for the screen first, then press.
 * Always wait for effects with {@link #waitFor}; never assume a fixed delay.
 *
 * ONE start per JVM: the game keeps static state (e.g. RPGMIDlet.startCount, which decides the
 * splash), so surefire forks a fresh JVM per test class (pom.xml: forkCount=1, reuseForks=false).
 * Put the tests that need a fresh MIDlet in separate test classes; a second start() throws.
 * Plain rule tests that do not start the emulator need no care. The forks run with
 * java.awt.headless=true. There is no sound device: MIDI players fail with MediaException.
 * Uncaught thread errors become the cause of a waitFor timeout ({@link #uncaughtErrors}).
 */
public final class Emulator {
	private static boolean started;

	private final List<String> platformRequests = Collections.synchronizedList(new ArrayList<String>());
	private final List<Throwable> uncaught = Collections.synchronizedList(new ArrayList<Throwable>());
	private final DisplayComponent displayComponent = new NoUiDisplayComponent();
	private MIDlet midlet;

	private Emulator() {
	}

	/** Boots the headless device and runs startApp of the given MIDlet class. */
	public static synchronized Emulator start(Class<? extends MIDlet> midletClass) {
		if (started) {
			throw new IllegalStateException("Emulator.start may run once per JVM (one test class per fork)");
		}
		started = true;
		System.setProperty("java.awt.headless", "true");
		final Emulator emu = new Emulator();
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
			emu.uncaught.add(e);
			System.err.println("Uncaught in " + t.getName() + ":");
			e.printStackTrace();
		});
		EmulatorContext context = new EmulatorContext() {
			private final InputMethod inputMethod = new J2SEInputMethod();
			private final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
			private final FontManager fontManager = new J2SEFontManager();

			public DisplayComponent getDisplayComponent() { return emu.displayComponent; }
			public InputMethod getDeviceInputMethod() { return inputMethod; }
			public DeviceDisplay getDeviceDisplay() { return deviceDisplay; }
			public FontManager getDeviceFontManager() { return fontManager; }
			public InputStream getResourceAsStream(String name) {
				return MIDletBridge.getCurrentMIDlet().getClass().getResourceAsStream(name);
			}
			public boolean platformRequest(String url) {
				emu.platformRequests.add(url);
				return false;
			}
		};
		Common common = new Common(context);
		common.initParams(new ArrayList<String>(Arrays.asList("--rms", "memory", "--appclassloader", "system",
				midletClass.getName())), new DeviceEntry("Default device", null,
				"org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
		common.initMIDlet(true);
		MIDlet m = MIDletBridge.getCurrentMIDlet();
		if (!midletClass.isInstance(m)) {
			throw new AssertionError("MIDlet did not start: " + m + " (see the log above)");
		}
		emu.midlet = m;
		return emu;
	}

	/** The MIDlet instance the emulator created. */
	public MIDlet midlet() {
		return midlet;
	}

	/** The Displayable now on the screen (null before the MIDlet sets one). */
	public Displayable current() {
		DisplayAccess da = displayAccess();
		return da == null ? null : da.getCurrent();
	}

	/** Waits until cond holds; fails with `what`, the current Displayable and any uncaught error. */
	public void waitFor(String what, long timeoutMs, BooleanSupplier cond) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			if (cond.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				Displayable d = current();
				AssertionError err = new AssertionError("Timed out after " + timeoutMs + " ms waiting for " + what
						+ "; current Displayable: " + (d == null ? null : d.getClass().getName()));
				if (!uncaught.isEmpty()) {
					err.initCause(uncaught.get(0));
				}
				throw err;
			}
			sleep(20);
		}
	}

	/** Waits until the current Displayable is an instance of type, and returns it. */
	public <T> T waitForCurrent(final Class<T> type, long timeoutMs) {
		waitFor("current Displayable to be a " + type.getName(), timeoutMs, () -> type.isInstance(current()));
		return type.cast(current());
	}

	/** Key code of a game action (Canvas.UP, DOWN, LEFT, RIGHT, FIRE, GAME_A..D) on this device. */
	public int keyCode(int gameAction) {
		return DeviceFactory.getDevice().getInputMethod().getKeyCode(gameAction);
	}

	/** Press and release the key of a game action, e.g. press(Canvas.FIRE). */
	public void press(int gameAction) {
		pressKey(keyCode(gameAction));
	}

	/** Press and release a raw key code (e.g. Canvas.KEY_NUM5, or -6/-7 for the soft keys). */
	public void pressKey(int keyCode) {
		keyDown(keyCode);
		keyUp(keyCode);
	}

	/** Keep the key of a game action down until {@link #release}. */
	public void hold(int gameAction) {
		keyDown(keyCode(gameAction));
	}

	public void release(int gameAction) {
		keyUp(keyCode(gameAction));
	}

	public void keyDown(int keyCode) {
		displayAccess().keyPressed(keyCode);
	}

	public void keyUp(int keyCode) {
		displayAccess().keyReleased(keyCode);
	}

	/**
	 * Copy of the last frame the MIDlet put on the screen (flushGraphics / repaint), the full
	 * device display (176x220; a full-screen Canvas starts at 0,0). Null before the first frame.
	 */
	public BufferedImage screen() {
		MutableImage img = displayComponent.getDisplayImage();
		if (img == null) {
			return null;
		}
		BufferedImage src = (BufferedImage) ((J2SEMutableImage) img).getImage();
		BufferedImage copy = new BufferedImage(src.getWidth(), src.getHeight(), BufferedImage.TYPE_INT_RGB);
		copy.getGraphics().drawImage(src, 0, 0, null);
		return copy;
	}

	/** 0xRRGGBB of one screen pixel of the last frame (see {@link #screen}). */
	public int pixel(int x, int y) {
		BufferedImage s = screen();
		if (s == null) {
			throw new AssertionError("nothing drawn yet");
		}
		return s.getRGB(x, y) & 0xFFFFFF;
	}

	/** URLs the MIDlet passed to platformRequest (the headless host opens nothing). */
	public List<String> platformRequests() {
		return new ArrayList<String>(platformRequests);
	}

	/** Exceptions that escaped any thread since start. */
	public List<Throwable> uncaughtErrors() {
		return new ArrayList<Throwable>(uncaught);
	}

	/** True once the MIDlet called notifyDestroyed (the emulator then shows its launcher). */
	public boolean destroyed() {
		return MIDletBridge.getMIDletContext(midlet) == null;
	}

	/** Calls destroyApp(true) if the MIDlet still runs. MIDlet threads end with the forked JVM. */
	public void shutdown() {
		if (midlet != null && !destroyed()) {
			try {
				MIDletBridge.getMIDletAccess(midlet).destroyApp(true);
			} catch (Exception e) {
				throw new AssertionError("destroyApp failed", e);
			}
		}
	}

	public static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private DisplayAccess displayAccess() {
		MIDletContext c = midlet == null ? null : MIDletBridge.getMIDletContext(midlet);
		MIDletAccess ma = c != null ? c.getMIDletAccess() : MIDletBridge.getMIDletAccess();
		return ma == null ? null : ma.getDisplayAccess();
	}
}

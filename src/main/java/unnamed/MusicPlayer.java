package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Background music and sound effects: MIDI files under /voice/. The music follows the options'
 * sound switch and volume (OptionScreen.soundOn, OptionScreen.getVolume()).
 */
public final class MusicPlayer {

    /** Name of the current background music (a file under /voice/); kept when the music stops. */
    public static String currentName = "";

    /** The player of the current background music, or null. */
    public static Player currentPlayer;

    /**
     * Plays the music file name, loops times (-1 = for ever). The name is kept even when the sound is off,
     * so that switching the sound on can resume it.
     */
    public static void play(String name, int loops) {
        if (currentPlayer != null && !name.equals(currentName)) {
            stop();
        }
        currentName = name;
        if (!OptionScreen.soundOn || name.length() == 0) {
            return;
        }
        try {
            if (currentPlayer == null) {
                currentPlayer = createPlayer(name);
            } else {
                currentPlayer.stop();
            }
            currentPlayer.setLoopCount(loops);
            setLevel(currentPlayer);
            currentPlayer.start();
        } catch (Exception e) {
            System.err.println("play music err " + name);
            stop();
        }
    }

    /**
     * Stops the music; with fade, it first turns the volume down step by step over ms milliseconds.
     */
    public static void stop(boolean fade, int ms) {
        if (fade && currentPlayer != null) {
            VolumeControl vc = (VolumeControl) currentPlayer.getControl("VolumeControl");
            if (vc != null) {
                int level = OptionScreen.getVolume();
                for (int i = 10; i > 0; i--) {
                    vc.setLevel(level * (i - 1) / 10);
                    TitleCanvas.sleep(ms / 10);
                }
            }
        }
        stop();
    }

    /** Stops and closes the current music at once; currentName is kept. */
    public static void stop() {
        if (currentPlayer != null) {
            try {
                currentPlayer.stop();
            } catch (Exception e) {
            }
            currentPlayer.close();
            currentPlayer = null;
        }
    }

    /**
     * Makes name the current music and prepares its player without starting it; play(currentName, ...)
     * then starts it. The second argument is not used.
     */
    public static void load(String name, int kind) {
        stop();
        currentName = name;
        if (!OptionScreen.soundOn || name.length() == 0) {
            return;
        }
        try {
            currentPlayer = createPlayer(name);
        } catch (Exception e) {
            System.err.println("load music err " + name);
            currentPlayer = null;
        }
    }

    /**
     * A player for the sound effect id (/voice/&lt;id&gt;.mid), prefetched at the option volume, or null when
     * the sound is off or the file cannot be played.
     */
    public static Player getSound(int id) {
        if (!OptionScreen.soundOn) {
            return null;
        }
        try {
            Player p = createPlayer(id + ".mid");
            setLevel(p);
            return p;
        } catch (Exception e) {
            System.err.println("load sound err " + id);
            return null;
        }
    }

    /** Sets the player to the options' volume. */
    private static void setLevel(Player p) {
        VolumeControl vc = (VolumeControl) p.getControl("VolumeControl");
        if (vc != null) {
            vc.setLevel(OptionScreen.getVolume());
        }
    }

    private static Player createPlayer(String name) throws Exception {
        InputStream is = BattleCanvas.openResource(MusicPlayer.class, "/voice/" + name);
        Player p = Manager.createPlayer(is, "audio/midi");
        p.prefetch();
        is.close();
        return p;
    }
}

package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;

/**
 * The map and event engine that TitleCanvas starts: it shows the current map with its objects and
 * the hero, walks the hero with the direction keys, starts an object's active page on FIRE or on
 * touch, and runs the page's commands one Scene at a time (switch on Scene.type). Random
 * encounters start a BattleCanvas with the map's weighted monster teams. play() blocks until an
 * event ends the game (finish), then TitleCanvas rebuilds the title.
 *
 * Map pixels: a sprite's position is in map pixels; viewX/viewY is the screen position of the map
 * origin (TitleCanvas.offsetX/offsetY included), so a sprite is painted at its position + view.
 * The map data (/map/&lt;id&gt;) is described in the README and written by tools/mkmaps.py.
 */
public final class Game {

    public static Game instance;

    public GameCanvas canvas;
    public Graphics graphics;
    /** The menu cursor (TitleCanvas's state sprite). */
    public Sprite cursorLayer;
    /** Scratch row of ARGB values that the fades draw over the screen. */
    public int[] frameBuffer;
    public GameConfig config;
    /** Default translucent colour of Scene.animateFrames/animateReverse. */
    public int fillValue = 0x23000000;

    /** The map resource while loadMap reads it. */
    public DataInputStream stream;
    public GameMap map;
    public RandomSource player;
    public boolean showPlayer = true;
    public int viewX;
    public int viewY;

    /** Message and choice window, its top and the rows of the three choices. */
    public Image messageBox;
    public int messageBoxY;
    public int option1Y;
    public int option2Y;
    public int option3Y;
    /** Yes/no button frame and the "more" indicator. */
    public Image choiceFrame;
    public Image nextIcon;

    /** Interpreter state: saved (list, index) pairs, the index of the next command, the list. */
    public Vector eventStack;
    public int eventIndex;
    public Vector currentEvent;
    public boolean eventRunning;
    /** The page and the object whose event runs. */
    public Listener currentPage;
    public ScriptEntry currentObject;
    public boolean fullScripting;
    public boolean eventBattling;
    public boolean eventFlag;

    public Sprite picture;
    public LayerManager pictureLayers;
    public int pictureX;
    public int pictureY;
    public int[] overlayBuffer;
    /** An effect left on the map (map pixels), animated with delays while looping is set. */
    public Sprite lastSprite;
    public int spriteX;
    public int spriteY;
    public boolean looping;
    public int[] delays;
    private int spriteTime;

    public int weatherType;
    public Sprite snowSprite;
    public Sprite rainSprite;
    public int particleCount;
    public int particleSpeed;
    public int[] particleX;
    public int[] particleY;
    public int[] particleFrames;
    public int[] particleSpeeds;
    public float[] particleDrift;

    boolean playing;
    private Image heroImage;

    public Game(GameCanvas canvas, Graphics graphics, Sprite cursor, int[] fadeBuffer, GameConfig config) {
        instance = this;
        this.canvas = canvas;
        this.graphics = graphics;
        this.cursorLayer = cursor;
        this.frameBuffer = fadeBuffer;
        this.config = config;
        messageBox = loadImage("/images/map/msgbox.png");
        choiceFrame = loadImage("/images/map/choice.png");
        nextIcon = loadImage("/images/map/next.png");
        messageBoxY = TitleCanvas.offsetY + 200 - messageBox.getHeight();
        option1Y = messageBoxY + 4;
        option2Y = option1Y + TitleCanvas.lineHeight;
        option3Y = option2Y + TitleCanvas.lineHeight;
        heroImage = loadImage("/images/character/hero.png");
        player = new RandomSource(heroImage);
        player.defaultImage = "hero.png";
        player.imageName = "";
        start();
    }

    /** Loads the map the config names and puts the hero on the config's tile and facing. */
    private void start() {
        loadMap(config.mapId);
        player.tileX = config.tileX;
        player.tileY = config.tileY;
        player.face(config.direction);
        player.place();
        updateView();
    }

    /** Runs the game until an event finishes it. */
    public final void play() {
        playing = true;
        refreshPages(true);
        MusicPlayer.play(map.music, -1);
        TitleCanvas.waitForKeyRelease(canvas);
        while (playing) {
            int keys = pollKeys();
            if ((keys & GameCanvas.FIRE_PRESSED) != 0) {
                ScriptEntry e = objectAt(player.tileX + DX[player.direction], player.tileY + DY[player.direction]);
                if (e != null && page(e).trigger == 0) {
                    runEvent(e);
                }
            } else if ((keys & GameCanvas.DOWN_PRESSED) != 0) {
                walk(0);
            } else if ((keys & GameCanvas.LEFT_PRESSED) != 0) {
                walk(1);
            } else if ((keys & GameCanvas.RIGHT_PRESSED) != 0) {
                walk(2);
            } else if ((keys & GameCanvas.UP_PRESSED) != 0) {
                walk(3);
            }
            if (!playing) {
                break;
            }
            updateView();
            refresh();
            TitleCanvas.sleep(50);
        }
        MusicPlayer.stop();
        ScriptCommand.clearEvent();
    }

    /** Steps of the four facings (down, left, right, up) in tiles. */
    static final int[] DX = {0, -1, 1, 0};
    static final int[] DY = {1, 0, 0, -1};

    /**
     * Turns the hero to dir and, if the tile ahead is free, walks onto it in four frames. An
     * object in the way with a touch page runs its event; an invisible touch object runs it once the
     * hero stands on it. After a step the map's encounter rate may start a battle.
     */
    final void walk(int dir) {
        player.face(dir);
        int tx = player.tileX + DX[dir];
        int ty = player.tileY + DY[dir];
        ScriptEntry e = objectAt(tx, ty);
        if (e != null && e.renderer.isVisible()) {
            if (page(e).trigger == 1) {
                runEvent(e);
            }
            return;
        }
        if (!map.isInside(tx, ty)) {
            return;
        }
        int[] seq = RandomSource.sequence(dir);
        for (int i = 1; i <= 4; i++) {
            player.setFrame(seq[i % 4]);
            player.move(DX[dir] * 4, DY[dir] * 4);
            updateView();
            refresh();
            TitleCanvas.sleep(40);
        }
        player.tileX = tx;
        player.tileY = ty;
        player.place();
        if (e != null && page(e).trigger == 1) {
            runEvent(e);
        } else if (map.encounterRate > 0 && Math.abs(RandomSource.random.nextInt()) % 100 < map.encounterRate) {
            BattleCanvas b = new BattleCanvas(canvas, graphics, map.teams, map.weights);
            battle(b);
        }
    }

    /** The object with an active page on tile (x, y), or null. */
    final ScriptEntry objectAt(int x, int y) {
        for (int i = 0; i < map.objects.size(); i++) {
            ScriptEntry e = (ScriptEntry) map.objects.elementAt(i);
            if (e.activeIndex != -1 && e.renderer.tileX == x && e.renderer.tileY == y) {
                return e;
            }
        }
        return null;
    }

    static Listener page(ScriptEntry e) {
        return (Listener) e.children.elementAt(e.activeIndex);
    }

    /** Keeps the hero in the middle of the screen, within the map's edges. */
    final void updateView() {
        viewX = TitleCanvas.offsetX - camera(player.getX() + player.getWidth() / 2 - 88, map.width, 176);
        viewY = TitleCanvas.offsetY - camera(player.getY() + player.getHeight() / 2 - 100, map.height, 200);
    }

    private static int camera(int c, int size, int screen) {
        if (size <= screen) {
            return (size - screen) / 2;
        }
        return Math.max(0, Math.min(c, size - screen));
    }

    /** Re-chooses every object's active page: the newest whose conditions hold. */
    final void refreshPages(boolean load) {
        for (int i = 0; i < map.objects.size(); i++) {
            ((ScriptEntry) map.objects.elementAt(i)).updateChildren(load);
        }
    }

    /**
     * Replaces the current map with /map/id: its tiles, encounter teams and objects with their pages
     * (read in that order from stream), the object switches kept in config.getBlock(id), and the
     * hero on the map's entry tile. Pictures and a lasting effect of the old map go.
     */
    public final void loadMap(int id) {
        GameMap m = new GameMap();
        m.id = id;
        InputStream is = BattleCanvas.openResource(getClass(), "/map/" + id);
        try {
            stream = new DataInputStream(is);
            int cols = stream.readByte();
            int rows = stream.readByte();
            m.width = cols * 16;
            m.height = rows * 16;
            Image tiles = loadImage("/images/map/" + stream.readUTF());
            m.music = stream.readUTF();
            m.tiles = new TiledLayer(cols, rows, tiles, 16, 16);
            for (int y = 0; y < rows; y++) {
                for (int x = 0; x < cols; x++) {
                    m.tiles.setCell(x, y, stream.readByte() + 1);
                }
            }
            player.tileX = stream.readByte();
            player.tileY = stream.readByte();
            player.face(stream.readByte());
            m.encounterRate = stream.readByte();
            int n = stream.readByte();
            m.teams = new int[n];
            m.weights = new int[n];
            for (int i = 0; i < n; i++) {
                m.teams[i] = stream.readInt();
                m.weights[i] = stream.readInt();
            }
            map = m;
            m.objectFlags = config.getBlock(id);
            n = stream.readByte();
            for (int i = 0; i < n; i++) {
                ScriptEntry e = new ScriptEntry(heroImage);
                int pages = stream.readByte();
                for (int k = 0; k < pages; k++) {
                    e.children.addElement(new Listener(e, k, stream));
                }
                m.objects.addElement(e);
            }
            is.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        stream = null;
        player.place();
        picture = null;
        pictureLayers = null;
        lastSprite = null;
        looping = false;
        refreshPages(true);
        updateView();
        if (playing) {
            MusicPlayer.play(m.music, -1);
        }
    }

    /**
     * Reads a command list from stream: a count (-1 for no list), then each command's type byte and
     * its payload (13 EffectSprite, 19 MenuScreen, any other type ScriptCommand).
     */
    final Vector readCommands() throws IOException {
        int n = stream.readShort();
        if (n < 0) {
            return null;
        }
        Vector v = new Vector(n);
        for (int i = 0; i < n; i++) {
            byte type = stream.readByte();
            if (type == 13) {
                v.addElement(new EffectSprite(stream));
            } else if (type == 19) {
                int count = stream.readByte();
                int noActionIndex = stream.readByte();
                String l1 = stream.readUTF();
                String l2 = stream.readUTF();
                String l3 = stream.readUTF();
                Vector v1 = readCommands();
                Vector v2 = readCommands();
                Vector v3 = readCommands();
                v.addElement(new MenuScreen(v1, v2, v3, l1, l2, l3, count, noActionIndex));
            } else {
                ScriptCommand c = new ScriptCommand(stream, type);
                if (type == 43) {
                    // ScriptCommand's constructor reads no payload for type 43
                    c.flag = stream.readBoolean();
                }
                v.addElement(c);
            }
        }
        return v;
    }

    /** Runs the active page of e until its list (and every branch) ends or an event stops it. */
    final void runEvent(ScriptEntry e) {
        TitleCanvas.waitForKeyRelease(canvas);
        currentObject = e;
        currentPage = page(e);
        eventStack = new Vector();
        currentEvent = currentPage.commands;
        eventIndex = 0;
        eventRunning = true;
        while (eventRunning && playing) {
            if (eventIndex >= currentEvent.size()) {
                if (eventStack.size() == 0) {
                    break;
                }
                eventIndex = ((Integer) eventStack.lastElement()).intValue();
                eventStack.removeElementAt(eventStack.size() - 1);
                currentEvent = (Vector) eventStack.lastElement();
                eventStack.removeElementAt(eventStack.size() - 1);
                continue;
            }
            execute((Scene) currentEvent.elementAt(eventIndex++));
        }
        ScriptCommand.clearEvent();
        TitleCanvas.waitForKeyRelease(canvas);
    }

    /** Continues the running event with the list v, then with the rest of the current list. */
    final void runBranch(Vector v) {
        eventStack.addElement(currentEvent);
        eventStack.addElement(new Integer(eventIndex));
        currentEvent = v;
        eventIndex = 0;
    }

    /** One command: the dispatch on Scene.type. */
    final void execute(Scene s) {
        switch (s.type) {
        case 1:
            save();
            break;
        case 2:
            ScriptCommand.refreshPartyStats();
            break;
        case 3:
            ScriptCommand.clearEvent();
            break;
        case 4:
            showMessage(((ScriptCommand) s).text);
            break;
        case 5:
            ((ScriptCommand) s).setSoundOption();
            break;
        case 6:
            ((ScriptCommand) s).changeMap();
            break;
        case 7:
            ((ScriptCommand) s).operateVariable();
            break;
        case 8:
            ((ScriptCommand) s).setSwitch();
            refreshPages(false);
            break;
        case 9:
            ScriptCommand.clearOverlay();
            break;
        case 10:
            ScriptCommand.clearPictureLayers();
            break;
        case 11:
            ((ScriptCommand) s).setObjectFlag(currentObject);
            refreshPages(false);
            break;
        case 12:
            ((ScriptCommand) s).loadAndPlayMusic();
            break;
        case 13:
            ((EffectSprite) s).update();
            break;
        case 14:
            ((ScriptCommand) s).changeCharacterImage();
            break;
        case 15:
            ((ScriptCommand) s).changeItem();
            break;
        case 16:
            ((ScriptCommand) s).changeMoney();
            break;
        case 17:
            ((ScriptCommand) s).showPicture();
            break;
        case 18:
            ((ScriptCommand) s).setPictureTransform();
            break;
        case 19:
            ((MenuScreen) s).run(currentPage);
            break;
        case 20:
            ((ScriptCommand) s).setFullScripting();
            break;
        case 21:
            ((ScriptCommand) s).vibrate();
            break;
        case 22:
            ((ScriptCommand) s).playTitle();
            break;
        case 23:
            ((ScriptCommand) s).setWeather();
            break;
        case 24:
            ((ScriptCommand) s).shakeScreen();
            break;
        case 25:
            ((ScriptCommand) s).fadeInFromColor();
            break;
        case 26:
            ((ScriptCommand) s).fadeOutToColor();
            break;
        case 27:
            ((ScriptCommand) s).scrollPicture();
            break;
        case 28:
            ScriptCommand.clearPicture();
            break;
        case 29:
            ScriptCommand.resetGame();
            break;
        case 30:
            ((ScriptCommand) s).playMusic();
            break;
        case 32:
            ScriptCommand.flashScreen();
            break;
        case 34:
            BattleCanvas b = new BattleCanvas(canvas, graphics, new int[] {((ScriptCommand) s).value});
            b.isFinalStage = ((ScriptCommand) s).flag;
            battle(b);
            break;
        case 35:
            ((ScriptCommand) s).updateParty();
            break;
        case 36:
            ((ScriptCommand) s).showQuitMessage();
            break;
        case 39:
            ((ScriptCommand) s).setEventBattling();
            break;
        case 41:
            ((ScriptCommand) s).playEnding();
            break;
        case 42:
            ((ScriptCommand) s).animateSprite(spriteOf(((ScriptCommand) s).extra));
            break;
        case 43:
            ((ScriptCommand) s).setEventFlag();
            break;
        case 44:
            ((ScriptCommand) s).waitTime();
            break;
        case 45:
            ((ScriptCommand) s).playSound();
            break;
        case 46:
            ((ScriptCommand) s).openUrl();
            break;
        }
    }

    /** The hero (-1) or the sprite of the map object with that id. */
    final Sprite spriteOf(int id) {
        for (int i = 0; i < map.objects.size(); i++) {
            ScriptEntry e = (ScriptEntry) map.objects.elementAt(i);
            if (e.objectId == id) {
                return e.renderer;
            }
        }
        return player;
    }

    /** Runs a battle and brings the map back: clip, music and a frame of the map. */
    final void battle(BattleCanvas b) {
        String music = MusicPlayer.currentName;
        MusicPlayer.stop();
        b.runLoop();
        graphics.setClip(0, 0, TitleCanvas.clipWidth, TitleCanvas.clipHeight);
        TitleCanvas.waitForKeyRelease(canvas);
        MusicPlayer.play(music, -1);
        refresh();
    }

    /** Save point: writes the hero's map, tile and facing into config and saves the game. */
    final void save() {
        config.mapId = map.id;
        config.tileX = (byte) player.tileX;
        config.tileY = (byte) player.tileY;
        config.direction = (byte) player.direction;
        SaveEntry entry = new SaveEntry(config.playerName, config.mapId, config.tileX, config.tileY,
                config.direction, config.speedLevel, config.volumeLevel, MusicPlayer.currentName);
        new RecordManager(canvas, graphics).saveGame(config, entry.toBytes(), false, true);
    }

    /** Shows text (lines split at '\n') in the message window over the map until a key is pressed. */
    final void showMessage(String text) {
        TitleCanvas.waitForKeyRelease(canvas);
        drawScene();
        graphics.drawImage(messageBox, TitleCanvas.offsetX, messageBoxY, 0);
        graphics.setColor(0, 0, 0);
        int y = option1Y;
        int start = 0;
        while (start <= text.length()) {
            int end = text.indexOf('\n', start);
            if (end < 0) {
                end = text.length();
            }
            graphics.drawString(text.substring(start, end), TitleCanvas.offsetX + 4, y, 0);
            y += TitleCanvas.lineHeight;
            start = end + 1;
        }
        graphics.drawImage(nextIcon, TitleCanvas.offsetX + 162, TitleCanvas.offsetY + 190, 0);
        flushScreen();
        while (pollKeys() == 0) {
            TitleCanvas.sleep(30);
        }
        TitleCanvas.waitForKeyRelease(canvas);
    }

    /**
     * Draws the map frame without presenting it: tiles, objects, the hero, a lasting effect, the
     * picture, the scrolling picture, the weather and the colour overlay.
     */
    public final void drawScene() {
        TitleCanvas.fillScreen(graphics, 0);
        if (map == null) {
            return;
        }
        map.tiles.setPosition(viewX, viewY);
        map.tiles.paint(graphics);
        for (int i = 0; i < map.objects.size(); i++) {
            ScriptEntry e = (ScriptEntry) map.objects.elementAt(i);
            if (e.activeIndex != -1) {
                paintAt(e.renderer);
            }
        }
        if (showPlayer) {
            paintAt(player);
        }
        if (lastSprite != null) {
            if (looping && delays != null) {
                spriteTime += 50;
                if (spriteTime >= delays[lastSprite.getFrame()]) {
                    spriteTime = 0;
                    lastSprite.nextFrame();
                }
            }
            lastSprite.setPosition(spriteX + viewX, spriteY + viewY);
            lastSprite.paint(graphics);
        }
        if (picture != null) {
            picture.paint(graphics);
        }
        if (pictureLayers != null) {
            pictureLayers.paint(graphics, pictureX, pictureY);
        }
        drawWeather(TitleCanvas.offsetX, 0, map.width, map.height, particleCount, graphics, 0, TitleCanvas.offsetY, true);
        if (overlayBuffer != null) {
            Scene.drawBuffer(graphics, overlayBuffer);
        }
    }

    private void paintAt(Sprite s) {
        s.move(viewX, viewY);
        s.paint(graphics);
        s.move(-viewX, -viewY);
    }

    /** Presents the frame (with the bottom strip TitleCanvas draws). */
    public final void flushScreen() {
        TitleCanvas.drawBackground(graphics);
        canvas.flushGraphics();
    }

    /** Redraws and presents the map. */
    public final void refresh() {
        drawScene();
        flushScreen();
    }

    /** Blanks the screen and waits until every key is released, so one press closes one page. */
    public final void clearScreen() {
        TitleCanvas.fillScreen(graphics, 0);
        TitleCanvas.waitForKeyRelease(canvas);
    }

    public final int pollKeys() {
        return canvas.getKeyStates();
    }

    public final Image loadImage(String path) {
        return TitleCanvas.loadImage(path);
    }

    /** Ends play() (done true) after the running command. */
    public final void finish(boolean done) {
        playing = !done;
        eventRunning = false;
    }

    /** Starts the game again from the start of a new game: a fresh config, its map and tile. */
    public final void reset() {
        config = new GameConfig();
        eventRunning = false;
        weatherType = 0;
        overlayBuffer = null;
        start();
        MusicPlayer.play(map.music, -1);
    }

    /**
     * Moves and paints the weather particles (none while weatherType is 0): each falls by its
     * speed (snow drifts sideways, heavy rain slants) and comes back at the top of the area (x, y,
     * w, h) when it leaves its bottom; they are painted offset by (offX, offY). At most count
     * particles are drawn. The last argument is not used.
     */
    public final void drawWeather(int x, int y, int w, int h, int count, Graphics g, int offX, int offY, boolean flag) {
        if (weatherType == 0 || particleX == null) {
            return;
        }
        Sprite s = weatherType == 1 ? snowSprite : rainSprite;
        count = Math.min(count, particleX.length);
        for (int i = 0; i < count; i++) {
            particleY[i] += particleSpeeds[i];
            if (weatherType == 1) {
                particleX[i] += (int) (particleDrift[i] / 10);
            } else if (weatherType == 3) {
                particleX[i] += (int) particleDrift[0];
            }
            if (particleY[i] > y + h) {
                particleY[i] = y;
                particleX[i] = RandomSource.random.nextInt() % w + x;
            }
            s.setFrame(particleFrames[i] % s.getFrameSequenceLength());
            s.setPosition(particleX[i] + offX, particleY[i] + offY);
            s.paint(g);
        }
    }
}

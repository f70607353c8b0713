/*
 * Runs a blocking options menu on the title canvas. A loop polls keys, moves a cursor over six
 * rows (music on/off, volume, help, about, credits, return) and redraws until the return row is
 * chosen. Volume and the sound flag are static, so they outlive the screen and are exposed through
 * static methods. Help, about and credits each open their own blocking sub-loop. Each sub-loop
 * repaints over the shared background sprite and returns to the menu loop on FIRE or game key C.
 * The constructor loads the images, so run works only after construction.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Controllable;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class OptionScreen {
    public TitleCanvas canvas;
    /**
     * Number of menu rows. moveCursorDown wraps with this value, but moveCursorUp wraps to the
     * fixed row 5, so the two agree only while this stays 6.
     */
    public int optionCount = 6;
    public int cursor = 0;
    /**
     * Shared volume level, kept in 0..100 by the clamps below. Starting at 80 draws a 40-pixel
     * fill in the 50-pixel bar.
     */
    private static int volume = 80;
    public static boolean soundOn = true;
    public Sprite background;
    public Sprite pointerSprite;
    public Sprite cursorSprite;
    public Sprite arrowSprite;
    /**
     * Scroll arrow positions before the canvas offset is added. The up arrow sits above the first
     * list row at y 35, and the down arrow sits below the last one.
     */
    public int upArrowX = 163;
    public int upArrowY = 35;
    public int downArrowX = 163;
    public int downArrowY = 193;
    public boolean running = true;
    public Graphics graphics;
    public LayerManager layers = new LayerManager();
    public VolumeControl volumeControl;
    /**
     * Top y of the highlighted row. It is zero until render first calls updateCursorY, so
     * loadImages places the sprites at the top.
     */
    public int cursorY;
    /**
     * Step counters for volume changes. Each consecutive press in one direction grows that step by
     * one; only a press in the opposite direction resets it.
     */
    public int decreaseRepeat = 0;
    public int increaseRepeat = 0;

    // Pré-carregar strings
    public String soundLabel = GameMessages.getMusicLabel();
    public String volumeLabel = GameMessages.getVolumeLabel();
    public String backLabel = GameMessages.getReturnToMenuLabel();
    public String aboutLabel = GameMessages.getAboutLabel();
    public String creditsLabel = GameMessages.getCreditsLabel();
    public String helpLabel = GameMessages.getHelpLabel();

    // --- Construtor ---
    public OptionScreen(Sprite pointerSprite, TitleCanvas canvas, Graphics graphics) {
        this.canvas = canvas;
        this.graphics = graphics;
        this.pointerSprite = pointerSprite;
        this.init();
    }

    // --- Inicialização ---
    private void init() {
        // When the guard reports true, this returns before the volume control and the sprites are
        // set.
        if (BattleCanvas.checkGuard0()) {
            return;
        }

        // The volume control comes from whatever track is playing at construction. With no player
        // it stays null, and volume changes only update the stored level.
        if (MusicPlayer.currentPlayer != null) {
            this.volumeControl = (VolumeControl) ((Controllable) MusicPlayer.currentPlayer).getControl("VolumeControl");
        }

        TitleCanvas.waitForKeyRelease(this.canvas);
        try {
            // A missing image is only printed, and the sprites not yet created stay null.
            this.loadImages();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // --- Carregamento de imagens ---
    private void loadImages() throws IOException {
        Image bgImage = Image.createImage("/images/title/saveupdata.png");
        this.background = new Sprite(bgImage);
        Image cursorImage = Image.createImage("/images/title/systemcursor.png");
        this.cursorSprite = new Sprite(cursorImage);
        Image arrowImage = Image.createImage("/images/transaction/arrow.png");
        // The arrow sheet is cut into 11x7 frames; the list pages draw frame 0 as the up arrow and
        // frame 1 as the down arrow.
        this.arrowSprite = new Sprite(arrowImage, 11, 7);

        this.layers.setViewWindow(0, 0, 176, 200);
        // LayerManager paints the first appended layer on top, so the pointer is drawn over the
        // cursor bar and both are drawn over the background.
        this.layers.append(this.pointerSprite);
        this.layers.append(this.cursorSprite);
        this.layers.append(this.background);

        this.cursorSprite.setPosition(0, this.cursorY);
        this.pointerSprite.setPosition(20, this.cursorY + 2);
    }

    // --- Loop principal ---
    public final void run() {
        // Each pass reads keys, redraws, then sleeps 100 ms. quit clears running, so the loop ends
        // after the frame that handled the selection.
        while (running) {
            this.handleInput();
            this.render();
            TitleCanvas.sleep(100);
        }
    }

    private void render() {
        this.background.setPosition(0, 0);
        // The row must be mapped before the sprites are moved below, so a cursor change shows in
        // the same frame.
        this.updateCursorY();
        this.graphics.setColor(0, 0, 0);
        // Clears the whole clip area to black first, since the layers only cover the 176x200 view
        // window.
        this.graphics.fillRect(0, 0, TitleCanvas.clipWidth, TitleCanvas.clipHeight);
        this.cursorSprite.setPosition(0, this.cursorY);
        this.pointerSprite.setPosition(20, this.cursorY + 2);
        this.layers.paint(this.graphics, TitleCanvas.offsetX, TitleCanvas.offsetY);
        this.drawMenu();
        TitleCanvas.drawBackground(this.graphics);
        // flushGraphics copies the GameCanvas off-screen buffer to the display, so nothing drawn
        // above is visible until this call.
        this.canvas.flushGraphics();
    }

    /**
     * Rows are 18 pixels apart starting at y 69, the same values updateCursorY assigns, so the
     * cursor lines up with the text. Labels sit at x 41 and values at x 115.
     */
    private void drawMenu() {
        this.graphics.setColor(255, 255, 255);
        this.graphics.drawString(soundLabel, 41 + TitleCanvas.offsetX, 69 + TitleCanvas.offsetY, 0);
        this.graphics.drawString(soundOn ? "ON" : "OFF", 115 + TitleCanvas.offsetX, 69 + TitleCanvas.offsetY, 0);
        this.graphics.drawString(volumeLabel, 41 + TitleCanvas.offsetX, 87 + TitleCanvas.offsetY, 0);
        this.graphics.setColor(4733454);
        // drawRect spans width+1 by height+1 pixels, so after the fill below only the outline's
        // right and bottom edges stay visible.
        this.graphics.drawRect(115 + TitleCanvas.offsetX, 92 + TitleCanvas.offsetY, 50, 7);
        this.graphics.setColor(5639951);
        this.graphics.fillRect(115 + TitleCanvas.offsetX, 92 + TitleCanvas.offsetY, 50, 7);
        this.graphics.setColor(15256174);
        // Fill width scales the 0..100 volume to 50 pixels with integer division: 80 gives 40, and
        // 33 gives 16.
        this.graphics.fillRect(115 + TitleCanvas.offsetX, 92 + TitleCanvas.offsetY, volume * 50 / 100, 7);
        this.graphics.setColor(255, 255, 255);
        this.graphics.drawString(helpLabel, 41 + TitleCanvas.offsetX, 105 + TitleCanvas.offsetY, 0);
        this.graphics.drawString(aboutLabel, 41 + TitleCanvas.offsetX, 123 + TitleCanvas.offsetY, 0);
        this.graphics.drawString(creditsLabel, 41 + TitleCanvas.offsetX, 141 + TitleCanvas.offsetY, 0);
        this.graphics.drawString(backLabel, 41 + TitleCanvas.offsetX, 159 + TitleCanvas.offsetY, 0);
    }

    /**
     * Cursor values outside 0..5 leave cursorY unchanged.
     */
    private void updateCursorY() {
        switch (this.cursor) {
            case 0:
                this.cursorY = 69;
                break;
            case 1:
                this.cursorY = 87;
                break;
            case 2:
                this.cursorY = 105;
                break;
            case 3:
                this.cursorY = 123;
                break;
            case 4:
                this.cursorY = 141;
                break;
            case 5:
                this.cursorY = 159;
        }
    }

    private void handleInput() {
        // The key state is matched as a whole value, so two keys held together match no case and
        // the frame does nothing.
        switch (this.canvas.getKeyStates()) {
            case GameCanvas.UP_PRESSED:
                this.moveCursorUp();
                break;
            case GameCanvas.LEFT_PRESSED:
                this.decreaseVolume();
                break;
            case GameCanvas.RIGHT_PRESSED:
                this.increaseVolume();
                break;
            case GameCanvas.DOWN_PRESSED:
                this.moveCursorDown();
                break;
            case GameCanvas.FIRE_PRESSED:
                this.selectOption();

                // Busy-waits until all keys are released after the selection returns. This keeps
                // the FIRE that closed a sub-page from being read again as a menu selection.
                while (this.canvas.getKeyStates() != 0) {
                }
        }
    }

    private void moveCursorUp() {
        // Wraps from row 0 to row 5.
        --this.cursor;
        if (this.cursor < 0) {
            this.cursor = 5;
        }
    }

    private void moveCursorDown() {
        // Wraps from the last row to the first: (5 + 1) % 6 = 0.
        this.cursor = (this.cursor + 1) % this.optionCount;
    }

    /**
     * Only the volume row reacts. Example from 80 with three left presses in a row: steps 1, 2 and
     * 3 give 79, 77 and 74.
     */
    private void decreaseVolume() {
        if (this.cursor == 1) {
            ++this.decreaseRepeat;
            this.increaseRepeat = 0;
            volume -= this.decreaseRepeat;
            if (this.volumeControl != null) {
                this.volumeControl.setLevel(volume);
                // not read back: MicroEmulator's MIDI VolumeControl always reports 0
            }

            // Example: at 2 with a step of 4, the result -2 is held at 0.
            if (volume < 0) {
                volume = 0;
            }
        }
    }

    private void increaseVolume() {
        if (this.cursor == 1) {
            ++this.increaseRepeat;
            this.decreaseRepeat = 0;
            volume += this.increaseRepeat;
            if (this.volumeControl != null) {
                this.volumeControl.setLevel(volume);
                // not read back: MicroEmulator's MIDI VolumeControl always reports 0
            }

            // Example: at 98 with a step of 5, the sum 103 is held at 100.
            if (volume > 100) {
                volume = 100;
            }
        }
    }

    /**
     * Row 1 has no case, because volume changes with LEFT and RIGHT instead. Row 5 ends the run
     * loop.
     */
    private void selectOption() {
        switch (this.cursor) {
            case 0:
                soundOn = !soundOn;
                setSoundOn(soundOn);
                break;
            case 2:
                this.showControlsHelp();
                break;
            case 3:
                this.showAboutPage();
                break;
            case 4:
                this.showCreditsPage();
                break;
            case 5:
                this.quit();
                break;
        }

    }

    private void showControlsHelp() {
        if (BattleCanvas.checkGuard0()) {
            return;
        }

        // Lines and colors are parallel arrays that showColoredList indexes with the same value.
        String[] lines = GameMessages.getControlsHelp();
        int[] colors = GameMessages.getHighlightColors();
        this.showColoredList(lines, colors);
    }

    private void showAboutPage() {
        this.showScrollList(GameMessages.getAboutText());
    }

    private void quit() {
        this.running = false;
    }

    private void showCreditsPage() {
        if (BattleCanvas.checkGuard0()) {
            return;
        }

        String[] lines = GameMessages.getCreditsHeader();
        this.showMessageBox(lines, 6);
    }

    /**
     * Draws a fixed, non-scrolling page of centered lines and blocks until FIRE or game key C is
     * pressed.
     */
    private void showMessageBox(String[] lines, int topDivisor) {
        if (BattleCanvas.checkGuard0()) {
            return;
        }

        // Keeps the 200 / topDivisor division from dividing by zero.
        if (topDivisor == 0) {
            topDivisor = 1;
        }

        // Drains the key that opened the page so it does not close the page at once.
        while (this.canvas.getKeyStates() != 0) {
        }

        int waiting = 1;
        this.background.setPosition(TitleCanvas.offsetX, TitleCanvas.offsetY);

        while (waiting != 0) {
            this.background.paint(this.graphics);
            // Keys are read before drawing, so the frame in which the page is closed is still
            // drawn once.
            switch (this.canvas.getKeyStates()) {
                case GameCanvas.FIRE_PRESSED:
                case GameCanvas.GAME_C_PRESSED:
                    waiting = 0;
            }

            this.graphics.setColor(255, 255, 255);

            for (int i = 0; i < lines.length; ++i) {
                switch (i) {
                    case 2:
                        this.graphics.drawString(lines[i],
                                (176 - TitleCanvas.fontWidth * 3) / 2 + TitleCanvas.offsetX,
                                200 / topDivisor + TitleCanvas.lineHeight * i + TitleCanvas.offsetY, 0);
                        break;
                    case 7:
                        this.graphics.drawString(lines[i],
                                (176 - TitleCanvas.fontWidth * 6) / 2 + TitleCanvas.offsetX,
                                200 / topDivisor + TitleCanvas.lineHeight * i + TitleCanvas.offsetY, 0);
                        break;
                    case 9:
                        this.graphics.drawString(lines[i],
                                (176 - TitleCanvas.fontWidth * 9) / 2 + TitleCanvas.offsetX,
                                200 / topDivisor + TitleCanvas.lineHeight * i + TitleCanvas.offsetY, 0);
                        break;
                    default:
                        this.graphics.drawString(lines[i],
                                (176 - TitleCanvas.fontWidth * lines[i].length()) / 2 + TitleCanvas.offsetX,
                                200 / topDivisor + TitleCanvas.lineHeight * i + TitleCanvas.offsetY, 0);
                }
            }

            TitleCanvas.drawBackground(this.graphics);
            this.canvas.flushGraphics();

            try {
                // Sleeps 200 ms per frame and ignores interruptions.
                Thread.sleep(200L);
            } catch (Exception exception) {
            }
        }

    }
    /**
     * Shows a scrolling text page with up and down arrows until FIRE or game key C. Unlike the
     * other pages, it has no guard check.
     */
    private void showScrollList(String[] items) {
        // drain existing keys
        while (this.canvas.getKeyStates() != 0) {
            /* wait */
        }

        int waiting = 1;
        int scrollIndex = 0; // index of first visible item
        int itemHeight = TitleCanvas.lineHeight;
        int totalItems = items.length;
        // Fits as many rows as 165 pixels allow, but no more than there are items. For example, a
        // line height of 15 gives 11 rows, and with 20 items the first visible index runs from 0
        // to 9.
        int visibleCount = Math.min(165 / itemHeight, totalItems);

        this.background.setPosition(TitleCanvas.offsetX, TitleCanvas.offsetY);

        while (waiting != 0) {
            int keys = this.canvas.getKeyStates();
            this.background.paint(this.graphics);

            switch (keys) {
                case GameCanvas.UP_PRESSED: // up
                    scrollIndex = Math.max(0, scrollIndex - 1);
                    break;
                case GameCanvas.DOWN_PRESSED: // down
                    scrollIndex++;
                    // Steps back when the window would run past the end, so with fewer items than
                    // rows the index stays 0.
                    if (scrollIndex + visibleCount > totalItems)
                        scrollIndex--;
                    break;
                case GameCanvas.FIRE_PRESSED: // select → exit
                case GameCanvas.GAME_C_PRESSED: // game key C → exit
                    waiting = 0;
                    break;
            }

            // Draw visible items
            this.graphics.setColor(0xFFFFFF);
            // idx walks from the first visible item, and the bound on scrollIndex keeps it below
            // items.length.
            for (int i = 0, idx = scrollIndex; i < visibleCount; i++, idx++) {
                this.graphics.drawString(
                    items[idx],
                    (176 - items[idx].length() * TitleCanvas.fontWidth) / 2 + TitleCanvas.offsetX,
                    itemHeight * i + TitleCanvas.offsetY + 35,
                    0
                );
            }

            // Draw scroll arrows
            if (scrollIndex + visibleCount < totalItems) {
                // The down arrow is drawn only while items remain below the window.
                this.arrowSprite.setPosition(
                    TitleCanvas.offsetX + this.downArrowX,
                    TitleCanvas.offsetY + this.downArrowY
                );
                this.arrowSprite.setFrame(1);
                this.arrowSprite.paint(this.graphics);
            }
            // The up arrow is drawn only while items are hidden above.
            if (scrollIndex > 0) {
                this.arrowSprite.setPosition(
                    TitleCanvas.offsetX + this.upArrowX,
                    TitleCanvas.offsetY + this.upArrowY
                );
                this.arrowSprite.setFrame(0);
                this.arrowSprite.paint(this.graphics);
            }

            TitleCanvas.drawBackground(this.graphics);
            this.canvas.flushGraphics();

            try {
                Thread.sleep(200L);
            } catch (Exception e) {
                // ignore
            }
        }
    }
    
    
    /**
     * Works like showScrollList, with three differences. Each line takes its color from the
     * parallel colors array. The frame ends with backgroundImage drawn at the origin when present.
     * Frames are 100 ms apart.
     */
    private void showColoredList(String[] lines, int[] colors) {
        if (BattleCanvas.checkGuard0()) {
            return;
        }

        while (this.canvas.getKeyStates() != 0) {
        }

        int scrollIndex = 0;
        int itemHeight = TitleCanvas.lineHeight;
        int totalItems = lines.length;
        // An empty list gives zero visible rows; DOWN then raises and reverts the index, so
        // nothing is drawn.
        int visibleCount = Math.min(165 / itemHeight, totalItems);
        boolean waiting = true;
        this.background.setPosition(TitleCanvas.offsetX, TitleCanvas.offsetY);

        while (waiting) {
            int keys = this.canvas.getKeyStates();
            this.background.paint(this.graphics);
            switch (keys) {
                case GameCanvas.UP_PRESSED:
                    --scrollIndex;
                    if (scrollIndex < 0) {
                        scrollIndex = 0;
                    }
                    break;
                case GameCanvas.DOWN_PRESSED:
                    ++scrollIndex;
                    if (scrollIndex + visibleCount > totalItems) {
                        --scrollIndex;
                    }
                    break;
                case GameCanvas.FIRE_PRESSED:
                case GameCanvas.GAME_C_PRESSED:
                    waiting = false;
            }

            // Overridden per row below.
            this.graphics.setColor(255, 255, 255);

            for (int row = 0, idx = scrollIndex; row < visibleCount; row++, idx++) {
                // colors needs at least as many entries as the lines that idx can reach.
                this.graphics.setColor(colors[idx]);
                this.graphics.drawString(lines[idx],
                        (176 - lines[idx].length() * TitleCanvas.fontWidth) / 2 + TitleCanvas.offsetX,
                        itemHeight * row + TitleCanvas.offsetY + 35, 0);
            }

            if (scrollIndex + visibleCount < totalItems) {
                this.arrowSprite.setPosition(TitleCanvas.offsetX + this.downArrowX,
                        TitleCanvas.offsetY + this.downArrowY);
                this.arrowSprite.setFrame(1);
                this.arrowSprite.paint(this.graphics);
            }

            if (scrollIndex > 0) {
                this.arrowSprite.setPosition(TitleCanvas.offsetX + this.upArrowX,
                        TitleCanvas.offsetY + this.upArrowY);
                this.arrowSprite.setFrame(0);
                this.arrowSprite.paint(this.graphics);
            }

            // Drawn at 0,0 without the canvas offset, after the text and arrows.
            if (TitleCanvas.backgroundImage != null) {
                this.graphics.drawImage(TitleCanvas.backgroundImage, 0, 0, 0);
            }

            this.canvas.flushGraphics();
            TitleCanvas.sleep(100);
        }

    }

    /**
     * Stores the flag and starts or stops the current track to match. selectOption flips soundOn
     * first and then passes the new value here.
     */
    public static void setSoundOn(boolean v) {
        soundOn = v;
        if (soundOn) {
            MusicPlayer.play(MusicPlayer.currentName, -1);
        } else {
            MusicPlayer.stop();
        }
    }
    // --- Getter de volume ---
    public static int getVolume() {
        return volume;
    }

    // --- Setter de volume ---
    public static void setVolume(Player player, int v) {
        // With a player, the stored value becomes whatever level the VolumeControl reports after
        // setLevel. Without one, the value is clamped to 0..100, so 130 becomes 100.
        volume = v;
        if (player != null) {
            VolumeControl ctrl = (VolumeControl) ((Controllable) player)
                    .getControl("VolumeControl");
            ctrl.setLevel(volume);
            volume = ctrl.getLevel();
        } else {
            // fallback caso não tenha player
            // usa valor direto se estiver dentro do intervalo válido
            if (volume > 100)
                volume = 100;
            if (volume < 0)
                volume = 0;
        }
    }
}

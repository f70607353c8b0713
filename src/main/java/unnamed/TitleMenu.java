package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * The yes/no confirmation shown before the first new game replaces the data on the phone. The question is
 * drawn on the message-box image; UP chooses yes, DOWN no, FIRE confirms.
 */
public final class TitleMenu {
    private TitleCanvas canvas;
    private Graphics graphics;
    private Image boxImage;
    private Image background;

    public TitleMenu(TitleCanvas canvas, Graphics graphics, Image boxImage, Image background) {
        this.canvas = canvas;
        this.graphics = graphics;
        this.boxImage = boxImage;
        this.background = background;
    }

    /**
     * Shows the question until FIRE is pressed.
     * @return true if yes was chosen.
     */
    public boolean showMenu() {
        String[] lines = GameMessages.getNewGameQuestion();
        String yes = GameMessages.getYesLabel();
        String no = GameMessages.getNoLabel();
        int xpos = 30 + TitleCanvas.offsetX;
        int yesY = 172 + TitleCanvas.offsetY;
        int noY = 189 + TitleCanvas.offsetY;
        boolean yesChosen = false;
        TitleCanvas.waitForKeyRelease(canvas);
        while (true) {
            graphics.setColor(0, 0, 0);
            graphics.fillRect(0, 0, TitleCanvas.clipWidth, TitleCanvas.clipHeight);
            if (background != null) {
                graphics.drawImage(background, 0, 0, 0);
            }
            graphics.drawImage(boxImage, TitleCanvas.offsetX, TitleCanvas.offsetY, 0);
            graphics.setColor(0xffffff);
            for (int i = 0; i < lines.length; i++) {
                graphics.drawString(lines[i], TitleCanvas.offsetX + 4, TitleCanvas.offsetY + 30 + TitleCanvas.lineHeight * i, 0);
            }
            graphics.drawString(yes, xpos, yesY, 0);
            graphics.drawString(no, xpos, noY, 0);
            canvas.stateSprite.setVisible(true);
            canvas.stateSprite.setPosition(TitleCanvas.offsetX + 8, yesChosen ? yesY : noY);
            canvas.stateSprite.paint(graphics);
            canvas.flushGraphics();
            switch (canvas.getKeyStates()) {
            case GameCanvas.UP_PRESSED:
                yesChosen = true;
                break;
            case GameCanvas.DOWN_PRESSED:
                yesChosen = false;
                break;
            case GameCanvas.FIRE_PRESSED:
                TitleCanvas.waitForKeyRelease(canvas);
                return yesChosen;
            }
            TitleCanvas.sleep(100);
        }
    }
}

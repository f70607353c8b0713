package unnamed;

import current.RPGMIDlet;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

public final class TitleCanvas extends GameCanvas implements Runnable {
	public int menuIndex = 0;

	public Sprite titleSprite, selectSprite, textSprite, stateSprite, pushKeySprite, goldSprite;

	public boolean arrowFlip;

	public boolean running = true;

	public int particleCount;

	public static int screenWidth = 176;

	public static int screenHeight = 200;

	public static int clipWidth;

	public static int clipHeight;

	public LayerManager layerManager;

	public static Image backgroundImage;

	public static int offsetX;

	public static int offsetY;

	public Graphics graphics = getGraphics();

	public int[] particleFrames;

	public float[] particleSpeed;

	public int[] particleSpeedX;

	public int[] particleX;

	public int[] particleY;

	public int[] particleKind;

	public static int fontWidth;

	public static int lineHeight;

	public int[] fadeBuffer;

	public GameConfig config;

	public RecordManager recordManager;

	public static int fontSpacing;

	public TitleCanvas() {
		super(true);
		setFullScreenMode(true);
		// MicroEmulator replaces the GameCanvas buffer with a full-screen one here, so draw into that one.
		graphics = getGraphics();
		Display.getDisplay(RPGMIDlet.instance).setCurrent(this);
		initScreen();
		Object obj = null;
		setFullScreenMode(true);
	}

	private void initScreen() {
		loadScreenSize();
		setupGraphics();
		computeOffsets();
		fadeBuffer = new int[screenHeight];
		particleCount = 15;
		recordManager = new RecordManager(this, graphics);
		titleSprite = createSprite("/images/title/title.png", 1, 1);
		selectSprite = createSprite("/images/title/select.png", 1, 1);
		selectSprite.setPosition(132, 141);
		textSprite = createSprite("/images/title/text.png", 5, 1);
		stateSprite = createSprite("/images/title/state.png", 1, 1);
		pushKeySprite = createSprite("/images/title/pushanykey.png", 1, 1);
		pushKeySprite.setPosition((176 - pushKeySprite.getWidth()) / 2, 200 - pushKeySprite.getHeight());
		pushKeySprite.setVisible(false);
		goldSprite = createSprite("/images/title/gold.png", 5, 1);
		initParticles(particleCount);
		layerManager = new LayerManager();
		layerManager.setViewWindow(0, 0, 176, 200);
		layerManager.append(pushKeySprite);
		layerManager.append(stateSprite);
		layerManager.append(textSprite);
		layerManager.append(selectSprite);
		layerManager.append(titleSprite);
	}

	public final void run() {
		playLogo();
		titleLoop();
		menuLoop();
	}

	private void setupGraphics() {
		clipWidth = 176;
		clipHeight = 220;
		fontSpacing = 3;
		graphics.setClip(0, 0, clipWidth, clipHeight);
		Font f = Font.getFont(0, 0, 8);
		graphics.setFont(f);
		lineHeight = 17;
		fontWidth = f.charWidth(GameMessages.fullWidthZero);
	}

	private static void computeOffsets() {
		offsetX = (screenWidth - 176) / 2;
		offsetY = (screenHeight - 200) / 2;
	}

	private void playLogo() {
		MusicPlayer.play("logo.mid", 1);
		Sprite logoSprite = createSprite("/images/title/e7play.png", 19, 1);
		logoSprite.setPosition(30 + offsetX, 87 + offsetY);
		for (int i = 0; i < 19; i++) {
			logoSprite.paint(graphics);
			flushGraphics();
			logoSprite.nextFrame();
			sleep(100);
		}
		sleep(1000);
		MusicPlayer.stop(false, 0);
	}

	private void titleLoop() {
		System.out.println("" + 176 + " " + 220);
		playEntryAnimation();
		waitForKeyRelease(this);
		MusicPlayer.play("2205001.mid", -1);
		pushKeySprite.setVisible(true);
		selectSprite.setVisible(false);
		textSprite.setVisible(false);
		stateSprite.setVisible(false);
		int elapsed = 0;
		while (getKeyStates() == 0) {
			graphics.setColor(0, 0, 0);
			graphics.fillRect(0, 0, 176, 220);
			layerManager.paint(graphics, offsetX, offsetY);
			elapsed += 200;
			if (elapsed >= 1000) {
				pushKeySprite.setVisible(false);
				elapsed = 0;
			} else {
				pushKeySprite.setVisible(true);
			}
			updateParticles(0, 0, 176, 200, particleCount, offsetX, offsetY);
			drawBackground(graphics);
			if (GameConfig.notForSale) {
				graphics.setColor(255, 0, 0);
				graphics.drawString("\u042d\u0442\u043e \u0432\u0435\u0440\u0441\u0438\u044f \u043d\u0435 \u043f\u0440\u043e\u0434\u0430\u0435\u0442\u0441\u044f",
						offsetX, screenHeight / 2, 0);
			}
			flushGraphics();
			sleep(200);
		}
	}

	private void menuLoop() {
		Object obj = null;
		if (BattleCanvas.checkGuard0()) {
			return;
		}
		waitForKeyRelease(this);
		pushKeySprite.setVisible(false);
		selectSprite.setVisible(true);
		textSprite.setVisible(true);
		stateSprite.setVisible(true);
		updateCursor();
		while (running) {
			graphics.setColor(0, 0, 0);
			graphics.fillRect(0, 0, 176, 220);
			layerManager.paint(graphics, offsetX, offsetY);
			updateParticles(0, 0, 176, 200, particleCount, offsetX, offsetY);
			drawBackground(graphics);
			if (GameConfig.notForSale) {
				graphics.setColor(255, 0, 0);
				graphics.drawString("\u042d\u0442\u043e \u0432\u0435\u0440\u0441\u0438\u044f \u043d\u0435 \u043f\u0440\u043e\u0434\u0430\u0435\u0442\u0441\u044f",
						offsetX, screenHeight / 2, 0);
			}
			flushGraphics();
			handleMenuKeys();
			sleep(200);
		}
	}

	private void handleMenuKeys() {
		Object obj = null;
		if (BattleCanvas.checkGuard0()) {
			return;
		}
		int keys = getKeyStates();
		switch (keys) {
		case GameCanvas.UP_PRESSED:
			menuIndex--;
			if (menuIndex < 0) {
				menuIndex = 4;
			}
			break;
		case GameCanvas.DOWN_PRESSED:
			menuIndex++;
			if (menuIndex > 4) {
				menuIndex = 0;
			}
			break;
		case GameCanvas.FIRE_PRESSED:
			activateMenuItem();
			break;
		}
		updateCursor();
	}

	private void activateMenuItem() {
		Object obj = null;
		if (BattleCanvas.checkGuard0()) {
			return;
		}
		switch (menuIndex) {
		case 0:
			startNewGame();
			break;
		case 1:
			loadGame();
			break;
		case 2:
			openOptions();
			break;
		case 3:
			openUrl("");
			break;
		case 4:
			exitGame();
			break;
		}
	}

	private void updateCursor() {
		textSprite.setVisible(true);
		switch (menuIndex) {
		case 0:
			textSprite.setFrame(0);
			stateSprite.setPosition(selectSprite.getX() - stateSprite.getWidth() - 2, selectSprite.getY());
			textSprite.setPosition(selectSprite.getX() - 1, selectSprite.getY());
			break;
		case 1:
			textSprite.setFrame(1);
			stateSprite.setPosition(selectSprite.getX() - stateSprite.getWidth() - 2, selectSprite.getY() + 12);
			textSprite.setPosition(selectSprite.getX() - 1, selectSprite.getY() + 12);
			break;
		case 2:
			textSprite.setFrame(2);
			stateSprite.setPosition(selectSprite.getX() - stateSprite.getWidth() - 2, selectSprite.getY() + 24);
			textSprite.setPosition(selectSprite.getX() - 1, selectSprite.getY() + 24);
			break;
		case 3:
			textSprite.setFrame(3);
			stateSprite.setPosition(selectSprite.getX() - stateSprite.getWidth() - 2, selectSprite.getY() + 36);
			textSprite.setPosition(selectSprite.getX() - 1, selectSprite.getY() + 36);
			break;
		case 4:
			textSprite.setFrame(4);
			stateSprite.setPosition(selectSprite.getX() - stateSprite.getWidth() - 2, selectSprite.getY() + 48);
			textSprite.setPosition(selectSprite.getX() - 1, selectSprite.getY() + 48);
			break;
		}
		if (arrowFlip) {
			arrowFlip = false;
			stateSprite.move(1, 0);
		} else {
			arrowFlip = true;
			stateSprite.move(-1, 0);
		}
	}

	private void startNewGame() {
		initGameData();
		Image saveImg = loadImage("/images/title/saveupdata.png");
		boolean okToPlay = true;
		RecordManager saveManager = new RecordManager(this, graphics);
		byte[] data = packSaveData();
		if (!saveManager.checkAndSave(config, data)) {
			drawMessageBox(saveImg, GameMessages.getOutOfMemoryMessage());
			exitGame();
			return;
		}
		if (GameConfig.hasSave) {
			if (saveManager.isUpStoreReadable()) {
				if (GameConfig.showTitleMenu && !saveManager.isInitStoreValid(true)) {
					TitleMenu menu = new TitleMenu(this, graphics, saveImg, backgroundImage);
					if (!menu.showMenu()) {
						return;
					}
				}
				if (saveManager.exportStore(saveManager.openUpStoreForWrite(), false)) {
					drawMessageBox(saveImg, GameMessages.getSuccessMessage());
					saveManager.readGameState(saveManager.openInitStore());
				} else {
					drawMessageBox(saveImg, GameMessages.getCannotReadMessage());
					okToPlay = false;
				}
			} else if (saveManager.isInitStoreValid(true)) {
				saveManager.readGameState(saveManager.openInitStore());
			} else {
				drawMessageBox(saveImg, GameMessages.getNoPreviousSaveMessage());
				drawMessageBox(saveImg, GameMessages.getFinishPreviousGameMessage());
				okToPlay = false;
			}
		} else if (GameConfig.showTitleMenu && !saveManager.isInitStoreValid(true)) {
			TitleMenu menu = new TitleMenu(this, graphics, saveImg, backgroundImage);
			if (!menu.showMenu()) {
				return;
			}
			if (!saveManager.markInitStore(false)) {
				showMessage(GameMessages.getErrorRetryMessage());
				okToPlay = false;
			}
		}
		if (okToPlay) {
			releaseResources();
			MusicPlayer.stop(false, 0);
			Game g = new Game(this, graphics, stateSprite, fadeBuffer, config);
			loadUnlocks();
			Scene.scrollImage("/images/title/story.png");
			Scene.animateFramesTo(10, 587202560);
			g.play();
			Game.instance = null;
			initScreen();
			MusicPlayer.stop(false, 0);
			MusicPlayer.play("2205001.mid", -1);
			playEntryAnimation();
		}
	}

	private void loadGame() {
		Object obj = null;
		if (BattleCanvas.checkGuard1()) {
			return;
		}
		initGameData();
		RecordManager saveManager = new RecordManager(this, graphics);
		if (saveManager.isSaveStoreValid(true)) {
			releaseResources();
			MusicPlayer.stop(false, 0);
			RecordStore store = saveManager.openSaveStore();
			saveManager.readGameState(store);
			loadSave(saveManager);
			Game g = new Game(this, graphics, stateSprite, fadeBuffer, config);
			Scene.animateFrames(5);
			g.play();
			Game.instance = null;
			initScreen();
			MusicPlayer.stop(false, 0);
			MusicPlayer.play("2205001.mid", -1);
			playEntryAnimation();
		} else {
			waitForKeyRelease(this);
			while (getKeyStates() == 0) {
				graphics.setColor(255, 0, 0);
				graphics.drawString(GameMessages.getNoSaveFileMessage(), 0, screenHeight / 2, 0);
				flushGraphics();
			}
		}
	}

	private static void exitGame() {
		RPGMIDlet.instance.exitGame();
	}

	private void openOptions() {
		OptionScreen option = new OptionScreen(stateSprite, this, graphics);
		option.run();
	}

	public static void openUrl(String url) {
		try {
			if (url == null || url.equals("")) {
				url = "http://game.publisher.example/";
			}
			if (RPGMIDlet.instance.platformRequest(url)) {
				exitGame();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initGameData() {
		Listener.enabled = false;
		RPGMIDlet.instance.resourceManager = new PlayerState();
		config = new GameConfig();
		initParty();
	}

	private static void initParty() {
		RPGMIDlet.instance.gameCanvas = new PartyGrid();
		RPGMIDlet.instance.gameCanvas.addHero(1);
		RPGMIDlet.instance.gameCanvas.addHero(2);
		RPGMIDlet.instance.gameCanvas.addHero(3);
		RPGMIDlet.instance.gameCanvas.addHero(4);
		RPGMIDlet.instance.gameCanvas.addHero(5);
	}

	private void releaseResources() {
		layerManager = null;
		titleSprite = null;
		selectSprite = null;
		textSprite = null;
		pushKeySprite = null;
		goldSprite = null;
		particleFrames = null;
		particleSpeed = null;
		particleSpeedX = null;
		particleX = null;
		particleY = null;
		particleKind = null;
		System.gc();
	}

	private void playEntryAnimation() {
		Scene.fillArray(fadeBuffer, 0);
		titleSprite.setPosition(offsetX, offsetY);
		for (int i = 0; i < 5; i++) {
			drawBackground(graphics);
			titleSprite.paint(graphics);
			for (int j = i; j < 5; j++) {
				Scene.drawBuffer(graphics, fadeBuffer);
			}
			flushGraphics();
			sleep(200);
		}
		titleSprite.setPosition(0, 0);
	}

	private void showMessage(String msg) {
		waitForKeyRelease(this);
		int width = fontWidth * msg.length();
		int x = (screenWidth - width) / 2;
		int y = (screenHeight - lineHeight) / 2 - lineHeight;
		graphics.drawString(msg, x, y, 0);
		graphics.drawString(GameMessages.getNoticeLabel(), x, y - lineHeight, 0);
		flushGraphics();
		while (getKeyStates() == 0) {
		}
	}

	private void initParticles(int count) {
		particleSpeed = new float[count];
		particleSpeedX = new int[count];
		particleX = new int[count];
		particleY = new int[count];
		particleFrames = new int[count];
		particleKind = new int[count];
		for (int i = 0; i < count; i++) {
			particleSpeedX[i] = Math.abs(RandomSource.random.nextInt() % 3) + 1;
			particleSpeed[i] = Math.abs(RandomSource.random.nextInt() % 3) + 1;
			particleX[i] = RandomSource.random.nextInt() % 176 + offsetX;
			particleY[i] = Math.abs(RandomSource.random.nextInt() % 200);
			particleFrames[i] = Math.abs(RandomSource.random.nextInt() % 5);
			particleKind[i] = Math.abs(RandomSource.random.nextInt() % 8);
		}
	}

	private void updateParticles(int x, int y, int width, int height, int count, int offX, int offY) {
		for (int i = 0; i < count; i++) {
			particleY[i] = (int) (particleY[i] + particleSpeed[i]);
			particleX[i] += particleSpeedX[i];
			if (particleX[i] > width) {
				particleX[i] = RandomSource.random.nextInt() % width + x;
				particleY[i] = RandomSource.random.nextInt() % height + y;
				particleSpeedX[i] = Math.abs(RandomSource.random.nextInt() % 3) + 1;
				particleSpeed[i] = Math.abs(RandomSource.random.nextInt() % 3) + 1;
				particleFrames[i] = Math.abs(RandomSource.random.nextInt() % 5);
			}
			// Now and then change the sprite transform; some changes also speed the particle up
			int randVal = Math.abs(RandomSource.random.nextInt() % 200);
			switch (randVal) {
			case 0:
				particleKind[i] = 0;
				break;
			case 1:
				particleKind[i] = 1;
				particleSpeedX[i]++;
				particleSpeed[i] += 1.0F;
				break;
			case 2:
				particleKind[i] = 2;
				particleSpeedX[i] += 2;
				particleSpeed[i] += 2.0F;
				break;
			case 3:
				particleKind[i] = 3;
				particleSpeedX[i] += 3;
				particleSpeed[i] += 3.0F;
				break;
			case 4:
				particleKind[i] = 4;
				break;
			case 5:
				particleKind[i] = 5;
				break;
			case 6:
				particleKind[i] = 6;
				break;
			case 7:
				particleKind[i] = 7;
				break;
			}
			goldSprite.setTransform(particleKind[i]);
			goldSprite.setPosition(particleX[i] + offX, particleY[i] + offY);
			goldSprite.setFrame(particleFrames[i]);
			goldSprite.paint(graphics);
		}
	}

	private void loadSave(RecordManager reader) {
		Object obj = null;
		if (BattleCanvas.checkGuard0()) {
			return;
		}
		RecordStore store = reader.openSaveStore();
		loadRecord(store, 8);
		loadFlags(store, 9);
		loadScores(store, 10);
		loadMapBlocks(store, 11);
		RecordManager.closeStore(store);
	}

	private void loadRecord(RecordStore store, int recordId) {
		SaveEntry rec = new SaveEntry();
		try {
			byte[] data = store.getRecord(recordId);
			rec.fromBytes(data);
			config.playerName = rec.name;
			config.direction = rec.direction;
			config.mapId = rec.mapId;
			config.tileX = rec.tileX;
			config.tileY = rec.tileY;
			config.speedLevel = rec.tier;
			config.volumeLevel = rec.stage;
			MusicPlayer.currentName = rec.musicName;
		} catch (RecordStoreNotOpenException e) {
			e.printStackTrace();
		} catch (InvalidRecordIDException e2) {
			e2.printStackTrace();
		} catch (RecordStoreException e3) {
			e3.printStackTrace();
		}
	}

	private void loadUnlocks() {
		RecordStore store = recordManager.openSaveStore();
		try {
			byte[] data = store.getRecord(9);
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			DataInputStream dis = new DataInputStream(bais);
			for (int i = 0; i < config.flags.length; i++) {
				byte flag = dis.readByte();
				if (flag == 0) {
					for (int j = 0; j < config.extraValues.length; j++) {
						if (i == config.extraValues[j]) {
							config.flags[i] = true;
						}
					}
				}
			}
			dis.close();
			bais.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		RecordManager.closeStore(store);
	}

	private void loadFlags(RecordStore store, int recordId) {
		try {
			byte[] data = store.getRecord(recordId);
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			DataInputStream dis = new DataInputStream(bais);
			for (int i = 0; i < config.flags.length; i++) {
				byte flag = dis.readByte();
				if (flag == 0)
					config.flags[i] = true;
			}
			dis.close();
			bais.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void loadScores(RecordStore store, int recordId) {
		try {
			byte[] data = store.getRecord(recordId);
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			DataInputStream dis = new DataInputStream(bais);
			for (int i = 0; i < config.rewards.length; i++) {
				int score = dis.readInt();
				config.rewards[i] = score;
			}
			dis.close();
			bais.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void loadMapBlocks(RecordStore store, int baseRecord) {
		int recIdx = 0;
		try {
			for (int i = 0; i < config.mapIds.length; i++) {
				byte[] slotData = config.getBlock(config.mapIds[i]);
				if (slotData != null) {
					byte[] recData = store.getRecord(baseRecord + recIdx);
					for (int j = 0; j < slotData.length; j++) {
						slotData[j] = recData[j];
					}
					recIdx++;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void drawMessageBox(Image bg, String[] lines) {
		waitForKeyRelease(this);
		graphics.drawImage(bg, offsetX, offsetY, 0);
		graphics.setColor(255, 255, 255);
		for (int i = 0; i < lines.length; i++) {
			graphics.drawString(lines[i], offsetX, offsetY + 30 + lineHeight * i, 0);
		}
		flushGraphics();
		waitForKey(this, GameCanvas.FIRE_PRESSED);
		waitForKeyRelease(this);
	}

	private byte[] packSaveData() {
		Object obj = null;
		if (BattleCanvas.checkGuard1()) {
			return null;
		}
		if (config.playerName == null)
			config.playerName = "";
		SaveEntry rec = new SaveEntry(config.playerName, config.mapId, config.tileX, config.tileY, config.direction, config.speedLevel,
				config.volumeLevel, "");
		return rec.toBytes();
	}

	public static void drawBackground(Graphics g) {
		if (backgroundImage != null) {
			g.drawImage(backgroundImage, 0, 0, 0);
		}
		g.setColor(0, 0, 0);
		g.fillRect(0, screenHeight, clipWidth, clipHeight - screenHeight);
	}

	public static Image loadImage(String path) {
		try {
			return Image.createImage(path);
		} catch (IOException e) {
			System.out.println("\u0417\u0430\u0433\u0440\u0443\u0437\u043a\u0430 \u0438\u0437\u043e\u0431\u0440\u0430\u0436\u0435\u043d\u0438\u044f" + path + "\u041e\u0448\u0438\u0431\u043a\u0430");
			return null;
		}
	}

	private static Sprite createSprite(String path, int columns, int rows) {
		Image img = loadImage(path);
		return new Sprite(img, img.getWidth() / columns, img.getHeight() / rows);
	}

	public static void waitForKeyRelease(GameCanvas canvas) {
		while (canvas.getKeyStates() != 0) {
		}
	}

	public static void waitForKey(GameCanvas canvas, int key) {
		waitForKeyRelease(canvas);
		while (canvas.getKeyStates() != key) {
			sleep(100);
		}
	}

	public static void sleep(int ms) {
		try {
			Thread.sleep(ms);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void fillScreen(Graphics g, int color) {
		g.setColor(color);
		g.fillRect(0, 0, screenWidth, screenHeight);
	}

	private void loadScreenSize() {
		Object guardObj = null;
		if (BattleCanvas.checkGuard1()) {
			return;
		}
		InputStream is = BattleCanvas.openResource(getClass(), "/text/set");
		if (is == null) {
			return;
		}
		DataInputStream dis = new DataInputStream(is);
		try {
			screenWidth = dis.readInt();
			screenHeight = dis.readInt();
			GameConfig.vendorName = dis.readUTF();
			GameConfig.suiteName = dis.readUTF();
			is.close();
			dis.close();
		} catch (IOException e) {
			System.err.println("read screen size error!!");
			e.printStackTrace();
		}
	}
}

/*
 * Decodes one scripted-event command from a binary stream and carries it out against the shared
 * Game and RPGMIDlet singletons. The constructor reads a type-specific sequence of parameters into
 * a few generic fields, so value, extra, count, offsetX, size, delay, flag and text each mean
 * something different per command type. Each execution method reinterprets those fields and either
 * changes global state (variables, switches, items, gold, weather arrays, pictures, overlays) or
 * runs a blocking draw, flush and sleep loop on the shared graphics until an animation ends or a
 * key is pressed. Several methods first call a BattleCanvas guard and return early when it reports
 * true. The private static helpers at the end draw the title, ending, text and choice screens used
 * by playTitle and playEnding.
 */
package unnamed;

import current.RPGMIDlet;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Layer;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Player;

/**
 * A single event script command.
 * The parameters are read from a stream; each method carries out one kind of command.
 */
public final class ScriptCommand extends Scene{

    /**
     * Generic parameter slots; which ones the constructor fills, and what they mean, depends on
     * the command type, and slots a type does not read keep their defaults of 0, false or null.
     */
    public int value;
    public int extra;
    public int count; 
    public int offsetX;
    public int size;
    public int delay;
    public boolean flag;
    /**
     * Stays null unless the command type reads a UTF string, which is why playMusic and
     * loadAndPlayMusic substitute an empty string before use.
     */
    public String text;

    /**
     * Creates this object by reading from DataInputStream.
     * @param is input stream.
     * @param t  command type.
     */
    public ScriptCommand(DataInputStream is, byte t) {
        // The type is stored before any read, so it is set even when the type is unknown or a read
        // fails partway through.
        super.type = t; 
        // Within each case the read order must match the byte layout of the stream exactly: type 5
        // reads a boolean then an int while type 6 reads an int then a boolean, so swapping either
        // pair would misread every later byte. readUTF expects a two-byte length prefix followed
        // by modified UTF-8.
        try {
            // Each command type reads its own parameters.
            switch (t) {
                case 4:
                    text = is.readUTF();
                    break;
                case 5:
                    flag = is.readBoolean();
                    value = is.readInt();
                    break;
                case 6:
                    value = is.readInt();
                    flag = is.readBoolean();
                    break;
                case 7:
                    value = is.readInt();
                    extra = is.readInt();
                    count = is.readInt();
                    offsetX = is.readInt();
                    size = is.readInt();
                    break;
                case 8:
                    value = is.readInt();
                    flag = is.readBoolean();
                    break;
                case 11:
                    value = is.readInt();
                    flag = is.readBoolean();
                    break;
                case 12:
                    value = is.readInt();
                    text = is.readUTF();
                    break;
                case 14:
                    value = is.readInt();
                    text = is.readUTF(); 
                    extra = is.readInt();
                    break;
                case 15:
                    value = is.readInt();
                    flag = is.readBoolean();
                    extra = is.readInt();
                    count = is.readInt();
                    break;
                case 16:
                    flag = is.readBoolean();
                    value = is.readInt();
                    extra = is.readInt();
                    break;
                case 17:
                    text = is.readUTF();
                    value = is.readInt();
                    extra = is.readInt();
                    break;
                case 18:
                    value = is.readInt();
                    break;
                case 20:
                    flag = is.readBoolean();
                    break;
                case 21:
                    value = is.readInt();
                    break;
                case 22:
                    value = is.readInt();
                    break;
                case 23:
                    value = is.readInt();
                    extra = is.readInt();
                    count = is.readInt();
                    break;
                case 24:
                    value = is.readInt();
                    extra = is.readInt();
                    count = is.readInt();
                    break;
                case 25:
                    value = is.readInt();
                    extra = is.readInt();
                    count = is.readInt();
                    offsetX = is.readInt();
                    size = is.readInt();
                    break;
                case 26:
                    value = is.readInt();
                    extra = is.readInt();
                    count = is.readInt();
                    offsetX = is.readInt();
                    size = is.readInt();
                    break;
                case 27:
                    text = is.readUTF();
                    value = is.readInt();
                    extra = is.readInt();
                    count = is.readInt();
                    offsetX = is.readInt();
                    size = is.readInt();
                    delay = is.readInt();
                    break;
                case 30:
                    text = is.readUTF();
                    break;
                case 34:
                    flag = is.readBoolean();
                    value = is.readInt();
                    break;
                case 35:
                    value = is.readInt();
                    flag = is.readBoolean();
                    break;
                // Type 36 has no parameters and reads nothing, which leaves the stream exactly as
                // the default branch would.
                case 36:
                    break;
                case 39:
                    flag = is.readBoolean();
                    break;
                case 41:
                    flag = is.readBoolean();
                    break;
                case 42:
                    value = is.readInt();
                    extra = is.readInt();
                    break;
                case 44:
                    value = is.readInt();
                    break;
                // This return has the same effect as break, because nothing follows the switch
                // inside the try.
                case 45:
                    value = is.readInt();
                    return;
                case 46:
                    text = is.readUTF();
                    break;
                // An unrecognised type consumes no bytes, so the stream position is left unchanged
                // for whatever reads next.
                default:
                    return;
            }
        }
        catch (Exception ex) {
            // A short or corrupt stream (for example an EOFException) is printed and swallowed, so
            // the caller gets a command holding only the fields read before the failure.
            ex.printStackTrace();
        }
    }

    
    /**
     * Adds or removes the party member given by value.
     */
    public final void updateParty() {
    	// value is passed as the member id; flag true calls select and false calls deselect.
    	if (flag) {
    		RPGMIDlet.instance.gameCanvas.select(value);
    	} else {
    		RPGMIDlet.instance.gameCanvas.deselect(value);
    	}
    }
    
    /**
     * Restores every hero in gameCanvas.heroes to full health and magic by copying the maxima into
     * the current values; each element is cast to Character, so the vector must hold only
     * Character objects.
     */
    public static void refreshPartyStats() {
       for (int i = 0; i < RPGMIDlet.instance.gameCanvas.heroes.size(); ++i) {
    	   Character c = (Character) RPGMIDlet.instance.gameCanvas.heroes.elementAt(i);
    	   c.currentHp = c.getMaxHp(0);
    	   c.currentMp = c.getMaxMp();
       }
    }
    
    public static void clearEvent() {
    	// reset the event state
    	Game.instance.eventStack = null;
    	// The event index goes back to 0 together with clearing the stack and current event, and
    	// eventRunning is set false last.
    	Game.instance.eventIndex = 0;
    	Game.instance.currentEvent = null;
    	Game.instance.eventRunning = false;
    }

    
    /**
     * Drops the full-strength color buffer that fadeOutToColor stores in overlayBuffer.
     */
    public static void clearOverlay() {
    	Game.instance.overlayBuffer = null;
    }
    
    /**
     * Applies the transform given by value to the shown picture.
     */
    public final void setPictureTransform() {
    	// When checkGuard1 reports true the command returns without changing anything.
    	if (BattleCanvas.checkGuard1()) {
    		return;
    	}
        
    	// value is handed straight to Sprite.setTransform, so it must be one of the MIDP transform
    	// constants 0 to 7; any other value makes setTransform throw IllegalArgumentException.
    	int v = value;
        
        // When no picture is shown (showPicture was never run, or clearPicture ran) the transform
        // is silently skipped.
        if (Game.instance.picture != null)
        	Game.instance.picture.setTransform(v);
    }
    
    
    public static void clearPictureLayers() {
    	Game.instance.pictureLayers = null;
    }
    
    public static void clearPicture() {
    	Game.instance.picture = null;
    }
    
    /**
     * Shows the picture named by text in a framed window and scrolls it vertically.
     */
    public final void scrollPicture() {
    	// delay is filled only by command type 27, which reads text, value, extra, count, offsetX,
    	// size and delay; offsetX and size give the window position relative to the TitleCanvas
    	// origin.
    	String name = this.text;
    	int direction = value;
    	int	cx	= extra;			// 图片滚动的宽度
    	int	cy	= count;			// 图片滚动的高度
    	int	left = offsetX + TitleCanvas.offsetX;
    	int top = size + TitleCanvas.offsetY;
    	Graphics g = Game.instance.graphics;
    	GameCanvas gc = Game.instance.canvas;
    	
		// Each call replaces pictureLayers with a new manager and records the window position in
		// pictureX and pictureY before the image is loaded, so on a load failure pictureLayers is
		// left as an empty manager.
		Game.instance.pictureLayers = new LayerManager();				// 建立新的层管理器
		Game.instance.pictureY = top;
		Game.instance.pictureX = left;
		try {
			Image image = Image.createImage("/images/showimage/" + name);
			Sprite s = new Sprite(image);	// 建立层
			Game.instance.pictureLayers.append(s);							// 将层加入层管理器
			// offset is how many pixels of the picture lie outside the window, and so the number
			// of scroll steps: a 300-pixel-tall image in a 100-pixel window gives offset 200. When
			// the image is no taller than the window, offset is 0 or negative and neither scroll
			// loop runs.
			int offset = s.getHeight() - cy;

			// Two nested one-pixel outlines make the window frame: the darker outer one at the
			// window bounds and the lighter inner one inset by one pixel on every side.
			g.setColor(87, 31, 15);
			g.drawRect(left, top, cx, cy);          // 绘制窗口边框
			g.setColor(226, 217, 186);
			g.drawRect(left + 1, top + 1, cx - 2, cy - 2);  // 绘制窗口边框
			
			// Any direction other than 0 or 1 draws only the frame and returns without flushing
			// the screen.
			switch (direction) {
				case 0:
					// Direction 0 keeps the view window at the layer origin and moves the sprite
					// up one pixel per frame, revealing the picture from top to bottom; with
					// offset 200 the loop runs 200 frames, which is 4000 ms at a delay of 20.
					Game.instance.pictureLayers.setViewWindow(0, 0, cx, cy);			// 设置View Window
					// 循环绘制
					while (s.getY() > - offset) {
						Game.instance.pictureLayers.paint(Game.instance.graphics, left, top);
						s.move(0, -1);
						TitleCanvas.sleep(delay);
						gc.flushGraphics();		// 更新屏幕
					}
					break; 
				case 1:
					// Direction 1 places the view window offset pixels down, so the bottom of the
					// picture shows first; the sprite then moves down until its y reaches offset,
					// revealing the picture from bottom to top.
					Game.instance.pictureLayers.setViewWindow(0, offset, cx, cy);
					while (s.getY() < offset) {
						Game.instance.pictureLayers.paint(Game.instance.graphics, left, top);
						s.move(0, 1);
						TitleCanvas.sleep(delay);
						gc.flushGraphics();
					}
					break; 
			}
			return;
		}  catch (IOException ex) {
			System.out.println("Выделите карту в вопрос");
			return;
		}	
    }
    
    /**
     * Fades the scene in from the given color.
     */
    public final void fadeInFromColor() {
    	
    	int r;
    	int g;
    	int b;
    	int a;
    	int time;
    	
    	// When checkGuard0 reports true the fade is skipped.
    	if (BattleCanvas.checkGuard0()) {
    		return;
    	}
    	
		r = extra;
		g = count;
		b = offsetX;
		time = size;
		// size is the number of steps and must not be 0, because 255 / 0 throws
		// ArithmeticException; each layer gets an equal share of full opacity, for example 5 steps
		// gives alpha 51 per layer, and more than 255 steps gives alpha 0.
		a = 255 / time;
		
		int maskRed = r << 16;
		int maskGreen = g << 8;
		int maskBlue = b;
		
		int maskAlpha = a << 24;
		// The color is packed as ARGB with alpha in the top byte, so the components must be 0 to
		// 255 or they spill into the neighbouring bytes; alpha 51 with red 255, green 0 and blue 0
		// packs to 0x33FF0000.
		int blendColor = maskAlpha | maskRed | maskGreen | maskBlue;
	
		// Each step draws one layer of the color fewer over the scene.
		Scene.fillArray(Game.instance.frameBuffer, blendColor);
		
		// Step t redraws the scene and then stacks time - t translucent layers over it; with 5
		// steps the frames carry 5, 4, 3, 2 and then 1 layer, at 30 ms each. The shared
		// frameBuffer is overwritten by this fade.
		for (int t = 0; t < time; ++t) {
			Game.instance.drawScene();
			for (int k = t; k < time; ++k) {
				Scene.drawBuffer(Game.instance.graphics, Game.instance.frameBuffer);
			}
			
			Game.instance.flushScreen();
			TitleCanvas.sleep(30);
		}
    }
    
    /**
     * Fades the scene out to the given color and keeps the color as overlay.
     */
    public final void fadeOutToColor() {
    	// When checkGuard1 reports true the fade is skipped and overlayBuffer is left unchanged.
    	if (BattleCanvas.checkGuard1()) {
    		return;
    	}
    	
		int alpha = value;
		int r = extra;
		int g = count;
		int b = offsetX;
		int time = size;
		
		// The overlay array has the same length as frameBuffer, so it can take the place of the
		// per-step buffer once the fade ends.
		int[] overlay = new int[Game.instance.frameBuffer.length];
		
		int maskRed = r << 16;
		int maskGreen = g << 8;
		int maskBlue = b;
		
		// Division binds tighter than shift, so this is (alpha / time) << 24; a target alpha of
		// 200 over 4 steps gives 50 per layer, and time 0 throws ArithmeticException.
		int maskAlpha_0 = alpha / time << 24;
		int blendColor_0 = maskAlpha_0 | maskRed | maskGreen | maskBlue;
		
		int maskAlpha_1 = alpha << 24;
		int blendColor_1 = maskAlpha_1 | maskRed | maskGreen | maskBlue;
	
		Scene.fillArray(Game.instance.frameBuffer, blendColor_0);
		Scene.fillArray(overlay, blendColor_1);
		
		// The scene is not redrawn between steps, so each layer is drawn on top of the ones before
		// it and the tint builds up over time steps of 100 ms each.
		for (int t = 0; t < time; ++t) {
			Scene.drawBuffer(Game.instance.graphics, Game.instance.frameBuffer);
			Game.instance.flushScreen();
			TitleCanvas.sleep(100);
		}
		
		// The full-strength color is stored only after the loop finishes, and it stays in
		// overlayBuffer until clearOverlay sets it to null.
		Game.instance.overlayBuffer = overlay;
    }
        
    /**
     * Sets the weather effect: 0 none, 1 snow, 2 rain, 3 rain with a dark overlay.
     */
    public final void setWeather() {
    	// value is the particle count, extra the speed and count the weather kind, which type 23
    	// and type 24 both supply in that order.
    	int particles = value;
    	int speed = extra;
    	int weather = count;
    	
    	// weatherType is changed before any image is loaded, so it keeps the new kind even when
    	// the load below fails and the particle arrays are not rebuilt.
    	Game.instance.weatherType = weather;
    	
    	try {
	    	// Kind 0 nulls the sprites and particle arrays but leaves particleCount and
	    	// particleSpeed as they were.
	    	if (weather == 0) {
	    		Game.instance.snowSprite = null;
	    		Game.instance.rainSprite = null;
	    		Game.instance.particleFrames = null;
	    		
	    		Game.instance.particleSpeeds = null;
	    		Game.instance.particleDrift = null;
	    		Game.instance.particleX = null;
	    		
	    		Game.instance.particleY = null;
	    		
	    	} else if (weather == 1) {
	    		Image resource = Image.createImage("/images/effect/snow.png");
	    		Game.instance.snowSprite = new Sprite(resource, 16, 16);
	    		
	    		Game.instance.particleCount = particles;		// 天气元素个数
	    		Game.instance.particleSpeed = speed;
	    		
	    		Game.instance.particleFrames = new int[particles];
	    		
	    		Game.instance.particleDrift = new float[particles];
	    		Game.instance.particleSpeeds = new int[particles];
	    		
	    		Game.instance.particleX = new int[particles];
	    		Game.instance.particleY = new int[particles];
	    		
	    		for (int i = 0; i < particles; i++) {
	    			// Snow speeds fall in 1 to 3, because nextInt() % 3 lies in -2..2 and its
	    			// absolute value in 0..2; drift is nextInt() % 20, so it can be negative, from
	    			// -19 to 19.
	    			Game.instance.particleSpeeds[i] = Math.abs(RandomSource.random.nextInt() % 3) + 1;
	    			Game.instance.particleDrift[i] = RandomSource.random.nextInt() % 20;
	    			// The remainder keeps its sign, so x ranges from -(width - 1) to width - 1
	    			// around offsetX, while y is made non-negative with Math.abs; a map width or
	    			// height of 0 would throw ArithmeticException.
	    			Game.instance.particleX[i] = RandomSource.random.nextInt() % Game.instance.map.width + TitleCanvas.offsetX;
	    			Game.instance.particleY[i] = Math.abs(RandomSource.random.nextInt() % Game.instance.map.height);
	    			Game.instance.particleFrames[i] = Math.abs(RandomSource.random.nextInt() % 3);
	    		}
	    	} else if (weather == 2) {
	    		// Rain gives every particle the same speed and lets y start negative, so some
	    		// drops begin above the map; particleDrift is not reallocated in this branch and
	    		// keeps its earlier value.
	    		Image resource = Image.createImage("/images/effect/rain.png");
	    		Game.instance.rainSprite = new Sprite(resource, 16, 16);
	    		
                Game.instance.particleCount = particles;
                Game.instance.particleSpeed = speed;
	    		Game.instance.particleFrames = new int[particles];
	    		Game.instance.particleSpeeds = new int[particles];
	    		
	    		Game.instance.particleX = new int[particles];
	    		Game.instance.particleY = new int[particles];
	    		
	    		for (int i = 0; i < particles; i++) {
	    			Game.instance.particleX[i] = RandomSource.random.nextInt() % Game.instance.map.width + TitleCanvas.offsetX;
	    			Game.instance.particleY[i] = RandomSource.random.nextInt() % Game.instance.map.height;
	    			Game.instance.particleSpeeds[i] = speed;
	    		}
	    	} else if (weather == 3) {
	    		// Kind 3 overwrites the whole shared frameBuffer with one fixed color before
	    		// loading the rain sprite, replacing anything an earlier fade left there.
	    		for (int i = 0; i < Game.instance.frameBuffer.length; i++) {
	    			Game.instance.frameBuffer[i] = 0x88FFFFFF;
	    		}
	    		
	    		Image resource = Image.createImage("/images/effect/rain.png");
	    		Game.instance.rainSprite = new Sprite(resource, 16, 16);
	    		
                Game.instance.particleCount = particles;
                Game.instance.particleSpeed = speed;
	    		Game.instance.particleFrames = new int[particles];
	    		// Only one drift value is stored for all drops, and speed / 2 is integer division,
	    		// so a speed of 5 gives 2.0.
	    		Game.instance.particleDrift = new float[] { speed / 2 };
	    		
	    		Game.instance.particleSpeeds = new int[particles];
	    		Game.instance.particleX = new int[particles];
	    		Game.instance.particleY = new int[particles];
	    		
	    		for (int i = 0; i < particles; i++) {
	    			Game.instance.particleX[i] = RandomSource.random.nextInt() % Game.instance.map.width + TitleCanvas.offsetX;
	    			Game.instance.particleY[i] = RandomSource.random.nextInt() % Game.instance.map.height;
	    			Game.instance.particleSpeeds[i] = speed;
	    		}
	    	}
    	
    	} catch (IOException ex) {
    		// On a load failure the message is printed and the arrays for the new kind are never
    		// allocated, while weatherType already holds the new kind.
    		System.out.println("Карта погоды на вопрос");
    		return; 
    	}
    }
    
    
    /**
     * Sets the fullScripting flag to flag.
     */
    public final void setFullScripting() {
    	boolean flag = this.flag;
    	Game.instance.fullScripting = flag;
    }
    
    
    /**
     * Sets the eventBattling flag to flag.
     */
    public final void setEventBattling() {
    	boolean flag = this.flag;
    	Game.instance.eventBattling = flag;
    }
    
    /**
     * Vibrates the device for value milliseconds.
     */
    public final void vibrate() {
    	int vib = this.value;
    	// The duration is in milliseconds; under MIDP 0 stops any vibration, a negative value
    	// throws IllegalArgumentException, and the call returns false when the device cannot
    	// vibrate.
    	Display.getDisplay(RPGMIDlet.instance).vibrate(vib);
    }
    
    /**
     * Shakes the view up and down.
     */
    public final void shakeScreen() {
    	// 位移距离
    	int offset = this.value;
    	
    	// 移动间隔
    	int time = this.extra;
    	
    	// 移动总时间
    	int total = this.count;
    	
    	// turn alternates the direction of each frame, starting with an upward shift.
    	boolean turn = true;
   

    	// 当前viewposY
    	int savedViewY = Game.instance.viewY;
    	
    	// time must be positive, or j never advances and the loop never ends; the number of frames
    	// is the ceiling of total / time, so a total of 300 with a time of 50 draws 6 frames.
    	for (int j = 0; j < total; j += time) {
    		if (turn) {
    			Game.instance.viewY -= offset;
    			turn = false;
    		} else {
    			Game.instance.viewY += offset;
    			turn = true;
    		}
    		
    		TitleCanvas.fillScreen(Game.instance.graphics, 0);
			Game.instance.drawScene();
			
			Game.instance.flushScreen();
			
			TitleCanvas.sleep(time);
    		
			// viewY is restored after every frame, so the frames alternate between saved - offset
			// and saved + offset (with viewY 100 and offset 4: 96, 104, 96, ...), and the view
			// ends exactly where it started.
			Game.instance.viewY = savedViewY;
    	}
    }
    
    /**
     * Loads the map given by value.
     */
    public final void changeMap() {
    	int mapid = value;
    	boolean showplayer = flag;
    	// showPlayer is assigned only after loadMap returns, so it is the last write to that field
    	// during this command.
    	Game.instance.loadMap(mapid);
    	// 是否把主角加回显示对象列表?
    	Game.instance.showPlayer = showplayer;
    }
    
    /**
     * Plays the music named by text.
     */
    public final void playMusic() {
    	String name = this.text;
        if (name == null) name = "";
    	// -1 is passed through to MusicPlayer.play unchanged.
    	MusicPlayer.play(name, -1);
    }
    
    /**
     * Passes flag and value to the music player.
     */
    public final void setSoundOption() {
    	boolean fade = flag;
    	int ms = value;
    	MusicPlayer.stop(fade, ms);
    }
    
    /**
     * Stops the music, loads the one named by text and plays it.
     */
    public final void loadAndPlayMusic() {
    	
    	if (BattleCanvas.checkGuard0()) {
    		return;
    	}
    	
    	// value is passed as the second argument to MusicPlayer.load.
    	int kind = value;
		
        MusicPlayer.stop();
        
        String name = this.text;
        if (name == null) name = "";
        
        MusicPlayer.load(name, kind);
        
        // The name played is MusicPlayer.currentName, whatever load left there, rather than the
        // local name.
        MusicPlayer.play(MusicPlayer.currentName, -1);
    }
    
    
    /**
     * Sets or clears one page-condition flag bit of the given object.
     * 
     * @param object the map object.
     */
    public final void setObjectFlag(ScriptEntry object) {
    	int val = this.value;
        boolean tp = this.flag;
        
    	// objectFlags is indexed by the object's id, which must be within the array's range.
    	byte flags = Game.instance.map.objectFlags[object.objectId];
    	
    	// value chooses bit 0 to 3 (mask 1, 2, 4 or 8) and flag sets or clears it; flags 0x05 with
    	// value 1 and flag true becomes 0x07. Any other value leaves the byte unchanged, although
    	// it is still written back.
    	switch (val) {
    		case 0:
    			if (tp) {
    				flags |= 0x01;
    			} else {
    				flags &= ~0x01;
    			}
    			break; 
    			
    		case 1:
    			if (tp) {
    				flags |= 0x02;
    			} else {
    				flags &= ~0x02;
    			}
    	        break;
    	        
    		case 2:
    			if (tp) {
    				flags |= 0x04;
    			} else {
    				flags &= ~0x04;
    			}
    	        break;	
    			
    		case 3:
    			if (tp) {
    				flags |= 0x08;
    			} else {
    				flags &= ~0x08;
    			}
    	        break;	
    	}
    	
        Game.instance.map.objectFlags[object.objectId] = flags;
    }
    
    /**
     * Applies an arithmetic operation to a game variable.
     * The operand is a constant, another variable or a random number.
     */
    public final void operateVariable() {
    	// value is the target variable index, extra the operator, count the kind of operand,
    	// offsetX the constant, source variable index or random minimum, and size the random
    	// maximum.
    	int 	varid	= this.value;
    	int		operator  = this.extra;
    	int		operandKind = this.count;
    	int 	operand	= this.offsetX;
    	int		max 	= this.size;
    	int 	result  = 0;
    	
    	// 获得要操作的数
    	switch (operandKind) {
    		// constant
    		case 0:
    			result = operand;
    			break;
    		// variable
    		case 1:
    			result = Game.instance.config.rewards[operand];
    			break;
    		// random in [operand, max]
    		case 2:
    			// The range is inclusive: operand 3 with max 8 gives a modulus of 6 and results 3
    			// to 8. max must be at least operand, since max == operand - 1 makes the modulus 0
    			// and throws ArithmeticException. An unknown operand kind leaves result at 0.
    			result = Math.abs(RandomSource.random.nextInt()) % (max - operand + 1) + operand;
    			break;
    	}
    	
    	// 运算
    	switch (operator) {
    	 	// 0:=
    		case 0:
    			// Addition and multiplication wrap around on int overflow, and division truncates
    			// toward zero (-7 / 2 gives -3). Operators 4 and 5 throw ArithmeticException when
    			// result is 0, and an unknown operator leaves the variable unchanged.
    			Game.instance.config.rewards[varid] = result;
    			break;
    		// 1:+
    		case 1:
    			Game.instance.config.rewards[varid] += result;
    			break;
    		// 2:-
    		case 2:
    			Game.instance.config.rewards[varid] -= result;
    			break;   		
    		// 3:*
    		case 3:
    			Game.instance.config.rewards[varid] *= result;
    			break;
    		// 4:/
    		case 4:
    			Game.instance.config.rewards[varid] /= result;
    			break;   			
    		// 5:MOD
    		case 5:
    			Game.instance.config.rewards[varid] %= result;
    			break;			
    	}
    	
		// 打印调试的结果
		System.out.println(Game.instance.config.rewards[varid]);
    }
    
    /**
     * Sets the switch given by value to flag.
     */
    public final void setSwitch() {
    	
    	// When checkGuard0 reports true the switch keeps its current value.
    	if (BattleCanvas.checkGuard0()) {
    		return;
    	}

    	int id = this.value;
    	boolean isrun = this.flag;
    	
    	// id indexes config.flags directly and must be within the array's range.
    	Game.instance.config.flags[id] = isrun;
    }
    
    /**
     * Changes the image and frame of the player (value -1) or of a map object.
     */
    public final void changeCharacterImage() {
    	// value selects the target (-1 for the player, otherwise a map objectId), extra the frame
    	// and action, and text the image name; a null name restores the target instead of setting
    	// an image.
    	int charId = this.value;
        int actionId = this.extra;
    	String imgfile = this.text;
        ScriptEntry object = null;
    	
    	// Objects are scanned in order and the loop stops at the first one whose objectId matches,
    	// so only that object is changed.
    	for (int i = 0; i < Game.instance.map.objects.size(); i++) {
    		object = (ScriptEntry)Game.instance.map.objects.elementAt(i);
    		// 改变角色的动作帧
    		if (charId == -1 ) {
    			RandomSource hero = Game.instance.player;
    			if (imgfile == null) {  // 如果没有给出图片名，则恢复原状态
    				// The player is restored with an empty image name, while a map object below
    				// gets null; in both restore paths the frame and action are left as they were.
    				hero.imageName = "";
    				hero.setImage(hero.imageName, 3, 4);
    			} else {
    				hero.imageName = imgfile;
    				hero.setImage(hero.imageName, 3, 4);
    				hero.setFrame(actionId);
    				hero.setAction(actionId);
    			}
    			// refresh runs right after the image change so the new look is drawn before the
    			// next command.
    			Game.instance.refresh();
    			break;
    		} else if (object.objectId == charId) {
    			if (imgfile == null) {  // 如果没有给出图片名，则恢复原状态
    				object.renderer.imageName = imgfile;
    				object.renderer.setImage(object.renderer.imageName, 3, 4);
    			} else {
    				object.renderer.imageName = imgfile;
    				object.renderer.setImage(object.renderer.imageName, 3, 4);
    				object.renderer.setFrame(actionId);
    				object.renderer.setAction(actionId);
    			}
    			Game.instance.refresh();
    			break;
    		}
    	}
    }
    
    /**
     * Adds or removes an item; the amount is a constant or a variable.
     */
    public final void changeItem() {
    	// remove is 0 when flag is true, so flag true adds the item and false removes it.
    	int remove = this.flag ? 0 : 1;
    	int itemId = this.value;
    	int amountKind = this.extra;
    	int amount = this.count;
    	
    	int result = 0;
    	
    	// Kind 0 uses count as a literal amount and kind 1 reads it as a variable index; any other
    	// kind leaves the amount at 0, so nothing is added or removed.
    	switch (amountKind) {
    	   case 0:
    		   result = amount;
    		   break;
    	   case 1:
    		   result = Game.instance.config.rewards[amount];
    		   break;		   
    	}
    	
    	if (remove == 0) {
    		RPGMIDlet.instance.resourceManager.addItem(itemId, result);
    	} else {
    		RPGMIDlet.instance.resourceManager.removeItem(itemId, result);
    	}
    }
    
    /**
     * Adds or removes money; the amount is a constant or a variable.
     */
    public final void changeMoney() {
    	// When checkGuard1 reports true the gold total is left unchanged.
    	if (BattleCanvas.checkGuard1()) {
    		return;
    	}
    	
    	int result = 0;
    	
    	boolean flag = this.flag;
    	
		// Unlike changeItem, value holds the amount kind and extra the amount, following the order
		// in which command type 42 reads them.
		int amountKind = this.value;
		int amount = this.extra;
		
		switch (amountKind) {
			// NUMBER
			case 0:
				result = amount;
				break;
			// Data
			case 1:
				result = Game.instance.config.rewards[amount];
				break;
		}
		
		if (flag == true) {
			RPGMIDlet.instance.resourceManager.addGold(result);
		} else {
			RPGMIDlet.instance.resourceManager.spendGold(result);
		}
    }    
    
    /**
     * Shows the picture named by text at the given position.
     */
    public final void showPicture() {
    	String imgname;
    	String resource = "/images/showimage/";
    	
    	imgname = this.text;
    	// The position is relative to the TitleCanvas origin, so it matches the other picture
    	// commands on any screen size.
    	int posx = value + TitleCanvas.offsetX;
    	int posy = extra + TitleCanvas.offsetY;
    	
    	Image mage = null;
    	try {
    		// When the load fails the stack trace is printed and any picture already shown stays
    		// in place.
    		mage = Image.createImage(resource + imgname);
    	} catch (IOException ex) {ex.printStackTrace(); return;}
    	
    	Game.instance.picture = new Sprite(mage, mage.getWidth(), mage.getHeight());
    	
    	Game.instance.picture.setPosition(posx, posy);
    	
    	// The reference pixel sits at the image centre, so a later setTransform mirrors or rotates
    	// the picture about its middle; a 40 by 30 image gets reference pixel (20, 15).
    	Game.instance.picture.defineReferencePixel(mage.getWidth() / 2, mage.getHeight() / 2);
    	
    	Game.instance.drawScene();
    	Game.instance.flushScreen();
    }
    

    /**
     * Plays one of the frame sequences on the given sprite.
     * @param effedsprite the sprite to animate.
     */
    public final void animateSprite(Sprite effedsprite) {
    	// When checkGuard1 reports true no frames are played.
    	if (BattleCanvas.checkGuard1()) {
    		return;
    	}
    	
    	int sequence = this.value;
    	
    	// Only 0, 3, 6 and 9 pick a sequence (down, left, right and up); any other value does
    	// nothing. Each frame is shown for 50 ms after a refresh, so the call blocks for 50 ms
    	// times the sequence length.
    	switch (sequence) {
    		case 0:
		    	for (int i = 0; i < RandomSource.downSequence.length; i++) {	
		    		effedsprite.setFrame(RandomSource.downSequence[i]);
		    		Game.instance.refresh();
		    		TitleCanvas.sleep(50);
		    	}
		    	break;
		    	
    		case 3:
    	    	for (int i = 0; i < RandomSource.leftSequence.length; i++) {
    	    		effedsprite.setFrame(RandomSource.leftSequence[i]);
    	    		Game.instance.refresh();
    	    		TitleCanvas.sleep(50);
    	        }
    	    	break;
		    	
    		case 6:
    	    	for (int i = 0; i < RandomSource.rightSequence.length; i++) {
    	    		effedsprite.setFrame(RandomSource.rightSequence[i]);
    	    		Game.instance.refresh();
    	    		TitleCanvas.sleep(50);
    	        }
    	    	break;
		    	
    		case 9:
    	    	for (int i = 0; i < RandomSource.upSequence.length; i++) {
    	    		effedsprite.setFrame(RandomSource.upSequence[i]);
    	    		Game.instance.refresh();
    	    		TitleCanvas.sleep(50);
    	        }
		    	break;
   	}
    }
    
    /**
     * Plays one of the title animations.
     */
    public final void playTitle() {
    	// When checkGuard0 reports true no animation is played.
    	if (BattleCanvas.checkGuard0()) {
    		return;
    	}
    	
    	int animation = this.value; 
    	switch (animation) {
    		// 片头动画
    		case 0:
			playOpeningScene();
    	    // This return stops case 0 from falling through into the cloud title; any value other
    	    // than 0 or 1 plays nothing.
    	    return;
    	    
    		// 片头云彩
    		case 1:
    		playTitleCloud();
    	}
    }
    
    
    /**
     * Shows the credits and, unless flag is set, offers to save.
     */
    public final void playEnding() {
    	// When checkGuard1 reports true neither the credits nor the save offer are shown.
    	if (BattleCanvas.checkGuard1()) {
    		return;
    	}
    	
    	Scene.scrollText(GameMessages.getCreditsLines());
        
    	boolean noSaveOffer  = this.flag;
        if (! noSaveOffer) {
            String[] data = null;
            Image bmp = null;
            
            bmp = TitleCanvas.loadImage("/images/title/saveupdata.png");
            showTextPage(bmp, GameMessages.getStoryMessages());
            
            RecordManager recordManager = new RecordManager(Game.instance.canvas, Game.instance.graphics);
    	    // When isUpStoreValid(true) reports true the player is asked before backupStore(false,
    	    // true) is called and the answer picks the message; otherwise backupStore runs without
    	    // asking and the saved message is shown.
    	    if (recordManager.isUpStoreValid(true)) {
    	        boolean overwrite = showChoice(bmp, GameMessages.getOverwriteQuestion());
                if (overwrite) {
                    recordManager.backupStore(false, true);
                    data = GameMessages.getSavedMessage();
                } else {
                    data = GameMessages.getNotSavedMessage();
                }
    	    } else {
    	        recordManager.backupStore(false, true);
    	        data = GameMessages.getSavedMessage();
    	    }
    	    showTextPage(bmp, data);
    	    
    	    showTextPage(bmp, GameMessages.getCarryOverNote());
        }
    }
    
    
    public static void resetGame() {
        Game.instance.reset();
    }
    
    public final void openUrl() {
    	if (BattleCanvas.checkGuard1()) {
    		return;
    	}
    	
        String url = this.text;
        TitleCanvas.openUrl(url);
    }
    
    public final void showQuitMessage() {
    	TitleCanvas.fillScreen(Game.instance.graphics, 0);
    	String s = GameMessages.getQuitGameLabel();
    	// Centring assumes a fixed character width: a screen 176 wide with an 8-character label at
    	// width 12 gives x = 40. With anchor 0, y is the top of the text rather than its centre.
    	int x = (TitleCanvas.screenWidth - s.length() * TitleCanvas.fontWidth) / 2;
    	int y = TitleCanvas.screenHeight / 2;
    	drawUntilKey(s, x, y);
    	// finish(true) runs only after drawUntilKey returns, that is after a key has been pressed.
    	Game.instance.finish(true);
    }
    
    public final void setEventFlag() {
    	Game.instance.eventFlag = this.flag;
    }
    
    
    public static void flashScreen() {
    	// Both calls receive the same count of 5.
    	Scene.animateReverse(5);
    	Scene.animateFrames(5);
    }
    
    /**
     * Sleeps for value milliseconds.
     */
    public final void waitTime() {
    	// The command blocks for value milliseconds.
    	TitleCanvas.sleep(value);
    }
    
    /**
     * Starts the sound given by value.
     */
    public final void playSound() {
        Player sound;
    	// A null sound is skipped, and any exception from start is printed and swallowed, so a
    	// failed sound never stops the event.
    	sound = MusicPlayer.getSound(value);
    	try {
    	if (sound != null) sound.start();
    	} catch (Exception e) {
    	    e.printStackTrace();
    	}
    }
    
   /**
     * Title screen with scrolling clouds.
     */
    private void playTitleCloud() {
        Sprite f;
        Sprite f_;
        Image img_1;
        Image img_2;
        int top = TitleCanvas.offsetY;
        Image image;
        Sprite sp;
        Sprite sp2;
 
        try {

            image		= Image.createImage("/images/title/cloud.png");
            sp 		= new Sprite(image);
            sp.setPosition(TitleCanvas.offsetX, top + 42);
 
            // Two sprites share the same cloud image and are placed edge to edge at the same
            // height, so together they cover a strip twice the image width for scrollClouds to
            // rotate.
            sp2 = new Sprite(image);
            sp2.setPosition(sp.getX() + sp.getWidth(), top + 42);
            
            f = sp;
            f_ = sp2;
            img_1 = Image.createImage("/images/title/frame.png");
            img_2 = Image.createImage("/images/title/logo.png");
            
            // The shared frameBuffer is filled with a translucent color that is stacked on top of
            // the title.
            Scene.fillArray(Game.instance.frameBuffer, 0x15000000);
            Game.instance.clearScreen();
            
            // Frame i stacks 5 - i copies of the buffer over the title, so the layering thins from
            // 5 copies down to 1, at 100 ms per frame.
            for (int i = 0; i < 5; ++i) {
            	TitleCanvas.fillScreen(Game.instance.graphics, 0xffffff);
            	
            	scrollClouds(f, f_, img_1, img_2, top + 42);
                for (int j = i; j < 5; ++j) {
                    Scene.drawBuffer(Game.instance.graphics, Game.instance.frameBuffer);
                }
               
                Game.instance.flushScreen();
                TitleCanvas.sleep(100);
            }
            
            TitleCanvas.fillScreen(Game.instance.graphics, 0xffffff);
            
            scrollClouds(f, f_, img_1, img_2, top + 42);
            Game.instance.flushScreen();
              
            // After one frame with no layers the method blocks until fire is pressed; note that no
            // clouds are moved while it waits.
            TitleCanvas.waitForKey(Game.instance.canvas, GameCanvas.FIRE_PRESSED);
          
            Scene.fillArray(Game.instance.frameBuffer, 0x55000000);
            // The exit stacks 0 to 4 copies of a second translucent fill over the last frame
            // without redrawing it, so the layering thickens at 33 ms per frame.
            for (int i = 0; i < 5; ++i) {
                for (int j = 0; j < i; ++j) {
                    Scene.drawBuffer(Game.instance.graphics, Game.instance.frameBuffer);
                }
                Game.instance.flushScreen();
                TitleCanvas.sleep(33);
            }
            
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        
        // System.gc runs once the cloud, frame and logo images are out of scope, and clearScreen
        // runs even after a load failure skipped the animation.
        System.gc();
        
        Game.instance.clearScreen();
    }
    
    private static void scrollClouds(Sprite f, Sprite f_, Image img_1, Image img_2, int y) {
        // Once a copy's x passes offsetX + 176 it is moved directly left of the other copy, so as
        // both move right one pixel per call the pair keeps covering the strip without a gap.
        if (f.getX() > 176 + TitleCanvas.offsetX) {
            f.setPosition(f_.getX() - f.getWidth(), y);
        }
        
        if (f_.getX() > 176 + TitleCanvas.offsetX) {
            f_.setPosition(f.getX() - f_.getWidth(), y);
        }
        
        f.move(1, 0);
        f_.move(1, 0);
        // Drawing order matters: the clouds go first, then the frame image, then the logo 18
        // pixels below the cloud row, and the background call last, so each later item is drawn on
        // top.
        f.paint(Game.instance.graphics);
        f_.paint(Game.instance.graphics);
        Game.instance.graphics.drawImage(img_1, TitleCanvas.offsetX, TitleCanvas.offsetY, 0);
        Game.instance.graphics.drawImage(img_2, TitleCanvas.offsetX + 3, y + 18, 0);

        TitleCanvas.drawBackground(Game.instance.graphics);
    }	
    
    /**
     * Opening animation; the fire key skips it.
     */
    private static void playOpeningScene() {
        Layer layer;
        Layer layer_0;
        Layer layer_1;
        Image img;
        
        try {
       	  img		= Image.createImage("/images/title/openimage.png");
       	  layer 	= new Sprite(img, img.getWidth(), img.getHeight());
           
       	  img		= Image.createImage("/images/title/opentext.png");
       	  layer_0	= new Sprite(img, img.getWidth(), img.getHeight());
       	  
       	  img		= Image.createImage("/images/title/openframe.png");
       	  layer_1	= new Sprite(img, img.getWidth(), img.getHeight());
        
            // The text starts entirely left of the view and moves right, while the image starts at
            // x 176 and moves left, both one pixel per frame.
            layer_0.setPosition(-layer_0.getWidth(), 50);
            
            layer.setPosition(176, 0);
            
            LayerManager lm = new LayerManager();
            lm.setViewWindow(0, 0, 176, 200);

            // In a LayerManager the first appended layer is drawn on top, so the text lies over
            // the frame and the frame over the image.
            lm.append(layer_0);
            lm.append(layer_1);
            lm.append(layer);
            
            Game.instance.graphics.setColor(0x000000);

            // The loop runs until the text's x reaches 176, that is the text width plus 176 frames
            // of at least 50 ms each; a 100-pixel text gives 276 frames.
            while (layer_0.getX() < 176) {
                TitleCanvas.fillScreen(Game.instance.graphics, 0xffffff);
                
                lm.paint(Game.instance.graphics, TitleCanvas.offsetX, TitleCanvas.offsetY);
               
               TitleCanvas.drawBackground(Game.instance.graphics);
                
                Game.instance.flushScreen();
                
                // Only a polled state exactly equal to FIRE_PRESSED skips the scene, so fire held
                // together with another key does not.
                if (Game.instance.pollKeys() == GameCanvas.FIRE_PRESSED) {
                    break;
                }
                
                TitleCanvas.sleep(50);
                layer.move(-1, 0);
                layer_0.move(1, 0);
            }
        } catch (IOException ex) {
            System.out.println("Изображение напечатан по ошибке");
        }
        
        Game.instance.clearScreen();
    }
    
    /**
     * Draws the string repeatedly until a key is pressed.
     */
    private static void drawUntilKey(String str,int x,int y){
    	Game.instance.clearScreen();
    	// The string is redrawn every 500 ms while pollKeys returns 0, so a key press can take up
    	// to half a second to be noticed.
    	while(Game.instance.pollKeys()==0){
    		Game.instance.graphics.setColor(255, 255, 255);	// 文字以白色显示	
    		Game.instance.graphics.drawString(str,x,y,0);		
    		Game.instance.flushScreen();
    		TitleCanvas.sleep(500);
    	}
    }
    
    /**
     * Shows an image with lines of text and waits for a key.
     */
    private static void showTextPage(Image bmp, String[] str) {
        Game.instance.clearScreen();
        
        Game.instance.graphics.drawImage(bmp, TitleCanvas.offsetX, TitleCanvas.offsetY, 0);
        
        Game.instance.graphics.setColor(0xffffff);
        for (int i = 0; i < str.length; ++i) {
        	// Lines start 30 pixels below the image top and are lineHeight apart, with no wrapping
        	// or clipping, so long arrays run past the page.
        	Game.instance.graphics.drawString(str[i], TitleCanvas.offsetX + 4, TitleCanvas.offsetY + 30 + TitleCanvas.lineHeight * i, 0);
        }
        
        Game.instance.graphics.drawImage(Game.instance.nextIcon, TitleCanvas.offsetX + 162, TitleCanvas.offsetY + 150, 0);
        
        Game.instance.flushScreen();
        // Under MIDP getKeyStates also reports keys pressed since its previous call, so a press
        // made before this page appeared and not yet read can end the page at once.
        while (Game.instance.canvas.getKeyStates() == 0) {
            TitleCanvas.sleep(100);
        }
        
        Game.instance.clearScreen();
    }

    /**
     * Shows an image with lines of text, then a yes/no choice.
     * @param bmp background image.
     * @param str lines of text.
     * @return true if yes was chosen.
     */
    private static boolean showChoice(Image bmp, String[] str) {
        Game.instance.clearScreen();
 
        int xpos = 30 + TitleCanvas.offsetX;
        int yesY = 172 + TitleCanvas.offsetY;
        int noY = 189 + TitleCanvas.offsetY;
        boolean r = false;
        
        // 绘制问句
        Game.instance.graphics.setColor(0xffffff);
        Game.instance.graphics.drawImage(bmp, TitleCanvas.offsetX, TitleCanvas.offsetY, 0);
        Game.instance.graphics.drawImage(Game.instance.nextIcon, TitleCanvas.offsetX + 162, TitleCanvas.offsetY + 150, 0);
        
        for (int i = 0; i < str.length; ++i) {
            Game.instance.graphics.drawString(str[i], TitleCanvas.offsetX + 4, TitleCanvas.offsetY + 30 + TitleCanvas.lineHeight * i, 0);
        }
        
        Game.instance.flushScreen();
        // Any key moves on from the question to the choice screen.
        while (Game.instance.pollKeys() == 0) {
            TitleCanvas.sleep(100);
        }
        Game.instance.clearScreen();
     
        // 按下确定之后的选择窗口
        int key;
        String yes = GameMessages.getYesLabel();
          
        String no = GameMessages.getNoLabel();
        while (true) {
	        Game.instance.graphics.setColor(0xffffff);
	        
            Game.instance.graphics.drawImage(bmp, TitleCanvas.offsetX, TitleCanvas.offsetY, 0);
            Game.instance.graphics.drawImage(Game.instance.choiceFrame, TitleCanvas.offsetX, TitleCanvas.offsetY + 158, 0);
            
            for (int i = 0; i < str.length; ++i) {
                Game.instance.graphics.drawString(str[i], TitleCanvas.offsetX + 4, TitleCanvas.offsetY + 30 + TitleCanvas.lineHeight * i, 0);
            }
      
            Game.instance.graphics.setColor(0x3a3c27);
            Game.instance.graphics.drawString(yes, xpos, yesY, 0);
             
            Game.instance.graphics.drawString(no, xpos, noY, 0);
            Game.instance.graphics.setColor(0xffff00);
            
            // r starts false, so No is selected when the choice appears; the cursor is drawn
            // beside whichever row r selects.
            if (r) {
                Game.instance.cursorLayer.setPosition(TitleCanvas.offsetX + 8, yesY);
            } else {
            	Game.instance.cursorLayer.setPosition(TitleCanvas.offsetX + 8, noY);
            }
            
            Game.instance.cursorLayer.paint(Game.instance.graphics);
                  
            Game.instance.flushScreen();
            key = Game.instance.pollKeys();
         
            // Up selects Yes and Down selects No; the switch compares the whole key state, so a
            // combined press matches none of the cases and is ignored.
            switch (key) {
	            case GameCanvas.UP_PRESSED:
	                r = true;				
					break;
	            case GameCanvas.DOWN_PRESSED:
	                r = false;
					break;
	            case GameCanvas.FIRE_PRESSED:
	                // After fire, waitForKeyRelease is called before the current selection is
	                // returned.
	                TitleCanvas.waitForKeyRelease(Game.instance.canvas);
	                return r;
            }
            
            // The loop repeats every 200 ms, which also limits how often a held key is read.
            TitleCanvas.sleep(200);
        }
    }
}

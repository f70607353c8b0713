/*
 * Carries out one battle-script effect against the BattleCanvas.instance captured when the command
 * is built, reading only the public fields that effect needs. The effects cover HP, MP, ailments,
 * stats, equipment, skills, unit swaps, music, sprite effects and a forced action. Targeting
 * follows one pattern: with toAll every unit is affected; otherwise players are matched by
 * stats.id against targetId and monsters by array index against slot. Many methods block the
 * caller with their own redraw–flush–sleep loops (fades, effects, shakes, message pages, volume
 * ramps) and return only when the animation ends.
 */
package unnamed;

import current.RPGMIDlet;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class BattleCommand {

	/**
	 * Characters per message page in showMessage; static and mutable, so a change affects every
	 * command.
	 */
	public static int LINE_LENGTH = 8;

	public int commandId;
	public int amount = 0;
	public boolean toAll = true;
	/**
	 * Chooses the sign of amount: true adds it, false subtracts it.
	 */
	public boolean increase = true;
	/**
	 * Lets changeHp store a zero or negative result instead of raising it to 1.
	 */
	public boolean allowNegative = false;

	public String musicName;
	public boolean musicMuted;
	/**
	 * When set, playMusic lowers the running track's volume in steps before stopping it.
	 */
	public boolean fadeInVolume;
	/**
	 * When set, playMusic raises the new track's volume in steps instead of setting it at once.
	 */
	public boolean rampVolume;
	public String effectName;

	public int monsterId;

	public String spriteName;
	public int frameCount;
	/**
	 * Replaces the effect sprite's frame order when not null.
	 */
	public int[] frameSequence;
	public int posX;
	public int posY;
	/**
	 * Screen position the effect sprite is moved to in playEffect; posX/posY are only passed to
	 * loadSprite.
	 */
	public int offsetX;
	public int offsetY;
	public long frameDelay;
	public boolean loopFrames;
	/**
	 * Selects the side applyAction searches: 0 for players, 1 for monsters.
	 */
	public int targetType;

	public int shakeOffset;
	public long shakeDelay;
	public int shakeCount;

	public int slot;
	public int targetId;
	/**
	 * Written by applyAction with the actor's index in its side's array.
	 */
	public int foundIndex;

	/**
	 * Effect id wrapped in a one-element array for Card.applyEffects.
	 */
	public int paletteIndex;
	/**
	 * Selects which stat changeUnitStat and changeEnemyStat adjust; unknown values change nothing.
	 */
	public byte statType;
	public int slotIndex;
	public int payload;

	public String skillName;
	public String text;

	public int skillId;
	public int newUnitId;

	public boolean swapOrder;
	public int forcedSlot;
	public byte newAction;

	public boolean active;
	public BattleCanvas battle;

	/**
	 * Fills animation defaults (33 ms frames, five 5-pixel shakes) and captures the canvas, so a
	 * command must be built after BattleCanvas.instance exists.
	 */
	public BattleCommand(int id) {
		frameDelay = 33L;
		offsetX = GameConstants.offsetX;
		offsetY = GameConstants.offsetY;
		loopFrames = false;
		active = true;
		shakeOffset = 5;
		shakeDelay = 33L;
		shakeCount = 5;
		statType = 0;
		commandId = id;
		battle = BattleCanvas.instance;
	}


	public static void setBattleFlag() {
		BattleCanvas.instance.isFinalStage = true;
	}

	/**
	 * Only positions below monsterCount change visibility; others are ignored.
	 */
	public static void hideUnit(int position) {
		if (position < BattleCanvas.instance.monsterCount) {
			BattleCanvas.instance.monsters[position].sprite.setVisible(false);
		}
	}

	public static void showUnit(int position) {
		if (position < BattleCanvas.instance.monsterCount) {
			BattleCanvas.instance.monsters[position].sprite.setVisible(true);
		}
	}


	/**
	 * Applies the signed amount to each targeted player, then redraws and flushes once for all of
	 * them. Example: amount 30 with increase false gives -30. Does nothing when
	 * BattleCanvas.checkGuard0() returns true.
	 */
	public final void applyHpChange() {
		Object member = null;
		if (BattleCanvas.checkGuard0()) {
			;
		} else {
			int adjest = increase ? amount : -1 * amount;
			BattleUnit[] players = battle.players;
			int i;
			if (toAll) {
				for (i = 0; i < players.length; i++) {
					changeHp(players[i], adjest);
					players[i].updateSprite();
				}
			} else {
				for (i = 0; i < players.length; i++) {
					if (players[i].stats.id == targetId) {
						changeHp(players[i], adjest);
						players[i].updateSprite();
					}
				}
			}
			battle.needsRedraw = true;
			battle.render();
			battle.gameCanvas.flushGraphics();
		}
	}

	/**
	 * Leaves a unit at exactly 0 HP untouched, so this cannot revive it. Otherwise a result at or
	 * below zero becomes 1 unless allowNegative is set. Example: HP 20 with delta -50 becomes 1,
	 * or -30 with allowNegative; HP 0 with +100 stays 0.
	 */
	private void changeHp(BattleUnit player, int adjest) {
		Object member = null;
		if (BattleCanvas.checkGuard1()) {
			;
		} else {
			int newHp = player.stats.currentHp + adjest;
			if (player.stats.currentHp == 0) {
				return;
			}
			player.stats.currentHp = newHp > 0 ? newHp : (allowNegative ? newHp : 1);
			player.updateSprite();
		}
	}

	/**
	 * Same HP rule for monsters, matched by slot; sprites update inside changeHp, but the screen
	 * is not redrawn here.
	 */
	public final void applyEnemyHpChange() {
		int adjest = increase ? amount : -1 * amount;
		BattleUnit[] monsters = battle.monsters;
		int i;
		if (toAll) {
			for (i = 0; i < monsters.length; i++) {
				changeHp(monsters[i], adjest);
			}
		} else {
			for (i = 0; i < monsters.length; i++) {
				if (i == slot) {
					changeHp(monsters[i], adjest);
				}
			}
		}
	}

	/**
	 * Applies the signed amount to targeted players' MP, then redraws and flushes.
	 */
	public final void applyMpChange() {
		int adjest = increase ? amount : -1 * amount;
		BattleUnit[] players = battle.players;
		int i;
		if (toAll) {
			for (i = 0; i < players.length; i++) {
				changeMp(players[i], adjest);
			}
		} else {
			for (i = 0; i < players.length; i++) {
				if (players[i].stats.id == targetId) {
					changeMp(players[i], adjest);
				}
			}
		}
		battle.needsRedraw = true;
		battle.render();
		battle.gameCanvas.flushGraphics();
	}

	/**
	 * Stores the sum with no bound, so MP 5 with delta -10 becomes -5.
	 */
	private static void changeMp(BattleUnit player, int adjest) {
		int newMp = player.stats.currentMp + adjest;

		player.stats.currentMp = newMp;
		player.updateSprite();
	}

	/**
	 * Monster MP counterpart, matched by slot; skipped when checkGuard0() returns true and never
	 * redraws.
	 */
	public final void applyEnemyMpChange() {
		Object member = null;
		if (BattleCanvas.checkGuard0()) {
			;
		} else {
			int adjest = increase ? amount : -1 * amount;
			BattleUnit[] monsters = battle.monsters;
			int i;
			if (toAll) {
				for (i = 0; i < monsters.length; i++) {
					changeMp(monsters[i], adjest);
				}
			} else {
				for (i = 0; i < monsters.length; i++) {
					if (i == slot) {
						changeMp(monsters[i], adjest);
					}
				}
			}
		}
	}

	/**
	 * With increase set, the one-element array goes in the third argument and null in the second;
	 * otherwise the two are swapped.
	 */
	public final void applyAilment() {
		BattleUnit[] players = battle.players;
		int i;
		if (toAll) {
			for (i = 0; i < players.length; i++) {
				Card.applyEffects(
						players[i],
						!increase ? new int[]{paletteIndex} : null,
						increase ? new int[]{paletteIndex} : null);
			}
		} else {
			for (i = 0; i < players.length; i++) {
				if (players[i].stats.id == targetId) {
					Card.applyEffects(
							players[i],
							!increase ? new int[]{paletteIndex} : null,
							increase ? new int[]{paletteIndex} : null);
				}
			}
		}
	}

	/**
	 * Monster counterpart of applyAilment, matched by slot instead of id.
	 */
	public final void applyEnemyAilment() {
		BattleUnit[] monsters = battle.monsters;
		int i;
		if (toAll) {
			for (i = 0; i < monsters.length; i++) {
				Card.applyEffects(
						monsters[i],
						!increase ? new int[]{paletteIndex} : null,
						increase ? new int[]{paletteIndex} : null);
			}
		} else {
			for (i = 0; i < monsters.length; i++) {
				if (i == slot) {
					Card.applyEffects(
							monsters[i],
							!increase ? new int[]{paletteIndex} : null,
							increase ? new int[]{paletteIndex} : null);
				}
			}
		}
	}

	/**
	 * Clears all effects and sets currentHp from calcAttack() and currentMp from calcDefense(),
	 * then refreshes the sprite.
	 */
	public final void resetUnits() {
		BattleUnit[] players = battle.players;
		int i;
		if (toAll) {
			for (i = 0; i < players.length; i++) {
				players[i].effects.removeAllElements();
				players[i].stats.currentHp = players[i].calcAttack();
				players[i].stats.currentMp = players[i].calcDefense();
				players[i].updateSprite();
			}
		} else {
			for (i = 0; i < players.length; i++) {
				if (players[i].stats.id == targetId) {
					players[i].effects.removeAllElements();
					players[i].stats.currentHp = players[i].calcAttack();
					players[i].stats.currentMp = players[i].calcDefense();
					players[i].updateSprite();
				}
			}
		}
	}

	/**
	 * Also makes the sprite visible again and drops its cached flash pixels, so a faded monster is
	 * fully redrawn.
	 */
	public final void resetEnemies() {
		BattleUnit[] monsters = battle.monsters;
		int i;
		if (toAll) {
			for (i = 0; i < monsters.length; i++) {
				monsters[i].effects.removeAllElements();
				monsters[i].stats.currentHp = monsters[i].calcAttack();
				monsters[i].stats.currentMp = monsters[i].calcDefense();
				monsters[i].sprite.setVisible(true);
				monsters[i].updateSprite();
				battle.monsterFlashPixels[i] = null;
			}
		} else {
			for (i = 0; i < monsters.length; i++) {
				if (i == slot) {
					monsters[i].effects.removeAllElements();
					monsters[i].stats.currentHp = monsters[i].calcAttack();
					monsters[i].stats.currentMp = monsters[i].calcDefense();
					monsters[i].sprite.setVisible(true);
					monsters[i].updateSprite();
					battle.monsterFlashPixels[i] = null;
				}
			}
		}
	}

	/**
	 * Looks the hero up through gameCanvas.findHero and returns if none is found. Increase appends
	 * skillName only when no equal entry exists, which keeps the list free of duplicates. Decrease
	 * removes only the first match.
	 */
	public final void toggleSkill() {
		Character member = null;

		if ((member = RPGMIDlet.instance.gameCanvas.findHero(targetId)) == null) {
			return;
		}
		Vector items = member.getSkillIds();
		int i;
		String s;
		if (increase) {
			for (i = 0; i < items.size(); i++)
				if (((s = (String) items.elementAt(i))).equals(skillName)) {
					return;
				}
			member.getSkillIds().addElement(skillName);
		} else {
			for (i = 0; i < items.size(); i++) {
				if (((s = (String) items.elementAt(i))).equals(skillName)) {
					items.removeElementAt(i);
					return;
				}
			}
		}
	}

	/**
	 * Dissolves the monster in slot and brings in the monster monsterId in its place. Each 100 ms
	 * frame redraws the scene, draws the pixel copy over it and fades that copy by 25. On the
	 * tenth frame, about one second in, the stats are swapped and the new sprite is placed. Does
	 * nothing when checkGuard1() returns true.
	 */
	public final void fadeOutUnit() {
		Object g = null;
		if (BattleCanvas.checkGuard1()) {
			;
		} else {
			battle.monsterFlashPixels[slot] = battle.loadMonsterImage(
					battle.monsters[slot],
					battle.monsters[slot].stats.monsterImage,
					0);

			// The real sprite is hidden so only the fading pixel copy is visible.
			battle.monsters[slot].sprite.setVisible(false);
			boolean flag = false;
			int frames = 0;
			int width = battle.monsters[slot].sprite.getWidth();
			int height = battle.monsters[slot].sprite.getHeight();

			int posX = battle.monsters[slot].sprite.getX();
			int posY = battle.monsters[slot].sprite.getY();

			while (!flag) {
				refreshScreen();
				battle.graphics.drawRGB(battle.monsterFlashPixels[slot],
						0, width, posX, posY, width, height, true);

				battle.gameCanvas.flushGraphics();

				frames++;

				battle.monsterFlashPixels[slot] = BattleCanvas.fadePixels(
						battle.monsterFlashPixels[slot], 25);

				// Keeps the bottom edge fixed: old posY 40 and height 60 give bottom 100, so a new
				// height of 80 puts the sprite at posY 20.
				if (frames == 10) {
					battle.monsters[slot].stats =
							BattleCanvas.loadMonsterInfo(monsterId,
									battle.monsters[slot]);

					int tempX = battle.monsters[slot].sprite.getWidth();

					int unitBottom = 0 +
							battle.monsters[slot].posY +
							battle.monsters[slot].sprite.getHeight();
					// The new sprite's size is read only after updateSprite runs on the replaced
					// stats.
					battle.monsters[slot].sprite = null;

					battle.monsters[slot].updateSprite();

					// Every slot's flash cache is cleared, not only this one.
					for (int i = 0; i < battle.monsterFlashPixels.length; i++) {
						battle.monsterFlashPixels[i] = null;
					}

					int targetX = battle.monsters[slot].posX;
					int targetY = unitBottom -
							battle.monsters[slot].sprite.getHeight();
					battle.monsters[slot].posY = targetY;
					battle.monsters[slot].sprite.setPosition(targetX, targetY);
					int[] region = battle.monsters[slot].slots;
					// Shifts the unit's region by the global screen offsets in x, y, x, y order.
					region[0] += GameConstants.offsetX;
					region[1] += GameConstants.offsetY;
					region[2] += GameConstants.offsetX;
					region[3] += GameConstants.offsetY;
					battle.monsters[slot].slots = region;
					battle.monsters[slot].sprite.paint(battle.graphics);

					battle.gameCanvas.flushGraphics();

					flag = true;
				}

				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Acts only on a hidden monster below monsterCount. It restores full HP, makes the sprite
	 * visible and reveals it top-down by flushing a region 2*i rows tall. Example: height 60 gives
	 * 30 steps, the last covering 58 rows.
	 */
	public final void fadeInUnit() {
		Object g = null;
		if (BattleCanvas.checkGuard1()) {
			;
		} else {
			Graphics graphics = battle.graphics;
			if (slot < battle.monsterCount && !battle.monsters[slot].sprite.isVisible()) {
				battle.monsters[slot].stats.currentHp = battle.monsters[slot].stats.maxHp;
				battle.monsters[slot].updateSprite();
				battle.monsters[slot].sprite.setVisible(true);
				int width = battle.monsters[slot].sprite.getWidth();
				int height = battle.monsters[slot].sprite.getHeight();
				int x = battle.monsters[slot].sprite.getX();
				int y = battle.monsters[slot].sprite.getY();
				int refreshHeight = height / 2;
				battle.gameCanvas.flushGraphics();
				for (int i = 0; i < refreshHeight; i++) {
					Graphics g2 = null;
					long l1 = 0L;
					Graphics graphics1 = null;
					long l2 = BattleCanvas.currentMillis();
					battle.monsters[slot].sprite.paint(graphics);
					battle.gameCanvas.flushGraphics(x, y, width, 2 * i);
					graphics1 = null;
					l1 = 0L;
					graphics1 = null;
					l1 = BattleCanvas.currentMillis();
					try {
						// Sleeps whatever remains of a 33 ms frame; if painting took 40 ms, it
						// sleeps 0.
						Thread.sleep(l1 - l2 < 33L ? 33L - (l1 - l2) : 0L);
					} catch (InterruptedException e) {
						System.err.println("anime sperit err!!");
						e.printStackTrace();
					}
				}

			}
		}
	}

	/**
	 * Locks frames before ending the battle.
	 */
	public final void finishBattle() {
		battle.frameLocked = true;
		battle.endBattle();
	}

	/**
	 * Finds the hero in gameCanvas.heroes, not in the battle's players, and adds the signed amount
	 * to one stat. Attack and maxHp are clamped to 1..9999 and the rest to 1..255. Example:
	 * defense 250 plus 20 gives 255, and defense 10 minus 30 gives 1.
	 */
	public final void changeUnitStat() {
		Object member = null;
		if (BattleCanvas.checkGuard0()) {
			;
		} else {
			Vector<Character> partyMembers = RPGMIDlet.instance.gameCanvas.heroes;
			Character current = null;

			for (int i = 0; i < partyMembers.size(); i++) {
				if (partyMembers.elementAt(i).id == targetId) {
					current = partyMembers.elementAt(i);
					break;
				}
			}

			if (current == null) {
				return;
			}
			int change = increase ? amount : -1 * amount;

			switch (statType) {
				case 1:
					change += current.attack;
					current.attack = Math.min(Math.max(change, 1), 9999);
					break;

				case 2:
					change += current.defense;
					current.defense = Math.min(Math.max(change, 1), 255);
					break;

				case 3:
					change += current.speed;
					current.speed = Math.min(Math.max(change, 1), 255);
					break;

				case 4:
					change += current.magic;
					current.magic = Math.min(Math.max(change, 1), 255);
					break;

				case 5:
					change += current.luck;
					current.luck = Math.min(Math.max(change, 1), 255);
					break;

				case 0:
					current.maxHp = Math.min(Math.max((change
							+ current.maxHp), 1), 9999);

					break;

				case 6:
					current.hit = Math.min(Math.max((change
							+ current.hit), 1), 255);

					break;

				case 7:
					current.evade = Math.min(Math.max((change
							+ current.evade), 1), 255);
			}
		}
	}

	/**
	 * Equips item payload in equipment slot slotIndex for the player whose id matches, using the
	 * last match. A non-zero item already in that slot goes back to the inventory with count 1.
	 */
	public final void triggerEvent() {
		BattleUnit[] characters = battle.players;
		Character target = null;

		for (int i = 0; i < characters.length; i++) {
			if (characters[i].stats.id == targetId) {
				target = characters[i].stats;
			}
		}

		if (target == null) {
			return;
		}

		int[] items = target.equipment;
		if (items[slotIndex] != 0) {
			battle.inventory.addItem(items[slotIndex], 1);
		}
		target.setEquipment(slotIndex, payload);
	}

	public final void showMessage() {
		// Ceiling division: 20 characters at 8 per page give 2 full pages plus 1, so 3 pages
		// covering 0-8, 8-16 and 16-20.
		int chunkCount = text.length() / LINE_LENGTH;
		if (text.length() % LINE_LENGTH != 0) {
			chunkCount++;
		}
		Vector lines = new Vector();

		for (int i = 0; i < chunkCount; i++) {
			int start = i * LINE_LENGTH;
			if (i == chunkCount - 1) {
				lines.addElement(this.text.substring(start, text.length()));
			} else {
				lines.addElement(this.text.substring(start, start + LINE_LENGTH));
			}
		}
		// Text must be non-empty, because showLines always draws page 0 first.
		showLines(lines);
	}

	/**
	 * Every 250 ms draws the message frame, the current page in white and a wait icon that bobs 2
	 * pixels. Returns after the player advances past the last page. Anchors 20 and 17 are TOP|LEFT
	 * and TOP|HCENTER.
	 */
	private void showLines(Vector lines) {
		boolean flag = false;
		int index = 0;
		int x = GameConstants.msgLayout[4];
		int y = GameConstants.msgLayout[5];
		int x1 = GameConstants.msgLayout[6];
		int y1 = GameConstants.msgLayout[7];
		boolean toggle = false;
		Image icon = null;
		try {
			icon = Image.createImage("/images/" + "current/" + "speakwait.png");
		} catch (Exception e) {
			System.err.println("err!!");
			e.printStackTrace();
		}
		Graphics g2 = null;
		long l1 = 0L;
		Graphics graphics1 = null;
		long startTime = BattleCanvas.currentMillis();
		while (!flag) {
			battle.drawMessageFrame();
			battle.graphics.setColor(0xffffff);
			battle.graphics.drawString((String) lines.elementAt(index), x, y, 20);
			battle.graphics.drawImage(icon, x1, toggle ? y1 : y1 - 2, 17);
			battle.gameCanvas.flushGraphics();
			// 256 is GameCanvas FIRE_PRESSED; == means it counts only while no other key is held.
			if (battle.gameCanvas.getKeyStates() == 256) {
				Graphics g3 = null;
				long timestamp = 0L;
				Graphics graphics2 = null;
				long l2 = BattleCanvas.currentMillis();
				// A page turns at most once per 500 ms, so holding the key does not skip pages.
				if (l2 - startTime > 500L) {
					index++;
					if (index == lines.size()) {
						flag = true;
					}
					startTime = l2;
				}
			}
			toggle = !toggle ? true : false;

			try {
				Thread.sleep(250L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Does nothing when sound is off. A playing track is stopped and closed, first faded when
	 * fadeInVolume is set. With musicMuted the battle is left silent. Otherwise a looping MIDI
	 * track starts at level 0 and then rises to the option volume.
	 */
	public final void playMusic() {
		if (!OptionScreen.soundOn) {
			return;
		}
		int maxVol = OptionScreen.getVolume();
		VolumeControl volControl = null;
		if (battle.bgmPlayer.getState() == Player.STARTED) {
			if (fadeInVolume) {
				volControl = (VolumeControl) ((Controllable) battle.bgmPlayer).getControl("VolumeControl");
				int currentVol = OptionScreen.getVolume();
				// Lowers by 10 every 300 ms for at most 10 steps, reading the level back because
				// the device may round it.
				for (int i = 0; i < 10 && currentVol > 0; i++) {
					currentVol -= 10;
					volControl.setLevel(currentVol);
					currentVol = volControl.getLevel();
					try {
						Thread.sleep(300L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			try {
				battle.bgmPlayer.stop();
				battle.bgmPlayer.close();
			} catch (MediaException e1) {
				e1.printStackTrace();
			}
		}

		if (musicMuted) {
			return;
		}
		try {
			battle.bgmPlayer = Manager.createPlayer(
					BattleCanvas.openResource(getClass(), "/voice/battle/music/" + musicName),
					"audio/midi");

			battle.bgmPlayer.prefetch();
			// -1 loops the track until it is stopped.
			battle.bgmPlayer.setLoopCount(-1);
			volControl = (VolumeControl) ((Controllable) battle.bgmPlayer).getControl("VolumeControl");
			volControl.setLevel(0);
			battle.bgmPlayer.start();
		} catch (Exception e) {
			System.err.println("load music No." + musicName + "fail");
			e.printStackTrace();
			return;
		}
		int currentVol;
		if (rampVolume) {
			currentVol = 0;
			// Example: maxVol 50 is reached in 5 steps of 10, taking 1.5 s.
			for (int i = 0; i < 10 && currentVol < maxVol; i++) {
				currentVol += 10;
				volControl.setLevel(currentVol);
				currentVol = volControl.getLevel();
				try {
					Thread.sleep(300L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		} else {
			volControl.setLevel(maxVol);
		}
	}

	/**
	 * Swaps the background sprite for effectName under "battle/" while keeping its on-screen
	 * position.
	 */
	public final void reloadBackground() {
		int x = battle.battleBackground.getX();
		int y = battle.battleBackground.getY();
		battle.battleBackground = null;
		battle.battleBackground = BattleCanvas.loadSprite(battle.battleBackground,
				"battle/", effectName, 0, 0);
		battle.battleBackground.setPosition(x, y);
		refreshScreen();
		battle.gameCanvas.flushGraphics();
	}


	/**
	 * Plays the effect sprite frame by frame, sleeping frameDelay between frames. With loopFrames
	 * one extra frame is shown and the scene is redrawn at the end, so the effect leaves nothing
	 * behind. Example: frameCount 6 gives 7 paints. Without loopFrames the last frame stays until
	 * the next redraw. Does nothing when checkGuard0() returns true.
	 */
	public final void playEffect() {
		Sprite sprite = null;
		if (BattleCanvas.checkGuard0()) {
			;
		} else {
			sprite = BattleCanvas.loadSprite(sprite, "battle/effect/", spriteName, posX, posY);
			if (frameSequence != null) {
				sprite.setFrameSequence(frameSequence);
			}
			sprite.setPosition(offsetX, offsetY);
			boolean flag = false;
			Graphics g = battle.graphics;
			int frames = 0;
			if (loopFrames) {
				// Increments the field itself, so each call with loopFrames raises the stored
				// count by one.
				frameCount++;
			}
			refreshScreen();
			while (!flag) {
				refreshScreen();
				sprite.paint(g);
				frames++;
				sprite.nextFrame();
				if (frames == frameCount) {
					if (loopFrames) {
						refreshScreen();
					}
					flag = true;
				}
				battle.gameCanvas.flushGraphics();
				try {
					Thread.sleep(frameDelay);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Blanks the background area to black and moves the background by shakeStep each frame. On the
	 * last of shakeCount steps it restores the original position. Each frame the scene and HUD are
	 * redrawn, then the method sleeps shakeDelay.
	 */
	public final void shakeScreen() {
		boolean flag = false;
		int shakeIndex = 0;
		int x = battle.battleBackground.getX();
		int y = battle.battleBackground.getY();
		int width = battle.battleBackground.getWidth();
		int height = battle.battleBackground.getHeight();
		while (!flag) {
			battle.graphics.setColor(0);
			battle.graphics.fillRect(x, y, width, height);
			shakeStep(shakeIndex);
			shakeIndex++;
			if (shakeIndex == shakeCount) {
				battle.battleBackground.setPosition(x, y);
				flag = true;
			}
			refreshScreen();
			battle.drawHud();
			battle.gameCanvas.flushGraphics();
			try {
				Thread.sleep(shakeDelay);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	

	/**
	 * Even steps move right by shakeOffset and odd steps move left; the vertical move is always 0.
	 */
	private void shakeStep(int count) {
		int offset;
		if (count % 2 == 0) {
			offset = 0;
			battle.battleBackground.move(shakeOffset, offset);
		} else {
			offset = 0;
			battle.battleBackground.move(-shakeOffset, offset);
		}
	}

	/**
	 * Puts hero newUnitId's stats into the battle slot held by targetId, drops the old sprite and
	 * sets actionType 5. Returns if targetId is not in battle.
	 */
	public final void replaceUnit() {
		int index = 0;
		boolean flag = false;

		for (int i = 0; i < battle.players.length; i++) {
			if (battle.players[i].stats.id == targetId) {
				index = i;
				flag = true;
				break;
			}
		}

		if (!flag) {
			return;
		}
		battle.players[index].stats = null;
		battle.players[index].sprite = null;
		battle.players[index].stats = RPGMIDlet.instance.gameCanvas.
				findHero(newUnitId);
		battle.players[index].actionType = 5;
		battle.players[index].updateSprite();
	}

	/**
	 * Finds the actor: a player by id, using the last match, or a monster by slot. It then
	 * overwrites the actor's pending action. With swapOrder it runs that action immediately and
	 * afterwards restores the actor's saved action fields. Without swapOrder, or when the actor
	 * has no entry in actionOrder, the new action fields are left in place.
	 */
	public final void applyAction() {
		BattleUnit actor = null;

		if (targetType == 0) {
			// playerCount serves as the "not found" marker, since any match is smaller.
			foundIndex = battle.playerCount;
			for (int i = 0; i < battle.playerCount; i++) {
				if (battle.players[i].stats.id == targetId) {
					foundIndex = i;
				}
			}

			if (foundIndex < battle.playerCount) {
				actor = battle.players[foundIndex];
			}
		} else if (targetType == 1) {
			foundIndex = slot;
			if (foundIndex < battle.monsterCount) {
				actor = battle.monsters[foundIndex];
			}
		}

		if (actor == null) {
			return;
		}

		byte originalAction = actor.actionType;
		int originalActionTarget = actor.actionPoints;
		int originalTargetIndex = actor.actionCount;
		actor.actionType = newAction;

		// Other newAction values only change actionType.
		switch (newAction) {
			case 0:
				actor.actionPoints = actor.stats.attackId;
				if (targetType == 0) {
					// nextInt()>>>16 is always 0..65535, so the modulo gives a valid index on the
					// opposite side unless forcedSlot is given.
					actor.actionCount = (
							forcedSlot == -1 ?
									(GameConstants.random.nextInt() >>> 16) % battle.monsterCount :
									forcedSlot
					);
				} else if (targetType == 1) {
					actor.actionCount = (
							forcedSlot == -1 ?
									(GameConstants.random.nextInt() >>> 16) % battle.playerCount :
									forcedSlot
					);
				}
				break;

			case 1:
				actor.actionPoints = skillId;

				ItemData itemData;
				// Item target types 1 and 3 pick a player index and 5 picks a monster index,
				// whichever side the actor is on; any other type takes forcedSlot as it is.
				if ((itemData = new ItemData(skillId)).targetType == 1 ||
						itemData.targetType == 3) {
					actor.actionCount = (
							forcedSlot == -1 ?
									(GameConstants.random.nextInt() >>> 16) % battle.playerCount :
									forcedSlot
					);
				} else if (itemData.targetType == 5) {
					actor.actionCount = (
							forcedSlot == -1 ?
									(GameConstants.random.nextInt() >>> 16) % battle.monsterCount :
									forcedSlot
					);
				} else {
					actor.actionCount = forcedSlot;
				}
				break;
		}

		// Swaps the actor's (side, index) entry into the current turn position.
		if (swapOrder) {
			int[][] actionOrder = BattleCanvas.instance.actionOrder;
			int currentIndex = BattleCanvas.instance.actionIndex;
			boolean found = false;
			int tempIndex = 0;

			// move the actor's entry to the current turn slot
			while (tempIndex < actionOrder.length) {
				if (actionOrder[tempIndex][0] == actor.side &&
						actionOrder[tempIndex][1] == foundIndex) {
					int[] temp;
					temp = actionOrder[tempIndex];
					actionOrder[tempIndex] = actionOrder[currentIndex];
					actionOrder[currentIndex] = temp;
					found = true;
					break;
				}
				tempIndex++;
			}

			// Runs the battle loop at about 33 ms per frame until the fight phase reaches 3 or
			// state becomes 3 or 4. It then swaps the order back and restores the actor's original
			// action fields.
			if (found) {
				battle.fightPhase = 0;


				boolean flag = false;
				while (!flag) {
					battle.update();
					battle.render();
					battle.gameCanvas.flushGraphics();
					if (battle.fightPhase == 3) {
						battle.fightPhase = 4;
						flag = true;
					}

					if (battle.state == 3 || battle.state == 4) {
						flag = true;
					}

					try {
						Thread.sleep(33L);
					} catch (InterruptedException e) {
						System.err.println("direct run err!");
						e.printStackTrace();
					}
				}

				battle.fightPhase = 4;
				int[] temp3;
				temp3 = actionOrder[currentIndex];
				actionOrder[currentIndex] = actionOrder[tempIndex];
				actionOrder[tempIndex] = temp3;
				actor.actionType = originalAction;
				actor.actionPoints = originalActionTarget;
				actor.actionCount = originalTargetIndex;
			}
		}
	}

	/**
	 * Monster counterpart of changeUnitStat, for the monster in slot. maxHp is clamped to
	 * 1..99999, and types 8 and 9 adjust experience and gold reward within 1..9999.
	 */
	public final void changeEnemyStat() {
		Character target;
		if ((target = battle.monsters[slot].stats) == null) {
			return;
		}
		int change = increase ? amount : -1 * amount;
		switch (statType) {
			case 1:
				change += target.attack;
				target.attack = Math.min(Math.max(change, 1), 9999);
				break;
			case 2:
				change += target.defense;
				target.defense = Math.min(Math.max(change, 1), 255);
				break;
			case 3:
				change += target.speed;
				target.speed = Math.min(Math.max(change, 1), 255);
				break;
			case 4:
				change += target.magic;
				target.magic = Math.min(Math.max(change, 1), 255);
				break;
			case 5:
				change += target.luck;
				target.luck = Math.min(Math.max(change, 1), 255);
				break;
			case 0:
				target.maxHp = Math.min(Math.max((change +
						target.maxHp), 1), 99999);
				break;
			case 6:
				target.hit = Math.min(Math.max((change +
						target.hit), 1), 255);
				break;
			case 7:
				target.evade = Math.min(Math.max((change +
						target.evade), 1), 255);
				break;
			case 8:
				target.experience = Math.min(Math.max((change +
						target.experience), 1), 9999);
				break;
			case 9:
				target.goldReward = Math.min(Math.max((change +
						target.goldReward), 1), 9999);
				break;
		}
	}

	public final void setBattleEnding() {
		battle.battleEnding = true;
	}

	public final void clearBattleEnding() {
		battle.battleEnding = false;
	}

	/**
	 * Draw order puts monsters on top of players and players on top of the background.
	 */
	private void refreshScreen() {
		battle.drawBackground();
		battle.drawPlayers();
		battle.drawMonsters();
	}

}

/*
 * Persists the game in three MIDP record stores: the main save store, a backup store and an init
 * store that copies the backup's first records. In each store, records 1 to 6 hold one party slot
 * each and record 7 holds gold and slot pairs. A boolean flag record closes each store. The main
 * store also holds a packed SaveEntry, flags, values and map blocks from record 8 on. All writes
 * go through writeRecord, which appends or overwrites by record id, so a store's records must be
 * written in ascending order; the validity checks count records, and checkAndSave uses them to
 * rebuild any store that falls short.
 */
package unnamed;

import current.RPGMIDlet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

public final class RecordManager {
	/**
	 * Rebuilds each store with too few records, in the order backup, save, init, filling the init
	 * store from the backup. Returns true only if all three then pass the record-count check;
	 * flags are not consulted.
	 */
	public boolean checkAndSave(GameConfig config, byte saveHeader[]) {
		if (!isUpStoreValid(false)) {
			backupStore(true, false);
		}
		if (!isSaveStoreValid(false)) {
			saveGame(config, saveHeader, true, false);
		}
		if (!isInitStoreValid(false)) {
			// openUpStore opens without creating; exportStore closes this store after copying it.
			RecordStore rsUp = openUpStore();
			exportStore(rsUp, true);
		}

		if (allStoresValid()) {
			return true;
		}
		return false;
	}

	/**
	 * Writes records 1 to 6 (units), 7 (gold and slots) and 8 onward (slot data), then the flag at
	 * record 8 + GameConfig.dataRecordCount into the main store. Any exception is swallowed, so a
	 * partial save ends silently.
	 */
	public void saveGame(GameConfig config, byte saveHeader[], boolean blank, boolean showProgress) {
		RecordStore rs = null;

		if (BattleCanvas.checkGuard1()) {
			return;
		}
		try {
			writeGameState(storeName);
			writeProgress(storeName);
			writeGameData(config, saveHeader, showProgress);
			rs = openStore(storeName);
			// The flag sits just past the fixed records, and isSaveStoreValid reads the same id;
			// with GameConfig.dataRecordCount 80, both use record 88.
			writeFlag(rs, (7 + GameConfig.dataRecordCount) + 1, blank);
			closeStore(rs);
		} catch (Exception ex) {      }

		// The confirmation image and key wait appear only if rereading the saved units finds every
		// stored field equal to the live unit.
		if (showProgress && matchesGameState()) {
			graphics.drawImage(saveBarOk, barX, barY, 0);
			canvas.flushGraphics();
			TitleCanvas.waitForKey(canvas, 0);
		}
	}

	/**
	 * Reads records 1 to 6 of the save store back and compares each used slot field by field, in
	 * the order writeGameState wrote them, against the unit that findHero returns for the stored
	 * id. Returns false on the first difference or on any exception, including a missing store.
	 * Since writeGameState stores negative values as 0, a unit holding a negative stat does not
	 * match.
	 */
	private boolean matchesGameState() {
		ByteArrayInputStream bais = null;
		DataInputStream dis = null;
		byte buffer[];
		int rsCount;

		RecordStore rs = openSaveStore();
		try {
			for (int rsId = 1; rsId < 7; rsId++) {
				buffer = rs.getRecord(rsId);

				bais = new ByteArrayInputStream(buffer);
				dis = new DataInputStream(bais);

				// An unused slot holds only the false boolean and is skipped.
				if (dis.readBoolean()) {
					int heroId = dis.readInt();
					Character unit = RPGMIDlet.instance.gameCanvas.findHero(heroId);

					rsCount = dis.readInt();
					if (unit.currentHp != rsCount) {
						return false;
					}

					rsCount = dis.readInt();
					if (unit.currentMp != rsCount) {
						return false;
					}

					rsCount = dis.readInt();
					if (unit.attack != rsCount) {
						return false;
					}

					rsCount = dis.readInt();
					if (unit.defense != rsCount) {
						return false;
					}

					rsCount = dis.readInt();
					if (unit.magic != rsCount) {
						return false;
					}

					rsCount = dis.readInt();
					if (unit.resistance != rsCount) {
						return false;
					}

					rsCount = dis.readInt();
					if (unit.speed != rsCount) {
						return false;
					}

					rsCount = dis.readInt();
					if (unit.luck != rsCount) {
						return false;
					}

					rsCount = dis.readInt();
					if (unit.evade != rsCount) {
						return false;
					}

					rsCount = dis.readInt();
					if (unit.hit != rsCount) {
						return false;
					}

					rsCount = dis.readInt();
					if (unit.critRate != rsCount) {
						return false;
					}

					rsCount = dis.readInt();
					if (unit.experience != rsCount) {
						return false;
					}

					rsCount = dis.readInt();
					if (unit.level != rsCount) {
						return false;
					}

					rsCount = dis.readInt();
					if (unit.maxHp != rsCount) {
						return false;
					}

					rsCount = dis.readInt();
					if (unit.maxMp != rsCount) {
						return false;
					}

					rsCount = dis.readInt();
					if (unit.expNeeded != rsCount) {
						return false;
					}

					rsCount = dis.readInt();
					if (unit.attackId != rsCount) {
						return false;
					}

					rsCount = dis.readInt();
					if (unit.skillBonus != rsCount) {
						return false;
					}

					rsCount = dis.readInt();
					if (unit.fleeChance != rsCount) {
						return false;
					}

					rsCount = dis.readInt();
					if (unit.maxLevel != rsCount) {
						return false;
					}

					// The leader flag is stored as 1 or 0.
					rsCount = dis.readInt();
					if (unit.selected) {
						if (rsCount != 1) {
							return false;
						}
					} else if (rsCount != 0) {
						return false;
					}

					int numAttribute = dis.readInt();
					int equipment[] = unit.equipment;
					// The stored count drives the loop; writeGameState always stores 5.
					for (int i = 0; i < numAttribute; i++) {
						if (equipment[i] != dis.readInt()) {
							return false;
						}
					}

					numAttribute = dis.readInt();
					// Names must match by position, so the live vector needs at least as many
					// names as were stored.
					Vector skillIds = unit.getSkillIds();
					for (int i = 0; i < numAttribute; i++) {
						if (!((String) skillIds.elementAt(i)).equals(dis.readUTF())) {
							return false;
						}
					}
				}
				dis.close();
				bais.close();
			}
			closeStore(rs);
			return true;
		} catch (Exception ex) {
			try {
				if (dis != null) {
					dis.close();
				}
				if (bais != null) {
					bais.close();
				}
				closeStore(rs);
			} catch (IOException e) {
			}
			return false;
		}
	}

	/**
	 * Serialises gameCanvas.heroes into records 1 to 6 of the named store, one record per slot,
	 * opening and closing the store around every record. A slot beyond the vector's size gets a
	 * record holding only false.
	 */
	private void writeGameState(String storeName) {
		Vector units = RPGMIDlet.instance.gameCanvas.heroes;
		int unitCount;      int level;      int hp;      int mp;
		int str;      int def;      int acc;      int evasion;
		int magAtt;      int rank;
		int exp;      int hitCount;      int defCount;      int magAttCount;
		int magDefCount;      int spdCount;      int luckCount;      int parryCount;
		int blockCount;      int critMissCount;      int critCount;

		try {
			for (int batIndex = 1; batIndex < 7; batIndex++) {
				RecordStore rs = openStore(storeName);

				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				DataOutputStream dos = new DataOutputStream(baos);

				Character unit = null;
				// Record n maps to units index n-1; record 3 holds units.elementAt(2).
				if ((batIndex - 1) < units.size()) {
					unit = (Character) units.elementAt(batIndex - 1);
				}
				if (unit != null) {
					slotUsed = true;

					// Every numeric field is clamped to zero from below. The local names differ
					// from the fields they hold; the write order below alone defines the record
					// format shared with readGameState and matchesGameState.
					level = unit.id;
					if (level < 0) {
						level = 0;
					}
					hitCount = unit.currentHp;
					if (hitCount < 0) {
						hitCount = 0;
					}
					defCount = unit.currentMp;
					if (defCount < 0) {
						defCount = 0;
					}
					magAttCount = unit.attack;
					if (magAttCount < 0) {
						magAttCount = 0;
					}
					magDefCount = unit.defense;
					if (magDefCount < 0) {
						magDefCount = 0;
					}
					spdCount = unit.magic;
					if (spdCount < 0) {
						spdCount = 0;
					}
					luckCount = unit.resistance;
					if (luckCount < 0) {
						luckCount = 0;
					}
					parryCount = unit.speed;
					if (parryCount < 0) {
						parryCount = 0;
					}
					blockCount = unit.luck;
					if (blockCount < 0) {
						blockCount = 0;
					}
					critMissCount = unit.evade;
					if (critMissCount < 0) {
						critMissCount = 0;
					}
					critCount = unit.hit;
					if (critCount < 0) {
						critCount = 0;
					}
					unitCount = unit.critRate;
					if (unitCount < 0) {
						unitCount = 0;
					}
					exp = unit.experience;
					if (exp < 0) {
						exp = 0;
					}
					rank = unit.level;
					if (rank < 0) {
						rank = 0;
					}
					hp = unit.maxHp;
					if (hp < 0) {
						hp = 0;
					}
					mp = unit.maxMp;
					if (mp < 0) {
						mp = 0;
					}
					str = unit.expNeeded;
					if (str < 0) {
						str = 0;
					}
					def = unit.attackId;
					if (def < 0) {
						def = 0;
					}
					acc = unit.skillBonus;
					if (acc < 0) {
						acc = 0;
					}
					evasion = unit.fleeChance;
					if (evasion < 0) {
						evasion = 0;
					}
					magAtt = unit.maxLevel;
					if (magAtt < 0) {
						magAtt = 0;
					}

					dos.writeBoolean(slotUsed);
					dos.writeInt(level);
					dos.writeInt(hitCount);
					dos.writeInt(defCount);
					dos.writeInt(magAttCount);
					dos.writeInt(magDefCount);
					dos.writeInt(spdCount);
					dos.writeInt(luckCount);
					dos.writeInt(parryCount);
					dos.writeInt(blockCount);
					dos.writeInt(critMissCount);
					dos.writeInt(critCount);
					dos.writeInt(unitCount);
					dos.writeInt(exp);
					dos.writeInt(rank);
					dos.writeInt(hp);
					dos.writeInt(mp);
					dos.writeInt(str);
					dos.writeInt(def);
					dos.writeInt(acc);
					dos.writeInt(evasion);
					dos.writeInt(magAtt);
					dos.writeInt((unit.selected) ? 1 : 0);

					// A fixed count of 5 equipment ids follows, so equipment must have at least
					// five entries.
					dos.writeInt(5);
					int equipment[] = unit.equipment;
					for (int i = 0; i < 5; i++) {
						dos.writeInt(equipment[i]);
					}

					// Names follow their count as writeUTF strings; readers use readUTF in the
					// same order.
					dos.writeInt(unit.getSkillIds().size());
					for (int batIndex2 = 0; batIndex2 < unit.getSkillIds().size(); batIndex2++) {
						dos.writeUTF((String) unit.getSkillIds().elementAt(batIndex2));
					}
				} else {
					slotUsed = false;
					dos.writeBoolean(slotUsed);
				}
				dos.flush();
				// The record is written before the store closes, since writeRecord needs it open.
				writeRecord(rs, baos.toByteArray(), batIndex);
				dos.close();
				baos.close();

				closeStore(rs);
				System.gc();
			}
		} catch (Exception ex) {      }
	}

	/**
	 * Stores a single boolean as the whole record at rsId, which readFlag reads back; an
	 * IOException is swallowed.
	 */
	private void writeFlag(RecordStore rs, int rsId, boolean blank) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);

		try {
			dos.writeBoolean(blank);
			writeRecord(rs, baos.toByteArray(), rsId);
			dos.close();
			baos.close();
		} catch (IOException ex) {
		}
	}

	/**
	 * Writes record 7 of the named store: gold clamped at zero, the number of slot entries, then
	 * two ints per entry. Returns early when the guard is set.
	 */
	private void writeProgress(String storeName) {
		RecordStore rs = null;

		if (BattleCanvas.checkGuard1()) {
			return;
		}

		rs = openStore(storeName);
		PlayerState ps = RPGMIDlet.instance.resourceManager;
		int slotCount = 0;      int gold = 0;

		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);

			gold = ps.gold;
			if (gold < 0) {
				gold = 0;
			}
			dos.writeInt(gold);

			slotCount = ps.slots.size();
			Vector slots = ps.slots;
			dos.writeInt(slotCount);

			// Each element must be an int array of length at least two; only indexes 0 and 1 are
			// stored.
			for (int i = 0; i < slotCount; i++) {
				int slot[] = (int[]) slots.elementAt(i);
				dos.writeInt(slot[0]);
				dos.writeInt(slot[1]);
			}
			writeRecord(rs, baos.toByteArray(), 7);
			dos.close();
			baos.close();
		} catch (Exception ex) {
		}
		closeStore(rs);
	}

	/**
	 * Loads records 1 to 7 from an already open store into the live units and PlayerState, then
	 * closes the store. Any exception ends the load silently, leaving the slots read so far
	 * applied.
	 */
	public void readGameState(RecordStore rs) {
		ByteArrayInputStream bais = null;
		DataInputStream dis = null;
		PlayerState ps = RPGMIDlet.instance.resourceManager;
		int count = 0;

		try {
			// activeHeroes is emptied first, and refreshActive runs only after all six slots are
			// read.
			RPGMIDlet.instance.gameCanvas.activeHeroes.removeAllElements();
			for (int batIndex = 1; batIndex < 7; batIndex++) {
				byte buffer[] = rs.getRecord(batIndex);
				bais = new ByteArrayInputStream(buffer);
				dis = new DataInputStream(bais);

				Character unit = null;
				// If a record is marked used but units has no element at its index, unit stays
				// null and the field writes throw, ending the load.
				if ((batIndex - 1) < (RPGMIDlet.instance.gameCanvas.heroes.size())) {
					unit = (Character) RPGMIDlet.instance.gameCanvas.heroes.elementAt(batIndex - 1);
				}
				Vector skillIds = new Vector();
				if (dis.readBoolean()) {
					unit.id = dis.readInt();
					unit.currentHp = dis.readInt();
					unit.currentMp = dis.readInt();
					unit.attack = dis.readInt();
					unit.defense = dis.readInt();
					unit.magic = dis.readInt();
					unit.resistance = dis.readInt();
					unit.speed = dis.readInt();
					unit.luck = dis.readInt();
					unit.evade = dis.readInt();
					unit.hit = dis.readInt();
					unit.critRate = dis.readInt();
					unit.experience = dis.readInt();
					unit.level = dis.readInt();
					unit.maxHp = dis.readInt();
					unit.maxMp = dis.readInt();
					unit.expNeeded = dis.readInt();
					unit.attackId = dis.readInt();
					unit.skillBonus = dis.readInt();
					unit.fleeChance = dis.readInt();
					// the stored maxLevel is skipped
					dis.readInt();
					unit.selected = (dis.readInt() == 1) ? true : false;

					// Stored counts drive the equipment and name loops, so they follow whatever
					// writeGameState wrote.
					count = dis.readInt();
					for (int i = 0; i < count; i++) {
						unit.setEquipment(i, dis.readInt());
					}

					count = dis.readInt();
					for (int i = 0; i < count; i++) {
						skillIds.addElement(dis.readUTF());
					}
					unit.skills = skillIds;
				}
				dis.close();
				bais.close();
			}
			RPGMIDlet.instance.gameCanvas.refreshActive();

			// Record 7 layout: gold, pair count, then each pair as two ints.
			byte buffer[] = rs.getRecord(7);
			bais = new ByteArrayInputStream(buffer);
			dis = new DataInputStream(bais);
			Vector slots = new Vector();

			ps.gold = dis.readInt();
			count = dis.readInt();
			for (int i = 0; i < count; i++) {
				int slot[] = {dis.readInt(), dis.readInt()};
				slots.addElement(slot);
			}
			// The slot list is replaced, not merged.
			ps.slots = slots;

			dis.close();
			bais.close();

			closeStore(rs);
		} catch (Exception ex) {
			closeStore(rs);
		}
	}

	/**
	 * Fills records 8 (saveHeader), 9 (flags), 10 (packed values) and 11 onward (map blocks) of the
	 * main store, advancing the progress bar. The store is closed before writeMapBlocks, which opens
	 * its own. If openStore returns null, nothing is written but the 500 ms pause still runs.
	 */
	private void writeGameData(GameConfig config, byte saveHeader[], boolean showProgress) {
		RecordStore rs = openStore(storeName);

		if (showProgress) {
			graphics.drawImage(saveBar, barX, barY, 0);
			canvas.flushGraphics();
		}

		try {
			if (rs != null) {
				if (showProgress) {
					drawProgress(100 / GameConfig.dataRecordCount, barX, barY);
				}

				writeRecord(rs, saveHeader, 8);
				writeFlags(8 + 1, rs, config, showProgress);
				writeVariables(8 + 2, rs, config, showProgress);

				closeStore(rs);
				System.gc();
				writeMapBlocks(8 + 3, config, showProgress);
			}
			Thread.sleep(500L);
		} catch (InterruptedException ex) {
		}
	}

	/**
	 * Copies the live party and progress into the backup store's records 1 to 7, then sets its
	 * flag at record 8. The first open only creates the store; it is closed again because
	 * writeGameState and writeProgress open it themselves. Always returns false.
	 */
	public boolean backupStore(boolean blank, boolean showProgress) {
		RecordStore rs = null;

		if (BattleCanvas.checkGuard0()) {
			return false;
		}
		rs = openStore(upStoreName);

		if (showProgress) {
			graphics.drawImage(saveBar, barX, barY, 0);
			canvas.flushGraphics();
		}
		try {
			if (rs != null) {
				closeStore(rs);
				writeGameState(upStoreName);
				if (showProgress) {
					drawProgress(70, barX, barY);
				}
				writeProgress(upStoreName);
				if (showProgress) {
					drawProgress(100, barX, barY);
				}

				rs = openStore(upStoreName);
				// The backup store has no slot data, so its flag is record 8.
				writeFlag(rs, 8, blank);
				closeStore(rs);
			}
		} catch (Exception ex) {
		}
		return false;
	}

	/**
	 * Writes one byte per config.flags entry, inverted: true is stored as 0 and false as 1, so
	 * {true, false} becomes bytes 0, 1.
	 */
	private void writeFlags(int rsId, RecordStore rs, GameConfig config, boolean showProgress) {
		if (BattleCanvas.checkGuard1()) {
			return;
		}
		byte flagBuffer[] = new byte[config.flags.length];
		if (showProgress) {
			drawProgress(200 / GameConfig.dataRecordCount, barX, barY);
		}
		for (int i = 0; i < config.flags.length; i++) {
			flagBuffer[i] = (byte) ((config.flags[i]) ? 0 : 1);
		}
		writeRecord(rs, flagBuffer, rsId);
	}

	/**
	 * Packs each int of config.rewards big-endian into four bytes, so 258 becomes 0, 0, 1, 2 and
	 * the record is four times the array length.
	 */
	private void writeVariables(int rsId, RecordStore rs, GameConfig config, boolean showProgress) {
		if (BattleCanvas.checkGuard0()) {
			return;
		}

		byte valueBuffer[] = new byte[config.rewards.length * 4];

		if (showProgress) {
			drawProgress(300 / GameConfig.dataRecordCount, barX, barY);
		}

		for (int i = 0; i < config.rewards.length; i++) {
			valueBuffer[0 + (i * 4)] = (byte) (255 & (config.rewards[i] >> 24));
			valueBuffer[1 + (i * 4)] = (byte) (255 & (config.rewards[i] >> 16));
			valueBuffer[2 + (i * 4)] = (byte) (255 & (config.rewards[i] >> 8));
			valueBuffer[3 + (i * 4)] = (byte) (255 & (config.rewards[i] >> 0));
		}

		writeRecord(rs, valueBuffer, rsId);
	}

	/**
	 * Writes one record per non-null buffer from config.getBlock, numbered consecutively from
	 * firstId. Null buffers leave no gap: three ids with the second null fill firstId and
	 * firstId+1.
	 */
	private void writeMapBlocks(int firstId, GameConfig config, boolean showProgress) {
		byte buffer[];
		int written = 0;

		RecordStore rs = openStore(storeName);

		for (int i = 0; i < config.mapIds.length; i++) {
			// reopen the store every 10 entries to free memory
			if (i % 10 == 0) {
				closeStore(rs);
				System.gc();
				rs = openStore(storeName);
			}
			buffer = config.getBlock(config.mapIds[i]);
			if (showProgress) {
				// Progress is scaled by GameConfig.dataRecordCount; with 80 and i = 0 it is 5.
				drawProgress((100 * (4 + i)) / GameConfig.dataRecordCount, barX, barY);
			}
			if (buffer != null) {
				writeRecord(rs, buffer, firstId + written);
				written++;
			}
		}

		closeStore(rs);
		System.gc();
	}

	/**
	 * Copies records 1 to 7 of the given open store into the init store, then writes the init flag
	 * at record 8. The given store is closed here, so callers must not use it afterwards. Returns
	 * true only when every step completes, and false with no store, on an RMS failure or the guard.
	 */
	public boolean exportStore(RecordStore rs, boolean blank) {
		if (BattleCanvas.checkGuard1()) {
			return false;
		}
		if (rs == null) {
			return false;
		}

		Vector exportBuffer = new Vector();
		try {
			for (int i = 1; i <= 7; i++) {
				exportBuffer.addElement(rs.getRecord(i));
			}
			rs.closeRecordStore();
			rs = openStore(initStoreName);
			for (int i = 1; i <= 7; i++) {
				writeRecord(rs, (byte[]) exportBuffer.elementAt(i - 1), i);
			}
			writeFlag(rs, 8, blank);
			rs.closeRecordStore();
			return true;
		} catch (RecordStoreNotFoundException ex) {
		} catch (RecordStoreException ex) {
			closeStore(rs);
		}
		return false;
	}

	/**
	 * Appends when rsId exceeds the current record count, otherwise overwrites record rsId.
	 * Appending relies on the store assigning the next id, so ids line up only when writes go in
	 * ascending order without gaps; a store with 7 records given id 8 appends and gets 8. All
	 * exceptions are swallowed.
	 */
	private static void writeRecord(RecordStore rs, byte[] buffer, int rsId) {
		try {
			if (rsId > rs.getNumRecords()) {
				rs.addRecord(buffer, 0, buffer.length);
			} else {
				rs.setRecord(rsId, buffer, 0, buffer.length);
			}
		} catch (RecordStoreNotOpenException ex) {
		} catch (RecordStoreFullException ex) {
		} catch (RecordStoreException ex) {
		} catch (Exception ex) {
		}
	}

	/**
	 * Opens the named store, creating it if missing. Returns null for names longer than 32
	 * characters or on any RMS error, so callers must check for null or catch what follows.
	 */
	private static RecordStore openStore(String name) {
		RecordStore recordStore = null;
		if (name.length() > 32) {
			return null;
		}

		try {
			recordStore = RecordStore.openRecordStore(name, true, RecordStore.AUTHMODE_ANY, false);
		} catch (RecordStoreFullException exception) {
		} catch (RecordStoreNotFoundException exception) {
		} catch (RecordStoreException exception) {
		}
		return recordStore;
	}

	/**
	 * Opens the init store without creating it, returning null when it is not listed or fails to
	 * open.
	 */
	public RecordStore openInitStore() {
		RecordStore rs = null;
		try {
			if (storeExists(initStoreName)) {
				rs = RecordStore.openRecordStore(initStoreName, false);
			}
		} catch (RecordStoreFullException ex) {
		} catch (RecordStoreNotFoundException ex) {
		} catch (RecordStoreException ex) {
		}
		return rs;
	}

	/**
	 * Same check-then-open as openInitStore, for the main save store.
	 */
	public RecordStore openSaveStore() {
		RecordStore rs = null;
		try {
			if (storeExists(storeName)) {
				rs = RecordStore.openRecordStore(storeName, false);
			}
		} catch (RecordStoreFullException ex) {
		} catch (RecordStoreNotFoundException ex) {
		} catch (RecordStoreException ex) {
		}
		return rs;
	}

	/**
	 * Works like openSaveStore for the backup store, but also returns null when
	 * BattleCanvas.checkGuard0() is true.
	 */
	private RecordStore openUpStore() {
		RecordStore rs = null;

		if (BattleCanvas.checkGuard0()) {
			return null;
		}
		try {
			if (storeExists(upStoreName)) {
				rs = RecordStore.openRecordStore(upStoreName, false);
			}
		} catch (RecordStoreFullException ex) {
		} catch (RecordStoreNotFoundException ex) {
		} catch (RecordStoreException ex) {
		}
		return rs;
	}

	/**
	 * Opens the backup store by name with vendor and suite arguments, retrying with the vendor
	 * "Vendor" when the first lookup finds nothing; returns null otherwise.
	 */
	public RecordStore openUpStoreForWrite() {
		RecordStore rs = null;
		try {
			rs = RecordStore.openRecordStore(upStoreName, GameConfig.vendorName, GameConfig.suiteName);
		} catch (RecordStoreNotFoundException ex) {
			try {
				rs = RecordStore.openRecordStore(upStoreName, "Vendor", GameConfig.suiteName);
			} catch (RecordStoreNotFoundException ex2) {
			} catch (RecordStoreException ex2) {
			}
		} catch (RecordStoreException ex) {
		}
		return rs;
	}

	/**
	 * Paints progress copies of the sprite one pixel apart from x+7, y+15: frame 0 first, frame 2
	 * last, frame 1 between, so progress 3 draws frames 0, 1, 2 at x+7 to x+9. Progress 1 draws
	 * only frame 0, and 0 or less draws nothing before the flush.
	 */
	private void drawProgress(int progress, int x, int y) {
		if (BattleCanvas.checkGuard1()) {
			return;
		}
		for (int i = 0; i < progress; i++) {
			if (i == 0) {
				progressSprite.setFrame(0);
			} else if (i == progress - 1) {
				progressSprite.setFrame(2);
			} else {
				progressSprite.setFrame(1);
			}
			progressSprite.setPosition(x + 7 + i, y + 15);
			progressSprite.paint(graphics);
		}
		canvas.flushGraphics();
	}

	/**
	 * Accepts null and swallows RMS errors, so it can take the result of a failed open.
	 */
	public static void closeStore(RecordStore rs) {
		if (rs != null) {
			try {
				rs.closeRecordStore();
			} catch (RecordStoreNotOpenException ex) {
			} catch (RecordStoreException ex) {
			}
		}
	}

	/**
	 * Matches the name exactly, case-sensitively, against this suite's store names; a null list
	 * means no stores exist.
	 */
	private static boolean storeExists(String name) {
		String storeList[] = RecordStore.listRecordStores();
		if (storeList != null)
        {
			for (int i = 0; i < storeList.length; i++) {
				String store = storeList[i];
				if (store.equals(name)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * True only when the backup store opens through openUpStoreForWrite, has at least 8 records
	 * and its flag at record 8 holds false.
	 */
	public boolean isUpStoreReadable() {
		boolean readable = false;
		RecordStore upRS = openUpStoreForWrite();
		if (upRS != null)
        {
			try {
				int numRecords = upRS.getNumRecords();
				if (numRecords >= 8) {
					readable = !readFlag(upRS, 8);
				}
			} catch (Exception ex) {
			}
			closeStore(upRS);
		}
		return readable;
	}

	/**
	 * The init store is valid with 8 or more records; with checkFlag true, its flag at record 8
	 * must also be false.
	 */
	public boolean isInitStoreValid(boolean checkFlag) {
		boolean initValid = false;

		RecordStore rs = openInitStore();
		if (rs != null)
        {
			try {
				int numRecords = rs.getNumRecords();
				if (numRecords >= 8)
                {
					if (checkFlag) {
						initValid = !readFlag(rs, 8);
					} else {
						initValid = true;
					}
				}
			} catch (RecordStoreNotOpenException ex) {
			}
			closeStore(rs);
		}

		return initValid;
	}

	/**
	 * Requires 8 + dataRecordCount records, the last being the flag saveGame writes; with checkFlag
	 * true, that flag must also be false.
	 */
	public boolean isSaveStoreValid(boolean checkFlag) {
		boolean saveValid = false;

		RecordStore rs = openSaveStore();
		if (rs != null)
        {
			try {
				int numRecords = rs.getNumRecords();
				if (numRecords >= (7 + GameConfig.dataRecordCount) + 1) {
					if (checkFlag) {
						saveValid = !readFlag(rs, (7 + GameConfig.dataRecordCount) + 1);
					} else {
						saveValid = true;
					}
				}
			} catch (RecordStoreNotOpenException ex) {
			}
			closeStore(rs);
		}
		return saveValid;
	}

	/**
	 * Applies the same test to the backup store at record 8, returning false under the checkGuard0
	 * guard or on any exception.
	 */
	public boolean isUpStoreValid(boolean checkFlag) {
		boolean upValid = false;

		if (BattleCanvas.checkGuard0()) {
			return false;
		}
		RecordStore rs = openUpStore();
		if (rs != null)
        {
			try {
				int numRecords = rs.getNumRecords();
				if (numRecords >= 8) {
					if (checkFlag) {
						upValid = !readFlag(rs, 8);
					} else {
						upValid = true;
					}
				}
			} catch (Exception ex) {
			}
			closeStore(rs);
		}
		return upValid;
	}

	/**
	 * Reads the leading boolean of record rsId; a missing record or read error yields false, which
	 * the validity checks treat as an unset flag.
	 */
	private static boolean readFlag(RecordStore rs, int rsId) {
		ByteArrayInputStream bais = null;
		DataInputStream dis = null;
		try {
			byte buffer[] = rs.getRecord(rsId);
			bais = new ByteArrayInputStream(buffer);
			dis = new DataInputStream(bais);
			return dis.readBoolean();
		} catch (RecordStoreNotOpenException exception) {
		} catch (InvalidRecordIDException exception) {
		} catch (RecordStoreException exception) {
		} catch (IOException ioexception) {
		}
		return false;
	}

	/**
	 * Checks only record counts, on all three stores.
	 */
	private boolean allStoresValid() {
		if (isUpStoreValid(false) && isSaveStoreValid(false) && isInitStoreValid(false)) {
			return true;
		}
		return false;
	}

	/**
	 * Sets the init store flag at record 8; a null store from openStore throws, giving false. A
	 * store without records 1 to 7, including one that openStore has just created, gives false
	 * too, as the flag would be appended under a lower id; checkAndSave rebuilds such a store.
	 */
	public boolean markInitStore(boolean blank) {
		try {
			RecordStore rs = openStore(initStoreName);
			if (rs.getNumRecords() < 7) {
				rs.closeRecordStore();
				return false;
			}
			writeFlag(rs, 8, blank);
			rs.closeRecordStore();
			return true;
		} catch (Exception ex) {
			return false;
		}
	}      public String initStoreName = "initrms";      public String storeName = "myRPG";
	/**
	 * Scratch value written as each slot's leading boolean; it keeps the last slot's state between
	 * calls.
	 */
	private boolean slotUsed = false;
	/**
	 * This field and the three images and graphics below are set only by the two-argument
	 * constructor.
	 */
	public GameCanvas canvas;
	public Image saveBar;
	public Image saveBarOk;
	public Sprite progressSprite;
	public Graphics graphics;
	/**
	 * Top-left corner of the centred save bar, computed in loadResources.
	 */
	public int barX;
	public int barY;

	/**
	 * Leaves canvas, graphics and images null, so only calls with showProgress false, such as
	 * those from checkAndSave, avoid touching them.
	 */
	public RecordManager() {
	}

	/**
	 * The Graphics must draw into this canvas, since progress drawing paints into it and then
	 * flushes the canvas.
	 */
	public RecordManager(GameCanvas canvas, Graphics g) {
		graphics = g;
		this.canvas = canvas;
		loadResources();
	}

	private void loadResources() {
		Image barImage;
		try {
			saveBar = Image.createImage("/images/info/savebar.png");
			saveBarOk = Image.createImage("/images/info/savebar_ok.png");

			barImage = Image.createImage("/images/info/bar_orange.png");
			// Cuts the orange bar into three equal-width frames, the frames 0, 1 and 2 that
			// drawProgress uses.
			progressSprite = new Sprite(barImage, barImage.getWidth() / 3, barImage.getHeight());
		} catch (IOException ex) {
		}

		// Centres the bar; a 240-pixel screen and a 200-pixel bar give barX 20.
		barX = (TitleCanvas.screenWidth - saveBar.getWidth()) / 2;
		barY = (TitleCanvas.screenHeight - saveBar.getHeight()) / 2;
	}      public String upStoreName = "uprms";
}

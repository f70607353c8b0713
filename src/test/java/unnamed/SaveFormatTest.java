package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

import current.RPGMIDlet;

/**
 * Record-format rules between RecordManager's writers and the readers (RecordManager.readGameState,
 * TitleCanvas.loadSave), on the emulator's record stores; the title menu is up, so the game's own
 * checks have run.
 */
public class SaveFormatTest {
	private static byte[] record(String store, int id) throws Exception {
		RecordStore rs = RecordStore.openRecordStore(store, false);
		try {
			return rs.getRecord(id);
		} finally {
			rs.closeRecordStore();
		}
	}

	@Test
	public void writersAndReadersAgree() throws Exception {
		Emulator emu = Emulator.start(RPGMIDlet.class);
		OptionsTest.toMenu(emu);
		RPGMIDlet midlet = RPGMIDlet.instance;
		midlet.resourceManager = new PlayerState();
		midlet.gameCanvas = new PartyGrid();
		for (int i = 1; i <= 5; i++) {
			midlet.gameCanvas.addHero(i);
		}
		GameConfig config = new GameConfig();
		byte[] entry = new SaveEntry("", 81, (byte) 3, (byte) 4, (byte) 2, (byte) 0, (byte) 0, "village.mid").toBytes();
		RecordManager rm = new RecordManager();

		// a new game's stores: all three complete, none loadable, the first new game not yet confirmed
		assertTrue(rm.checkAndSave(config, entry));
		assertFalse(rm.isSaveStoreValid(true));
		assertFalse(rm.isInitStoreValid(true));
		assertTrue(rm.markInitStore(false));
		assertTrue(rm.isInitStoreValid(true));
		// with no backup store there is nothing to copy into the init store
		assertFalse(rm.exportStore(null, true));

		// a save: hero 2 fighting and hurt, gold, an item, switch 3, variables, a block
		Character hero = midlet.gameCanvas.findHero(1001002);
		midlet.gameCanvas.select(1001002);
		hero.currentHp = 7;
		midlet.resourceManager.gold = 250;
		midlet.resourceManager.slots.addElement(new int[] { 1201001, 2 });
		config.flags[3] = true;
		config.rewards = new int[] { 7, -1, 300 };
		config.getBlock(0)[5] = 9;
		config.getBlock(85)[0] = 4;
		rm.saveGame(config, entry, false, false);
		assertTrue(rm.isSaveStoreValid(true));

		// the closing flag sits right after the last block: 8 fixed records + GameConfig.dataRecordCount
		RecordStore rs = RecordStore.openRecordStore("myRPG", false);
		assertEquals(8 + GameConfig.dataRecordCount, rs.getNumRecords());
		rs.closeRecordStore();
		assertArrayEquals(entry, record("myRPG", 8));
		byte[] flags = record("myRPG", 9);
		assertEquals(config.flags.length, flags.length);
		assertEquals(0, flags[3]); // a switch that is on is stored as 0
		assertEquals(1, flags[4]);
		DataInputStream values = new DataInputStream(new ByteArrayInputStream(record("myRPG", 10)));
		assertEquals(7, values.readInt());
		assertEquals(-1, values.readInt());
		assertEquals(300, values.readInt());
		assertArrayEquals(config.getBlock(0), record("myRPG", 11));
		assertArrayEquals(config.getBlock(85), record("myRPG", 7 + GameConfig.dataRecordCount)); // the last block

		// a hero record starts with the hero's id, the key readGameState's party lookup needs
		DataInputStream rec2 = new DataInputStream(new ByteArrayInputStream(record("myRPG", 2)));
		assertTrue(rec2.readBoolean());
		assertEquals(1001002, rec2.readInt());

		// reading back into a new game's party and state
		midlet.resourceManager = new PlayerState();
		midlet.gameCanvas = new PartyGrid();
		for (int i = 1; i <= 5; i++) {
			midlet.gameCanvas.addHero(i);
		}
		rm.readGameState(rm.openSaveStore());
		hero = midlet.gameCanvas.findHero(1001002);
		assertNotNull(hero);
		assertEquals(7, hero.currentHp);
		assertTrue(hero.selected);
		assertEquals(1, midlet.gameCanvas.activeHeroes.size());
		assertEquals(250, midlet.resourceManager.gold);
		assertEquals(1, midlet.resourceManager.slots.size());
		assertArrayEquals(new int[] { 1201001, 2 }, (int[]) midlet.resourceManager.slots.elementAt(0));

		// a new item is capped at its stack size like an existing one, and the call says so
		int maxStack = ItemTable.getItem(1201002).maxStack;
		assertFalse(midlet.resourceManager.addItem(1201002, maxStack + 5));
		assertEquals(maxStack, midlet.resourceManager.findSlot(1201002)[1]);
		emu.shutdown();
	}
}

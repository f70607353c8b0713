package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

import org.junit.BeforeClass;
import org.junit.Test;

import current.RPGMIDlet;

/**
 * Battles run through BattleCanvas's own loop (runLoop) on team 1 (/text/Party/1), with heroes
 * 1001001 and 1001002 from /text/Hero and /text/Lv. The splash has decoded the guard strings
 * before the first battle. Keys come from a GameCanvas that plays a fixed key sequence.
 */
public class BattleTest {
	@BeforeClass
	public static void startGame() {
		Emulator.start(RPGMIDlet.class).waitForCurrent(TitleCanvas.class, 20000);
	}

	/**
	 * A GameCanvas that gives the next scripted key every fifth frame while the battle waits for
	 * a command (state 1) or shows the victory texts (state 3); the last key repeats.
	 */
	static class Keys extends GameCanvas {
		final int[] script;
		int next;
		int frame;

		Keys(int... script) {
			super(false);
			setFullScreenMode(true);
			this.script = script;
		}

		Graphics graphics() {
			return getGraphics();
		}

		public int getKeyStates() {
			BattleCanvas b = BattleCanvas.instance;
			if (b == null || (b.state != 1 && b.state != 3) || ++frame % 5 != 0) {
				return 0;
			}
			return script[Math.min(next++, script.length - 1)];
		}
	}

	private static Character[] newParty() {
		RPGMIDlet.instance.resourceManager = new PlayerState();
		RPGMIDlet.instance.gameCanvas = new PartyGrid();
		RPGMIDlet.instance.gameCanvas.addHero(1);
		RPGMIDlet.instance.gameCanvas.addHero(2);
		RPGMIDlet.instance.gameCanvas.select(1001001);
		RPGMIDlet.instance.gameCanvas.select(1001002);
		return new Character[] {RPGMIDlet.instance.gameCanvas.findHero(1001001),
				RPGMIDlet.instance.gameCanvas.findHero(1001002)};
	}

	@Test
	public void attacksWinTheBattle() {
		Character[] heroes = newParty();
		// FIRE, FIRE: every hero attacks the first monster each round; then FIRE through the texts
		Keys keys = new Keys(GameCanvas.FIRE_PRESSED);
		BattleCanvas battle = new BattleCanvas(keys, keys.graphics(), new int[] {1});
		battle.runLoop();

		assertTrue(battle.exited);
		assertEquals(3, battle.state);
		assertEquals(GameMessages.getVictoryMessage(), battle.battleMessages.elementAt(0));
		// every monster is beaten or has fled; the beaten ones give their exp and gold
		int exp = 0;
		int gold = 0;
		for (int i = 0; i < battle.monsterCount; i++) {
			assertFalse(battle.monsters[i].sprite.isVisible());
			if (battle.monsters[i].stats.currentHp == 0) {
				exp += battle.monsters[i].stats.experience;
				gold += battle.monsters[i].stats.goldReward;
			}
		}
		assertTrue(exp > 0);
		assertEquals(gold, RPGMIDlet.instance.resourceManager.gold);
		// level 1 needs 20 exp (/text/Lv/1001001): both monsters (12 + 14) give level 2 with 6 left
		assertEquals(exp >= 20 ? 2 : 1, heroes[0].level);
		assertEquals(exp >= 20 ? exp - 20 : exp, heroes[0].experience);
	}

	@Test
	public void fastPartyEscapes() {
		Character[] heroes = newParty();
		// average speed at least twice the monsters' (10 and 16): the escape roll always succeeds
		heroes[0].speed = 30;
		heroes[1].speed = 30;
		Keys keys = new Keys(GameCanvas.RIGHT_PRESSED, GameCanvas.RIGHT_PRESSED, GameCanvas.RIGHT_PRESSED,
				GameCanvas.FIRE_PRESSED, 0);
		BattleCanvas battle = new BattleCanvas(keys, keys.graphics(), new int[] {1});
		battle.runLoop();

		assertTrue(battle.exited);
		assertTrue(battle.escaping && battle.escapeSucceeded);
		assertEquals(GameMessages.getEscapeSuccessMessage(), battle.message);
		assertFalse(battle.monsters[0].stats.currentHp == 0);
		assertEquals(1, heroes[0].level);
		assertEquals(0, RPGMIDlet.instance.resourceManager.gold);
	}

	@Test
	public void potionChosenBeforeAnEscapeGoesBack() {
		Character[] heroes = newParty();
		heroes[0].speed = 30;
		heroes[1].speed = 30;
		PlayerState bag = RPGMIDlet.instance.resourceManager;
		bag.addItem(1201001, 3);
		// hero 0: Item, Зелье, on himself; hero 1: Escape
		Keys keys = new Keys(GameCanvas.RIGHT_PRESSED, GameCanvas.RIGHT_PRESSED, GameCanvas.FIRE_PRESSED,
				GameCanvas.FIRE_PRESSED, GameCanvas.FIRE_PRESSED, GameCanvas.RIGHT_PRESSED, GameCanvas.RIGHT_PRESSED,
				GameCanvas.RIGHT_PRESSED, GameCanvas.FIRE_PRESSED, 0);
		BattleCanvas battle = new BattleCanvas(keys, keys.graphics(), new int[] {1});
		battle.runLoop();

		assertTrue(battle.escaping && battle.escapeSucceeded);
		assertEquals(3, bag.findSlot(1201001)[1]);
	}

	@Test
	public void paralysedHeroGetsNoPotionBack() {
		newParty();
		PlayerState bag = RPGMIDlet.instance.resourceManager;
		bag.addItem(1201001, 3);
		// hero 0 drinks a potion in round 1 and is paralysed right after it; then everyone attacks
		Keys keys = new Keys(GameCanvas.RIGHT_PRESSED, GameCanvas.RIGHT_PRESSED, GameCanvas.FIRE_PRESSED,
				GameCanvas.FIRE_PRESSED, GameCanvas.FIRE_PRESSED, GameCanvas.FIRE_PRESSED) {
			boolean paralysed;

			public int getKeyStates() {
				BattleCanvas b = BattleCanvas.instance;
				if (!paralysed && b != null && b.turnNumber == 1 && b.state == 2 && b.players[0].acted) {
					Card.applyEffects(b.players[0], null, new int[] {1901022});
					paralysed = true;
				}
				return super.getKeyStates();
			}
		};
		BattleCanvas battle = new BattleCanvas(keys, keys.graphics(), new int[] {1});
		battle.runLoop();

		assertEquals(3, battle.state);
		assertTrue("a second round", battle.turnNumber > 1);
		// monsters may drop potions too
		int dropped = 0;
		for (int i = 0; i < battle.battleMessages.size(); i++) {
			if (battle.battleMessages.elementAt(i).equals(GameMessages.getReceivedPrefix() + ItemTable.getItem(1201001).name)) {
				dropped++;
			}
		}
		assertEquals(2 + dropped, bag.findSlot(1201001)[1]);
	}
}

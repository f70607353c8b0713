package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import current.RPGMIDlet;

/**
 * The rules a battle rests on, run against the shipped data (/text/Hero, Lv, Skill, Party) and a
 * BattleCanvas built off screen: damage, healing and criticals; cards; level-up; battle events;
 * escape.
 */
public class BattleRulesTest {
	private static Emulator emu;
	private static BattleCanvas battle;

	@BeforeClass
	public static void startBattle() {
		emu = Emulator.start(RPGMIDlet.class);
		// resources open once the splash has run
		emu.waitFor("resources", 20000, () -> BattleCanvas.openResource(BattleRulesTest.class, "/text/Party/1") != null);
		battle = new BattleCanvas(new GameCanvas(false) {
		}, Image.createImage(176, 220).getGraphics(), new int[] {1});
		battle.turnNumber = 1;
	}

	@AfterClass
	public static void stop() {
		emu.shutdown();
	}

	private static BattleUnit unit(int side, int hp, int attack, int defense, int hit, int evade, int crit) {
		Character c = new Character();
		c.name = "u";
		c.currentHp = hp;
		c.maxHp = 100;
		c.currentMp = 50;
		c.maxMp = 50;
		c.attack = attack;
		c.defense = defense;
		c.hit = hit;
		c.evade = evade;
		c.critRate = crit;
		c.speed = 10;
		BattleUnit u = new BattleUnit();
		u.stats = c;
		u.side = side;
		u.actionType = 0;
		return u;
	}

	private static BattleUnit caster(int skillId) {
		BattleUnit u = unit(0, 100, 10, 10, 90, 0, 0);
		u.actionType = 1;
		u.actionPoints = skillId;
		battle.selectedSkill = new ItemData(skillId);
		return u;
	}

	private static Card card(int id) {
		return CardCatalog.cardById(id, battle.turnNumber);
	}

	// ------------------------------------------------------------ damage, healing, criticals

	@Test
	public void meleeHitMissCriticalAndMinimumDamage() {
		BattleRules rules = new BattleRules();
		// atk 40 against defense 10 (raw 10 + getDefense 10 = 20): base (40 - 10) / 2 = 15, spread -1..1
		BattleUnit target = unit(1, 100, 5, 10, 0, 0, 0);
		rules.resolveAttack(unit(0, 100, 40, 10, 200, 0, 0), target);
		assertTrue(rules.firstHit);
		assertFalse(rules.critical);
		assertTrue("damage " + rules.damage, rules.damage >= 14 && rules.damage <= 16);
		assertEquals(100 - rules.damage, target.stats.currentHp);

		rules.resolveAttack(unit(0, 100, 40, 10, 200, 0, 100), target);
		assertTrue(rules.critical);
		assertTrue("critical " + rules.damage, rules.damage >= 28 && rules.damage <= 32);

		int hp = target.stats.currentHp;
		rules.resolveAttack(unit(0, 100, 40, 10, 0, 0, 100), target);
		assertFalse(rules.firstHit);
		assertFalse(rules.critical);
		assertEquals(0, rules.damage);
		assertEquals(hp, target.stats.currentHp);

		// defense far above attack still deals 1
		rules.resolveAttack(unit(0, 100, 10, 10, 200, 0, 0), unit(1, 100, 5, 200, 0, 0, 0));
		assertEquals(1, rules.damage);
	}

	@Test
	public void skillDamageHealingAndDownedTargets() {
		BattleRules rules = new BattleRules();
		// Огонь: level 25, spread 5 %
		BattleUnit monster = unit(1, 100, 5, 5, 0, 0, 0);
		rules.resolveAttack(caster(1601007), monster);
		assertTrue("fire " + rules.damage, rules.damage >= 23 && rules.damage <= 26);
		assertEquals(100 - rules.damage, monster.stats.currentHp);

		// resistance x10 (Magic immunity card) is capped at 100 %: no damage, and no healing
		monster.stats.resistance = 20;
		monster.effects.addElement(card(1901011));
		rules.resolveAttack(caster(1601007), monster);
		assertEquals(0, rules.damage);

		// Лечение: level -30 heals a living ally, but not a downed one (target type 1)
		BattleUnit ally = unit(0, 40, 5, 5, 0, 0, 0);
		rules.resolveAttack(caster(1601003), ally);
		assertTrue("heal " + rules.damage, rules.damage <= -28 && rules.damage >= -32);
		assertEquals(40 - rules.damage, ally.stats.currentHp);
		BattleUnit downed = unit(0, 0, 5, 5, 0, 0, 0);
		rules.resolveAttack(caster(1601003), downed);
		assertEquals(0, downed.stats.currentHp);

		// Воскрешение (target type 3) raises a downed ally
		rules.resolveAttack(caster(1601005), downed);
		assertTrue(downed.stats.currentHp >= 19);
	}

	// ------------------------------------------------------------ cards

	@Test
	public void cardModifiersDurationParalysisAndDamagePerTurn() {
		Vector effects = new Vector();
		assertEquals(100, Card.getModifiers(effects)[2]);
		effects.addElement(card(1901003)); // attack x1.5
		effects.addElement(card(1901012)); // attack x0.5
		assertEquals(75, Card.getModifiers(effects)[6]);

		BattleUnit u = unit(0, 100, 10, 10, 90, 0, 0);
		u.effects.addElement(card(1901023)); // speed halved
		assertEquals(5, u.calcSpeed());

		// paralysis: cannot act, and cannot evade a melee hit
		BattleUnit stunned = unit(1, 100, 5, 5, 0, 0, 0);
		Card.applyEffects(stunned, null, new int[] {1901022});
		assertTrue(Card.isBlocked(stunned.effects, 4));
		BattleRules rules = new BattleRules();
		rules.resolveAttack(unit(0, 100, 40, 10, 0, 0, 0), stunned);
		assertTrue(rules.firstHit);

		// poison 3 % + 10 %, and expiry: applied on turn 1 with 3 rounds, gone on turn 4
		Vector poison = new Vector();
		poison.addElement(card(1901013));
		poison.addElement(card(1901014));
		assertEquals(13, Card.effectPercent(poison));
		Card.tick(poison, 3);
		assertEquals(2, poison.size());
		Card.tick(poison, 4);
		assertEquals(0, poison.size());
	}

	@Test
	public void cardsReplaceTheirPairRefuseImmuneIdsAndFallOffOnHits() {
		BattleUnit u = unit(1, 100, 5, 5, 0, 0, 0);
		Card.applyEffects(u, null, new int[] {1901001});
		Card.applyEffects(u, null, new int[] {1901002});
		assertEquals(1, u.effects.size());
		assertEquals(1901002, ((Card) u.effects.elementAt(0)).id);
		Card.applyEffects(u, new int[] {1901002}, null);
		assertEquals(0, u.effects.size());

		u.stats.extraIds = new int[] {1901016};
		BattleRules.effectRefused = false;
		Card.applyEffects(u, null, new int[] {1901016});
		assertTrue(BattleRules.effectRefused);
		assertEquals(0, u.effects.size());

		// a melee hit gives every effect its removal roll, also the one after a removed effect
		for (int i = 0; i < 2; i++) {
			u.effects.addElement(new Card(1, 1901099 + i, "x", 7, 4, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100,
					100, false, 5, 100, 100, false, false, false, false, false, 0, null, null));
		}
		new BattleRules().resolveSkill(unit(0, 100, 5, 5, 90, 0, 0), u);
		assertEquals(0, u.effects.size());
	}

	// ------------------------------------------------------------ level-up

	@Test
	public void levelUpRaisesStatsLearnsSkillsAndStopsAtMaxLevel() {
		Character hero = HeroLoader.create().loadHero(1001001);
		assertEquals(60, hero.maxHp);
		assertEquals(60, hero.currentHp);
		hero.experience = 25;
		hero.currentHp = 10;
		Vector texts = new Vector();
		BattleRules.advanceLevel(hero, texts);
		assertEquals(2, hero.level);
		assertEquals(5, hero.experience);
		assertEquals(40, hero.expNeeded);
		assertEquals(75, hero.maxHp);
		assertEquals(75, hero.currentHp);
		assertEquals(35, hero.attack);
		assertTrue(hero.getSkillIds().contains("1601012"));
		assertTrue(texts.size() > 3);

		hero.experience = 100000;
		BattleRules.advanceLevel(hero, texts);
		assertEquals(hero.maxLevel, hero.level);
	}

	// ------------------------------------------------------------ battle events

	@Test
	public void eventsLoadAndFireOnTurnHeroHpAndMonsterHp() {
		BattleUnit hero = unit(0, 100, 5, 5, 0, 0, 0);
		hero.stats.id = 1001001;
		BattleUnit monster = unit(1, 100, 5, 5, 0, 0, 0);
		battle.players = new BattleUnit[] {hero};
		battle.monsters = new BattleUnit[] {monster};
		Vector triggers = PartyLoader.create().loadPartyEvents(2);
		assertEquals(5, triggers.size());
		int[] kinds = new int[25];
		for (int i = 0; i < triggers.size(); i++) {
			Vector actions = ((Trigger) triggers.elementAt(i)).actions;
			for (int j = 0; j < actions.size(); j++) {
				kinds[((BattleCommand) actions.elementAt(j)).commandId]++;
			}
		}
		int[] read = {1, 2, 3, 4, 5, 6, 7, 8, 10, 11, 12, 13, 15, 16, 17, 18, 19, 20, 21, 22};
		for (int i = 0; i < read.length; i++) {
			assertTrue("event kind " + read[i], kinds[read[i]] > 0);
		}

		battle.turnNumber = 1;
		assertFalse(((Trigger) triggers.elementAt(0)).isMet());
		assertTrue(((Trigger) triggers.elementAt(1)).isMet());
		assertFalse(((Trigger) triggers.elementAt(3)).isMet());
		hero.stats.currentHp = 50;
		assertTrue(((Trigger) triggers.elementAt(3)).isMet());
		assertFalse(((Trigger) triggers.elementAt(4)).isMet());
		monster.stats.currentHp = 40;
		assertTrue(((Trigger) triggers.elementAt(4)).isMet());

		// a stat event changes its own stat only (kind 13: monster defense +3)
		BattleCommand raise = new BattleCommand(13);
		raise.increase = true;
		raise.statType = 2;
		raise.amount = 3;
		raise.slot = 0;
		raise.changeEnemyStat();
		assertEquals(8, monster.stats.defense);
		assertEquals(5, monster.stats.attack);
		assertEquals(10, monster.stats.speed);
		// and a hero's (kind 4: attack +3)
		RPGMIDlet.instance.gameCanvas = new PartyGrid();
		RPGMIDlet.instance.gameCanvas.addHero(1);
		Character member = RPGMIDlet.instance.gameCanvas.findHero(1001001);
		int attack = member.attack;
		int defense = member.defense;
		raise = new BattleCommand(4);
		raise.targetId = 1001001;
		raise.statType = 1;
		raise.amount = 3;
		raise.changeUnitStat();
		assertEquals(attack + 3, member.attack);
		assertEquals(defense, member.defense);

		// an action forced on a hero who is not in the battle changes nobody (kind 22)
		BattleCommand act = new BattleCommand(22);
		act.targetType = 0;
		act.targetId = 1001005;
		act.newAction = 0;
		battle.playerCount = 1;
		hero.actionType = 5;
		act.applyAction();
		assertEquals(5, hero.actionType);

		battle.isFinalStage = false;
		PartyLoader.create().loadPartyEvents(3);
		assertTrue(battle.isFinalStage);
		assertNull(PartyLoader.create().loadPartyEvents(99));
	}

	// ------------------------------------------------------------ escape

	@Test
	public void escapeChanceFollowsAverageSpeed() {
		BattleUnit fast = unit(0, 100, 5, 5, 0, 0, 0);
		fast.stats.speed = 40;
		BattleUnit slow = unit(1, 100, 5, 5, 0, 0, 0);
		slow.stats.speed = 20;
		BattleUnit[] party = {fast};
		BattleUnit[] monsters = {slow};
		for (int i = 0; i < 20; i++) {
			assertTrue(BattleRules.rollEscape(party, monsters));
		}
		slow.stats.speed = 4000;
		for (int i = 0; i < 20; i++) {
			assertFalse(BattleRules.rollEscape(party, monsters));
		}
	}
}

/*
 * Checks the game model directly on the test thread, with no window: hits through DamageUtil,
 * movement through MovementHandler, level-up notices and target sorting. The session, notifier
 * queues and chat log are static, so setUp clears them before each test and installs a fresh
 * player with id 1, on tile (0,0), with 50 hp.
 */
package app.automation;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Hits, movement, level-up notices and target ordering, on the real model. */
class WorldRulesTest {
	private PlayerData me;

	/**
	 * Sets hp and maxHp to the same value, so every creature starts at full health.
	 */
	static <T extends LifeForm> T at(T life, int id, int tileX, int tileY, int hp) {
		life.id = id;
		life.hp = life.maxHp = hp;
		life.placeAt(tileX, tileY);
		return life;
	}

	@BeforeEach
	void setUp() {
		AppState.session.reset();
		Notifier.clearDynamicInfos();
		Notifier.clearAdvanceInfos();
		Notifier.clearFlashEffects();
		ChatManager.getChatLog().clear();
		me = at(new PlayerData(), 1, 0, 0, 50);
		AppState.session.setPlayer(me);
	}

	@Test
	void monsterKilledByTheLocalPlayerDiesAndIsNoLongerItsTarget() {
		Fighter wolf = at(new Fighter(), 2, 1, 0, 10);
		me.lastAttacker = wolf;
		// 25 damage on 10 hp must stop at 0 and not go negative, and killing the player's last
		// attacker clears that reference.
		DamageUtil.applyHit(wolf, me, new HitInfo(25, false), 25);
		assertEquals(0, wolf.getHp());
		assertTrue(wolf.isDead());
		assertNull(me.lastAttacker);
	}

	@Test
	void hitOnTheLocalPlayerIsClampedAndShown() {
		Fighter wolf = at(new Fighter(), 2, 1, 0, 10);
		me.hp = 3;
		DamageUtil.applyHit(me, wolf, new HitInfo(10, false), 10);
		assertEquals(0, me.getHp());
		assertTrue(Notifier.getShakeTime() > 0f);
		// The number shown is the 10 dealt, not the 3 hp actually lost.
		assertEquals("10", Notifier.getDynamicInfos().first().text);
		assertSame(wolf, Notifier.getFlashEffects().first().getTarget());
		// The flash goes on the attacker, not on the player.
		assertEquals(0.7f, wolf.hitFlash, 1e-6);
	}

	@Test
	void missOnTheLocalPlayerShowsMissAndKeepsHp() {
		Fighter wolf = at(new Fighter(), 2, 1, 0, 10);
		DamageUtil.applyHit(me, wolf, new HitInfo(0, false), 0);
		assertEquals(50, me.getHp());
		assertEquals("miss", Notifier.getDynamicInfos().first().text);
	}

	@Test
	void movementStepsAlongThePath() {
		Fighter wolf = at(new Fighter(), 2, 0, 0, 10);
		wolf.walk(new ArrayList<>(List.of(new Waypoint(1, 0, 0.5f))));
		// The waypoint takes 0.5 s for one 32-pixel tile, so after 0.25 s the wolf is halfway, at
		// 16.
		MovementHandler.handleMovement(wolf, 0.25f);
		assertEquals(16f, wolf.getX(), 1e-4);
		assertTrue(wolf.isMoving());
		// Another 0.3 s makes 0.55 s in all: the wolf stops at 32 and the call returns the 0.05 s
		// it did not need.
		float leftover = MovementHandler.handleMovement(wolf, 0.3f);
		assertEquals(32f, wolf.getX(), 1e-4);
		assertFalse(wolf.isMoving());
		assertEquals(0.05f, leftover, 1e-4);
		assertEquals(1, wolf.getTile().x);
	}

	@Test
	void onlyAdvancedSkillsAreAnnounced() {
		me.skills.meleeLevel = 10;
		me.skills.magicLevel = 3;
		// Melee goes from 10 to 11, magic stays at 3 and the other skills are passed unchanged, so
		// only melee is announced, both in the notices and in the chat log.
		LevelUpUtil.announceLevelUps(me, 11, me.skills.distanceLevel, 3, me.skills.defenseLevel);
		assertEquals(1, Notifier.getAdvanceInfos().size);
		assertEquals("You advanced to melee 11", Notifier.getAdvanceInfos().first().text);
		assertEquals("You advanced to melee 11", ChatManager.getChatLog().get(0).getText());
	}

	@Test
	void targetSortsOrderByDistanceAndHp() {
		Fighter near = at(new Fighter(), 2, 1, 0, 30);
		Fighter far = at(new Fighter(), 3, 5, 0, 80);
		Fighter mid = at(new Fighter(), 4, 3, 0, 10);
		List<LifeForm> list = new ArrayList<>(Arrays.asList(far, mid, near));
		// Seen from the player at (0,0), near is 1 tile away, mid 3 and far 5.
		list.sort(TargetSort.BY_DISTANCE.comparator);
		assertEquals(Arrays.asList(near, mid, far), list);
		// Hp 80, 30 and 10, in falling order.
		list.sort(TargetSort.BY_HP_DESC.comparator);
		assertEquals(Arrays.asList(far, near, mid), list);
		// All three are at full hp, so the percentages tie and the expected result is the distance
		// order.
		list.sort(TargetSort.BY_HP_PERC_ASC.comparator);
		assertEquals(Arrays.asList(near, mid, far), list);
		assertSame(TargetSort.BY_HP_AND_DISTANCE, TargetSort.fromId(9));
		assertNull(TargetSort.fromId(0));
	}
}

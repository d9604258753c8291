/*
 * Holds a character's server-sent state next to client-only transient fields such as targets, aim
 * input and camera, and derives level progress, aim position and animation flags from them.
 * Experience follows one quadratic curve shared by expForLevel, getExpLeft and getLevelProgress.
 * Two ExpSession counters measure the exp rate on separate clocks. Animation and effect states
 * share one private bitmask, set and cleared through paired methods.
 */
package app.automation;

import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * A player character: the local one and the others around it. The server sends its state; the
 * fields the server does not know (transient) belong to this client.
 */
public class Player extends LifeForm {
	public PlayerClass playerClass = PlayerClass.Melee;
	public Inventory inventory = new Inventory();
	public Skills skills = new Skills();
	public Options options = new Options();
	public Form form = new Form();
	public Wallet wallet = new Wallet();
	public Charging charging = new Charging();
	public Equipment equipment = new Equipment();
	/** The shortcut slots of the HUD, left side first. */
	public Selection[] shortcuts = { new Selection(), new Selection(), new Selection(), new Selection(),
			new Selection(), new Selection(), new Selection(), new Selection() };
	public transient boolean shortcutsChanged;
	public boolean nearClassNpc, nearServerNpc;
	public transient LifeForm rangeTarget, castTarget;
	public transient Fighter supportTarget;
	public boolean slowed, blessed, supporter, pvpMode, warMode, isAdmin, active = true, greenMarked;
	public Party party;
	public Guild guild;
	public String guildRank;
	public BadgeInfo badge;
	public transient RenderConfig renderConfig;

	/** The accepted terms, null until the player accepted them. */
	public String agreement;
	/** The player whose profile is open (also read as inspectedPlayer). */
	public transient PlayerData interactionPartner;
	public transient Mage npcTarget;
	public transient boolean questPanelOpen, cardPanelOpen, mapPanelOpen;
	public transient boolean aimActive;
	public transient float aimTouchX, aimTouchY, aimDeltaX, aimDeltaY;
	public transient OrthographicCamera camera;
	public transient InputProcessor gestureListener, inputListener;
	public transient boolean linkOpened, showRuneScreen;
	public transient String tradeStatus;
	public transient AutomationSettings settings = new AutomationSettings();

	public long experience;
	public int spiritPoints;
	public long bountyGold;
	public float speed = 100f, speedBonus;
	public float meleeBonus, distanceBonus, magicBonus, defenseBonus;
	public boolean chargingChanged, chargingBoosted;
	public float skullTime, logoutBlockTime;
	public int dailyFrags, weeklyFrags, monthlyFrags;
	public boolean doubleFragLimit, bonusFragLimit;
	public float expBonusTime, expBoostTime;
	public boolean expBonusActive = true;
	public float energyPoints, accountEnergyPoints, deviceEnergyPoints;
	public boolean dataChanged, bestiaryChanged, missionsChanged, tasksChanged;
	public Date offerDate;
	public boolean offerActive, supporterInfoSeen, freeTrialAvailable;
	public boolean recentlyChanged, changedToOptional, changedToOpenPvp;
	public ServerChoice pendingServer;
	public LinkedHashMap<String, Integer> bestiary = new LinkedHashMap<>();
	public List<String> missions = new ArrayList<>();
	public int chests;
	public String outfit = "Citizen";
	public List<String> outfits = new ArrayList<>();
	public List<String> friends = new ArrayList<>();
	public List<MutedEntry> mutedEntries = new ArrayList<>();
	public float mutedTime;
	/** Milliseconds of hunting assistant time left; only the server gives it. */
	public long remainingMs;
	public boolean canRegenerate;
	/**
	 * Bitmask of the animation and effect flags named by the constants below, one bit each.
	 */
	private transient int animations;
	/**
	 * Reached through getExpSession; expRate is a second counter, independent of this one.
	 */
	private final transient ExpSession expSession = new ExpSession();
	/** The exp per hour the HUD shows, counted apart from the session. */
	public final transient ExpSession expRate = new ExpSession();
	private final transient Vector2 aimTarget = new Vector2();

	/** The exp gained since a start: the login, or the last reset. */
	public static class ExpSession {
		/**
		 * start is taken when the session is created, so a new Player begins timing at
		 * construction.
		 */
		public long gained, start = System.currentTimeMillis();

		public void reset() {
			gained = 0;
			start = System.currentTimeMillis();
		}

		public long perHour() {
			// Elapsed time is held to at least 1 ms so the division never hits zero; e.g. 500 exp
			// over 1,800,000 ms gives 500*3600000/1800000 = 1000 per hour, multiplying first in
			// long arithmetic.
			return gained * 3600000L / Math.max(1L, System.currentTimeMillis() - start);
		}
	}

	public Player() {
		// Links the inventory back to this player; the 32 by 48 size holds until updateSize
		// applies a form.
		inventory.owner = this;
		setSize(32, 48);
	}

	/**
	 * Distance players with a bow or crossbow equipped shoot ammunition.
	 */
	public boolean usesAmmunition() {
		// Needs the distance class and a filled distance slot, and the slot is tested for null
		// before its item is read.
		return playerClass == PlayerClass.Distance && inventory.distanceSlot != null
				&& (inventory.distanceSlot.item.category == ItemCategory.BOW || inventory.distanceSlot.item.firesBolts());
	}

	/**
	 * Sizes the sprite to the current form.
	 */
	public void updateSize() {
		setSize(form.formData.width, form.formData.height);
	}

	/** The experience a level starts at: 50 times the square of the level below it. */
	public static long expForLevel(int level) {
		// Level 1 starts at 0, level 2 at 50, level 3 at 200, level 4 at 450.
		return 50L * (level - 1) * (level - 1);
	}

	public long getExpLeft() {
		// Clamped at zero, so exp past the next threshold reports 0, not a negative number.
		return Math.max(0, expForLevel(level + 1) - experience);
	}

	/** How far the player is through the current level, in percent. */
	public float getLevelProgress() {
		long from = expForLevel(level), to = expForLevel(level + 1);
		// At level 2 with 125 exp: from 50 and to 200 give (125-50)*100/150 = 50 percent, capped
		// at 100. Level 0 has from 50 above to 0, so it gives 0.
		return to <= from ? 0f : Math.min(100f, (experience - from) * 100f / (to - from));
	}

	public float getExpPercent() {
		return getLevelProgress();
	}

	public ExpSession getExpSession() {
		return expSession;
	}

	public int getHealth() {
		return hp;
	}

	public int getMaxHealth() {
		return maxHp;
	}

	public float getSpeed() {
		return speed;
	}

	public float getSpeedBonus() {
		return speedBonus;
	}

	public float getMeleeBonus() {
		return meleeBonus;
	}

	public float getDistanceBonus() {
		return distanceBonus;
	}

	public float getMagicBonus() {
		return magicBonus;
	}

	public float getDefenseBonus() {
		return defenseBonus;
	}

	public boolean hasDoubleFragLimit() {
		return doubleFragLimit;
	}

	public boolean hasBonusFragLimit() {
		return bonusFragLimit;
	}

	public boolean isEnergyPenalized() {
		// Zero counts as empty: both this and lacksEnergy are true at 0 or below.
		return energyPoints <= 0;
	}

	/** Trading needs energy points. */
	public boolean lacksEnergy() {
		return energyPoints <= 0;
	}

	public boolean isKnight() {
		return playerClass == PlayerClass.Melee;
	}

	public boolean isPaladin() {
		return playerClass == PlayerClass.Distance;
	}

	public boolean isMage() {
		return playerClass == PlayerClass.Magic;
	}

	public boolean isHealer() {
		return playerClass == PlayerClass.Healer;
	}

	public boolean canRegenerate() {
		return canRegenerate;
	}

	/** Whether hunting assistant time is left. */
	public boolean isSessionActive() {
		return remainingMs > 0;
	}

	public boolean isFriend(Player other) {
		return other != null && other.getName() != null && friends.contains(other.getName());
	}

	/** The party that other invited this player to, or null. */
	public Party getPartyInvitation(Player other) {
		// Only an invitation that other leads counts; one from a different leader gives null.
		return invitation != null && other != null && invitation.isLeader(other) ? invitation : null;
	}

	/** The party invitation the player has, null when none. */
	public Party invitation;

	public LifeForm getAttackTarget() {
		// The attack target is stored in lastAttacker, so setting one also changes what that field
		// reports.
		return lastAttacker;
	}

	public void setAttackTarget(LifeForm target) {
		lastAttacker = target;
	}

	public Fighter getSupportTarget() {
		return supportTarget;
	}

	public void setSupportTarget(Fighter target) {
		supportTarget = target;
	}

	public LifeForm getCastTarget() {
		return castTarget;
	}

	public PlayerData getInteractionPartner() {
		return interactionPartner;
	}

	/** The spot the touch pad aims at (three tiles out), or -1, -1 when not aiming. */
	public Vector2 getAimTarget() {
		// Not aiming, or a zero drag, gives -1, -1, since a zero vector has no direction to
		// normalize.
		if (!aimActive || aimDeltaX == 0f && aimDeltaY == 0f) {
			return aimTarget.set(-1f, -1f);
		}
		// The drag direction is made unit length, stretched to 96 units and moved to the player's
		// position; e.g. delta (3, 4) lands at (57.6, 76.8) from the player. The same Vector2 is
		// returned on every call, so a later call overwrites it.
		return aimTarget.set(aimDeltaX, aimDeltaY).nor().scl(96f).add(getX(), getY());
	}

	public boolean isAutoCasting() {
		// False when settings is null, as well as when autoPlay is off.
		return settings != null && settings.autoPlay;
	}

	/** Forgets the tile the player was last known on; the server keeps where players stand. */
	public void setLastTile(int x, int y) {
	}

	/**
	 * Each constant is its own bit, so any mix of animations can be on at once.
	 */
	private static final int ATTACK = 1, CAST = 2, HEAL = 4, HIT = 8, BLOCK = 16, DODGE = 32, MISS = 64, DEATH = 128,
			LEVEL_UP = 256, SKILL_UP = 512;

	private boolean has(int a) {
		return (animations & a) != 0;
	}

	private void set(int a, boolean on) {
		// Sets or clears only bit a; e.g. from 0, attack on gives 1, hit on gives 9, and attack
		// off then leaves 8.
		animations = on ? animations | a : animations & ~a;
	}

	public boolean hasAttackAnimation() { return has(ATTACK); }
	public void setAttackAnimation(boolean on) { set(ATTACK, on); }
	public boolean hasCastAnimation() { return has(CAST); }
	public void setCastAnimation(boolean on) { set(CAST, on); }
	public boolean hasHealAnimation() { return has(HEAL); }
	public void setHealAnimation(boolean on) { set(HEAL, on); }
	public boolean hasHitAnimation() { return has(HIT); }
	public void setHitAnimation(boolean on) { set(HIT, on); }
	public boolean hasBlockAnimation() { return has(BLOCK); }
	public void setBlockAnimation(boolean on) { set(BLOCK, on); }
	public boolean hasDodgeAnimation() { return has(DODGE); }
	public void setDodgeAnimation(boolean on) { set(DODGE, on); }
	public boolean hasMissAnimation() { return has(MISS); }
	public void setMissAnimation(boolean on) { set(MISS, on); }
	public boolean hasDeathAnimation() { return has(DEATH); }
	public void setDeathAnimation(boolean on) { set(DEATH, on); }
	public boolean hasLevelUpEffect() { return has(LEVEL_UP); }
	public void setLevelUpEffect() { set(LEVEL_UP, true); }
	public void clearLevelUpEffect() { set(LEVEL_UP, false); }
	public boolean hasSkillUpEffect() { return has(SKILL_UP); }
	public void setSkillUpEffect() { set(SKILL_UP, true); }
	public void clearSkillUpEffect() { set(SKILL_UP, false); }
}

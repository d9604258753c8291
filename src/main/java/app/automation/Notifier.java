/*
 * Keeps the on-screen effects as static state. A game event obtains a pooled object, fills it in
 * and adds it to a queue; the world screen walks each queue, frees finished items through the
 * matching free method, and replaces a queue through its clear method. The class also holds the
 * single feedback and centre texts, the shake and hurt timers, the step flag the keys poll, and
 * the current map's torch lights. It reads the settings the screen needs each frame. Everything is
 * static, and none of it is synchronized.
 */
package app.automation;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.DelayedRemovalArray;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;

/**
 * What the world screen shows besides the world itself: floating texts, flashes, camera shake and
 * the hurt overlay. Game events queue them here and the world screen draws and frees them. Every
 * clear replaces its queue, so a queue left mid-iteration by an error starts clean.
 */
public class Notifier {
	/**
	 * Pools reuse objects between effects. An object handed back through a free method may come
	 * out of the next obtain, so nothing may keep it after freeing.
	 */
	private static final Pool<TextInfo> textInfoPool = Pools.get(TextInfo.class);
	private static final Pool<FlashEffect> flashPool = Pools.get(FlashEffect.class);
	private static final Pool<DamageAnimator> damagePool = Pools.get(DamageAnimator.class);
	private static final Pool<Projectile> projectilePool = Pools.get(Projectile.class);
	private static final Pool<SpellAnimator> spellPool = Pools.get(SpellAnimator.class);
	private static final Pool<ParticleAnimator> particlePool = Pools.get(ParticleAnimator.class);
	private static final Pool<EffectActor> stainPool = Pools.get(EffectActor.class);
	private static final java.util.Random random = new java.util.Random();

	/**
	 * A DelayedRemovalArray lets the drawer remove items while it iterates between begin and end.
	 */
	private static DelayedRemovalArray<TextInfo> advanceInfos = new DelayedRemovalArray<>();
	private static DelayedRemovalArray<TextInfo> dynamicInfos = new DelayedRemovalArray<>();
	private static DelayedRemovalArray<TextInfo> lootInfos = new DelayedRemovalArray<>();
	private static DelayedRemovalArray<TextInfo> experienceInfos = new DelayedRemovalArray<>();
	private static DelayedRemovalArray<FlashEffect> flashEffects = new DelayedRemovalArray<>();
	private static DelayedRemovalArray<DamageAnimator> damageAnimators = new DelayedRemovalArray<>();
	private static DelayedRemovalArray<Projectile> projectiles = new DelayedRemovalArray<>();
	private static DelayedRemovalArray<SpellAnimator> spellAnimators = new DelayedRemovalArray<>();
	private static DelayedRemovalArray<ParticleAnimator> particleAnimators = new DelayedRemovalArray<>();
	private static DelayedRemovalArray<EffectActor> bloodStains = new DelayedRemovalArray<>();
	private static DelayedRemovalArray<ChatMessage> chatInfos = new DelayedRemovalArray<>();
	private static DelayedRemovalArray<ChatMessage> playerChatInfos = new DelayedRemovalArray<>();
	/**
	 * mapLights holds the current map's torches. activeLights is the one array getActiveLights
	 * refills.
	 */
	private static final Array<LightSource> mapLights = new Array<>();
	private static final Array<LightSource> activeLights = new Array<>();
	/**
	 * Set true by a map load. The world screen reads and resets it through isAmbientDirty and
	 * setAmbientDirty.
	 */
	private static boolean ambientDirty = true;
	private static TextInfo centerInfo, feedbackInfo;

	private static float shakeTime, shakeStrength;
	private static float effectTime, effectValue;
	private static boolean slowActive, blessActive, stepDone;

	public static boolean isEffectsEnabled() {
		return GameSettings.get().effects;
	}

	/**
	 * Shows a text in the middle of the screen; texts queue and show one after the other.
	 */
	public static void showText(String text, Color color) {
		TextInfo info = textInfoPool.obtain();
		info.text = text;
		info.color.set(color);
		advanceInfos.add(info);
	}

	/**
	 * Writes a text into the chat log.
	 */
	public static void showText(String text) {
		ChatManager.showInfo(text);
	}

	public static void showMessage(String text, MessageType type) {
		// Every message also shows as feedback. NOTICE goes to the chat as info, and WARNING and
		// ERROR go as warnings in the warning colour.
		showFeedback(text);
		if (type == MessageType.NOTICE) {
			ChatManager.showInfo(text);
		} else {
			ChatManager.showWarning(text, UiColors.warningColor);
		}
	}

	/**
	 * Shows a short text above the chat for a few seconds, replacing the one shown.
	 */
	public static void showFeedback(String text) {
		TextInfo info = textInfoPool.obtain();
		info.text = text;
		feedbackInfo = info;
	}

	public static void info(String text) {
		showFeedback(text);
	}

	public static void show(String text, Color color, float seconds) {
		showFeedback(text);
		feedbackInfo.color.set(color);
		// elapsed starts at 4 minus the wanted time: 1.5 seconds starts it at 2.5, and anything
		// over 4 starts it at 0.
		feedbackInfo.elapsed = Math.max(0f, 4f - seconds);
	}

	public static TextInfo getFeedbackInfo() {
		return feedbackInfo;
	}

	public static void clearFeedbackInfo() {
		feedbackInfo = null;
	}

	public static TextInfo getCenterInfo() {
		return centerInfo;
	}

	public static void removeCenterInfo(TextInfo info) {
		// Clears only if the given text is still the one shown, so removing an older text never
		// hides a newer one.
		if (centerInfo == info) {
			centerInfo = null;
		}
	}

	public static void shake(float seconds) {
		// Strength is always 1.5. A new shake restarts the time rather than adding to it.
		shakeTime = seconds;
		shakeStrength = 1.5f;
	}

	public static float getShakeTime() {
		return shakeTime;
	}

	public static void setShakeTime(float time) {
		shakeTime = time;
	}

	public static float getShakeStrength() {
		return shakeStrength;
	}

	/**
	 * A damage number over the local player, emphasized for a critical hit.
	 */
	public static void showHit(HitInfo hit) {
		// A null hit shows "?" and is never emphasized.
		addDynamic(hit == null ? "?" : String.valueOf(hit.damage), Color.RED, hit != null && hit.critical);
	}

	public static void showMiss() {
		addDynamic("miss", Color.LIGHT_GRAY, false);
	}

	/**
	 * A number or word rising over a creature.
	 */
	public static void showDamage(LifeForm target, String text, Color color) {
		dynamicInfos.add(place(target, text, color));
	}

	private static void addDynamic(String text, Color color, boolean emphasized) {
		Player player = CharacterManager.getPlayer();
		// With no local player, nothing is shown.
		if (player == null) {
			return;
		}
		showDamage(player, text, color);
		// showDamage has just appended the text, so peek returns the one added.
		dynamicInfos.peek().emphasized = emphasized;
	}

	public static void showLoot(LifeForm where, String text) {
		lootInfos.add(place(where, text, Color.GOLD));
	}

	public static void showExperience(LifeForm where, long exp) {
		experienceInfos.add(place(where, exp + " exp", Color.WHITE));
	}

	private static TextInfo place(LifeForm where, String text, Color color) {
		TextInfo info = textInfoPool.obtain();
		info.text = text;
		info.color.set(color);
		info.x = where.getX();
		// The text sits at the creature's x and the top of its height, on its floor.
		info.y = where.getY() + where.getHeight();
		info.floor = where.getFloor();
		return info;
	}

	/**
	 * Turns on the hurt overlay for half a second.
	 */
	public static void flashHit() {
		effectTime = 0.5f;
		// Starts the overlay at full strength. The world screen reads and changes the time through
		// getEffectTime and setEffectTime.
		effectValue = 1f;
	}

	public static float getEffectTime() {
		return effectTime;
	}

	public static void setEffectTime(float time) {
		effectTime = time;
	}

	public static float getEffectValue() {
		return effectValue;
	}

	/**
	 * Flashes a marker on the creature that attacked the player.
	 */
	public static void showAttackFeedback(LifeForm attacker) {
		FlashEffect fe = flashPool.obtain();
		fe.target = attacker;
		flashEffects.add(fe);
	}

	public static DelayedRemovalArray<FlashEffect> getFlashEffects() {
		return flashEffects;
	}

	public static void freeFlashEffect(FlashEffect fe) {
		flashPool.free(fe);
	}

	public static void clearFlashEffects() {
		flashEffects = new DelayedRemovalArray<>();
	}

	public static DelayedRemovalArray<TextInfo> getAdvanceInfos() {
		return advanceInfos;
	}

	public static void clearAdvanceInfos() {
		advanceInfos = new DelayedRemovalArray<>();
	}

	public static DelayedRemovalArray<TextInfo> getDynamicInfos() {
		return dynamicInfos;
	}

	public static void clearDynamicInfos() {
		dynamicInfos = new DelayedRemovalArray<>();
	}

	public static DelayedRemovalArray<TextInfo> getLootInfos() {
		return lootInfos;
	}

	public static void clearLootInfos() {
		lootInfos = new DelayedRemovalArray<>();
	}

	public static DelayedRemovalArray<TextInfo> getExperienceInfos() {
		return experienceInfos;
	}

	public static void clearExperienceInfos() {
		experienceInfos = new DelayedRemovalArray<>();
	}

	public static void freeTextInfo(TextInfo info) {
		textInfoPool.free(info);
	}

	/**
	 * Reads the local player's effects the tints depend on.
	 */
	public static void refreshStats() {
		Player player = CharacterManager.getPlayer();
		// With no player, both flags are false.
		slowActive = player != null && player.slowed;
		blessActive = player != null && player.blessed;
	}

	public static boolean isSlowActive() {
		return slowActive;
	}

	public static boolean isBlessActive() {
		return blessActive;
	}

	/**
	 * The local player finished a step; the keys may send the next one.
	 */
	public static void onStepDone() {
		stepDone = true;
	}

	public static boolean takeStepDone() {
		// Returns the flag and clears it, so each finished step is reported once.
		boolean done = stepDone;
		stepDone = false;
		return done;
	}
	// settings read each frame

	public static float getZoom() { return GameSettings.get().zoom; }
	/**
	 * These getters read GameSettings on every call, so a changed setting shows from the next call
	 * on.
	 */
	public static int getLayoutMode() { return GameSettings.get().layoutMode; }
	public static boolean isHurtEffectEnabled() { return GameSettings.get().hurtEffect; }
	public static boolean isFrameBufferRendering() { return GameSettings.get().frameBuffer; }
	public static boolean isLootPulseEnabled() { return GameSettings.get().lootPulse; }
	public static boolean showAttackTargetMarker() { return GameSettings.get().attackTargetMarker; }
	public static boolean showSupportTargetMarker() { return GameSettings.get().supportTargetMarker; }
	public static boolean isAimMarkerEnabled() { return GameSettings.get().aimMarker; }
	public static boolean isLightingEnabled() { return GameSettings.get().lighting; }
	public static float getAmbientLevel() { return GameSettings.get().ambientLevel; }
	public static float getProjectileScale() { return GameSettings.get().projectileScale; }
	public static float getAttackAimOpacity() { return GameSettings.get().attackAimOpacity; }
	public static float getMoveAimOpacity() { return GameSettings.get().moveAimOpacity; }
	/** The attack pad is off while the touch pad walks rather than aims. */
	public static boolean isAttackAimDisabled() { return KeyHandler.isMoving(); }
	public static float getAimScale() { return GameSettings.get().aimScale; }
	public static boolean isParticleEffectsEnabled() { return GameSettings.get().particles; }
	/**
	 * Reads the same particles setting as isParticleEffectsEnabled, so the two always agree.
	 */
	public static boolean isAmbientParticlesEnabled() { return GameSettings.get().particles; }
	public static boolean isTextScalingEnabled() { return GameSettings.get().textScaling; }
	public static boolean isChatBubblesEnabled() { return GameSettings.get().chatBubbles; }
	public static boolean isOwnManaBarVisible() { return GameSettings.get().ownManaBar; }
	public static boolean isOrbsVisible() { return GameSettings.get().orbs; }
	public static float getOrbScale() { return GameSettings.get().orbScale; }
	public static float getOrbSpacing() { return GameSettings.get().orbSpacing; }
	/**
	 * One Random shared by every caller.
	 */
	public static java.util.Random getRandom() { return random; }

	public static boolean isAmbientDirty() {
		return ambientDirty;
	}

	public static void setAmbientDirty(boolean dirty) {
		ambientDirty = dirty;
	}

	/** The effects age in the world screen's own loops, which take the frame time there. */
	public static void setLastDelta(float delta) {
	}

	/** A colour a little lighter, so texts of that colour read well on the dark windows. */
	public static Color adjust(Color c) {
		// A copy moved a fifth of the way to white; the argument is unchanged. Pure red (1, 0, 0)
		// becomes (1, 0.2, 0.2).
		return new Color(c).lerp(Color.WHITE, 0.2f);
	}

	/** The PVP colours of names follow the local player's mode, which the server keeps. */
	public static void refreshPvpState() {
	}

	/** The on-screen keyboard moved the chat: the texts above it follow on the next frame. */
	public static void onKeyboardResize() {
		// The feedback text is dropped rather than moved.
		clearFeedbackInfo();
	}

	/** Ends a frame: the effect flags the tints read are brought up to date for the next one. */
	public static void endFrame() {
		// Runs refreshStats, so isSlowActive and isBlessActive report the player's state as of the
		// end of the last frame.
		refreshStats();
	}

	/**
	 * Makes the lights of a map for its torches (the map's "light" spots) and drops those of the
	 * map before.
	 */
	public static void loadMap(GameMap map, MapId id, LightManager lights) {
		// removeValue with identity true matches these exact objects, and only the ones found are
		// disposed.
		for (LightSource l : mapLights) {
			// lights of an earlier world screen went with its light manager
			if (lights.lightList.removeValue(l, true)) {
				l.dispose();
			}
		}
		mapLights.clear();
		if (map != null && map.data != null) {
			for (int[] spot : map.data.lights) {
				// Building a LightSource adds it to lights.lightList. It starts inactive, so it
				// neither lays out nor draws until setActive(true).
				LightSource l = new LightSource(lights, 0.3f);
				// The centre of the tile in world pixels: spot (3, 5) gives (112, 176).
				l.worldPosition.set(spot[0] * 32f + 16f, spot[1] * 32f + 16f);
				l.setActive(false);
				mapLights.add(l);
			}
		}
		// Marks the ambient state for the world screen to redo after the new map.
		ambientDirty = true;
	}

	/** The map's lights within the view around the player (ten tiles). */
	public static Array<LightSource> getActiveLights(PlayerData player) {
		// The same array is cleared and refilled on every call, so a caller must not keep it past
		// the next call.
		activeLights.clear();
		for (LightSource l : mapLights) {
			// Strictly under 320 pixels (ten 32-pixel tiles) from the torch to the player's point.
			// A torch exactly 320 away is left out.
			if (l.worldPosition.dst(player.getX(), player.getY()) < 320f) {
				activeLights.add(l);
			}
		}
		return activeLights;
	}

	/**
	 * Places a light at a point projected to the screen, in the normalized coordinates lights
	 * are drawn in.
	 */
	public static void positionLight(Vector3 screen, Light light) {
		float w = Gdx.graphics.getWidth(), h = Gdx.graphics.getHeight();
		light.aspect = w / h;
		// Converts pixels to normalized coordinates: on an 800-wide screen, x = 600 gives 0.5 and
		// x = 0 gives -1. Setting aspect to w/h lets Light.update keep the light round.
		light.setPosition(screen.x / w * 2f - 1f, screen.y / h * 2f - 1f);
	}

	/** The markers are drawn from the art's "marker" region, made ready here. */
	public static void loadMarkerRegion() {
		UiFactory.findRegion("marker");
	}

	/**
	 * The effects of a hit: a burst on the target, a shot flying to it when the attacker stands
	 * apart, blood on the floor and the number of damage.
	 */
	public static void showAttack(LifeForm attacker, LifeForm target, int damage, AttackKind kind) {
		DamageAnimator d = damagePool.obtain();
		// The burst sits on the target, on its floor and map.
		d.x = target.getX();
		d.y = target.getY();
		d.floor = target.getFloor();
		d.mapId = target.getMapId();
		damageAnimators.add(d);
		// With no attacker there is no shot. The shot's element is always FIRE.
		if (attacker != null) {
			Projectile p = projectilePool.obtain();
			p.attackKind = kind;
			p.element = Element.FIRE;
			p.startX = attacker.getX();
			p.startY = attacker.getY();
			p.targetX = target.getX();
			p.targetY = target.getY();
			p.floor = target.getFloor();
			projectiles.add(p);
		}
		// Zero or negative damage leaves no blood and no number.
		if (damage > 0) {
			addStain(target, BloodType.HIT);
			// No number is shown here when the target is the local player.
			if (!(target instanceof Player && target.equals(CharacterManager.getPlayer()))) {
				showDamage(target, String.valueOf(damage), Color.RED);
			}
		}
	}

	/** A stain of a kind on the creature's spot. */
	public static void addStain(LifeForm where, BloodType type) {
		EffectActor e = stainPool.obtain();
		e.x = where.getX();
		e.y = where.getY();
		e.floor = where.getFloor();
		e.type = type;
		bloodStains.add(e);
	}

	/** A spell effect played on a creature. */
	public static void showSpell(LifeForm where, String region) {
		SpellAnimator s = spellPool.obtain();
		s.x = where.getX();
		s.y = where.getY();
		s.floor = where.getFloor();
		s.region = region;
		spellAnimators.add(s);
	}

	/** Sparks rising from a creature, as on a level up. */
	public static void showParticles(LifeForm where) {
		ParticleAnimator a = particlePool.obtain();
		a.x = where.getX();
		a.y = where.getY();
		a.floor = where.getFloor();
		particleAnimators.add(a);
	}

	/** A chat text over its speaker; whispers, party and guild texts of others also as a bubble. */
	public static void showChat(ChatMessage m, LifeForm speaker) {
		// Without a speaker, the text gets no position and joins no overhead queue. Whispers,
		// party texts and guild texts still go to playerChatInfos.
		if (speaker != null) {
			m.x = speaker.getX();
			m.y = speaker.getY();
			m.floor = speaker.getFloor();
			chatInfos.add(m);
		}
		if (m.isWhisper() || m.isPartyMessage() || m.isGuildMessage()) {
			playerChatInfos.add(m);
		}
	}

	/**
	 * The other queues follow the text queues: get for drawing, free to return one item to its
	 * pool, clear to start a new queue. Blood stains and the two chat queues have only getters
	 * here.
	 */
	public static DelayedRemovalArray<DamageAnimator> getDamageAnimators() { return damageAnimators; }
	public static void freeDamageAnimator(DamageAnimator d) { damagePool.free(d); }
	public static void clearDamageAnimators() { damageAnimators = new DelayedRemovalArray<>(); }
	public static DelayedRemovalArray<Projectile> getProjectiles() { return projectiles; }
	public static void freeProjectile(Projectile p) { projectilePool.free(p); }
	public static void clearProjectiles() { projectiles = new DelayedRemovalArray<>(); }
	public static DelayedRemovalArray<SpellAnimator> getSpellAnimators() { return spellAnimators; }
	public static void freeSpellAnimator(SpellAnimator s) { spellPool.free(s); }
	public static void clearSpellAnimators() { spellAnimators = new DelayedRemovalArray<>(); }
	public static DelayedRemovalArray<ParticleAnimator> getParticleAnimators() { return particleAnimators; }
	public static void freeParticleAnimator(ParticleAnimator a) { particlePool.free(a); }
	public static void clearParticleAnimators() { particleAnimators = new DelayedRemovalArray<>(); }
	public static DelayedRemovalArray<EffectActor> getBloodStains() { return bloodStains; }
	public static DelayedRemovalArray<ChatMessage> getChatInfos() { return chatInfos; }
	public static DelayedRemovalArray<ChatMessage> getPlayerChatInfos() { return playerChatInfos; }
}

package app.automation;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.DelayedRemovalArray;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;

/**
 * What the world screen shows besides the world itself: floating texts, flashes, camera shake and
 * the hurt overlay. Game events queue them here and the world screen draws and frees them. Every
 * clear replaces its queue, so a queue left mid-iteration by an error starts clean.
 */
public class Notifier {
	private static final Pool<TextInfo> textInfoPool = Pools.get(TextInfo.class);
	private static final Pool<FlashEffect> flashPool = Pools.get(FlashEffect.class);

	private static DelayedRemovalArray<TextInfo> advanceInfos = new DelayedRemovalArray<>();
	private static DelayedRemovalArray<TextInfo> dynamicInfos = new DelayedRemovalArray<>();
	private static DelayedRemovalArray<TextInfo> lootInfos = new DelayedRemovalArray<>();
	private static DelayedRemovalArray<TextInfo> experienceInfos = new DelayedRemovalArray<>();
	private static DelayedRemovalArray<FlashEffect> flashEffects = new DelayedRemovalArray<>();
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

	/**
	 * Shows a text in the middle of the screen for a moment, replacing the one shown.
	 */
	public static void showCenter(String text, Color color) {
		TextInfo info = textInfoPool.obtain();
		info.text = text;
		info.color.set(color);
		centerInfo = info;
	}

	public static void removeCenterInfo(TextInfo info) {
		if (centerInfo == info) {
			centerInfo = null;
		}
	}

	public static void shake(float seconds) {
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
		addDynamic(hit == null ? "?" : String.valueOf(hit.damage), Color.RED, hit != null && hit.critical);
	}

	public static void showMiss() {
		addDynamic("miss", Color.LIGHT_GRAY, false);
	}

	/**
	 * A number or word rising over a creature.
	 */
	public static void showDamage(LifeForm target, String text, Color color) {
		TextInfo info = textInfoPool.obtain();
		info.text = text;
		info.color.set(color);
		info.x = target.getX();
		info.y = target.getY() + target.getHeight();
		info.floor = target.getFloor();
		dynamicInfos.add(info);
	}

	private static void addDynamic(String text, Color color, boolean emphasized) {
		Player player = CharacterManager.getPlayer();
		if (player == null) {
			return;
		}
		showDamage(player, text, color);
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
		info.y = where.getY() + where.getHeight();
		info.floor = where.getFloor();
		return info;
	}

	/**
	 * Turns on the hurt overlay for half a second.
	 */
	public static void flashHit() {
		effectTime = 0.5f;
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
		boolean done = stepDone;
		stepDone = false;
		return done;
	}
}

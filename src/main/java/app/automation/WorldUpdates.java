/*
 * Applies each JSON world report from the server, chosen by its "type", to the session's maps of
 * players, mages and fighters. Reports name creatures by kind and id, and find looks them up in
 * the matching map. A report about a creature that is not known is ignored, except spawn, which
 * creates it. Visible effects go through Notifier, and the local player's own state is merged in
 * place so that objects already held by the HUD stay valid.
 */
package app.automation;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the server's reports about the world into the session's state and the effects the world
 * screen shows: creatures appearing, moving and leaving, hits, spells, deaths, loot, the local player's
 * state, level and skill advances, and chat.
 */
public class WorldUpdates {
	static void apply(JsonValue m, Json json) {
		GameSession s = AppState.session;
		PlayerData me = s.getPlayer();
		switch (m.getString("type")) {
		case "spawn":
			spawn(m, json);
			break;
		case "despawn":
			LifeForm gone = find(m.getString("kind"), m.getInt("id"));
			if (gone != null) {
				// removed is set before the entry leaves its map, so code that still holds the
				// object can tell it is gone.
				gone.removed = true;
				remove(gone);
			}
			break;
		case "move":
			LifeForm mover = find(m.getString("kind"), m.getInt("id"));
			if (mover != null) {
				List<Waypoint> path = new ArrayList<>();
				// The path is read into new Waypoint objects, in order, and then handed to the
				// creature.
				for (JsonValue w : m.get("path")) {
					path.add(json.readValue(Waypoint.class, w));
				}
				mover.walk(path);
			}
			break;
		case "teleport":
			LifeForm moved = find(m.getString("kind"), m.getInt("id"));
			if (moved != null) {
				moved.placeAt(m.getInt("tileX"), m.getInt("tileY"));
			}
			break;
		case "hit":
			LifeForm attacker = find(m.getString("attackerKind"), m.getInt("attacker"));
			LifeForm target = find(m.getString("targetKind"), m.getInt("target"));
			// Only the target must be known. The attacker may be null, and it is passed on as
			// null.
			if (target != null) {
				int damage = m.getInt("damage");
				DamageUtil.applyHit(target, attacker, new HitInfo(damage, m.getBoolean("critical")), damage);
				Notifier.showAttack(attacker, target, damage, AttackKind.valueOf(m.getString("attackKind")));
			}
			break;
		case "spell":
			LifeForm on = find(m.getString("targetKind"), m.getInt("target"));
			if (on != null) {
				Notifier.showSpell(on, Spell.valueOf(m.getString("spell")).iconName);
			}
			break;
		case "death":
			LifeForm dead = find(m.getString("kind"), m.getInt("id"));
			if (dead instanceof Monster) {
				((Monster) dead).die();
				Notifier.addStain(dead, BloodType.DEAD_BODY);
				// Only a dead monster leaves the fighters map. Other creatures stay listed and get
				// the ghost stain.
				s.getFighters().remove(dead.id);
				// If the local player was targeting the dead monster, the target is dropped.
				if (me != null && dead.equals(me.getAttackTarget())) {
					me.setAttackTarget(null);
				}
			} else if (dead != null) {
				Notifier.addStain(dead, BloodType.GHOST);
				// equals is called on dead, which is not null here, so this works even when me is
				// null.
				if (dead.equals(me)) {
					me.setDeathAnimation(true);
				}
			}
			break;
		case "loot":
			loot(m, json);
			break;
		case "self":
			if (me != null) {
				// The old level and texture are saved before readFields, so a level-up can be
				// detected and the sheet already built is kept.
				int level = me.level;
				Texture look = me.form.formTexture;
				// the HUD's slots hold the player's own shortcut objects: they take the new values
				Selection[] shortcuts = me.shortcuts;
				json.readFields(me, m.get("player"));
				// The texture is put back after readFields, so the report cannot replace the built
				// sheet.
				me.form.formTexture = look;
				for (int i = 0; i < shortcuts.length; i++) {
					// The new values are copied into the old shortcut objects, and the old array
					// is put back in place of the one that readFields made.
					shortcuts[i].set(me.shortcuts[i]);
				}
				me.shortcuts = shortcuts;
				// The inventory may be a fresh object after readFields, so its owner is linked
				// again.
				me.inventory.owner = me;
				if (me.level > level) {
					me.setLevelUpEffect();
					Notifier.showParticles(me);
				}
			}
			break;
		case "skills":
			if (me != null) {
				LevelUpUtil.announceLevelUps(me, m.getInt("melee"), m.getInt("distance"), m.getInt("magic"), m.getInt("shielding"));
				me.setSkillUpEffect();
			}
			break;
		case "exp":
			if (me != null) {
				long gained = m.getLong("amount");
				Notifier.showExperience(me, gained);
				// The amount is added to both the session's counter and the per-hour rate, so both
				// show the same gain.
				me.getExpSession().gained += gained;
				me.expRate.gained += gained;
			}
			break;
		case "trade":
			if (me != null) {
				me.tradeStatus = m.getString("status");
			}
			break;
		case "chat":
			ChatMessage c = json.readValue(ChatMessage.class, m.get("message"));
			ChatManager.getChatLog().add(c);
			ChatManager.setDirty(true);
			// The speaker is always looked up as a player, and it may be null when that player is
			// not known.
			Notifier.showChat(c, find("player", m.getInt("speaker")));
			break;
		default:
			// An unknown type is reported to the session, not thrown.
			s.report("message", "unknown type " + m.getString("type"));
		}
	}

	/** A creature of a kind ("player", "npc" or "monster") by id; the local player too. */
	static LifeForm find(String kind, int id) {
		GameSession s = AppState.session;
		// Any kind other than "player" or "npc", "monster" included, is looked up among the
		// fighters.
		switch (kind) {
		case "player":
			return s.findPlayer(id);
		case "npc":
			return s.getMages().get(id);
		default:
			return s.getFighters().get(id);
		}
	}

	private static void remove(LifeForm life) {
		GameSession s = AppState.session;
		// The map is chosen by the creature's class, not by a reported kind.
		if (life instanceof Fighter) {
			s.getFighters().remove(life.id);
		} else if (life instanceof Mage) {
			s.getMages().remove(life.id);
		} else {
			s.playersById().remove(life.id);
		}
	}

	private static void spawn(JsonValue m, Json json) {
		GameSession s = AppState.session;
		String kind = m.getString("kind");
		int id = m.get("entity").getInt("id");
		PlayerData me = s.getPlayer();
		LifeForm life = find(kind, id);
		// An entity whose id equals the local player's id is skipped, so a spawn never overwrites
		// the local player's object.
		if (me != null && me.id == id) {
			return;
		}
		// A known creature is updated in place, so references held elsewhere stay valid.
		if (life == null) {
			life = kind.equals("player") ? new PlayerData() : kind.equals("npc") ? new Mage() : new Fighter();
		}
		// A known player's texture is kept, so it is not rebuilt on every spawn.
		Texture look = life instanceof Player ? ((Player) life).form.formTexture : null;
		json.readFields(life, m.get("entity"));
		// removed is cleared in case this object was despawned earlier and is being reused.
		life.removed = false;
		life.placeAt(m.getInt("tileX"), m.getInt("tileY"));
		if (life instanceof Fighter) {
			Fighter f = (Fighter) life;
			f.dead = false;
			// setData is called again with the data that readFields just filled in.
			f.setData(f.data);
			s.getFighters().put(id, f);
		} else if (life instanceof Mage) {
			((Mage) life).look.sprite.texture = Atlas.figure("npc-" + life.name);
			s.getMages().put(id, (Mage) life);
		} else {
			PlayerData p = (PlayerData) life;
			// A new player has no texture yet and is dressed. A known one gets its old sheet back.
			if (look == null) {
				dress(p);
			} else {
				p.form.formTexture = look;
				p.inventory.owner = p;
			}
			s.playersById().put(id, p);
		}
	}

	/** Gives a player the pictures it is drawn with, from its look. */
	static void dress(PlayerData p) {
		p.inventory.owner = p;
		p.form.formTexture = new AvatarRenderer(p).sheet();
	}

	/** Loot on a tile of a floor: it lies there for a minute, shown in a pile. */
	private static void loot(JsonValue m, Json json) {
		MapId map = MapId.valueOf(m.getString("map"));
		// The key uses pixel x and y (tile times 32) and the floor as z. Vector3 compares by
		// value, so reports for the same tile and floor find the same pile.
		Vector3 spot = new Vector3(m.getInt("tileX") * 32f, m.getInt("tileY") * 32f, m.getInt("floor"));
		FloorItems items = AppState.session.getFloorItems(map);
		Array<LootRow> pile = items.get(spot);
		if (pile == null) {
			pile = new Array<>();
			items.put(spot, pile);
		}
		LootRow row = new LootRow(m.getInt("count"), Item.valueOf(m.getString("item")));
		// The pile's current size is the new row's index in the pile.
		row.place(spot.x, spot.y, pile.size);
		pile.add(row);
		Player me = AppState.session.getPlayer();
		// The loot is announced only when the local player is on the same map.
		if (me != null && me.getMapId() == map) {
			Notifier.showLoot(me, row.count + " " + row.item.name);
		}
	}
}

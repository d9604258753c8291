/*
 * Part of the stand-in for the game's server (see GameServer): a character as the server keeps
 * it. Its state is the game's own Player model, which the client reads straight in.
 */
package stub.server;

import app.automation.CharacterInfo;
import app.automation.Charge;
import app.automation.ChargeLevel;
import app.automation.InventorySlot;
import app.automation.Item;
import app.automation.PlayerData;

public class Hero {
	public final PlayerData p = new PlayerData();
	public String account;
	public int serverId;
	public boolean deleted;
	/** The tile the character stands on, and the creature it attacks (0 for none). */
	public int x = 10, y = 10, targetId;
	float attackCooldown;
	GameServer.Client client;

	Hero(int id, String name, String account, int serverId) {
		p.id = id;
		p.name = name;
		this.account = account;
		this.serverId = serverId;
		// Each new character starts with the same fixed values, whatever its account or server:
		// 150 health, 50 mana, the seven listed inventory slots and two active charges of 120.
		p.hp = p.maxHp = 150;
		p.mana = p.maxMana = 50;
		p.energyPoints = 3600f;
		p.freeTrialAvailable = true;
		p.canRegenerate = true;
		p.inventory.slots.add(new InventorySlot(Item.SWORD, 1, false));
		p.inventory.slots.add(new InventorySlot(Item.BOW, 1, false));
		p.inventory.slots.add(new InventorySlot(Item.ARROW, 40, false));
		p.inventory.slots.add(new InventorySlot(Item.HEALTH_POTION_SMALL, 5, false));
		p.inventory.slots.add(new InventorySlot(Item.MANA_POTION_SMALL, 3, false));
		p.inventory.slots.add(new InventorySlot(Item.WAND, 1, false));
		p.inventory.slots.add(new InventorySlot(Item.ROD, 1, false));
		p.inventory.meleeSlot = p.inventory.slots.get(0);
		p.inventory.distanceSlot = p.inventory.slots.get(1);
		p.inventory.ammoSlot = p.inventory.slots.get(2);
		p.inventory.magicSlot = p.inventory.slots.get(5);
		p.appearance.body.spriteId = id % 3;
		p.appearance.items = new int[] { Item.LEATHER_ARMOR.id, Item.LEATHER_LEGS.id };
		p.outfits.add("Citizen");
		p.charging.charges.add(charge(1, ChargeLevel.SPEED));
		p.charging.charges.add(charge(2, ChargeLevel.CRITICAL));
		p.charging.allActive = p.options.charging = true;
	}

	private static Charge charge(int id, ChargeLevel level) {
		Charge c = new Charge();
		c.id = id;
		c.level = level;
		c.active = true;
		c.remaining = 120;
		return c;
	}

	CharacterInfo info() {
		CharacterInfo c = new CharacterInfo();
		c.id = p.id;
		c.name = p.name;
		c.deleted = deleted;
		c.number = p.level;
		c.classId = p.playerClass.ordinal();
		c.serverId = serverId;
		c.player.appearance = p.appearance;
		c.player.bodyType = p.appearance.body.spriteId;
		c.player.hairType = p.id % 4;
		c.gear = p.appearance.items;
		return c;
	}
}

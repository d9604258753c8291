/*
 * Part of the stand-in for the game's server (see GameServer): a character as the server keeps it.
 * Its fields carry the names of the client's Player fields, so the client reads them straight in.
 */
package stub.server;

import app.automation.Appearance;
import app.automation.CharacterInfo;
import app.automation.Inventory;
import app.automation.InventorySlot;
import app.automation.Item;
import app.automation.MapId;
import app.automation.PlayerClass;
import app.automation.Skills;

public class Hero {
	public int id;
	public String name;
	transient String account;
	public transient int serverId;
	transient boolean deleted;
	PlayerClass playerClass = PlayerClass.Melee;
	int level = 1;
	int hp = 150, maxHp = 150, mana = 50, maxMana = 50;
	MapId mapId = MapId.LUNERA;
	int floor;
	transient int tileX = 10, tileY = 10;
	Inventory inventory = new Inventory();
	Skills skills = new Skills();
	Appearance appearance = new Appearance();

	Hero(int id, String name, String account, int serverId) {
		this.id = id;
		this.name = name;
		this.account = account;
		this.serverId = serverId;
		inventory.slots.add(new InventorySlot(Item.SWORD, 1, false));
		inventory.slots.add(new InventorySlot(Item.HEALTH_POTION_SMALL, 5, false));
		inventory.slots.add(new InventorySlot(Item.MANA_POTION_SMALL, 3, false));
		inventory.meleeSlot = inventory.slots.get(0);
		appearance.body.spriteId = id % 3;
		appearance.items = new int[] { Item.LEATHER_ARMOR.id, Item.LEATHER_LEGS.id };
	}

	CharacterInfo info() {
		CharacterInfo c = new CharacterInfo();
		c.id = id;
		c.name = name;
		c.deleted = deleted;
		c.number = level;
		c.classId = playerClass.ordinal();
		c.serverId = serverId;
		c.player.appearance = appearance;
		c.player.bodyType = appearance.body.spriteId;
		c.player.hairType = id % 4;
		c.gear = appearance.items;
		return c;
	}
}

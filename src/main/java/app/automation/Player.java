package app.automation;

/**
 * A player character: the local one and the others around it.
 */
public class Player extends LifeForm {
	public PlayerClass playerClass = PlayerClass.Melee;
	public Inventory inventory = new Inventory();
	public Skills skills = new Skills();
	public Options options = new Options();
	public Form form = new Form();
	/** The shortcut slots of the HUD, left side first. */
	public Selection[] shortcuts = { new Selection(), new Selection(), new Selection(), new Selection(),
			new Selection(), new Selection(), new Selection(), new Selection() };
	public transient boolean shortcutsChanged;
	public boolean nearClassNpc, nearServerNpc;
	public transient LifeForm rangeTarget, castTarget;
	public boolean slowed, blessed;
	public Party party;
	public transient RenderConfig renderConfig;
	public Equipment equipment = new Equipment();
	public Guild guild;

	public Player() {
		inventory.owner = this;
		setSize(32, 48);
	}

	/**
	 * Distance players with a bow or crossbow equipped shoot ammunition.
	 */
	public boolean usesAmmunition() {
		return playerClass == PlayerClass.Distance && inventory.distanceSlot != null
				&& (inventory.distanceSlot.item.category == ItemCategory.BOW || inventory.distanceSlot.item.firesBolts());
	}

	/**
	 * Sizes the sprite to the current form.
	 */
	public void updateSize() {
		setSize(form.formData.width, form.formData.height);
	}
}

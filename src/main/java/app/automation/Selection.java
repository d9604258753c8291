/*
 * The value held in one shortcut slot. Each constructor sets at most one of item and spell, set
 * copies both fields from another selection, and isEmpty is true only when both are null.
 */
package app.automation;

/**
 * What a shortcut slot holds: an item, a spell, or nothing.
 */
public class Selection {
	public Item item;
	public Spell spell;

	public Selection() {
	}

	public Selection(Item item) {
		this.item = item;
	}

	public Selection(Spell spell) {
		this.spell = spell;
	}

	public void set(Selection other) {
		this.item = other.item;
		this.spell = other.spell;
	}

	public boolean isEmpty() {
		return item == null && spell == null;
	}
}

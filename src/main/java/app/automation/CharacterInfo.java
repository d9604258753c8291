/*
 * A character list entry whose equality and hash use only id, so two entries with the same id
 * match in sets and lists.
 */
package app.automation;

/**
 * One character of the account as the character list shows it; number is its level.
 */
public class CharacterInfo {
	public int id;
	public String name;
	public boolean deleted;
	public int number;
	public int classId;
	public int serverId;
	/**
	 * Starts with a default look, so it is not null unless replaced.
	 */
	public RenderConfig player = new RenderConfig(new Appearance(), 0, 0);
	public int[] gear = {};

	@Override
	public boolean equals(Object o) {
		return o instanceof CharacterInfo && ((CharacterInfo) o).id == id;
	}

	@Override
	public int hashCode() {
		return id;
	}
}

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
	public Look player = new Look();
	public int[] gear = {};

	/** What a character looks like: its appearance and body and hair kinds. */
	public static class Look {
		public Appearance appearance = new Appearance();
		public int bodyType, hairType;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof CharacterInfo && ((CharacterInfo) o).id == id;
	}

	@Override
	public int hashCode() {
		return id;
	}
}

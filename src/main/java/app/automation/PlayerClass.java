/*
 * Maps server class ids to the four classes by ordinal and gives each a display title. fromId
 * returns null outside 0 to 3, which nameOf turns into an empty string. Reordering the constants
 * would change every id.
 */
package app.automation;

/**
 * The four classes a character can play; the class id sent by the server is the ordinal.
 */
public enum PlayerClass {
	Melee("Knight"), Distance("Paladin"), Magic("Mage"), Healer("Healer");

	public final String title;

	PlayerClass(String title) {
		this.title = title;
	}

	public static PlayerClass fromId(int classId) {
		// e.g. 2 gives Magic, titled Mage, while -1 or 4 give null.
		return classId >= 0 && classId < values().length ? values()[classId] : null;
	}

	/**
	 * The display name of a class id, or "" for an unknown id.
	 */
	public static String nameOf(int classId) {
		PlayerClass c = fromId(classId);
		return c == null ? "" : c.title;
	}

	public static String classToLocalizedString(int classId) {
		return nameOf(classId);
	}
}

/*
 * One list of entries, empty rather than null on a new object.
 */
package app.automation;

import java.util.ArrayList;
import java.util.List;

/**
 * The characters of the account, as the server lists them at the start of a session.
 */
public class CharacterSelection {
	public List<CharacterInfo> characters = new ArrayList<>();
}

/*
 * Carries a single flag; the empty constructor leaves active false.
 */
package app.automation;

/**
 * Pauses (false) or resumes (true) the player's exp bonus and boost.
 */
public class ExpBonusPauseMessage {
	public boolean active;

	public ExpBonusPauseMessage() {
	}

	public ExpBonusPauseMessage(boolean active) {
		this.active = active;
	}
}

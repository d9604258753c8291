/*
 * A packet carrying the minutes; the empty constructor lets JSON reading create it.
 */
package app.automation;

/**
 * An admin's announcement that the server shuts down in the given minutes.
 */
public class ShutdownCommand {
	public int minutes;

	public ShutdownCommand() {
	}

	public ShutdownCommand(int minutes) {
		this.minutes = minutes;
	}
}
